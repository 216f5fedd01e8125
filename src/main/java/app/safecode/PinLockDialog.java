/*
 * Full-screen, non-cancelable dialog with a ten-key keypad that checks a four-digit PIN against
 * the one saved in shared preferences and reports the outcome through PinResultListener. onCreate
 * inflates the layout and wires every key. refreshTexts then loads the stored PIN, applies theme
 * and localized texts and clears the entry. Each key press goes through onClick to appendDigit or
 * to the delete, reset and forgot branches, and enteredPin and the four pinDots move together: the
 * dot at index length-1 is filled on each digit and emptied on delete.
 */
package app.safecode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.R;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

public class PinLockDialog
        extends Dialog
        implements View.OnClickListener {
    public Context context;
    public PinResultListener listener;
    /**
     * Loaded in refreshTexts, defaulting to "0000" when none is saved, and replaced in memory
     * after a forgot-PIN reset that returns a passcode.
     */
    public String storedPin;
    /**
     * Null until clearEntry first assigns the empty string; refreshTexts calls clearEntry.
     */
    public String enteredPin;

    public LayoutSizer screenSize = LayoutSizer.getInstance();
    //global views
    public LinearLayout dotsContainer;
    public TextView forgotButton;
    public TextView digitLabel0;
    public TextView digitLabel1;
    public TextView digitLabel2;
    public TextView digitLabel3;
    public TextView digitLabel4;
    public TextView digitLabel5;
    public TextView digitLabel6;
    public TextView digitLabel7;
    public TextView digitLabel8;
    public TextView digitLabel9;
    public ImageView digit0Button;
    public ImageView digit1Button;
    public ImageView digit2Button;
    public ImageView digit3Button;
    public ImageView digit4Button;
    public ImageView digit5Button;
    public ImageView digit6Button;
    public ImageView digit7Button;
    public ImageView digit8Button;
    public ImageView digit9Button;
    public ImageView deleteButton;
    public ImageView clearButton;

    //global variables
    public ImageView[] pinDots;
    public TextView titleText;
    public Animation shakeAnimation;

    //typefaces and theme and colors
    public AppSettings theme;
    public Typeface typeface;
    public int themeColor;

    //constructor
    public PinLockDialog(Context context, Display display, PinResultListener listener) {
        super(context, 2131886281);
        this.context = context;
        this.listener = listener;
        this.screenSize.computeLayout(display);
        this.theme = AppSettings.getInstance();
        this.typeface = this.theme.selectedFont;
        this.themeColor = this.theme.fontColor;
        this.theme.getPaperStyle();
    }

    /**
     * Must run after onCreate, because the digit labels, pinDots and buttons used here and in
     * clearEntry are dereferenced without null checks. Reading the PIN here means a PIN changed in
     * preferences takes effect on the next refresh.
     */
    public void refreshTexts() {
        this.typeface = this.theme.selectedFont;
        this.themeColor = this.theme.fontColor;
        this.theme.getPaperStyle();
        Context ctx = this.context;
        this.storedPin = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("KEY_PASSWORD_PIN", "0000");
        if (this.titleText != null) {
            this.titleText.setText(DiaryUtils.getLocalizedString(this.context, 2131820635));
            this.titleText.setTypeface(this.typeface);
            this.titleText.setTextColor(this.themeColor);
        }
        if (this.forgotButton != null) {
            if (Build.VERSION.SDK_INT < 24) {
                this.forgotButton.setText(Html.fromHtml(DiaryUtils.getLocalizedString(this.context, 2131820654)));
            } else {
                this.forgotButton.setText(Html.fromHtml(DiaryUtils.getLocalizedString(this.context, 2131820654), Html.FROM_HTML_MODE_LEGACY));
            }
            this.forgotButton.setTextColor(this.themeColor);
            this.forgotButton.setTypeface(this.typeface);
        }


        digitLabel1.setTypeface(this.typeface);
        digitLabel2.setTypeface(this.typeface);
        digitLabel3.setTypeface(this.typeface);
        digitLabel4.setTypeface(this.typeface);
        digitLabel5.setTypeface(this.typeface);
        digitLabel6.setTypeface(this.typeface);
        digitLabel7.setTypeface(this.typeface);
        digitLabel8.setTypeface(this.typeface);
        digitLabel9.setTypeface(this.typeface);
        digitLabel0.setTypeface(this.typeface);
        // Ends by discarding any partial entry, so the keypad starts empty with the current theme.
        clearEntry();
    }

    public void onClick(View view) {
        // Each digit key maps to its value, with R.id.btnZero as the zero key.
        switch (view.getId()) {
            //pin
            case R.id.one: {
                appendDigit(1);
                break;
            }
            case R.id.two: {
                appendDigit(2);
                break;
            }
            case R.id.three: {
                appendDigit(3);
                break;
            }
            case R.id.four: {
                appendDigit(4);
                break;
            }
            case R.id.five: {
                appendDigit(5);
                break;
            }
            case R.id.six: {
                appendDigit(6);
                break;
            }
            case R.id.seven: {
                appendDigit(7);
                break;
            }
            case R.id.eight: {
                appendDigit(8);
                break;
            }
            case R.id.nine: {
                appendDigit(9);
                break;
            }
            case R.id.btnZero: {
                appendDigit(0);
                break;
            }

            //back
            case R.id.btnDelete: {
                try {
                    // Example: with "12" entered, slot 1 is emptied and the entry becomes "1"; it
                    // is not empty, so the method returns and the delete key stays visible.
                    // Removing the last digit, or pressing delete on an empty entry, hides delete
                    // and shows the reset key instead.
                    if (enteredPin.length() > 0) {
                        pinDots[enteredPin.length() - 1].setImageResource(2131230997);
                        pinDots[enteredPin.length() - 1].setColorFilter(context.getResources().getColor(2131099732));
                        enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                        if (enteredPin.length() != 0) {
                            return;
                        }
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.GONE);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    // Any failure while editing the entry falls back to a full clear with the
                    // shake animation.
                    clearEntry();
                    dotsContainer.startAnimation(shakeAnimation);
                }
                break;
            }

            //finish
            case R.id.btnReset: {
                // Reset clears the entry before reporting (false, false), so the dialog holds no
                // digits if it is shown again.
                clearEntry();

                System.gc();

                // Pass to the Dialog communicator
                listener.onResult(false,false);
                break;
            }

            //forgotted pin button
            case R.id.lblForgetPin: {
                // Neither branch calls the listener: a toast covers the INTERNAL_CONNECTION case,
                // and a non-empty passcode from resetPinAndSend only replaces storedPin for this
                // dialog.
                if (DiaryUtils.getNetworkType(this.context) == DiaryUtils.INTERNAL_CONNECTION) {
                    Toast.makeText(this.context, DiaryUtils.getLocalizedString(this.context, 2131820675), Toast.LENGTH_SHORT).show();
                } else {
                    String newPasscode = DiaryUtils.resetPinAndSend(this.context);
                    if (!newPasscode.equals("")) {
                        this.storedPin = newPasscode;
                    }
                }
                break;
            }
        }
    }

    //append single digit
    public final void appendDigit(int digit) {
        // Adds one digit, fills the matching dot in the theme color and swaps the reset key for
        // delete. Only the fourth digit triggers a check: "1234" against a stored "1234" reports
        // (true, false) and keeps the entry, while any other four digits clear it and shake the
        // dots. A digit arriving after a kept match would index slot 4 of the four-slot array, and
        // the catch turns that into a clear and shake.
        try {
            this.enteredPin += String.valueOf(digit);
            this.pinDots[(this.enteredPin.length() - 1)].setImageResource(2131230998);
            this.pinDots[(this.enteredPin.length() - 1)].setColorFilter(this.themeColor);
            this.deleteButton.setVisibility(View.VISIBLE);
            this.clearButton.setVisibility(View.GONE);
            if (this.enteredPin.length() != 4) {
                return;
            }
            // The entry holds only digits, so the case-insensitive comparison behaves as plain
            // equality; while storedPin is still null it never matches.
            if (this.enteredPin.equalsIgnoreCase(this.storedPin)) {
                System.gc();
                listener.onResult(true,false);
                return;
            }
            clearEntry();
            this.dotsContainer.startAnimation(this.shakeAnimation);
        } catch (Throwable e) {
            clearEntry();
            this.dotsContainer.startAnimation(this.shakeAnimation);
        }
    }

    //clear entered passcode
    public final void clearEntry() {
        // Returns the entry and every dot to the empty state, hides delete and shows reset; the
        // mismatch, failure, reset and refresh paths all rely on it.
        this.enteredPin = "";
        for (ImageView dot : this.pinDots) {
            dot.setImageResource(2131230997);
            dot.setColorFilter(context.getResources().getColor(2131099732));
        }
        this.deleteButton.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.VISIBLE);
    }

    //on creating
    public void onCreate(Bundle bundle) {
        // Only looks views up and wires listeners; nothing is themed or loaded here, so storedPin
        // stays null until refreshTexts runs.
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558461);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        this.titleText = (TextView) this.findViewById(R.id.lblEnterPin);

        this.digit1Button = (ImageView) this.findViewById(R.id.one);

        this.digit2Button = (ImageView) this.findViewById(R.id.two);

        this.digit3Button = (ImageView) this.findViewById(R.id.three);


        this.digit4Button = (ImageView) this.findViewById(R.id.four);


        this.digit5Button = (ImageView) this.findViewById(R.id.five);


        this.digit6Button = (ImageView) this.findViewById(R.id.six);


        this.digit7Button = (ImageView) this.findViewById(R.id.seven);


        this.digit8Button = (ImageView) this.findViewById(R.id.eight);


        this.digit9Button = (ImageView) this.findViewById(R.id.nine);


        this.digit0Button = (ImageView) this.findViewById(R.id.btnZero);


        this.deleteButton = (ImageView) this.findViewById(R.id.btnDelete);


        this.clearButton = (ImageView) this.findViewById(R.id.btnReset);



        this.digit1Button.setOnClickListener(this);
        this.digit2Button.setOnClickListener(this);
        this.digit3Button.setOnClickListener(this);

        this.digit4Button.setOnClickListener(this);
        this.digit5Button.setOnClickListener(this);
        this.digit6Button.setOnClickListener(this);
        this.digit7Button.setOnClickListener(this);
        this.digit8Button.setOnClickListener(this);
        this.digit9Button.setOnClickListener(this);
        this.digit0Button.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);

        // The four entry indicators, in on-screen order: passcode1 fills for the first typed digit
        // through passcode4 for the fourth.
        this.pinDots = new ImageView[4];
        this.pinDots[0] = ((ImageView) this.findViewById(R.id.passcode1));

        this.pinDots[1] = ((ImageView) this.findViewById(R.id.passcode2));

        this.pinDots[2] = ((ImageView) this.findViewById(R.id.passcode3));

        this.pinDots[3] = ((ImageView) this.findViewById(R.id.passcode4));

        this.dotsContainer = ((LinearLayout) this.findViewById(R.id.passcode_linearLayout));

        // Shared by every mismatch and failure path and always played on dotsContainer.
        this.shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.shake_animation);
        this.forgotButton = (TextView) this.findViewById(R.id.lblForgetPin);
        this.forgotButton.setOnClickListener(this);

        this.digitLabel1 = (TextView) this.findViewById(R.id.lblOne);

        this.digitLabel2 = (TextView) this.findViewById(R.id.lblTwo);

        this.digitLabel3 = (TextView) this.findViewById(R.id.lblThree);

        this.digitLabel4 = (TextView) this.findViewById(R.id.lblFour);

        this.digitLabel5 = (TextView) this.findViewById(R.id.lblFive);

        this.digitLabel6 = (TextView) this.findViewById(R.id.lblSix);

        this.digitLabel7 = (TextView) this.findViewById(R.id.lblSeven);

        this.digitLabel8 = (TextView) this.findViewById(R.id.lblEight);

        this.digitLabel9 = (TextView) this.findViewById(R.id.lblNine);

        this.digitLabel0 = (TextView) this.findViewById(R.id.lblZero);

    }

    // Refer to it whenever listener is needed
    public static interface PinResultListener {
        /**
         * Outcomes sent: (true, false) for a correct PIN and (false, false) from the reset key;
         * the forgot key sends none.
         */
        void onResult(boolean isPassed, boolean isForgot);
    }
}
