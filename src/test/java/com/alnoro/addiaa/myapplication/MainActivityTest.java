/*
 * Tests the main screen. The live stream is played by ExoPlayer from the saved URL, and the tests
 * check its play and stop, offline and Wi-Fi-only states, and the stream URL and sponsor setting
 * taken from the database. They also cover the now-playing title, recording the stream to a file,
 * the sleep timer, the unread-message count, the popup menu, the contact buttons, the two-step
 * exit and audio focus. menu is also used by MessagesTest to open screens from the popup.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

    /**
     * Opens the popup through the real button, then calls its click listener directly with the
     * item found in the popup's menu.
     */
    static void menu(MainActivity main, int item) {
        main.findViewById(R.id.menuBtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws if no ExoPlayer was created, so callers use it only when the stream has started.
     */
    static String streamUri() {
        return MainActivity.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void streamButtonPlaysThenStops() {
        MainActivity main = startMain();
        CheckBox play = main.findViewById(R.id.btnPlayStop);
        assertEquals(base + "/Alnoro", streamUri());
        // Each check advances 20 ms. A position above 0 means the MP3 frames went through the
        // registered decoder.
        waitFor(() -> streamPosition(20) > 0);
        assertTrue(MainActivity.exoPlayer.isPlaying());
        // 0 ms reads the current position without advancing the looper.
        long at = streamPosition(0);
        assertTrue(streamPosition(500) > at);
        play.performClick();
        assertFalse(play.isChecked());
        assertEquals("   إيقاف   ", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.exoPlayer.getPlayWhenReady());
        // After a 100 ms settle, 500 ms more must leave the position unchanged while paused.
        at = streamPosition(100);
        assertEquals(at, streamPosition(500));
        play.performClick();
        // The second click starts the stream again on the same URL.
        waitFor(() -> streamPosition(20) > 0);
        assertTrue(MainActivity.exoPlayer.isPlaying());
        assertEquals(base + "/Alnoro", streamUri());
    }

    @Test
    public void noNetworkAlertUnchecksTheStream() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile report disconnected before the screen starts, so no player is
        // created and an alert is shown.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = startMain();
        assertNull(MainActivity.exoPlayer);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("لديك مشكلة اتصال بالأنترنت.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the alert leaves the stream checkbox unchecked.
        assertFalse(((CheckBox) main.findViewById(R.id.btnPlayStop)).isChecked());
    }

    @Test
    public void wifiOnlyDevicePlaysTheStream() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null entry stands for a device without mobile data. It must not count as offline: no
        // dialog is shown and the player is set to play.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(MainActivity.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void databaseSettingsAreSavedAndApplied() throws Exception {
        // Changes the stream to /new/Alnoro and Sponsor to no. The URL must overwrite the
        // preference written in startServer and also be the one played.
        database(DATA.replace("'%1$s/Alnoro', 'Sponsor': 'true'", "'%1$s/new/Alnoro', 'Sponsor': 'no'"));
        MainActivity main = startMain();
        assertEquals(base + "/new/Alnoro", main.getSharedPreferences("Ref_url", 0).getString("UrlSaved", null));
        assertEquals(base + "/new/Alnoro", streamUri());
        assertEquals(View.GONE, main.findViewById(R.id.IMGV_sponsor).getVisibility());
        // With the Sponsor key removed entirely, the image stays hidden as well.
        database(DATA.replace(", 'Sponsor': 'true'", "")); // no sponsor setting at all
        // A second activity reads the data written after the first one started.
        assertEquals(View.GONE, startMain().findViewById(R.id.IMGV_sponsor).getVisibility());
    }

    @Test
    public void nowPlayingTitleComesFromTheStreamServer() {
        MainActivity main = startMain();
        TextView title = main.findViewById(R.id.TV_tilte);
        // The title comes from the status JSON that serve returns for non-stream paths. It is
        // fetched in the background, so the test waits.
        waitFor(() -> "نشرة الأخبار".contentEquals(title.getText()));
    }

    @Test
    public void recordingWritesTheStreamUntilStopped() throws Exception {
        // Recording needs both the permission and mounted storage; the next test covers the
        // missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        CheckBox rec = main.findViewById(R.id.btnRec);
        rec.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.AnimRec).getVisibility());
        File dir = MainActivity.getDirAlnoro(main);
        assertTrue(dir.getPath().endsWith(Environment.DIRECTORY_MUSIC + "/ALNORO"));
        // The file must hold exactly one STREAM, the first chunk serve writes before its 1 s
        // pause.
        waitFor(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == STREAM.length);
        File file = dir.listFiles()[0];
        // The name is two digits, two digits, four digits and six digits, with Alnoro_ before and
        // .mp3 after.
        assertTrue(file.getName().matches("Alnoro_\\d\\d-\\d\\d-\\d{4}-\\d{6}\\.mp3"));
        // The second click stops recording; the box then reads checked and the animation is
        // hidden.
        rec.performClick();
        assertTrue(rec.isChecked());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.AnimRec).getVisibility());
        sleep(1500); // the server sends more: the stopped file must not grow
        // Only the first copy is kept, so writing stopped before the second chunk arrived.
        assertArrayEquals(STREAM, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void recordingWithoutPermissionAsksForIt() {
        MainActivity main = startMain();
        CheckBox rec = main.findViewById(R.id.btnRec);
        rec.performClick();
        // Without the permission, nothing records: the animation stays hidden and the permission
        // is requested instead.
        assertTrue(rec.isChecked());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.AnimRec).getVisibility());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void sleepTimerStopsTheStreamAfterHoursAndMinutes() {
        MainActivity main = startMain();
        menu(main, R.id.ProgAlarm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.btnActiDes)).performClick();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(5);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(1);
        // With the first picker at 5 and the second at 1, the timer fires after 65 minutes. The
        // two idle steps below bracket that: 64 minutes still plays, and one more minute stops it.
        dialog.findViewById(R.id.btnok).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_alarme).getVisibility());
        ShadowLooper.idleMainLooper(64, TimeUnit.MINUTES);
        assertTrue(((CheckBox) main.findViewById(R.id.btnPlayStop)).isChecked());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertFalse(((CheckBox) main.findViewById(R.id.btnPlayStop)).isChecked());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ic_alarme).getVisibility());
        // The timer releases the player and clears the static field.
        assertNull(MainActivity.exoPlayer);
    }

    @Test
    public void sleepTimerSwitchedOffIsCancelled() {
        MainActivity main = startMain();
        menu(main, R.id.ProgAlarm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.btnActiDes)).performClick();
        // Confirms with the switch turned on.
        dialog.findViewById(R.id.btnok).performClick();
        menu(main, R.id.ProgAlarm);
        dialog = ShadowDialog.getLatestDialog();
        // The reopened dialog remembers that the timer is on.
        assertTrue(((Switch) dialog.findViewById(R.id.btnActiDes)).isChecked());
        ((Switch) dialog.findViewById(R.id.btnActiDes)).performClick();
        // Switching off and confirming cancels it: after two hours the stream still plays.
        dialog.findViewById(R.id.btnok).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ic_alarme).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertTrue(((CheckBox) main.findViewById(R.id.btnPlayStop)).isChecked());
    }

    @Test
    public void unreadMessagesAreCounted() {
        NotificationDataBasse db = new NotificationDataBasse(RuntimeEnvironment.getApplication());
        // The last argument 0 stores the message as unread. It is inserted before the screen
        // starts so the first count sees it.
        db.insert(new NotificationModel("t1", "m1", "", "01/12/2026 | 10:00", 0));
        MainActivity main = startMain();
        TextView badge = main.findViewById(R.id.numberNotif);
        assertEquals("1", badge.getText().toString());
        assertEquals("لديك إشعار واحد لم  تتم قراءته", ShadowToast.getTextOfLatestToast());
        db.insert(new NotificationModel("t2", "m2", "", "01/12/2026 | 11:00", 0));
        // Recounts on demand and shows the toast for the new count.
        main.testNotification();
        assertEquals("لديك إشعاران لم تتم قراءتهما", ShadowToast.getTextOfLatestToast());
        db.insert(new NotificationModel("t3", "m3", "", "01/12/2026 | 12:00", 0));
        // Four rows are inserted in all and row 1 is updated, which leaves 3 unread for the badge.
        db.update("1", "t1", "m1");
        db.insert(new NotificationModel("t4", "m4", "", "01/12/2026 | 13:00", 0));
        main.testNotification();
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The toast wording differs for one, two and three or more messages.
        assertEquals("لديك 3 إشعار لم تتم قراءتها  ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsAboutAndAsksForBattery() {
        MainActivity main = startMain();
        menu(main, R.id.Apropo);
        assertEquals("عن التطبيق", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        menu(main, R.id.OptBattery);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The battery item asks the system to let this package ignore battery optimizations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:" + main.getPackageName(), intent.getDataString());
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.OptBattery).isChecked());
    }

    @Test
    public void batteryItemIsCheckedWhenAllowed() {
        PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
        MainActivity main = startMain();
        main.findViewById(R.id.menuBtn).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.OptBattery).isChecked());
        // The popup holds six items, and the battery item is already checked when the system
        // allows it.
        assertEquals(6, menu.size());
    }

    @Test
    public void contactButtonsStartTheirIntents() {
        MainActivity main = startMain();
        main.findViewById(R.id.infoaddiaa).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("شركة المثال"));
        // Index i of buttons pairs with index i of expected.
        int[] buttons = {R.id.btnYourube, R.id.btnTwiter, R.id.btnFc, R.id.btnMail, R.id.btnWeb, R.id.BtnShar};
        String[] expected = {"https://www.youtube.com/channel/YOUR_CHANNEL_ID", "https://twitter.com/example_account",
                "https://www.facebook.com/000000000000000", "mailto:info@radio.example", "http://www.radio.example",
                "https://play.google.com/store/apps/details?id=com.alnoro.addiaa.myapplication"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The share button wraps its intent in a chooser, so the inner intent is checked.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Link buttons carry a data URI; share carries its text in EXTRA_TEXT. startsWith
            // allows text after the link.
            String target = intent.getData() != null ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(target, target.startsWith(expected[i]));
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void firstBackPressWarnsSecondLeaves() {
        MainActivity main = startMain();
        main.onBackPressed();
        assertEquals("اضغط مرة أخرى للخروج من البرنامج", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // checkPermission allows everything, including installing and removing this manager. Only
        // checkExit throws, so System.exit(0) becomes an exception the test can catch.
        System.setSecurityManager(new SecurityManager() { // the app leaves with System.exit: keep the test JVM
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        // finish was called before the app tried to exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void audioFocusLossPausesTheStreamAndGainResumes() {
        startMain();
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(am).getLastAudioFocusRequest().listener;
        // A temporary loss only pauses through playWhenReady, unlike the permanent loss in
        // DouroussTest, which releases the player.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MainActivity.exoPlayer.getPlayWhenReady());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MainActivity.exoPlayer.getPlayWhenReady());
    }
}
