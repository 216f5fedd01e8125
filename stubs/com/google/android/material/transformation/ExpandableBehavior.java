// Stand-in for Material Components' ExpandableBehavior: currentState holds the current expanded
// state, onExpandedStateChange reacts to a change of it.
package com.google.android.material.transformation;

import android.view.View;

public abstract class ExpandableBehavior {
    public int currentState;

    public abstract boolean onExpandedStateChange(View dependency, View child, boolean expanded, boolean animated);
}
