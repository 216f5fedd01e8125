// Stand-in for Material Components' ExpandableWidget (obfuscated name as the code uses it): a() tells
// whether the widget is expanded.
package ib;

public interface b_2 {
    boolean a();
}
