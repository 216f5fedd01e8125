/*
 * Reaches StartActivity through the LoadEntriesTask it holds and hides emptyView, so the message
 * from a previous search is not left on screen while the new one runs.
 */
package listeners;

import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * Runs on the UI thread while the search runs: the empty message is hidden until the results
 * are in.
 */
public class ShowLoadingRunnable implements Runnable {

    public final StartActivity.LoadEntriesTask task;

    public ShowLoadingRunnable(StartActivity.LoadEntriesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.emptyView.setVisibility(View.GONE);
    }
}
