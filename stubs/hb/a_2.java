// Stand-in for an obfuscated Material Components base class (hb.a) that ExpandableBehaviorImpl
// extends; none of its members are used, so it has none.
package hb;

public class a_2 {
}
