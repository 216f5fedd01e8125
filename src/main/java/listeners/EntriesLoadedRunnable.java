/*
 * Hands the loaded entries to EntryListActivity's UI: setupViews runs first, then emptyView is
 * shown if entries is empty.
 */
package listeners;

import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryListActivity;

/**
 * Runs on the UI thread after EntryLoadTask has read the day's entries: builds the list over them
 * and shows the empty message when there are none.
 */
public class EntriesLoadedRunnable implements Runnable {

    public final EntryListActivity activity;

    public EntriesLoadedRunnable(final EntryListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs whether or not any entries were found.
        activity.setupViews();
        // This only ever shows the message; with a non-empty list, emptyView keeps whatever
        // visibility it had.
        if (activity.entries.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
