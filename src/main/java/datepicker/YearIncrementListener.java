/*
 * Steps the shared calendar's year up by one and wraps from endYear to startYear, then rewrites
 * the fields and refits the day filter, since February's length depends on the year.
 */
package datepicker;

import android.view.View;

import java.util.Calendar;

public class YearIncrementListener implements View.OnClickListener
{
	public final DatePickerView view;
	
	public YearIncrementListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			view.yearEditText.requestFocus();
			
	    	// With bounds 1900 and 2000, a step up from 2000 gives 1900.
	    	if(view.calendar.get(Calendar.YEAR)>=view.endYear)
	    	{
	    		view.calendar.set(Calendar.YEAR, view.startYear);
	    	}
	    	else
	    	{
	    		// Calendar.add turns 29 February into 28 February when the new year is not a leap
	    		// year.
	    		view.calendar.add(Calendar.YEAR, 1);
	    	}
			
			view.monthEditText.setText(String.valueOf(view.calendar.get(Calendar.MONTH)+1));
			view.yearEditText.setText(String.valueOf(view.calendar.get(Calendar.YEAR)));
			view.dayEditText.setText(view.getDay());
			view.updateDayFilter();
			view.onDateChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
