// Stand-in for an obfuscated Material Components base class (gb.b) that TransformBehaviorImpl
// extends; none of its members are used, so it has none.
package gb;

public class b_2 {
}
