package listeners;

import android.content.DialogInterface;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * The recovery dialog's show listener: a recovery dialog that has been shown is reopened by the
 * next onResume, which dismisses it on return from another screen.
 */
public class ShowListener implements DialogInterface.OnShowListener {

    public final StartActivity activity;

    public ShowListener(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.resumePending = true;
    }
}
