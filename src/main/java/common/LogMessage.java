/*
 * A static-only utility class; the private constructor blocks instances. Each helper forwards in
 * one line to Context, Resources or DiaryUtils, so callers pass the context in on every call.
 */
package common;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import app.diary.DiaryUtils;

/**
 * Small shared helpers: preference reads, localized texts, colour lists and string builders.
 */
public final class LogMessage {

    private LogMessage() {
    }

    /** Reads an int from the app's preferences file (named after the package). */
    public static int readIntPref(Context context, int mode, String key, int defaultValue) {
        // mode goes straight to getSharedPreferences; defaultValue is returned when the key is
        // absent.
        return context.getSharedPreferences(context.getPackageName(), mode).getInt(key, defaultValue);
    }

    /** Sets the view's text to the string resource in the current default locale. */
    public static void setTextFromResource(Context context, int resId, TextView view) {
        view.setText(DiaryUtils.getLocalizedString(context, resId));
    }

    /** Adds the colour value of a colour resource to the list. */
    public static void addColorResource(Context context, int colorResId, List<Integer> colors) {
        // getColor with a null theme resolves the plain colour value without theme attributes;
        // this overload needs API level 23 or later.
        colors.add(context.getResources().getColor(colorResId, null));
    }

    /**
     * Returns a builder that already holds start as its content.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Joins the text and the number: ("theme_color_", 3) gives "theme_color_3". */
    public static String of(String text, int number) {
        // Plain concatenation, so a negative number keeps its sign: ("x", -1) gives "x-1".
        return text + number;
    }
}
