/*
 * Covers startup. The splash activity opens MainActivity after a delay and the main screen fills
 * from the sample database. Fonts are applied to Arabic text views in four layouts. A message
 * passed to the splash in its launch intent is stored locally and forwarded to the message screen.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/** The start: Debut, then MainActivity on the stand-in's sample data (its addresses moved to this test's server). */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/firebase-database.json")), StandardCharsets.UTF_8);
        // Each server address in the sample is turned into a %1$s placeholder before the data is
        // passed to database().
        database(sample.replace("http://127.0.0.1:8000", "%1$s"));
        Debut debut = Robolectric.buildActivity(Debut.class).setup().get();
        // Nothing starts at once; only after 1600 ms of looper time has Debut finished and started
        // MainActivity.
        assertNull(shadowOf(debut).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertTrue(debut.isFinishing());
        MainActivity main = next(debut, MainActivity.class);
        TextView title = main.findViewById(R.id.TV_tilte);
        // The title is filled after the data arrives, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> title.getText().length() > 0);
        main.findViewById(R.id.menuBtn).performClick();
        AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Opening the menu is followed by a check that an audio focus request exists.
        assertNotNull(shadowOf(am).getLastAudioFocusRequest());
        assertEquals(View.VISIBLE, main.findViewById(R.id.IMGV_sponsor).getVisibility());
        // The unread-messages badge stays invisible when there are no messages.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.numberNotif).getVisibility());
        // Prints a summary of the started screen; it asserts nothing.
        System.out.println("Alnoro started: Debut -> " + main.getClass().getSimpleName()
                + "\n  stream: " + MainActivity.alnoroUrl + " (playing: " + MainActivity.exoPlayer.getPlayWhenReady() + ")"
                + "\n  now playing (TV_tilte): " + title.getText()
                + "\n  sponsor image shown: " + (main.findViewById(R.id.IMGV_sponsor).getVisibility() == View.VISIBLE)
                + "\n  menu: " + ShadowPopupMenu.getLatestPopupMenu().getMenu().size() + " items, unread messages: 0");
    }

    @Test
    public void arabicTextViewsLoadTheirFonts() {
        LayoutInflater inflater = LayoutInflater.from(startMain());
        // Row i of uses (layout, view) is paired with fonts[i], so the two arrays must keep the
        // same order and length.
        int[][] uses = {{R.layout.activity_main, R.id.TV_tilte}, {R.layout.activity_quran, R.id.TitreTilawa},
                {R.layout.item_soura, R.id.suranNameXML}, {R.layout.item_dourouss, R.id.Tv_drouss_title}};
        String[] fonts = {"Screenfnt.ttf", "Sultan.ttf", "noor.ttf", "Monadi.ttf"};
        for (int i = 0; i < uses.length; i++) {
            TextView view = inflater.inflate(uses[i][0], null).findViewById(uses[i][1]);
            // Only the end of the family name is compared, so the check matches whatever path
            // precedes the font file name.
            assertTrue(shadowOf(view.getTypeface()).getFontDescription().getFamilyName().endsWith(fonts[i]));
        }
    }

    @Test
    public void messageFromTheLauncherIsSavedAndShown() {
        // The two message parts are joined as is, so the trailing space in msg is what separates
        // the words.
        Intent intent = new Intent().putExtra("title", "إعلان").putExtra("msg", "الجزء الأول ").putExtra("msg1", "والثاني").putExtra("img_url", "");
        Debut debut = Robolectric.buildActivity(Debut.class, intent).setup().get();
        Intent shown = shadowOf(debut).getNextStartedActivity();
        assertEquals(RecepNotification.class.getName(), shown.getComponent().getClassName());
        assertEquals("الجزء الأول والثاني", shown.getStringExtra("message"));
        // Each launch with a message adds a saved entry, so the count is 1 here and 2 after the
        // second launch.
        assertEquals(1, new NotificationDataBasse(debut).countVue().intValue());
        // Without img_url the message is still forwarded.
        Debut noPicture = Robolectric.buildActivity(Debut.class, new Intent().putExtra("title", "تذكير").putExtra("msg", "بلا صورة")).setup().get();
        assertEquals("بلا صورة", shadowOf(noPicture).getNextStartedActivity().getStringExtra("message"));
        assertEquals(2, new NotificationDataBasse(debut).countVue().intValue());
    }
}
