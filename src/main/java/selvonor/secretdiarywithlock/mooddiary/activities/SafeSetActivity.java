/*
 * Lets the user set a three-wheel safe-code combination, and guards the screen with the app's lock
 * dialog. Touch and layout listeners are handed this activity, while the rotate methods turn each
 * wheel image by post-rotating its own Matrix about the centre of wheelBitmap. On the confirm
 * click, the three wheel angles are snapped to 36-degree notches and saved, with KEY_PASSWORD_TYPE
 * set to 3, in preferences named after the package; then the screen closes. Whenever the app
 * returns to the foreground, onAppForeground shows the dialog matching the stored type, and
 * onResult dismisses it. The animator runnables step one wheel per posted message and hold
 * interactive false until they finish.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.LogMessage;

import app.diary.DiaryUtils;

import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import listeners.BigWheelTouchListener;
import listeners.KnobTouchListener;
import listeners.MediumWheelTouchListener;
import listeners.SmallWheelTouchListener;
import listeners.WheelLayoutListener;

import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

/**
 * One instance serves as the click handler for the confirm button, as the application's foreground
 * listener (registered in onResume) and as the result listener for the lock dialogs it creates.
 */
public class SafeSetActivity extends Activity implements View.OnClickListener,MyForegroundListenerApplication.AppStateListener ,SafeCodeDialog.SafeCodeListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener{

    /**
     * Wheel angles in degrees, read in this class only by onClick; magnitudes under 18 or over 180
     * snap to 0 there, so only values within -180..180 can give a non-zero notch.
     */
    public int bigWheelAngle= 0;
    public int mediumWheelAngle= 0;
    public int smallWheelAngle= 0;

    /**
     * Reference bitmap whose width and height set the pivot for every wheel rotation and the frame
     * that computeAngle measures against.
     */
    public Bitmap wheelBitmap;
    public Bitmap dialBitmap;

    public boolean bigWheelActive = false;

    /**
     * Cleared while an animator runs and just before confirm closes the screen; set back to true
     * only when an animator's count reaches zero.
     */
    public boolean interactive = true;
    public ImageView wheelOverlayView;
    public ImageView smallWheelView;
    public ImageView mediumWheelView;
    public ImageView bigWheelView;
    public ImageView hiddenImageView;

    public ImageView knobView;


    public Bitmap pointerBitmap;
    public Bitmap wheelOverlayBitmap;
    public Bitmap smallWheelBitmap;
    public Bitmap mediumWheelBitmap;
    public Bitmap bigWheelBitmap;


    public LayoutSizer screenHelper;
    public AppSettings themeSettings;
    public Typeface typeface;
    public int themeColor;

    /**
     * Each matrix accumulates every postRotate applied to its wheel; a mode-0 animator resets it
     * to identity when done.
     */
    public Matrix bigWheelMatrix=new Matrix();
    public Matrix mediumWheelMatrix = new Matrix();
    public Matrix smallWheelMatrix = new Matrix();

    public boolean mediumWheelActive = false;
    public boolean centerHeld = false;
    /**
     * When true, the next onAppForeground only clears it and shows no dialog; this class itself
     * only ever sets it to false.
     */
    public boolean skipPasswordPrompt;
    public Display display;

    public boolean smallWheelActive=false;

    public TextView headerText, confirmButton;
    public PinLockDialog pinDialog;
    public PatternLockDialog patternDialog;
    public SafeCodeDialog safeCodeDialog;

    public TextView hintText;


    /**
     * Dialogs are built lazily on first need and then reused, and each is shown only if it is not
     * already showing, so repeated foreground events do not stack dialogs.
     */
    @Override
    public void onAppForeground()
    {

        if( skipPasswordPrompt == true  )
        {
            skipPasswordPrompt = false;
            return;
        }

        // Last Password Type
        int passwordType =  LogMessage.readIntPref(this,MODE_PRIVATE,"KEY_PASSWORD_TYPE",0);
        // The stored type selects the dialog: 1 PIN, 2 pattern, 3 safe code; 0 or any other value
        // shows nothing.
        if( passwordType == 1 )
        {
            // display is the one captured in onCreate, which always runs before onResume registers
            // this listener.
            if(pinDialog == null ) pinDialog = new PinLockDialog(this,display,this);
            if(pinDialog.isShowing() == false ) {
                pinDialog.show();
                pinDialog.refreshTexts();
            }
        }
        else if(passwordType == 2) {
            if(patternDialog == null )  patternDialog = new PatternLockDialog(this,display,this);
            if(patternDialog.isShowing() == false ) {
                patternDialog.show();
                patternDialog.refreshTexts();
            }
        }
        else if(passwordType == 3) {
            if(safeCodeDialog == null)   safeCodeDialog = new SafeCodeDialog(this,display,this);
            if(safeCodeDialog.isShowing() == false ) {
                safeCodeDialog.show();
                safeCodeDialog.refreshTheme();
            }
        }

    }


