/*
 * Shows a drawable over a circular-reveal view only while an animation runs: onAnimationStart sets
 * childDrawable as the overlay and onAnimationEnd sets it back to null.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.transformation.FabTransformationBehavior;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealOverlayListener extends AnimatorListenerAdapter {
  public final CircularRevealWidget dependentView;
  public final Drawable childDrawable;

  public CircularRevealOverlayListener(FabTransformationBehavior behavior, CircularRevealWidget dependentView, Drawable childDrawable) {
    this.dependentView = dependentView;
    this.childDrawable = childDrawable;
  }

  public void onAnimationEnd(Animator animator) {
    // onAnimationEnd also fires after a cancel, so the overlay is removed either way.
    this.dependentView.setCircularRevealOverlayDrawable(null);
  }

  public void onAnimationStart(Animator animator) {
    this.dependentView.setCircularRevealOverlayDrawable(this.childDrawable);
  }
}
