/*
 * An OnShowListener attached to a StartActivity dialog; each time the dialog appears, it sets
 * resumePending on the activity.
 */
package listeners;

import android.content.DialogInterface;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * The recovery dialog's show listener: marks the dialog as up. The next onResume reopens it only
 * if it was still up as the screen was left, and never above a lock prompt.
 */
public class ShowListener implements DialogInterface.OnShowListener {

    public final StartActivity activity;

    public ShowListener(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This listener only ever sets the flag to true; clearing it is left to the activity.
        activity.resumePending = true;
    }
}
