/*
 * Posts a notification with a custom expanded layout whose delete, play and pause buttons send
 * broadcasts to NotificationBrodcast. custumBigNotification cancels all of the app's
 * notifications, makes sure the channel exists, and sets a content intent that opens the given
 * activity. It then wires the buttons through setlistner and posts the result under id 1. The
 * three action strings link each button to the receiver.
 */
package com.alnoro.addiaa.myapplication;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class notificationPlay {
    /**
     * Used both when creating the channel and on the builder; from Android O on, a notification
     * posted to a channel that was never created is not shown.
     */
    public static String CHANNEL_ID="tadfichanel";

    public final static String NOTIFY_PAUSE="com.alnoro.addiaa.myapplication.pause";

    public final static String NOTIFY_DELETE="com.alnoro.addiaa.myapplication.delete";

    public final static String NOTIFY_PLAY="com.alnoro.addiaa.myapplication.play";
    static NotificationManager nm;

    /**
     * The lint suppression covers the builder's getBigContentView call, which is marked as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    public static void custumBigNotification(Context context,Class<?> cls){
        RemoteViews remoteViews =new RemoteViews(context.getPackageName(),R.layout.notification_layout_ctrl);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context,CHANNEL_ID);

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        creatNotificationChanel(context);
        Intent intent =new Intent(context,cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        PendingIntent pendingIntent = null;
        // From Android 12 (S), creating a PendingIntent requires a mutability flag; FLAG_IMMUTABLE
        // meets that requirement.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);

        }

        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setSmallIcon(R.drawable.alnoro);
        notificationCompat.setAutoCancel(false);
        // getBigContentView returns the RemoteViews set here, so the title text below lands in
        // this custom layout.
        notificationCompat.setCustomBigContentView(remoteViews);
        notificationCompat.setContentTitle("تاضفي");
        notificationCompat.setContentText("سماع مستمر");
        notificationCompat.getBigContentView().setTextViewText(R.id.titreDerss        ,  "مؤسسة الضياء - تاضفي ");
        notificationCompat.setChannelId(CHANNEL_ID);
        setlistner(remoteViews,context);
        // The fixed id 1 means each call replaces the same notification.
        nm.notify(1,notificationCompat.build());
    }
    public static void creatNotificationChanel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists makes no second channel, so calling this
            // before every notification still leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "تاضفي", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    private static void setlistner(RemoteViews view,Context context){
        Intent pause = new Intent(NOTIFY_PAUSE, null, context, NotificationBrodcast.class);
        Intent delete = new Intent(NOTIFY_DELETE, null, context, NotificationBrodcast.class);
        Intent play = new Intent(NOTIFY_PLAY, null, context, NotificationBrodcast.class);


        PendingIntent pendingIntentdelete, pendingIntentplay, pendingIntentpause;
        // All three share request code 0, yet they stay separate PendingIntents because their
        // actions differ, and PendingIntent matching compares the action.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntentdelete = PendingIntent.getBroadcast(context, 0, delete, PendingIntent.FLAG_IMMUTABLE);
            pendingIntentplay = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_IMMUTABLE);
            pendingIntentpause = PendingIntent.getBroadcast(context, 0, pause, PendingIntent.FLAG_IMMUTABLE);

        }
        else {
            pendingIntentdelete = PendingIntent.getBroadcast(context, 0, delete, PendingIntent.FLAG_IMMUTABLE);
            pendingIntentplay = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_IMMUTABLE);
            pendingIntentpause = PendingIntent.getBroadcast(context, 0, pause, PendingIntent.FLAG_IMMUTABLE);

        }


        view.setOnClickPendingIntent(R.id.btnDelete,        pendingIntentdelete);
        view.setOnClickPendingIntent(R.id.btnPlay,           pendingIntentplay);
        view.setOnClickPendingIntent(R.id.btnPause,         pendingIntentpause);
    }

}
