/*
 * Toggles a scrim's visibility around its animation. When showing, the view becomes VISIBLE at the
 * start so the whole fade-in can be seen. When hiding, it stays visible until the end and then
 * turns INVISIBLE, which keeps its layout space.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.transformation.FabTransformationScrimBehavior;

public class ScrimVisibilityListener extends AnimatorListenerAdapter {
  public final View childView;
  public final boolean isVisible;

  public ScrimVisibilityListener(FabTransformationScrimBehavior transformBehavior, boolean isVisible, View view) {
    this.isVisible = isVisible;
    this.childView = view;
  }

  public void onAnimationEnd(Animator animator) {
    if (!this.isVisible)
      this.childView.setVisibility(View.INVISIBLE);
  }

  public void onAnimationStart(Animator animator) {
    if (this.isVisible)
      this.childView.setVisibility(View.VISIBLE);
  }
}
