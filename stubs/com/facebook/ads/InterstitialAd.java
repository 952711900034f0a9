/* Plain stand-in for Facebook Audience Network: an interstitial that loads at once and shows a
 * plain ad in a dialog; a tap on the ad reports a click. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports success with no request at all, so onError is never called.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    /**
     * Never calls onInterstitialDisplayed, onLoggingImpression or onInterstitialDismissed, which
     * the library does.
     */
    public void show() {
        TextView ad = new TextView(context);
        ad.setText("Ad: tap to visit");
        ad.setOnClickListener(view -> listener.onAdClicked(this));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.show();
    }
}
