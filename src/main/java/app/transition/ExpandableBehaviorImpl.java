/*
 * Declares an empty subclass of a_2 that adds no members.
 */
package app.transition;

import hb.a_2;

public class ExpandableBehaviorImpl extends a_2 {
}
