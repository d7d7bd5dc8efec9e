/*
 * Tests the lessons screen, opened from the main screen. It uses the two DouroussV2 entries in
 * DATA, with keys 0 and 2. The tests cover row contents, pause and resume through the checkbox,
 * moving on to the next lesson when one ends, and the notification's pause, play and delete
 * buttons. They also cover a lesson whose source throws, and a permanent loss of audio focus that
 * releases the player and disables the controls.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.concurrent.TimeUnit;

public class DouroussTest extends AppTest {

    @Test
    public void lessonPlaysPausesAndContinuesToTheNext() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnDrouss).performClick();
        Dourouss dourouss = next(main, Dourouss.class);
        // Both lessons are registered before any row is clicked, each 40 s long with 10 ms of
        // preparation.
        media(base + "/d1.mp3", 40000);
        media(base + "/d2.mp3", 40000);
        ListView list = dourouss.findViewById(R.id.listXml);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("الدرس الثاني", ((TextView) row.findViewById(R.id.Tv_drouss_title)).getText().toString());
        assertEquals("الشيخ علي", ((TextView) row.findViewById(R.id.Tv_drouss_nomPr)).getText().toString());
        // The lesson number is shown with two digits.
        assertEquals("02", ((TextView) row.findViewById(R.id.Tv_drouss_numDerss)).getText().toString());

        CheckBox button = dourouss.findViewById(R.id.btn_drouss_PlayStop);
        // Nothing has been chosen yet, so the checkbox is disabled.
        assertFalse(button.isEnabled()); // no lesson to play yet
        dourouss.findViewById(R.id.BtnContXML).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // 10 ms covers the 10 ms preparation delay that media gave each URL.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        TextView name = dourouss.findViewById(R.id.Tv_drous_name);
        assertEquals("الدرس الأول", name.getText().toString());
        // The lesson started as soon as it was prepared, so the first click pauses it and the
        // second resumes it.
        button.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        button.performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // 40 s is d1's registered length, so it completes and the screen moves on to the second
        // row.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals("الدرس الثاني", name.getText().toString());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        Notification notification = playbackNotification(); // its pause and play act on the sura and the stream
        tap(notification, dourouss, R.id.btnPause);
        tap(notification, dourouss, R.id.btnPlay);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Delete stops playback, while the pause and play taps above left it playing.
        tap(notification, dourouss, R.id.btnDelete);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void lessonThatCannotBeOpenedOrLosesTheSoundForGood() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnDrouss).performClick();
        Dourouss dourouss = next(main, Dourouss.class);
        // setDataSource for d1 now throws IOException, so the first row never gets a playable
        // player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/d1.mp3"), new IOException("unreachable"));
        media(base + "/d2.mp3", 40000);
        ListView list = dourouss.findViewById(R.id.listXml);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        CheckBox button = dourouss.findViewById(R.id.btn_drouss_PlayStop);
        assertFalse(button.isEnabled());
        // A failure on one row does not block later clicks: the next lesson plays.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        AudioManager am = (AudioManager) dourouss.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // another app, for good
        // The player is released and the static field is cleared, not just paused.
        assertNull(MainActivity.mediaPlayer);
        assertFalse(button.isEnabled() || dourouss.findViewById(R.id.seekBtnXML).isEnabled());
    }
}
