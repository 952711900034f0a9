package com.pelsarel.cashh.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pelsarel.cashh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    private final DatabaseReference user = FirebaseDatabase.getInstance().getReference("users/user1");

    @Before
    public void resetUser() {
        user.child("TodaysTask").setValue(null);
        user.child("Wallet/points").setValue(100L);
    }

    private static TaskDetailActivity open(String taskName, boolean isClickable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("TaskName", taskName).putExtra("isClickable", isClickable);
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    private static String text(TaskDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a link step, answers the WebActivity it starts with the result and returns the Url it was given. */
    private static String visit(TaskDetailActivity activity, int step, int result) {
        activity.findViewById(step).performClick();
        ShadowActivity.IntentForResult visit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), visit.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(visit.intent, result, new Intent());
        return visit.intent.getStringExtra("Url");
    }

    @Test
    public void opensTaskWithProgressHeaderAndBanner() {
        TaskDetailActivity activity = open("ClickTask", true);

        assertEquals("Impressions: 0/2", text(activity, R.id.imptext));
        assertEquals("Clicks: 0/1", text(activity, R.id.clickText));
        assertEquals("Task Pending !!", text(activity, R.id.status_text));
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsProgressStoredForTheUser() {
        user.child("TodaysTask/WatchTask/imp").setValue(2L);
        user.child("TodaysTask/WatchTask/isDone").setValue(true);

        TaskDetailActivity activity = open("WatchTask", false);

        assertEquals("Impressions: 2/2", text(activity, R.id.imptext));
        assertEquals("Task Completed $$", text(activity, R.id.status_text));
    }

    @Test
    public void unlocksLinksInOrderThenShowAd() {
        TaskDetailActivity activity = open("ClickTask", true);
        View showAd = activity.findViewById(R.id.show_ad_button);

        assertEquals("example.com", visit(activity, R.id.view1, Activity.RESULT_CANCELED));
        assertFalse(activity.findViewById(R.id.view2).isEnabled());
        assertEquals("example.com", visit(activity, R.id.view1, Activity.RESULT_OK));
        assertTrue(activity.findViewById(R.id.view2).isEnabled());
        assertFalse(activity.findViewById(R.id.view3).isEnabled());
        assertEquals("example.org", visit(activity, R.id.view2, Activity.RESULT_OK));
        assertEquals("example.net", visit(activity, R.id.view3, Activity.RESULT_OK));
        assertFalse(showAd.isEnabled());
        assertEquals("wikipedia.org", visit(activity, R.id.view4, Activity.RESULT_OK));
        assertTrue(showAd.isEnabled());

        activity = open("WatchTask", false);
        assertEquals(View.GONE, activity.findViewById(R.id.viewBox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clickBox).getVisibility());
        assertTrue(activity.findViewById(R.id.show_ad_button).isEnabled());
    }
}
