// Stand-in for Material Components' FabTransformationBehavior: only its type is named.
package com.google.android.material.transformation;

public abstract class FabTransformationBehavior extends ExpandableTransformationBehavior {
}
