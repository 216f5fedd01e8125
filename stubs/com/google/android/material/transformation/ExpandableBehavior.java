// Stand-in for Material Components' ExpandableBehavior (obfuscated member names as the code uses
// them): a holds the current expanded state, a(...) reacts to a change of it.
package com.google.android.material.transformation;

import android.view.View;

public abstract class ExpandableBehavior {
    public int a;

    public abstract boolean a(View dependency, View child, boolean expanded, boolean animated);
}
