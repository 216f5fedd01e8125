/*
 * Opens EntryListActivity when a grid cell is tapped, passing that cell's date as epoch
 * milliseconds under the extra key DATE_SELECTED.
 */
package app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import selvonor.secretdiarywithlock.mooddiary.activities.EntryListActivity;

public class DayClickListener implements AdapterView.OnItemClickListener {

  public final CalendarView calendarView;

  public DayClickListener(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    Intent i = new Intent(this.calendarView.context, EntryListActivity.class);
    // position indexes the current adapter's 42 dates, which include days from the neighbouring
    // months.
    i.putExtra("DATE_SELECTED", this.calendarView.adapter.dates.get(position).getTime());
    this.calendarView.context.startActivity(i);
  }
}
