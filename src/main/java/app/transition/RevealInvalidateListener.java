/*
 * Invalidates the dependent view on every frame of a value animation, so it redraws with the
 * current reveal state at each step.
 */
package app.transition;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
  public final View dependentView;

  public RevealInvalidateListener(FabTransformationBehavior behavior, View dependentView) {
    this.dependentView = dependentView;
  }

  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    this.dependentView.invalidate();
  }
}
