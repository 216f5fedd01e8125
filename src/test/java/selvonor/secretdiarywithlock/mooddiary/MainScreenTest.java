/*
 * Robolectric tests drive the diary's main screen (StartActivity) through its calendar, search and
 * settings tabs. They check the intents it starts, the dialogs and toasts it shows, the
 * preferences it stores and the contents of EntryStore.entries. setUp clears the static EntryStore
 * list and AppSettings.instance so every test starts empty, and many tests first write entries
 * with DiaryUtils.exportBackup so the screen loads them back as if from an earlier run. AsyncTask
 * work is captured in the background queue instead of running at once, so a test can check the
 * state before loading and then call run() to drain it with the main looper.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import app.safecode.ConfirmDialog;
import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.RecoveryOptionsDialog;
import datepicker.EventRecord;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.StartActivity;
import selvonor.secretdiarywithlock.mooddiary.main.ExitActivity;

/** The main screen (activities.StartActivity): its tabs, search, settings, rate, share and delete-all. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Tasks handed to the overridden AsyncTask executor wait here; run() is the only place they
     * execute, oldest first.
     */
    private final ArrayDeque<Runnable> background = new ArrayDeque<>();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Background work waits until run() so the test sees the order a device would.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        app = RuntimeEnvironment.getApplication();
        // The package-named preferences file in private mode (0), which tests both seed and read
        // back through keys such as KEY_PASSWORD_TYPE and KEY_SELECTED_FONT.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // The entry list is static and outlives a single test in the same process, so it is
        // replaced here to keep entries from leaking between tests.
        EntryStore.entries = new ArrayList<>();
        // Clearing the static settings instance keeps a font, colour or language chosen in one
        // test from carrying into the next.
        AppSettings.instance = null;
        // English is forced because the assertions compare visible strings such as "Search" and
        // "No entries found"; the language tests change the default and rely on this reset.
        Locale.setDefault(Locale.ENGLISH);
    }

    private StartActivity start() {
        // setup() takes the activity through create, start and resume; run() then executes the
        // backup loading those steps queued, so the returned screen already holds saved entries.
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        run();
        return a;
    }

    private void run() {
        // Loops because a finished background task posts its result to the main looper, and that
        // result may queue more background work; it stops only when both are quiet.
        do {
            while (!background.isEmpty()) background.poll().run();
            ShadowLooper.idleMainLooper();
        } while (!background.isEmpty());
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test; idling then runs whatever the click posted.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static void clickItem(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout, so without this
        // findViewHolderForAdapterPosition would return null; the 1080x4000 size leaves room for
        // every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Keeps the current time of day and moves only the date, e.g. daysAgo(1) at 10:00 gives
     * yesterday at 10:00.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private static EventRecord entry(Date d, String title, String text) {
        return new EventRecord(d, title, 0, text, new ArrayList<String>());
    }

    private static ArrayList<String> titles(StartActivity a) {
        ArrayList<String> t = new ArrayList<>();
        // Reads the adapter's posts, the list the search tab is showing; the expected lists in the
        // assertions match the title passed to entry().
        for (EventRecord r : a.entryAdapter.posts) t.add(r.text);
        return t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesSavedEarlierComeBackAtStartInCalendarAndLists() throws Exception {
        EntryStore.entries.add(entry(new Date(), "Saved walk", "by the river"));
        // The backup is written and the list emptied, so only reading the backup at start can
        // bring the entry back.
        DiaryUtils.exportBackup(app);
        EntryStore.entries = new ArrayList<>();

        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = c.get();
        // the screen is up before the backup is read, as on a device
        assertEquals(0, EntryStore.entries.size());
        // Draining the queue runs the backup load that was held back while the screen came up.
        run();

        assertEquals(1, EntryStore.entries.size());
        // The calendar and its adapter must hold the very same list object as EntryStore, so
        // entries added later show without being handed over again.
        assertSame(EntryStore.entries, a.calendarView.entries);
        assertSame(EntryStore.entries, a.calendarView.adapter.entries);
        click(a, R.id.tab2_icon);
        // The picker starts on today, so confirming at once lists today's entries.
        a.calendarGrid.confirmButton.performClick();
        run();
        assertEquals("[Saved walk]", titles(a).toString());
    }

    @Test
    public void calendarTabsAddButtonOpensANewEntryForToday() {
        StartActivity a = start();
        assertEquals(View.VISIBLE, a.tab1Layout.getVisibility());
        assertSame(a.tab1Layout, a.calendarView.getParent());
        click(a, R.id.add_button);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), add.getComponent().getClassName());
        // -1 marks a new entry rather than a position; the default of 0 makes a missing extra fail
        // this check.
        assertEquals(-1, add.getIntExtra("ENTRY_IN_LIST", 0));
        // The date extra must be within one minute of now, allowing for the time between the click
        // and the check.
        assertTrue(Math.abs(add.getLongExtra("DATE_SELECTED", 0) - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void searchByDateListsThatDaysEntriesOrTheEmptyMessage() {
        StartActivity a = start();
        click(a, R.id.tab2_icon);
        assertEquals("Search", text(a, R.id.main_title));
        assertEquals(View.VISIBLE, a.tab2Layout.getVisibility());

        // The picked date is read back from the picker's own calendar so the second entry falls
        // exactly on the searched day.
        a.calendarGrid.monthDownButton.performClick();
        Date picked = a.calendarGrid.calendar.getTime();
        // Entries are added after start into the shared list, which the search reads when
        // confirmed.
        EntryStore.entries.add(entry(new Date(), "Today", "now"));
        EntryStore.entries.add(entry(picked, "Month ago", "then"));

        a.calendarGrid.confirmButton.performClick();
        run();
        assertEquals("[Month ago]", titles(a).toString());
        assertEquals(View.GONE, a.emptyView.getVisibility());

        // Stepping a day and a month further back lands on a day with no entry, which must show
        // the empty message.
        a.calendarGrid.dayDownButton.performClick();
        a.calendarGrid.monthDownButton.performClick();
        a.calendarGrid.confirmButton.performClick();
        run();
        assertEquals(0, a.entryAdapter.getItemCount());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals("No entries found", a.emptyView.getText().toString());
    }

    @Test
    public void searchByKeywordIsCaseInsensitiveAndRerunsAfterAnOpenedEntry() {
        // "walk" matches "WALK" in one title and "Walked" in another record's text, while "Cinema"
        // has neither, so the search must cover both fields regardless of case.
        EntryStore.entries.add(entry(daysAgo(3), "Morning WALK", "cold"));
        EntryStore.entries.add(entry(daysAgo(1), "Rain", "we Walked home"));
        EntryStore.entries.add(entry(daysAgo(2), "Cinema", "a film"));
        DiaryUtils.exportBackup(app);
        StartActivity a = start();
        click(a, R.id.tab2_icon);

        click(a, R.id.option_two_text);
        assertEquals(1, StartActivity.searchMode);
        // A translation of 0 means the keyword panel has finished sliding into place.
        assertEquals(0f, a.searchPanel.getTranslationX(), 0f);

        a.searchInput.setText("walk");
        click(a, R.id.search_button);
        run();
        assertEquals("[Morning WALK, Rain]", titles(a).toString());

        // Position 1 is "Rain", which is also index 1 in EntryStore.entries, the value carried as
        // ENTRY_IN_GLOBAL_LIST along with the keyword.
        clickItem(a.entryRecycler, 1);
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("ENTRY_IN_GLOBAL_LIST", -1));
        assertEquals("walk", opened.getStringExtra("KEYWORD"));

        EntryStore.entries.add(entry(new Date(), "Walk again", "new"));
        // Returning RESULT_OK from the entry screen reruns the keyword search, so an entry added
        // meanwhile joins the list.
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK, null);
        run();
        assertEquals("[Morning WALK, Rain, Walk again]", titles(a).toString());
    }

    @Test
    public void anEntryOpenedFromTheDayListAfterSwitchingToKeywordsReloadsThatDay() {
        StartActivity a = start();
        click(a, R.id.tab2_icon);
        EntryStore.entries.add(entry(new Date(), "Today", "now"));
        a.calendarGrid.confirmButton.performClick();
        run();
        assertEquals("[Today]", titles(a).toString());

        // the keyword tab is chosen but no keyword searched: the day's list is still the one shown
        click(a, R.id.option_two_text);
        // Opening from the still-shown day list and returning must reload that day, not run a
        // keyword search.
        clickItem(a.entryRecycler, 0);
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        EntryStore.entries.add(entry(new Date(), "Tonight", "new"));
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK, null);
        run();
        assertEquals("[Today, Tonight]", titles(a).toString());
    }

    @Test
    public void emptyKeywordOnlyShowsItsToast() {
        EntryStore.entries.add(entry(new Date(), "Anything", "at all"));
        DiaryUtils.exportBackup(app);
        StartActivity a = start();
        click(a, R.id.tab2_icon);
        click(a, R.id.option_two_text);

        // The keyword input is left empty.
        click(a, R.id.search_button);
        assertEquals("Enter a keyword to search", ShadowToast.getTextOfLatestToast());
        // An empty background queue shows that no search task was started.
        assertTrue(background.isEmpty());
        assertEquals(0, a.entryAdapter.getItemCount());
    }

    @Test
    public void searchModeTapsDuringTheSlideAreIgnored() {
        StartActivity a = start();
        // These taps are made without idling the looper, so the slide started by the first is
        // still running.
        a.findViewById(R.id.option_two_text).performClick();
        // the slide has not ended: this tap is ignored and keyword mode stays
        a.findViewById(R.id.option_one_text).performClick();
        assertEquals(1, StartActivity.searchMode);
        assertTrue(a.switchingTabs);
        // Idling lets the slide finish, which clears switchingTabs and lets the next tap through.
        ShadowLooper.idleMainLooper();
        assertFalse(a.switchingTabs);

        click(a, R.id.option_one_text);
        assertEquals(0, StartActivity.searchMode);
        assertFalse(a.switchingTabs);
        // A translation of 0 means the date picker has slid back fully.
        assertEquals(0f, a.calendarGrid.getTranslationX(), 0f);
    }

    @Test
    public void settingsRestyleAtOnceAndPersistAcrossStarts() {
        StartActivity a = start();
        click(a, R.id.tab3_icon);
        assertEquals("Settings", text(a, R.id.main_title));

        // The row with id date_layout opens the font list in place of the settings list.
        click(a, R.id.date_layout);
        assertEquals(View.VISIBLE, a.fontListLayout.getVisibility());
        assertEquals(View.GONE, a.settingsListLayout.getVisibility());
        assertEquals("Font", text(a, R.id.main_title));
        clickItem(a.fontPickerRecycler, 1);
        assertEquals(1, prefs.getInt("KEY_SELECTED_FONT", 0));
        // The title must use the same Typeface object held at settings.fonts[1], not an equal
        // copy.
        assertSame(a.settings.fonts[1], a.titleView.getTypeface());

        click(a, R.id.tab3_icon);
        click(a, R.id.mood_layout);
        assertEquals("Theme colour", text(a, R.id.main_title));
        clickItem(a.colorPaletteRecycler, 3);
        // The expected colour is read from resources so it matches whatever font_color_3 holds.
        int color3 = app.getColor(R.color.font_color_3);
        assertEquals(3, prefs.getInt("KEY_SELECTED_FONT_COLOR", 0));
        assertEquals(color3, a.titleView.getCurrentTextColor());

        click(a, R.id.tab3_icon);
        click(a, R.id.color_layout);
        assertEquals("Language", text(a, R.id.main_title));
        clickItem(a.languageRecycler, 1);
        assertEquals(1, prefs.getInt("KEY_LOCALE", 0));
        // Language position 1 switches the default locale to French.
        assertEquals("fr", Locale.getDefault().getLanguage());

        click(a, R.id.tab3_icon);
        click(a, R.id.keyword_layout);
        assertEquals(View.VISIBLE, a.firstDayPanel.getVisibility());
        click(a, R.id.first_day_mon_button);
        assertEquals(Calendar.MONDAY, prefs.getInt("KEY_FIRST_DAY_OF_WEEK", 0));
        // With Monday first, the calendar's first day label becomes "Lun".
        assertEquals("Lun", a.calendarView.dayLabels.get(0).getText().toString());

        // a new start reads it all back
        AppSettings.instance = null;
        StartActivity b = start();
        assertSame(b.settings.fonts[1], b.typeface);
        assertEquals(color3, b.themeColor);
        // The restarted screen also applies the saved colour to the first-day buttons.
        assertEquals(color3, b.firstDayMondayButton.getCurrentTextColor());
        assertEquals(1, b.languageAdapter.selectedPosition);
        assertEquals(1, b.fontPickerAdapter.selectedPosition);
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("Lun", b.calendarView.dayLabels.get(0).getText().toString());
    }

    private EntryActivity addEntry(StartActivity a) {
        click(a, R.id.add_button);
        // Built from the intent the add button started, so the editor gets the same extras as on a
        // device.
        EntryActivity e = Robolectric.buildActivity(EntryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        run();
        return e;
    }

    @Test
    public void languageChoiceRelabelsMainScreenEditorAndToastsAndSurvivesARestart() {
        StartActivity a = start();
        click(a, R.id.tab3_icon);
        click(a, R.id.color_layout);
        clickItem(a.languageRecycler, 2); // Deutsch
        assertEquals("Sprache", text(a, R.id.main_title));
        click(a, R.id.tab1_icon);
        assertEquals("Mein Tagebuch", text(a, R.id.main_title));
        assertEquals("So", a.calendarView.dayLabels.get(0).getText().toString());
        EntryActivity e = addEntry(a);
        assertEquals("Titel", e.titleEdit.getHint().toString());
        assertEquals("Fertig", e.cropConfirmText.getText().toString());
        // Saving with no title and no text must only show the German warning.
        e.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Schreib zuerst einen Titel und etwas Text", ShadowToast.getTextOfLatestToast());

        // a new process starts in the device's language and reads the choice back
        Locale.setDefault(Locale.ENGLISH);
        AppSettings.instance = null;
        // The package-qualified name is needed because activities.StartActivity is the
        // StartActivity imported above; this launcher screen must read the saved language back
        // while the default is English.
        selvonor.secretdiarywithlock.mooddiary.main.StartActivity launcher = Robolectric.buildActivity(selvonor.secretdiarywithlock.mooddiary.main.StartActivity.class).setup().get();
        assertEquals("Datenschutzerklärung", text(launcher, R.id.policy_text));
        // Advancing the main looper clock by four seconds runs work posted with delays up to then,
        // after which firstTimeDialog is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Wiederherstellungs-E-Mail festlegen", launcher.firstTimeDialog.recoveryMailText.getText().toString());
        // The exit screen is also checked in German.
        assertEquals("Tagebuch verlassen?", text(Robolectric.buildActivity(ExitActivity.class).setup().get(), R.id.exit_question_text));
        StartActivity b = start();
        assertEquals("Mein Tagebuch", text(b, R.id.main_title));
        click(b, R.id.tab3_icon);
        click(b, R.id.color_layout);
        // Choosing English again must relabel the main screen, the calendar and a new editor.
        clickItem(b.languageRecycler, 0); // English
        click(b, R.id.tab1_icon);
        assertEquals("My Diary", text(b, R.id.main_title));
        assertEquals("Sun", b.calendarView.dayLabels.get(0).getText().toString());
        e = addEntry(b);
        assertEquals("Title", e.titleEdit.getHint().toString());
    }

    @Test
    public void rateOpensTheStorePageOrShowsAToast() {
        StartActivity a = start();
        click(a, R.id.rate_layout);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate row opens the Play Store details page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // With checkActivities(true), starting an activity no installed app can handle throws, so
        // the second tap takes the fallback toast path.
        shadowOf(app).checkActivities(true);
        click(a, R.id.rate_layout);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheLogoAndTheLinkThroughTheFileProvider() {
        StartActivity a = start();
        click(a, R.id.palette_layout);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI whose authority is the package name plus ".provider".
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());

        File logo = new File(a.getExternalCacheDir(), "image.png");
        // The logo must exist as image.png in the external cache and decode as a bitmap, not
        // merely be named in the URI.
        assertTrue(uri.getPath().endsWith("/image.png"));
        assertNotNull(BitmapFactory.decodeFile(logo.getPath()));
    }

    @Test
    public void deleteAllWithoutLockClearsEntriesAndBackup() throws Exception {
        EntryStore.entries.add(entry(new Date(), "One", "a"));
        EntryStore.entries.add(entry(daysAgo(1), "Two", "b"));
        DiaryUtils.exportBackup(app);
        StartActivity a = start();
        assertEquals(2, EntryStore.entries.size());

        click(a, R.id.tab3_icon);
        click(a, R.id.confirm_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        // Tapping yes in the confirm dialog deletes at once when no lock is set.
        assertTrue(confirm.findViewById(R.id.confirm_dialog_yes).performClick());
        ShadowLooper.idleMainLooper();

        assertEquals(0, EntryStore.entries.size());
        // Both the in-memory list and the backup file must be empty, so a restart cannot bring the
        // entries back.
        String saved = new String(java.nio.file.Files.readAllBytes(DiaryUtils.getBackupFile(app).toPath()));
        assertEquals(0, new JSONObject(saved).getJSONArray("entries").length());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAllWithALockDeletesOnlyAfterTheRightCode() throws Exception {
        EntryStore.entries.add(entry(new Date(), "Kept", "a"));
        DiaryUtils.exportBackup(app);
        // commit() writes synchronously, so the PIN lock type and code are stored before the
        // screen starts.
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).putString("KEY_PASSWORD_PIN", "2580").commit();
        StartActivity a = start();
        // A stored PIN makes the screen ask for it at start, and it must be entered first.
        LocksTest.enter(a.pinDialog, "2580"); // asked at start
        click(a, R.id.tab3_icon);
        // The first pass enters a wrong code and closes the lock; the second enters the right one.
        for (String code : new String[]{"1111", "2580"}) {
            click(a, R.id.confirm_layout);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_yes).performClick();
            ShadowLooper.idleMainLooper();
            // Read after the confirm tap, so the lock checked is the one shown for this delete
            // attempt.
            PinLockDialog lock = a.pinDialog;
            LocksTest.enter(lock, code);
            if (code.equals("1111")) { // a wrong code, then closing the lock, deletes nothing
                assertTrue(lock.isShowing());
                lock.findViewById(R.id.btnReset).performClick();
                assertFalse(lock.isShowing());
                assertEquals(1, EntryStore.entries.size());
                assertFalse(a.isFinishing());
            }
        }
        // The delete happens only after the right code.
        assertEquals(0, EntryStore.entries.size());
        String saved = new String(java.nio.file.Files.readAllBytes(DiaryUtils.getBackupFile(app).toPath()));
        assertEquals(0, new JSONObject(saved).getJSONArray("entries").length());
        assertTrue(a.isFinishing());
        assertEquals(null, a.recoveryDialog);
    }

    @Test
    public void everyLockPromptFollowsTheStoredLockType() {
        StartActivity a = start();
        // password row: none opens the lock options, 1 the PIN, 2 the pattern
        click(a, R.id.password_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecoveryOptionsDialog);
        // commit() stores the new lock type before the next tap reads it.
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 2).commit();
        click(a, R.id.password_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PatternLockDialog);
        a.patternDialog.dismiss();
        prefs.edit().putInt("KEY_PASSWORD_TYPE", 1).commit();
        click(a, R.id.password_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PinLockDialog);
        a.pinDialog.dismiss();

        // back from the background with a PIN set: the PIN dialog
        a.onAppForeground();
        ShadowLooper.idleMainLooper();
        assertTrue(a.pinDialog.isShowing());
        assertTrue(a.passwordPending);
        a.pinDialog.dismiss();

        // a forgotten pattern resets to a PIN: the PIN dialog comes next
        a.onResult(false, true);
        ShadowLooper.idleMainLooper();
        assertTrue(a.pinDialog.isShowing());
    }
}
