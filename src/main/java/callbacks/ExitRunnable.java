/*
 * A Runnable wrapper around EntryActivity.finish, for code that hands over or posts a Runnable
 * rather than calling finish itself.
 */
package callbacks;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * Leaves the entry screen.
 */
public class ExitRunnable implements Runnable {

    public final EntryActivity activity;

    public ExitRunnable(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
