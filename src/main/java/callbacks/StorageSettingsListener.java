/*
 * A dialog button callback that builds an app-details settings intent for this package and starts
 * it from the held EntryActivity.
 */
package callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Settings" after the storage permissions was refused for good: opens the app's page in the system
 * settings, where it can still be granted.
 */
public class StorageSettingsListener implements DialogInterface.OnClickListener {

    public final EntryActivity activity;

    public StorageSettingsListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package" URI with the app's package name makes settings open this app's own page,
        // where the storage permission can be switched on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Nothing here notices a grant made in settings; the activity must check again once the
        // user comes back.
        activity.startActivity(intent);
    }
}
