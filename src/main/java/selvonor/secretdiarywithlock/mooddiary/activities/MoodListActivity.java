/*
 * Lets the user pick one mood from a two-column grid, with the mood passed in as SELECTED_MOOD
 * preselected and scrolled into view. A tap finishes with the chosen mood as the result code,
 * while back finishes with -1. Each return to the foreground shows the PIN, pattern or safe code
 * dialog chosen by KEY_PASSWORD_TYPE, and onResult closes it.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LogMessage;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import app.media.adapters.EmojiAdapter;

import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

public class MoodListActivity extends Activity
  implements View.OnClickListener, EmojiAdapter.EmojiClickListener, MyForegroundListenerApplication.AppStateListener, SafeCodeDialog.SafeCodeListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener
{
  public RecyclerView moodList;
  public ImageView backButton;
  public TextView titleView;
  public EmojiAdapter moodAdapter;
  public Typeface typeface;
  /**
   * One-based mood number, read from the intent with 1 as the default; the matching adapter
   * position is this minus 1.
   */
  public int selectedMood;
  public int themeColor;
  public AppSettings settings;
  public LayoutSizer helper;
  public Display display;
  public PinLockDialog pinDialog;
  public SafeCodeDialog passwordDialog;
  /**
   * When true, the next foreground event only clears the flag and shows no lock dialog.
   */
  public boolean skipLockOnResume;
  public PatternLockDialog patternDialog;
  
  @Override
  public void onAppForeground()
  {
    if (this.skipLockOnResume)
    {
      this.skipLockOnResume = false;
      return;
    }
    // Type 1 builds or reuses the PIN dialog, 2 the pattern dialog and 3 the safe code dialog. Any
    // other value shows nothing, and a dialog that is already up is not shown again.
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
   * Called from onCreate and onResume; rereads font and colour from the shared settings and sets
   * the title's font and localized text.
   */
  public final void applyTheme()
  {
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    this.settings.getPaperStyle();
    if (this.titleView != null)
    {
    	this.titleView.setTypeface(this.typeface);
    	LogMessage.setTextFromResource(this, R.string.activity_emoji_list_title, this.titleView);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // -1 equals Activity.RESULT_OK; a tapped mood instead returns its position + 1, which is 1 or
    // more for any valid position.
    setResult(-1);
    finish();
    super.onBackPressed();
  }
  
  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.emoji_list_back_button)
    {
      onBackPressed();
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.layout_moods_list);
    this.helper = LayoutSizer.getInstance();
    this.display = getWindowManager().getDefaultDisplay();
    this.helper.computeLayout(this.display);
    // This screen reads the AppSettings singleton without calling load, so it shows whatever
    // values the instance already holds.
    this.settings = AppSettings.getInstance();
    this.typeface = this.settings.selectedFont;
    this.themeColor = this.settings.fontColor;
    this.settings.getPaperStyle();
    this.selectedMood = getIntent().getIntExtra("SELECTED_MOOD", 1);
    this.skipLockOnResume = false;
    this.backButton = findViewById(R.id.emoji_list_back_button);
    this.backButton.setOnClickListener(this);
    this.titleView = findViewById(R.id.emoji_list_title);
    this.moodList = findViewById(R.id.emoji_list_recycler_view);
    this.moodAdapter = new EmojiAdapter(this, this, this.selectedMood, this.typeface, this.themeColor, display);
    this.moodList.setHasFixedSize(true);
    this.moodList.setAdapter(this.moodAdapter);
    // Two columns, so the fifth mood (position 4), for example, sits in the third row, first
    // column.
    this.moodList.setLayoutManager(new GridLayoutManager(this, 2));
    this.moodList.setItemAnimator(new DefaultItemAnimator());
    // Converts the one-based mood to a position: mood 4 scrolls to position 3.
    this.moodList.scrollToPosition(-1 + this.selectedMood);
    applyTheme();
  }
  
  @Override
  public void onEmojiClick(View view, int position)
  {
    // Position 0 returns 1 and position 2 returns 3, matching the one-based SELECTED_MOOD
    // numbering.
    setResult(position + 1);
    finish();
  }

  @Override
  public void onDestroy()
  {
    // Each lock dialog is dismissed in its own try block, so one failure doesn't keep the rest
    // open, and each field is cleared.
    try
    {
      if (this.pinDialog != null)
      {
        if (this.pinDialog.isShowing())
          this.pinDialog.dismiss();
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
        if (this.patternDialog.isShowing())
          this.patternDialog.dismiss();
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
        if (this.passwordDialog.isShowing())
          this.passwordDialog.dismiss();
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
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onResult(boolean isPassed, boolean isForgot)
  {
    // Nothing happens unless the check passed or a reset was asked for. In those cases only the
    // first showing dialog, in PIN, pattern, safe code order, is dismissed.
    if (!isPassed && !isForgot) {

    }
    else if ((this.pinDialog != null) && (this.pinDialog.isShowing())) {
      this.pinDialog.dismiss();
    } else if ((this.patternDialog != null) && (this.patternDialog.isShowing()))
    {
   	 this.patternDialog.dismiss();

    } else if ((this.passwordDialog != null) && (this.passwordDialog.isShowing()))
    {
   	 this.passwordDialog.dismiss();

    }
    // A reset closes the forgotten pattern or safe code, and the new PIN is asked instead.
    if (isForgot) onAppForeground();
  }
  
  @Override
  public void onResume()
  {
    // Re-registers this activity as the application's foreground listener each time it comes back,
    // then restyles the title.
    super.onResume();
    ((MyForegroundListenerApplication) getApplication()).setListener(this);
    applyTheme();
  }
}
