package com.pelsarel.cashh.Activities;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
