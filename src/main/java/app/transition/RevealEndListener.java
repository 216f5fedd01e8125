package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.FabTransformationBehavior;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class RevealEndListener extends AnimatorListenerAdapter {
  public final CircularRevealWidget dependentView;

  public RevealEndListener(FabTransformationBehavior behavior, CircularRevealWidget dependentView) {
    this.dependentView = dependentView;
  }

  /**
   * Also runs on cancel, so the radius ends at Float.MAX_VALUE either way, then is passed back through
   * setRevealInfo.
   */
  public void onAnimationEnd(Animator animator) {
    CircularRevealWidget.RevealInfo revealInfo = this.dependentView.getRevealInfo();
    revealInfo.radius = Float.MAX_VALUE;
    this.dependentView.setRevealInfo(revealInfo);
  }
}
