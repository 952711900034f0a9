/*
 * Drives TaskDetailActivity under Robolectric against the in-memory database, reading and writing
 * the signed-in user's subtree users/user1. Each test opens the activity with a task name and a
 * clickable flag and walks the link steps through visit, which answers each WebActivity launch
 * with a chosen result code. It then shows and taps interstitial ads and checks the on-screen text
 * and the stored progress and points. resetUser runs before every test so each one starts from no
 * stored progress and 100 points.
 */
package com.pelsarel.cashh.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelsarel.cashh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /**
     * Uses the uid user1, the one FirebaseUser.getUid returns.
     */
    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference("users/user1");

    @Before
    public void resetUser() {
        // The database instance is static, so writes from an earlier test can remain; removing
        // TodaysTask clears all per-task progress, and every point assertion counts from the 100
        // set here.
        user.child("TodaysTask").setValue(null);
        user.child("Wallet/points").setValue(100L);
    }

    /**
     * setup runs the full create, start and resume lifecycle, so the screen is filled in before
     * any assertion.
     */
    private static TaskDetailActivity open(String taskName, boolean isClickable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("TaskName", taskName).putExtra("isClickable", isClickable);
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    private static String text(TaskDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a link step, checks that it launched WebActivity for a result, and hands the given
     * result code back to the activity; the returned Url lets a test check which link the step
     * opened.
     */
    private static String visit(TaskDetailActivity activity, int step, int result) {
        activity.findViewById(step).performClick();
        ShadowActivity.IntentForResult visit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), visit.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(visit.intent, result, new Intent());
        return visit.intent.getStringExtra("Url");
    }

    /**
     * Returns a value only because addValueEventListener calls onDataChange before it returns. The
     * listener is never removed, so it stays registered and is called again on later writes under
     * its path.
     */
    private Object stored(String path) {
        Object[] value = new Object[1];
        user.child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return value[0];
    }

    /**
     * Idling the main looper runs the onAdLoaded that InterstitialAd.loadAd posted, after which
     * the progress bar must be hidden again; the tests count each call as one impression.
     */
    private static void showAd(TaskDetailActivity activity) {
        activity.findViewById(R.id.show_ad_button).performClick();
        assertEquals("Showing Ad", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Taps the single TextView that InterstitialAd.show sets as the latest dialog's content, which
     * calls onAdClicked.
     */
    private static void tapAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void opensTaskWithProgressHeaderAndBanner() {
        TaskDetailActivity activity = open("ClickTask", true);

        // The limits 2 and 1 come from the seeded ClickTask record, and the counts are 0 because
        // resetUser cleared any stored progress.
        assertEquals("Impressions: 0/2", text(activity, R.id.imptext));
        assertEquals("Clicks: 0/1", text(activity, R.id.clickText));
        assertEquals("Task Pending !!", text(activity, R.id.status_text));
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsProgressStoredForTheUserThatArrivesBeforeTheTask() {
        // User progress is written before the activity opens and the task record only after, so
        // these assertions pass only if the screen updates on that later write.
        user.child("TodaysTask/LateTask/imp").setValue(2L);
        user.child("TodaysTask/LateTask/isDone").setValue(true);

        TaskDetailActivity activity = open("LateTask", false);
        FirebaseDatabase.getInstance().getReference("TodaysTask/LateTask").setValue(Collections.singletonMap("implimit", 2L));

        assertEquals("Impressions: 2/2", text(activity, R.id.imptext));
        assertEquals("Task Completed $$", text(activity, R.id.status_text));
    }

    @Test
    public void unlocksLinksInOrderThenShowAd() {
        TaskDetailActivity activity = open("ClickTask", true);
        View showAd = activity.findViewById(R.id.show_ad_button);

        // A canceled visit still opens the first link but must not unlock the second step.
        assertEquals("example.com", visit(activity, R.id.view1, Activity.RESULT_CANCELED));
        assertFalse(activity.findViewById(R.id.view2).isEnabled());
        assertEquals("example.com", visit(activity, R.id.view1, Activity.RESULT_OK));
        assertTrue(activity.findViewById(R.id.view2).isEnabled());
        assertFalse(activity.findViewById(R.id.view3).isEnabled());
        assertEquals("example.org", visit(activity, R.id.view2, Activity.RESULT_OK));
        assertEquals("example.net", visit(activity, R.id.view3, Activity.RESULT_OK));
        assertFalse(showAd.isEnabled());
        // Show Ad is enabled only once the fourth link returns OK.
        assertEquals("wikipedia.org", visit(activity, R.id.view4, Activity.RESULT_OK));
        assertTrue(showAd.isEnabled());

        // A task that is not clickable hides both step boxes and enables Show Ad at once.
        activity = open("WatchTask", false);
        assertEquals(View.GONE, activity.findViewById(R.id.viewBox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clickBox).getVisibility());
        assertTrue(activity.findViewById(R.id.show_ad_button).isEnabled());
    }

    @Test
    public void impressionsCompleteViewOnlyTaskAndCreditItOnce() {
        TaskDetailActivity activity = open("WatchTask", false);

        showAd(activity);
        assertEquals(1L, stored("TodaysTask/WatchTask/imp"));
        assertEquals("Impressions: 1/2", text(activity, R.id.imptext));
        assertEquals(100L, stored("Wallet/points"));

        showAd(activity);
        // Reaching the implimit of 2 marks the task done and pays 10 points, from 100 to 110.
        assertEquals(true, stored("TodaysTask/WatchTask/isDone"));
        assertEquals(110L, stored("Wallet/points"));
        assertEquals("Task Completed $$", text(activity, R.id.status_text));

        // A third ad still counts an impression, giving 3, but the done task is not paid again.
        showAd(activity);
        assertEquals(3L, stored("TodaysTask/WatchTask/imp"));
        assertEquals(110L, stored("Wallet/points"));
    }

    @Test
    public void clicksCountOnlyFromImpressionLimitAndCompleteTaskOnce() {
        TaskDetailActivity activity = open("ClickTask", true);
        for (int step : new int[] {R.id.view1, R.id.view2, R.id.view3, R.id.view4}) {
            visit(activity, step, Activity.RESULT_OK);
        }

        showAd(activity);
        // With 1 impression, below the implimit of 2, the tap is not counted and no click is
        // stored.
        tapAd();
        assertEquals("Clicks: 0/1", text(activity, R.id.clickText));
        assertEquals(null, stored("TodaysTask/ClickTask/click"));

        showAd(activity);
        // The second ad brings impressions to 2/2, so this tap counts: clicks reach 1/1, the task
        // completes and 25 points are paid, from 100 to 125.
        tapAd();
        assertEquals("Clicks: 1/1", text(activity, R.id.clickText));
        assertEquals(1L, stored("TodaysTask/ClickTask/click"));
        assertEquals(true, stored("TodaysTask/ClickTask/isDone"));
        assertEquals(125L, stored("Wallet/points"));
        assertEquals("Task Completed $$", text(activity, R.id.status_text));

        tapAd();
        assertEquals(125L, stored("Wallet/points"));
    }
}
