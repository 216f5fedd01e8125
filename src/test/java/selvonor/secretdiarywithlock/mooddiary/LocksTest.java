/*
 * Exercises the app's locks under Robolectric with native graphics: the lock-choice dialog, the
 * PIN, pattern and safe-wheel set screens, the lock dialog shown when the app returns to the
 * foreground, and the forgotten-code mail. Each test seeds the lock type and code in the package's
 * shared preferences, then drives a screen with clicks or synthetic touch events. It then checks
 * the stored keys, toasts and dialog visibility. setUp resets the static settings and foreground
 * tracker so each test starts like a fresh process. The helpers turn digits, dot numbers and ring
 * angles into clicks and pixel coordinates.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.diary.ui.AppForegroundListener;
import app.diary.ui.AppSettings;
import app.diary.ui.ForegroundTracker;
import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.RecoveryOptionsDialog;
import app.safecode.SafeCodeDialog;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.PatternSetActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.PinSetActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.SafeSetActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.pattern.MyPatternLayout;

/** Locks: the lock choice, the three set-lock screens, the lock on return and the forgotten code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the hit map's colours and the wheels' matrices are read for real
public class LocksTest {

    /**
     * These exact colours are compared with the middle pixel of the PIN dot art, so any change to
     * that art's colours breaks the dot checks.
     */
    private static final int EMPTY = Color.rgb(189, 189, 189), FILLED = Color.rgb(63, 81, 181);

    /**
     * The running application, cast to the app's own class so the foreground tracker can be
     * checked against it.
     */
    private MyForegroundListenerApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (MyForegroundListenerApplication) RuntimeEnvironment.getApplication();
        // The preferences file named after the package; every test seeds and checks the lock keys
        // in this one file.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        AppSettings.instance = null;
        Locale.setDefault(Locale.ENGLISH);
        // The tracker is a static singleton: one left by an earlier test's application is replaced, as
        // a new process would install it on its one application.
        ForegroundTracker tracker = ForegroundTracker.instance;
        // When the first listener belongs to an application from an earlier test, calling onCreate
        // again installs a tracker on the current one.
        if (tracker == null || ((AppForegroundListener) tracker.listeners.get(0)).application != app) {
            ForegroundTracker.instance = null;
            app.onCreate();
        }
    }

    // ---- the lock choice

    @Test
    public void lockChoiceOpensEachSetScreenOrChoosesNoLock() {
        // Type 2 is stored first, so Continue's write of 0 can be seen.
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 2).commit();
        Activity host = Robolectric.buildActivity(PinSetActivity.class).setup().get();
        // The host is only a context for the dialog; the third argument is passed as null.
        RecoveryOptionsDialog dialog = new RecoveryOptionsDialog(host, host.getWindowManager().getDefaultDisplay(), null);
        dialog.show();
        int[] buttons = {R.id.btnPin, R.id.btnPattern, R.id.btnSafe};
        Class<?>[] screens = {PinSetActivity.class, PatternSetActivity.class, SafeSetActivity.class};
        // Each check pops the newest started intent, so every button is matched against the screen
        // it alone opened.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        dialog.findViewById(R.id.btnContinue).performClick();
        // Continue stores type 0 and clears the first-run flag. It also shows the no-lock toast
        // and closes the dialog.
        assertEquals(0, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        assertFalse(prefs.getBoolean("KEY_FIRST_TIME", true));
        assertEquals(app.getString(R.string.no_lock_chosen), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    // ---- PinSetActivity

    @Test
    public void pinTappedTwiceIsStoredAndADifferentOneResets() {
        PinSetActivity a = Robolectric.buildActivity(PinSetActivity.class).setup().get();
        // Four taps fill the first PIN and bring up the confirm row.
        tap(a, "1234");
        assertEquals(View.VISIBLE, a.confirmPinLayout.getVisibility());
        tap(a, "5678");
        assertEquals(app.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // -1 is the default passed to getInt, so it shows no lock type was written after the
        // mismatch.
        assertEquals(-1, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        // The dots stay filled after a mismatch until the reset task runs on the next looper pass.
        assertEquals(FILLED, centre(a.pinDot4));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // ResetPinTask clears the dots
        assertEquals(EMPTY, centre(a.pinDot4));
        // Once the dots are cleared, the same four digits entered again confirm the PIN: it is
        // stored with type 1 and the screen finishes.
        tap(a, "1234");
        assertEquals("1234", prefs.getString("KEY_PASSWORD_PIN", null));
        assertEquals(1, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void typedPinFieldsShowHideAndConfirmFollowTheSameRule() {
        PinSetActivity a = Robolectric.buildActivity(PinSetActivity.class).setup().get();
        // The first click removes the transformation so the PIN shows; the second restores
        // password masking on both fields.
        a.visibilityButton.performClick();
        assertNull(a.pinEditText.getTransformationMethod());
        a.visibilityButton.performClick();
        assertTrue(a.confirmEditText.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Three digits are refused for being too short before the two fields are compared.
        typeAndConfirm(a, "123", "123");
        assertEquals(app.getString(R.string.pin_needs_four_digits), ShadowToast.getTextOfLatestToast());
        // Four digits on each side that differ give the mismatch toast, and the screen stays open.
        typeAndConfirm(a, "4321", "4322");
        assertEquals(app.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        typeAndConfirm(a, "4321", "4321");
        assertEquals("4321", prefs.getString("KEY_PASSWORD_PIN", null));
        assertEquals(1, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        assertTrue(a.isFinishing());
    }

    // ---- PatternSetActivity

    @Test
    public void patternConfirmedByDrawingItAgainIsStoredAndAWrongOneShakesTheHint() {
        ActivityController<PatternSetActivity> c = Robolectric.buildActivity(PatternSetActivity.class).setup();
        PatternSetActivity a = c.get();
        // focus runs pending looper work before giving the window focus, so the dots have their
        // laid-out positions before they are drawn.
        focus(c.get().getWindow().getDecorView());
        // Dots 1, 2, 3, 6 become the string "1236" that is checked once the pattern is confirmed.
        draw(a.patternLayout, 1, 2, 3, 6);
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        a.nextButton.performClick();
        // A different second pattern sets fadeAnim on the response text and stores nothing.
        draw(a.patternLayout, 1, 4, 7, 8);
        assertSame(a.fadeAnim, a.responseText.getAnimation());
        assertEquals(-1, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        draw(a.patternLayout, 1, 2, 3, 6);
        assertEquals("1236", prefs.getString("KEY_PASSWORD_PATTERN", null));
        assertEquals(2, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void patternOfThreeDotsIsRefusedAndJumpsTakeTheDotsBetween() {
        ActivityController<PatternSetActivity> c = Robolectric.buildActivity(PatternSetActivity.class).setup();
        PatternSetActivity a = c.get();
        focus(a.getWindow().getDecorView());
        draw(a.patternLayout, 1, 2, 3);
        // Three dots are below the minimum: a toast, and the next button stays invisible.
        assertEquals("PLEASE CONNECT AL LEAST 4 DOTS", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.nextButton.getVisibility());
        draw(a.patternLayout, 1, 3, 9, 7); // straight jumps over 2, then 6, then 8
        // The drawn dots 1, 3, 9, 7 gain 2, 6 and 8 between them, giving 1, 2, 3, 6, 9, 8, 7.
        assertEquals("1236987", a.pattern);
    }

    // ---- SafeSetActivity

    @Test
    public void safeZonesPickTheWheelEachSnapsToItsStopAndSaveStoresTheCode() {
        SafeSetActivity a = Robolectric.buildActivity(SafeSetActivity.class).setup().get();
        // Pending main-looper work runs before the frame's width is read for the drag coordinates.
        ShadowLooper.idleMainLooper();
        ViewGroup frame = (ViewGroup) a.knobView.getParent();
        turn(frame, 0.35, 90, 40);    // blue ring: the small wheel, 50 degrees clockwise
        turn(frame, 0.60, 90, 160);   // green ring: the medium wheel, 70 degrees back
        turn(frame, 0.87, 200, 90);   // red ring: the big wheel, 110 degrees clockwise
        // Each wheel snaps to the nearest stop, a multiple of 36 degrees, with clockwise negative.
        // 50 clockwise gives -36, 70 back gives 72, and 110 clockwise gives -108.
        assertEquals(-36, a.getRotationAngle(a.smallWheelMatrix));
        assertEquals(72, a.getRotationAngle(a.mediumWheelMatrix));
        assertEquals(-108, a.getRotationAngle(a.bigWheelMatrix));
        // Confirm stores the three snapped angles as the safe code, together with type 3.
        a.findViewById(R.id.safe_set_confirm_button).performClick();
        assertEquals(-36, prefs.getInt("KEY_PASSWORD_SAFE_SMALL_WHEEL", 0));
        assertEquals(72, prefs.getInt("KEY_PASSWORD_SAFE_MEDIUM_WHEEL", 0));
        assertEquals(-108, prefs.getInt("KEY_PASSWORD_SAFE_BIG_WHEEL", 0));
        assertEquals(3, prefs.getInt("KEY_PASSWORD_TYPE", -1));
        assertEquals(app.getString(R.string.safe_code_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noWheelCanBePickedWhileOneStillSnaps() {
        SafeSetActivity a = Robolectric.buildActivity(SafeSetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup frame = (ViewGroup) a.knobView.getParent();
        turn(frame, 0.35, 90, 40, false); // released, the small wheel's snap has begun
        // Runs at most ten tasks and stops as soon as interactive turns false, so the small wheel
        // is mid-snap without the loop running unbounded.
        for (int i = 0; i < 10 && a.interactive; i++) ShadowLooper.runMainLooperOneTask();
        turn(frame, 0.60, 90, 160, false);
        // A drag on the green ring during that snap leaves the medium wheel at its start of 0.
        assertEquals(0, a.getRotationAngle(a.mediumWheelMatrix));
        ShadowLooper.idleMainLooper();
        // Letting the looper idle finishes the snap, and the small wheel comes to rest at its
        // stop.
        assertEquals(-36, a.getRotationAngle(a.smallWheelMatrix));
    }

    // ---- the lock on return

    @Test
    public void everySetScreenShowsTheSetLockOnReturnAndTheRightCodeClosesIt() {
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580").commit();
        ActivityController<PinSetActivity> pin = Robolectric.buildActivity(PinSetActivity.class).setup();
        // Nothing is shown on the first start; the lock appears only on a return.
        assertNull(ShadowDialog.getLatestDialog());
        leaveAndComeBack(pin);
        PinLockDialog pinDialog = (PinLockDialog) ShadowDialog.getLatestDialog();
        // A wrong PIN shakes the dots container and keeps the dialog open.
        enter(pinDialog, "1111");
        assertSame(pinDialog.shakeAnimation, pinDialog.dotsContainer.getAnimation());
        assertTrue(pinDialog.isShowing());
        enter(pinDialog, "2580");
        assertFalse(pinDialog.isShowing());

        prefs.edit().putInt("KEY_PASSWORD_TYPE", 2).putString("KEY_PASSWORD_PATTERN", "1478").commit();
        ActivityController<PatternSetActivity> pattern = Robolectric.buildActivity(PatternSetActivity.class).setup();
        leaveAndComeBack(pattern);
        PatternLockDialog patternDialog = (PatternLockDialog) ShadowDialog.getLatestDialog();
        focus(patternDialog.getWindow().getDecorView());
        // 1, 2, 3, 6 is not the stored 1478, so the title shakes and the dialog stays.
        draw(patternDialog.patternLayout, 1, 2, 3, 6);
        assertSame(patternDialog.shakeAnimation, patternDialog.titleText.getAnimation());
        assertTrue(patternDialog.isShowing());
        draw(patternDialog.patternLayout, 1, 4, 7, 8);
        assertFalse(patternDialog.isShowing());

        // The stored code is the small wheel at 180, the medium at 0 and the big at -36.
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 3).putInt("KEY_PASSWORD_SAFE_SMALL_WHEEL", 180)
                .putInt("KEY_PASSWORD_SAFE_MEDIUM_WHEEL", 0).putInt("KEY_PASSWORD_SAFE_BIG_WHEEL", -36).commit();
        ActivityController<SafeSetActivity> safe = Robolectric.buildActivity(SafeSetActivity.class).setup();
        leaveAndComeBack(safe);
        SafeCodeDialog safeDialog = (SafeCodeDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ViewGroup frame = (ViewGroup) safeDialog.touchView.getParent();
        turn(frame, 0.87, 90, 50);    // big wheel 40 clockwise: -36; the small one left at 0
        // A press at the centre checks the wheels; here only the big wheel matches, so the title
        // reads the wrong-code text.
        pressCentre(frame);
        assertEquals(app.getString(R.string.wrong_code), safeDialog.titleView.getText().toString());
        assertTrue(safeDialog.isShowing());
        ShadowLooper.idleMainLooper();
        turn(frame, 0.35, 90, 270);   // small wheel half a turn, which may read -180
        turn(frame, 0.87, 90, 50);
        pressCentre(frame);
        // Now the small wheel is at half a turn, the medium is untouched at 0 and the big is at
        // -36, so the code matches and the dialog closes.
        assertFalse(safeDialog.isShowing());
    }

    @Test
    public void mainScreenShowsTheSetLockOnReturnAndTheRightPinClosesIt() {
        // AsyncTask work runs at once on the calling thread, so its results are in place before
        // the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580")
                .putBoolean("KEY_FIRST_TIME", false).commit();
        // This is the StartActivity of the activities package, the main screen, not the launcher.
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        leaveAndComeBack(main);
        PinLockDialog dialog = (PinLockDialog) ShadowDialog.getLatestDialog();
        enter(dialog, "2580");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMainScreenAsksAtEachStartAndATurnKeepsThePrompt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580")
                .putBoolean("KEY_FIRST_TIME", false).commit();
        // The launcher is written in full because the imported StartActivity is the main screen's.
        ActivityController<selvonor.secretdiarywithlock.mooddiary.main.StartActivity> launcher =
                Robolectric.buildActivity(selvonor.secretdiarywithlock.mooddiary.main.StartActivity.class).setup();
        ActivityController<StartActivity> main = startFrom(launcher);
        // Coming from the launcher, the main screen asks for the PIN at once, without a
        // leave-and-return.
        PinLockDialog dialog = main.get().pinDialog;
        assertTrue(dialog.isShowing());

        // the device turns: orientation and screen size change (the window's own bounds are the system's)
        StartActivity before = main.get();
        // A copy of the current configuration with width and height swapped and the orientation
        // set to landscape.
        Configuration turned = new Configuration(before.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = before.getResources().getConfiguration().screenWidthDp;
        main.configurationChange(turned);
        // The same instance shows the activity handled the change itself instead of being
        // recreated, so the same dialog is still up.
        assertSame(before, main.get());
        assertTrue(dialog.isShowing());
        enter(dialog, "1111");
        assertTrue(dialog.isShowing());
        enter(dialog, "2580");
        assertFalse(dialog.isShowing());

        main.get().onBackPressed();
        // The main screen is closed and destroyed, then the launcher comes back; starting again
        // from it must ask for the PIN anew.
        main.pause().stop().destroy();
        launcher.restart().resume();
        assertTrue(startFrom(launcher).get().pinDialog.isShowing());
    }

    @Test
    public void aClosedLockChoiceStaysClosedAndOneLeftUpForASetScreenComesBack() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.edit().putBoolean("KEY_FIRST_TIME", false).commit();
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = main.get();
        a.findViewById(R.id.password_layout).performClick();
        ShadowLooper.idleMainLooper();
        a.recoveryDialog.findViewById(R.id.btnCancel).performClick();
        // A cancelled lock choice stays closed across a pause and resume.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(a.recoveryDialog.isShowing());

        a.findViewById(R.id.password_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Picking PIN leaves the choice open for the set screen, so on resume it is shown again.
        a.recoveryDialog.findViewById(R.id.btnPin).performClick();
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(a.recoveryDialog.isShowing());
    }

    @Test
    public void theRightCodeOnThePasswordRowShowsTheLockChoiceAloneNeverAboveTheReturnPrompt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580")
                .putBoolean("KEY_FIRST_TIME", false).commit();
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = main.get();
        enter(a.pinDialog, "2580"); // asked at start, as on a return
        a.findViewById(R.id.password_layout).performClick();
        // The password row opens a new PIN dialog; the right code there closes it and shows the
        // lock choice.
        PinLockDialog row = a.pinDialog;
        enter(row, "2580");
        ShadowLooper.idleMainLooper();
        assertFalse(row.isShowing());
        assertTrue(a.recoveryDialog.isShowing());

        leaveAndComeBack(main);
        // After a return the lock prompt is up and the lock choice is hidden; the right code does
        // not bring the choice back.
        PinLockDialog prompt = a.pinDialog;
        assertTrue(prompt.isShowing());
        assertFalse(a.recoveryDialog.isShowing());
        enter(prompt, "2580");
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        assertFalse(a.recoveryDialog.isShowing());
    }

    @Test
    public void aQuickSwitchBetweenScreensShowsNoLock() {
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).commit();
        ActivityController<PinSetActivity> c = Robolectric.buildActivity(PinSetActivity.class).setup();
        c.pause();
        // 300 ms away is too short for the tracker to count the app as gone, unlike the 600 ms
        // leaveAndComeBack waits, so no lock appears.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        c.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- the forgotten code

    @Test
    public void recoveryMailTextAsksForTheAddressAndStoresIt() {
        Activity host = Robolectric.buildActivity(PinSetActivity.class).setup().get();
        RecoveryOptionsDialog dialog = new RecoveryOptionsDialog(host, host.getWindowManager().getDefaultDisplay(), null);
        dialog.show();
        dialog.recoveryMailText.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(" owner@localhost ");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("owner@localhost", prefs.getString("KEY_RECOVERY_MAIL", null));
        assertTrue(dialog.recoveryMailText.getText().toString().contains("owner@localhost"));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the local SMTPS server's self-made certificate needs the JDK's TLS
    public void forgotLinkMailsANewPinThroughTheLocalSmtpServerAndThatPinOpens() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed so the mail server can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A local SMTPS server with one account, which the mail settings below use.
        GreenMail server = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTPS));
        server.setUser("diary@localhost", "diary", "secret");
        server.start();
        // The mail settings are set as system properties before any send.
        System.setProperty("diary.mail.host", "localhost");
        System.setProperty("mail.smtps.port", String.valueOf(port));
        System.setProperty("mail.smtps.ssl.trust", "*");
        System.setProperty("mail.smtps.user", "diary");
        System.setProperty("diary.mail.password", "secret");
        System.setProperty("mail.from", "diary@localhost");
        // The recovery mail is sent inline, so the server has it by the time the wait starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580").commit();
            ActivityController<PinSetActivity> c = Robolectric.buildActivity(PinSetActivity.class).setup();
            leaveAndComeBack(c);
            PinLockDialog dialog = (PinLockDialog) ShadowDialog.getLatestDialog();

            dialog.forgotButton.performClick(); // no address yet
            assertEquals(app.getString(R.string.no_recovery_mail), ShadowToast.getTextOfLatestToast());
            prefs.edit().putString("KEY_RECOVERY_MAIL", "owner@localhost").commit();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // The active network is saved so it can be restored; a null network makes the forgot
            // link refuse before sending.
            shadowOf(cm).setActiveNetworkInfo(null);
            dialog.forgotButton.performClick();
            assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            // Without a network the PIN is unchanged and no mail reaches the server.
            assertEquals("2580", prefs.getString("KEY_PASSWORD_PIN", null));
            assertEquals(0, server.getReceivedMessages().length);

            shadowOf(cm).setActiveNetworkInfo(network);
            dialog.forgotButton.performClick();
            // This waits up to five seconds for exactly one message.
            assertTrue(server.waitForIncomingEmail(5000, 1));
            // The looper pass delivers the toast posted after the send.
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.recoveryDataSent), ShadowToast.getTextOfLatestToast());
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("owner@localhost", mail.getAllRecipients()[0].toString());
            // The body carries "PIN: " followed by four digits; that PIN must be the one now
            // stored, and it must open the dialog.
            Matcher pin = Pattern.compile("PIN: (\\d{4})").matcher(GreenMailUtil.getBody(mail));
            assertTrue(pin.find());
            assertEquals(pin.group(1), prefs.getString("KEY_PASSWORD_PIN", null));
            assertEquals(1, prefs.getInt("KEY_PASSWORD_TYPE", -1));
            enter(dialog, pin.group(1));
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
            // The properties are cleared so later tests in the same JVM don't pick up these mail
            // settings.
            for (String key : new String[]{"mail.smtps.port", "mail.smtps.ssl.trust", "mail.smtps.user", "diary.mail.password", "mail.from"}) {
                System.clearProperty(key);
            }
        }
    }

    @Test
    public void aForgottenPatternGivesWayToTheMailedPinOnTheEditorAndTheMainScreen() {
        // The executor drops the send task; the new PIN is still read back from preferences, so it
        // is stored whether or not a mail goes out.
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the mail itself is the forgot link's test above
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 2).putString("KEY_PASSWORD_PATTERN", "1478")
                .putString("KEY_RECOVERY_MAIL", "owner@localhost").putBoolean("KEY_FIRST_TIME", false).commit();
        // The editor is given the selected date as an extra, here the current time.
        ActivityController<EntryActivity> editor = Robolectric.buildActivity(EntryActivity.class,
                new Intent(app, EntryActivity.class).putExtra("DATE_SELECTED", System.currentTimeMillis())).setup();
        leaveAndComeBack(editor);
        PatternLockDialog pattern = (PatternLockDialog) ShadowDialog.getLatestDialog();
        // The forget link replaces the pattern dialog with a PIN dialog.
        pattern.findViewById(R.id.lblForgetPin).performClick();
        assertFalse(pattern.isShowing());
        PinLockDialog pin = (PinLockDialog) ShadowDialog.getLatestDialog();
        enter(pin, prefs.getString("KEY_PASSWORD_PIN", null));
        assertFalse(pin.isShowing());

        // Type 2 is set again so the main screen asks for a pattern at start.
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 2).commit();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        pattern = a.patternDialog;
        pattern.findViewById(R.id.lblForgetPin).performClick();
        assertFalse(pattern.isShowing());
        pin = a.pinDialog;
        enter(pin, prefs.getString("KEY_PASSWORD_PIN", null));
        assertFalse(pin.isShowing());
        // The lock choice was never created on this path.
        assertNull(a.recoveryDialog);
    }

    // ---- helpers

    /** Start on the launcher opens the main screen as the system would. */
    private static ActivityController<StartActivity> startFrom(ActivityController<? extends Activity> launcher) {
        // Click, then take the intent, pause the launcher, build the main screen from that intent
        // and only then stop the launcher, as the system orders a switch.
        launcher.get().findViewById(R.id.start_button).performClick();
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        launcher.pause();
        ActivityController<StartActivity> main = Robolectric.buildActivity(StartActivity.class, intent).setup();
        launcher.stop();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void leaveAndComeBack(ActivityController<?> c) {
        c.pause();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the tracker counts the app as gone
        c.resume();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(PinSetActivity a, String digits) {
        int[] keys = {R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2, R.id.btn_digit_3, R.id.btn_digit_4,
                R.id.btn_digit_5, R.id.btn_digit_6, R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9};
        // d - '0' turns a digit character into its key index; any other character would fall
        // outside the array.
        for (char d : digits.toCharArray()) a.findViewById(keys[d - '0']).performClick();
    }

    static void enter(PinLockDialog d, String digits) {
        int[] keys = {R.id.btnZero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        // The same digit-to-key mapping as tap, but with the lock dialog's own button ids.
        for (char c : digits.toCharArray()) d.findViewById(keys[c - '0']).performClick();
    }

    private static void typeAndConfirm(PinSetActivity a, String pin, String again) {
        a.pinEditText.setText(pin);
        a.confirmEditText.setText(again);
        a.confirmButton.performClick();
    }

    /** The colour at the middle of a PIN dot: the art's grey empty dot or its blue filled one. */
    private static int centre(ImageView v) {
        // The cast requires the dot's drawable to be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void focus(View decor) {
        ShadowLooper.idleMainLooper();
        decor.dispatchWindowFocusChanged(true);
    }

    private static void touch(View v, int action, double x, double y) {
        // Down and event times are both 0 with no meta state; the event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void draw(MyPatternLayout p, int... dots) {
        // Index 0 is a filler so the dot numbers 1 to 9 index the array directly.
        int[] ids = {0, R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6, R.id.dot7, R.id.dot8, R.id.dot9};
        for (int i = 0; i < dots.length; i++) {
            View dot = p.findViewById(ids[dots[i]]);
            // The first dot sends DOWN and the rest send MOVE, each at that dot's centre in the
            // layout's coordinates.
            touch(p, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    dot.getLeft() + dot.getWidth() / 2.0, dot.getTop() + dot.getHeight() / 2.0);
        }
        // UP ends the gesture; it is sent at the layout's origin, not at a dot.
        touch(p, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void turn(ViewGroup frame, double ring, double from, double to) {
        turn(frame, ring, from, to, true);
    }

    /** Drags around the wheels' centre at a fraction of their radius, from one angle to another. */
    private static void turn(ViewGroup frame, double ring, double from, double to, boolean settle) {
        // The half-width is used for both x and y, so the centre is taken at (c, c). On a 1000 px
        // frame, ring 0.35 gives c 500 and r 175.
        double c = frame.getWidth() / 2.0, r = ring * c;
        // Steps are at most 10 degrees: from 90 to 40 is 50, so 5 steps give points at 90, 80, 70,
        // 60, 50 and 40.
        int steps = (int) Math.ceil(Math.abs(to - from) / 10);
        for (int i = 0; i <= steps; i++) {
            double deg = Math.toRadians(from + (to - from) * i / steps);
            touch(frame, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    c + r * Math.cos(deg), c - r * Math.sin(deg));
        }
        double deg = Math.toRadians(to);
        touch(frame, MotionEvent.ACTION_UP, c + r * Math.cos(deg), c - r * Math.sin(deg));
        // Without settle, the snap started by the release is left pending on the looper.
        if (settle) ShadowLooper.idleMainLooper();
    }

    private static void pressCentre(ViewGroup frame) {
        // DOWN and UP at the centre make a tap there, with no drag between them.
        double c = frame.getWidth() / 2.0;
        touch(frame, MotionEvent.ACTION_DOWN, c, c);
        touch(frame, MotionEvent.ACTION_UP, c, c);
    }
}
