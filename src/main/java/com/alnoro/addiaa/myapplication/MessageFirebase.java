/*
 * Receives Firebase Cloud Messaging messages, saves each data message to the local notification
 * table and posts it as a system notification. onMessageReceived logs the payload and hands it to
 * decortiqueMessage, which builds a NotificationModel from the data keys title, msg and img_url
 * plus the arrival time. AfficheNotification then stores the model and builds a notification that
 * opens RecepNotification with the same fields. It posts that notification at once, or, when an
 * image URL is present, after Volley has fetched the picture.
 */
package com.alnoro.addiaa.myapplication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;

public class MessageFirebase extends FirebaseMessagingService {
        /* FirebaseMessagingService  هي التي تقوم بإستقبال الرسائل  */

    public static String CHANNEL_ID = "tadfichanel";
    /**
     * Replaced on every AfficheNotification call and closed right after its insert.
     */
    public static NotificationDataBasse notificationdatabase;


    //******************************************************************* message received

      /* called when a remote message is received by the device
   */

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        Log.e("Alnoro", "From: " + remoteMessage.getFrom());

        // check if the message has a data payload

        if (remoteMessage.getData().size() > 0) {
            Log.e("Alnoro", "Message data payload: " + remoteMessage.getData());
            Log.e("Alnoro", " scheduleJob");
        }

                    // check if the message has a notification payload

        if (remoteMessage.getNotification() != null) {
            Log.e("Alnoro", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        decortiqueMessage(remoteMessage);

        Log.e("Alnoro","\n ............................  onMessageReceived ...................." );
        super.onMessageReceived(remoteMessage);
    }

    public void decortiqueMessage(RemoteMessage remoteMessage){
        Log.e("Alnoro" , remoteMessage.toString());
        // Messages that carry only a notification payload stop here, so nothing is saved or posted
        // for them.
        if (remoteMessage.getData().size() > 0) {
            /////////////////// create time message
            long date = System.currentTimeMillis();
            // Stamps the arrival time from the device clock in its default time zone, as
            // day/month/year then hour:minute on a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy | HH:mm");
            String dateString = sdf.format(date);

        // A missing key yields null from the data map. The last argument 0 is the read flag, which
        // countVue in NotificationDataBasse counts as unread until update writes 1.
        NotificationModel mdl = new NotificationModel(remoteMessage.getData().get("title"),remoteMessage.getData().get("msg"),
                   remoteMessage.getData().get("img_url"),dateString,0);
            
        Log.e("Alnoro","MessageFirebase Class ........ decortiqueMessage ...." );
        Log.e("Alnoro",String.valueOf(mdl.getTitre()));
        Log.e("Alnoro",String.valueOf(mdl.getMsg()));
        Log.e("Alnoro",String.valueOf(mdl.getImage_url()));
        Log.e("Alnoro",mdl.getTime());
        Log.e("Alnoro","................................" );

        AfficheNotification(mdl, this);
        }
    }

    ///////////////////////////////// هذه الدالة تخص الإشعار
    public static void AfficheNotification(final NotificationModel notif, Context context) {

        // save notification
        notificationdatabase = new NotificationDataBasse(context);
        // Saving comes before any display work, so the row is kept even if the image request later
        // fails.
        notificationdatabase.insert(notif);
        notificationdatabase.close();

        notificationPlay.creatNotificationChanel(context);
        ///////// create intent
        Intent notificationIntent = new Intent(context, RecepNotification.class);
        // SINGLE_TOP lets a RecepNotification already at the top of the task receive the new
        // extras instead of starting a second copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("title",notif.getTitre());
        bundle.putString("message",notif.getMsg());
        bundle.putString("img_url",notif.getImage_url());
        bundle.putBoolean("toSave",true);
        bundle.putString("time",notif.getTime());
        // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one PendingIntent and
        // overwrites its extras, so it always holds the latest message's fields. FLAG_IMMUTABLE
        // stops other apps from changing the intent and is required by newer Android releases.
        notificationIntent.putExtras(bundle);

        ///////// pending intent
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ///////// notification sound
        Uri vibrate = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        ////////// notification Builder

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,CHANNEL_ID );
        // One PendingIntent serves both a tap on the notification and its view action button.
        // setAutoCancel(false) leaves the notification in the shade after it is tapped.
        notificationBuilder.setSmallIcon(R.drawable.alnoro)
                    .setContentTitle(notif.getTitre())
                    .setContentText(notif.getMsg())
                    .setAutoCancel(false)
                    .setVibrate(new long[]{500,500,500,500,500})
                    .setLights(Color.BLUE, 1,1)
                    .setSound(vibrate)
                    .addAction(R.drawable.ic_visibility,
                            " عرض ",contentPendingIntent)
                    .setContentIntent(contentPendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(Color.BLUE)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(CHANNEL_ID);

        // with an image: load it first, then show the notification as a big picture
        if (notif.getImage_url() != null && !notif.getImage_url().isEmpty()) {
            // Width and height limits of 0 load the image at full size, and RGB_565 uses two bytes
            // per pixel with no alpha. The notification is posted only from one of the two
            // callbacks, so nothing shows until the request completes or fails.
            ImageRequest imageRequest = new ImageRequest(
                    notif.getImage_url(), // Image URL
                    new Response.Listener<Bitmap>() { // Bitmap listener
                        @Override
                        public void onResponse(Bitmap response) {
                            // Volley delivers this callback on the main thread, after
                            // AfficheNotification has already returned.
                            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(response));
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(0,notificationBuilder.build());
                        }
                    }, 0, 0, null, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() { // Error listener: the notification goes without its picture
                        // On any load error the prepared notification is posted without a picture,
                        // so an unreachable URL still leaves the text visible.
                        public void onErrorResponse(VolleyError error) {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(0,notificationBuilder.build());
                        }
                    }
            );
            // Add ImageRequest to the RequestQueue
            notifictaionImgUrl.getmInstance(context).addToRequestQue(imageRequest);

        }else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is used on every path, so each new message replaces the notification already
            // shown instead of adding another.
            notificationManager.notify(0,notificationBuilder.build());
        }
    }

    
    
}
