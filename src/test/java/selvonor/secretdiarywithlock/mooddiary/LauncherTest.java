/*
 * Checks the launcher activity under Robolectric. A first launch shows the lock-choice dialog only
 * once its countdown has run out, and a later launch shows none. Its start button, policy text and
 * back press each start the expected activity. setUp clears the static settings before each test
 * so nothing carries over between tests, and next reads the latest intent the shadow activity
 * recorded.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.diary.ui.AppSettings;
import selvonor.secretdiarywithlock.mooddiary.activities.PinSetActivity;
import selvonor.secretdiarywithlock.mooddiary.main.ExitActivity;
import selvonor.secretdiarywithlock.mooddiary.main.PolicyActivity;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

/** The launcher, main.StartActivity: the first-run lock choice after the countdown, and its links. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // The settings singleton is static and outlives a test; clearing it makes each test read
        // its settings afresh.
        AppSettings.instance = null;
        Locale.setDefault(Locale.ENGLISH);
    }

    private StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void firstRunAsksForALockAfterTheCountdownAndALaterStartDoesNot() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity first = controller.get();
        // Two seconds in, the countdown has not finished and the dialog is still null. Two more
        // (four in all) and it shows, and the timer field has been cleared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("not before the countdown ends", first.firstTimeDialog);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(first.firstTimeDialog.isShowing());
        assertNull(first.countDownTimer);

        // Choosing a PIN opens its screen; back from it, the next countdown closes the dialog.
        first.firstTimeDialog.findViewById(R.id.btnPin).performClick();
        assertEquals(PinSetActivity.class.getName(), next(first));
        // This runs the full return path from the PIN screen; the countdown restarted on that
        // return closes the dialog within four seconds.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(first.firstTimeDialog.isShowing());

        // This second launch runs after the first one already cleared the first-run flag, so its
        // countdown ends without a dialog.
        StartActivity later = launch();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(later.firstTime);
        assertNull(later.firstTimeDialog);
    }

    @Test
    public void startPolicyAndBackOpenTheirScreens() {
        StartActivity a = launch();
        a.findViewById(R.id.start_button).performClick();
        // Written in full because the launcher and the activities package each have a class named
        // StartActivity.
        assertEquals(selvonor.secretdiarywithlock.mooddiary.activities.StartActivity.class.getName(), next(a));
        a.findViewById(R.id.policy_text).performClick();
        assertEquals(PolicyActivity.class.getName(), next(a));
        a.onBackPressed();
        // Back on the launcher starts the exit screen rather than simply finishing.
        assertEquals(ExitActivity.class.getName(), next(a));
    }

    private static String next(StartActivity a) {
        // getNextStartedActivity takes the intent off the recorded queue and gives null when
        // nothing was started, in which case the next line throws and the test fails.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
