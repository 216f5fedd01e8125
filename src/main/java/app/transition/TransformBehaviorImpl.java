/*
 * Declares an empty subclass of b_2 that adds no members.
 */
package app.transition;

import gb.b_2;

public class TransformBehaviorImpl extends b_2 {
}
