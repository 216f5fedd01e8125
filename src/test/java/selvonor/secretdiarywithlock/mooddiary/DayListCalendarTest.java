/*
 * Robolectric tests for three pieces of the diary: the month calendar grid, the list of one day's
 * entries, and the typed or stepped date picker. They all read the static EntryStore.entries list,
 * which setUp empties before each test. Each test seeds records, builds the view or activity, and
 * idles the main looper so layout and posted work finish before it asserts. AsyncTask work runs
 * inline by default. One test queues that work instead and runs it on its own thread while the
 * list is scrolled.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.calendar.CalendarView;
import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import app.media.adapters.PostAdapter;
import datepicker.DatePickerView;
import datepicker.EventRecord;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryListActivity;

@RunWith(RobolectricTestRunner.class)
public class DayListCalendarTest {

    /**
     * Plain activity used as the context and content holder for the calendar and picker; intents
     * started from the calendar are read off its shadow.
     */
    private Activity host;
    /**
     * Written by the picker's callback on confirm; it stays null until a confirm happens in the
     * current test.
     */
    private Date picked;

    @Before
    public void setUp() {
        // Runs AsyncTask bodies on the calling thread, so entry loads finish before assertions; it
        // must be set before any activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Maps the jpg extension in the shadowed MimeTypeMap so media paths ending in .jpg get
        // image/jpeg in this environment.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // The store is a static field shared by all tests, so a fresh list keeps entries from
        // leaking between them.
        EntryStore.entries = new ArrayList<>();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes the first-day preference with commit, which is synchronous, then reloads the
     * AppSettings singleton; views built later read the new value only because the load comes
     * after the write.
     */
    private void firstDay(int day) {
        host.getSharedPreferences(host.getPackageName(), 0).edit().putInt("KEY_FIRST_DAY_OF_WEEK", day).commit();
        AppSettings.getInstance().load(host);
    }

    /**
     * clear() zeroes seconds and milliseconds, so two dates built from the same fields compare
     * equal; months are zero-based, so month 2 is March.
     */
    private static Date at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min);
        return c.getTime();
    }

    /**
     * The body is always the title plus " text", and the media paths go into a mutable ArrayList.
     */
    private static EventRecord entry(Date d, String title, int mood, String... media) {
        return new EventRecord(d, title, mood, title + " text", new ArrayList<>(Arrays.asList(media)));
    }

    /**
     * Setting the view as content lets it measure and lay out its cells, and idling the looper
     * runs any work it posted, before the test reads the cells.
     */
    private CalendarView calendar() {
        CalendarView view = new CalendarView(host, 40, EntryStore.entries);
        host.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static int field(Date d, int f) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(f);
    }

    /**
     * The day travels as epoch milliseconds under DATE_SELECTED, the same extra the calendar puts
     * on the intent it starts.
     */
    private EntryListActivity dayList(Date day) {
        Intent intent = new Intent(host, EntryListActivity.class).putExtra("DATE_SELECTED", day.getTime());
        EntryListActivity activity = Robolectric.buildActivity(EntryListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns null when the position has no laid-out holder; the cast assumes the list's adapter
     * makes PostAdapter holders.
     */
    private static PostAdapter.PostViewHolder row(EntryListActivity a, int i) {
        return (PostAdapter.PostViewHolder) ((RecyclerView) a.findViewById(R.id.entry_list)).findViewHolderForAdapterPosition(i);
    }

    /**
     * Settings are reloaded before building, and -2 is WRAP_CONTENT for both sides; the callback
     * keeps the confirmed date in picked.
     */
    private DatePickerView picker() {
        AppSettings.getInstance().load(host);
        DatePickerView view = new DatePickerView(host, date -> picked = date, new LinearLayout.LayoutParams(-2, -2));
        host.setContentView(view);
        return view;
    }

    /**
     * Appends one character at a time so the field's text watchers fire once per keystroke, as
     * real typing would; e.g. "45" arrives as "4" and then "45".
     */
    private static void type(TextView field, String text) {
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void calendarShowsMonthWithMoodsMovesAndOpensADay() {
        // Monday first, so the first header label and the first grid date are both Mondays.
        firstDay(Calendar.MONDAY);
        Date today = new Date();
        // Two entries on today with moods 2 and 3; the cell is expected to show emoji_3.
        EntryStore.entries.add(entry(today, "Morning", 2));
        EntryStore.entries.add(entry(today, "Evening", 3));
        CalendarView view = calendar();
        String[] months = host.getResources().getStringArray(R.array.calendar_months);
        Calendar now = Calendar.getInstance();

        assertEquals(months[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), view.monthLabel.getText().toString());
        assertEquals("Mon", view.dayLabels.get(0).getText().toString());
        assertEquals(Calendar.MONDAY, field(view.adapter.dates.get(0), Calendar.DAY_OF_WEEK));
        // The grid always holds 42 dates, six weeks of seven; pos ends as today's cell index, or
        // -1 if today is not in the grid.
        int pos = -1;
        for (int i = 0; i < 42; i++) {
            if (EntryStore.isSameDay(view.adapter.dates.get(i), today)) pos = i;
        }
        View cell = view.gridView.getChildAt(pos);
        ImageView emoji = cell.findViewById(R.id.calendar_day_emoji);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        assertEquals(R.drawable.emoji_3, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        // Checks a cell without entries, using cell 1 when today is cell 0, to confirm that empty
        // days hide the emoji.
        assertEquals(View.GONE, view.gridView.getChildAt(pos == 0 ? 1 : 0).findViewById(R.id.calendar_day_emoji).getVisibility());

        // a tap under the day's weekday label, on the day's row
        TextView label = view.dayLabels.get(pos % 7);
        // Grid columns line up under the weekday labels, so pos % 7 picks the column; e.g. pos 10
        // is column 3, Thursday with Monday first.
        float x = label.getLeft() + label.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A down and an up at the same point make a single tap on the grid.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.gridView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Runs delayed UI tasks as well, because the tap handling may be posted rather than run at
        // once.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(EntryListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(EntryStore.isSameDay(today, new Date(opened.getLongExtra("DATE_SELECTED", 0))));

        // One step forward and then two back ends one month before the current one; adding 11 and
        // taking % 12 wraps January back to December (0 becomes 11).
        view.nextButton.performClick();
        assertEquals(months[(now.get(Calendar.MONTH) + 1) % 12], view.monthLabel.getText().toString().split(" ")[0]);
        view.previousButton.performClick();
        view.previousButton.performClick();
        assertEquals(months[(now.get(Calendar.MONTH) + 11) % 12], view.monthLabel.getText().toString().split(" ")[0]);
    }

    @Test
    public void gridStartsOnTheChosenFirstDayWhenTheMonthStartsOnSunday() {
        // The month set below begins on a Sunday: with Sunday first the grid opens on the 1st, and
        // with Monday first it opens on the Monday 26 of the month before (month index 4).
        for (int first : new int[] {Calendar.SUNDAY, Calendar.MONDAY}) {
            firstDay(first);
            CalendarView view = calendar();
            // Changes currentMonth directly, and refresh() is needed to rebuild dates and labels
            // from it.
            view.currentMonth.set(2025, Calendar.JUNE, 1);
            view.refresh();
            Date start = view.adapter.dates.get(0);
            // Rebuilds both dates from year, month and day only, so any time of day in the grid
            // date does not affect the comparison.
            assertEquals(first == Calendar.SUNDAY ? at(2025, 5, 1, 0, 0) : at(2025, 4, 26, 0, 0),
                    at(field(start, Calendar.YEAR), field(start, Calendar.MONTH), field(start, Calendar.DAY_OF_MONTH), 0, 0));
            assertEquals(first == Calendar.SUNDAY ? "Sun" : "Mon", view.dayLabels.get(0).getText().toString());
        }
    }

    @Test
    public void dayListShowsEntriesOpensAddsAndReloadsOnReturn() {
        Date day = at(2024, 2, 14, 9, 5);
        // An entry on the following day that the day list must leave out.
        EntryStore.entries.add(entry(at(2024, 2, 15, 8, 0), "Other day", 1));
        EntryStore.entries.add(entry(day, "Walk", 2, "/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg", "/e.jpg"));
        EntryListActivity list = dayList(day);

        PostAdapter.PostViewHolder first = row(list, 0);
        // Only the entry on the chosen day is listed, so the count is 1 and not 2.
        assertEquals(1, list.entryAdapter.getItemCount());
        assertEquals("Walk", first.nameText.getText().toString());
        assertEquals("Walk text", first.bodyText.getText().toString());
        assertEquals(DiaryUtils.formatTime(9, 5), first.timeText.getText().toString());
        // Five paths fill all five media slots of the row.
        for (View media : new View[] {first.mediaOne, first.mediaTwo, first.mediaThree, first.mediaFour, first.mediaFive}) {
            assertEquals(View.VISIBLE, media.getVisibility());
        }
        assertEquals(View.GONE, list.emptyView.getVisibility());

        first.itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EntryActivity.class.getName(), open.getComponent().getClassName());
        // ENTRY_IN_LIST is the row's position in the day list (0), and ENTRY_IN_GLOBAL_LIST is its
        // index in EntryStore.entries (1, because it was added second).
        assertEquals(0, open.getIntExtra("ENTRY_IN_LIST", -9));
        assertEquals(1, open.getIntExtra("ENTRY_IN_GLOBAL_LIST", -9));

        list.findViewById(R.id.entry_list_add_button).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EntryActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(day.getTime(), add.getLongExtra("DATE_SELECTED", 0));
        // -1 in ENTRY_IN_LIST marks a new entry, and the day passes through unchanged.
        assertEquals(-1, add.getIntExtra("ENTRY_IN_LIST", 0));

        // Adds the entry straight to the store, standing in for what the editor saves, before
        // RESULT_OK triggers the day list to reload.
        EntryStore.entries.add(entry(at(2024, 2, 14, 20, 0), "Dinner", 4, "/f.jpg", "/g.jpg"));
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.entryAdapter.getItemCount());
        // Dinner at 20:00 comes after Walk at 09:05, at position 1; with two paths, slots two and
        // below show and slots three to five hide.
        PostAdapter.PostViewHolder second = row(list, 1);
        assertEquals("Dinner", second.nameText.getText().toString());
        assertEquals(View.VISIBLE, second.mediaTwo.getVisibility());
        assertEquals(View.GONE, second.mediaThree.getVisibility());
        assertEquals(View.GONE, second.mediaFive.getVisibility());
    }

    @Test
    public void theShownListStaysWholeWhileTheDayIsReadAgainOnReturn() throws Exception {
        Date day = at(2024, 2, 14, 9, 5);
        // Twelve entries on the same day, at 08:00 through 08:11.
        for (int i = 0; i < 12; i++) EntryStore.entries.add(entry(at(2024, 2, 14, 8, i), "Note " + i, 1));
        EntryListActivity list = dayList(day);
        ArrayDeque<Runnable> background = new ArrayDeque<>();
        // From here on AsyncTask work is queued instead of run, so the reload started on return
        // waits in the deque.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Index 11 is the last of the twelve rows.
        row(list, 11).itemView.performClick(); // the list opens at the day's last entry
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);

        // the day is read again off the main thread while the list still scrolls from a fling
        Thread reader = new Thread(background.poll());
        reader.start();
        reader.join();
        RecyclerView shown = list.findViewById(R.id.entry_list);
        // Scrolls while the reloaded list has not yet been posted back, and the list must still
        // lay out children.
        shown.scrollBy(0, -400);
        assertTrue(shown.getChildCount() > 0);
        // Idling delivers the reload result; the store did not change, so all 12 rows remain.
        ShadowLooper.idleMainLooper();
        assertEquals(12, list.entryAdapter.getItemCount());
    }

    @Test
    public void dayWithoutEntriesShowsTheEmptyMessage() {
        EntryStore.entries.add(entry(at(2024, 2, 15, 8, 0), "Other day", 1));
        // Only an entry on the next day exists, so this day has no rows and the empty message
        // shows with the text from resources.
        EntryListActivity list = dayList(at(2024, 2, 14, 0, 0));

        assertEquals(0, list.entryAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(host.getString(R.string.activity_entry_list_empty_message), list.emptyView.getText().toString());
    }

    @Test
    public void datePickerStepsTypesAndConfirms() {
        DatePickerView view = picker();
        Calendar expected = Calendar.getInstance();
        // One day before today, which is the value a single day-down step should show.
        expected.add(Calendar.DAY_OF_MONTH, -1);

        view.dayDownButton.performClick();
        assertEquals(String.valueOf(expected.get(Calendar.DAY_OF_MONTH)), view.dayEditText.getText().toString());
        // The month field shows the 1-based month, so MONTH + 1; the step also moves the month
        // when it crosses the month's first day.
        assertEquals(String.valueOf(expected.get(Calendar.MONTH) + 1), view.monthEditText.getText().toString());

        // Year, then month, then day, so that the day is checked against the final month; month
        // "3" comes back as Calendar month index 2.
        type(view.yearEditText, "2010");
        type(view.monthEditText, "3");
        type(view.dayEditText, "15");
        view.confirmButton.performClick();
        assertEquals(at(2010, 2, 15, 0, 0),
                at(field(picked, Calendar.YEAR), field(picked, Calendar.MONTH), field(picked, Calendar.DAY_OF_MONTH), 0, 0));
    }

    @Test
    public void datePickerKeepsTypedAndSteppedValuesInRange() {
        DatePickerView view = picker();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        type(view.dayEditText, "45");
        // The second keystroke would make day 45, so only the "4" stays.
        assertEquals("4", view.dayEditText.getText().toString());
        type(view.yearEditText, "2150");
        // A typed year of 2150 does not reach the calendar, which keeps the current year.
        assertEquals(thisYear, view.calendar.get(Calendar.YEAR));
        view.yearUpButton.performClick();
        // Stepping the year up from the current year is expected to show 1900.
        assertEquals("1900", view.yearEditText.getText().toString());

        // stepping back from 1 February writes 31 January; a typed month then shortens the day
        type(view.yearEditText, "2010");
        type(view.monthEditText, "2");
        type(view.dayEditText, "1");
        view.dayDownButton.performClick();
        assertEquals("31", view.dayEditText.getText().toString());
        assertEquals("1", view.monthEditText.getText().toString());
        type(view.monthEditText, "4");
        // April has 30 days, so the 31 shrinks to 30 when month 4 is typed; confirm then gives
        // month index 3.
        assertEquals("30", view.dayEditText.getText().toString());
        view.confirmButton.performClick();
        assertEquals(at(2010, 3, 30, 0, 0),
                at(field(picked, Calendar.YEAR), field(picked, Calendar.MONTH), field(picked, Calendar.DAY_OF_MONTH), 0, 0));
    }

    @Test
    public void datePickerTakesTypingOverTheDayASetDateAndThisYearAsEndAfterSteppingBack() {
        DatePickerView view = picker();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        // Replaces the editable's whole text in one edit, not key by key, and the field accepts
        // the "9".
        view.dayEditText.getText().replace(0, view.dayEditText.length(), "9");
        assertEquals("9", view.dayEditText.getText().toString());
        // setDate takes a day-month-year string with a short month name; "Apr" shows as month 4.
        view.setDate("30-Apr-2024");
        assertEquals("4", view.monthEditText.getText().toString());
        assertEquals("30", view.dayEditText.getText().toString());

        view.yearDownButton.performClick();
        view.setEndYear(thisYear);
        view.setStartYear(1900);
        // After a year-down step and a range of 1900 up to the current year, the field is expected
        // to read the current year.
        assertEquals(String.valueOf(thisYear), view.yearEditText.getText().toString());
    }
}
