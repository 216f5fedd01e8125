/*
 * Shows a combination lock made of three wheel images that turn about one shared pivot, and
 * reports through SafeCodeListener whether the dialed combination matched or a reset was
 * requested. onCreate decodes the bitmaps, finds the views and attaches the listeners;
 * LayoutSetupListener then scales the bitmaps once the frame has a size. ColorTouchListener picks
 * a wheel through the selection flags, and the wheel touch listeners turn it with
 * rotateSelectedWheel, then on release store matrixAngle in the angle fields and post a spinner
 * that snaps it with snapAngle. The matrices, angles, flags and ready are shared state that these
 * listeners read and write on the UI thread.
 */
package app.safecode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

public class SafeCodeDialog extends Dialog implements View.OnClickListener {

    public AppSettings themeSettings;
    public Context context;
    public SafeCodeListener resultListener;
    public LayoutSizer displayHelper;
    public Typeface typeface;
    public TextView titleView, forgotButton, hiddenLabel, cancelButton;

    public int themeColor;
    /**
     * Each angle holds matrixAngle's reading from that wheel's last release, in whole degrees from
     * -180 to 180, or 0 after a reset; none of them changes during a drag.
     */
    public int bigWheelAngle = 0;
    public int mediumWheelAngle = 0;
    public int smallWheelAngle = 0;
    public ImageView mainWheelView, smallWheelView, mediumWheelView, bigWheelView, wheelFrame, touchView, pointerView;
    public Bitmap wheelBitmap, overlayBitmap, bigWheelBitmap, mediumWheelBitmap, smallWheelBitmap, idleBitmap, activeBitmap;
    /**
     * ready is false while a spinner is running and gates zone selection in ColorTouchListener;
     * all three spinner classes share it.
     */
    public boolean redSelected = false, ready = true;
    /**
     * Each matrix accumulates every rotation of its wheel; reset() returns the wheel to its
     * starting position.
     */
    public Matrix bigWheelMatrix = new Matrix(),
            mediumWheelMatrix = new Matrix(),
            smallWheelMatrix = new Matrix();
    /**
     * At most one of the four selection flags is true at a time; ColorTouchListener sets them on
     * each press.
     */
    public boolean greenSelected = false;
    public boolean yellowSelected = false;
    public boolean blueSelected = false;
    public Animation textAnimation;

    /**
     * Reads the current font and text color from the AppSettings singleton; the views do not exist
     * yet, and they are styled only in refreshTheme.
     */
    public SafeCodeDialog(final Context context, Display display, SafeCodeListener resultListener) {
        super(context, 2131886281);
        this.context = context;
        this.resultListener = resultListener;
        displayHelper = LayoutSizer.getInstance();
        displayHelper.computeLayout(display);
        themeSettings = AppSettings.getInstance();
        typeface = themeSettings.selectedFont;
        themeColor = themeSettings.fontColor;
        themeSettings.getPaperStyle();
    }

    /**
     * Only asks the runtime for a collection; ColorTouchListener calls it after a successful
     * check.
     */
    public void collectGarbage() {
        System.gc();
    }

