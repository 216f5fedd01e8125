/*
 * Builds a day-month-year picker from an inflated layout and keeps the chosen date in one Calendar
 * that the separate listener classes read and change. The up and down buttons step that calendar
 * and then rewrite all three text fields from it. Text watchers and a focus listener carry typed
 * values back into it, and RangeInputFilter rejects typed day and month values outside their
 * limits. The year is kept between startYear and endYear, which default to 1900 and the current
 * year. Confirming passes the calendar's time to the listener given at construction.
 */
package datepicker;

import selvonor.secretdiarywithlock.mooddiary.R;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.diary.ui.AppSettings;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerView extends LinearLayout
{
	/**
	 * Receives the picked date when the confirm button is clicked.
	 */
	public interface DateSelectedListener
	{
		void onDateSelected(Date date);
	}
	
	public DateSelectedListener listener;
	
	public View rootView;
	public ImageView dayDownButton;
	public ImageView dayUpButton;
	public EditText monthEditText;
	public ImageView monthDownButton;
	public ImageView monthUpButton;
	public EditText yearEditText;
	public ImageView yearDownButton;
	public ImageView yearUpButton;
	public EditText dayEditText;
	public ImageView confirmButton;
	
	public Typeface typeface;
    
    public AppSettings settings;
    
    /**
     * Lower year bound; setStartYear accepts only 1900 up to the current year.
     */
    public int startYear = 1900;
    /**
     * Upper year bound, set to the calendar's year in the constructor.
     */
    public int endYear;
    
    /**
     * The single date shared with every listener class; button handlers change it and then rewrite
     * the three fields from it.
     */
    public Calendar calendar;
    
    public DatePickerView(Context context, DateSelectedListener listener, LayoutParams layoutParams) 
    {
		super(context);
		
		this.listener = listener;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        settings = AppSettings.getInstance();
        
        typeface = settings.selectedFont;
        int fontColor = settings.fontColor;
        
		rootView = layoutInflater.inflate(R.layout.view_datepicker, null);
		addView(rootView);
		
		monthUpButton = (ImageView) rootView.findViewById(R.id.monthUpButton);
		monthUpButton.setOnClickListener(monthUpListener);
		
		monthEditText = (EditText) rootView.findViewById(R.id.monthEditText);
		monthEditText.addTextChangedListener(monthTextWatcher);
		monthEditText.setTypeface(typeface);
		monthEditText.clearFocus();
		
		monthDownButton = (ImageView) rootView.findViewById(R.id.monthDownButton);
		monthDownButton.setOnClickListener(monthDownListener);
		
		dayUpButton = (ImageView) rootView.findViewById(R.id.dayUpButton);
		dayUpButton.setOnClickListener(dayUpListener);
		
		dayEditText = (EditText) rootView.findViewById(R.id.dayEditText);
    	dayEditText.addTextChangedListener(dayTextWatcher);
		dayEditText.setTypeface(typeface);
    	dayEditText.clearFocus();
		
    	
		dayDownButton = (ImageView) rootView.findViewById(R.id.dayDownButton);
		dayDownButton.setOnClickListener(dayDownListener);
		
		yearUpButton = (ImageView) rootView.findViewById(R.id.yearUpButton);
		yearUpButton.setOnClickListener(yearUpListener);
		
		yearEditText = (EditText) rootView.findViewById(R.id.yearEditText);
		yearEditText.setOnFocusChangeListener(yearFocusListener);
		yearEditText.addTextChangedListener(yearTextWatcher);
		yearEditText.setTypeface(typeface);
		yearEditText.clearFocus();
		
		yearDownButton = (ImageView) rootView.findViewById(R.id.yearDownButton);
		yearDownButton.setOnClickListener(yearDownListener);
		
		confirmButton = (ImageView) rootView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(confirmListener);
		
		// The watchers registered above read this calendar, so it must exist before the setText
		// calls below trigger them.
		calendar = Calendar.getInstance();
    	
    	// The default upper bound is the current year.
    	endYear = calendar.get(Calendar.YEAR);

    	monthEditText.setText(String.valueOf(calendar.get(Calendar.MONTH)+1));
    	dayEditText.setText(getDay());
    	yearEditText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    	
    	// Filters are attached after the initial text is set, so that text is not checked by them.
    	try
    	{
    		// The day limit is the length of the calendar's current month, for example 30 for a
    		// 30-day month; updateDayFilter recomputes it after month or year changes.
    		dayEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))});
    		// getActualMaximum(MONTH) is the zero-based last month, so adding one gives a limit of
    		// 12 in the Gregorian calendar.
    		monthEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, calendar.getActualMaximum(Calendar.MONTH)+1)});
			// Years are only capped at four characters here; their range is enforced by
			// YearTextWatcher and YearFocusListener.
			yearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
    
    /**
     * Puts startYear below endYear, moves the calendar to endYear and rewrites all three fields.
     */
    public final void refreshYearRange()
    {
    	int start = startYear;
    	int end = endYear;
    	
    	// swap the bounds if they were given in the wrong order
    	if(start>end)
    	{
    		endYear = start;
    		startYear = end;
    	}
    	
    	// Month and day are kept, so the picker shows the same day and month in endYear.
    	calendar.set(Calendar.YEAR, endYear);

    	monthEditText.setText(String.valueOf(calendar.get(Calendar.MONTH)+1));
    	dayEditText.setText(getDay());
    	yearEditText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
	}
    
    public void setDateChangedListener(DateChangedListener listener)
    {
    }
    
    public void onDateChanged()
    {  	
    }
    
    /**
     * Replaces the day field's filter with one whose upper bound is the length of the calendar's
     * current month, so typed days match the month now shown.
     */
    public void updateDayFilter()
    {
    	try
    	{
    		dayEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))});
    	}
    	catch(Exception ex)
    	{
    		// If building the filter fails, the day field is rewritten from the calendar.
    		dayEditText.setText(getDay());
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Day of month as unpadded text, for example "7" rather than "07".
     */
    public String getDay()
    {
    	return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    public int getEndYear()
    {
    	return this.endYear;
    }
    
    public int getStartYear()
    {
    	return this.startYear;
    }
    
    /**
     * Day comes from characters 0–1, the month's English short name from characters 3–5 and the
     * year from character 7 to the end, as in "30-Apr-2024". Shorter or non-numeric text throws,
     * and nothing here catches it.
     */
    public void setDate(String date)
    {
    	int day = Integer.parseInt(date.substring(0, 2));
    	int year = Integer.parseInt(date.substring(7, date.length()));
    	calendar.set(Calendar.DAY_OF_MONTH, day);
    	// Month names are matched by exact equality against English short names, so "apr" is not
    	// found and indexOf returns -1.
    	calendar.set(Calendar.MONTH, Arrays.asList(new DateFormatSymbols(Locale.ENGLISH).getShortMonths()).indexOf(date.substring(3, 6)));
    	calendar.set(Calendar.YEAR, year);
    	// The day filter is refreshed for the new month before the fields are rewritten.
    	updateDayFilter();
    	monthEditText.setText(String.valueOf(calendar.get(Calendar.MONTH)+1));
    	dayEditText.setText(getDay());
    	yearEditText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    	onDateChanged();
    }
    
    public void setEndYear(int endYear)
    {
    	// Accepts 1900 up to the current year. Anything else throws.
    	if(endYear > Calendar.getInstance().get(Calendar.YEAR) || endYear<1900)
    	{
    		throw new NumberFormatException("endYear should be in the range of 1900 to current year");
    	}
    	
    	this.endYear = endYear;
    	// Either setter moves the calendar to endYear through refreshYearRange, even when only the
    	// start bound changed.
    	refreshYearRange();
    }
    
    public void setStartYear(int startYear)
    {
    	// Accepts 1900 up to the current year. Anything else throws.
    	if(startYear > Calendar.getInstance().get(Calendar.YEAR) || startYear<1900)
    	{
    		throw new NumberFormatException("StartYear should be in the range of 1900 to current year");
    	}
    	
    	this.startYear = startYear;
    	refreshYearRange();
    }

    /**
     * Field initialisers like these run before the constructor body, so each listener exists when
     * the constructor attaches it; each one keeps this view to reach its fields and calendar.
     */
    public OnClickListener dayDownListener = new DayDecrementListener(this);
    public OnClickListener dayUpListener = new DayIncrementListener(this);
    public TextWatcher dayTextWatcher = new DayTextWatcher(this);
    public TextWatcher monthTextWatcher = new MonthTextWatcher(this);
	
    public OnFocusChangeListener yearFocusListener = new YearFocusListener(this);
    
    public OnClickListener monthDownListener = new MonthDecrementListener(this);
    public OnClickListener monthUpListener = new MonthIncrementListener(this);
    
    public OnClickListener confirmListener = new ConfirmClickListener(this);
	
    public OnClickListener yearDownListener = new YearDecrementListener(this);
    public OnClickListener yearUpListener = new YearIncrementListener(this);
    public TextWatcher yearTextWatcher = new YearTextWatcher(this);
    
	/**
	 * Accepts an edit only when the whole resulting text parses to an integer within the two
	 * bounds.
	 */
	class RangeInputFilter implements InputFilter 
	{
		public int minValue;
		public int maxValue;
		
		public RangeInputFilter(int minValue, int maxValue)
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
		}
		
		/**
		 * Checks the text the change would leave: the insertion replaces dstart to dend of the
		 * existing text, so typing over a selection checks only the new digits. For a day limit of
		 * 31, "1" then "3" gives 13 and is kept, while "4" then "5" gives 45 and is dropped.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
			try
			{
				String destText = dest.toString();
				String sourceText = source.toString();
				
				int min = minValue;
				int max = maxValue;
				
				// Builds the text as it would read after the edit: the kept prefix, the inserted
				// characters, then the kept suffix.
				int input = Integer.parseInt(destText.substring(0, dstart) + sourceText.substring(start, end) + destText.substring(dend));
				
				// accept the input only if it lies between the two bounds, in either order
				if(max>min ? !(input<min || input>max) : !(input<max || input>min))
				{
					// Returning null keeps the edit as typed.
					return null;
				}
			}
			catch(NumberFormatException nfe)
			{ }
			
			// An empty string replaces the inserted characters with nothing, which rejects a typed
			// digit or non-digit; a pure deletion inserts nothing, so it still goes through even
			// when it leaves an empty or out-of-range value.
			return "";
			
		}
	}
	
	public interface DateChangedListener
	{ }
}
