/*
 * Holds a PinSetActivity and, each time it is run, passes it to the static
 * PinSetActivity.refreshPinDots; the poster decides when that happens.
 */
package nc;

import selvonor.secretdiarywithlock.mooddiary.activities.PinSetActivity;

/**
 * Posted after a failed confirmation: clears the PIN dots once the toast has been seen.
 */
public class ResetPinTask implements Runnable {
    public final PinSetActivity activity;

    public ResetPinTask(PinSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PinSetActivity.refreshPinDots(activity);
    }
}
