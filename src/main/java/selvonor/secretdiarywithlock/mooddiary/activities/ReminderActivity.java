/*
 * Lets the user pick how often a diary reminder fires (off, daily, monthly or weekly) and a
 * 12-hour time, then stores both in the shared AppSettings preferences and switches AlarmReceiver
 * on or off. Mode taps only move the highlight and set the reminderMode field; nothing is written
 * until Save, except Off, which is stored and applied at once. On Save or Off, the receiver
 * component is enabled or disabled and a package-limited "alarm.turn.on" or "alarm.turn.off"
 * broadcast is sent. The activity also registers with the application's foreground listener, so
 * each return to the foreground shows the PIN, pattern or safe-code dialog chosen in
 * KEY_PASSWORD_TYPE, and onResult closes it.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.LogMessage;

import app.diary.DiaryUtils;
import app.diary.ui.AppSettings;
import app.diary.ui.LayoutSizer;
import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.receivers.AlarmReceiver;

public class ReminderActivity extends Activity implements View.OnClickListener, MyForegroundListenerApplication.AppStateListener, SafeCodeDialog.SafeCodeListener, PatternLockDialog.PatternResultListener, PinLockDialog.PinResultListener {
    public Typeface typeface;
    public AppSettings settingsStore;
    public ImageView backButton, hourUp, hourDown, minuteUp, minuteDown, amPmUp, amPmDown;
    public TextView titleText, statusText, offModeText, dailyModeText, monthlyModeText, weeklyModeText,
            saveText, hourText, minuteText, amPmText;
    public LinearLayout optionsLayout;
    public LayoutSizer themeHelper;

    /**
     * Named the other way round from their use: the chosen mode gets unselectedBackground
     * (btn_settings_list_sel_<colorIndex>) and every other mode gets selectedBackground.
     */
    public Drawable selectedBackground, unselectedBackground;
    /**
     * Suffix of the drawable names loaded in onCreate, read from the settings' font colour index.
     */
    public int colorIndex;
    /**
     * Mode shown as chosen: 0 off, 1 daily, 2 monthly, 3 weekly. Tapping a mode sets it here
     * first; it reaches settingsStore only on Save, or at once for Off.
     */
    public int reminderMode;
    /**
     * Stored as "hh:mm,AM", for example "02:00,PM". onCreate cuts it apart by fixed positions, and
     * Save builds it the same way.
     */
    public String reminderTime;

    /**
     * Passed to each lock dialog when it is created.
     */
    public Display display;

    public PinLockDialog pinDialog;
    public PatternLockDialog patternDialog;
    public SafeCodeDialog passwordDialog;

    /**
     * Both are filled on the first Off or Save tap, then reused to switch AlarmReceiver on or off.
     */
    public PackageManager packageManager = null;
    public ComponentName receiverComponent = null;

    /**
     * Lets one foreground event pass without a lock prompt. It is cleared as soon as it is used.
     */
    public boolean skipPasswordPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window must be made fullscreen before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.reminder_layout);

        themeHelper = LayoutSizer.getInstance();
        display = getWindowManager().getDefaultDisplay();
        themeHelper.computeLayout(display);

        settingsStore = AppSettings.getInstance();
        typeface = settingsStore.selectedFont;
        int backgroundIndex = settingsStore.getPaperStyle();
        int fontColor = settingsStore.fontColor;
        reminderMode = settingsStore.reminderMode;
        reminderTime = settingsStore.reminderTime;
        colorIndex = settingsStore.getFontColorIndex();

        skipPasswordPrompt = false;

        // Names of the themed list backgrounds for the current colour, loaded below
        StringBuilder selected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getResources();
            selected = new StringBuilder();
        } else {
            getResources();
            getResources();
            selected = new StringBuilder();
        }
        // With colorIndex 3, the two names become "btn_settings_list_3" and
        // "btn_settings_list_sel_3".
        selected.append("btn_settings_list_").append(this.colorIndex);

        StringBuilder unselected;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getResources();
            unselected = new StringBuilder();
        } else {
            getResources();
            getResources();
            unselected = new StringBuilder();
        }
        unselected.append("btn_settings_list_sel_").append(this.colorIndex);
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws, so
        // every colour index needs both drawables.
        selectedBackground = getResources().getDrawable(getResources().getIdentifier(selected.toString(), "drawable", getPackageName()), null);
        unselectedBackground = getResources().getDrawable(getResources().getIdentifier(unselected.toString(), "drawable", getPackageName()), null);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.title_text);

        offModeText = findViewById(R.id.off_mode);
        LogMessage.setTextFromResource(this, R.string.off_mode, offModeText);
        offModeText.setOnClickListener(this);

        dailyModeText = findViewById(R.id.daily_mode);
        LogMessage.setTextFromResource(this, R.string.daily_mode, dailyModeText);
        dailyModeText.setOnClickListener(this);

        monthlyModeText = findViewById(R.id.monthly_mode);
        LogMessage.setTextFromResource(this, R.string.monthly_mode, monthlyModeText);
        monthlyModeText.setOnClickListener(this);

        weeklyModeText = findViewById(R.id.weekly_mode);
        LogMessage.setTextFromResource(this, R.string.weekly_mode, weeklyModeText);
        weeklyModeText.setOnClickListener(this);

        optionsLayout = findViewById(R.id.options_layout);

        hourUp = findViewById(R.id.hour_up);
        hourUp.setOnClickListener(this);

        hourDown = findViewById(R.id.hour_down);
        hourDown.setOnClickListener(this);

        minuteUp = findViewById(R.id.minute_up);
        minuteUp.setOnClickListener(this);

        minuteDown = findViewById(R.id.minute_down);
        minuteDown.setOnClickListener(this);

        amPmDown = findViewById(R.id.am_pm_down);
        amPmDown.setOnClickListener(this);

        amPmUp = findViewById(R.id.am_pm_up);
        amPmUp.setOnClickListener(this);

        hourText = findViewById(R.id.hour_text);
        minuteText = findViewById(R.id.minute_text);
        amPmText = findViewById(R.id.am_pm_text);

        statusText = findViewById(R.id.status_text);

        saveText = findViewById(R.id.save_text);
        saveText.setOnClickListener(this);
        LogMessage.setTextFromResource(this, R.string.save, saveText);

        // Shows the stored mode. A value outside 0..3 leaves the backgrounds and visibility as the
        // layout sets them.
        switch (reminderMode) {
            case 0:
                offModeText.setBackground(unselectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(selectedBackground);
                optionsLayout.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);
                break;
            case 1:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(unselectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(selectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                break;
            case 2:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(unselectedBackground);
                weeklyModeText.setBackground(selectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                break;
            case 3:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(unselectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                break;
        }

        // PendingIntent matching ignores extras, so this lookup finds a broadcast for
        // AlarmReceiver made with request code 1001. FLAG_NO_CREATE makes it return null instead
        // of creating one.
        Intent startIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        startIntent.putExtra("START_ALARM", true);

        // No scheduled alarm: show the reminder as off
        if (!(PendingIntent.getBroadcast(getApplicationContext(), 1001, startIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null)) {
            // Only the views are switched to off; reminderMode and settingsStore keep the stored
            // mode.
            offModeText.setBackground(unselectedBackground);
            dailyModeText.setBackground(selectedBackground);
            monthlyModeText.setBackground(selectedBackground);
            weeklyModeText.setBackground(selectedBackground);
            optionsLayout.setVisibility(View.GONE);
            saveText.setVisibility(View.GONE);
        }

        applyTypeface();

        // Positions follow the "hh:mm,AM" layout: "07:30,PM" gives "07", "30" and "PM". A string
        // shorter than eight characters throws here.
        String hourStr = reminderTime.substring(0, 2), minuteStr = reminderTime.substring(3, 5), amPmStr = reminderTime.substring(6, 8);

        hourText.setText(hourStr);
        minuteText.setText(minuteStr);
        amPmText.setText(amPmStr);
    }

    /**
     * Runs from onCreate and every onResume and reloads mode, time and colour index from
     * settingsStore; onResume then puts back a mode tapped but not yet saved, which is the
     * highlighted one. Each view is styled only if it was found.
     */
    public final void applyTypeface() {
        typeface = settingsStore.selectedFont;
        int backgroundIndex = settingsStore.getPaperStyle();
        int fontColor = settingsStore.fontColor;
        reminderMode = settingsStore.reminderMode;
        reminderTime = settingsStore.reminderTime;
        colorIndex = settingsStore.getFontColorIndex();

        // The title text is also set here, so each resume sets it again along with its font.
        if (titleText != null) {
            titleText.setTypeface(typeface);
            LogMessage.setTextFromResource(this, R.string.use_reminder, titleText);
        }
        if (offModeText != null) {
            offModeText.setTypeface(typeface);
        }
        if (dailyModeText != null) {
            dailyModeText.setTypeface(typeface);
        }
        if (monthlyModeText != null) {
            monthlyModeText.setTypeface(typeface);
        }
        if (weeklyModeText != null) {
            weeklyModeText.setTypeface(typeface);
        }
        if (statusText != null) {
            statusText.setTypeface(typeface);
        }
        if (saveText != null) {
            saveText.setTypeface(typeface);
        }
        if (hourText != null) {
            hourText.setTypeface(typeface);
        }
        if (minuteText != null) {
            minuteText.setTypeface(typeface);
        }
        if (amPmText != null) {
            amPmText.setTypeface(typeface);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each mode tap only moves the highlight and sets the field. Off and Save also write
            // to preferences.
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.hour_up:
                    incrementHour();
                break;
            case R.id.hour_down:
                    decrementHour();
                break;
            case R.id.minute_up:
                    // Reads the minute back from the view, so the view is the only copy of the
                    // edited time until Save.
                    int minute = Integer.parseInt(minuteText.getText().toString());
                    // At 59, the minute wraps to 00 and the hour moves up one. The AM/PM field is
                    // left as it is.
                    if (minute == 59) {
                        incrementHour();
                        minute = 0;
                    } else {
                        minute = minute + 1;
                    }
                    // Pads to two digits, so 5 shows as "05", which keeps the fixed positions that
                    // onCreate parses.
                    minuteText.setText(minute < 10 ? LogMessage.newBuilder("0").append(String.valueOf(minute)).toString() : String.valueOf(minute));
                break;
            case R.id.minute_down:
                    int minute_minus = Integer.parseInt(minuteText.getText().toString());
                    // At 00, the minute wraps to 59 and the hour moves down one, for example 03:00
                    // becomes 02:59.
                    if (minute_minus == 0) {
                        decrementHour();
                        minute_minus = 59;
                    } else {
                        minute_minus = minute_minus - 1;
                    }
                    minuteText.setText(minute_minus < 10 ? LogMessage.newBuilder("0").append(String.valueOf(minute_minus)).toString() : String.valueOf(minute_minus));
                break;
            case R.id.am_pm_down:
            // Both arrows toggle. Any text other than "am" (ignoring case) becomes "AM".
            case R.id.am_pm_up:
                if (amPmText.getText().toString().equalsIgnoreCase("am")) {
                    amPmText.setText("PM");
                }
                else {
                    amPmText.setText("AM");
                }
                break;
            case R.id.off_mode:
                offModeText.setBackground(unselectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(selectedBackground);

                // Off is stored immediately, with no Save step.
                settingsStore.preferences.edit().putInt("KEY_REMINDER_MODE", 0).apply();
                settingsStore.reminderMode = 0;
                // Reloads the stored time, or "02:00,PM" if none was stored, so settingsStore
                // drops unsaved time edits. The on-screen time is left unchanged.
                settingsStore.reminderTime = settingsStore.preferences.getString("KEY_REMINDER_TIME", "02:00,PM");

                optionsLayout.setVisibility(View.GONE);
                saveText.setVisibility(View.GONE);

                // setPackage keeps the broadcast inside this app.
                sendBroadcast(new Intent("alarm.turn.off").setPackage(getPackageName()));

                if (packageManager == null) {
                    packageManager = getApplicationContext().getPackageManager();
                }
                if (receiverComponent == null) {
                    receiverComponent = new ComponentName(getApplicationContext(), AlarmReceiver.class);
                }
                // DONT_KILL_APP keeps the app's process running while the component state changes.
                packageManager.setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                Toast.makeText(getApplicationContext(), DiaryUtils.getLocalizedString(getApplicationContext(), R.string.reminder_off), Toast.LENGTH_SHORT).show();

                break;
            case R.id.daily_mode:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(unselectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(selectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                // Held only in the field until Save. onResume puts it back after applyTypeface
                // reloads the stored mode.
                reminderMode = 1;
                break;
            case R.id.monthly_mode:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(unselectedBackground);
                weeklyModeText.setBackground(selectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                reminderMode = 2;
                break;
            case R.id.weekly_mode:
                offModeText.setBackground(selectedBackground);
                dailyModeText.setBackground(selectedBackground);
                monthlyModeText.setBackground(selectedBackground);
                weeklyModeText.setBackground(unselectedBackground);
                optionsLayout.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                reminderMode = 3;
                break;
            case R.id.save_text:

                // Saves the last tapped mode, or the stored one if none was tapped, together with
                // the time now shown.
                int reminderModeData = reminderMode;
                // Gives the same layout that onCreate parses, for example "07:30,PM".
                String reminderTimeData = hourText.getText().toString() + ":" + minuteText.getText().toString() + "," + amPmText.getText().toString();
                settingsStore.preferences.edit().putInt("KEY_REMINDER_MODE", reminderModeData).apply();
                settingsStore.reminderMode = reminderModeData;
                if (reminderTimeData != null) {
                    settingsStore.preferences.edit().putString("KEY_REMINDER_TIME", reminderTimeData).apply();
                    settingsStore.reminderTime = reminderTimeData;
                }

                if (packageManager == null) {
                    packageManager = getApplicationContext().getPackageManager();
                }
                if (receiverComponent == null) {
                    receiverComponent = new ComponentName(getApplicationContext(), AlarmReceiver.class);
                }
                // The receiver is enabled before "alarm.turn.on" is sent, because a disabled
                // component gets no broadcasts.
                packageManager.setComponentEnabledSetting(receiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                sendBroadcast(new Intent("alarm.turn.on").setPackage(getPackageName()));
                // From Android 13 the reminder's notification shows only once the user allows it.
                if (Build.VERSION.SDK_INT >= 33) {
                    // 1001 is used here only as the permission request code.
                    requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                }

                Toast.makeText(getApplicationContext(), DiaryUtils.getLocalizedString(getApplicationContext(), R.string.reminder_on), Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Steps the hour within 1..12: 12 becomes 1 and 9 becomes 10. The result is padded so that 2
     * shows as "02".
     */
    public final void incrementHour() {
        int hour = Integer.parseInt(hourText.getText().toString());
        hour = hour == 12 ? 1 : hour + 1;
        hourText.setText(hour < 10 ? LogMessage.newBuilder("0").append(String.valueOf(hour)).toString() : String.valueOf(hour));
    }

    /**
     * Steps down within 1..12, with 1 wrapping to 12. AM/PM is not touched.
     */
    public final void decrementHour() {
        int hour = Integer.parseInt(hourText.getText().toString());
        hour = hour == 1 ? 12 : hour - 1;
        hourText.setText(hour < 10 ? LogMessage.newBuilder("0").append(String.valueOf(hour)).toString() : String.valueOf(hour));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Each dialog is closed in its own try, so a failure on one still lets the others close
        // and super.onDestroy run.
        try {
            if (pinDialog != null) {
                if (pinDialog.isShowing()) {
                    pinDialog.dismiss();
                }
                // Cleared so that a later foreground event would build a new dialog instead of
                // reusing this one.
                pinDialog = null;
            }
        } catch (Exception e) {e.printStackTrace();}

        try {
            if (patternDialog != null) {
                if (patternDialog.isShowing()) {
                    patternDialog.dismiss();
                }
                patternDialog = null;
            }
        } catch (Exception e) {e.printStackTrace();}

        try {
            if (passwordDialog != null) {
                if (passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                passwordDialog = null;
            }
        } catch (Exception e) {e.printStackTrace();}

        super.onDestroy();
    }

    /**
     * Called through the listener registered in onResume. KEY_PASSWORD_TYPE picks the lock: 1 uses
     * pinDialog (PinLockDialog), 2 uses patternDialog (PatternLockDialog), 3 uses
     * passwordDialog (SafeCodeDialog); any other value shows nothing.
     */
    @Override
    public void onAppForeground() {
        if (skipPasswordPrompt) {
            skipPasswordPrompt = false;
        }
        else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 1) {
            // Each dialog is built once and reused. isShowing stops repeated foreground events
            // from showing it twice.
            if (pinDialog == null) {
                pinDialog = new PinLockDialog(this, display, this);
            }

            if (!pinDialog.isShowing()) {
                pinDialog.show();
                // Texts are refreshed after show, on the dialog that is now visible.
                pinDialog.refreshTexts();
            }
        }
        else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 2) {
            if (patternDialog == null) {
                patternDialog = new PatternLockDialog(this, display, this);
            }

            if (!patternDialog.isShowing()) {
                patternDialog.show();
                patternDialog.refreshTexts();
            }
        }
        else if (LogMessage.readIntPref(this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 3) {
            if (passwordDialog == null) {
                passwordDialog = new SafeCodeDialog(this, display, this);
            }

            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
                passwordDialog.refreshTheme();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MyForegroundListenerApplication) getApplication()).setListener(this);
        int tappedMode = reminderMode;
        applyTypeface();
        reminderMode = tappedMode;
    }

    @Override
    public void onResult(boolean accessGranted, boolean isForgot) {
        // A denied result leaves the lock dialog up; a reset closes the forgotten pattern or
        // safe code, and the new PIN is asked instead.
        if (!accessGranted && !isForgot) {
            return;
        }

        // Only the first showing dialog, checked in the order PIN, pattern, password, is
        // dismissed.
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        else if (patternDialog != null && patternDialog.isShowing()) {
            patternDialog.dismiss();
        }
        else if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // With skipPasswordPrompt false, this shows the lock now chosen in KEY_PASSWORD_TYPE.
        if (isForgot) onAppForeground();
    }
}
