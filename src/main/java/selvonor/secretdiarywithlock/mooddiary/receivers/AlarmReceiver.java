/*
 * Tells its broadcasts apart by action, and by the START_ALARM extra for the scheduled broadcast
 * itself. Scheduling and cancelling both rebuild one explicit intent with request code 1001, so
 * the system matches them to the same PendingIntent. Scheduling reads the saved time and mode from
 * the package-named preferences and works out the first trigger and the repeat length.
 * showNotification creates the channel on API 26 and later, then posts one notification that opens
 * the launcher.
 */
package selvonor.secretdiarywithlock.mooddiary.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

import app.diary.DiaryUtils;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

/**
 * "alarm.turn.on" schedules a repeating broadcast to this receiver (request code 1001, extra
 * START_ALARM) at KEY_REMINDER_TIME ("hh:mm,AA"), repeated by KEY_REMINDER_MODE: 1 daily,
 * 2 monthly, 3 weekly. "alarm.turn.off" cancels it. The broadcast itself posts the reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reusing this id makes createNotificationChannel update the existing channel rather than add
     * another one.
     */
    public static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same file as StartActivity.prefs, named after the package.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The same intent ReminderActivity looks up to tell whether a reminder is scheduled.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // Extras play no part in PendingIntent matching, but the receiver class and request code
        // do; the extra is what the last branch checks when the alarm fires.
        alarmIntent.putExtra("START_ALARM", true);

        // Putting the constant first means a null action simply fails the comparison.
        if ("alarm.turn.on".equals(intent.getAction())) {
            // If nothing is saved, 2 PM is used. The parsing reads fixed positions: hours at 0 to
            // 2, minutes at 3 to 5, the marker at 6 to 8. The value must keep exactly the
            // two-digit "hh:mm,AA" shape, or parseInt and substring throw.
            String time = prefs.getString("KEY_REMINDER_TIME", "02:00,PM");
            Calendar calendar = Calendar.getInstance();
            // "07:05,PM" gives 19:05; 12 AM is 0 and 12 PM is 12.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)) % 12 + (time.substring(6, 8).equalsIgnoreCase("PM") ? 12 : 0));
            // "07:05,PM" gives minute 5 from positions 3 to 5.
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
            // Zeroing seconds and milliseconds puts the alarm exactly on the minute and lets the
            // past-time check compare whole minutes.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time already past today starts tomorrow.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                // Adding a calendar day rather than 24 hours keeps the same wall-clock time across
                // a daylight-saving change.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            long interval;
            // An unset mode (0), or any value other than 2 or 3, falls through to daily.
            switch (prefs.getInt("KEY_REMINDER_MODE", 0)) {
                case 2: {
                    // Cloned so that calendar keeps the first trigger time.
                    Calendar next = (Calendar) calendar.clone();
                    next.add(Calendar.MONTH, 1);
                    // The length is measured once from the first trigger and reused for every
                    // repeat: a first trigger on 15 January gives 31 days, one on 10 February in a
                    // common year gives 28.
                    interval = next.getTimeInMillis() - calendar.getTimeInMillis();
                    break;
                }
                case 3:
                    // A fixed length of seven days in milliseconds.
                    interval = 7 * AlarmManager.INTERVAL_DAY;
                    break;
                default:
                    interval = AlarmManager.INTERVAL_DAY;
                    break;
            }

            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras;
            // FLAG_IMMUTABLE stops the holder from changing the intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Setting an alarm with an equal PendingIntent replaces the earlier one, so turning on
            // twice still leaves a single alarm; from API 19 the system may shift repeating
            // deliveries to batch them.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
        }
        else if ("alarm.turn.off".equals(intent.getAction())) {
            // FLAG_NO_CREATE returns null instead of creating one when nothing matches, which is
            // the case when no reminder was scheduled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            // Cancelling the PendingIntent too makes ReminderActivity's lookup find none.
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                // Reached only after a match was found, so both cancel calls always have a
                // PendingIntent to act on.
                pendingIntent.cancel();
            }
        }
        else if (intent.getBooleanExtra("START_ALARM", false)) {
            // Reached only when neither action matched; the default false keeps any other intent
            // from posting a notification.
            showNotification(context);
        }
    }

    /**
     * Asks the user to write today's entry; a tap opens the app at its launcher.
     */
    public static void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26; older versions build without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel that already exists keeps the importance the user set, so re-creating it
            // on every reminder does not undo their changes.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, DiaryUtils.getLocalizedString(context, R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent openIntent = new Intent(context, StartActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP closes
        // the screens above the launcher when it is already in the task.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This is a getActivity PendingIntent, so sharing 1001 with the getBroadcast ones above
        // causes no match between them.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(DiaryUtils.getLocalizedString(context, R.string.reminder_title))
                .setContentText(DiaryUtils.getLocalizedString(context, R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A fixed id, so each reminder replaces the previous one instead of piling up.
        notificationManager.notify(1001, builder.build());
    }
}
