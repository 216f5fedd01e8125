package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

import gb.e_2;

public class RevealEndListener extends AnimatorListenerAdapter {
  public final e_2 dependentView;

  public RevealEndListener(FabTransformationBehavior paramFabTransformationBehavior, e_2 paramCircularRevealWidget) {
    this.dependentView = paramCircularRevealWidget;
  }

  /**
   * Also runs on cancel, so c ends at Float.MAX_VALUE either way, then is passed back through
   * setRevealInfo.
   */
  public void onAnimationEnd(Animator animator) {
    e_2.d_2 revealInfo = this.dependentView.getRevealInfo();
    revealInfo.c = Float.MAX_VALUE;
    this.dependentView.setRevealInfo(revealInfo);
  }
}
