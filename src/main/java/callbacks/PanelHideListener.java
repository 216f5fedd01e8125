/*
 * An animator callback in which only onAnimationEnd acts: it clears EntryActivity's
 * isPanelAnimating and inverts isPanelHidden. Start, cancel and repeat are left empty.
 */
package callbacks;

import android.animation.Animator;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * End of the bottom panel's slide once it has slid down: the panel can be toggled again, and the next
 * toggle goes the other way.
 */
public class PanelHideListener implements Animator.AnimatorListener {

    public final EntryActivity activity;

    public PanelHideListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared only at the end, so the flag stays set for the whole slide.
        activity.isPanelAnimating = false;
        // This is a toggle, not an assignment: the result is right only if isPanelHidden was false
        // when the downward slide started.
        activity.isPanelHidden = !activity.isPanelHidden;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
