/* Plain stand-in for Facebook Audience Network: a banner that shows a plain ad once loaded. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Sets fixed text at once instead of requesting an ad.
     */
    public void loadAd() {
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
    }
}
