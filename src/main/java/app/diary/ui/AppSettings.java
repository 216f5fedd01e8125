/*
 * Holds the app's display and reminder settings in one shared object, filled from the package's
 * private SharedPreferences by load(Context). load must run before any field is read; until then
 * the fields stay at their defaults and preferences is null, so the two getters fall into their
 * catch blocks and return 0. load also builds a Typeface for every entry in the font list,
 * resolves the theme colors by resource name, and applies the saved locale last.
 */
package app.diary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import app.diary.DiaryUtils;
import selvonor.secretdiarywithlock.mooddiary.R;
import common.LogMessage;

public class AppSettings {
    public SharedPreferences preferences;
    /**
     * Created lazily by getInstance on its first call.
     */
    public static AppSettings instance;

    public Typeface[] fonts;
    public Typeface selectedFont;
    public ArrayList<Integer> themeColors;
    public int fontColor;
    public int firstDayOfWeek;
    public int localeIndex;
    public int reminderMode;
    public String reminderTime;


    public AppSettings() {
    }



    /**
     * The object returned here holds no settings until load has been called on it.
     */
    public static AppSettings getInstance(){
        if(instance == null){
            instance = new AppSettings();
        }
        return instance;
    }

    public int getPaperStyle() {
        try {
            // Reads the stored value each time instead of caching it in a field; any exception,
            // including preferences still being null before load, gives the default 0.
            return preferences.getInt("KEY_SELECTED_PAPER_STYLE", 0);
        }
        catch(Exception ex) {
            return 0;
        }
    }

    public void load(Context context){
        //load the preferences
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        String[] fontList = context.getResources().getStringArray(R.array.font_list);

        fonts = new Typeface[fontList.length];
        for(int i=0; i<fontList.length; i++) {
            fonts[i] = Typeface.createFromAsset(context.getAssets(), fontList[i]);
        }

        // The stored font index is used directly as an array position, so it must be below the
        // number of entries in font_list.
        selectedFont = fonts[preferences.getInt("KEY_SELECTED_FONT", 0)];

        themeColors = new ArrayList<>();
        // Each color resource is found by a name built from "theme_color_" and the loop index; on
        // API 23 and later Context.getColor is used, and below that the older Resources.getColor.
        for(int i=0; i<context.getResources().getInteger(R.integer.theme_colors_count); i++){
            if (Build.VERSION.SDK_INT >= 23){
                themeColors.add(context.getColor(context.getResources().getIdentifier(LogMessage.of("theme_color_", i), "color", context.getPackageName())));
            } else{
                themeColors.add(context.getResources().getColor(context.getResources().getIdentifier(LogMessage.of("theme_color_", i), "color", context.getPackageName())));
            }
        }
        // The preference stores an index into themeColors, not a color value, and the index must
        // be below theme_colors_count.
        fontColor = themeColors.get(preferences.getInt("KEY_SELECTED_FONT_COLOR", 0));
        int paperStyle = preferences.getInt("KEY_SELECTED_PAPER_STYLE", 0);
        firstDayOfWeek = preferences.getInt("KEY_FIRST_DAY_OF_WEEK", Calendar.SUNDAY);

        localeIndex = preferences.getInt("KEY_LOCALE", 0);
        reminderMode = preferences.getInt("KEY_REMINDER_MODE", 0);
        reminderTime = preferences.getString("KEY_REMINDER_TIME", "02:00,PM");
        // The locale is applied only after every preference above has been read.
        DiaryUtils.setAppLocale(context, localeIndex);
        Log.v("LOCALE_TEST", "set locale end "  + localeIndex);


    }


    public int getFontColorIndex() {
        try {
            // Returns the stored index, not the resolved color kept in fontColor.
            return preferences.getInt("KEY_SELECTED_FONT_COLOR", 0);
        }
        catch(Exception ex) {
            return 0;
        }
    }
}