    /**
     * Re-reads the theme and applies it to whichever views exist, then puts the wheels back at
     * their starting angle and the pointer to idle. The null checks guard the styling only: the
     * resets below use the three wheel views and pointerView directly, so this must run after
     * onCreate.
     */
    public void refreshTheme() {
        typeface = themeSettings.selectedFont;
        themeColor = themeSettings.fontColor;
        themeSettings.getPaperStyle();
        if (titleView != null) {
            titleView.setTypeface(typeface);
            titleView.setTextColor(themeColor);
            titleView.setText(DiaryUtils.getLocalizedString(context, 2131820731));
        }
        if (cancelButton != null) {
            cancelButton.setTypeface(typeface);
            cancelButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(context, 2131230818, themeColor));
            cancelButton.setText(DiaryUtils.getLocalizedString(context, 2131820593));
        }
        if (smallWheelView != null) smallWheelView.setColorFilter(themeColor);
        if (mediumWheelView != null) mediumWheelView.setColorFilter(themeColor);
        if (bigWheelView != null) bigWheelView.setColorFilter(themeColor);
        if (mainWheelView != null) mainWheelView.setColorFilter(themeColor);
        if (wheelFrame != null) wheelFrame.setColorFilter(themeColor);
        if (touchView != null) touchView.setColorFilter(themeColor);
        if (pointerView != null) pointerView.setColorFilter(themeColor);
        if (forgotButton != null) {
            // Uses the flagged fromHtml on API 24 and up, where the single-argument form is
            // deprecated.
            forgotButton.setText(Build.VERSION.SDK_INT>=24 ? Html.fromHtml(DiaryUtils.getLocalizedString(context, 2131820654), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(DiaryUtils.getLocalizedString(context, 2131820654)));
            forgotButton.setTextColor(themeColor);
            forgotButton.setTypeface(typeface);
        }
        // Clearing the recorded angles together with the matrices keeps them consistent, so the
        // next check does not compare stale angles against wheels shown at zero.
        bigWheelAngle = 0;
        mediumWheelAngle = 0;
        smallWheelAngle = 0;
        mediumWheelMatrix.reset();
        mediumWheelView.setImageMatrix(mediumWheelMatrix);
        smallWheelMatrix.reset();
        smallWheelView.setImageMatrix(smallWheelMatrix);
        bigWheelMatrix.reset();
        bigWheelView.setImageMatrix(bigWheelMatrix);
        Log.e("SAFE CODE", "SET FONT CALLED!");
        pointerView.setImageBitmap(idleBitmap);
    }

    /**
     * Animates the small wheel by one step per pass of the UI message queue, re-posting itself
     * until remainingAngle reaches zero. Each pass turns stepSize degrees but lowers
     * remainingAngle by only 1, so the total turn is stepSize times the start value: mode 1 snaps
     * in 1-degree steps and keeps the final matrix, while mode 0 turns two degrees per step and
     * then resets the matrix to identity.
     */
    class SmallWheelSpinner implements Runnable {
        public float remainingAngle;
        public int stepSize;
        public int mode;

        public SmallWheelSpinner(float remainingAngle, int mode) {
            this.remainingAngle = remainingAngle;
            this.mode = mode;
            stepSize = (mode == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            // Set on every pass, the last one included, so it becomes true only once the remainder
            // is used up; a start of 3 in mode 1 runs four passes, three 1-degree turns and one
            // that sets ready.
            ready = false;
            if (Math.abs(remainingAngle) > 0) {
                if (remainingAngle > 0) {
                    rotateSmallWheel(stepSize);
                } else {
                    rotateSmallWheel(-stepSize);
                }
                // Moves the remainder one unit toward zero; the callers pass whole numbers, so it
                // lands exactly on 0 and ends the loop.
                remainingAngle = (remainingAngle > 0) ? remainingAngle - 1 :
                        remainingAngle + 1;
                smallWheelView.post(this);
            } else {
                ready = true;
                if (mode == 0) {
                    // Mode 0 ends at identity however much rounding the many small rotations have
                    // added.
                    smallWheelMatrix.reset();
                    smallWheelView.setImageMatrix(smallWheelMatrix);
                }
            }
        }
    }

    /**
     * Same stepping as SmallWheelSpinner, applied to the medium wheel's matrix and view.
     */
    class MediumWheelSpinner implements Runnable {

        public float remainingAngle;
        public int stepSize;
        public int mode;

        public MediumWheelSpinner(float remainingAngle, int mode) {
            this.remainingAngle = remainingAngle;
            this.mode = mode;
            stepSize = (mode == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            ready = false;
            if (Math.abs(remainingAngle) > 0) {
                if (remainingAngle > 0) {
                    rotateMediumWheel(stepSize);
                } else {
                    rotateMediumWheel(-stepSize);
                }
                remainingAngle = (remainingAngle > 0) ? remainingAngle - 1 :
                        remainingAngle + 1;
                mediumWheelView.post(this);
            } else {
                ready = true;
                if (mode == 0) {
                    mediumWheelMatrix.reset();
                    mediumWheelView.setImageMatrix(mediumWheelMatrix);
                }
            }
        }
    }

