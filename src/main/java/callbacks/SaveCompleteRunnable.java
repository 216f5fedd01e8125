/*
 * A post-save UI step for EntryActivity. It hides the soft keyboard and then, only when
 * globalPosition is non-negative, reveals the delete button and sends its clicks to the activity's
 * own click handler.
 */
package callbacks;

import android.view.View;

import app.diary.DiaryUtils;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * Runs on the UI thread after every save request: the keyboard goes, and a saved entry can now be
 * deleted.
 */
public class SaveCompleteRunnable implements Runnable {

    public final EntryActivity activity;

    public SaveCompleteRunnable(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DiaryUtils.hideKeyboard(activity);
        // Any negative globalPosition leaves the button exactly as it was.
        if (activity.globalPosition >= 0) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            // The listener is the activity itself, so its onClick must recognise deleteButton.
            activity.deleteButton.setOnClickListener(activity);
        }
    }
}
