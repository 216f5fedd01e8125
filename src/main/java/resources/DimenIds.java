/*
 * Holds dimension resource identifiers as int compile-time constants, grouped by name into compat
 * button values and notification sizes and paddings. Each constant is inlined where it is read, so
 * a changed value reaches callers only after they are recompiled. Within each group the values run
 * consecutively in name order, for example 2131165925 for the horizontal button inset and then
 * 2131165926 for the vertical one.
 */
package resources;

public final class DimenIds {
    public static final int compat_button_inset_horizontal_material = 2131165925;
    public static final int compat_button_inset_vertical_material = 2131165926;
    public static final int compat_button_padding_horizontal_material = 2131165927;
    public static final int compat_button_padding_vertical_material = 2131165928;
    public static final int compat_control_corner_material = 2131165929;
    public static final int compat_notification_large_icon_max_height = 2131165930;
    public static final int compat_notification_large_icon_max_width = 2131165931;
    /**
     * The notification run starts again at 2131166041 and does not continue from 2131165931, the
     * last compat value.
     */
    public static final int notification_action_icon_size = 2131166041;
    public static final int notification_action_text_size = 2131166042;
    public static final int notification_big_circle_margin = 2131166043;
    public static final int notification_content_margin_start = 2131166044;
    public static final int notification_large_icon_height = 2131166045;
    public static final int notification_large_icon_width = 2131166046;
    public static final int notification_main_column_padding_top = 2131166047;
    public static final int notification_media_narrow_margin = 2131166048;
    public static final int notification_right_icon_size = 2131166049;
    public static final int notification_right_side_padding_top = 2131166050;
    public static final int notification_small_icon_background_padding = 2131166051;
    public static final int notification_small_icon_size_as_large = 2131166052;
    public static final int notification_subtext_size = 2131166053;
    public static final int notification_top_pad = 2131166054;
    public static final int notification_top_pad_large_text = 2131166055;
}
