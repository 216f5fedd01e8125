/*
 * Animation callback that, when an animation ends, sets the dialog's title to a localized string;
 * start and repeat events do nothing.
 */
package app.safecode;

import android.view.animation.Animation;

import app.diary.DiaryUtils;

public class HintAnimationListener implements Animation.AnimationListener {

    public final SafeCodeDialog dialog;

    public HintAnimationListener(SafeCodeDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.titleView.setText(DiaryUtils.getLocalizedString(dialog.context, 2131820731));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
