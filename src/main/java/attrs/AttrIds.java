/*
 * Holds attribute identifiers as int compile-time constants, one per attribute name, and nothing
 * here computes or changes them. Java inlines such static final literals into each class that
 * reads them, so a changed value takes effect there only after that class is recompiled. All
 * twelve constants in FontAttrIds appear here under the same names with the same values, so
 * editing one class and not the other lets them disagree.
 */
package attrs;

public final class AttrIds {
    public static final int alpha = 2130968618;
    public static final int coordinatorLayoutStyle = 2130968746;
    public static final int font = 2130968879;
    public static final int fontProviderAuthority = 2130968881;
    public static final int fontProviderCerts = 2130968882;
    public static final int fontProviderFetchStrategy = 2130968883;
    public static final int fontProviderFetchTimeout = 2130968884;
    public static final int fontProviderPackage = 2130968885;
    public static final int fontProviderQuery = 2130968886;
    public static final int fontStyle = 2130968887;
    public static final int fontVariationSettings = 2130968888;
    public static final int fontWeight = 2130968889;
    /**
     * These layout and keyline constants, like coordinatorLayoutStyle and statusBarBackground,
     * have no counterpart in FontAttrIds.
     */
    public static final int keylines = 2130968935;
    public static final int layout_anchor = 2130968940;
    public static final int layout_anchorGravity = 2130968941;
    public static final int layout_behavior = 2130968943;
    public static final int layout_dodgeInsetEdges = 2130968987;
    public static final int layout_insetEdge = 2130968997;
    public static final int layout_keyline = 2130968998;
    public static final int statusBarBackground = 2130969099;
    public static final int ttcIndex = 2130969197;
}
