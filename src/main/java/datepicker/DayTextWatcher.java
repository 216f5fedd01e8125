/*
 * A TextWatcher for the date picker's day field. afterTextChanged parses the text into
 * DatePickerView's shared calendar and then calls onDateChanged. Any exception, such as text that
 * is not a number, is printed, and the calendar keeps its last day.
 */
package datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

/**
 * Writes a typed day into the calendar. The day field's RangeInputFilter keeps it within the
 * month's length.
 */
public class DayTextWatcher implements TextWatcher
{
	public final DatePickerView view;
	
	public DayTextWatcher(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		try
		{
			// Empty text means typing is still in progress. The calendar stays unchanged, but
			// onDateChanged still runs.
			if(s.length() > 0)
			{
				// set changes only the day of the month. A lenient Calendar rolls an out-of-range
				// day over, e.g. 31 in April becomes 1 May.
				view.calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.toString()));
			}

			// Runs on every edit, including the one that empties the field.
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
