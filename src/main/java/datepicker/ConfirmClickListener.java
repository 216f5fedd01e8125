/*
 * Hands the date held in the picker's calendar to its DateSelectedListener when the confirm
 * control is clicked.
 */
package datepicker;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener
{
	public final DatePickerView view;
	
	public ConfirmClickListener(DatePickerView view)
	{
		this.view = view;
	}
	
	@Override
	public void onClick(View v) 
	{
		view.listener.onDateSelected(view.calendar.getTime());
	}
}
