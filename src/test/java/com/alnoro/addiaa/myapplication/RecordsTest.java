/*
 * Checks the recordings screen. Setup grants storage read permission, mounts external storage and
 * asks MainActivity for its recordings directory. The tests write files into that directory, open
 * the list from the main menu, and check which files are listed and in what order. They also check
 * playback, the seek bar's state, opening and sharing through content URIs, deletion through a
 * confirm dialog, and the message shown when no recording exists.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class RecordsTest extends AppTest {
    MainActivity main;
    File dir;

    /**
     * Permission, mounted state and public directory are set before startMain, and the directory
     * is read from the activity just started.
     */
    @Before
    public void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // Music under the storage root, as on a phone
        main = startMain();
        dir = MainActivity.getDirAlnoro(main);
    }

    @Test
    public void recordingsAreListedNewestFirstPlayedSharedAndDeleted() throws Exception {
        File old = new File(dir, "Alnoro_old.mp3"), recent = new File(dir, "Alnoro_new.mp3");
        Files.write(old.toPath(), STREAM);
        Files.write(recent.toPath(), STREAM);
        // The .txt file is not among the two rows counted below.
        Files.write(new File(dir, "notes.txt").toPath(), STREAM);
        // Making the old file 60000 ms older puts Alnoro_new.mp3 first in the newest-first order.
        old.setLastModified(recent.lastModified() - 60000);
        MainActivityTest.menu(main, R.id.ListRec);
        ListeFichiersRecords records = next(main, ListeFichiersRecords.class);
        ListView list = records.findViewById(R.id.LstView);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Alnoro_new.mp3", ((TextView) first.findViewById(R.id.nomfichier)).getText().toString());

        // The 10000 ms duration is what the seek bar reports as its max once the file plays.
        media(recent.getPath(), 10000);
        list.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        SeekBar seek = records.findViewById(R.id.seekbar_XML);
        assertTrue(seek.isEnabled());
        assertEquals(10000, seek.getMax());
        AudioManager am = (AudioManager) records.getSystemService(Context.AUDIO_SERVICE);
        // Permanent focus loss releases the player, which also disables seeking.
        shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(MainActivity.mediaPlayer);
        assertFalse(seek.isEnabled()); // no player left to seek in

        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertArrayEquals(STREAM, read(records, open.getData()));

        first.findViewById(R.id.btn_sharefile).performClick();
        // The started intent wraps the ACTION_SEND in EXTRA_INTENT.
        Intent share = shadowOf(records).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertArrayEquals(STREAM, read(records, share.getParcelableExtra(Intent.EXTRA_STREAM)));

        first.findViewById(R.id.btn_deletfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(recent.exists());
        assertEquals(1, list.getAdapter().getCount());

        // Preparing the remaining file throws, and the seek bar must stay disabled.
        ShadowMediaPlayer.addException(DataSource.toDataSource(old.getPath()), new IOException("unreadable"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // a file that cannot be opened
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertFalse(seek.isEnabled());
    }

    /** What another app reads from the address it is given: the file itself. */
    static byte[] read(Context context, Uri uri) throws IOException {
        // Requiring the content scheme fails the test if a plain file path is handed out;
        // try-with-resources closes the stream.
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void noRecordingSaysSo() {
        // With an empty directory, opening the list shows a dialog instead of rows.
        MainActivityTest.menu(main, R.id.ListRec);
        next(main, ListeFichiersRecords.class);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("لا يوجد أيّ تسجيل", message.getText().toString());
    }
}
