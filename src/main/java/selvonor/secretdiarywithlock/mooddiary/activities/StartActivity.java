/*
 * Runs the diary's main screen, which has three tabs: a month calendar of entries, a search by
 * date or keyword, and a settings list whose rows open sub-panels. onCreate loads AppSettings,
 * builds and styles every view, starts a background import that later hands EntryStore.entries to
 * the calendar, and ends by asking for the lock as a return to the foreground does. Each settings
 * choice writes a preference and the matching AppSettings field, then applyTheme rereads those
 * fields and restyles and relabels the whole screen. Searches run in LoadEntriesTask, and a return
 * from an opened entry reruns the last search chosen by requestCode. The lock dialogs report back
 * through onResult, where the flags passwordPending, recoveryOnLock, deletePending, ignorePrompt
 * and resumePending decide whether a result closes the dialog, opens recovery or deletes every
 * entry.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapters.ColorPickerAdapter;
import app.media.adapters.FontLabelAdapter;
import app.media.adapters.FontPickerAdapter;
import app.media.adapters.PostAdapter;

import ads.AdRequestConfig;
import ads.InterstitialHelper;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.calendar.CalendarView;

import common.LogMessage;

import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import app.diary.ui.LayoutSizer;

import datepicker.DatePickerView;
import datepicker.EventRecord;

import app.diary.DiaryUtils;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import listeners.InterstitialCallback;
import listeners.PanelHiddenListener;
import listeners.PanelShownListener;
import listeners.ShowListener;
import listeners.ShowLoadingRunnable;
import listeners.UpdateEntriesRunnable;

import org.json.JSONException;

import app.safecode.ConfirmDialog;
import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.RecoveryOptionsDialog;
import app.safecode.SafeCodeDialog;

/**
 * One activity serves as the callback target for all its dialogs, adapters and pickers, so each of
 * them reports straight back to a method of this class, and the state those callbacks share lives
 * in the fields below.
 */
