/*
 * A TextWatcher for DatePickerView's month field. It moves the shared calendar to the typed month,
 * which is 1-based. It then tightens the day filter, writes the possibly clamped day back, and
 * calls onDateChanged. Exceptions are printed and swallowed.
 */
package datepicker;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

/**
 * Writes a typed month into the calendar. The month field's RangeInputFilter keeps it within 1 to
 * 12; add shortens the day to fit, e.g. 31 January typed to 4 becomes 30 April. The day limit then
 * follows the month, also when a day step crosses into another month and rewrites this field.
 */
public class MonthTextWatcher implements TextWatcher
{
	public final DatePickerView view;
	
	public MonthTextWatcher(DatePickerView view)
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
				// Calendar months start at 0, so the step is typed minus 1 minus current, e.g.
				// typing 4 in January (0) adds 3. add, unlike set, clamps the day instead of
				// rolling over.
				view.calendar.add(Calendar.MONTH, Integer.parseInt(s.toString()) - 1 - view.calendar.get(Calendar.MONTH));
				// Updated before the day is written back, because setText runs input filters and
				// would otherwise check the new day against the old month's limit.
				view.updateDayFilter();
				// Shows the day that add may have shortened, e.g. 31 becoming 30.
				view.dayEditText.setText(view.getDay());
			}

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
