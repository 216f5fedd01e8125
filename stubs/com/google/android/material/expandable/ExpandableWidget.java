// Stand-in for Material Components' ExpandableWidget: isExpanded() tells whether the widget is
// expanded.
package com.google.android.material.expandable;

public interface ExpandableWidget {
    boolean isExpanded();
}
