/*
 * Steps the shared calendar back one day, rolling into the previous month or year as needed, keeps
 * the year from dropping below startYear, and rewrites the month, year and day fields from the
 * calendar.
 */
package datepicker;

import android.view.View;

import java.util.Calendar;

public class DayDecrementListener implements View.OnClickListener
{
	public final DatePickerView view;
	
	public DayDecrementListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			view.dayEditText.requestFocus();
			
			view.calendar.add(Calendar.DAY_OF_MONTH, -1);
			
			// Only the year is clamped, so from the first day of startYear the step lands on the
			// last day of startYear.
			if(view.calendar.get(Calendar.YEAR)<view.startYear)
			{
				view.calendar.set(Calendar.YEAR, view.startYear);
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
