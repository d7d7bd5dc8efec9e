package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class RecordsTest extends AppTest {
    MainActivity main;
    File dir;

    @Before
    public void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = startMain();
        dir = MainActivity.getDirAlnoro(main);
    }

    @Test
    public void recordingsAreListedNewestFirstPlayedSharedAndDeleted() throws Exception {
        File old = new File(dir, "Alnoro_old.mp3"), recent = new File(dir, "Alnoro_new.mp3");
        Files.write(old.toPath(), STREAM);
        Files.write(recent.toPath(), STREAM);
        Files.write(new File(dir, "notes.txt").toPath(), STREAM);
        old.setLastModified(recent.lastModified() - 60000);
        MainActivityTest.menu(main, R.id.ListRec);
        ListeFichiersRecords records = next(main, ListeFichiersRecords.class);
        ListView list = records.findViewById(R.id.LstView);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Alnoro_new.mp3", ((TextView) first.findViewById(R.id.nomfichier)).getText().toString());

        media(recent.getPath(), 10000);
        list.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        SeekBar seek = records.findViewById(R.id.seekbar_XML);
        assertTrue(seek.isEnabled());
        assertEquals(10000, seek.getMax());

        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals(recent.getPath(), open.getDataString());

        first.findViewById(R.id.btn_sharefile).performClick();
        Intent share = shadowOf(records).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(recent.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        first.findViewById(R.id.btn_deletfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(recent.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void noRecordingSaysSo() {
        MainActivityTest.menu(main, R.id.ListRec);
        next(main, ListeFichiersRecords.class);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("لا يوجد أيّ تسجيل", message.getText().toString());
    }
}
