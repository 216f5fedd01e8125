/*
 * Holds view and tag identifiers as int compile-time constants, listed in name order with values
 * rising in that same order. Callers inline them, so any edit needs a rebuild of every reader. The
 * values leave gaps, as between action_container at 2131361822 and action_divider at 2131361824,
 * so no value can be worked out from its position.
 */
package resources;

public final class ViewIds {
    public static final int action_container = 2131361822;
    public static final int action_divider = 2131361824;
    public static final int action_image = 2131361825;
    public static final int action_text = 2131361831;
    public static final int actions = 2131361832;
    public static final int async = 2131361852;
    public static final int blocking = 2131361859;
    public static final int chronometer = 2131361910;
    public static final int forever = 2131362015;
    public static final int icon = 2131362024;
    public static final int icon_group = 2131362025;
    public static final int info = 2131362044;
    public static final int italic = 2131362046;
    public static final int line1 = 2131362062;
    /**
     * line3 directly follows line1 in value, 2131362062 then 2131362063, and no line2 constant
     * exists.
     */
    public static final int line3 = 2131362063;
    public static final int normal = 2131362120;
    public static final int notification_background = 2131362121;
    public static final int notification_main_column = 2131362122;
    public static final int notification_main_column_container = 2131362123;
    public static final int right_icon = 2131362199;
    public static final int right_side = 2131362200;
    public static final int tag_transition_group = 2131362302;
    public static final int tag_unhandled_key_event_manager = 2131362303;
    public static final int tag_unhandled_key_listeners = 2131362304;
    public static final int text = 2131362305;
    public static final int text2 = 2131362306;
    public static final int time = 2131362317;
    public static final int title = 2131362319;
}
