/*
 * An animator callback for the search panel's reveal in StartActivity. Only onAnimationEnd acts:
 * it clears switchingTabs.
 */
package listeners;

import android.animation.Animator;

import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;

/**
 * End of the search panel's slide when it is shown: tabs can be switched again.
 */
public class PanelShownListener implements Animator.AnimatorListener {

    public final StartActivity activity;

    public PanelShownListener(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // switchingTabs stays true for the whole slide and drops only once it ends.
        activity.switchingTabs = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