public class StartActivity extends Activity implements View.OnClickListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener, SafeCodeDialog.SafeCodeListener, MyForegroundListenerApplication.AppStateListener, RecoveryOptionsDialog.DialogListener, ConfirmDialog.ChoiceListener,
         FontPickerAdapter.FontClickListener, FontLabelAdapter.LabelClickListener, ColorPickerAdapter.ColorClickListener, DatePickerView.DateSelectedListener, PostAdapter.PostClickListener
{
    /**
     * Static, so it outlives this instance. 0 means search by date and 1 means search by keyword.
     * onCreate resets it to 0 and only switchTab changes it.
     */
    public static int searchMode;

    /**
     * Each label is restyled with the current typeface and given its string again in applyTheme.
     * The texts go by the code there, not by the names: labelRate shows label_more and
     * labelShareApp shows label_color.
     */
    public TextView labelReminder,labelFont,labelThemeColor,labelKeyword,labelFirstDay,labelLanguage,labelBackup,labelDeleteMessage,labelLock,labelRate,labelWeek,labelDelete,labelShareApp;

    /**
     * Private preferences named after the package. This class reads them only for
     * KEY_SELECTED_FONT in onCreate; every settings write goes through settings.preferences
     * instead.
     */
    public SharedPreferences prefs;

    /**
     * Stays null unless the ad model is present and enabled in onCreate; loadInterstitial and
     * showInterstitial both do nothing while it is null.
     */
    public InterstitialHelper interstitialAd;

    /**
     * Keyword search panel. onCreate places it one display width to the right with alpha 0, and
     * switchTab slides it in or out in opposition to calendarGrid.
     */
    public View searchPanel;
    public LinearLayout firstDayPanel;
    public EditText searchInput;
    public ImageView searchButton;

    /**
     * Shared by every LoadEntriesTask run: onPreExecute creates it when null, while onPostExecute
     * and onDestroy dismiss it and set it back to null.
     */
    public ProgressDialog progressDialog;

    public TextView optionOneText, optionTwoText;
    public RelativeLayout paletteContainer;
    public RelativeLayout tab2Layout;

    public RelativeLayout rateLayout;

    /**
     * Set by switchTab when a panel animation starts; switchTab ignores every call while it is
     * true. onCreate starts it false.
     */
    public boolean switchingTabs;
    public RelativeLayout shareLayout;
    public RelativeLayout localeLayout;

    public AppSettings settings;
    public Typeface typeface;

    /**
     * 0 after a date search and 1 after a keyword search. onPostClick passes it to
     * startActivityForResult so that onActivityResult reruns the same search.
     */
    public int requestCode=0;

    /**
     * The date last picked in onDateSelected. onActivityResult reruns the date search with it when
     * the returning request code is 0.
     */
    public Date selectedDate;
    /**
     * Text typed when the search button was pressed. onPostClick passes it on as KEYWORD when it
     * is not empty, and onActivityResult reruns the keyword search with it for request code 1.
     */
    public String searchKeyword;

    /**
     * Built in onCreate over the entries list of that moment, with the current typeface and theme
     * color.
     */
    public PostAdapter entryAdapter;
    public RecyclerView entryRecycler;

    public RelativeLayout tab1Layout;
    public RelativeLayout tab3Layout;

    public ImageView addButton;

    public RelativeLayout fontLayout;
    public RelativeLayout settingsListLayout;
    public RelativeLayout themeColorLayout;
    public RelativeLayout firstDayLayout;
    public RelativeLayout backupLayout;

    public ImageView tab1Icon;
    public ImageView tab2Icon;
    public ImageView tab3Icon;

    public ImageView tab1Indicator;
    public ImageView tab2Indicator;
    public ImageView tab3Indicator;

    public TextView titleView;
    public TextView emptyView;

    public RelativeLayout reminderLayout;
    public RelativeLayout reminderBarLayout;
    public RelativeLayout languageLayout;
    public RelativeLayout passwordLayout;
    public RelativeLayout confirmLayout;

    public ConfirmDialog confirmDialog;

    public TextView firstDayMondayButton;
    public TextView firstDaySundayButton;

    /**
     * The task started by the search button or by onActivityResult; onDateSelected starts its own
     * task in a local variable instead.
     */
    public LoadEntriesTask loadTask;

    /**
     * Set by ShowListener while the recovery dialog is up. onResume reopens the dialog once and
     * clears the flag, unless the dialog was closed before the screen was left; onAppForeground
     * clears it when it shows a lock prompt.
     */
    public boolean resumePending;

    /**
     * The rows of the last search. onPostClick reads the clicked position from this field, so the
     * field must hold the list that the rows on screen were built from.
     */
    public ArrayList<EventRecord> entries;
    /**
     * Passed to the PostAdapter constructor; nothing in this class assigns it, so it holds its
     * default of 0.
     */
    public int pendingRequestCode;

    /**
     * 1 calendar, 2 search, 3 settings. onClick sets it on each tab tap and applyTheme uses it to
     * restore the lit icon, indicator and title.
     */
    public int currentTab=1;
    /**
     * Which settings sub-panel is open: 0 the settings list, 1 first-day panel, 2 font list, 3 colour
     * palette, 4 language list. applyTheme uses it to restore the title.
     */
    public int settingsPage=0;

    /**
     * Color int copied from settings.fontColor; it tints the add button, the lit tab icon, the
     * title and the selected first-day button.
     */
    public int themeColor;

    /**
     * Compared with Calendar.MONDAY only; any other stored value lights the Sunday button in
     * onCreate.
     */
    public int firstDayOfWeekSetting;
    /**
     * Read from KEY_SELECTED_FONT in onCreate to mark the chosen row in the font list and to place
     * its scroll position.
     */
    public int selectedFontIndex;
    /**
     * When true, a lock dialog result that asks for recovery opens the recovery dialog.
     * onAppForeground sets it to false so the lock prompt shown on return cannot branch to
     * recovery. It goes back to true once a lock dialog is closed by a result.
     */
    public boolean recoveryOnLock;
    /**
     * Set when Delete all shows the lock dialog: the right code then deletes every entry. Any
     * other result clears it, except a reset, after which the new PIN is asked instead.
     */
    public boolean deletePending;

    public FontPickerAdapter fontPickerAdapter;

    public FontLabelAdapter languageAdapter;
    /**
     * Points to the same adapter object as languageAdapter; the recycler is given this reference
     * and applyTheme updates through the other.
     */
    public FontLabelAdapter languageAdapterRef;

    /**
     * Filled in onCreate with 26 colors for the palette grid; positions 0 to 25 are the values
     * onColorClick receives.
     */
    public ArrayList<Integer> colorChoices=new ArrayList<Integer>();

    public LinearLayout colorPalettePanel;
    public LinearLayout languageListLayout;
    public LinearLayout fontListLayout;

    public RecyclerView colorPaletteRecycler;

    public RecyclerView fontPickerRecycler;
    public RecyclerView languageRecycler;

    public ColorPickerAdapter colorPalette;

    public RelativeLayout shareAppLayout;

    /**
     * Position in the language list, copied from settings.localeIndex; onLabelClick writes a new
     * one to KEY_LOCALE and to settings.
     */
    public int localeIndex;

    /**
     * Grid picker for the date search; a tap on a cell arrives in onDateSelected.
     */
    public DatePickerView calendarGrid;

    /**
     * Lock and recovery dialogs, each built on first use by its show method. onResult and
     * onDestroy set a lock dialog back to null after dismissing it, so the next show builds a new
     * one; the recovery dialog is kept and reused.
     */
    public SafeCodeDialog passwordDialog;
    public RecoveryOptionsDialog recoveryDialog;
    public PinLockDialog pinDialog;
    public PatternLockDialog patternDialog;

    /**
     * Month calendar on tab 1. onCreate builds it with the entries known at that moment, and
     * PreloadTask and onResume rebind it to the current EntryStore list.
     */
    public CalendarView calendarView;
    /**
     * ignorePrompt skips the next foreground lock prompt once and is then cleared. passwordPending
     * is set when that prompt is shown. While it is set, onResult closes the lock dialog only on a
     * result with isPassed true.
     */
    public boolean ignorePrompt,passwordPending;

    /**
     * Default display of the window; it is handed to LayoutSizer, to the PostAdapter and to every
     * lock and recovery dialog.
     */
    public Display display;

    /**
     * Shared LayoutSizer instance. computeLayout must run before contentWidth, mainParams or
     * displayWidth are read, which onCreate does first.
     */
    public LayoutSizer screenInfo;

    /**
     * Static so it takes the activity as an argument. It builds a fresh request and loads an ad
     * only when the helper exists; onCreate calls it once, right after the helper is set up.
     */
    public static void loadInterstitial(StartActivity activity) {
        if(activity.interstitialAd != null)
        {
            AdRequestConfig  adRequest = new AdRequestConfig.Builder().build();
            activity.interstitialAd.ad.loadAd(adRequest.request);
        }
    }

    //open the selected entry
    @Override
    public void onPostClick(View view, int position) {
        // The entry screen gets the entry's date in milliseconds, its position in this screen's
        // list and its index in the shared EntryStore list.
        Intent intent = new Intent(this, EntryActivity.class);
        intent.putExtra("DATE_SELECTED", entries.get(position).date.getTime());
        intent.putExtra("ENTRY_IN_LIST", position);
        // indexOfEntry looks the clicked record up in EntryStore, so a row from a keyword search
        // still maps to its place in the full list.
        intent.putExtra("ENTRY_IN_GLOBAL_LIST", EntryStore.indexOfEntry(entries.get(position)));
        if(searchKeyword != null && !searchKeyword.equals(""))
        {
            intent.putExtra("KEYWORD", searchKeyword);
        }
        // requestCode is 0 after a date search and 1 after a keyword search, so onActivityResult
        // knows which search to run again when the entry screen closes.
        startActivityForResult(intent, requestCode);
    }

    @Override //initialize views and set up main ui of screen
    public void onCreate(Bundle state) {
        // Order matters in the steps below: layout sizes and settings are loaded before any view
        // is built, setContentView comes before the lookups, and applyTheme runs only once every
        // view it touches exists.
        super.onCreate(state);

        //full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // computeLayout fills the LayoutSizer sizes from this display; the calendar, picker grid
        // and search panel sizes below all depend on them.
        screenInfo=LayoutSizer.getInstance();
        display=getWindowManager().getDefaultDisplay();
        screenInfo.computeLayout(display);

        settings = AppSettings.getInstance();
        // load reads the stored settings into the AppSettings fields, which the next lines copy
        // into this activity.
        settings.load(getApplicationContext());

        typeface=settings.selectedFont;
        themeColor=settings.fontColor;
        settings.getPaperStyle();
        localeIndex=settings.localeIndex;

        firstDayOfWeekSetting=settings.firstDayOfWeek;

        // Every findViewById call below depends on this layout having been set first.
        setContentView(R.layout.layout_main);

        //AdMob Simple Banner
        final FrameLayout adContainerView = findViewById(R.id.ad_view_container);

        // The ad model is read from the StartActivity class of the main package, a different class
        // with the same simple name. A banner and an interstitial are set up only when that model
        // exists and its enable flag is 1.
        if(selvonor.secretdiarywithlock.mooddiary.main.StartActivity.adModel != null && selvonor.secretdiarywithlock.mooddiary.main.StartActivity.adModel.getIsAdmobEnable()==1) {
            MyForegroundListenerApplication.showAdMobBanner(StartActivity.this, adContainerView, selvonor.secretdiarywithlock.mooddiary.main.StartActivity.adModel.getAdMobBanner());

            interstitialAd = new InterstitialHelper(StartActivity.this);
            interstitialAd.setAdUnitId(selvonor.secretdiarywithlock.mooddiary.main.StartActivity.adModel.getAdMobInter());
            interstitialAd.setListener(new InterstitialCallback(StartActivity.this));
            loadInterstitial(StartActivity.this);
        }

        //preload backup data model
        (new PreloadTask()).execute();

        // Starts false; onAppForeground at the end of onCreate sets it again when it shows the
        // first lock prompt.
        passwordPending=false;

        //retrieve app preferenes
        prefs=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);

        // The key's default is 0, so a first run marks the first font row.
        selectedFontIndex=prefs.getInt("KEY_SELECTED_FONT",0);

        // Lock results may open recovery until onAppForeground clears this for its prompt;
        // ignorePrompt false means that prompt is not skipped.
        recoveryOnLock=true;
        ignorePrompt=false;
        //init calendar adapter

        RelativeLayout calendarContainer=(RelativeLayout) findViewById(R.id.calendar_container);
        // The calendar takes 90% of the content width and the cell size handed to CalendarView is
        // that width over 7.7; a 1000 px content width gives 900 px and floor(900 / 7.7) = 116 px.
        int calendarWidth = (int)Math.floor(screenInfo.contentWidth*0.9f);
        RelativeLayout.LayoutParams calendarParams=new RelativeLayout.LayoutParams(calendarWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        calendarParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        calendarParams.addRule(RelativeLayout.ABOVE,R.id.add_button);

        // The calendar is built with EntryStore.entries as it is now, before PreloadTask has
        // finished its import.
        calendarView = new CalendarView(this, (int)Math.floor(calendarParams.width/7.7f), EntryStore.entries);
        calendarView.setLayoutParams(calendarParams);

        //tabs
        tab1Layout =(RelativeLayout) findViewById(R.id.tab1_layout);
        tab1Layout.addView(calendarView);
        tab2Layout=(RelativeLayout) findViewById(R.id.tab2_layout);
        tab3Layout=(RelativeLayout) findViewById(R.id.tab3_layout);

        //set calendar add button
        addButton=(ImageView) findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
        // A single empty state set matches every view state, so the add button keeps the theme
        // color pressed or not.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        themeColor
                }
        );
        addButton.setBackgroundTintList(csl);
        //tab1 click
        tab1Icon=(ImageView) findViewById(R.id.tab1_icon);
        tab1Icon.setOnClickListener(this);

        tab1Indicator=(ImageView) findViewById(R.id.tab1_indicator);
        tab2Indicator=(ImageView) findViewById(R.id.tab2_indicator);
        tab3Indicator=(ImageView) findViewById(R.id.tab3_indicator);

        //tab2 click
        tab2Icon=(ImageView) findViewById(R.id.tab2_icon);
        tab2Icon.setOnClickListener(this);

        titleView=(TextView) findViewById(R.id.main_title);

        //tab3 click
        tab3Icon=(ImageView) findViewById(R.id.tab3_icon);
        tab3Icon.setOnClickListener(this);

        //reminder button
        reminderLayout=(RelativeLayout) findViewById(R.id.reminder_layout);
        reminderLayout.setOnClickListener(this);

        //settings rows
        fontLayout=(RelativeLayout) findViewById(R.id.date_layout);
        fontLayout.setOnClickListener(this);
        settingsListLayout=(RelativeLayout) findViewById(R.id.sort_layout);
        themeColorLayout=(RelativeLayout) findViewById(R.id.mood_layout);
        themeColorLayout.setOnClickListener(this);
        backupLayout=(RelativeLayout) findViewById(R.id.settings_layout);
        backupLayout.setOnClickListener(this);
        firstDayLayout=(RelativeLayout) findViewById(R.id.keyword_layout);
        firstDayLayout.setOnClickListener(this);
        languageLayout=(RelativeLayout) findViewById(R.id.color_layout);
        languageLayout.setOnClickListener(this);
        passwordLayout=(RelativeLayout) findViewById(R.id.password_layout);
        passwordLayout.setOnClickListener(this);
        confirmLayout=(RelativeLayout) findViewById(R.id.confirm_layout);
        confirmLayout.setOnClickListener(this);
        localeLayout=(RelativeLayout) findViewById(R.id.locale_layout);
        localeLayout.setOnClickListener(this);
        rateLayout=(RelativeLayout) findViewById(R.id.rate_layout);
        rateLayout.setOnClickListener(this);
        shareLayout=(RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        reminderBarLayout=(RelativeLayout) findViewById(R.id.reminder_bar_layout);
        reminderBarLayout.setOnClickListener(this);

        labelReminder=(TextView) findViewById(R.id.option_daily_label);
        labelFont=(TextView) findViewById(R.id.option_month_text);
        labelThemeColor=(TextView) findViewById(R.id.option_year_text);
        labelKeyword=(TextView) findViewById(R.id.option_keyword_label);
        labelFirstDay=(TextView) findViewById(R.id.sort_title);
        labelLanguage=(TextView) findViewById(R.id.password_text);
        labelBackup=(TextView) findViewById(R.id.backup_text);
        labelDeleteMessage=(TextView) findViewById(R.id.share_text);
        labelLock=(TextView) findViewById(R.id.lock_text);
        labelRate=(TextView) findViewById(R.id.first_option);
        labelWeek=(TextView) findViewById(R.id.first_day_week_label);
        labelDelete=(TextView) findViewById(R.id.delete_text);

        fontListLayout=(LinearLayout) findViewById(R.id.mood_list_layout);

        fontPickerRecycler=(RecyclerView) findViewById(R.id.fonts_recycler);

        // The adapter gets the stored font index to mark and the theme color to mark it with; a
        // tap comes back in onFontClick.
        fontPickerAdapter=new FontPickerAdapter(this,this, selectedFontIndex,themeColor);
        fontPickerRecycler.setHasFixedSize(true);
        fontPickerRecycler.setAdapter(fontPickerAdapter);
        fontPickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontPickerRecycler.setItemAnimator(new DefaultItemAnimator());
        // Scrolls to the row before the chosen font so the chosen one is not flush with the top;
        // index 5 scrolls to position 4.
        int offset=selectedFontIndex-1;
        fontPickerRecycler.scrollToPosition(offset);

        languageListLayout=(LinearLayout) findViewById(R.id.color_list_layout);

        languageRecycler=(RecyclerView) findViewById(R.id.colors_recycler);
        // The language list is drawn in the current typeface and theme color with localeIndex
        // marked; a tap comes back in onLabelClick.
        languageAdapter=new FontLabelAdapter(this,this, typeface, localeIndex, themeColor);
        languageAdapterRef=languageAdapter;
        languageRecycler.setHasFixedSize(true);
        languageRecycler.setAdapter(languageAdapterRef);
        languageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        languageRecycler.setItemAnimator(new DefaultItemAnimator());
        languageRecycler.scrollToPosition(selectedFontIndex);

        firstDayPanel=(LinearLayout) findViewById(R.id.keyword_panel);

        firstDayMondayButton=(TextView) findViewById(R.id.first_day_mon_button);
        // Index 1 of the localized daysOfWeek array labels the Monday button and index 0 the
        // Sunday button.
        firstDayMondayButton.setText(DiaryUtils.getLocalizedStringArray(getApplicationContext(),R.array.daysOfWeek)[1]);
        firstDayMondayButton.setOnClickListener(this);
        firstDaySundayButton=(TextView) findViewById(R.id.first_day_sun_button);
        firstDaySundayButton.setText(DiaryUtils.getLocalizedStringArray(getApplicationContext(),R.array.daysOfWeek)[0]);
        firstDaySundayButton.setOnClickListener(this);

        // The chosen first day is shown in the theme color and the other in the disabled text
        // color; onClick repaints both the same way on a tap.
        if(firstDayOfWeekSetting==Calendar.MONDAY)
        {
            firstDayMondayButton.setTextColor(themeColor);
            firstDaySundayButton.setTextColor(getResources().getColor(R.color.disabledText));
        }
        else
        {
            firstDayMondayButton.setTextColor(getResources().getColor(R.color.disabledText));
            firstDaySundayButton.setTextColor(themeColor);
        }

        colorPalettePanel=(LinearLayout) findViewById(R.id.security_panel);

        colorPaletteRecycler=(RecyclerView) findViewById(R.id.duecolor_palette_recycler);

        colorChoices=new ArrayList<Integer>();
        // onColorClick maps a palette position through settings.themeColors, not this list, so
        // these 26 colors must stay in the same order as that list.
        LogMessage.addColorResource(this, R.color.font_color_0,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_1,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_2,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_3,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_4,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_5,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_6,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_7,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_8,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_9,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_10,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_11,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_12,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_13,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_14,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_15,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_16,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_17,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_18,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_19,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_20,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_21,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_22,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_23,colorChoices);
        LogMessage.addColorResource(this, R.color.font_color_24,colorChoices);

        // The 26th color is added directly from resources, after the 25 added through LogMessage,
        // closing the palette at position 25.
        colorChoices.add(getResources().getColor(R.color.font_color_25));

        colorPalette=new ColorPickerAdapter(this,this, colorChoices);
        colorPaletteRecycler.setHasFixedSize(true);
        colorPaletteRecycler.setAdapter(colorPalette);
        // Five columns, so the 26 colors fill five full rows and a sixth row with one color.
        colorPaletteRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        colorPaletteRecycler.setItemAnimator(new DefaultItemAnimator());
        colorPaletteRecycler.scrollToPosition(themeColor);

        shareAppLayout=(RelativeLayout) findViewById(R.id.palette_layout);
        shareAppLayout.setOnClickListener(this);

        labelShareApp=(TextView) findViewById(R.id.palette_label);

        ignorePrompt=false;

        searchMode =0;

        optionOneText =(TextView) findViewById(R.id.option_one_text);
        optionOneText.setOnClickListener(this);
        optionTwoText =(TextView) findViewById(R.id.option_two_text);
        optionTwoText.setOnClickListener(this);
        paletteContainer = (RelativeLayout) findViewById(R.id.palette_container);
        //month picker for searching by date
        int gridWidth = (int)Math.floor(screenInfo.mainParams.width*0.75f);
        int gridHeight=(int)Math.floor(screenInfo.mainParams.width*0.75f/2.66f);

        RelativeLayout.LayoutParams paletteParams=new RelativeLayout.LayoutParams(gridWidth, gridHeight);
        paletteParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        // Cell size for a grid of 4 columns and 3 rows inside that box: 750 / 4 gives 187 px and
        // 281 / 3 gives 93 px.
        gridWidth = (int)Math.floor(paletteParams.width/4f);
        gridHeight=(int)Math.floor(paletteParams.height/3f);
        LinearLayout.LayoutParams monthParams=new LinearLayout.LayoutParams(gridWidth,gridHeight);

        calendarGrid =new DatePickerView(this,this,monthParams);

        calendarGrid.setLayoutParams(paletteParams);

        paletteContainer.addView(calendarGrid);

        //keyword search panel starts off screen
        searchPanel=findViewById(R.id.search_panel);
        // The search panel shares the picker's size and centering, so the two can swap places in
        // switchTab; at x = displayWidth and alpha 0 it begins outside the screen.
        searchPanel.setLayoutParams(paletteParams);
        searchPanel.setX(screenInfo.displayWidth);
        searchPanel.setAlpha(0f);

        searchInput=(EditText) findViewById(R.id.search_text);
        searchInput.clearFocus();

        searchButton=(ImageView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        // No panel animation is running yet, so the first switchTab call is accepted.
        switchingTabs=false;

        entries = new ArrayList<EventRecord>();

        entryRecycler=(RecyclerView)findViewById(R.id.post_recycler);

        // The adapter starts on the empty list above; the first search fills the rows.
        entryAdapter = new PostAdapter(this,this, entries, typeface, themeColor,pendingRequestCode, false,display);
        entryRecycler.setAdapter(entryAdapter);
        entryRecycler.setHasFixedSize(true);
        entryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        entryRecycler.setItemAnimator(new DefaultItemAnimator());

        emptyView=(TextView) findViewById(R.id.empty_view);
        // Hidden until a search shows it.
        emptyView.setVisibility(View.GONE);

        //SHOW TAB 1
        hideTabs();

        tab1Layout.setVisibility(View.VISIBLE);

        tab1Icon.setColorFilter(themeColor);

        tab1Indicator.setVisibility(View.VISIBLE);

        // Sets the fonts, colors and texts of all views, now that they all exist.
        applyTheme();

        // Logs the default locale next to the stored locale index.
        Log.v("LOCALE_TEST", "start default "+Locale.getDefault().toString());
        Log.v("LOCALE_TEST", "start global "+settings.localeIndex);

        // A new main screen asks for the lock as a return from the background does.
        onAppForeground();
    }

    /**
     * One handler serves every clickable view and branches on its id; each tab tap hides all tabs,
     * shows its own and sets currentTab.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if(id == R.id.add_button){
            // A new entry is dated at the current moment.
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            Intent addIntent = new Intent(StartActivity.this, EntryActivity.class);

            addIntent.putExtra("DATE_SELECTED", date.getTime());
            // -1 in ENTRY_IN_LIST stands for a new entry, where onPostClick always passes a
            // position of 0 or more. This uses plain startActivity, so no onActivityResult
            // follows. The calendar is refreshed from EntryStore in onResume instead.
            addIntent.putExtra("ENTRY_IN_LIST", -1);

            StartActivity.this.startActivity(addIntent);
            // Shows the interstitial only if one has already loaded.
            showInterstitial();
        }
        else if(id == R.id.tab1_icon){

            hideTabs();
            tab1Layout.setVisibility(View.VISIBLE);
            // The tab 1 branch, like the tab 2 branch, leaves settingsPage as it was.
            LogMessage.setTextFromResource(this, R.string.title_main, titleView);

            tab1Icon.setColorFilter(themeColor);

            tab1Indicator.setVisibility(View.VISIBLE);

            currentTab=1;
        }
        else if(id == R.id.tab2_icon){

            hideTabs();
            tab2Layout.setVisibility(View.VISIBLE);
            LogMessage.setTextFromResource(this, R.string.title_search, titleView);
            tab2Icon.setColorFilter(themeColor);
            tab2Indicator.setVisibility(View.VISIBLE);

            currentTab=2;

        }
        else if(id == R.id.tab3_icon){

            hideTabs();
            tab3Layout.setVisibility(View.VISIBLE);
            titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.title_settings));

            // Opening settings always returns to the top list, so settingsPage is reset below.
            hideTabContent();

            settingsListLayout.setVisibility(View.VISIBLE);

            tab3Icon.setColorFilter(themeColor);
            tab3Indicator.setVisibility(View.VISIBLE);

            currentTab=3;
            settingsPage=0;
            showInterstitial();
        }
        else if(id == R.id.reminder_layout)
        {
            Intent intent = new Intent(this, ReminderActivity.class);
            startActivity(intent);
            showInterstitial();
        }
        else if(id == R.id.keyword_layout) {

            // The row with id keyword_layout opens the first-day panel. Each row sets settingsPage
            // and the title, so applyTheme can restore the same title later.
            hideTabContent();
            firstDayPanel.setVisibility(View.VISIBLE);
            settingsPage=1;
            LogMessage.setTextFromResource(this, R.string.label_first_day, titleView);
        }
        else if(id == R.id.date_layout) {

            hideTabContent();
            fontListLayout.setVisibility(View.VISIBLE);
            settingsPage=2;
            LogMessage.setTextFromResource(this, R.string.label_font, titleView);

        }
        else if(id == R.id.mood_layout) {

            hideTabContent();
            colorPalettePanel.setVisibility(View.VISIBLE);
            settingsPage=3;
            LogMessage.setTextFromResource(this, R.string.label_font_color, titleView);

        }
        else if(id == R.id.color_layout) {

            hideTabContent();
            languageListLayout.setVisibility(View.VISIBLE);
            settingsPage=4;
            LogMessage.setTextFromResource(this, R.string.label_language, titleView);

        }
        else if(id == R.id.password_layout) {

            // KEY_PASSWORD_TYPE 0 means no lock and opens the recovery options. 1, 2 and 3 open
            // the PIN, pattern and password dialogs; any other value does nothing.
            if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0)==0)
            {
                showRecoveryDialog();
            }
            else if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0)==1)
            {
                showPinDialog();
            }
            else if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0)==2)
            {
                showPatternDialog();
            }
            else if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0)==3)
            {
                showPasswordDialog();
            }
        }
        else if(id == R.id.confirm_layout)
        {
            // Built once and reused. Request code 1000 is the value onChoice checks before acting.
            if (confirmDialog == null) {
                String confirmMessage = DiaryUtils.getLocalizedString(getApplicationContext(), R.string.delete_message);
                confirmDialog = new ConfirmDialog(this, this,confirmMessage+"?",typeface,themeColor,1000);
            }

            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
        else if( id == R.id.rate_layout)
        {
            // Opens the store page for this package. The catch shows a toast when no installed app
            // can handle the link.
            String storeUrl = LogMessage.newBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString();
            Uri uri = Uri.parse(storeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
        else if(id == R.id.palette_layout)
        {
            // The app logo is written as a full-quality PNG named image.png in the external cache
            // directory, replacing any earlier copy, and shared with the store link as text. A
            // write failure is rethrown as a RuntimeException.
            Bitmap bmpIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.app_logo);
            File file = new File(getExternalCacheDir() + "/image.png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bmpIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, LogMessage.newBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
            // From API 23 the file goes out through FileProvider under the authority package name
            // plus ".provider", which needs a provider configured for that path; older versions
            // send a plain file Uri.
            if(Build.VERSION.SDK_INT >= 23 )uri =FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider", file);
            else uri=Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image using"));
        }
        else if(id == R.id.option_two_text) {

            // Slides in the keyword panel; switchTab ignores the tap when keyword mode is already
            // on or an animation is running.
            switchTab(1);

        }
        else if(id == R.id.option_one_text) {

            // The keyboard is hidden before the keyword panel slides away.
            DiaryUtils.hideKeyboard(this);

            switchTab(0);

        }
        else if(id == R.id.search_button){

            // An empty keyword only shows a toast and starts no search.
            searchKeyword =searchInput.getText().toString();

            if(searchKeyword.equals("")) {

                //show toast
                String toastMessage = DiaryUtils.getLocalizedString(getApplicationContext(), R.string.enter_keyword_prompt);
                Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();

            } else {
                // Set before the search starts, so opening a row and coming back reruns this
                // keyword search.
                requestCode=1;

                DiaryUtils.hideKeyboard(this);

                //load and display matching entries
                loadTask =new LoadEntriesTask();

                loadTask.execute(searchKeyword);
            }

        }
        else if(id == R.id.first_day_mon_button)
        {
            // Stores Calendar.MONDAY, which is 2, in both the preference and AppSettings;
            // applyTheme then copies it into firstDayOfWeekSetting and refreshes the calendar.
            settings.preferences.edit().putInt("KEY_FIRST_DAY_OF_WEEK", Calendar.MONDAY).apply();
            settings.firstDayOfWeek=Calendar.MONDAY;

            firstDayMondayButton.setTextColor(themeColor);
            firstDaySundayButton.setTextColor(getResources().getColor(R.color.disabledText));

            applyTheme();

        }
        else if(id == R.id.first_day_sun_button)
        {
            // Stores Calendar.SUNDAY, which is 1, the same way as the Monday branch.
            settings.preferences.edit().putInt("KEY_FIRST_DAY_OF_WEEK", Calendar.SUNDAY).apply();
            settings.firstDayOfWeek=Calendar.SUNDAY;
            firstDayMondayButton.setTextColor(getResources().getColor(R.color.disabledText));
            firstDaySundayButton.setTextColor(themeColor);

            applyTheme();
        }
    }

    @Override //handle selection of a font color
    public void onColorClick(View view, int position) {
        // The position is stored, not the color. The color itself is looked up in
        // settings.themeColors, so position must be a valid index there.
        settings.preferences.edit().putInt("KEY_SELECTED_FONT_COLOR", position).apply();
        // The color is taken from settings.themeColors at the tapped position and kept both in
        // AppSettings and here before applyTheme repaints.
        themeColor=settings.fontColor=settings.themeColors.get(position).intValue();
        applyTheme();
    }

    @Override //handle selection of a font
    public void onFontClick(View v, int position) {
        // The stored value is the position; the typeface is settings.fonts at that position, so
        // position must be inside that array.
        settings.preferences.edit().putInt("KEY_SELECTED_FONT", position).apply();
        this.typeface=settings.selectedFont=settings.fonts[position];

        applyTheme();
    }

    @Override //handle selection of a language
    public void onLabelClick(View v, int position) {
        // The new locale is stored and applied before applyTheme fetches every string again, so
        // all labels change language at once.
        settings.preferences.edit().putInt("KEY_LOCALE", position).apply();
        DiaryUtils.setAppLocale(this,position);
        settings.localeIndex=position;
        DiaryUtils.setAppLocale(this,position);
        applyTheme();
    }

    //LOAD GLOBAL STYLES
    public final void applyTheme()
    {
        // Rereads font, color, first day and locale from settings, restyles and relabels every
        // view, then restores the tab icon and title for currentTab and settingsPage. Null checks
        // cover views that may not exist yet.
        typeface=settings.selectedFont;
        // Each field is reread here, so a change saved by any callback shows up after this call.
        themeColor=settings.fontColor;
        settings.getPaperStyle();

        firstDayOfWeekSetting=settings.firstDayOfWeek;

        localeIndex= settings.localeIndex;

        // The calendar gets the new style first and is refreshed further down.
        if(calendarView !=null) calendarView.setTextStyle(typeface,themeColor);
        titleView.setTextColor(themeColor);
        titleView.setTypeface(typeface);

        labelReminder.setTypeface(typeface);
        labelFont.setTypeface(typeface);
        labelThemeColor.setTypeface(typeface);
        labelKeyword.setTypeface(typeface);
        labelFirstDay.setTypeface(typeface);
        labelLanguage.setTypeface(typeface);
        labelBackup.setTypeface(typeface);
        labelDeleteMessage.setTypeface(typeface);
        labelLock.setTypeface(typeface);
        labelRate.setTypeface(typeface);
        labelWeek.setTypeface(typeface);
        labelDelete.setTypeface(typeface);
        labelShareApp.setTypeface(typeface);

        LogMessage.setTextFromResource(this, R.string.label_more, labelRate);
        LogMessage.setTextFromResource(this, R.string.delete_label, labelDelete);
        LogMessage.setTextFromResource(this, R.string.label_week, labelWeek);
        LogMessage.setTextFromResource(this, R.string.label_lock, labelLock);
        LogMessage.setTextFromResource(this, R.string.delete_message, labelDeleteMessage);
        LogMessage.setTextFromResource(this, R.string.backup_label, labelBackup);
        LogMessage.setTextFromResource(this, R.string.label_language, labelLanguage);
        LogMessage.setTextFromResource(this, R.string.label_first_day, labelFirstDay);
        LogMessage.setTextFromResource(this, R.string.label_keyword, labelKeyword);
        LogMessage.setTextFromResource(this, R.string.label_font, labelFont);
        LogMessage.setTextFromResource(this, R.string.label_daily, labelReminder);
        LogMessage.setTextFromResource(this, R.string.label_font_color, labelThemeColor);
        LogMessage.setTextFromResource(this, R.string.label_color, labelShareApp);

        // The language list is redrawn in the new color and typeface.
        languageAdapter.selectedColor=themeColor;
        languageAdapter.typeface=typeface;
        languageAdapter.notifyDataSetChanged();

        if(addButton !=null)
        {
            ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            themeColor
                    }
            );
            addButton.setBackgroundTintList(csl);
        }
        if(calendarView !=null)
        {
            calendarView.refresh();
        }

        if(firstDayMondayButton !=null) firstDayMondayButton.setTypeface(typeface);
        if(firstDaySundayButton !=null) firstDaySundayButton.setTypeface(typeface);

        if(emptyView !=null)
        {
            emptyView.setTypeface(typeface);

            emptyView.setText(DiaryUtils.getLocalizedString(this, R.string.list_empty_message));
        }

        if(searchInput!=null)
        {
            searchInput.setTypeface(typeface);
            // Hint color is the theme color at alpha 100 of 255, about 39%, with the same red,
            // green and blue.
            searchInput.setHintTextColor(Color.argb(100, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
            searchInput.setHint(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.search_hint_general));
        }

        if (optionTwoText != null)
        {
            optionTwoText.setTypeface(typeface);
            LogMessage.setTextFromResource(this,R.string.label_tab_keyword,optionTwoText);
        }
        if (optionOneText != null)
        {
            optionOneText.setTypeface(typeface);
            LogMessage.setTextFromResource(this,R.string.label_tab_date,optionOneText);
            optionOneText.setTextColor(getResources().getColor(R.color.white));
            // The date option is drawn in white on a background tinted with the theme color.
            optionOneText.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.tab_background_tinted, themeColor));
        }

        // The lit tab and the title follow currentTab, so a restyle leaves the user on the same
        // tab.
        if(currentTab==1)
        {
            // Unlike hideTabs, this leaves the tab layouts alone, so the visible tab content
            // is kept.
            dimTabIcons();
            tab1Indicator.setVisibility(View.VISIBLE);

            tab1Icon.setColorFilter(themeColor);

            titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.title_main));
        }
        else if(currentTab==2)
        {
            dimTabIcons();
            tab2Indicator.setVisibility(View.VISIBLE);

            tab2Icon.setColorFilter(themeColor);
            titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.title_search));

        }
        else   //current_tab==3
        {
            dimTabIcons();

            tab3Indicator.setVisibility(View.VISIBLE);

            tab3Icon.setColorFilter(themeColor);

            // Page 0 is the settings list; pages 1 to 4 show the title of the open sub-panel. Any
            // other value leaves the title as it was.
            if(settingsPage ==0)
            {
                titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.title_settings));

            }
            else
            {
                if (settingsPage ==1)
                {
                    titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.label_first_day));

                }
                else if (settingsPage ==2)
                {
                    titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.label_font));

                }
                else if (settingsPage ==3)
                {
                    titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.label_font_color));

                }
                else if (settingsPage ==4)
                {
                    titleView.setText(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.label_language));

                }

            }
        }

    }

    //toggle between date search and keyword search
    public final void switchTab(int page)
    {

        // Calls made while an animation runs are dropped rather than queued.
        if(!switchingTabs) {

            // Date to keyword: the keyword option takes the tinted background and white text, the
            // calendar grid slides out to the left and fades, and the search panel slides to its
            // place and appears over 1000 ms. With displayWidth 1080, the grid ends at
            // translationX -1080.
            if(searchMode==0 && page==1) {
                optionOneText.setBackgroundResource(R.drawable.tab_background_white);
                optionTwoText.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.tab_background_tinted, themeColor));

                optionOneText.setTextColor(getResources().getColor(R.color.disabledText));
                optionTwoText.setTextColor(getResources().getColor(R.color.white));

                switchingTabs=true;

                calendarGrid.animate().setDuration(1000L).translationX(-screenInfo.displayWidth).alpha(0f).start();
                searchPanel.animate().setDuration(1000L).translationX(0f).alpha(1f).setListener(new PanelShownListener(this)).start();

            }
            else if(searchMode == 1 && page==0)
            {
                optionOneText.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.tab_background_tinted, themeColor));
                optionTwoText.setBackgroundResource(R.drawable.tab_background_white);

                optionOneText.setTextColor(getResources().getColor(R.color.white));
                optionTwoText.setTextColor(getResources().getColor(R.color.disabledText));

                switchingTabs=true;

                calendarGrid.animate().setDuration(1000L).translationX(0f).alpha(1f).start();
                searchPanel.animate().setDuration(1000L).translationX(screenInfo.displayWidth).alpha(0f).setListener(new PanelHiddenListener(this)).start();

            }
            else
            {
                return;
            }

            // searchMode changes only after a transition has been started.
            searchMode =page;
        }
    }

    //confirmation of deleting all entries
    @Override
    public void onChoice(boolean doFunction, int requestCode) {

        // 1000 is the request code given to the delete confirmation; doFunction false leaves
        // everything as it was.
        if(requestCode==1000)
        {

            if(doFunction)
            {
                // Lock type from KEY_PASSWORD_TYPE, default 0; its values match the password row
                // in onClick.
                int confirmType= LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE",0);

                switch (confirmType) {
                    // With no lock (type 0), all entries are cleared at once. With a lock type,
                    // the matching lock dialog is shown, and onResult deletes after the right code.
                    case 0:

                        deleteAllEntries();
                        break;

                    case 1:
                    {
                        deletePending=true;
                        showPinDialog();
                    }
                    break;
                    case 2:

                        deletePending=true;
                        showPatternDialog();

                        break;
                    case 3:

                        deletePending=true;
                        showPasswordDialog();

                        break;
                    default:
                        break;
                }
            }
        }

    }

    // All entries are cleared and the empty list is exported as the backup before the screen closes.
    public final void deleteAllEntries()
    {
        // The shared list is replaced with a new empty list before the export, so exportBackup
        // writes an empty backup.
        EntryStore.entries=new ArrayList<EventRecord>();
        DiaryUtils.exportBackup(this);
        // onBackPressed here finishes the activity, so the screen closes right after the deletion.
        onBackPressed();
    }

    @Override
    public void onDateSelected(Date sd) {

        // The keyboard is hidden before the day's list loads.
        DiaryUtils.hideKeyboard(this);

        selectedDate =sd;

        LoadEntriesTask entriesTask =new LoadEntriesTask();
        entriesTask.execute(sd);
        // Set to 0 so opening a row from this day's list and coming back reruns this date.
        requestCode=0;

    }
    //handle result of the lock dialogs, show recovery options
    @Override
    public void onResult(boolean isPassed, boolean isForgot) {

        // Any result closes the first lock dialog found showing, except that with a foreground
        // prompt pending only a result with isPassed true closes it; a false result leaves it
        // open. The right code then shows the recovery dialog when recoveryOnLock is set, or
        // deletes every entry when Delete all asked for it.
        boolean deleteAll = isPassed && deletePending;
        deletePending = deletePending && isForgot;
        // From the password row with a PIN lock: the right code with recoveryOnLock true and no
        // delete pending opens the recovery options. A foreground prompt has recoveryOnLock false,
        // so it never branches here.
        if(isPassed && recoveryOnLock && !deleteAll)
        {
            showRecoveryDialog();
        }
        // No prompt pending: the first showing lock dialog found, pattern, then PIN, then
        // password, is dismissed and dropped whatever the result.
        if(passwordPending==false)
        {
            if(patternDialog!=null && patternDialog.isShowing())
            {
                patternDialog.dismiss();
                patternDialog=null;
            }
            else if(pinDialog!=null && pinDialog.isShowing())
            {
                pinDialog.dismiss();
                pinDialog=null;
            }
            else if(passwordDialog!=null && passwordDialog.isShowing())
            {
                passwordDialog.dismiss();
                passwordDialog=null;
            }

            recoveryOnLock=true;
        }
        else
        {
            // A prompt is pending: a wrong code leaves the dialog open and passwordPending set, so
            // the screen stays locked until a right code.
            if(isPassed&& passwordPending==true)
            {
                passwordPending=false;

                if(patternDialog!=null && patternDialog.isShowing()){
                    patternDialog.dismiss();
                    patternDialog=null;
                }
                else if(pinDialog!=null && pinDialog.isShowing()){
                    pinDialog.dismiss();
                    pinDialog=null;
                }
                else if(passwordDialog!=null && passwordDialog.isShowing()){
                    passwordDialog.dismiss();
                    passwordDialog=null;
                }
                recoveryOnLock=true;
            }

        }

        // Runs after the branches above, so a reset result always ends with the PIN dialog
        // shown in place of the forgotten pattern or safe code, which a pending prompt left open:
        // the reset stores a new PIN and sets the lock type to PIN.
        if(isForgot)
        {
            // The dismissed dialogs are not set to null here; showPinDialog reuses the PIN dialog
            // if it already exists.
            if(patternDialog!=null) patternDialog.dismiss();
            if(passwordDialog!=null) passwordDialog.dismiss();
            showPinDialog();
        }
        // Runs last, so any dialogs have been handled before the screen closes.
        if(deleteAll) deleteAllEntries();
    }

    //resume from pause, show login
    @Override
    public void onAppForeground() {

        // The prompt follows KEY_PASSWORD_TYPE: 1 PIN, 2 pattern, 3 password. Type 0 still sets
        // passwordPending but shows nothing. A prompt clears resumePending, so the recovery
        // dialog does not come back above it.
        if(ignorePrompt)  ignorePrompt=false;
        else
        {
            passwordPending=true;
            if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE",0)==1)
            {
                recoveryOnLock=resumePending=false;
                showPinDialog();
            }
            else if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE",0)==2)
            {
                recoveryOnLock=resumePending=false;
                showPatternDialog();
            }
            else if(LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE",0)==3)
            {
                recoveryOnLock=resumePending=false;
                showPasswordDialog();
            }

        }

    }

    public final void hideTabContent()
    {
        // Hides all five settings sub-panels; each caller then makes exactly one of them visible.
        settingsListLayout.setVisibility(View.GONE);
        fontListLayout.setVisibility(View.GONE);
        languageListLayout.setVisibility(View.GONE);
        firstDayPanel.setVisibility(View.GONE);
        colorPalettePanel.setVisibility(View.GONE);

    }

    public final void hideTabs()
    {
        // Hides all tab contents and dims every icon and indicator; the caller then shows and
        // lights one tab.
        tab1Layout.setVisibility(View.GONE);
        tab2Layout.setVisibility(View.GONE);
        tab3Layout.setVisibility(View.GONE);

        tab1Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));
        tab2Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));
        tab3Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));

        tab1Indicator.setVisibility(View.GONE);
        tab2Indicator.setVisibility(View.GONE);
        tab3Indicator.setVisibility(View.GONE);

    }
    public final void dimTabIcons()
    {
        // Dims icons and indicators only and leaves the tab layouts as they are, which is what
        // applyTheme needs.
        tab1Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));
        tab2Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));
        tab3Icon.setColorFilter(getResources().getColor(R.color.disabledIcon));

        tab1Indicator.setVisibility(View.GONE);
        tab2Indicator.setVisibility(View.GONE);
        tab3Indicator.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter hides the field of the same name; it carries the value the
        // field had when onPostClick started the entry screen.
        super.onActivityResult(requestCode, resultCode, data);

        DiaryUtils.hideKeyboard(StartActivity.this);

        // 0 reruns the date search with selectedDate and 1 the keyword search with searchKeyword;
        // any other code reloads nothing.
        if(requestCode== 0) {

            loadTask =new LoadEntriesTask();
            loadTask.execute(selectedDate);

        }
        else if(requestCode== 1)
        {
            //search and display matching entries
            loadTask =new LoadEntriesTask();
            loadTask.execute(searchKeyword);

        }

    }

    /**
     * Raw AsyncTask. params[0] is a Date for a date search and a String for a keyword search. A
     * single non-cancelable progress dialog is reused across runs.
     */
    public class LoadEntriesTask extends AsyncTask {
        /**
         * Keeps a direct reference to the outer activity.
         */
        public final StartActivity activity = StartActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created when null; onPostExecute sets it back to null, so a run after a finished one
            // builds a new dialog.
            if(progressDialog == null)
            {
                progressDialog = new ProgressDialog(StartActivity.this);
            }
            progressDialog.setMessage("Loading entries");
            // Not cancelable, so the dialog cannot be closed while the list loads.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] params)
        {
            // The entries field is replaced with a new list here and again by the lookup below.
            entries = new ArrayList<EventRecord>();
            entries.clear();

            // View work is posted to the main thread, since doInBackground runs on a worker
            // thread.
            StartActivity.this.runOnUiThread(new ShowLoadingRunnable(this));

            // The argument says which search to run, whatever tab is shown now: a return from an
            // entry opened from a day's list reruns that day, even after a switch to keywords.
            if(!(params[0] instanceof String))
            {
                try {
                    // Any exception in the date lookup, such as a failed cast, falls back to the
                    // entries for today.
                    Date selectedDate = (Date) params[0];
                    entries = EntryStore.getEntriesForDate(selectedDate);
                } catch (Exception e) {
                    entries = EntryStore.getEntriesForDate(Calendar.getInstance().getTime());
                }
            }
            else
            {

                String keyword=(String)params[0];
                entries = EntryStore.searchEntries(keyword);

            }
            // Posted after the lookup has set entries, so the update sees the new results.
            StartActivity.this.runOnUiThread(new UpdateEntriesRunnable(this));

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                // The dialog is dismissed if still showing and dropped; a failure here is printed,
                // not thrown.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class PreloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                // A JSONException from the import is printed and the task ends normally, so the
                // calendar is still rebound afterwards.
                DiaryUtils.importBackup(StartActivity.this);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // importBackup replaced the list the calendar was built with.
            calendarView.setEntries(EntryStore.entries);
        }
    }

    @Override
    public void onBackPressed()
    {
        // finish is called before the default back handling.
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Every dialog still showing is dismissed, so none is left attached to the closing window;
        // the lock dialogs are also set to null.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(patternDialog!=null)
        {
            if(patternDialog.isShowing())patternDialog.dismiss();
            patternDialog=null;
        }
        if(pinDialog!=null)
        {
            if(pinDialog.isShowing())pinDialog.dismiss();
            pinDialog=null;
        }

        if(passwordDialog!=null)
        {
            if(passwordDialog.isShowing())passwordDialog.dismiss();
            passwordDialog=null;
        }
        // The recovery and confirm dialogs are dismissed but kept.
        if(recoveryDialog!=null && recoveryDialog.isShowing())recoveryDialog.dismiss();
        if(confirmDialog!=null && confirmDialog.isShowing())confirmDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // The activity registers itself again on each resume, so the application's foreground
        // callback reaches the current instance.
        super.onResume();
        ((MyForegroundListenerApplication)getApplication()).setListener(this);

        // Rebinds the calendar to whatever EntryStore.entries holds now.
        if(calendarView!=null)calendarView.setEntries(EntryStore.entries);
        // Recovery and confirm dialogs never survive a pause. A recovery dialog still up as the
        // screen comes back is reopened through resumePending below; a closed one stays closed.
        if(recoveryDialog!=null && recoveryDialog.isShowing())recoveryDialog.dismiss();
        else resumePending=false;
        if(confirmDialog!=null && confirmDialog.isShowing())confirmDialog.dismiss();

        // applyTheme runs on every resume, so settings saved elsewhere show up on return.
        applyTheme();
        // Set only when a recovery dialog was open as the screen came back; it is reopened once
        // and the flag is cleared.
        if(resumePending)
        {
            showRecoveryDialog();
            resumePending =false;
        }

    }

    //show pin dialog
    public final void showPinDialog(){

        // Built on first use; show and refreshTexts run only when it is not already on screen, so
        // a repeat call does nothing.
        if(pinDialog==null){
            pinDialog = new PinLockDialog(this, display,this);
        }
        if(!pinDialog.isShowing()) {

            pinDialog.show();
            pinDialog.refreshTexts();

        }

    }

    //show pattern dialog
    public final void showPatternDialog(){

        // Same lazy pattern as the PIN dialog.
        if(patternDialog==null){
            patternDialog= new PatternLockDialog(this, display, this);
        }

        if(!patternDialog.isShowing()) {

            patternDialog.show();
            patternDialog.refreshTexts();

        }

    }

    //show password dialog
    public final void showPasswordDialog(){

        // Same lazy pattern, but the safe code dialog is refreshed with refreshTheme.
        if(passwordDialog==null){
            passwordDialog = new SafeCodeDialog(this, display,this);
        }
        if(!passwordDialog.isShowing()) {

            passwordDialog.show();
            passwordDialog.refreshTheme();

        }

    }
    //show recovery options
    public final void showRecoveryDialog(){

        // Built once and reused; the rest of this method runs only when it is not already showing.
        if(recoveryDialog==null){
            recoveryDialog = new RecoveryOptionsDialog(this, display,this);
        }
        if(!recoveryDialog.isShowing()) {

            // A new ShowListener is attached before each show.
            recoveryDialog.setOnShowListener( new ShowListener(this));

            recoveryDialog.show();

            //show the stored recovery mail, underlined
            RecoveryOptionsDialog dialog = recoveryDialog;
            SharedPreferences dialogPrefs = dialog.prefs;
            if(dialogPrefs != null)
            {
                // The mail is read from the dialog's own preferences, with "" when none is stored.
                dialog.recoveryMail = dialogPrefs.getString("KEY_RECOVERY_MAIL", "");
            }
            if(dialog.recoveryMailText != null)
            {
                String mailLabel;
                // An empty mail shows the not-set text; otherwise the mail fills the format
                // string.
                if(dialog.recoveryMail.equals(""))
                {
                    mailLabel = DiaryUtils.getLocalizedString(dialog.context, R.string.recovery_mail_not_set);
                }
                else
                {
                    mailLabel = DiaryUtils.getLocalizedFormat(dialog.context, R.string.recovery_mail_format, dialog.recoveryMail);
                }
                Spanned spanned;
                // The one-argument Html.fromHtml is used below API 24, where the flags form does
                // not exist.
                if(Build.VERSION.SDK_INT < 24)
                {
                    spanned = Html.fromHtml(LogMessage.newBuilder("<u>").append(mailLabel).append("</u>").toString());
                }
                else
                {
                    spanned = Html.fromHtml(LogMessage.newBuilder("<u>").append(mailLabel).append("</u>").toString(), Html.FROM_HTML_MODE_LEGACY);
                }
                dialog.recoveryMailText.setText(spanned);
            }

            recoveryDialog.refreshTexts();

        }

    }

    /**
     * Shows the interstitial only if the helper exists and an ad has finished loading; otherwise
     * nothing happens.
     */
    public final void showInterstitial() {
        if(interstitialAd != null)
        {
            if (interstitialAd.ad.isLoaded())
                interstitialAd.ad.show();
        }
    }

}
