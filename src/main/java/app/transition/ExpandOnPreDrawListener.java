/*
 * Runs a deferred expanded-state callback once, just before the next draw of child, and only if
 * the behavior's currentState still equals the state captured at construction.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.transformation.ExpandableBehavior;

import com.google.android.material.expandable.ExpandableWidget;

public class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final ExpandableBehavior behavior;
  public final View child;
  public final int expectedState;
  public final ExpandableWidget dependency;

  public ExpandOnPreDrawListener(ExpandableBehavior behavior, View child, int expectedState, ExpandableWidget dependency) {
    this.behavior = behavior;
    this.child = child;
    this.expectedState = expectedState;
    this.dependency = dependency;
  }

  public boolean onPreDraw() {
    // Removed first so the listener fires only once, even when the state no longer matches.
    this.child.getViewTreeObserver().removeOnPreDrawListener(this);
    if (this.behavior.currentState == this.expectedState) {
      // The final false asks the behavior to apply the state change without animating.
      this.behavior.onExpandedStateChange((View) this.dependency, this.child, this.dependency.isExpanded(), false);
    }
    // Returning false cancels the current draw pass.
    return false;
  }
}
