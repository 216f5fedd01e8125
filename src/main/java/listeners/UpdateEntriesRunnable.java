/*
 * Publishes StartActivity.entries to entryAdapter by handing over the list reference. It then
 * refreshes the list and sets emptyView's visibility to match.
 */
package listeners;

import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * Runs on the UI thread once the search is done: the found entries go into the list, and the
 * empty message shows when there are none.
 */
public class UpdateEntriesRunnable implements Runnable {

    public final StartActivity.LoadEntriesTask task;

    public UpdateEntriesRunnable(StartActivity.LoadEntriesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StartActivity activity = task.activity;
        // This assigns the same list object, not a copy, so later changes to entries appear on the
        // adapter's next refresh.
        activity.entryAdapter.posts = activity.entries;
        activity.entryAdapter.notifyDataSetChanged();
        // Both states are set, so an empty message left from an earlier search is hidden once
        // results arrive.
        activity.emptyView.setVisibility(activity.entries.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
