/*
 * A dialog button callback that asks the system again for the permissions in
 * EntryActivity.audioPermissions, so the answer arrives in the activity's permission result
 * callback.
 */
package callbacks;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Ok" on the explanation dialog: asks for the microphone permission again.
 */
public class AudioPermissionListener implements DialogInterface.OnClickListener {

    public final EntryActivity activity;

    public AudioPermissionListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request code lets the activity's result callback tell this request apart from the
        // storage permission request.
        ActivityCompat.requestPermissions(activity, EntryActivity.audioPermissions, EntryActivity.audioPermissionRequestCode);
    }
}
