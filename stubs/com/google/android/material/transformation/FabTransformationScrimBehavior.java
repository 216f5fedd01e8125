// Stand-in for Material Components' FabTransformationScrimBehavior: only its type is named.
package com.google.android.material.transformation;

public abstract class FabTransformationScrimBehavior extends ExpandableTransformationBehavior {
}
