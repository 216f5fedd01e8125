package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.transformation.ExpandableBehavior;

import ib.b_2;

/**
 * Runs one deferred check on the next draw pass. The fourth constructor argument is cast to View,
 * so it must also be a View.
 */
public class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final ExpandableBehavior behavior;
  public final View dependentView;
  public final int expandedComponentIdHint;
  public final b_2 expandedMeasurementSpec;

  public ExpandOnPreDrawListener(ExpandableBehavior paramExpandableBehavior, View paramView, int paramInt, b_2 paramExpandState) {
    this.behavior = paramExpandableBehavior;
    this.dependentView = paramView;
    this.expandedComponentIdHint = paramInt;
    this.expandedMeasurementSpec = paramExpandState;
  }

  public boolean onPreDraw() {
    // Removed first so this runs only once.
    this.dependentView.getViewTreeObserver().removeOnPreDrawListener(this);
    if (this.behavior.a == this.expandedComponentIdHint) {
      View view = this.dependentView;
      this.behavior.a((View) this.expandedMeasurementSpec, view, this.expandedMeasurementSpec.a(), false);
    }
    // Returning false cancels the current draw pass.
    return false;
  }
}
