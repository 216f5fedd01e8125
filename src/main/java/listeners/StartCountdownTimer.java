/*
 * Countdown for the start screen that does nothing on each tick. When it ends, it drops the
 * activity's timer reference and reads the KEY_FIRST_TIME preference, which defaults to true. On a
 * first run it shows the first-time dialog; otherwise it closes that dialog if it is open.
 */
package listeners;

import android.util.Log;

import datepicker.CountdownTimer;

import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

public class StartCountdownTimer extends CountdownTimer {

    public final StartActivity activity;

    public StartCountdownTimer(final StartActivity activity, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(final long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        Log.v("START_TEST", "counter finished");
        if (activity.countDownTimer != null) {
            activity.countDownTimer = null;
        }
        // The flag is read again from preferences, not taken from the field, so a missing key
        // counts as a first run.
        activity.firstTime = activity.prefs.getBoolean("KEY_FIRST_TIME", true);
        if (activity.firstTime) {
            Log.v("FIRST_TIME_TEST", "is first time");
            activity.showFirstTimeDialog();
        } else if (activity.firstTimeDialog != null) {
            Log.v("FIRST_TIME_TEST", "not first time");
            if (activity.firstTimeDialog.isShowing()) {
                activity.firstTimeDialog.dismiss();
            }
        }
    }
}
