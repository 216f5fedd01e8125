// Stand-in for Material Components' ExpandableTransformationBehavior: currentAnimation holds the
// running transformation animation.
package com.google.android.material.transformation;

import android.animation.AnimatorSet;

public abstract class ExpandableTransformationBehavior extends ExpandableBehavior {
    public AnimatorSet currentAnimation;
}
