/*
 * Steps the shared calendar forward one day, rolling into the next month or year as needed, keeps
 * the year from passing endYear, and rewrites the month, year and day fields from the calendar.
 */
package datepicker;

import android.view.View;

import java.util.Calendar;

public class DayIncrementListener implements View.OnClickListener
{
	public final DatePickerView view;
	
	public DayIncrementListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			view.dayEditText.requestFocus();
			
			view.calendar.add(Calendar.DAY_OF_MONTH, 1);
			
			// Only the year is clamped, so from the last day of endYear the step lands on the
			// first day of endYear.
			if(view.calendar.get(Calendar.YEAR)>view.endYear)
			{
				view.calendar.set(Calendar.YEAR, view.endYear);
			}
			
			view.monthEditText.setText(String.valueOf(view.calendar.get(Calendar.MONTH)+1));
			view.yearEditText.setText(String.valueOf(view.calendar.get(Calendar.YEAR)));
			view.dayEditText.setText(view.getDay());
			view.onDateChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