    /**
     * Same stepping as SmallWheelSpinner, applied to the big wheel's matrix and view.
     */
    class BigWheelSpinner implements Runnable {

        public float remainingAngle;
        public int stepSize;
        public int mode;

        public BigWheelSpinner(float remainingAngle, int mode) {
            this.remainingAngle = remainingAngle;
            this.mode = mode;
            stepSize = (mode == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            ready = false;
            if (Math.abs(remainingAngle) > 0) {
                if (remainingAngle > 0) {
                    rotateBigWheel(stepSize);
                } else {
                    rotateBigWheel(-stepSize);
                }
                remainingAngle = (remainingAngle > 0) ? remainingAngle - 1 :
                        remainingAngle + 1;
                bigWheelView.post(this);
            } else {
                ready = true;
                if (mode == 0) {
                    bigWheelMatrix.reset();
                    bigWheelView.setImageMatrix(bigWheelMatrix);
                }
            }
        }
    }

    /**
     * Converts a touch point to a direction in degrees from 0 up to 360, counted counterclockwise
     * from the right of the wheelBitmap center; y is flipped because screen y grows downward. asin
     * gives -90 to 90, and the quadrant adds 180 or 360 to cover the full circle: straight above
     * the center gives 90, straight left 180, down-right at 45 degrees 360 - 45 = 315. A touch
     * exactly at the center divides 0 by 0 and returns NaN.
     */
    public double angleAt(double xPos, double yPos) {
        double centerX = xPos - wheelBitmap.getWidth()/2.0;
        double centerY = wheelBitmap.getHeight() - yPos - wheelBitmap.getHeight()/2.0;
        int quadrant;
        double angle = 0;
        if (centerX >= 0) {
            if (centerY >= 0) {
                quadrant = 1;
            } else {
                quadrant = 4;
            }
        } else {
            if (centerY >= 0) {
                quadrant = 2;
            } else {
                quadrant = 3;
            }
        }
        switch (quadrant) {
            case 1:
                //I. kvadrant
                angle = Math.asin(centerY / Math.hypot(centerX, centerY)) * 180D / Math.PI;
                break;
            case 2:
                //II. Kvadrant
                angle = 180D - Math.asin(centerY / Math.hypot(centerX, centerY)) * 180D / Math.PI;
                break;
            case 3:
                //III. kvadrant
                angle = 180D + (-1) * Math.asin(centerY / Math.hypot(centerX, centerY)) * 180D / Math.PI;
                break;
            case 4:
                //IV. kvadrant
                angle = 360D + Math.asin(centerY / Math.hypot(centerX, centerY)) * 180D / Math.PI;
                break;
        }
        return angle;
    }

    /**
     * Rounds to the nearest of ten 36-degree stops, keeping the sign: the magnitude becomes 0, 36,
     * 72, 108, 144 or 180, each band starting halfway between stops, so 17 gives 0, -100 gives
     * -108 and 170 gives 180. Magnitudes above 180 also give 0, a range matrixAngle never
     * produces.
     */
    public int snapAngle(int angle) {
        int newAngle = 0;
        int quadrant;
        // Zero takes the negative branch, which still yields 0.
        if (angle > 0) {
            quadrant = 1;
        } else {
            quadrant = -1;
        }
        angle = Math.abs(angle);
        if (angle >= 18 && angle < 54) {
            newAngle = 36;
        } else {
            if (angle >= 54 && angle < 90) {
                newAngle = 72;
            } else {
                if (angle >= 90 && angle < 126) {
                    newAngle = 108;
                } else {
                    if (angle >= 126 && angle < 162) {
                        newAngle = 144;
                    } else {
                        if (angle >= 162 && angle <= 180) {
                            newAngle = 180;
                        }
                    }
                }
            }
        }
        return newAngle * quadrant;
    }

    /**
     * Reads the rotation back from the matrix's first row: values[0] holds the cosine and
     * values[1] the negated sine of the net postRotate angle, so atan2 returns that angle negated,
     * rounded to whole degrees in -180 to 180. After postRotate(30) it returns -30; after a net
     * 200 it returns 160. The pivot's translation sits in other entries and does not change it.
     */
    public int matrixAngle(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return (int) Math.round(Math.atan2(values[1], values[0]) * (180 / Math.PI));
    }

