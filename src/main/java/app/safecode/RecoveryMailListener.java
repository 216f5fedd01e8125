/*
 * A dialog button callback that copies the typed address into RecoveryOptionsDialog's shared state
 * and preferences, then has the dialog redraw its texts.
 */
package app.safecode;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the recovery-mail prompt: stores the typed address in KEY_RECOVERY_MAIL, which the
 * forgotten-code links mail the new PIN to, and shows it in the dialog.
 */
public class RecoveryMailListener implements DialogInterface.OnClickListener {

    public final RecoveryOptionsDialog dialog;
    public final EditText mailEdit;

    public RecoveryMailListener(RecoveryOptionsDialog dialog, EditText mailEdit) {
        this.dialog = dialog;
        this.mailEdit = mailEdit;
    }

    @Override
    public void onClick(DialogInterface prompt, int which) {
        // Trimmed so spaces typed around the address are not stored; an empty field stores an
        // empty string rather than removing the key.
        dialog.recoveryMail = mailEdit.getText().toString().trim();
        // apply writes to disk in the background, but the field set just above already holds the
        // new value for refreshTexts.
        dialog.prefs.edit().putString("KEY_RECOVERY_MAIL", dialog.recoveryMail).apply();
        dialog.refreshTexts();
    }
}
