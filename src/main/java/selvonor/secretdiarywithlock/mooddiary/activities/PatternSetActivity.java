/*
 * Sets a pattern lock in two steps: the user draws a pattern, then draws it again to confirm it.
 * MyPatternLayout reports a drawn pattern through onPatternSet, which stores it and enables Next.
 * Next moves to step 2, which loads the stored pattern into the layout as the one to match. A
 * match saves the pattern and lock type 2 to the package-named shared preferences and closes the
 * screen, while a mismatch only plays the fade animation. Returning to the foreground shows the
 * current lock dialog, and every resume restarts at step 1.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.LogMessage;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.pattern.MyPatternLayout;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;

import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

import widgets.DotListener;

public class PatternSetActivity extends Activity implements View.OnClickListener, DotListener, MyForegroundListenerApplication.AppStateListener, SafeCodeDialog.SafeCodeListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener
{
	public TextView responseText, resetButton, nextButton, titleText;
	/**
	 * 1 while drawing, 2 while confirming; updateStepUi ignores any other value.
	 */
	public int step;
	public MyPatternLayout patternLayout;
	/**
	 * Empty until onPatternSet; kept across a reset and replaced by the next drawn pattern.
	 */
	public String pattern = "";
	public Animation fadeAnim;
	public Typeface typeface;
	public int themeColor;
	public AppSettings settings;
	public LayoutSizer helper;
	public PinLockDialog pinDialog;
	public SafeCodeDialog passwordDialog;
	public boolean skipLockOnResume;
	public PatternLockDialog patternDialog;
	public Display display;

	@Override
	public void onAppForeground()
	{
		if (this.skipLockOnResume)
		{
			this.skipLockOnResume = false;
			return;
		}
		// Type 1 shows the PIN dialog, 2 the pattern dialog and 3 the safe code dialog, each built
		// on first need and reused; other values show nothing.
		if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 1)
		{
			if (this.pinDialog == null) this.pinDialog = new PinLockDialog(this, this.display, this);
			if (!this.pinDialog.isShowing())
			{
				this.pinDialog.show();
				this.pinDialog.refreshTexts();
			}
		}
		else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 2)
		{
			if (this.patternDialog == null) this.patternDialog = new PatternLockDialog(this, this.display, this);
			if (!this.patternDialog.isShowing())
			{
				this.patternDialog.show();
				this.patternDialog.refreshTexts();
			}
		}
		else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 3)
		{
			if (this.passwordDialog == null) this.passwordDialog = new SafeCodeDialog(this, this.display, this);
			if (!this.passwordDialog.isShowing())
			{
				this.passwordDialog.show();
				this.passwordDialog.refreshTheme();
			}
		}
	}
	/**
	 * Rereads font and colour from the shared settings and applies them to the response text, both
	 * buttons and the pattern layout, checking each view for null first.
	 */
	public final void applyTheme()
	{
		this.typeface = this.settings.selectedFont;
		this.settings.getPaperStyle();
		this.themeColor = this.settings.fontColor;
		if (this.responseText != null)
		{
			this.responseText.setTypeface(this.typeface);
			this.responseText.setTextColor(this.themeColor);
			LogMessage.setTextFromResource(this, R.string.pattern_set_response_text, this.responseText);
		}
		if (this.nextButton != null)
		{
			this.nextButton.setTypeface(this.typeface);
			this.nextButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.back_entry, this.themeColor));
			LogMessage.setTextFromResource(this, R.string.pattern_next_button_label, this.nextButton);
		}
		if (this.resetButton != null)
		{
			this.resetButton.setTypeface(this.typeface);
			this.resetButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(this, R.drawable.back_entry, this.themeColor));
			LogMessage.setTextFromResource(this, R.string.reset_button_label, this.resetButton);
		}
		if (this.patternLayout != null)
		{
			this.patternLayout.setLineColor(this.themeColor);
			this.patternLayout.setLineAlpha(120);
			this.patternLayout.setColorTheme(this.themeColor);
		}
	}
	@Override
	public void onClick(View view)
	{
		int id=view.getId();
		// Next moves to the confirm step and Reset goes back to drawing; other ids return before
		// updateStepUi.
		if (id == R.id.pattern_set_next_button) this.step = 2;
		else if (id == R.id.pattern_set_reset_button) this.step = 1;
		else return;
		updateStepUi();
	}
	@Override
	public void onPatternSet(String pattern)
	{
		// Drawing is disabled once a pattern is in, so nothing changes it until a button picks the
		// next step.
		this.nextButton.setEnabled(true);
		this.resetButton.setEnabled(true);
		this.nextButton.setVisibility(View.VISIBLE);
		this.resetButton.setVisibility(View.VISIBLE);
		this.patternLayout.setEnabled(false);
		this.pattern = pattern;
	}
	@Override
	public void onPatternMatch()
	{
		Toast.makeText(this, DiaryUtils.getLocalizedString(this, R.string.password_set_success_message), Toast.LENGTH_SHORT).show();
		// Saved with two separate apply calls; type 2 is the value onAppForeground maps to the
		// pattern dialog.
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("KEY_PASSWORD_PATTERN", this.pattern).apply();
		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("KEY_PASSWORD_TYPE", 2).apply();
		this.patternLayout.setEnabled(false);
		this.nextButton.setEnabled(false);
		this.resetButton.setEnabled(false);
		onBackPressed();
	}
	@Override
	public void onPatternMismatch()
	{
		// A mismatch changes no state here; step 2 and the stored pattern stay as they are.
		this.responseText.startAnimation(fadeAnim);
	}
	// Step 1: draw a new pattern; step 2: confirm the drawn pattern.
	public final void updateStepUi()
	{
		// Step 1 clears the layout, hides both buttons until onPatternSet shows them, and starts
		// set mode. Step 2 clears the layout's input and hands it the stored pattern to compare
		// against, while Next keeps the enabled state that onPatternSet gave it.
		switch (this.step)
		{
			case 1:
				this.patternLayout.setEnabled(true);
				this.patternLayout.reset();
				this.responseText.setText(getString(R.string.pattern_layout_step_1));
				this.resetButton.setEnabled(false);
				this.nextButton.setEnabled(false);
				this.resetButton.setVisibility(View.INVISIBLE);
				this.nextButton.setVisibility(View.INVISIBLE);
				this.patternLayout.startSetMode();
				break;

			case 2:
				this.patternLayout.setEnabled(true);
				this.patternLayout.reset();
				this.patternLayout.resetInput();
				this.patternLayout.setInputPattern(this.pattern);
				this.responseText.setText(getString(R.string.pattern_layout_step_2));
				this.resetButton.setVisibility(View.VISIBLE);
				this.nextButton.setVisibility(View.VISIBLE);
				this.resetButton.setEnabled(true);
				break;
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
		// Settings are loaded before the theme is read. The title is hidden, both buttons start
		// invisible, and applyTheme runs before updateStepUi puts the screen in step 1.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_set_layout);
		RelativeLayout layout = ((RelativeLayout) findViewById(R.id.main_base));
		this.helper = LayoutSizer.getInstance();
		this.display = getWindowManager().getDefaultDisplay();
		this.helper.computeLayout(this.display);
		this.settings = AppSettings.getInstance();
		this.settings.load(this);
		this.typeface = this.settings.selectedFont;
		this.settings.getPaperStyle();
		this.themeColor = this.settings.fontColor;
		this.skipLockOnResume = false;
		this.responseText = ((TextView) findViewById(R.id.pattern_set_response_text));
		this.titleText = ((TextView) findViewById(R.id.pattern_set_title));
		this.titleText.setVisibility(View.GONE);
		this.nextButton = ((TextView) findViewById(R.id.pattern_set_next_button));
		this.resetButton = ((TextView) findViewById(R.id.pattern_set_reset_button));
		this.nextButton.setVisibility(View.INVISIBLE);
		this.resetButton.setVisibility(View.INVISIBLE);
		this.nextButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);
		this.patternLayout = ((MyPatternLayout) findViewById(R.id.pattern_set_pattern_layout));
		this.patternLayout.setListener(this);
		this.step = 1;
		// Loaded here, so onPatternMismatch has an animation to start from the first callback on.
		this.fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_animation);
		applyTheme();
		updateStepUi();
	}
	@Override
	public void onDestroy()
	{
		// Each lock dialog is closed in its own try block, so one failing dismiss doesn't stop the
		// others, and the fields are cleared.
		try
		{
			if (this.pinDialog != null)
			{
				if (this.pinDialog.isShowing()) this.pinDialog.dismiss();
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
				if (this.patternDialog.isShowing()) this.patternDialog.dismiss();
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
				if (this.passwordDialog.isShowing()) this.passwordDialog.dismiss();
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
		// A reset closes the forgotten pattern or safe code, and the new PIN is asked instead.
		if (!isPassed && !isForgot) return;
		// Only the first showing dialog, checked in PIN, pattern, safe code order, is dismissed.
		if ((this.pinDialog != null) && (this.pinDialog.isShowing()))
		{
			this.pinDialog.dismiss();
		}
		else if ((this.patternDialog != null) && (this.patternDialog.isShowing()))
		{
			this.patternDialog.dismiss();
		}
		else if ((this.passwordDialog != null) && (this.passwordDialog.isShowing()))
		{
			this.passwordDialog.dismiss();
		}
		if (isForgot) onAppForeground();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume restarts at step 1, so a pattern drawn but not confirmed before leaving has
		// to be drawn again; on first start updateStepUi therefore runs twice.
		this.step = 1;
		((MyForegroundListenerApplication) getApplication()).setListener(this);
		updateStepUi();
		applyTheme();
        
	}
}
