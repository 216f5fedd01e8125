/*
 * Builds a month calendar widget: a header with the month name, previous and next buttons, seven
 * weekday labels and a 42-cell grid backed by CalendarAdapter. refresh recomputes the grid dates
 * from currentMonth and the first-day-of-week setting, then installs a new adapter. The month
 * buttons shift currentMonth and call refresh, and a tap on a day opens the entry list for that
 * date. currentMonth is handed to each adapter by reference, so the adapter reads the same object
 * this view mutates. typeface, accentColor and entries are kept here so each adapter that refresh
 * builds inherits them.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.diary.DiaryUtils;

import datepicker.EventRecord;

import app.diary.ui.AppSettings;

public class CalendarView extends LinearLayout {

  public Context context;
  public TextView monthLabel;
  /**
   * The month being displayed; CalendarAdapter also compares its day of month to pick the
   * highlighted cell.
   */
  public Calendar currentMonth = Calendar.getInstance(Locale.ENGLISH);
  public Calendar today;
  public ArrayList<EventRecord> entries;
  /**
   * Cell width in pixels, used for each weekday label and passed to each adapter as the square
   * cell size.
   */
  public int itemWidth = 0;
  public ImageView previousButton;
  public ImageView nextButton;
  public ArrayList<TextView> dayLabels;
  public GridView gridView;
  public CalendarAdapter adapter;

  public CalendarView(Context context, int width, ArrayList<EventRecord> entries) {
    super(context);
    new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    this.context = context;
    itemWidth = width;
    this.entries = entries;
    View localView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(2131558468, this);
    previousButton = localView.findViewById(2131362180);
    nextButton = localView.findViewById(2131362118);
    monthLabel = localView.findViewById(2131361953);
    gridView = localView.findViewById(2131361887);
    // Every label is itemWidth wide.
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    dayLabels = new ArrayList<>();
    dayLabels.add(localView.findViewById(2131361933));
    dayLabels.add(localView.findViewById(2131361934));
    dayLabels.add(localView.findViewById(2131361935));
    dayLabels.add(localView.findViewById(2131361936));
    dayLabels.add(localView.findViewById(2131361937));
    dayLabels.add(localView.findViewById(2131361938));
    dayLabels.add(localView.findViewById(2131361939));
    int i = 0;
    while (i < dayLabels.size()) {
      // The string array is indexed by label position, so it must hold at least seven entries;
      // refresh overwrites these texts right after.
      dayLabels.get(i).setText(DiaryUtils.getLocalizedStringArray(context, 2130903043)[i]);
      dayLabels.get(i).setLayoutParams(labelParams);
      i++;
    }
    today = Calendar.getInstance();
    // refresh runs after every view lookup because it writes to the labels, the month label and
    // the grid. typeface and accentColor are still null and 0 here until setTextStyle is called.
    refresh();
    previousButton.setOnClickListener(new PreviousMonthClickListener(this));
    nextButton.setOnClickListener(new NextMonthClickListener(this));
    // The listeners hold this view and read currentMonth and adapter at click time, so they see
    // the adapter installed by the latest refresh.
    gridView.setOnItemClickListener(new DayClickListener(this));
  }

  public void refresh() {
    ArrayList<Date> tempDates = new ArrayList<>();
    // Cloned so that stepping through the grid's days leaves currentMonth untouched.
    Calendar tempCal = ((Calendar) currentMonth.clone());
    // The grid is anchored on the 1st of the month.
    tempCal.set(Calendar.DAY_OF_MONTH, 1);
    int leadingDays;
    int k;
    // With MONDAY the grid starts on Monday and the label array changes to match. Any other value
    // starts it on Sunday. A month starting on Sunday steps back six days.
    if (AppSettings.getInstance().firstDayOfWeek == Calendar.MONDAY) {
      leadingDays = (tempCal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
      k = 0;
      while (k < dayLabels.size()) {
        dayLabels.get(k).setText(DiaryUtils.getLocalizedStringArray(context, 2130903042)[k]);
        k++;
      }
    } else {
      // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 gives the days before the
      // 1st in a Sunday-first week. A month starting on Saturday gets 6 here and (7 + 5) % 7 = 5
      // in the Monday branch.
      leadingDays = tempCal.get(Calendar.DAY_OF_WEEK) - 1;
      k = 0;
      while (k < dayLabels.size()) {
        dayLabels.get(k).setText(DiaryUtils.getLocalizedStringArray(context, 2130903043)[k]);
        k++;
      }
    }
    // Steps back to the start of the first week. A month starting on Wednesday (DAY_OF_WEEK 4)
    // gives 3 leading days for a Sunday start and 2 for a Monday start.
    tempCal.add(Calendar.DAY_OF_MONTH, -leadingDays);
    // six weeks of seven days fill the grid
    while (tempDates.size() < 42) {
      // getTime returns a new Date on each call, so each cell keeps its own day while tempCal
      // keeps moving.
      tempDates.add(tempCal.getTime());
      tempCal.add(Calendar.DAY_OF_MONTH, 1);
    }
    // Calendar.MONTH is 0-based, matching an array that lists the months from the first; the label
    // reads the month name, a space, then the year.
    String monthText = DiaryUtils.getLocalizedStringArray(context, 2130903049)[currentMonth.get(Calendar.MONTH)];
    int year = currentMonth.get(Calendar.YEAR);
    Log.e("print", "firstSetUpCalendarAdapter: " + currentMonth.get(Calendar.MONTH));
    monthLabel.setText(monthText + " " + year);
    // A new adapter is built on every refresh, passing the current typeface and accentColor so a
    // style set earlier survives a change of month.
    adapter = new CalendarAdapter(context, entries, tempDates, currentMonth, today, itemWidth,
        typeface, accentColor);
    gridView.setAdapter(adapter);
  }

  /**
   * The list is shared with the adapter rather than copied, and notifyDataSetChanged makes the
   * visible cells rescan it for emojis.
   */
  public void setEntries(ArrayList<EventRecord> entries) {
    this.entries = entries;
    if (adapter != null) {
      adapter.entries = entries;
      adapter.notifyDataSetChanged();
    }
  }

  public Typeface typeface;
  public int accentColor;

  /**
   * Restyles the header, buttons and weekday labels, then pushes the same face and color into the
   * adapter so the cells rebind. The fields keep both for adapters built later, and the call needs
   * the adapter that the constructor's refresh creates.
   */
  public void setTextStyle(Typeface face, int color) {
    typeface = face;
    accentColor = color;
    monthLabel.setTypeface(face);
    monthLabel.setTextColor(color);
    previousButton.setColorFilter(color);
    nextButton.setColorFilter(color);
    Iterator iterator = dayLabels.iterator();
    while (iterator.hasNext()) {
      TextView label = (TextView) iterator.next();
      label.setTypeface(face);
      label.setTextColor(color);
    }
    adapter.typeface = face;
    adapter.accentColor = color;
    adapter.notifyDataSetChanged();
    adapter.notifyDataSetChanged();
  }

  /**
   * Stores the width for the adapter that the next refresh builds, and asks the grid to rebuild
   * and redraw its cells.
   */
  public void setItemSize(int width) {
    itemWidth = width;
    adapter.notifyDataSetInvalidated();
    gridView.invalidate();
  }
}
