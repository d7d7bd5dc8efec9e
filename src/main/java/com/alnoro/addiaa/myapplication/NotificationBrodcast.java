/*
 * Handles action broadcasts: onReceive compares the intent action with three notificationPlay
 * constants, then closes the notifications, pauses playback or resumes it. The handlers act
 * directly on static players and toggle buttons held by MainActivity and Quran. Each one sets a
 * button's checked state along with its player, so the buttons stay in step with playback.
 */
package com.alnoro.addiaa.myapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class NotificationBrodcast extends BroadcastReceiver  {




    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Alnoro","==============================================");
        Log.e("Alnoro",intent.getAction());
        // An action matching none of the three constants is ignored.
        if(intent.getAction().equals(notificationPlay.NOTIFY_DELETE) ){
            // command : Close Notification
            closeNotification(context);

        }else if (intent.getAction().equals(notificationPlay.NOTIFY_PAUSE)) {
            // command : pause
         pausse();

        }else if (intent.getAction().equals(notificationPlay.NOTIFY_PLAY)) {
            // command : play
          playM();
        }
    }



    private void closeNotification(Context m){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(m);
        // cancelAll removes every notification this app has posted, including the message
        // notification from MessageFirebase.
        notificationManager.cancelAll();
        if (MainActivity.mediaPlayer != null) MainActivity.mediaPlayer.pause();

    }

    /**
     * The outer test is the OR of the two inner tests, so either branch or both may run. Each
     * branch unchecks its button after pausing, so a later play command sees that player as
     * stopped.
     */
    private void pausse(){
        // if stream is playing
        // if Quran is playing
        if (MainActivity.btnPlayStop.isChecked() ||
                (Quran.btnPlayStop != null && MainActivity.mediaPlayer != null && Quran.btnPlayStop.isEnabled() && Quran.btnPlayStop.isChecked())) {
            // main
            if( MainActivity.btnPlayStop.isChecked()){
                MainActivity.btnPlayStop.setChecked(false);
                MainActivity.exoPlayer.pause();
            }
            // quran
            if (Quran.btnPlayStop!= null && MainActivity.mediaPlayer != null && Quran.btnPlayStop.isEnabled() && Quran.btnPlayStop.isChecked()) {
                Quran.testBtnCliked = !Quran.testBtnCliked;
                Quran.PlaySuive();
                MainActivity.mediaPlayer.pause();
                Quran.btnPlayStop.setChecked(false);
            }
        }
    }

    /**
     * Mirrors pausse. The main stream resumes only when its exoPlayer exists, and the Quran
     * MediaPlayer is started again with its button set checked.
     */
    private void playM(){
        if(!MainActivity.btnPlayStop.isChecked() ||
                (Quran.btnPlayStop != null && MainActivity.mediaPlayer != null && Quran.btnPlayStop.isEnabled() && !Quran.btnPlayStop.isChecked())) {
            // main
            if(!MainActivity.btnPlayStop.isChecked() && MainActivity.exoPlayer != null){
                MainActivity.btnPlayStop.setChecked(true);
                MainActivity.exoPlayer.play();
            }
            // quran
            if (Quran.btnPlayStop!= null && MainActivity.mediaPlayer != null && Quran.btnPlayStop.isEnabled() && !Quran.btnPlayStop.isChecked()) {
                Quran.testBtnCliked = !Quran.testBtnCliked;
                Quran.PlaySuive();
                MainActivity.mediaPlayer.start();
                Quran.btnPlayStop.setChecked(true);
            }
        }
    }
}