    @Override
    public void onBackPressed() {

        // finish is requested before the default back handling, which for a plain Activity also
        // finishes.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is inflated into a
        // window without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2131558436);


        screenHelper = LayoutSizer.getInstance();
        // Kept in a field because onAppForeground passes it to every lock dialog it creates.
        display = getWindowManager().getDefaultDisplay();
        screenHelper.computeLayout(display);


        themeSettings = AppSettings.getInstance();
        themeSettings.load(this);


        // Same reads as in applyTheme, which runs again at the end of onCreate and in every
        // onResume.
        typeface = themeSettings.selectedFont;
        themeSettings.getPaperStyle();
        themeColor = themeSettings.fontColor;

        skipPasswordPrompt = false;

        hintText = (TextView) findViewById(2131361900);
        hintText.setVisibility(View.GONE);

        confirmButton = (TextView) findViewById(2131362239);
        confirmButton.setOnClickListener(this);

        headerText = (TextView) findViewById(2131362340);

        // Not assigned to any view here; only its width and height are read, by computeAngle and
        // the rotate methods.
        wheelBitmap = BitmapFactory.decodeResource(getResources(), 2131230980);

        String wheelIdentifier = "wheel_overlay";

        // look up the drawable id by its name
        int wheelResourceID = getResources().getIdentifier(wheelIdentifier, "drawable", getPackageName());
        wheelOverlayBitmap = BitmapFactory.decodeResource(getResources(), wheelResourceID);
        wheelIdentifier = "wheel_small";

        // look up the drawable id by its name
        wheelResourceID = getResources().getIdentifier(wheelIdentifier, "drawable", getPackageName());
        smallWheelBitmap = BitmapFactory.decodeResource(getResources(), wheelResourceID);

        wheelIdentifier = "wheel_medium";

        // look up the drawable id by its name
        wheelResourceID = getResources().getIdentifier(wheelIdentifier, "drawable", getPackageName());
        mediumWheelBitmap = BitmapFactory.decodeResource(getResources(),wheelResourceID);
        wheelIdentifier = "wheel_big";

        // look up the drawable id by its name
        wheelResourceID = getResources().getIdentifier(wheelIdentifier, "drawable", getPackageName());
        bigWheelBitmap = BitmapFactory.decodeResource(getResources(), wheelResourceID);

        dialBitmap = BitmapFactory.decodeResource(getResources(), 2131230978);
        pointerBitmap = BitmapFactory.decodeResource(getResources(), 2131230979);

        smallWheelView = (ImageView) findViewById(2131362043);
        mediumWheelView = (ImageView) findViewById(2131362041);
        bigWheelView = (ImageView) findViewById(2131362038);
        wheelOverlayView = (ImageView) findViewById(2131362042);

        knobView = (ImageView) findViewById(2131362040);
        hiddenImageView = (ImageView) findViewById(2131362039);
        hiddenImageView.setVisibility(View.GONE);

        wheelOverlayView.setImageBitmap(wheelOverlayBitmap);
        wheelOverlayView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new WheelLayoutListener(this));
        knobView.setOnTouchListener(new KnobTouchListener(this));

        smallWheelView.setOnTouchListener(new SmallWheelTouchListener(this));
        mediumWheelView.setOnTouchListener(new MediumWheelTouchListener(this));
        bigWheelView.setOnTouchListener(new BigWheelTouchListener(this));

