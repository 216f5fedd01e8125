/*
 * Implements the recovery dialog's listener without adding behaviour and does not keep the
 * activity it receives.
 */
package listeners;

import app.safecode.RecoveryOptionsDialog;

import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

public class StartPlaceholderListener implements RecoveryOptionsDialog.DialogListener {

    public StartPlaceholderListener(final StartActivity activity) {
        super();
    }
}
