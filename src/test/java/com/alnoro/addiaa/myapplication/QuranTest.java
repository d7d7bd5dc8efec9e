/*
 * Exercises the Quran listening screen under Robolectric. Each test opens the screen from
 * MainActivity and gives three sura files fake durations. It then drives list rows, the play/stop
 * checkbox, the seek bar, the loop and continuous switches, the notification buttons and the audio
 * focus listener. The assertions read both the screen's views and MainActivity's static
 * mediaPlayer, exoPlayer and btnPlayStop, so one test can follow control moving between a sura and
 * the live stream. The fields main, quran and list are filled by openTilawa or open, and tap and
 * text depend on them.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class QuranTest extends AppTest {
    MainActivity main;
    Quran quran;
    ListView list;

    /**
     * Every test starts here: a fresh MainActivity, then the recitation list.
     */
    void openTilawa() {
        main = startMain();
        open(R.id.btnQuranTilawa);
    }

    /**
     * The Quran activity is taken from the intent the click started, so main must already be set;
     * calling this again with another button replaces quran and list in the same test.
     */
    void open(int button) {
        main.findViewById(button).performClick();
        quran = next(main, Quran.class);
        list = quran.findViewById(R.id.listXml);
        // The durations are in milliseconds and feed the clock checks below: 60000 for 1.mp3 is
        // shown as 00:01:00.
        media(base + "/1.mp3", 60000);
        media(base + "/2.mp3", 50000);
        media(base + "/3.mp3", 30000);
    }

    /**
     * The 10 ms of looper time lets the callbacks posted while the player prepares run before the
     * caller asserts.
     */
    void tap(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    String text(int id) {
        return ((TextView) quran.findViewById(id)).getText().toString();
    }

    @Test
    public void suraPlaysPausesResumesAndSeeks() {
        // The default zone is pinned for the clock texts and restored in finally, so later tests
        // see the host's zone again.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        try {
            openTilawa();
            assertEquals("ترتيل للقارئ سليم عادل", text(R.id.TitreTilawa));
            assertEquals(2, list.getAdapter().getCount());
            CheckBox button = quran.findViewById(R.id.btn_Quran_PlayStop);
            assertFalse(button.isEnabled()); // no sura to play yet
            tap(0);
            assertTrue(button.isChecked() && button.isEnabled());
            assertEquals("الفاتحة", text(R.id.TV_name_Soura));
            assertTrue(MainActivity.mediaPlayer.isPlaying());
            // Starting a sura leaves the main stream's checkbox unchecked.
            assertFalse(MainActivity.btnPlayStop.isChecked());
            button.performClick();
            assertFalse(MainActivity.mediaPlayer.isPlaying());
            // Row 0's image state follows playback: "pause" while paused, "play" while playing.
            assertEquals("pause", Quran.quranlist.get(0).getImag());
            button.performClick();
            assertTrue(MainActivity.mediaPlayer.isPlaying());
            SeekBar seek = quran.findViewById(R.id.quran_seekBtnXML);
            // A user seek to 30000 ms followed by one second of playback gives 30 s + 1 s, shown
            // as 00:00:31.
            shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("00:00:31", text(R.id.quran_tv_counttime));
            assertEquals("00:01:00", text(R.id.quran_tv_length));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void loopRepeatsAndContinuousPlaysTheNext() {
        openTilawa();
        Switch loop = quran.findViewById(R.id.BtnLoop), next = quran.findViewById(R.id.BtnContXML);
        // With loop on, the continuous switch is disabled, so only one mode can be active at a
        // time.
        loop.performClick();
        assertFalse(next.isEnabled());
        tap(0);
        // 61 s is past the 60 s length of 1.mp3, so completion has fired; with loop on, the same
        // sura is still playing.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("الفاتحة", text(R.id.TV_name_Soura));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        loop.performClick();
        // Loop off re-enables continuous. The next 60 s run past the end of the replayed sura, and
        // completion moves on to row 1.
        next.performClick();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("البقرة", text(R.id.TV_name_Soura));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        open(R.id.btnQuranMajliss); // a shorter list: no sura chosen there yet
        tap(0);
        assertEquals("الإخلاص", text(R.id.TV_name_Soura));
    }

    @Test
    public void notificationButtonsReachTheReceiver() {
        openTilawa();
        Notification notification = playbackNotification();
        tap(notification, quran, R.id.btnDelete); // nothing loaded yet
        NotificationManager nm = (NotificationManager) quran.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delete with nothing loaded posts no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // Before any sura is chosen, pause and play act on the stream: exoPlayer and
        // MainActivity's checkbox.
        tap(notification, quran, R.id.btnPause);
        assertFalse(MainActivity.btnPlayStop.isChecked());
        assertFalse(MainActivity.exoPlayer.getPlayWhenReady());
        tap(notification, quran, R.id.btnPlay);
        assertTrue(MainActivity.btnPlayStop.isChecked());
        assertTrue(MainActivity.exoPlayer.getPlayWhenReady());
        tap(0);
        // Once a sura is loaded, the same buttons act on the sura player and the screen's own
        // checkbox.
        tap(notification, quran, R.id.btnPause);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        CheckBox button = quran.findViewById(R.id.btn_Quran_PlayStop);
        assertFalse(button.isChecked());
        tap(notification, quran, R.id.btnPlay);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertFalse(MainActivity.btnPlayStop.isChecked()); // the stream was released for the sura
        tap(notification, quran, R.id.btnPlay); // already playing: it goes on
        assertTrue(MainActivity.mediaPlayer.isPlaying() && button.isChecked());
        assertEquals("play", Quran.quranlist.get(0).getImag());
        tap(notification, quran, R.id.btnDelete);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        main.findViewById(R.id.btnPlayStop).performClick(); // back on the main screen, the stream again
        // After the stream is restarted from the main screen, pause targets it again.
        tap(notification, quran, R.id.btnPause);
        assertFalse(MainActivity.btnPlayStop.isChecked());
        assertFalse(MainActivity.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void audioFocusLossPausesTheSuraAndGainResumes() {
        openTilawa();
        tap(0);
        AudioManager am = (AudioManager) quran.getSystemService(Context.AUDIO_SERVICE);
        // The listener is the one registered by the focus request made when the sura started.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(am).getLastAudioFocusRequest().listener;
        // A transient loss only pauses, and the following gain resumes the same player.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        CheckBox button = quran.findViewById(R.id.btn_Quran_PlayStop);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // another app takes the sound for good
        assertNull(MainActivity.mediaPlayer);
        assertFalse(button.isEnabled() || quran.findViewById(R.id.quran_seekBtnXML).isEnabled());
        // Playing row 1 creates a player again for the next permanent-loss check.
        tap(1);
        button.performClick(); // paused, then lost for good: nothing left to play
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(MainActivity.mediaPlayer);
        assertFalse(button.isEnabled());
    }

    @Test
    public void suraThatCannotBeOpenedLeavesTheListUsable() {
        openTilawa();
        // Preparing 1.mp3 now throws, so tapping row 0 leaves no playable sura; row 1 must still
        // load normally.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "/1.mp3"), new IOException("unreachable"));
        tap(0);
        assertFalse(((CheckBox) quran.findViewById(R.id.btn_Quran_PlayStop)).isEnabled());
        tap(1);
        assertEquals("البقرة", text(R.id.TV_name_Soura));
    }
}
