/*
 * Full-screen, non-cancelable dialog that offers a choice of PIN, pattern or safe-code lock, a
 * continue option, and editing of a recovery mail address. onCreate reads shared preferences,
 * fills and themes the labels and wires the buttons, and refreshTexts later reapplies font, color
 * and localized texts. Picking a lock type clears the first-time flag and opens that setup screen.
 * The continue button also stores 0 under KEY_PASSWORD_TYPE and closes the dialog, and the mail
 * link opens an input prompt whose result RecoveryMailListener handles.
 */
package app.safecode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.activities.PatternSetActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.PinSetActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.SafeSetActivity;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

public class RecoveryOptionsDialog
        extends Dialog
        implements View.OnClickListener {
    /**
     * Opened in onCreate and shared by the click branches that write KEY_FIRST_TIME and
     * KEY_PASSWORD_TYPE.
     */
    public SharedPreferences prefs;
    public Context context;
    public LayoutSizer screenSize = LayoutSizer.getInstance();
    //global vars
    public TextView patternLabel;
    public TextView pinLabel;
    public TextView safeLabel;
    public TextView skipButton;
    public ImageView closeButton;
    /**
     * Read from preferences in onCreate with "" as the default, so it is never null once onCreate
     * has run; refreshTexts relies on that.
     */
    public String recoveryMail;
    public TextView recoveryMailText;
    public TextView titleText;
    //typefaces and theme
    public AppSettings theme;
    public Typeface typeface;
    public int themeColor;

    //constructor
    public RecoveryOptionsDialog(Context context, Display display, DialogListener listener) {
        super(context, 2131886281);
        this.context = context;
        this.screenSize.computeLayout(display);
        // Font and color are copied from AppSettings once here; refreshTexts re-reads them.
        this.theme = AppSettings.getInstance();
        this.typeface = this.theme.selectedFont;
        this.themeColor = this.theme.fontColor;
        this.theme.getFontColorIndex();
    }

    /**
     * The null checks let this run before onCreate; once recoveryMailText exists, recoveryMail has
     * already been loaded.
     */
    public void refreshTexts() {
        this.typeface = this.theme.selectedFont;
        this.themeColor = this.theme.fontColor;
        this.theme.getFontColorIndex();
        if (this.skipButton != null) {
            this.skipButton.setText(DiaryUtils.getLocalizedString(this.context, 2131820676));
            this.skipButton.setTypeface(this.typeface);
            Drawable background = MyForegroundListenerApplication.getTintedDrawable(context, 2131230818,this.themeColor);
            this.skipButton.setBackground(background);
        }

        // Unlike the skip button, the labels get only their text and font, not the theme color.
        if (this.titleText != null) {
            this.titleText.setText(DiaryUtils.getLocalizedString(this.context, 2131820596));
            this.titleText.setTypeface(this.typeface);
        }
        if (this.pinLabel != null) {
            this.pinLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820688));
            this.pinLabel.setTypeface(this.typeface);
        }
        if (this.patternLabel != null) {
            this.patternLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820687));
            this.patternLabel.setTypeface(this.typeface);
        }
        if (this.safeLabel != null) {
            this.safeLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820689));
            this.safeLabel.setTypeface(this.typeface);
        }
        if (this.recoveryMailText != null) {
            // Without a saved address the link shows the plain localized prompt; with one, the
            // address is formatted into a second string. Both are wrapped in <u> tags so
            // Html.fromHtml renders them underlined, and the single-argument fromHtml is used
            // below API level 24.
            if (this.recoveryMail.equals("")) {
                if (Build.VERSION.SDK_INT < 24) {
                    this.recoveryMailText.setText(Html.fromHtml("<u>" + DiaryUtils.getLocalizedString(this.context, 2131820677) + "</u>"));
                } else {
                    this.recoveryMailText.setText(Html.fromHtml("<u>" + DiaryUtils.getLocalizedString(this.context, 2131820677) + "</u>", Html.FROM_HTML_MODE_LEGACY));
                }
            } else if (Build.VERSION.SDK_INT < 24) {
                this.recoveryMailText.setText(Html.fromHtml("<u>" + DiaryUtils.getLocalizedFormat(this.context, 2131820706,this.recoveryMail) + "</u>"));
            } else {
                this.recoveryMailText.setText(Html.fromHtml("<u>" + DiaryUtils.getLocalizedFormat(this.context, 2131820706,this.recoveryMail) + "</u>", Html.FROM_HTML_MODE_LEGACY));
            }
            this.recoveryMailText.setTypeface(this.typeface);
            this.recoveryMailText.setVisibility(View.VISIBLE);
        }
    }


    //on creation
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(2131558467);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        // Clears only the blur-behind flag on the window and keeps its other flags.
        windowLayoutParams.flags &= ~ WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowLayoutParams);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        this.recoveryMail = this.prefs.getString("KEY_RECOVERY_MAIL", "");


        this.titleText = (TextView) this.findViewById(R.id.lblDialogTitle);
        this.titleText.setText(DiaryUtils.getLocalizedString(this.context, 2131820596));
        // Texts and fonts are also set here directly, so the dialog is labelled even if
        // refreshTexts is never called.
        this.titleText.setTypeface(this.typeface);

        this.pinLabel = (TextView) this.findViewById(R.id.lblPin);
        this.pinLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820688));
        this.pinLabel.setTypeface(this.typeface);

        this.patternLabel = (TextView) this.findViewById(R.id.lblPattern);
        this.patternLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820687));
        this.patternLabel.setTypeface(this.typeface);

        this.safeLabel = (TextView) this.findViewById(R.id.lblSafeOption);
        this.safeLabel.setText(DiaryUtils.getLocalizedString(this.context, 2131820689));
        this.safeLabel.setTypeface(this.typeface);



        this.skipButton = (TextView) this.findViewById(R.id.btnContinue);
        // The skip button background is a drawable tinted with the theme color.
        Drawable background = MyForegroundListenerApplication.getTintedDrawable(this.context, 2131230818,this.themeColor);
        this.skipButton.setBackground(background);
        this.skipButton.setText(DiaryUtils.getLocalizedString(this.context, 2131820676));
        this.skipButton.setTypeface(this.typeface);



        this.skipButton.setOnClickListener(this);

        // One local variable is reused for the three lock-type buttons, since only their click
        // listener matters after this.
        ImageView imageButton = (ImageView) this.findViewById(R.id.btnPin);
        imageButton.setOnClickListener(this);


        imageButton = (ImageView) this.findViewById(R.id.btnPattern);
        imageButton.setOnClickListener(this);

        imageButton = (ImageView) this.findViewById(R.id.btnSafe);
        imageButton.setOnClickListener(this);



        // The mail link is made visible here, but its text is only set in refreshTexts.
        this.recoveryMailText = (TextView) this.findViewById(R.id.txtRecoveryMail);
        this.recoveryMailText.setOnClickListener(this);
        this.recoveryMailText.setVisibility(View.VISIBLE);

        this.closeButton = (ImageView) this.findViewById(R.id.btnCancel);
        // The close button copies its size from screenSize.leftIconParams and sits at the top
        // left, inset by half its own size: an 81-wide icon gets floor(40.5) = 40 as its left
        // margin.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(this.screenSize.leftIconParams.width, this.screenSize.leftIconParams.height);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        buttonParams.setMargins((int)Math.floor(buttonParams.width / 2.0F), (int)Math.floor(buttonParams.height / 2.0F), 0, 0);
        this.closeButton.setLayoutParams(buttonParams);

        this.closeButton.setOnClickListener(this);
    }

    //when back is pressed
    public void onBackPressed() {
        // Dialog's own back handling only cancels when the dialog is cancelable, and
        // setCancelable(false) turned that off, so the explicit dismiss is what closes it.
        super.onBackPressed();
        this.dismiss();
    }

    //when user touches the dialog
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //pin
            case R.id.btnPin:  {
                // Each lock-type choice marks first-time setup as done before opening its setup
                // activity; this dialog is not dismissed.
                intent = new Intent(this.context, PinSetActivity.class);
                this.prefs.edit().putBoolean("KEY_FIRST_TIME", false).apply();
                this.context.startActivity(intent);
                break;
            }

            //pattern
            case R.id.btnPattern: {
                intent = new Intent(this.context, PatternSetActivity.class);
                this.prefs.edit().putBoolean("KEY_FIRST_TIME", false).apply();
                this.context.startActivity(intent);
                break;
            }

            //safe code
            case R.id.btnSafe: {
                intent = new Intent(this.context, SafeSetActivity.class);
                this.prefs.edit().putBoolean("KEY_FIRST_TIME", false).apply();
                this.context.startActivity(intent);
                break;
            }

            //to use no password option
            case R.id.btnContinue: {
                // Two separate edits, each applied asynchronously, clear the first-time flag and
                // store 0 as the password type before the dialog closes.
                Toast.makeText(context, DiaryUtils.getLocalizedString(this.context, 2131820651), Toast.LENGTH_SHORT).show();
                prefs.edit().putBoolean("KEY_FIRST_TIME", false).apply();
                prefs.edit().putInt("KEY_PASSWORD_TYPE", 0).apply();
                this.dismiss();
                break;
            }


            //recovery mail: ask for the address
            case R.id.txtRecoveryMail: {
                // The input is prefilled with the current address, which may be empty. OK passes
                // this dialog and the field to RecoveryMailListener, and cancel only closes the
                // prompt.
                EditText mailEdit = new EditText(this.context);
                mailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mailEdit.setText(this.recoveryMail);
                new AlertDialog.Builder(this.context)
                        .setTitle(DiaryUtils.getLocalizedString(this.context, 2131820677))
                        .setView(mailEdit)
                        .setPositiveButton(android.R.string.ok, new RecoveryMailListener(this, mailEdit))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }

            //close dialog
            case R.id.btnCancel: {
                // Closing writes no preference, so the first-time flag keeps its stored value.
                this.dismiss();
                break;
            }
        }
    }

    //dialog listener methods
    public static abstract interface DialogListener {
    }
}
