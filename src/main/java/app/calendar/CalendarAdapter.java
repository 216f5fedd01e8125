/*
 * Backs a calendar grid in which each position maps to one Date in dates. getView binds a square
 * cell with the day number, a highlight for one day, dimmed colors for other cells, and an emoji
 * drawable chosen from the entries that fall on that day. The owner builds it with the grid's
 * dates and a Calendar for the viewed month that it shares with this adapter. It may later replace
 * entries, typeface or accentColor and call notifyDataSetChanged so the cells rebind.
 * selectedMonth and selectedYear keep the month (1-based) and year of the today Calendar given at
 * construction.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.diary.ui.EntryStore;

import datepicker.EventRecord;

public class CalendarAdapter extends ArrayAdapter {

  public LayoutInflater inflater;
  public List<Date> dates;
  public Calendar currentMonth;
  public int cellSize;
  public int selectedMonth;
  public int selectedYear;
  public Typeface typeface;
  public int accentColor;
  public ArrayList<EventRecord> entries;
  /**
   * Scratch value rewritten on every getView call: the index of the last entry found on that
   * cell's day, or 0 when none matches.
   */
  public int entryCount;

  public CalendarAdapter(Context context, ArrayList<EventRecord> entries, List<Date> dates, Calendar currentMonth, Calendar today, int cellSize, Typeface typeface, int accentColor) {

    super(context, 2131558466);
    this.accentColor = accentColor;
    this.dates = dates;
    this.currentMonth = currentMonth;
    this.cellSize = cellSize;
    this.typeface = typeface;
    this.entries = entries;
    inflater = LayoutInflater.from(context);
    today.get(Calendar.DAY_OF_MONTH);
    // Calendar.MONTH is 0-based, so adding 1 puts selectedMonth in the same 1..12 range as dMonth
    // and cMonth in getView.
    selectedMonth = (today.get(Calendar.MONTH) + 1);
    selectedYear = today.get(Calendar.YEAR);
  }

  public int getCount() {
    return dates.size();
  }

  public Object getItem(int position) {
    return this.dates.get(position);
  }

  public int getPosition(Object item) {
    return this.dates.indexOf(item);
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    int cYear;
    int cMonth;
    int cDay;
    View view = convertView;
    Date mDate = this.dates.get(position);
    Calendar dateCal = Calendar.getInstance();
    dateCal.setTime(mDate);
    int dDay = dateCal.get(Calendar.DAY_OF_MONTH);
    int dMonth = dateCal.get(Calendar.MONTH) + 1;
    int dYear = dateCal.get(Calendar.YEAR);
    cMonth = this.currentMonth.get(Calendar.MONTH) + 1;
    cYear = this.currentMonth.get(Calendar.YEAR);
    cDay = this.currentMonth.get(Calendar.DAY_OF_MONTH);
    int red = Color.red(this.accentColor);
    int green = Color.green(this.accentColor);
    int blue = Color.blue(this.accentColor);
    Color.argb(76, red, green, blue);
    Color.argb(153, red, green, blue);
    // Dimmed text color: the resource color's RGB at alpha 153 of 255, about 60% opacity.
    int color = Color.argb(153, Color.red(getContext().getResources().getColor(2131099732)), Color.green(getContext().getResources().getColor(2131099732)), Color.blue(getContext().getResources().getColor(2131099732)));
    try {
      Iterator iterator = this.entries.iterator();
      // Reset before each scan so a cell with no matching entry shows no emoji; when several
      // entries share the day, the last one in list order wins.
      this.entryCount = 0;
      while (iterator.hasNext()) {
        EventRecord record = (EventRecord) iterator.next();

        if (EntryStore.isSameDay(mDate, record.date)) {
          this.entryCount = record.index;
        }
      }
    } catch (ConcurrentModificationException e) {
      // If the list is modified during the scan, the cell falls back to 1 and shows the emoji_1
      // drawable.
      this.entryCount = 1;
    }

    // convertView is reused when the grid recycles a cell, so only a fresh cell is inflated.
    if (view == null) {
      view = this.inflater.inflate(2131558466, parent, false);
    }
    // Forces every cell to a cellSize square, whatever size the inflated layout asks for.
    view.setLayoutParams(new AbsListView.LayoutParams(this.cellSize, cellSize));
    TextView dayText = view.findViewById(2131361890);
    dayText.setTypeface(this.typeface);
    ImageView circle = view.findViewById(2131361931);
    ImageView touch = view.findViewById(2131361932);
    if (cYear != selectedYear || cMonth != dMonth || cMonth != selectedMonth || cDay != dDay) {
      // Sundays inside the viewed month, when that month is today's, only lose the touch marker
      // and keep whatever colors the view already has.
      if (cYear == selectedYear && cMonth == selectedMonth && cMonth == dMonth && dateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        touch.setVisibility(View.GONE);
      } else {
        touch.setVisibility(View.GONE);
        // Non-Sunday cells outside the viewed month, or in any month other than today's, get the
        // dimmed color.
        if (dateCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
          if (cYear != selectedYear || cMonth != dMonth || cMonth != selectedMonth) {
            circle.setColorFilter(Color.WHITE);
            dayText.setTextColor(color);
          } else {
            // Non-Sunday cells inside today's month keep their text color and only get the white
            // circle.
            circle.setColorFilter(Color.WHITE);
          }
        } else {
          // A Sunday that reaches here lies outside the viewed month, or the viewed month is not
          // today's, so only its text is dimmed.
          dayText.setTextColor(color);
        }
      }
    } else {
      // Highlighted cell: the viewed month is today's month and year, the cell lies in it, and its
      // day equals currentMonth's day of month. The touch marker is shown and tinted with
      // accentColor.
      touch.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= 16) {
        touch.setColorFilter(this.accentColor);
      } else {
        touch.setColorFilter(this.accentColor);
      }
      dayText.setTextColor(this.accentColor);
      circle.setColorFilter(Color.WHITE);
    }


    dayText.setText(String.valueOf(dDay));
    ImageView emoji = view.findViewById(2131361889);
    // The emoji is a square of cellSize / 2.5 rounded down; for cellSize 101 that is 40.4, so 40
    // px.
    RelativeLayout.LayoutParams emojiParams = new RelativeLayout.LayoutParams((int) Math.floor(this.cellSize / 2.5F), (int) Math.floor(this.cellSize / 2.5F));
    // The emoji sits in the bottom-right corner.
    emojiParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    emojiParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    emoji.setLayoutParams(emojiParams);

    // An entryCount of 0 (no entry that day) or below hides the emoji.
    if (entryCount < 1) {
      emoji.setVisibility(View.GONE);
    } else {
      emoji.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= 21) {
        // The drawable is looked up by name, so entryCount 3 needs a drawable named emoji_3 in the
        // app package; every index that can occur needs a match. Context.getDrawable(int) exists
        // from API 21, hence the split.
        emoji.setImageDrawable(getContext().getDrawable(getContext().getResources().getIdentifier("emoji_" + entryCount, "drawable", getContext().getPackageName())));
      } else {
        emoji.setImageDrawable(getContext().getResources().getDrawable(getContext().getResources().getIdentifier("emoji_" + entryCount, "drawable", getContext().getPackageName())));
      }
    }

    return view;
  }
}
