/*
 * Holds the LoadEntryTask rather than the activity, and reaches the activity through task.activity
 * only when it runs.
 */
package callbacks;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * Runs on the UI thread once the entry is loaded: the views are set up from it.
 */
public class LoadCompleteRunnable implements Runnable {

    public final EntryActivity.LoadEntryTask task;

    public LoadCompleteRunnable(EntryActivity.LoadEntryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // initViews needs the loaded entry data, so it has to run after loading and never before
        // it.
        task.activity.initViews();
    }
}
