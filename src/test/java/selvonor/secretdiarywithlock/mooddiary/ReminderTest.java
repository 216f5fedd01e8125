/*
 * Robolectric tests for reminders: ReminderActivity stores a mode and a 12-hour time in the
 * package-named preferences, and AlarmReceiver turns them into a repeating alarm and a
 * notification. Tests tap the mode buttons and the hour, minute and AM/PM steppers, then check the
 * stored keys, the alarm ShadowAlarmManager recorded, the receiver's enabled state and the posted
 * notification. Time is shown and stored as "hh:mm,AM" or "hh:mm,PM", and the tests check how the
 * alarm's trigger hour and repeat interval follow from it.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.diary.ui.AppSettings;
import selvonor.secretdiarywithlock.mooddiary.activities.ReminderActivity;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;
import selvonor.secretdiarywithlock.mooddiary.receivers.AlarmReceiver;

/** Reminders: ReminderActivity's mode and time, and AlarmReceiver's alarm and notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The shadow records every alarm set, so tests can read its trigger time and interval or fire
     * it.
     */
    private ShadowAlarmManager alarms;
    /**
     * The receiver component whose enabled state turning reminders on and off must change.
     */
    private ComponentName receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        receiver = new ComponentName(app, AlarmReceiver.class);
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Opens the screen as the settings row does, after the main screen loaded the settings. */
    private ReminderActivity open() {
        // Settings are loaded first because the reminder screen is normally opened after the main
        // screen has done so.
        AppSettings.getInstance().load(app);
        return Robolectric.buildActivity(ReminderActivity.class).setup().get();
    }

    private static void tap(ReminderActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(ReminderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String time(ReminderActivity a) {
        // Joins the three stepper labels in the stored format, e.g. "02:59,AM".
        return text(a, R.id.hour_text) + ":" + text(a, R.id.minute_text) + "," + text(a, R.id.am_pm_text);
    }

    @Test
    public void saveStoresTheModeAndTimeAndSchedulesTheReminder() {
        // A stored mode without a scheduled alarm shows as off.
        prefs.edit().putInt("KEY_REMINDER_MODE", 1).apply();
        ReminderActivity a = open();
        // The options panel is hidden, so the reminder counts as off.
        assertEquals(View.GONE, a.optionsLayout.getVisibility());

        tap(a, R.id.weekly_mode);
        assertEquals(View.VISIBLE, a.optionsLayout.getVisibility());
        tap(a, R.id.hour_up);      // 03:00,PM
        tap(a, R.id.minute_down);  // 02:59,PM: the minute wraps and borrows an hour
        tap(a, R.id.am_pm_up);     // 02:59,AM
        assertEquals("02:59,AM", time(a));
        tap(a, R.id.save_text);

        // Weekly is stored as 3 and the stepped time exactly as shown.
        assertEquals(3, prefs.getInt("KEY_REMINDER_MODE", 0));
        assertEquals("02:59,AM", prefs.getString("KEY_REMINDER_TIME", ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A weekly reminder repeats every seven days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // "02:59,AM" gives a trigger at 02:59 on the 24-hour clock.
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
        // The first trigger is the next 02:59, always within the coming day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void theModeTappedBeforeAPauseStaysHighlightedAndIsTheOneSaved() {
        AppSettings.getInstance().load(app);
        ActivityController<ReminderActivity> c = Robolectric.buildActivity(ReminderActivity.class).setup();
        ReminderActivity a = c.get();
        tap(a, R.id.monthly_mode);
        // Pausing and resuming must not reset the mode tapped but not yet saved.
        c.pause().resume();
        // The highlight drawable is named with the theme colour index, e.g. index 3 gives
        // btn_settings_list_sel_3.
        int chosen = app.getResources().getIdentifier("btn_settings_list_sel_" + AppSettings.getInstance().getFontColorIndex(), "drawable", app.getPackageName());
        assertEquals(chosen, shadowOf(a.findViewById(R.id.monthly_mode).getBackground()).getCreatedFromResId());
        tap(a, R.id.save_text);
        assertEquals(2, prefs.getInt("KEY_REMINDER_MODE", 0));
        // Monthly is stored as 2; its interval is at least 28 days because months differ in
        // length.
        assertTrue(alarms.peekNextScheduledAlarm().getIntervalMs() >= 28 * AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void offCancelsTheReminderAndReopeningShowsTheSavedState() {
        ReminderActivity a = open();
        tap(a, R.id.daily_mode);
        // The default time is 02:00,PM (hour_up gave 03:00,PM above), so one step down gives
        // 01:00,PM.
        tap(a, R.id.hour_down);
        tap(a, R.id.save_text);

        ReminderActivity again = open();
        assertEquals(View.VISIBLE, again.optionsLayout.getVisibility());
        assertEquals("01:00,PM", time(again));

        // Choosing off stores mode 0 and cancels the alarm at once, without tapping save.
        tap(again, R.id.off_mode);
        assertEquals(0, prefs.getInt("KEY_REMINDER_MODE", -1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(View.GONE, open().optionsLayout.getVisibility());
    }

    @Test
    public void theFiredReminderAsksForTodaysEntryAndOpensTheApp() {
        ReminderActivity a = open();
        tap(a, R.id.daily_mode);
        tap(a, R.id.save_text);

        // Firing the scheduled alarm delivers it to AlarmReceiver, which posts the notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.reminder_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the launcher StartActivity in the main package.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void steppersWrapWithinTwelveHoursAndSixtyMinutes() {
        prefs.edit().putString("KEY_REMINDER_TIME", "12:59,AM").apply();
        ReminderActivity a = open();
        // 59 wraps to 00 and carries into the hour, 12 becoming 01.
        tap(a, R.id.minute_up);
        assertEquals("01:00,AM", time(a));
        // Hour 01 steps down to 12, not 00.
        tap(a, R.id.hour_down);
        assertEquals("12:00,AM", time(a));
        tap(a, R.id.hour_up);
        // 01:00 steps up to 02:00 and back: 00 minutes wrap to 59 and borrow an hour, giving
        // 12:59.
        tap(a, R.id.minute_down);
        assertEquals("12:59,AM", time(a));
        // The AM/PM stepper toggles between the two values.
        tap(a, R.id.am_pm_down);
        assertEquals("12:59,PM", time(a));
    }

    @Test
    public void theAlarmTimeReadsTwelveAsMidnightOrNoonAndMonthlyRepeatsAMonthLater() {
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        // Each case pairs a stored time with the expected 24-hour trigger hour: 12 AM is 0, 12 PM
        // is 12, 11 PM is 23.
        String[][] cases = {{"12:05,AM", "0"}, {"12:05,PM", "12"}, {"11:05,PM", "23"}};
        for (String[] c : cases) {
            prefs.edit().putString("KEY_REMINDER_TIME", c[0]).putInt("KEY_REMINDER_MODE", 2).commit();
            // Calling onReceive directly with "alarm.turn.on" schedules from whatever time and
            // mode are stored.
            alarmReceiver.onReceive(app, new Intent("alarm.turn.on"));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(c[0], Integer.parseInt(c[1]), at.get(Calendar.HOUR_OF_DAY));
            at.add(Calendar.MONTH, 1);
            // The monthly interval must equal the length of the calendar month that follows the
            // trigger, e.g. 31 days after a trigger in January.
            assertEquals(at.getTimeInMillis() - alarm.getTriggerAtMs(), alarm.getIntervalMs());
            // The same request code replaces the earlier alarm.
            assertEquals(1, alarms.getScheduledAlarms().size());
        }
    }
}