        // Runs last so that every view it styles has already been looked up.
        applyTheme();

    }

    /**
     * Re-reads font and colour from the AppSettings singleton on every call, so calling it from
     * onResume picks up whatever the singleton holds at that moment; the null checks let it run
     * even if a view was not found.
     */
    public final void applyTheme() {

        typeface = themeSettings.selectedFont;
        themeSettings.getPaperStyle();
        themeColor = themeSettings.fontColor;

        if( headerText != null ) {

            headerText.setTypeface(typeface);
            headerText.setTextColor(themeColor);
            LogMessage.setTextFromResource(this, 2131820597, headerText);
        }

        if( confirmButton != null ) {

            confirmButton.setTypeface(typeface);
            confirmButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, 2131230818, themeColor));
            LogMessage.setTextFromResource(this, 2131820683, confirmButton);

        }
        // The theme colour is applied as a colour filter to all six image views, so the drawables
        // are recoloured rather than replaced.
        if( smallWheelView != null )
            smallWheelView.setColorFilter(themeColor);
        if( mediumWheelView != null )
            mediumWheelView.setColorFilter(themeColor);
        if( bigWheelView != null )
            bigWheelView.setColorFilter(themeColor);
        if( wheelOverlayView != null )
            wheelOverlayView.setColorFilter(themeColor);
        if( knobView != null )
            knobView.setColorFilter(themeColor);
        if( hiddenImageView != null )
            hiddenImageView.setColorFilter(themeColor);


    }

    // Angle in degrees (0-360) of the touch point around the center of the wheel bitmap
    public double computeAngle(double x, double y) {

        // Screen y grows downward, so y is flipped before centring, and angles then run
        // counter-clockwise from the positive x axis. With a 200x200 bitmap, (200,100) gives 0,
        // (100,0) gives 90, (0,100) gives 180 and (100,200) gives 270.
        Double xPos = x - (wheelBitmap.getWidth() / 2d);
        Double yPos = (wheelBitmap.getHeight() - y) - (wheelBitmap.getHeight() / 2d);
        // At the exact centre hyp is 0, so yPos/hyp is NaN and the method returns NaN.
        double hyp = Math.hypot(xPos, yPos);

        int reference = 0;


        if (xPos >= 0) {
            if (yPos >= 0) {
                reference = 1;
            } else {
                reference = 4;
            }

        } else {

            if (yPos >= 0) {
                reference = 2;
            } else {
                reference = 3;
            }
        }

        double angle = 0;
        // asin only covers -90..90, so the quadrant picks the correction: the left half uses 180
        // minus it (90..270), and the lower right adds 360 (270..360).
        switch (reference) {
            case 1:
                angle = Math.asin(yPos / hyp) * 180 / Math.PI;
                break;
            case 2:
            case 3:
                angle = 180 - (Math.asin(yPos / hyp) * 180 / Math.PI);
                break;
            case 4:
                angle = 360 + Math.asin(yPos / hyp) * 180 / Math.PI;
                break;
        }

        return angle;
    }


    /**
     * Snaps an angle to the nearest notch (a multiple of 36 degrees up to 180).
     * Returns 0 when no notch is reached; the sign of the result follows the given angle.
     */
    public int snapAngle(int  angle) {
        // pos = 1, neg = -1
        int moveReference = angle > 0 ? 1 : -1;
        int distanceFromNotch = Math.abs(angle);


        int distTraveled = 0;

        // Each notch owns a band of 18 degrees either side, lower bound inclusive: 17 gives 0, 18
        // and 40 give 36, -100 gives -108, 162 to 180 give 180, and 181 or more gives 0.
        if( distanceFromNotch >= 18 && distanceFromNotch < 54 )
            distTraveled = 36;
        else if( distanceFromNotch >= 54 && distanceFromNotch < 90 )
            distTraveled = 72;
        else if( distanceFromNotch >= 90 && distanceFromNotch < 126 )
            distTraveled = 108;
        else if( distanceFromNotch >= 126 && distanceFromNotch < 162 )
            distTraveled = 144;
        else if( distanceFromNotch >= 162 && distanceFromNotch <= 180 )
            distTraveled = 180;

        return distTraveled * moveReference;
    }

    /**
     * For a pure rotation by t, entry 0 holds cos t and entry 1 holds -sin t, so the result is the
     * negated rotation rounded to whole degrees: after postRotate(30) it returns -30. The range is
     * -180..180.
     */
    public int getRotationAngle(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        double radians = Math.atan2(values[1], values[0]);
        return (int) Math.round(radians * (180 / Math.PI));
    }

    public void rotateBigWheel(float degree) {

        // The pivot is the centre of wheelBitmap, halved with integer division and shared by all
        // three wheels; rotations accumulate on the matrix rather than replacing it.
        bigWheelMatrix.postRotate(degree, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight()/2);
        bigWheelView.setImageMatrix(bigWheelMatrix);
    }

    @Override
    public void onResult(boolean isPassed, boolean isForgot)
    {

        // On a failed check the dialog stays open. On success, or a reset, only the first showing
        // dialog, in pin, pattern, safe-code order, is dismissed; after a reset the new PIN is asked.
        if( isPassed == false && isForgot == false ) return;
        if( pinDialog != null && pinDialog.isShowing() == true )
            pinDialog.dismiss();
        else if( patternDialog != null && patternDialog.isShowing() == true )
            patternDialog.dismiss();
        else if( safeCodeDialog != null && safeCodeDialog.isShowing() == true )
            safeCodeDialog.dismiss();
        if( isForgot == true ) onAppForeground();
    }

    public void rotateMediumWheel(float degree) {
        mediumWheelMatrix.postRotate(degree, wheelBitmap.getWidth()/2, wheelBitmap.getHeight()/2);
        mediumWheelView.setImageMatrix(mediumWheelMatrix);
    }

    public void rotateSmallWheel(float degree) {

        smallWheelMatrix.postRotate(degree, wheelBitmap.getWidth()/2, wheelBitmap.getHeight()/2);
        smallWheelView.setImageMatrix(smallWheelMatrix);
    }

    /**
     * Small wins over medium when both flags are set, and the big wheel turns whenever neither is
     * set, whatever bigWheelActive holds.
     */
    public void rotateActiveWheel(float degree) {

        if(smallWheelActive) {
            smallWheelMatrix.postRotate(degree, wheelBitmap.getWidth()/2, wheelBitmap.getHeight()/2);
            smallWheelView.setImageMatrix(smallWheelMatrix);
        } else if(mediumWheelActive) {
            mediumWheelMatrix.postRotate(degree, wheelBitmap.getWidth()/2, wheelBitmap.getHeight()/2);
            mediumWheelView.setImageMatrix(mediumWheelMatrix);
        } else {
            bigWheelMatrix.postRotate(degree, wheelBitmap.getWidth()/2, wheelBitmap.getHeight()/2);
            bigWheelView.setImageMatrix(bigWheelMatrix);
        }
    }

    /**
     * Only the confirm button is handled; any other view id does nothing.
     */
    @Override
    public void onClick(View v) {

        if( v.getId() == 2131362239 )
        {

            // Example: a small wheel at -100 degrees is saved as -108, and one at 175 as 180.
            int storedAngle = this.snapAngle(this.smallWheelAngle);

            // 180 and -180 are the same wheel position, so both are saved as 180 to give that
            // position a single stored value.
            if( storedAngle == 180 || storedAngle == - 180 ) storedAngle = 180;

            // small wheel
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().
                    putInt("KEY_PASSWORD_SAFE_SMALL_WHEEL", storedAngle).apply();
            //medium wheel
            storedAngle = this.snapAngle( this.mediumWheelAngle);

            if( storedAngle == 180 || storedAngle == - 180 ) storedAngle = 180;

            // Each key is written through its own editor and apply call, so the four writes are
            // not one atomic edit.
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().
                    putInt("KEY_PASSWORD_SAFE_MEDIUM_WHEEL", storedAngle).apply();


            //big wheel
            storedAngle =this.snapAngle( this.bigWheelAngle);
            if( storedAngle == 180 || storedAngle == - 180 ) storedAngle = 180;


            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().
                    putInt("KEY_PASSWORD_SAFE_BIG_WHEEL", storedAngle).apply();

            // Type 3 is the value that onAppForeground maps to the safe-code dialog, so the next
            // foreground event shows that dialog.
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("KEY_PASSWORD_TYPE", 3).apply();

            Toast.makeText(this, DiaryUtils.getLocalizedString(getApplicationContext(),2131820732),Toast.LENGTH_SHORT).show();

            // interactive is cleared before the screen closes through onBackPressed, which calls
            // finish and then the default back handling.
            interactive = false;
            onBackPressed();
        }
    }

    /**
     * Bitmaps are recycled and nulled after super.onDestroy; the null checks skip any that are
     * already gone.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if( this.wheelOverlayBitmap != null ) {
            this.wheelOverlayBitmap.recycle();
            this.wheelOverlayBitmap = null;
        }

        if( this.smallWheelBitmap != null ) {
            this.smallWheelBitmap.recycle();
            this.smallWheelBitmap = null;
        }

        if( this.mediumWheelBitmap != null ) {
            this.mediumWheelBitmap.recycle();
            this.mediumWheelBitmap = null;
        }

        if( this.bigWheelBitmap != null ) {
            this.bigWheelBitmap.recycle();
            this.bigWheelBitmap = null;
        }
        if( this.wheelBitmap != null ) {
            this.wheelBitmap.recycle();
            this.wheelBitmap = null;
        }
        if( this.pointerBitmap != null ) {
            this.pointerBitmap.recycle();
            this.pointerBitmap = null;
        }
        if( this.dialBitmap != null ) {
            this.dialBitmap.recycle();
            this.dialBitmap = null;
        }


        // Each dialog is dismissed inside its own try, so an exception from one is printed and the
        // others are still dismissed and cleared.
        try {
            // PIN dialog
            if( pinDialog != null ) {
                if (pinDialog.isShowing() == true)  pinDialog.dismiss();
                pinDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if( patternDialog != null ) {
                if (patternDialog.isShowing() == true)  patternDialog.dismiss();
                patternDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wheel
        try {
            if( safeCodeDialog != null ) {
                if (safeCodeDialog.isShowing() == true)  safeCodeDialog.dismiss();
                safeCodeDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    /**
     * Registers this activity as the application's listener on each resume, so foreground
     * callbacks reach onAppForeground; applyTheme then restyles the views.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((MyForegroundListenerApplication) getApplication()).setListener(this);
        applyTheme();
    }

    /**
     * Runs one step per message posted to the wheel's view: each step turns the small wheel by
     * stepSize degrees and lowers remainingRotation by one. Mode 0 uses steps of 2, so degrees 36
     * gives 36 steps totalling 72 degrees, then resets the matrix and shows the unrotated image.
     * Any other mode uses steps of 1, so 36 turns the wheel 36 degrees and keeps the matrix.
     */
    public class SmallWheelAnimator implements Runnable {

        public int mode;
        public float remainingRotation;
        public int stepSize;

        public SmallWheelAnimator(float degrees, int mode) {

            this.remainingRotation = degrees;
            this.mode = mode;
            this.stepSize = mode == 0 ? 2 : 1;
        }

        @Override
        public void run() {

            // interactive is cleared on every step and set back only when the count reaches zero.
            interactive = false;
            if (Math.abs(remainingRotation) > 0) {

                int rotIncrement = remainingRotation > 0
                        ? stepSize : -stepSize;
                rotateSmallWheel(rotIncrement);
                remainingRotation = remainingRotation > 0 ?
                        remainingRotation-1 : remainingRotation+1;
                // Re-posting itself instead of looping lets the view redraw between steps.
                smallWheelView.post(this);
            } else {
                interactive = true;
                if (mode == 0) {
                    smallWheelMatrix.reset();
                    smallWheelView.setImageMatrix(smallWheelMatrix);
                }
            }
        }
    }

    /**
     * Same stepping as SmallWheelAnimator, applied to the medium wheel and its matrix through
     * rotateMediumWheel.
     */
    public class MediumWheelAnimator implements Runnable {

        public int mode;
        public float remainingRotation;
        public int stepSize;

        public MediumWheelAnimator(float degrees, int mode) {

            this.remainingRotation = degrees;
            this.mode = mode;
            this.stepSize = mode == 0 ? 2 : 1;

        }

        @Override
        public void run() {

            interactive = false;

            if (Math.abs(remainingRotation) > 0) {

                int rotIncrement = remainingRotation > 0
                        ? stepSize : -stepSize;

                rotateMediumWheel(rotIncrement);

                remainingRotation = remainingRotation > 0 ?
                        remainingRotation-1 : remainingRotation+1;

                mediumWheelView.post(this);

            } else {

                interactive = true;
                if (mode == 0) {
                    mediumWheelMatrix.reset();
                    mediumWheelView.setImageMatrix(mediumWheelMatrix);
                }
            }
        }
    }

    /**
     * Same stepping for the big wheel; none of the animators update the wheel angle fields that
     * onClick saves.
     */
    public class BigWheelAnimator implements Runnable {

        public int mode;
        public float remainingRotation;
        public int stepSize;

        public BigWheelAnimator(float degrees, int mode) {

            this.remainingRotation = degrees;
            this.mode = mode;
            this.stepSize = mode == 0 ? 2 : 1;

        }

        @Override
        public void run() {

            interactive = false;

            if (Math.abs(remainingRotation) > 0) {

                int rotIncrement = remainingRotation > 0
                        ? stepSize : -stepSize;
                rotateBigWheel(rotIncrement);

                remainingRotation = remainingRotation > 0
                        ? remainingRotation-1 : remainingRotation+1;

                bigWheelView.post(this);

            } else {

                interactive = true;
                // Mode 0 ends with an identity matrix, discarding every rotation the big wheel had
                // accumulated, including those from rotateBigWheel and rotateActiveWheel.
                if (mode == 0) {

                    bigWheelMatrix.reset();
                    bigWheelView.setImageMatrix(bigWheelMatrix);
                }
            }
        }
    }


}
