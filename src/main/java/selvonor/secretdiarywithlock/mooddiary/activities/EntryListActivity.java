package selvonor.secretdiarywithlock.mooddiary.activities;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
  public ArrayList<EventRecord> entries;
  public TextView dateText;
  public TextView weekdayText;
  public Calendar calendar;
  public TextView emptyView;
  public Date selectedDate;
  public EntryLoadTask loadTask;
  public Typeface typeface;
  public int themeColor;
  public AppSettings settings;
  public LayoutSizer helper;
  public Display display;
  public int textSize;
  public PinLockDialog pinDialog;
  public SafeCodeDialog passwordDialog;
  public boolean skipLockOnResume;
  public PatternLockDialog patternDialog;
  public ProgressDialog loadingDialog;
  public InterstitialAd interstitialAd;
  
  public static void loadAdIfNeeded(EntryListActivity entryListActivity) {
	    if(entryListActivity.interstitialAd!=null && !entryListActivity.interstitialAd.isAdLoaded())
	        entryListActivity.interstitialAd.loadAd();
	}

	@Override
  public void onClick(View paramView)
  {
    int id = paramView.getId();
    Intent localIntent;
    if (id == R.id.entry_list_back_button)
    {
      onBackPressed();
      return;
    }
    if (id == R.id.entry_list_add_button)
    {
      localIntent = new Intent(this, EntryActivity.class);
      localIntent.putExtra("DATE_SELECTED", this.selectedDate.getTime());
      localIntent.putExtra("ENTRY_IN_LIST", -1);
      startActivityForResult(localIntent, 0);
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
    if (LogMessage.readIntPref(this, 0, "KEY_PASSWORD_TYPE", 0) == 1)
    {
      if (this.pinDialog == null) {
        this.pinDialog = new PinLockDialog(this, this.display, this);
      }
      if (!this.pinDialog.isShowing())
      {
        this.pinDialog.show();
        ((PinLockDialog)this.pinDialog).refreshTexts();
        return;
      }
    }
    else
    {
      if (LogMessage.readIntPref(this, 0, "KEY_PASSWORD_TYPE", 0) == 2)
      {
        if (this.patternDialog == null) {
          this.patternDialog = new PatternLockDialog(this, this.display, this);
        }
        if (!this.patternDialog.isShowing())
        {
          this.patternDialog.show();
         ((PatternLockDialog)this.patternDialog).refreshTexts();
          return;
        }
      }
      else if (LogMessage.readIntPref(this, 0, "KEY_PASSWORD_TYPE", 0) == 3)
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
  
  public void setupViews()
  {
    this.skipLockOnResume = false;
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.entry_list_header);
    this.weekdayText = ((TextView)findViewById(R.id.entry_list_weekday));
    this.dateText = ((TextView)findViewById(R.id.entry_list_date));
    TextView localTextView1 = this.weekdayText;
    // Calendar.DAY_OF_WEEK starts at 1 (Sunday)
    Object[] arrayOfObject = { DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.short_weekday_symbols)[(this.calendar.get(7) - 1)] };
    localTextView1.setText(String.format("%s,", arrayOfObject));
    TextView localTextView2 = this.dateText;
    Object[] arrayOfObject2 = { DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.short_month_symbols)[(0 + this.calendar.get(2))], Integer.valueOf(this.calendar.get(5)), Integer.valueOf(this.calendar.get(1)) };
    localTextView2.setText(String.format("%1$s %2$d, %3$d", arrayOfObject2));
    this.backButton = (ImageView)findViewById(R.id.entry_list_back_button);
    this.backButton.setOnClickListener(this);
    this.addButton = ((ImageView)findViewById(R.id.entry_list_add_button));
    this.addButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.back_entry, this.themeColor));
    this.addButton.setOnClickListener(this);
    this.entryList = ((RecyclerView)findViewById(R.id.entry_list));
    // The adapter shows its own copy, so a reload that clears and replaces entries off the main
    // thread leaves the shown list whole until the next call here.
    this.entryAdapter = new PostAdapter(this, this, new ArrayList<EventRecord>(this.entries), this.typeface, this.themeColor, this.textSize, true, display);
    this.entryList.setAdapter(this.entryAdapter);
    this.entryList.setHasFixedSize(true);
    LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
   
    this.entryList.setLayoutManager(llm);
    this.entryList.setItemAnimator(new DefaultItemAnimator());
        
	this.entryList.scrollToPosition(this.entries.size()-1);
	Log.v("NATIVE_TEST", "adapter size: "+this.entryAdapter.posts.size());
    this.emptyView = ((TextView)findViewById(R.id.entry_list_empty_label));
    this.emptyView.setVisibility(View.GONE);
    applyTypeface();
  }
  
  public final void applyTypeface()
  {
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    AppSettings localAppSettings = this.settings;
    localAppSettings.getPaperStyle();
    if (this.weekdayText != null) {
      this.weekdayText.setTypeface(this.typeface);
    }
    if (this.dateText != null) {
      this.dateText.setTypeface(this.typeface);
    }
    if (this.emptyView != null)
    {
      this.emptyView.setTypeface(this.typeface);
      TextView localTextView = this.emptyView;
      String str = DiaryUtils.getLocalizedString(this, R.string.activity_entry_list_empty_message);
      localTextView.setText(str);
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if ((paramInt1 == 1) || (paramInt1 == 0))
    {
      this.loadTask = new EntryLoadTask();
      Date[] arrayOfDate = new Date[1];
      arrayOfDate[0] = this.selectedDate;
      this.loadTask.execute(arrayOfDate);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    finish();
    super.onBackPressed();
  }
 
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().setFlags(1024, 1024);
    setContentView(R.layout.layout_entry_list);
    FrameLayout adContainer = (FrameLayout) findViewById(R.id.adContainer);
    if(StartActivity.adModel!=null) {
        if(StartActivity.adModel.getIsfbEnable()==1) {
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
    this.display = getWindowManager().getDefaultDisplay();
    this.helper.computeLayout(this.display);
    this.settings = AppSettings.getInstance();
    this.settings.load(getApplicationContext());
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    this.textSize = this.settings.getFontColorIndex();
    this.settings.getPaperStyle();
    long l = getIntent().getLongExtra("DATE_SELECTED", -1);
    this.selectedDate = new Date();
    this.selectedDate.setTime(l);
    this.calendar = Calendar.getInstance();
    this.calendar.setTime(this.selectedDate);
    
    this.loadTask = new EntryLoadTask();
    Date[] arrayOfDate = new Date[1];
    arrayOfDate[0] = this.selectedDate;
    this.loadTask.execute(arrayOfDate);    

  }
  
  @Override
  public void onDestroy()
  {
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
    catch (Exception localException)
    {
      localException.printStackTrace();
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
    catch (Exception localException)
    {
      localException.printStackTrace();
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
    catch (Exception localException)
    {
      localException.printStackTrace();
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    super.onDestroy();
  }
  
  @Override
  public void onPostClick(View paramView, int paramInt)
  {
      Intent intent = new Intent(this, EntryActivity.class);
      intent.putExtra("DATE_SELECTED", this.entries.get(paramInt).date.getTime());
      intent.putExtra("ENTRY_IN_LIST", paramInt);
      intent.putExtra("ENTRY_IN_GLOBAL_LIST", EntryStore.indexOfEntry(this.entries.get(paramInt)));
      startActivityForResult(intent, 1);
  }
  
  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2)
  {
    if (!paramBoolean1 && !paramBoolean2) {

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
    if (paramBoolean2) onAppForeground();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    MyForegroundListenerApplication localMyForegroundListenerApplication = (MyForegroundListenerApplication)getApplication();
    localMyForegroundListenerApplication.setListener(this);
    applyTypeface();
  }
  
  public class EntryLoadTask
    extends AsyncTask<Date, Integer, Void>
  {
    @Override
    public void onPostExecute(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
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
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    
    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      if (EntryListActivity.this.loadingDialog == null) {
        EntryListActivity.this.loadingDialog = new ProgressDialog(EntryListActivity.this);
      }
      EntryListActivity.this.loadingDialog.setMessage("Loading entries");
      EntryListActivity.this.loadingDialog.setCancelable(false);
      EntryListActivity.this.loadingDialog.setIndeterminate(true);
      EntryListActivity.this.loadingDialog.show();
      
    }
    
    @Override
    public Void doInBackground(Date... paramVarArgs)
    {
      if (EntryListActivity.this.entries != null) {
        EntryListActivity.this.entries.clear();
      }
      EntryListActivity.this.entries = EntryStore.getEntriesForDate(paramVarArgs[0]);
      EntryListActivity.this.runOnUiThread(new EntriesLoadedRunnable(EntryListActivity.this));
      return null;
    }
  }
}
