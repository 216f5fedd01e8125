/*
 * When the year field loses focus, its text is reset to the calendar's year, which discards
 * partial or out-of-range typing.
 */
package datepicker;

import android.view.View;

import java.util.Calendar;

public class YearFocusListener implements View.OnFocusChangeListener
{
	public final DatePickerView view;
	
	public YearFocusListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(!hasFocus)
		{
			view.yearEditText.setText(String.valueOf(view.calendar.get(Calendar.YEAR)));
		}
	}
}