    /**
     * The pivot is the wheelBitmap center; integer division drops half a pixel for odd sizes.
     */
    public void rotateBigWheel(float angle) {
        bigWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
        bigWheelView.setImageMatrix(bigWheelMatrix);
    }

    public void rotateMediumWheel(float angle) {
        mediumWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
        mediumWheelView.setImageMatrix(mediumWheelMatrix);
    }

    public void rotateSmallWheel(float angle) {
        smallWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
        smallWheelView.setImageMatrix(smallWheelMatrix);
    }

    /**
     * Turns whichever wheel is selected; when neither blue nor green is set, including when no
     * flag is set, the big wheel turns.
     */
    public void rotateSelectedWheel(float angle) {
        if (blueSelected) {
            smallWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
            smallWheelView.setImageMatrix(smallWheelMatrix);
        } else if (greenSelected) {
            mediumWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
            mediumWheelView.setImageMatrix(mediumWheelMatrix);
        } else {
            bigWheelMatrix.postRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
            bigWheelView.setImageMatrix(bigWheelMatrix);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel reports failure with isForgot off. The other button shows a toast when
        // getNetworkType returns 0. Otherwise it reports with isForgot on, but only if
        // resetPinAndSend returns a non-empty string.
        switch (v.getId()) {
            // These ids are the ones cancelButton and forgotButton are looked up by in onCreate.
            case 2131361900:
                resultListener.onResult(false, false);
                break;
            case 2131362016:
                if (DiaryUtils.getNetworkType(context) == DiaryUtils.INTERNAL_CONNECTION)
                    Toast.makeText(context, DiaryUtils.getLocalizedString(context,
                            2131820675), Toast.LENGTH_SHORT).show();
                else {
                    if (!DiaryUtils.resetPinAndSend(context).equals("")) {
                        resultListener.onResult(false, true);
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558462);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Not cancelable, so the back key and outside touches do not close it.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView = findViewById(2131362238);
        cancelButton = findViewById(2131361900);
        cancelButton.setOnClickListener(this);
        hiddenLabel = findViewById(2131362239);
        hiddenLabel.setVisibility(View.GONE);
        forgotButton = findViewById(2131362016);
        forgotButton.setOnClickListener(this);
        textAnimation = AnimationUtils.loadAnimation(context, R.anim.text_shake_animation);
        textAnimation.setAnimationListener(new HintAnimationListener(this));

        // The wheel images are decoded at resource size; LayoutSetupListener replaces them with
        // copies scaled to the frame once it has been measured.
        wheelBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230980);
        overlayBitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("wheel_overlay", "drawable", context.getPackageName()));
        smallWheelBitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("wheel_small", "drawable", context.getPackageName()));
        mediumWheelBitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("wheel_medium", "drawable", context.getPackageName()));
        bigWheelBitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("wheel_big", "drawable", context.getPackageName()));
        idleBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230978);
        activeBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230979);
        mainWheelView = findViewById(2131362042);
        smallWheelView = findViewById(2131362043);
        mediumWheelView = findViewById(2131362041);
        bigWheelView = findViewById(2131362038);
        // Same id as mainWheelView, so both fields refer to one view.
        wheelFrame = findViewById(2131362042);
        touchView = findViewById(2131362040);
        pointerView = findViewById(2131362039);

        // Registered here because the frame has no size until its first layout pass.
        wheelFrame.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutSetupListener(this));
        // touchView gets the color zone hit test; each wheel view gets the listener that turns it
        // while its color flag is set.
        touchView.setOnTouchListener(new ColorTouchListener(this));
        smallWheelView.setOnTouchListener(new SmallWheelTouchListener(this));
        mediumWheelView.setOnTouchListener(new MediumWheelTouchListener(this));
        bigWheelView.setOnTouchListener(new BigWheelTouchListener(this));
    }

    /**
     * isPassed is true only after all three wheels match. isForgot is true only after the reset
     * request sent from the second button.
     */
    public interface SafeCodeListener {
        void onResult(boolean isPassed, boolean isForgot);
    }
}
