/*
 * Full-screen, non-cancelable dialog that asks for the stored unlock pattern and reports the
 * outcome through PatternResultListener. The constructor captures font and color from AppSettings.
 * onCreate inflates the layout, loads the saved pattern into the pattern view and wires the cancel
 * and forgot buttons, while refreshTexts reapplies theme and localized texts. The pattern view
 * calls back through DotListener: a match reports success, and a mismatch only shakes the title so
 * the user can try again.
 */
package app.safecode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.pattern.MyPatternLayout;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

import widgets.DotListener;

public class PatternLockDialog
        extends Dialog
        implements DotListener, View.OnClickListener {
    public Context context;
    public MyPatternLayout patternLayout;
    public TextView titleText;
    public TextView forgotButton;
    public TextView cancelButton;
    public TextView hintLabel1;
    public TextView hintLabel2;
    /**
     * Shared sizing helper; the constructor feeds it the display before any layout is built.
     */
    public LayoutSizer screenSize = LayoutSizer.getInstance();
    //animations
    public Animation shakeAnimation;
    //typefaces and theme and colors
    public AppSettings theme;
    public Typeface typeface;
    public int themeColor;
    // Refers to the dialog communicator
    public PatternResultListener listener;


    /**
     * Typeface and color are copied here once; later theme changes reach the views only through
     * refreshTexts.
     */
    public PatternLockDialog(Context context, Display display, PatternResultListener listener) {
        super(context, 2131886281);
        this.context = context;
        this.listener = listener;
        screenSize.computeLayout(display);
        this.theme = AppSettings.getInstance();
        typeface = this.theme.selectedFont;
        themeColor = this.theme.fontColor;
        this.theme.getPaperStyle();

    }

    /**
     * Every view is null-checked because this can run before onCreate has looked the views up. The
     * theme is re-read first, so a changed font or color is applied.
     */
    public void refreshTexts() {
        this.typeface = this.theme.selectedFont;
        this.themeColor = this.theme.fontColor;
        this.theme.getPaperStyle();
        if (this.titleText != null) {
            this.titleText.setTypeface(this.typeface);
            this.titleText.setTextColor(this.themeColor);
            this.titleText.setText(DiaryUtils.getLocalizedString(this.context, 2131820633));
        }
        if (this.cancelButton != null) {
            this.cancelButton.setTypeface(this.typeface);
            Drawable background = MyForegroundListenerApplication.getTintedDrawable(this.context, 2131230818,this.themeColor);
            this.cancelButton.setBackground(background);
            this.cancelButton.setText(DiaryUtils.getLocalizedString(this.context, 2131820593));
        }
        if (this.patternLayout != null) {
            this.patternLayout.setLineColor(this.themeColor);
            // Pattern lines use the theme color at a fixed alpha of 120.
            this.patternLayout.setLineAlpha(120);
            this.patternLayout.setColorTheme(this.themeColor);
        }

        if (this.forgotButton != null) {
            if (Build.VERSION.SDK_INT < 24) {
                forgotButton.setText(Html.fromHtml(DiaryUtils.getLocalizedString(this.context, 2131820654)));
            } else {
                forgotButton.setText(Html.fromHtml(DiaryUtils.getLocalizedString(this.context, 2131820654), Html.FROM_HTML_MODE_LEGACY));
            }
            this.forgotButton.setTextColor(this.themeColor);
            this.forgotButton.setTypeface(this.typeface);
        }
    }

    //on creation
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(2131558459);
        } catch (Exception | OutOfMemoryError e) {
            dismiss();
        }
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.titleText = (TextView) this.findViewById(R.id.lblPatternTitle);
        this.cancelButton = (TextView) this.findViewById(R.id.lblOk);
        this.cancelButton.setOnClickListener(this);
        this.hintLabel1 = (TextView) this.findViewById(R.id.lblHint1);
        this.hintLabel2 = (TextView) this.findViewById(R.id.lblHint2);
        hintLabel1.setVisibility(View.GONE);
        hintLabel2.setVisibility(View.GONE);

        this.patternLayout = (MyPatternLayout) this.findViewById(R.id.patternView);
        patternLayout.setListener(this);

        patternLayout.resetInput();
        // The expected pattern comes from the package-named shared preferences; when none was
        // saved, the string "1236" is used.
        this.patternLayout.setInputPattern(
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("KEY_PASSWORD_PATTERN", "1236"));
        this.patternLayout.setLineColor(this.themeColor);

        // Loaded once here and replayed on the title at each mismatch.
        this.shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.shake_animation);

        this.forgotButton = ((TextView) this.findViewById(R.id.lblForgetPin));
        this.forgotButton.setOnClickListener(this);

    }

    @Override
    public void onPatternMatch() {
        // Arguments are (isPassed, isForgot); a match is the only path that reports isPassed as
        // true.
        listener.onResult(true,false);
    }

    @Override
    public void onPatternMismatch() {
        titleText.startAnimation(shakeAnimation);
    }

    @Override
    public void onPatternSet(String pattern) {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel reports neither passed nor forgotten.
            case R.id.lblOk: {
                listener.onResult(false,false);
                break;
            }

            //forgotten pattern link
            case R.id.lblForgetPin: {
                // When the network type equals INTERNAL_CONNECTION, only a toast is shown and no
                // reset is attempted.
                if (DiaryUtils.getNetworkType(this.context) == DiaryUtils.INTERNAL_CONNECTION) {
                    Toast.makeText(this.context, DiaryUtils.getLocalizedString(this.context, 2131820675), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String newPasscode = DiaryUtils.resetPinAndSend(this.context);
                    // An empty result means no new passcode came back, so the listener is not
                    // told. Otherwise it receives (false, true) and the caller handles the
                    // forgotten case.
                    if (newPasscode.equals("")) {
                        return;
                    }
                    listener.onResult(false,true);
                    break;
                }
            }
        }
    }

    // Refer to it whenever listener is needed
    public static interface PatternResultListener {
        /**
         * Three outcomes reach the caller: (true, false) on a match, (false, false) on cancel, and
         * (false, true) after a reset that returned a passcode.
         */
        void onResult(boolean isPassed, boolean isForgot);
    }
}
