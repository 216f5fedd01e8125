/*
 * Shows the diary entries of one day, given as DATE_SELECTED milliseconds in the starting intent,
 * and opens EntryActivity to add or edit them. onCreate reads the shared AppSettings and display
 * metrics, then starts an EntryLoadTask. That task shows a progress dialog, fetches the day's
 * entries from EntryStore off the main thread and posts an EntriesLoadedRunnable back to it. Both
 * the add button and a tapped entry start EntryActivity for a result, and any such result reloads
 * the list the same way. Whenever the app returns to the foreground, onAppForeground shows the
 * PIN, pattern or safe code dialog chosen by the stored KEY_PASSWORD_TYPE.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;

import common.LogMessage;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import app.diary.ui.LayoutSizer;

import app.media.adapters.PostAdapter;

import listeners.EntriesLoadedRunnable;
import listeners.EntryListAdListener;

import datepicker.EventRecord;

import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

public class EntryListActivity extends Activity
  implements View.OnClickListener, PostAdapter.PostClickListener, MyForegroundListenerApplication.AppStateListener, PinLockDialog.PinResultListener, PatternLockDialog.PatternResultListener, SafeCodeDialog.SafeCodeListener
{
  public ImageView addButton;
  public ImageView backButton;
  public RecyclerView entryList;
  public PostAdapter entryAdapter;
  /**
   * Replaced as a whole by EntryLoadTask on a background thread; onPostClick indexes it with
   * adapter positions, so it has to match the adapter's order.
   */
  public ArrayList<EventRecord> entries;
  public TextView dateText;
  public TextView weekdayText;
  public Calendar calendar;
  public TextView emptyView;
  public Date selectedDate;
  /**
   * Each reload creates a new task, since an AsyncTask instance can be executed only once.
   */
  public EntryLoadTask loadTask;
  public Typeface typeface;
  public int themeColor;
  public AppSettings settings;
  public LayoutSizer helper;
  public Display display;
  public int colorIndex;
  public PinLockDialog pinDialog;
  public SafeCodeDialog passwordDialog;
  /**
   * When true, the next foreground event is consumed and clears the flag instead of showing a lock
   * dialog.
   */
  public boolean skipLockOnResume;
  public PatternLockDialog patternDialog;
  public ProgressDialog loadingDialog;
  public InterstitialAd interstitialAd;
  
  /**
   * Requests a new interstitial only when one exists and isn't already loaded, so an ad that has
   * finished loading is left as it is.
   */
  public static void loadAdIfNeeded(EntryListActivity entryListActivity) {
	    if(entryListActivity.interstitialAd!=null && !entryListActivity.interstitialAd.isAdLoaded())
	        entryListActivity.interstitialAd.loadAd();
	}

	@Override
  public void onClick(View view)
  {
    int id = view.getId();
    Intent intent;
    if (id == R.id.entry_list_back_button)
    {
      onBackPressed();
      return;
    }
    if (id == R.id.entry_list_add_button)
    {
      intent = new Intent(this, EntryActivity.class);
      // The day is passed as milliseconds, and -1 fills the list-position extra where onPostClick
      // passes a real position.
      intent.putExtra("DATE_SELECTED", this.selectedDate.getTime());
      intent.putExtra("ENTRY_IN_LIST", -1);
      startActivityForResult(intent, 0);
      // The editor is started first, and the interstitial is shown only if it has already finished
      // loading; an unloaded ad is skipped, not awaited.
      if(interstitialAd!=null && interstitialAd.isAdLoaded()) {
          interstitialAd.show();
      }
      return;
    }
  }
  
  @Override
  public void onAppForeground()
  {
    if (this.skipLockOnResume)
    {
      this.skipLockOnResume = false;
      return;
    }
    // Lock type 1 is PIN, 2 is pattern and 3 is safe code; the default 0, or any other value,
    // shows nothing. Each dialog is built on first need and then reused, and a dialog that is
    // already showing is left as it is.
    if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 1)
    {
      if (this.pinDialog == null) {
        this.pinDialog = new PinLockDialog(this, this.display, this);
      }
      if (!this.pinDialog.isShowing())
      {
        this.pinDialog.show();
        this.pinDialog.refreshTexts();
        return;
      }
    }
    else
    {
      if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 2)
      {
        if (this.patternDialog == null) {
          this.patternDialog = new PatternLockDialog(this, this.display, this);
        }
        if (!this.patternDialog.isShowing())
        {
          this.patternDialog.show();
         this.patternDialog.refreshTexts();
          return;
        }
      }
      else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 3)
      {
     
        if (this.passwordDialog == null) {
          this.passwordDialog = new SafeCodeDialog(this, this.display, this);
        }
        if ( this.passwordDialog.isShowing()!= true)
        {
        	 this.passwordDialog.show();
        	 this.passwordDialog.refreshTheme();
        }
        return;
      }
    }
  }
  
  /**
   * Builds the header and the list from calendar, entries, the settings values and display, so all
   * of these must be set first; a null entries list would fail both the copy and the size call.
   */
  public void setupViews()
  {
    this.skipLockOnResume = false;
    this.weekdayText = findViewById(R.id.entry_list_weekday);
    this.dateText = findViewById(R.id.entry_list_date);
    // Calendar.DAY_OF_WEEK starts at 1 (Sunday)
    this.weekdayText.setText(String.format("%s,", DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.short_weekday_symbols)[(this.calendar.get(Calendar.DAY_OF_WEEK) - 1)]));
    // Calendar.MONTH is zero-based and indexes the month array directly, so month index 2 picks
    // the third symbol; the text reads month symbol, day, comma, year.
    this.dateText.setText(String.format("%1$s %2$d, %3$d", DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.short_month_symbols)[this.calendar.get(Calendar.MONTH)], this.calendar.get(Calendar.DAY_OF_MONTH), this.calendar.get(Calendar.YEAR)));
    this.backButton = findViewById(R.id.entry_list_back_button);
    this.backButton.setOnClickListener(this);
    this.addButton = findViewById(R.id.entry_list_add_button);
    this.addButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.back_entry, this.themeColor));
    this.addButton.setOnClickListener(this);
    this.entryList = findViewById(R.id.entry_list);
    // The adapter shows its own copy, so a reload that clears and replaces entries off the main
    // thread leaves the shown list whole until the next call here.
    this.entryAdapter = new PostAdapter(this, this, new ArrayList<EventRecord>(this.entries), this.typeface, this.themeColor, this.colorIndex, true, display);
    this.entryList.setAdapter(this.entryAdapter);
    this.entryList.setHasFixedSize(true);
    LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
   
    this.entryList.setLayoutManager(llm);
    this.entryList.setItemAnimator(new DefaultItemAnimator());
        
	// Scrolls to the last entry; with no entries the position passed is -1.
	this.entryList.scrollToPosition(this.entries.size()-1);
	Log.v("NATIVE_TEST", "adapter size: "+this.entryAdapter.posts.size());
    this.emptyView = findViewById(R.id.entry_list_empty_label);
    this.emptyView.setVisibility(View.GONE);
    applyTypeface();
  }
  
  /**
   * Called from setupViews and from onResume, and onResume can run before the load has looked up
   * the views, hence the null checks. It rereads font and colour from the shared AppSettings, so
   * values changed since the last call appear.
   */
  public final void applyTypeface()
  {
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    this.settings.getPaperStyle();
    if (this.weekdayText != null) {
      this.weekdayText.setTypeface(this.typeface);
    }
    if (this.dateText != null) {
      this.dateText.setTypeface(this.typeface);
    }
    if (this.emptyView != null)
    {
      this.emptyView.setTypeface(this.typeface);
      this.emptyView.setText(DiaryUtils.getLocalizedString(this, R.string.activity_entry_list_empty_message));
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 comes from the add button and 1 from a tapped entry; both reload the day
    // whatever the resultCode, a cancel included.
    if ((requestCode == 1) || (requestCode == 0))
    {
      this.loadTask = new EntryLoadTask();
      this.loadTask.execute(this.selectedDate);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    finish();
    super.onBackPressed();
  }
 
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.layout_entry_list);
    FrameLayout adContainer = findViewById(R.id.adContainer);
    // The interstitial and the banner are set up only when StartActivity.adModel exists and
    // getIsfbEnable() returns 1.
    if(StartActivity.adModel!=null) {
        if(StartActivity.adModel.getIsfbEnable()==1) {
            // A fresh ad object replaces any ad that isn't loaded yet, and the listener is
            // attached before loadAd is called.
            if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                interstitialAd = new InterstitialAd(this, StartActivity.adModel.getFbInter());
                interstitialAd.setAdListener(new EntryListAdListener(this));
            }
            if (interstitialAd != null && !interstitialAd.isAdLoaded())
                interstitialAd.loadAd();
            MyForegroundListenerApplication.showFacebookBanner(this, adContainer, StartActivity.adModel.getFbBanner());
        }
    }
    this.helper = LayoutSizer.getInstance();
    // LayoutSizer is computed from this display before any view or dialog of this activity is
    // built, and display is kept for the lock dialogs and the adapter.
    this.display = getWindowManager().getDefaultDisplay();
    this.helper.computeLayout(this.display);
    this.settings = AppSettings.getInstance();
    // Loading fills the settings singleton before the font, colour and colour index are read from
    // it.
    this.settings.load(getApplicationContext());
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    this.colorIndex = this.settings.getFontColorIndex();
    this.settings.getPaperStyle();
    // A missing extra gives -1, which is used as the time without a check.
    long dateMillis = getIntent().getLongExtra("DATE_SELECTED", -1);
    this.selectedDate = new Date();
    this.selectedDate.setTime(dateMillis);
    this.calendar = Calendar.getInstance();
    this.calendar.setTime(this.selectedDate);
    
    // The first load is started last, passing selectedDate as the task's only argument.
    this.loadTask = new EntryLoadTask();
    this.loadTask.execute(this.selectedDate);    

  }
  
  @Override
  public void onDestroy()
  {
    // Each dialog is dismissed in its own try block, so a failure on one still lets the others
    // close, and each field is cleared so nothing reuses a dialog after destruction.
    try
    {
      if (this.loadingDialog != null)
      {
        if (this.loadingDialog.isShowing()) {
          this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if (this.pinDialog != null)
      {
        if (this.pinDialog.isShowing()) {
          this.pinDialog.dismiss();
        }
        this.pinDialog = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if (this.patternDialog != null)
      {
        if (this.patternDialog.isShowing()) {
          this.patternDialog.dismiss();
        }
        this.patternDialog = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if (this.passwordDialog != null)
      {
        if (this.passwordDialog.isShowing()) {
          this.passwordDialog.dismiss();
        }
        this.passwordDialog = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }
  
  @Override
  public void onPostClick(View view, int position)
  {
      Intent intent = new Intent(this, EntryActivity.class);
      // position indexes entries directly, so the adapter's copy and entries must hold the same
      // items. ENTRY_IN_GLOBAL_LIST carries the same record's index in EntryStore, and request
      // code 1 marks an edit for onActivityResult.
      intent.putExtra("DATE_SELECTED", this.entries.get(position).date.getTime());
      intent.putExtra("ENTRY_IN_LIST", position);
      intent.putExtra("ENTRY_IN_GLOBAL_LIST", EntryStore.indexOfEntry(this.entries.get(position)));
      startActivityForResult(intent, 1);
  }
  
  @Override
  public void onResult(boolean isPassed, boolean isForgot)
  {
    // With neither flag set, nothing is dismissed and the showing lock dialog stays up. Otherwise
    // the first showing dialog, checked in the order PIN, pattern, safe code, is closed.
    if (!isPassed && !isForgot) {

    }
    else if ((this.pinDialog != null) && (this.pinDialog.isShowing())) {
      this.pinDialog.dismiss();
    } else if ((this.patternDialog != null) && (this.patternDialog.isShowing()))
    {
   	 this.patternDialog.dismiss();

    } else if ((passwordDialog != null) && (passwordDialog.isShowing()))
    {
   	 passwordDialog.dismiss();

    }
    // A reset closes the forgotten pattern or safe code, and the new PIN is asked instead.
    if (isForgot) onAppForeground();
  }
  
  @Override
  public void onResume()
  {
    // Registers this activity as the application's foreground listener on each resume, then
    // reapplies the settings.
    super.onResume();
    ((MyForegroundListenerApplication) getApplication()).setListener(this);
    applyTypeface();
  }
  
  /**
   * Runs one day's load: onPreExecute and onPostExecute run on the main thread around
   * doInBackground. doInBackground runs on a worker thread and hands the new list to the UI
   * through EntriesLoadedRunnable.
   */
  public class EntryLoadTask
    extends AsyncTask<Date, Integer, Void>
  {
    @Override
    public void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      try
      {
        if (EntryListActivity.this.loadingDialog != null)
        {
          if (EntryListActivity.this.loadingDialog.isShowing()) {
            EntryListActivity.this.loadingDialog.dismiss();
          }
          EntryListActivity.this.loadingDialog = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      // The progress dialog is reused if one exists; it can't be cancelled, so the user waits for
      // the load to finish.
      if (EntryListActivity.this.loadingDialog == null) {
        EntryListActivity.this.loadingDialog = new ProgressDialog(EntryListActivity.this);
      }
      EntryListActivity.this.loadingDialog.setMessage("Loading entries");
      EntryListActivity.this.loadingDialog.setCancelable(false);
      EntryListActivity.this.loadingDialog.setIndeterminate(true);
      EntryListActivity.this.loadingDialog.show();
      
    }
    
    @Override
    public Void doInBackground(Date... dates)
    {
      // The old list is emptied before the list from EntryStore for dates[0], the selectedDate
      // passed to execute, replaces it.
      if (EntryListActivity.this.entries != null) {
        EntryListActivity.this.entries.clear();
      }
      EntryListActivity.this.entries = EntryStore.getEntriesForDate(dates[0]);
      // Posted before doInBackground returns, so the runnable is queued on the main thread ahead
      // of onPostExecute, which dismisses the progress dialog.
      EntryListActivity.this.runOnUiThread(new EntriesLoadedRunnable(EntryListActivity.this));
      return null;
    }
  }
}
