/*
 * A dialog button callback that requests EntryActivity.storagePermissions again, so the answer
 * reaches the activity's permission result callback.
 */
package callbacks;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Ok" on the explanation dialog: asks for the storage permissions again.
 */
public class StoragePermissionListener implements DialogInterface.OnClickListener {

    public final EntryActivity activity;

    public StoragePermissionListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // storagePermissionRequestCode keeps this result apart from the microphone request, which
        // uses its own code.
        ActivityCompat.requestPermissions(activity, EntryActivity.storagePermissions, EntryActivity.storagePermissionRequestCode);
    }
}
