/*
 * Runs on each reminder alarm: it posts a notification that opens Tadkir_Tafriq_QuranActivity,
 * then schedules this same receiver again for 07:30 on the following day, so each firing sets up
 * the next and keeps the daily chain going.
 */
package com.alnoro.addiaa.myapplication;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

public class ReminderBroadcast extends BroadcastReceiver {
    SharedPreferences MsgNotificationQurnaTafrik;

    @Override
    public void onReceive(Context context, Intent intent) {

        MsgNotificationQurnaTafrik = context.getSharedPreferences("Alnoro", Context.MODE_PRIVATE);

        // The text comes from the "MsgTQ" preference in the "Alnoro" file, with a built-in message
        // as fallback.
        String nfMessage = MsgNotificationQurnaTafrik.getString("MsgTQ", "تذكير بما تعهدت به لتلواته مع إخوانك المسلمين");

        Intent intent1 = new Intent(context, Tadkir_Tafriq_QuranActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; an explicit mutability flag is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "AlnoroQuran")
                .setSmallIcon(R.drawable.icon_logo_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo_round))
                .setContentTitle("تاضفي تفريق القرآن الكريم")
                .setContentText(nfMessage)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Without the notification permission the notification is skipped, but the next alarm is
        // still scheduled below.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // The fixed id 200 makes each reminder replace the previous one instead of stacking.
            notificationManagerCompat.notify(200, builder.build());
        }

        Intent alarmIntent = new Intent(context, ReminderBroadcast.class);
        // The same intent and request code yield the same PendingIntent, so scheduling replaces
        // any pending reminder alarm rather than adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: firing at 07:30 on day N adds one day, then sets 07:30 on day N+1; seconds and
        // milliseconds keep their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 30);
        long nextAlarmTime = calendar.getTimeInMillis();

        // Exact alarms that may fire in Doze are used from API 23; older versions fall back to
        // setExact, and below KitKat to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);

        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmPendingIntent);
        }
    }
}
