package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.transformation.FabTransformationBehavior;

import gb.e_2;

public class CircularRevealOverlayListener extends AnimatorListenerAdapter {
  public final e_2 dependentView;
  public final Drawable childDrawable;

  public CircularRevealOverlayListener(FabTransformationBehavior paramFabTransformationBehavior, e_2 paramCircularRevealWidget, Drawable paramDrawable) {
    this.dependentView = paramCircularRevealWidget;
    this.childDrawable = paramDrawable;
  }

  /**
   * Also called after a cancel, so the overlay never outlives the animation.
   */
  public void onAnimationEnd(Animator paramAnimator) {
    this.dependentView.setCircularRevealOverlayDrawable(null);
  }

  /**
   * The overlay drawable is set only while the animation runs.
   */
  public void onAnimationStart(Animator paramAnimator) {
    this.dependentView.setCircularRevealOverlayDrawable(this.childDrawable);
  }
}
