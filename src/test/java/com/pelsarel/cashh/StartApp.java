/*
 * Builds the activity under Robolectric as a JUnit test, then walks its content view depth first
 * and prints one line for each visible TextView.
 */
package com.pelsarel.cashh;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsarel.cashh.Activities.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (see README): opens TaskDetailActivity from an Intent with -DTaskName and -DisClickable and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Without the system properties it opens ClickTask as clickable; any isClickable value
        // other than true, ignoring case, means false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("TaskName", System.getProperty("TaskName", "ClickTask"))
                .putExtra("isClickable", Boolean.parseBoolean(System.getProperty("isClickable", "true")));
        print(Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get().findViewById(android.R.id.content));
    }

    /**
     * A view that is not VISIBLE is skipped along with all its children, so GONE boxes and an
     * INVISIBLE progress bar print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Lines read as id and text, for example "status_text: Task Pending !!", with
            // (disabled) added for disabled views such as locked buttons; views without an id
            // print only their text.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(name + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
