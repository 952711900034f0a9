/*
 * Shows one daily task for the signed-in user and tracks progress toward its reward. The task's
 * definition comes from a shared database node named after the intent's task name. The user's
 * counters (imp, click, isDone) come from that user's own node, and the two are merged into `task`
 * whichever arrives first, after which bindData redraws the screen. Each press of the ad button
 * loads an interstitial, and each load counts as one impression. Clicks on the ad count only once
 * the impression limit is met. When the relevant limit is reached and the task is not yet done,
 * the task's points are added to the wallet value that a third listener keeps current. Clickable
 * tasks first require visiting four links in order through WebActivity before the ad button is
 * enabled.
 */
package com.pelsarel.cashh.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsarel.cashh.Models.Task;
import com.pelsarel.cashh.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class TaskDetailActivity extends AppCompatActivity {



    /**
     * Merged task: the definition from the shared node plus the counters from the user node. It is
     * null until the first shared snapshot arrives, and every ad handler reads it without a null
     * check.
     */
    private Task task;

    /**
     * Last wallet points seen by walletListener; rewards are written as this value plus the task's
     * points, so it must already hold the current balance when a reward fires.
     */
    private long wallet;
    private DatabaseReference globalref,userref,walletref;
    private ValueEventListener globalListener,userListener,walletListener;
    /**
     * Latest user snapshot, cached so the global listener can re-run the merge when the definition
     * arrives or changes after the user data.
     */
    private DataSnapshot userData;

    private FirebaseUser firebaseUser;
    private Button showAdButton;
    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        showAdButton = findViewById(R.id.show_ad_button);
        progressBar = findViewById(R.id.progressBar);
        String tName = getIntent().getStringExtra("TaskName");
        // Defaults to true when the extra is absent. False hides the view and click boxes and
        // enables the ad button at once, so the task is completed through impressions alone.
        final boolean isClickable = getIntent().getBooleanExtra("isClickable",true);

        if(!isClickable){
            findViewById(R.id.viewBox).setVisibility(View.GONE);
            findViewById(R.id.clickBox).setVisibility(View.GONE);
            showAdButton.setEnabled(true);
            showAdButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle_purple));
        }

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }



            @Override
            public void onLoggingImpression(Ad ad) {

            }

            // Fires after the button's loadAd. It hides the spinner, shows the ad immediately and
            // counts it as one impression, writing the new count before checking for completion.
            @Override
            public void onAdLoaded(Ad ad) {

                progressBar.setVisibility(View.INVISIBLE);
                interstitialAd.show();
                // The local count is raised before the write, so the userListener echo of this
                // write brings back the same value instead of changing it.
                task.setImp(task.getImp()+1);
                userref.child("imp").setValue(task.getImp()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task1) {

                        // Only impression-only tasks are rewarded here; clickable tasks are
                        // rewarded in onAdClicked. Example: implimit 5, imp goes from 4 to 5,
                        // isDone is false, so isDone is stored and a wallet of 120 with 30 points
                        // becomes 150.
                        if(!isClickable){
                            if(task.getImp()>= task.getImplimit()&&!task.isDone()){

                                    userref.child("isDone").setValue(true);
                                    // Marking the task done locally makes the !isDone check above
                                    // fail on any later impression, so the points are added only
                                    // once.
                                    task.setDone(true);
                                    walletref.setValue(wallet+task.getPoints());
                                    headerUpdate();

                            }

                        }
                    }
                });
                ((TextView)findViewById(R.id.imptext)).setText(task.getImpOnlyText());

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Clicks count only after the impression limit is met. Example: with implimit 5
                // and imp 3, a click changes nothing.
                if(isClickable&& task.getImp()>= task.getImplimit()) {
                    task.setClick(task.getClick() + 1);
                    userref.child("click").setValue(task.getClick());
                    ((TextView) findViewById(R.id.clickText)).setText(task.getClickOnlyText());

                    // Same reward steps as the impression path, triggered by clicklimit instead of
                    // implimit.
                    if(task.getClick()>=task.getClicklimit()&&!task.isDone()){
                       task.setDone(true);
                        walletref.setValue(wallet+task.getPoints());
                        userref.child("isDone").setValue(true);
                        headerUpdate();
                    }

                }

            }
        });

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The activity needs a signed-in user: getUid is called on the result directly to build
        // the paths below.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // The shared definition and the user's counters sit under the same task name, so tName is
        // what links the two nodes.
        globalref = FirebaseDatabase.getInstance().getReference("TodaysTask/"+tName);
        userref = FirebaseDatabase.getInstance().getReference("users/"+firebaseUser.getUid()+"/TodaysTask/"+tName);


        globalref.addValueEventListener(globalListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each definition update replaces task with a fresh object that has no user
                // counters, so the cached user snapshot is replayed to restore imp, click and
                // isDone.
                task = dataSnapshot.getValue(Task.class);
                if(userData != null){
                    userListener.onDataChange(userData);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        userref.addValueEventListener(userListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                userData = dataSnapshot;
                // User data that arrives before the definition is only cached; the global listener
                // replays it once task exists.
                if(task == null){
                    return;
                }

                // Missing children mean no progress yet and default to zero or false. Present
                // numeric values are read back as Long and cast directly.
                Object imp = dataSnapshot.child("imp").getValue();
                Object click = dataSnapshot.child("click").getValue();
                Object isDone = dataSnapshot.child("isDone").getValue();
                if(isDone == null) {
                    task.setDone(false);
                }else{
                    task.setDone((Boolean) isDone);
                }

                if(imp == null){
                    task.setImp(0);
                }else {
                    task.setImp(((Long) imp));
                }


                if(click!=null){
                   task.setClick(((Long) click));
                }else {
                    task.setClick(0);
                }
                bindData();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        walletref = FirebaseDatabase.getInstance().getReference("/users/"+firebaseUser.getUid()+"/Wallet/points");
        // Keeps `wallet` in step with the stored balance, and the reward writes rely on it; the
        // value is cast straight to Long.
        walletref.addValueEventListener(walletListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                wallet = ((Long) dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each press starts a fresh interstitial load and shows the spinner. Showing the ad and
        // counting the impression happen only when onAdLoaded fires.
        showAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TaskDetailActivity.this, "Showing Ad", Toast.LENGTH_SHORT).show();
                interstitialAd.loadAd();
                progressBar.setVisibility(View.VISIBLE);


            }
        });

    }

    /**
     * Detaches all three listeners so database updates stop reaching this activity once it is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        globalref.removeEventListener(globalListener);
        userref.removeEventListener(userListener);
        walletref.removeEventListener(walletListener);
    }

    /**
     * Redraws the status icon and text from task.isDone; called after each bind and after each
     * reward.
     */
    private void headerUpdate() {
        if(task.isDone()){
            ((ImageView) findViewById(R.id.status_image)).setImageResource(R.drawable.ic_check_circle_white_24dp);
            ((TextView) findViewById(R.id.status_text)).setText("Task Completed $$");
        }else{
            ((ImageView) findViewById(R.id.status_image)).setImageResource(R.drawable.ic_timelapse_white_24dp);
            ((TextView) findViewById(R.id.status_text)).setText("Task Pending !!");

        }
    }

    /**
     * Builds the four-link chain. Only the first link starts enabled, and each link opens
     * WebActivity with its own request code, 801 to 804, so onActivityResult can tell which step
     * finished.
     */
    private void initiallizeTask(){

        findViewById(R.id.view2).setEnabled(false);
        findViewById(R.id.view3).setEnabled(false);
        findViewById(R.id.view4).setEnabled(false);
        findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),WebActivity.class);
                intent.putExtra("Url",task.getLink1());
               startActivityForResult(intent,801);
            }
        });
        findViewById(R.id.view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),WebActivity.class);
                intent.putExtra("Url",task.getLink2());
                startActivityForResult(intent,802);

            }
        });
        findViewById(R.id.view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),WebActivity.class);
                intent.putExtra("Url",task.getLink3());
                startActivityForResult(intent,803);
            }
        });
        findViewById(R.id.view4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),WebActivity.class);
                intent.putExtra("Url",task.getLink4());
                startActivityForResult(intent,804);
            }
        });
    }

    private void bindData(){

        ((TextView)findViewById(R.id.imptext)).setText(task.getImpOnlyText());

        // Uses the task's own isClickable flag from the database, not the intent extra. This runs
        // on every merge, so links 2 to 4 are disabled again and their click listeners set up
        // again each time.
        if(task.getIsClickable()){
            ((TextView)findViewById(R.id.clickText)).setText(task.getClickOnlyText());
            initiallizeTask();
        }

        headerUpdate();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK marks that link done in the primary colour and unlocks the next one. Any
        // other result, such as WebActivity closing without a result, changes nothing.
        switch (requestCode){
            case 801:
                if(resultCode==RESULT_OK){
                    ((ImageView)findViewById(R.id.view1_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                    ((ImageView)findViewById(R.id.view1_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view1_text)).setTextColor(getResources().getColor(R.color.colorPrimary));

                    ((TextView)findViewById(R.id.view2_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                    ((ImageView)findViewById(R.id.view2_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                    findViewById(R.id.view2).setEnabled(true);


                }
                break;
            case 802:
                if(resultCode==RESULT_OK){
                    ((ImageView)findViewById(R.id.view2_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                    ((ImageView)findViewById(R.id.view2_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view2_text)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view3_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                    ((ImageView)findViewById(R.id.view3_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                    findViewById(R.id.view3).setEnabled(true);
                }
                break;
            case 803:
                if(resultCode==RESULT_OK){
                    ((ImageView)findViewById(R.id.view3_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                    ((ImageView)findViewById(R.id.view3_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view3_text)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view4_text)).setTextColor(getResources().getColor(R.color.darkTextColor));
                    ((ImageView)findViewById(R.id.view4_image)).setColorFilter(getResources().getColor(R.color.darkTextColor));
                    findViewById(R.id.view4).setEnabled(true);
                }
                break;
            case 804:
                if(resultCode==RESULT_OK){
                    ((ImageView)findViewById(R.id.view4_image)).setImageResource(R.drawable.ic_done_all_black_24dp);
                    ((ImageView)findViewById(R.id.view4_image)).setColorFilter(getResources().getColor(R.color.colorPrimary));
                    ((TextView)findViewById(R.id.view4_text)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    // For clickable tasks this is the only place the ad button becomes enabled,
                    // after the fourth link returns OK.
                    showAdButton.setEnabled(true);
                    showAdButton.setBackground(getResources().getDrawable(R.drawable.buttonstyle_purple));
                }
                break;
        }
    }
}
