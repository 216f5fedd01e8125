/*
 * Click handler that closes the policy screen by finishing the activity it holds, whatever view
 * was clicked.
 */
package listeners;

import android.view.View;

import selvonor.secretdiarywithlock.mooddiary.main.PolicyActivity;

public class PolicyCloseListener implements View.OnClickListener {

    public final PolicyActivity activity;

    public PolicyCloseListener(final PolicyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
