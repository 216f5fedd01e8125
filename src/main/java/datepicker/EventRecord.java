/*
 * Holds one entry: a date, text, an index, a description and a list of strings.
 */
package datepicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventRecord 
{
	public Date date;
	public String text;
	public int index;
	public String description;
	public ArrayList<String> items;
	
	/**
	 * Defaults to the current time, empty strings, index 1 and an empty list.
	 */
	public EventRecord()
	{
		this.date = Calendar.getInstance().getTime();
		this.text = "";
		this.index = 1;
		this.description = "";
		this.items = new ArrayList<String>();
	}
	
	public EventRecord(Date date, String text, int index, String description, ArrayList<String> items)
	{
		this.date = date;
		this.text = text;
		this.index = index;
		this.description = description;
		this.items = items;
	}
	
	public void setItems(ArrayList<String> items)
	{
		for(String item : items)
		{
		}
		// The given list itself is stored, so later changes the caller makes to it also show here.
		this.items = items;
		for(String item : items)
		{
		}
	}
}
