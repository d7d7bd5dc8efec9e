/*
 * Base class for the Robolectric tests. Before each test it starts a loopback HTTP server on a
 * free port. It then writes DATA, with that server's root filled in, to a temp JSON file and
 * points the firebase.database.json property at it. It also clears the app's static players and
 * registers a pass-through MP3 decoder. The server answers paths ending in Alnoro with STREAM
 * twice, 1 s apart; .png paths with a small picture; /missing with 404; and anything else with a
 * status JSON that holds a title. Subclasses open screens through startMain and next. They move
 * the main looper with waitFor, streamPosition and tap, because results from background threads
 * are delivered on that looper.
 */
package com.alnoro.addiaa.myapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.FrameLayout;

import androidx.media3.common.MimeTypes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests share: a server on 127.0.0.1 (stream, status, pictures) and the data given to the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Three seconds of silent MP3 frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes each). */
    static final byte[] STREAM = new byte[417 * 115];

    static {
        // Puts the same four-byte header at the start of each 417-byte slot and leaves the rest
        // zero. 115 frames of 1152 samples at 44.1 kHz last about 3.0 s.
        for (int i = 0; i < STREAM.length; i += 417) System.arraycopy(new byte[]{-1, -5, -112, -60}, 0, STREAM, i, 4);
    }

    /** Some lists have a gap in their keys, as after an entry was deleted. */
    static final String DATA = "{'radio-db.example': {'url': '%1$s/Alnoro', 'Sponsor': 'true'},"
            + "'tilawa-db.example': {'QuranTartil': [{'title': 'الفاتحة', 'adresse': '%1$s/1.mp3'}, {'title': 'البقرة', 'adresse': '%1$s/2.mp3'}],"
            + " 'Quran': {'1': {'title': 'الإخلاص', 'adresse': '%1$s/3.mp3'}}},"
            + "'audio-library.example': {'DouroussV2': {'0': {'title': 'الدرس الأول', 'professeur': 'الشيخ أحمد', 'Adresse': '%1$s/d1.mp3'},"
            + " '2': {'title': 'الدرس الثاني', 'professeur': 'الشيخ علي', 'Adresse': '%1$s/d2.mp3'}}},"
            + "'sample-realtime.example': {'TafrikQuran': [{'title': 'الحزب 1', 'detailsStart': 'الفاتحة', 'detailsEnd': 'البقرة 74', 'ok': false},"
            + " {'title': 'الحزب 2', 'detailsStart': 'البقرة 75', 'detailsEnd': 'البقرة 141', 'ok': true}],"
            + " 'TafrikQuranOption': {'ApartireJusqua': {'debutDate': '01/12/2026', 'finDate': '07/12/2026', 'textTahfise': 'نص التحفيز'}}},"
            + "'sponsor-db.example': {'SponsorInfo': {'1': {'Name': 'متجر', 'logo': '%1$s/logo.png', 'imagePub': '%1$s/pub.png', 'WebUrl': 'http://shop.example', 'FacebookUrl': ''}}},"
            + "'video-db.example': {'YoutubeAdress': {'0': {'Adresse': 'vid1', 'title': 'محاضرة'}, '2': {'Adresse': 'vid2', 'title': 'خطبة'}}}}";
    /**
     * Created again for each test; port 0 lets the system choose a free port.
     */
    HttpServer server;
    /**
     * Root URL such as the one built below. DATA's %1$s placeholders and the URLs passed to media
     * are built from it, so they always match this test's port.
     */
    String base;

    @Before
    public void startServer() throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // A cached pool keeps serve's sleeps on a live request from blocking other requests, such
        // as the status JSON asked for while the stream is open.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Must run after base is set, because database formats DATA with it.
        database(DATA);
        freshProcess();
        // the host's MP3 decoder, as a phone has: it passes its input through as sound
        MediaFormat mp3 = MediaFormat.createAudioFormat(MimeTypes.AUDIO_MPEG, 44100, 1);
        // Makes a codec-list query find a decoder for audio/mpeg with this format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build());
        // Gives that decoder 1024-byte input and output buffers.
        ShadowMediaCodec.addDecoder(MimeTypes.AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // commit writes synchronously, so the saved URL is already in place when the first
        // activity reads Ref_url.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ref_url", 0).edit().putString("UrlSaved", base + "/Alnoro").commit();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes at once, even while a live handler is still sleeping on a pool
        // thread.
        server.stop(0);
    }

    /** The app keeps its players and screens in static fields: each test starts as a new process would. */
    static void freshProcess() {
        // Players left by an earlier test in the same JVM are released before the fields are
        // cleared, so nothing keeps playing into the next test.
        if (MainActivity.exoPlayer != null) MainActivity.exoPlayer.release();
        if (MainActivity.mediaPlayer != null) MainActivity.mediaPlayer.release();
        MainActivity.exoPlayer = null;
        MainActivity.mediaPlayer = null;
        Quran.btnPlayStop = null;
    }

    /**
     * Picks the reply by the request path only; query strings and methods are ignored.
     */
    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/missing")) { // a bad link
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Matched by suffix, so both /Alnoro and /new/Alnoro are treated as the live stream.
        boolean live = path.endsWith("Alnoro");
        // The .png check comes first, then the live check. Every other path, including /d1.mp3,
        // gets the status JSON.
        byte[] body = path.endsWith(".png") ? png() : live ? STREAM
                : "{\"icestats\": {\"source\": {\"title\": \"نشرة الأخبار\"}}}".getBytes(StandardCharsets.UTF_8);
        // A length of 0 means chunked transfer with no known end, which lets the live reply keep
        // sending after the first write.
        exchange.sendResponseHeaders(200, live ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
            out.flush();
            // The body so far is one copy of STREAM. A second copy follows after 1 s, and the
            // connection stays open 2 s more. The recording test relies on this gap.
            if (live) { // a live stream goes on
                sleep(1000);
                out.write(STREAM);
                out.flush();
                sleep(2000);
            }
        }
    }

    /**
     * Encodes a new 4×3 black RGB picture on each call.
     */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Gives the Firebase stand-in its content: one JSON tree per database host. */
    void database(String json) throws IOException {
        // A new file on each call, removed when the JVM exits.
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        // Fills every %1$s with base, then turns each single quote into a double quote to make
        // valid JSON. The text of DATA therefore must not contain apostrophes.
        Files.write(file.toPath(), String.format(json, base).replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Each call replaces the property, so a test can change the data and then start another
        // activity.
        System.setProperty("firebase.database.json", file.getPath());
    }

    /**
     * Tells the shadow player that this URL lasts duration ms and takes 10 ms to prepare. For
     * example, 40000 gives a 40 s lesson.
     */
    static void media(String url, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 10));
    }

    /** The playback notification the Quran and lessons screens post. */
    static Notification playbackNotification() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Checked first, so a missing channel fails here rather than as a null notification.
        assertNotNull(nm.getNotificationChannel(notificationPlay.CHANNEL_ID));
        // Looks up the notification posted with id 1.
        return shadowOf(nm).getNotification(1);
    }

    /** A tap on one of its buttons, as in the tray. */
    static void tap(Notification notification, Activity activity, int button) {
        // Inflates the notification's big view into a throwaway layout, so its buttons can be
        // clicked with their pending intents. The idle then runs whatever the click posted before
        // the caller asserts.
        notification.bigContentView.apply(activity, new FrameLayout(activity)).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the stream's player work for this time of the host's clock; its position then. */
    static long streamPosition(int ms) {
        // Advances looper time in 20 ms steps, with 5 ms of real sleep per step so the player's
        // loading threads can run. For 500 this is 25 steps and about 125 ms of real time; 0 reads
        // the position without advancing.
        for (int i = 0; i < ms; i += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep(5);
        }
        return MainActivity.exoPlayer.getCurrentPosition();
    }

    MainActivity startMain() {
        // setup runs create, start and resume. The idle then runs work those callbacks posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent recorded when from started its last activity. The assertion message prints it
        // if it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds (background work ends on it), for at most 5 s. */
    static void waitFor(BooleanSupplier condition) {
        // The condition is tested before each round, so one that already holds returns at once.
        // The 5 s limit is measured on the wall clock, not on looper time.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real time lets background threads finish; the idle then runs the callbacks they
            // posted.
            sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Restores the interrupt flag instead of throwing, so callers need no checked exception.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
