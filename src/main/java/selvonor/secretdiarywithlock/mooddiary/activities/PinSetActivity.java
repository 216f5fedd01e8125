/*
 * Lets the user choose a new four-digit PIN from an on-screen keypad. Tapped digits build up in
 * pinBuilder, and checkPin shows its length on four dot images. After four digits, the entry panel
 * gives way to the confirmation panel: a matching second entry saves the PIN and lock type 1 in
 * shared preferences and leaves the screen, while a mismatch vibrates, shows a message and posts
 * ResetPinTask one second later. A second path compares the two text fields when the confirm
 * button is tapped. Whenever the app returns to the foreground, the lock dialog chosen by
 * KEY_PASSWORD_TYPE is shown, and onResult dismisses it.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.LogMessage;

import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import nc.ResetPinTask;

import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

/**
 * The activity is its own click listener for the keypad, delete, back, confirm and visibility
 * views, and its own listener for application foreground events and for the results of all three
 * lock dialogs.
 */
public class PinSetActivity extends Activity implements View.OnClickListener, MyForegroundListenerApplication.AppStateListener, SafeCodeDialog.SafeCodeListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener {
    public Typeface typeface;
    public int themeColor;
    public AppSettings settings;

    public ImageView backButton;
    public TextView titleText;
    public RelativeLayout rootLayout, toolbar;

    public LayoutSizer layoutSizer;
    public Display display;

    public TextView hintText, subtitleText, confirmButton;
    public EditText pinEditText, confirmEditText;
    public ImageView visibilityButton, digit7Button, digit8Button, digit9Button, digit6Button, digit5Button, digit4Button, digit3Button, digit0Button, digit1Button, digit2Button, deleteButton;
    public TextView digitLabel1, digitLabel2, digitLabel3, digitLabel4, digitLabel5, digitLabel6, digitLabel7, digitLabel8, digitLabel9, digitLabel0;
    public LinearLayout enterPinLayout, confirmPinLayout;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * Loaded in onCreate from KEY_PASSWORD_PIN, falling back to "0000" when nothing is saved, and
     * used only to prefill both text fields.
     */
    public String storedPin = "0000";
    /**
     * The three lock dialogs are created lazily in onAppForeground, reused across later foreground
     * events, and dismissed and set to null in onDestroy.
     */
    public PinLockDialog pinDialog;
    public PatternLockDialog patternDialog;
    public SafeCodeDialog safeCodeDialog;
    /**
     * Digits typed on the keypad for the current panel. The builder is replaced with an empty one
     * after the first four-digit entry and after a failed confirmation.
     */
    public StringBuilder pinBuilder = new StringBuilder();
    /**
     * Holds the first complete four-digit entry so that the confirmation entry can be compared
     * with it.
     */
    public String firstPin;
    public boolean passwordVisible;

    public SharedPreferences preferences;

    /**
     * One-shot flag: when true, the next foreground event clears it instead of showing a lock
     * dialog.
     */
    public boolean skipShow;

