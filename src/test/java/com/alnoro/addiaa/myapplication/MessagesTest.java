/*
 * Tests messages and the list screens built from the database data. Incoming pushes go through
 * MessageFirebase into NotificationDataBasse and are posted as notifications, with the picture
 * when it can be downloaded and without it when the download fails. Saved messages are listed
 * newest first, with unread ones in red, and can be opened and deleted. The message screen marks a
 * message read and loads its picture. The video and sponsor lists are built from DATA, where keys
 * with gaps still give one row per entry.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessagesTest extends AppTest {
    /**
     * The fields are made when JUnit creates each test instance, before startServer runs. They use
     * the application Robolectric provides.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationDataBasse db = new NotificationDataBasse(app);
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Arguments are key and value in turn; an odd count throws when the last key has no value.
     */
    void push(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        // setupService builds the service through its create callback before the message is handed
        // to it.
        Robolectric.setupService(MessageFirebase.class).onMessageReceived(new RemoteMessage(bundle));
    }

    List<Notification> posted() {
        return shadowOf(nm).getAllNotifications();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A BitmapDrawable shows that a picture was decoded and set, not just a placeholder.
     */
    static boolean downloaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Exact 1080×4000 bounds give the list room to create a child view for every row, so
     * getChildCount equals the row count.
     */
    static void layout(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void pushMessageIsSavedUnreadThenPostedWithItsPicture() {
        push("title", "عنوان", "msg", "نص الرسالة", "img_url", base + "/pic.png");
        Cursor row = db.getAllNotification();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Columns 1, 2 and 3 hold the title, message and picture URL.
        assertEquals("عنوان", row.getString(1));
        assertEquals("نص الرسالة", row.getString(2));
        assertEquals(base + "/pic.png", row.getString(3));
        // countVue counts unread rows; the new message is one.
        assertEquals(1, (int) db.countVue());
        assertNotNull(nm.getNotificationChannel("tadfichanel"));
        // The picture is downloaded in the background before posting, so the notification only
        // appears later.
        waitFor(() -> posted().size() == 1);
        Notification notification = posted().get(0);
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // The tap intent opens RecepNotification with the title and message as extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RecepNotification.class.getName(), open.getComponent().getClassName());
        assertEquals("عنوان", open.getStringExtra("title"));
        assertEquals("نص الرسالة", open.getStringExtra("message"));
    }

    @Test
    public void pushMessageWithoutPictureIsPostedAtOnce() {
        push("title", "عنوان", "msg", "نص");
        assertNotNull(nm.getNotificationChannel("tadfichanel"));
        // Without img_url the notification is posted immediately.
        assertEquals(1, posted().size());
        assertEquals("نص", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(posted().get(0).extras.get(Notification.EXTRA_PICTURE));
        assertEquals(1, (int) db.countVue());
        // /missing gets a 404, so the download fails.
        push("title", "عنوان", "msg", "صورة لا تفتح", "img_url", base + "/missing.png"); // the picture fails: posted without it
        // Waits until the notification at index 0 carries the new text.
        waitFor(() -> "صورة لا تفتح".equals(posted().get(0).extras.getString(Notification.EXTRA_TEXT)));
        assertNull(posted().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void savedMessagesNewestFirstOpenAndDelete() {
        // The older message is stored read (1) and the newer unread (0).
        db.insert(new NotificationModel("قديم", "مقروءة", "", "01/12/2026 | 10:00", 1));
        db.insert(new NotificationModel("جديد", "غير مقروءة", "", "02/12/2026 | 10:00", 0));
        MainActivity main = startMain();
        MainActivityTest.menu(main, R.id.listeNotification);
        ListeNotificationSaved saved = next(main, ListeNotificationSaved.class);
        ListView list = saved.findViewById(R.id.ListVSqlNotification);
        layout(list);
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0), oldest = list.getChildAt(1);
        assertEquals("جديد", text(newest, R.id.textViewTitle));
        // Only the unread row's title is drawn in red.
        assertEquals(Color.parseColor("#d50000"), ((TextView) newest.findViewById(R.id.textViewTitle)).getCurrentTextColor());
        assertEquals("قديم", text(oldest, R.id.textViewTitle));
        assertNotEquals(Color.parseColor("#d50000"), ((TextView) oldest.findViewById(R.id.textViewTitle)).getCurrentTextColor());

        newest.performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(RecepNotification.class.getName(), open.getComponent().getClassName());
        assertEquals("جديد", open.getStringExtra("title"));
        assertEquals("غير مقروءة", open.getStringExtra("message"));
        // The second inserted row has id 2.
        assertEquals("2", open.getStringExtra("id"));

        oldest.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("هل حقا تود حذف هذا الإشعار؟", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(" تمّ حذف الإشعار  ", ShadowToast.getTextOfLatestToast());
        Cursor rows = db.getAllNotification();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("جديد", rows.getString(1));
        // The adapter was refreshed after the delete, not just the database.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("جديد", text(list.getAdapter().getView(0, null, list), R.id.textViewTitle));
    }

    @Test
    public void noSavedMessageOnlyShowsANote() {
        MainActivity main = startMain();
        MainActivityTest.menu(main, R.id.listeNotification);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("لا توجد إشعارات تم حفظها", text(note.getWindow().getDecorView(), android.R.id.message));
        // With no saved messages, only the note appears and no screen is opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void messageScreenShowsItMarksItReadAndLoadsThePicture() {
        // Row 1 is unread; opening it with id 1 must bring the unread count to 0.
        db.insert(new NotificationModel("عنوان", "نص", base + "/pic.png", "01/12/2026 | 10:00", 0));
        Intent intent = new Intent(app, RecepNotification.class).putExtra("title", "عنوان").putExtra("message", "نص")
                .putExtra("time", "01/12/2026 | 10:00").putExtra("id", "1").putExtra("img_url", base + "/pic.png");
        RecepNotification screen = Robolectric.buildActivity(RecepNotification.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("عنوان", text(root, R.id.notificTitre));
        assertEquals("01/12/2026 | 10:00", text(root, R.id.timeV));
        assertEquals("نص", text(root, R.id.notificMessage));
        assertEquals(0, (int) db.countVue());
        ImageView picture = screen.findViewById(R.id.imgUrlView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // Picasso hands results over in batches 200 ms apart: the clock has to move
        waitFor(() -> {
            // Each round moves the clock 100 ms and waitFor sleeps 20 ms more, so Picasso's
            // batches are delivered.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return downloaded(picture);
        });
    }

    @Test
    public void videoListShowsEachVideoWithItsPlayer() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnVideoYoutube).performClick();
        RecyclerView videos = next(main, VideoList.class).findViewById(R.id.recyclerView);
        layout(videos);
        // Keys 0 and 2 in YoutubeAdress still give two rows.
        assertEquals(2, videos.getAdapter().getItemCount());
        String[] titles = {"محاضرة", "خطبة"};
        for (int i = 0; i < 2; i++) {
            View row = videos.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.TV_video_title));
            WebView player = row.findViewById(R.id.WV_video);
            // Each row's WebView gets HTML whose embed path holds that entry's Adresse.
            assertTrue(shadowOf(player).getLastLoadData().data.contains("embed/vid" + (i + 1)));
        }
    }

    @Test
    public void sponsorListShowsSetRowsAndDownloadsPictures() {
        MainActivity main = startMain();
        main.findViewById(R.id.IMGV_sponsor).performClick();
        ListView list = next(main, SponsorActivity.class).findViewById(R.id.LV_Partoners);
        layout(list);
        // One SponsorInfo entry gives one row.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("متجر", text(row, R.id.TV_sponsor_Name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.LYL_sponsor_web).getVisibility());
        assertEquals("http://shop.example", text(row, R.id.TV_sponsor_webAdr));
        // An empty FacebookUrl hides that row, while the web address is shown.
        assertEquals(View.GONE, row.findViewById(R.id.LYL_sponsor_fb).getVisibility());
        // Both the logo and the ad picture come from .png paths on this server.
        waitFor(() -> downloaded(row.findViewById(R.id.IMV_sponsor_logo)) && downloaded(row.findViewById(R.id.IMV_sponsor_Pub)));
    }
}
