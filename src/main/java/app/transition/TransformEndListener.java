package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

public class TransformEndListener extends AnimatorListenerAdapter {
  public final ExpandableTransformationBehavior behavior;

  public TransformEndListener(ExpandableTransformationBehavior behavior) {
    this.behavior = behavior;
  }

  /**
   * Also called after a cancel, so behavior.currentAnimation is cleared whether the animation finished or not.
   */
  public void onAnimationEnd(Animator animator) {
    this.behavior.currentAnimation = null;
  }
}
