/*
 * Moves the shared calendar back one month, rewrites the three fields, and refits the day filter
 * to the new month's length.
 */
package datepicker;

import android.view.View;

import java.util.Calendar;

public class MonthDecrementListener implements View.OnClickListener
{
	public final DatePickerView view;
	
	public MonthDecrementListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			// Calendar.add lowers a day that the new month lacks, so the 31st stepping into a
			// 30-day month becomes the 30th.
			view.calendar.add(Calendar.MONTH, -1);
			
			// January of startYear therefore turns into December of startYear.
			if(view.calendar.get(Calendar.YEAR)<view.startYear)
			{
				view.calendar.set(Calendar.YEAR, view.startYear);
			}
			
			view.monthEditText.setText(String.valueOf(view.calendar.get(Calendar.MONTH)+1));
			view.yearEditText.setText(String.valueOf(view.calendar.get(Calendar.YEAR)));
			view.dayEditText.setText(view.getDay());
			view.updateDayFilter();
			view.onDateChanged();
		}
		catch(Exception ex)
		{
		}
	}
}
