/*
 * A dialog button callback whose only effect is closing the dialog; the storage permissions stay
 * refused, and the activity is left untouched.
 */
package callbacks;

import android.content.DialogInterface;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Ok" after the storage permissions was refused for good: just closes the dialog.
 */
public class StorageDismissListener implements DialogInterface.OnClickListener {

    public final EntryActivity activity;

    public StorageDismissListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
