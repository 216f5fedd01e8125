/*
 * Copies a typed four-character year into the shared calendar, clamped to the range from startYear
 * to endYear; shorter text leaves the calendar unchanged.
 */
package datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

public class YearTextWatcher implements TextWatcher
{
	public final DatePickerView view;
	
	public YearTextWatcher(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		try
		{
			// Partial input such as "19" is ignored until all four characters are typed.
			if(s.toString().length() == 4)
			{
				int year = Integer.parseInt(s.toString());
				
				if(year<=view.endYear && year>=view.startYear)
				{				
			    	view.calendar.set(Calendar.YEAR, year);
				}
				else if(year>view.endYear)
				{
					view.calendar.set(Calendar.YEAR, view.endYear);
				}
				else 
				{
					view.calendar.set(Calendar.YEAR, view.startYear);
				}
			}

			// Runs after every change, including ignored partial input.
			view.onDateChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	}
}