    /**
     * Reads KEY_PASSWORD_TYPE (default 0) to pick a dialog: 1 is the PIN dialog, 2 the pattern
     * dialog and 3 the safe code dialog, while 0 or any other value shows nothing. The isShowing
     * checks keep a repeated foreground event from calling show again on a dialog that is already
     * up. The texts or theme are refreshed right after show.
     */
    @Override
    public void onAppForeground() {
        if (skipShow) {
            skipShow = false;

        } else if (LogMessage.readIntPref(this, MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 1) {
            if (this.pinDialog == null) {
                this.pinDialog = new PinLockDialog(this, this.display, this);
            }
            if (!this.pinDialog.isShowing()) {
                this.pinDialog.show();
                this.pinDialog.refreshTexts();
            }

        } else if (LogMessage.readIntPref(this, MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 2) {
            if (this.patternDialog == null) {
                this.patternDialog = new PatternLockDialog(this, this.display, this);
            }
            if (!this.patternDialog.isShowing()) {
                this.patternDialog.show();
                this.patternDialog.refreshTexts();
            }

        } else if (LogMessage.readIntPref(this, MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 3) {
            if (this.safeCodeDialog == null) {
                this.safeCodeDialog = new SafeCodeDialog(this, this.display, this);
            }
            if (!this.safeCodeDialog.isShowing()) {
                this.safeCodeDialog.show();
                this.safeCodeDialog.refreshTheme();
            }

        }
    }

    /**
     * Copies the current font and color from the AppSettings singleton into the fields, then
     * styles every view. It runs at the end of onCreate and on every onResume, so settings changed
     * on another screen take effect when the user returns.
     */
    public final void applyTheme() {
        this.typeface = this.settings.selectedFont;
        this.settings.getPaperStyle();
        this.themeColor = this.settings.fontColor;
        this.settings.getFontColorIndex();
        this.settings.getFontColorIndex();

        // Update main content text views
        if (this.titleText != null) {
            this.titleText.setTypeface(this.typeface);
            this.titleText.setTextColor(this.themeColor);
            // The title text is reassigned from a string resource on each call, not just restyled.
            LogMessage.setTextFromResource(this, 2131820744, this.titleText);
        }

        if (this.hintText != null) {
            this.hintText.setTypeface(this.typeface);
            this.hintText.setTextColor(this.themeColor);
            LogMessage.setTextFromResource(this, 2131820635, this.hintText);
        }

        if (this.subtitleText != null) {
            this.subtitleText.setTypeface(this.typeface);
            this.subtitleText.setTextColor(this.themeColor);
            LogMessage.setTextFromResource(this, 2131820711, this.subtitleText);
        }

        if (this.confirmButton != null) {
            this.confirmButton.setTypeface(this.typeface);
            this.confirmButton.setTextColor(this.themeColor);
            LogMessage.setTextFromResource(this, 2131820734, this.confirmButton);
        }

        if (this.pinEditText != null) {
            this.pinEditText.setTypeface(this.typeface);
            this.pinEditText.setTextColor(this.themeColor);
        }

        if (this.confirmEditText != null) {
            this.confirmEditText.setTypeface(this.typeface);
            this.confirmEditText.setTextColor(this.themeColor);
        }

        if (this.visibilityButton != null) {
            this.visibilityButton.setColorFilter(this.themeColor);
        }

        // Update keypad digit labels
        this.digitLabel1.setTypeface(this.typeface);
        this.digitLabel2.setTypeface(this.typeface);
        this.digitLabel3.setTypeface(this.typeface);
        this.digitLabel4.setTypeface(this.typeface);
        this.digitLabel5.setTypeface(this.typeface);
        this.digitLabel6.setTypeface(this.typeface);
        this.digitLabel7.setTypeface(this.typeface);
        this.digitLabel8.setTypeface(this.typeface);
        this.digitLabel9.setTypeface(this.typeface);
        this.digitLabel0.setTypeface(this.typeface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and the content view must be set before any findViewById call below can find
        // the layout's views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2131558433);
        this.layoutSizer = LayoutSizer.getInstance();
        this.display = getWindowManager().getDefaultDisplay();
        // computeLayout must run before fullScreenParams, toolbarHeight and backButtonParams are
        // read for the root, toolbar and back button.
        this.layoutSizer.computeLayout(this.display);

        this.settings = AppSettings.getInstance();
        this.typeface = this.settings.selectedFont;
        this.settings.getPaperStyle();
        this.themeColor = this.settings.fontColor;
        this.settings.getFontColorIndex();
        this.settings.getFontColorIndex();

        // Starting false means the first foreground event after creation shows a lock dialog if a
        // lock type is stored.
        skipShow = false;

        this.rootLayout = findViewById(2131361969);
        this.rootLayout.setLayoutParams(this.layoutSizer.fullScreenParams);

        this.toolbar = findViewById(2131361888);
        this.toolbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.layoutSizer.toolbarHeight));

        this.backButton = findViewById(2131361968);
        this.backButton.setLayoutParams(this.layoutSizer.backButtonParams);
        this.backButton.setOnClickListener(this);

        this.titleText = findViewById(2131362238);
        this.passwordVisible = false;

        // This preferences file receives the saved PIN and lock type from both the keypad path and
        // the confirm-button path.
        this.preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        this.hintText = findViewById(2131361947);
        this.subtitleText = findViewById(2131361949);
        this.confirmButton = findViewById(2131361948);
        this.confirmButton.setOnClickListener(this);
        this.pinEditText = findViewById(2131362151);
        this.confirmEditText = findViewById(2131362152);
        this.visibilityButton = findViewById(2131362153);
        this.visibilityButton.setOnClickListener(this);
        // Both fields are prefilled with the stored PIN, so tapping confirm without edits writes
        // the same PIN back and sets the type to 1.
        this.storedPin = this.preferences.getString("KEY_PASSWORD_PIN", "0000");
        this.pinEditText.setText(this.storedPin);
        this.confirmEditText.setText(this.storedPin);

        this.deleteButton = findViewById(2131361884);
        this.deleteButton.setOnClickListener(this);
        this.digit0Button = findViewById(2131361866);
        this.digit0Button.setOnClickListener(this);
        this.digit1Button = findViewById(2131361867);
        this.digit1Button.setOnClickListener(this);
        this.digit2Button = findViewById(2131361868);
        this.digit2Button.setOnClickListener(this);
        this.digit3Button = findViewById(2131361869);
        this.digit3Button.setOnClickListener(this);
        this.digit4Button = findViewById(2131361870);
        this.digit4Button.setOnClickListener(this);
        this.digit5Button = findViewById(2131361871);
        this.digit5Button.setOnClickListener(this);
        this.digit6Button = findViewById(2131361872);
        this.digit6Button.setOnClickListener(this);
        this.digit7Button = findViewById(2131361873);
        this.digit7Button.setOnClickListener(this);
        this.digit8Button = findViewById(2131361874);
        this.digit8Button.setOnClickListener(this);
        this.digit9Button = findViewById(2131361875);
        this.digit9Button.setOnClickListener(this);

        this.digitLabel1 = findViewById(2131362330);
        this.digitLabel2 = findViewById(2131362331);
        this.digitLabel3 = findViewById(2131362332);
        this.digitLabel4 = findViewById(2131362333);
        this.digitLabel5 = findViewById(2131362334);
        this.digitLabel6 = findViewById(2131362335);
        this.digitLabel7 = findViewById(2131362336);
        this.digitLabel8 = findViewById(2131362337);
        this.digitLabel9 = findViewById(2131362338);
        this.digitLabel0 = findViewById(2131362339);

        this.pinDot1 = findViewById(2131362078);
        this.pinDot2 = findViewById(2131362079);
        this.pinDot3 = findViewById(2131362080);
        this.pinDot4 = findViewById(2131362081);

        // checkPin tells the entry stage from the confirmation stage by whether enterPinLayout is
        // visible, so the activity must start with it shown and the confirmation panel hidden.
        this.enterPinLayout = findViewById(2131362068);
        this.enterPinLayout.setVisibility(View.VISIBLE);
        this.confirmPinLayout = findViewById(2131362074);
        this.confirmPinLayout.setVisibility(View.GONE);

        // Called last because applyTheme touches the digit labels, which are only assigned above.
        applyTheme();

    }

    // Re-evaluates the entered PIN, e.g. after a failed confirmation was reset
    public static void refreshPinDots(PinSetActivity activity) {
        activity.checkPin();
    }

    /**
     * For a length from 0 to 4, the first length dots get one image tinted with the theme color
     * and the rest get the other image; for example, length 2 fills and tints dots 1 and 2 and
     * resets dots 3 and 4. Any other length changes nothing. Reset dots keep whatever tint they
     * had before.
     */
    public final void updateDots(int length) {
        switch (length) {
            case 1:
                this.pinDot1.setImageResource(2131230998);
                this.pinDot2.setImageResource(2131230997);
                this.pinDot3.setImageResource(2131230997);
                this.pinDot4.setImageResource(2131230997);
                this.pinDot1.setColorFilter(this.themeColor);
                return;
            case 2:
                this.pinDot1.setImageResource(2131230998);
                this.pinDot2.setImageResource(2131230998);
                this.pinDot3.setImageResource(2131230997);
                this.pinDot4.setImageResource(2131230997);
                this.pinDot1.setColorFilter(this.themeColor);
                this.pinDot2.setColorFilter(this.themeColor);
                return;
            case 3:
                this.pinDot1.setImageResource(2131230998);
                this.pinDot2.setImageResource(2131230998);
                this.pinDot3.setImageResource(2131230998);
                this.pinDot4.setImageResource(2131230997);
                this.pinDot1.setColorFilter(this.themeColor);
                this.pinDot2.setColorFilter(this.themeColor);
                this.pinDot3.setColorFilter(this.themeColor);
                return;
            case 4:
                this.pinDot1.setImageResource(2131230998);
                this.pinDot2.setImageResource(2131230998);
                this.pinDot3.setImageResource(2131230998);
                this.pinDot4.setImageResource(2131230998);
                this.pinDot1.setColorFilter(this.themeColor);
                this.pinDot2.setColorFilter(this.themeColor);
                this.pinDot3.setColorFilter(this.themeColor);
                this.pinDot4.setColorFilter(this.themeColor);
                return;
            case 0:
                this.pinDot1.setImageResource(2131230997);
                this.pinDot2.setImageResource(2131230997);
                this.pinDot3.setImageResource(2131230997);
                this.pinDot4.setImageResource(2131230997);
                return;
            default:
                return;
        }
    }

    /**
     * true removes the transformation so the digits show as plain text, and false installs
     * PasswordTransformationMethod to mask them. invalidate forces both fields to redraw. The
     * focused field, or pinEditText after it is given focus when neither field has it, then gets
     * its whole text selected.
     */
    public void setPinVisible(boolean show) {
        EditText selectedEdit;
        if (show) {
            this.pinEditText.setTransformationMethod(null);
            this.confirmEditText.setTransformationMethod(null);
            this.visibilityButton.setImageResource(2131230953);
            this.pinEditText.invalidate();
            this.confirmEditText.invalidate();

            if (this.pinEditText.hasFocus()) {
                selectedEdit = this.pinEditText;
            } else if (this.confirmEditText.hasFocus()) {
                selectedEdit = this.confirmEditText;
            } else {
                this.pinEditText.requestFocus();
                selectedEdit = this.pinEditText;
            }
            // Selects from 0 to the text length, so "1234" is selected from 0 to 4.
            selectedEdit.setSelection(0, selectedEdit.getText().length());
        } else {
            this.pinEditText.setTransformationMethod(new PasswordTransformationMethod());
            this.confirmEditText.setTransformationMethod(new PasswordTransformationMethod());
            this.visibilityButton.setImageResource(2131230953);
            this.pinEditText.invalidate();
            this.confirmEditText.invalidate();

            if (this.pinEditText.hasFocus()) {
                selectedEdit = this.pinEditText;
            } else if (this.confirmEditText.hasFocus()) {
                selectedEdit = this.confirmEditText;
            } else {
                this.pinEditText.requestFocus();
                selectedEdit = this.pinEditText;
            }
            selectedEdit.setSelection(0, selectedEdit.getText().length());
        }

    }

    /**
     * Called by whichever lock dialog finished. On a pass or a forgot, only the first showing
     * dialog is dismissed, checked in the order PIN, pattern, safe code. When both flags are
     * false, nothing is dismissed and the dialog stays up.
     */
    @Override
    public void onResult(boolean isPassed, boolean isForgot) {
        // A reset closes the forgotten pattern or safe code, and the new PIN is asked instead.
        if (isPassed || isForgot) {
            if (this.pinDialog != null && this.pinDialog.isShowing()) {
                this.pinDialog.dismiss();

            } else if (this.patternDialog != null && this.patternDialog.isShowing()) {
                this.patternDialog.dismiss();

            } else if (this.safeCodeDialog != null && this.safeCodeDialog.isShowing()) {
                this.safeCodeDialog.dismiss();

            }
        }
        // A forgot result runs the foreground logic again, which shows whatever dialog
        // KEY_PASSWORD_TYPE selects at that moment, unless skipShow is set.
        if (isForgot) onAppForeground();
    }

    /**
     * Driven only by the length of pinBuilder. Lengths 0 to 3 just redraw the dots. Example: taps
     * 1, 2, 3, 4 on the entry panel reach length 4, which swaps the panels, keeps "1234" in
     * firstPin and empties the builder. Four more taps then either match and save, or mismatch and
     * start the reset path. Any length above 4 does nothing.
     */
    public final void checkPin() {
        switch (this.pinBuilder.length()) {
            case 0:
                updateDots(0);
                return;
            case 1:
                updateDots(1);
                return;
            case 2:
                updateDots(2);
                return;
            case 3:
                updateDots(3);
                return;
            case 4:
                updateDots(4);
                if (this.enterPinLayout.getVisibility() == View.VISIBLE) {
                    this.enterPinLayout.setVisibility(View.GONE);
                    this.confirmPinLayout.setVisibility(View.VISIBLE);
                    this.firstPin = this.pinBuilder.toString();
                    this.pinBuilder = new StringBuilder();
                    // The recursive call sees an empty builder and clears all four dots for the
                    // confirmation stage.
                    checkPin();

                } else if (this.pinBuilder.toString().equals(this.firstPin)) {
                    // Two separate edits, each applied asynchronously: the PIN is written first,
                    // then lock type 1, and the activity then finishes through onBackPressed.
                    this.preferences.edit().putString("KEY_PASSWORD_PIN", this.pinBuilder.toString()).apply();
                    this.preferences.edit().putInt("KEY_PASSWORD_TYPE", 1).apply();
                    onBackPressed();

                } else {
                    MyForegroundListenerApplication.vibrate(this);
                    // The builder is emptied at once, but updateDots is not called, so the four
                    // filled dots stay on screen until the delayed task runs.
                    this.pinBuilder = new StringBuilder();
                    Toast.makeText(getApplicationContext(), 2131820686, Toast.LENGTH_SHORT).show();
                    // The Handler is bound to the thread running this click, the main thread, so
                    // ResetPinTask runs on it after 1000 ms with this activity as its argument.
                    new Handler().postDelayed(new ResetPinTask(this), 1000);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Used both by the back button and as the exit after a successful save; finish is called
     * before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The if-chain handles the confirm, back and visibility views. The switch then handles keypad
     * digits and delete, and any other id reaches default and returns before checkPin.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == 2131361948) {
            // Both fields must hold exactly four characters before they are compared: "1234" and
            // "1243" give the mismatch message, while "123" and "1234" give the length message.
            if (this.pinEditText.getText().toString().length() == 4 && this.confirmEditText.getText().toString().length() == 4) {
                if (this.pinEditText.getText().toString().equals(this.confirmEditText.getText().toString())) {
                    this.preferences.edit().putString("KEY_PASSWORD_PIN", this.pinEditText.getText().toString()).apply();
                    this.preferences.edit().putInt("KEY_PASSWORD_TYPE", 1).apply();
                    onBackPressed();
                } else {
                    Toast.makeText(getApplicationContext(), 2131820686, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), 2131820634, Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == 2131361968) {
            onBackPressed();
        } else if (viewId == 2131362153) {
            // Flips the flag so that each tap alternates between showing and masking both fields.
            if (this.passwordVisible) {
                this.passwordVisible = false;
            } else {
                this.passwordVisible = true;
            }
            setPinVisible(this.passwordVisible);
        }
        switch (viewId) {
            case 2131361866:
                this.pinBuilder.append(0);
                break;
            case 2131361867:
                this.pinBuilder.append(1);
                break;
            case 2131361868:
                this.pinBuilder.append(2);
                break;
            case 2131361869:
                this.pinBuilder.append(3);
                break;
            case 2131361870:
                this.pinBuilder.append(4);
                break;
            case 2131361871:
                this.pinBuilder.append(5);
                break;
            case 2131361872:
                this.pinBuilder.append(6);
                break;
            case 2131361873:
                this.pinBuilder.append(7);
                break;
            case 2131361874:
                this.pinBuilder.append(8);
                break;
            case 2131361875:
                this.pinBuilder.append(9);
                break;
            // Removes the last digit only when one exists; for example, "12" becomes "1" and
            // checkPin then shows one dot. On an empty builder it returns without redrawing.
            case 2131361884:
                if (this.pinBuilder.length() > 0) {
                    this.pinBuilder.deleteCharAt(this.pinBuilder.length() - 1);
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only after a digit was appended or one was deleted, so the dots and the stage
        // logic follow every change.
        checkPin();

    }

    /**
     * Each dialog is dismissed if showing and released in its own try block, so a failure with one
     * dialog does not stop the others from being released or prevent super.onDestroy from running.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.pinDialog != null) {
                if (this.pinDialog.isShowing()) {
                    this.pinDialog.dismiss();
                }
                this.pinDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.patternDialog != null) {
                if (this.patternDialog.isShowing()) {
                    this.patternDialog.dismiss();
                }
                this.patternDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.safeCodeDialog != null) {
                if (this.safeCodeDialog.isShowing()) {
                    this.safeCodeDialog.dismiss();
                }
                this.safeCodeDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only defers to the framework; the application listener set in onResume is not cleared here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registering on every resume makes foreground events reach this activity while it is on
        // screen, and re-theming picks up any settings changed elsewhere.
        super.onResume();
        ((MyForegroundListenerApplication) getApplication()).setListener(this);
        applyTheme();
    }
}
