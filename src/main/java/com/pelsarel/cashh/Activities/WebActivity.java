/*
 * Shows a link in a WebView and makes the user stay until a countdown ends before leaving with a
 * result. The timer starts only once, when the first page finishes loading. Until it ends, both
 * the back button and a tap on the countdown text only show a toast. Once it ends, either one
 * returns RESULT_OK with the "points" extra echoed back to the caller.
 */
package com.pelsarel.cashh.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsarel.cashh.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class WebActivity extends AppCompatActivity {

    private TextView countdown;
    /**
     * Set only by the timer's onFinish; it gates both ways out of the screen.
     */
    private boolean isDone = false;
    /**
     * Keeps later page loads, such as in-page navigation, from restarting a timer that is already
     * running.
     */
    private boolean isRunning = false;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private ProgressBar progressBar;
    private Activity activity;
    private long points;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        adView = new AdView(this, getResources().getString(R.string.banner_adsUnitId), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        activity = WebActivity.this;

        countdown = findViewById(R.id.countdown);
        progressBar = findViewById(R.id.progress_bar);
        String link = getIntent().getStringExtra("Url");
            long seconds = 15;
        // Duration in seconds from the "time" extra, 15 when absent. Example: 15 gives a 15000 ms
        // timer that ticks every second.
        seconds = getIntent().getLongExtra("time",seconds);
        points = getIntent().getLongExtra("points",0);

        countDownTimer = new CountDownTimer(seconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds only. Example: 14600 ms remaining shows 14.
                countdown.setText("Time Remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                countdown.setText("Done!");
                isDone = true;
            }
        };

        final WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://" + link);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                // Loads the new address in this same WebView, so navigation stays in the app and
                // keeps the timer running.
                view.loadUrl(Url);
                return false;
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                progressBar.animate();
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                // the timer starts once, after the first page has loaded
                if(!isDone&&!isRunning){
                    countDownTimer.start();
                    isRunning = true;
                }
            }
        });

        countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDone){
                    Intent intent = new Intent();
                    intent.putExtra("points",points);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    Toast.makeText(WebActivity.this, "Please wait till timer finishes...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer update the countdown view after the activity
        // is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The back button leaves only after the timer finishes, which is why the caller sees
        // RESULT_OK rather than a cancelled result.
        if(isDone){
            Intent intent = new Intent();
            intent.putExtra("points",points);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            Toast.makeText(WebActivity.this, "Please wait till timer finishes...", Toast.LENGTH_SHORT).show();
        }
    }
}
