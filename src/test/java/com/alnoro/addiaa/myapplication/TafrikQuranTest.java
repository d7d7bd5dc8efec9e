/*
 * Tests the shared Quran portions flow. A grid built from the sample database marks free and taken
 * portions by color. Taking a free portion writes it back to the realtime database, stores a local
 * row, saves a reminder text and schedules an alarm for the next morning. Further tests cover that
 * alarm firing with and without notification permission, the "my portions" list marking a portion
 * read or unread and deleting it (which cancels the alarm), and the note shown when the list is
 * empty. Local rows are read through TafrikQuranDataBase cursors by column index.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TafrikQuranTest extends AppTest {
    /**
     * Expected both in SharedPreferences and as the posted notification's text.
     */
    static final String MSG = "تذكير بتلاوة القسط الخاص بكم\nمن تاريخ: 01/12/2026\nإلى: 07/12/2026";
    Context app = RuntimeEnvironment.getApplication();

    TafrikQuran openGrid(MainActivity main) {
        main.findViewById(R.id.btnTafrikQuran).performClick();
        return next(main, TafrikQuran.class);
    }

    /**
     * Idling before building the row view applies pending adapter changes; idling after the click
     * lets the dialogs and toasts it posts appear. The row id comes from the adapter, not the
     * position.
     */
    static View tap(AdapterView<?> list, int position) {
        ShadowLooper.idleMainLooper();
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        return item;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Both year and day of year are compared because add rolls the year: on the last day of a
     * year, want becomes day 1 of the next year.
     */
    static void assertTomorrow0730(long at) {
        Calendar want = Calendar.getInstance(), got = Calendar.getInstance();
        want.add(Calendar.DAY_OF_YEAR, 1);
        got.setTimeInMillis(at);
        assertEquals(want.get(Calendar.YEAR), got.get(Calendar.YEAR));
        assertEquals(want.get(Calendar.DAY_OF_YEAR), got.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, got.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, got.get(Calendar.MINUTE));
    }

    /** Takes the free portion (position 1) and confirms. */
    static void take(TafrikQuran grid) {
        // The dialog's title and start date must match the portion before Ok confirms it.
        tap((GridView) grid.findViewById(R.id.GV_quranlist), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("الحزب 2", text(dialog.getWindow().getDecorView(), R.id.TV_message_title));
        assertEquals("من تاريخ: 01/12/2026", text(dialog.getWindow().getDecorView(), R.id.TV_message_dateDebut));
        dialog.findViewById(R.id.BTN_message_Ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void freePortionTakenIsSavedEverywhere() {
        TafrikQuran grid = openGrid(startMain());
        // The header shows the period shared by all portions.
        assertEquals("الفترة: من 01/12/2026 إلى 07/12/2026", text(grid.getWindow().getDecorView(), R.id.TV_TitreDate));
        TextView tahfise = grid.findViewById(R.id.TV_Tahfise);
        assertEquals("نص التحفيز", tahfise.getText().toString());
        // The expand icon toggles the motivation text between GONE and VISIBLE.
        grid.findViewById(R.id.IV_Expand).performClick();
        assertEquals(View.GONE, tahfise.getVisibility());
        grid.findViewById(R.id.IV_Expand).performClick();
        assertEquals(View.VISIBLE, tahfise.getVisibility());
        GridView gv = grid.findViewById(R.id.GV_quranlist);
        assertEquals(2, gv.getAdapter().getCount());
        View free = gv.getAdapter().getView(1, null, gv);
        assertEquals("الحزب 2", text(free, R.id.TV_tafrikQuran_title));
        // A free portion's title is orange, rgb(255, 111, 0).
        assertEquals(Color.rgb(255, 111, 0), ((TextView) free.findViewById(R.id.TV_tafrikQuran_title)).getCurrentTextColor());

        take(grid);
        Date now = new Date();
        // The snapshot is read back through a listener after idling; the one-element array lets
        // the anonymous class store it.
        DataSnapshot[] node = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-realtime.example/TafrikQuran/1")
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot s) { node[0] = s; }
                    public void onCancelled(DatabaseError e) { }
                });
        ShadowLooper.idleMainLooper();
        // The portion is saved as taken but not yet read, with today's date as dd/MM/yyyy and a
        // two-digit HH:mm time.
        assertEquals(false, node[0].child("ok").getValue());
        String day = new SimpleDateFormat("dd/MM/yyyy").format(now);
        assertEquals(day, node[0].child("date").getValue());
        assertTrue(node[0].child("time").getValue().toString().matches("\\d\\d:\\d\\d"));
        View taken = gv.getAdapter().getView(1, null, gv);
        // Once taken, the same cell turns grey, rgb(180, 180, 180).
        assertEquals(Color.rgb(180, 180, 180), ((TextView) taken.findViewById(R.id.TV_tafrikQuran_title)).getCurrentTextColor());

        // Column 1 is the title, 4 the start date, 6 the "day | time" when it was taken and 8 the
        // read status.
        Cursor rows = new TafrikQuranDataBase(app).getAllTafrikQuran();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("الحزب 2", rows.getString(1));
        assertEquals("01/12/2026", rows.getString(4));
        assertTrue(rows.getString(6).startsWith(day + " | "));
        assertEquals("NotOk", rows.getString(8));
        assertEquals(MSG, app.getSharedPreferences("Alnoro", 0).getString("MsgTQ", null));
        // The first reminder is set for 07:30 tomorrow, and the notification channel exists before
        // anything is posted.
        assertTomorrow0730(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("AlnoroQuran"));
    }

    @Test
    public void takenPortionOnlySaysSo() {
        TafrikQuran grid = openGrid(startMain());
        // Position 0 is already taken, so only a toast appears and no dialog is opened.
        tap((GridView) grid.findViewById(R.id.GV_quranlist), 0);
        assertEquals("تم أخذها من أحد الإخوة", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Permission is granted only when asked, so the false case runs without POST_NOTIFICATIONS.
     * After the first alarm fires, the returned alarm is the one scheduled next.
     */
    ShadowAlarmManager.ScheduledAlarm takeAndFire(boolean allowed) {
        if (allowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        take(openGrid(startMain()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        return alarms().peekNextScheduledAlarm();
    }

    @Test
    public void reminderPostsTheMessageAndSetsTheNext() {
        ShadowAlarmManager.ScheduledAlarm next = takeAndFire(true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(MSG, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("AlnoroQuran", n.getChannelId());
        // The rescheduled alarm may fire while idle and falls again at 07:30 tomorrow.
        assertTrue(next.isAllowWhileIdle());
        assertTomorrow0730(next.triggerAtTime);
    }

    @Test
    public void reminderWithoutPermissionPostsNothing() {
        assertTomorrow0730(takeAndFire(false).triggerAtTime); // the daily chain goes on
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    void insert(String title) {
        // Arguments follow the column order used in the checks: status NotOk and an empty read
        // date at column 7.
        new TafrikQuranDataBase(app).insert(new TafrikQuranModel(null, title, "ص", "ق", "01/12/2026", "07/12/2026", "30/11/2026 | 10:00", "", "NotOk"));
    }

    Tadkir_Tafriq_QuranActivity myPortions(MainActivity main) {
        MainActivityTest.menu(main, R.id.TafrikMenu);
        return next(main, Tadkir_Tafriq_QuranActivity.class);
    }

    @Test
    public void myPortionsMarkReadAndNotRead() {
        insert("الحزب 1");
        insert("الحزب 3");
        ListView lv = myPortions(startMain()).findViewById(R.id.LV_Tadkir_TafQ_List);
        // The list shows the last inserted portion first, numbered "01", so cursor order and list
        // order are reversed.
        assertEquals(2, lv.getAdapter().getCount());
        View first = tap(lv, 0);
        assertEquals("الحزب 3", text(first, R.id.Tv_Tadkir_TafQ_Title));
        assertEquals("01", text(first, R.id.Tv_Tadkir_TafQ_Num));
        assertEquals("الحزب 1", text(lv.getAdapter().getView(1, null, lv), R.id.Tv_Tadkir_TafQ_Title));
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_MSG_Ok).performClick();
        ShadowLooper.idleMainLooper();
        Cursor rows = new TafrikQuranDataBase(app).getAllTafrikQuran();
        // moveToLast reaches the last inserted row, which is list row 0.
        rows.moveToLast();
        assertEquals("Ok", rows.getString(8));
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Marking a portion read stores today's "day | time" in column 7 and shows it under the
        // row.
        assertTrue(rows.getString(7).startsWith(day + " | "));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.Tv_Tadkir_TafQ_DateOk).getVisibility());
        assertEquals("تمت قراته بتاريخ: " + rows.getString(7), text(row, R.id.Tv_Tadkir_TafQ_DateOk));

        tap(lv, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a portion already read, the Ok button is hidden; the other button resets the status
        // to NotOk and clears the date.
        assertEquals(View.GONE, dialog.findViewById(R.id.BTN_MSG_Ok).getVisibility());
        dialog.findViewById(R.id.BTN_MSG_Non).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.Tv_Tadkir_TafQ_DateOk).getVisibility());
        rows = new TafrikQuranDataBase(app).getAllTafrikQuran();
        rows.moveToLast();
        assertEquals("NotOk", rows.getString(8));
        assertEquals("", rows.getString(7));
    }

    @Test
    public void deletingAPortionCancelsItsReminder() {
        MainActivity main = startMain();
        take(openGrid(main));
        assertNotNull(alarms().peekNextScheduledAlarm());
        ListView lv = myPortions(main).findViewById(R.id.LV_Tadkir_TafQ_List);
        assertEquals("الحزب 2", text(tap(lv, 0), R.id.Tv_Tadkir_TafQ_Title));
        // Deleting removes the local row and the list entry, and cancels the alarm, so none is
        // left scheduled.
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_MSG_Sup).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, new TafrikQuranDataBase(app).getAllTafrikQuran().getCount());
        assertEquals(" تم حذف التذكير  ", ShadowToast.getTextOfLatestToast());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void noPortionsShowsANote() {
        // With no stored portions, opening the list shows a note dialog with this title and
        // message.
        myPortions(startMain());
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("ملاحظة", text(note.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("لم تختر أي قسط من القرآن الكريم لتلاوته", text(note.getWindow().getDecorView(), android.R.id.message));
    }
}
