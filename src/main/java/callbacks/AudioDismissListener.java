/*
 * A dialog button callback whose only effect is closing the dialog it belongs to; the permission
 * stays refused, and nothing on the activity changes.
 */
package callbacks;

import android.content.DialogInterface;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Ok" after the microphone permission was refused for good: just closes the dialog.
 */
public class AudioDismissListener implements DialogInterface.OnClickListener {

    public final EntryActivity activity;

    public AudioDismissListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
