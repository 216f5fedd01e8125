/*
 * Advances the calendar by one month and rebuilds the grid; Calendar.add rolls the year, so
 * December goes to January of the next year.
 */
package app.calendar;

import android.view.View;

import java.util.Calendar;

public class NextMonthClickListener implements View.OnClickListener {

  public final CalendarView calendarView;

  public NextMonthClickListener(CalendarView calendarView) {
    this.calendarView = calendarView;
  }

  public void onClick(View v) {
    this.calendarView.currentMonth.add(Calendar.MONTH, 1);
    this.calendarView.refresh();
  }
}
