/*
 * Holds font-related attribute identifiers as int compile-time constants. Each of its twelve names
 * has the same value as the constant of that name in AttrIds, so the two classes must be edited
 * together.
 */
package resources;

public final class FontAttrIds {
    public static final int alpha = 2130968618;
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
    public static final int ttcIndex = 2130969197;
}
