package com.pelsarel.cashh.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelsarel.cashh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void returnsPointsOnlyAfterTheCountdownThatStartsOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("Url", "example.com").putExtra("time", 2L).putExtra("points", 7L);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        TextView countdown = activity.findViewById(R.id.countdown);
        assertEquals("https://example.com", shadowOf(webView).getLastLoadedUrl());

        // Before the countdown has run, back only shows a toast and the activity stays open.
        activity.onBackPressed();
        assertEquals("Please wait till timer finishes...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The first finished page reveals the WebView, hides the loading container and starts the
        // 2-second timer.
        client.onPageFinished(webView, "https://example.com");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Time Remaining: 1", countdown.getText().toString());

        // A second finished page must not restart the timer: one more second reaches Done! rather
        // than showing 1 again.
        client.onPageFinished(webView, "https://example.org");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Done!", countdown.getText().toString());

        // Tapping Done! finishes the activity and returns the 7 points passed in.
        countdown.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7L, shadowOf(activity).getResultIntent().getLongExtra("points", 0));
    }
}
