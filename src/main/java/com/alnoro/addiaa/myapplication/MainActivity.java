/*
 * Runs the main screen of a live audio-stream app, which plays a URL that is stored in
 * SharedPreferences and replaced whenever the Firebase Realtime Database "url" node changes.
 * Playback goes through one static ExoPlayer that PLay always releases and rebuilds. The checked
 * state of btnPlayStop is the shared play flag that PLay, the audio-focus listener, onPrepared,
 * onResume, onStart and the sleep timer all read or clear. Recording is driven by btnRec after a
 * storage-permission check and a network check, and its checked state means no recording is
 * running. A popup menu leads to dialogs for a sleep timer, the battery-optimization exemption,
 * and the notification and recording lists.
 */
package com.alnoro.addiaa.myapplication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The MediaPlayer.OnPreparedListener role serves the secondary mediaPlayer path: onPrepared starts
 * that player only when the network is up and btnPlayStop is checked.
 */
public class MainActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {


    /**
     * Stream address: onCreate fills it from LoadUrl and the Firebase "url" listener replaces it.
     * intialPlaye reads it only when it builds a player, so a new value plays only after a
     * rebuild.
     */
    public static String alnoroUrl = null;
    /**
     * The single stream player, held in a static field; null means released. libireMediaPlayer
     * releases it and sets it to null, and PLay builds a fresh one every time it starts playback.
     */
    public static ExoPlayer exoPlayer;
    /**
     * Matched against the id carried by each DownloadManager completion broadcast; only a match
     * produces the success toast.
     */
    public static long downloadId;
    /**
     * Output of the current recording; the btnRec handler closes it when recording ends, and null
     * means there is nothing to close.
     */
    public static FileOutputStream fileOutputStream;
    /**
     * Database root whose "url" and "Sponsor" children are observed in onCreate.
     */
    public static final String urlFirebase = "https://radio-db.example/";

    static TextView tv_Tilte_Info;
    ImageView imgV_sponsor;
    CardView btnQuranTilawa, btnQuranMajliss, btnQuranTahfid, btnTafrikQuran, btnKasaid, btnDrouss, btnKitabMasmoua, btnVedioYoutbe;
    TextView textVnumberMessage;
    PopupMenu popupMenu;
    AudioManager Md_AudioManager;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    public int PERMISSION_CODE_STORAGE = 1;
    ImageView imganim, ic_Alarm;
    /**
     * Time in milliseconds of the last back press; a second press within 2000 ms of it exits.
     */
    long time;
    /**
     * The pending sleep timer, or null when none has been started.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Whether the sleep timer was enabled the last time the dialog was confirmed with OK; it
     * restores the switch and the enabled state of the pickers when the dialog reopens.
     */
    Boolean switchTest = false;
    /**
     * Reassigned on each run of changeValuePic, so they always point at the pickers of the most
     * recent dialog.
     */
    NumberPicker nPMinute = null, nPHours = null;
    CheckBox btnRec;
    TextView metaDataTv;
    /**
     * Its checked state is the play intent that every playback path consults, and it is static so
     * code outside this instance can reach it.
     */
    public static CheckBox btnPlayStop;
    /**
     * Partial wake lock acquired in onCreate without a timeout and released in onDestroy only if
     * still held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private WifiManager.WifiLock wifiLock;

    /**
     * Secondary player: libireMediaPlayer releases it, and the focus listener pauses it on any
     * focus change.
     */
    public static MediaPlayer mediaPlayer;



    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected. Otherwise it
     * shows a non-cancelable alert and returns false, and the alert's button resets both toggles
     * to idle. Example: no Wi-Fi network info and a connected mobile network give isConnected
     * true, so no dialog appears.
     */
    public boolean TestResau() {
        Boolean verif = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either network type can be null on a device without that radio, and each null is tested
        // on its own, so one missing type does not hide the other. The non-short-circuit | is
        // harmless here because neither operand has side effects.
        if ((wifi != null) | (mobile != null)) {
            Boolean isWifiConn = wifi != null && wifi.isConnected();
            Boolean isConnected = (mobile != null && mobile.isConnected()) | isWifiConn;
            if (isConnected) verif = true;
        }
        if (!verif) {
            AlertDialog.Builder AD = new AlertDialog.Builder(MainActivity.this);
            AD.setIcon(android.R.drawable.ic_dialog_alert);
            AD.setTitle("ملاحظة");
            AD.setMessage("لديك مشكلة اتصال بالأنترنت.");
            AD.setCancelable(false);
            AD.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int j) {
                    // Unchecking play and checking btnRec puts both toggles back to idle, since a
                    // checked btnRec means no recording is running.
                    btnPlayStop.setChecked(false);
                    btnRec.setChecked(true);
                }
            });
            AD.show();
        }// end verif
        else {
            verif = true;
        }
        return verif;
    }

    /**
     * Stops any leftover player when the play toggle is off, then refreshes the unread badge and
     * its toast, so the toast shows again on every return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!btnPlayStop.isChecked()) {
            if (exoPlayer != null)
                exoPlayer.stop();

        }
        testNotification();

    }

    /**
     * Stops a leftover player the same way, then syncs the battery menu item with the real
     * exemption state. This covers coming back from the system settings screen that batteryOpt
     * opens.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();
        if (!btnPlayStop.isChecked()) {
            if (exoPlayer != null)
                exoPlayer.stop();
        }
        // As soon as you reopen the application 
        String packageName = getPackageName();
        PowerManager pwm = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Index 4 depends on the item order in menu_contextual. popupMenu is already built,
            // because onCreate runs before onStart.
            popupMenu.getMenu().getItem(4).setChecked(pwm.isIgnoringBatteryOptimizations(packageName));
        }
    }

    /**
     * Stores the stream URL under "UrlSaved"; commit writes synchronously, so LoadUrl sees the new
     * value at once.
     */
    public void SaveUrl(String Updata) {
        SharedPreferences.Editor editor = getSharedPreferences("Ref_url", MODE_PRIVATE).edit();
        editor.putString("UrlSaved", Updata);
        editor.commit();
    }

    public String LoadUrl() {
        // Returns the saved URL, or the built-in default address when nothing has been saved yet.
        return getSharedPreferences("Ref_url", MODE_PRIVATE).getString("UrlSaved", "http://203.0.113.10:21505/");
    }

    /**
     * Registered in onCreate for every DownloadManager completion. The id defaults to -1 when the
     * extra is missing.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadId == id) {
                Toast.makeText(context, "تم تحميل الملف بنجاح ...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Setup order matters: the receiver and the locks come first, the window flags go before
     * setContentView, views are looked up before any listener uses them, and alnoroUrl is loaded
     * before the first PLay.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for download manager
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //-----permission wakeLock  stay awake
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so streaming continues in
        // the background.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlnoroPwer");
        mWakeLock.acquire();
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The high-performance Wi-Fi lock keeps the Wi-Fi radio fully active while the lock is
        // held. onDestroy releases it together with the wake lock.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "AlnoroWifi");
        wifiLock.acquire();
        // ----- end
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Menu contextual
        ImageView iMB = findViewById(R.id.menuBtn);
        // The menu is a PopupMenu anchored to this view and shown by MenuContextual, not a context
        // menu.
        unregisterForContextMenu(iMB);
        popupMenu = new PopupMenu(this, iMB);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_contextual, popupMenu.getMenu());
        // Subscribes this install to the messaging topic "all".
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Loaded before any PLay call, because intialPlaye builds the MediaItem from this field.
        alnoroUrl = LoadUrl();
        btnPlayStop = findViewById(R.id.btnPlayStop);
        textVnumberMessage = findViewById(R.id.numberNotif);

        imgV_sponsor = findViewById(R.id.IMGV_sponsor);
        tv_Tilte_Info = findViewById(R.id.TV_tilte);

        DatabaseReference databaseSettings = FirebaseDatabase.getInstance().getReferenceFromUrl(urlFirebase);
        // Firebase calls this once with the current value when it is attached, and again on every
        // change. Example: saved A and database B leads to saving B and rebuilding the player.
        // When the database still holds A, nothing happens.
        databaseSettings.child("url").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                if (value != null)
                    if (!value.equals(LoadUrl())) {
                        SaveUrl(value);
                        alnoroUrl = value;
                        // PLay releases and rebuilds the player again, and starts it only when
                        // btnPlayStop is checked. A URL change while stopped therefore just stores
                        // the new address.
                        libireMediaPlayer();
                        intialPlaye(getApplicationContext());
                        PLay();
                    }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });

        //
        databaseSettings.child("Sponsor").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing node into "null". Anything except the text or
                // boolean true therefore hides the sponsor image.
                if (String.valueOf(snapshot.getValue()).equals("true")) {
                    imgV_sponsor.setVisibility(View.VISIBLE);
                } else {
                    imgV_sponsor.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        //
        Md_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Autoplay at launch needs audio focus and a network connection. PLay also needs
        // btnPlayStop to be checked, so launch playback depends on the toggle's initial state.
        if (Md_AudioManager.requestAudioFocus(MdAudioFocusListner, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            if (TestResau()) {
                PLay();
            }
        } // end focus
        // A CompoundButton flips its checked state before onClick runs, so checked here means the
        // user has just asked to play. A failed network check unchecks the toggle through the
        // alert.
        btnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TestResau())
                    if (btnPlayStop.isChecked()) {
                        if (exoPlayer != null) {
                            if (!exoPlayer.isPlaying()) {
                                // PLay releases this paused instance and builds a new one from
                                // alnoroUrl, so resuming starts the stream fresh instead of
                                // continuing from the paused buffer.
                                PLay();
                            }
                        } else {
                            // PLay releases the player built here and builds another one, so this
                            // call only changes which instance is discarded.
                            intialPlaye(getApplicationContext());
                            PLay();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "   إيقاف   ", Toast.LENGTH_SHORT).show();

                        if (exoPlayer != null)
                            if (exoPlayer.isPlaying()) {
                                // Pausing keeps the instance alive, and the audio-focus listener
                                // can restart it later with play().
                                exoPlayer.pause();
                            }
                    }
            }
        });

        // quran
        btnQuranTilawa = findViewById(R.id.btnQuranTilawa);
        // Each of the three Quran cards opens the same activity and differs only in the
        // "type_tilawa" string it passes.
        btnQuranTilawa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenQuranActivity("Tilawa");
            }
        });
        btnQuranMajliss = findViewById(R.id.btnQuranMajliss);
        btnQuranMajliss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenQuranActivity("Majlis");
            }
        });
        btnQuranTahfid = findViewById(R.id.btnQuranTahfid);
        btnQuranTahfid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenQuranActivity("Tahfid");
            }
        });
        // tafrik quran
        btnTafrikQuran = findViewById(R.id.btnTafrikQuran);
        btnTafrikQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(MainActivity.this, TafrikQuran.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }// onClick
        });
        // video youtube list

        btnVedioYoutbe = findViewById(R.id.btnVideoYoutube);
        btnVedioYoutbe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(MainActivity.this, VideoList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // durrous
        btnDrouss = findViewById(R.id.btnDrouss);
        // The three cards that follow share Dourouss and differ only in the "type" extra.
        btnDrouss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDouroussActivity("drouss");
            }
        });
        //
        btnKitabMasmoua = findViewById(R.id.btnKitabMasmoua);
        btnKitabMasmoua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDouroussActivity("kitabmasmoua");
            }
        });
        //
        btnKasaid = findViewById(R.id.btnKasaid);
        btnKasaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDouroussActivity("kasaid");
            }
        });

        //........ Rec ...........

        ic_Alarm = findViewById(R.id.ic_alarme);
        // -------
        btnRec = findViewById(R.id.btnRec);

        // Permission comes first and network second, and a failure of either leaves btnRec
        // checked, which means idle. After the click, checked means the user ended a recording and
        // unchecked means the user started one.
        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TestPermissionStorage()) {
                    // imganim is looked up here, before animatioImageRec uses it, because this
                    // handler is the only place it gets assigned.
                    imganim = findViewById(R.id.AnimRec);
                    if (TestResau()) {
                        // The animation starts on both branches, and the stop branch clears it
                        // right after closing the file.
                        animatioImageRec(true);
                        if (btnRec.isChecked()) {
                            try {
                                // Null when no recording was started. Closing the stream ends the
                                // file on disk.
                                if (fileOutputStream != null) {

                                    fileOutputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(MainActivity.this, "   نهاية التسجيل     ", Toast.LENGTH_LONG).show();
                            animatioImageRec(false);
                        } // -------end if btnrec--------
                        else {
                            Toast.makeText(MainActivity.this, "   بداية التسجيل   ", Toast.LENGTH_LONG).show();
                            // Starting recSTremaing with the view's context is the whole start
                            // action; this handler does nothing else to begin a recording.
                            RecSTremaing recSTremaing = new RecSTremaing(view.getContext());
                            recSTremaing.execute();

                        }  // -----------else onclick btnrec-------

                    }  // verif resau wifi or donné.
                }// - end test permission and create file
            }// end onClick
        });
        //...............    End Rec streaming ...........
        testNotification();
    }

    /**
     * Concatenates metadata keys 0 to 60 into one string of segments such as "   |7:-> value". A
     * key with no value appears as "null". Any exception replaces the whole result with "Title not
     * found".
     */
    private String extractTitleFromMedia(String url) {
        String title = "";
        try {
            final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // This overload takes a header map and accepts remote URLs. An empty map adds no
                // request headers.
                mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(url);
            }
            for (int i = 0; i <= 60; i++) {
                title += "   |" + i + ":-> " + mediaMetadataRetriever.extractMetadata(i);
            }
            mediaMetadataRetriever.release();
        } catch (Exception ex) {
            ex.printStackTrace();
            title = "Title not found";
        }
        return title == null ? "Title not found" : title;
    }

    /**
     * Returns an ALNORO folder and creates it if needed. On API 24 and above it sits under the
     * public Music directory; on older versions it sits at the storage root. Example: API 30 gives
     * Music/ALNORO, API 23 gives the root folder. It returns null when storage is unmounted or
     * read-only, so callers have to handle null.
     */
    public static File getDirAlnoro(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
                // public music folder on newer versions, storage root otherwise
                if (Build.VERSION_CODES.M < Build.VERSION.SDK_INT) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/ALNORO");
                    Log.i("Alnoro2024", "-------Build.VERSION_CODES.R < Build.VERSION.SDK_INT----> " + dir + Build.VERSION.SDK_INT);

                } else {
                    dir = new File(Environment.getExternalStorageDirectory().getPath() + "/ALNORO");
                    Log.i("Alnoro2024", "-------Build.VERSION_CODES.R > = Build.VERSION.SDK_INT----> " + dir + Build.VERSION.SDK_INT);
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Log.i("Alnoro2024", "-----------------------> " + dir);
            } else {
                Log.i("Alnoro2024", "------ **** ----MEDIA_MOUNTED && MEDIA_MOUNTED_READ_ONLY   SOLO && not DirMaked ");
            }
        } else {
            Log.i("Alnoro2024", "----- /// ----- Not MEDIA_MOUNTED Solo && not DirMaked ");
        }
        Log.e("Alnoro2024", "-----------------------> " + dir);
        return dir;

    }


    /**
     * countVue gives the unread count. A count of 0 hides the badge with INVISIBLE, which keeps
     * its layout space, and shows no toast. Counts of 1 and 2 get their own wording, and larger
     * counts include the number. Example: 3 shows the badge "3" and the numbered toast.
     */
    public void testNotification() {
        NotificationDataBasse notificationDataBasse = new NotificationDataBasse(this);
        if (notificationDataBasse.countVue() > 0) {
            textVnumberMessage.setVisibility(TextView.VISIBLE);
            textVnumberMessage.setText(notificationDataBasse.countVue().toString());
        } else {
            textVnumberMessage.setVisibility(TextView.INVISIBLE);
        }
        if (notificationDataBasse.countVue() > 2) {
            Toast.makeText(this, "لديك " + notificationDataBasse.countVue() + " إشعار لم تتم قراءتها  ", Toast.LENGTH_SHORT).show();
        } else if (notificationDataBasse.countVue() == 1) {
            Toast.makeText(this, "لديك إشعار واحد لم  تتم قراءته", Toast.LENGTH_SHORT).show();

        } else if (notificationDataBasse.countVue() == 2) {
            Toast.makeText(this, "لديك إشعاران لم تتم قراءتهما", Toast.LENGTH_SHORT).show();

        }
    }


    // ************************* Quran ********************** /
    public void OpenQuranActivity(String b) {
        final Intent intent = new Intent(MainActivity.this, Quran.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type_tilawa", b);
        startActivity(intent);
    } //************** End Quran ***************//
    // ************************* drouss ********************** //
    public void OpenDouroussActivity(String b) {
        final Intent intent = new Intent(MainActivity.this, Dourouss.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", b);
        startActivity(intent);
    }
    //************** End drouss ***************//


    //............................ animation image............../
    private void animatioImageRec(boolean b) {
        if (b) {

            Animation AnimZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha_continue);
            imganim.setVisibility(View.VISIBLE);
            imganim.startAnimation(AnimZoom);

        } else {
            imganim.clearAnimation();
            imganim.setVisibility(View.INVISIBLE);

        }
    }//...animatioImageRec.................

    /**
     * Builds an ExoPlayer for alnoroUrl but does not prepare or start it. The static field is
     * overwritten, so callers release any previous instance first, as PLay does.
     */
    @androidx.annotation.OptIn(markerClass = UnstableApi.class)
    public void intialPlaye(Context context) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // The live target offset asks the player to stay about 5000 ms behind the live edge of a
        // live stream. This setter is marked unstable in media3, which is why the OptIn annotation
        // is needed.
        exoPlayer = new ExoPlayer.Builder(context).setMediaSourceFactory(new DefaultMediaSourceFactory(context).setLiveTargetOffsetMs(5000)).build();
        MediaItem mediaItem = MediaItem.fromUri(alnoroUrl);
        exoPlayer.setMediaItem(mediaItem);
    }

    @OptIn(markerClass = UnstableApi.class)
    public void PLay() {
        libireMediaPlayer();
        if (btnPlayStop.isChecked()) {
            intialPlaye(this.getApplicationContext());
            Toast.makeText(this.getApplicationContext(), "   تحميل الصوت   ", Toast.LENGTH_LONG).show();
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onMetadata(Metadata metadata) {
                }
            });
            exoPlayer.prepare();
            exoPlayer.play();
            // A new RetrieveData task starts on every play, including each rebuild triggered by a
            // URL change or a resume.
            new RetrieveData().execute();

            exoPlayer.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int state) {
                }
            });
        }
    }


    /**
     * Reacts only while the play toggle is checked. A transient loss, such as an incoming call,
     * pauses; a gain resumes or rebuilds; a permanent loss releases. Example: a call pauses
     * playback, and the GAIN when it ends calls play again. mediaPlayer is paused on every change,
     * a gain included.
     */
    private AudioManager.OnAudioFocusChangeListener MdAudioFocusListner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            if (btnPlayStop.isChecked()) {
                if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (exoPlayer != null)
                        exoPlayer.pause();

                } else if (i == AudioManager.AUDIOFOCUS_GAIN) {
                    if (exoPlayer != null) {
                        if (btnPlayStop.isChecked()) {
                            exoPlayer.play();

                        }
                    } else {
                        PLay();
                    }
                } else if (i == AudioManager.AUDIOFOCUS_LOSS) {

                    // After this release exoPlayer is null, so a later GAIN goes through PLay and
                    // builds a fresh player.
                    libireMediaPlayer();
                }
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
    };
    //............... end MD_Audio...............

    //................ start Menu popup ..........
    public void MenuContextual(View view) {
        // The listener is replaced on every call. Each item shows its label as a toast and opens
        // its handler, and unmatched ids are still reported as handled.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.Apropo:
                        Toast.makeText(MainActivity.this, "عن التطبيق", Toast.LENGTH_SHORT).show();
                        apropo(view);
                        return true;

                    case R.id.TafrikMenu:
                        Toast.makeText(MainActivity.this, "الأقساط المختارة من تفريق القرآن الكريم", Toast.LENGTH_SHORT).show();
                        TadkirTafrikQuran(view);
                        return true;
                    case R.id.ListRec:
                        Toast.makeText(MainActivity.this, "قائمة التسجيلات", Toast.LENGTH_SHORT).show();

                        listVieww(view);
                        return true;
                    case R.id.listeNotification: {
                        Toast.makeText(MainActivity.this, "قائمة الإشعارات", Toast.LENGTH_SHORT).show();
                        ListNotification(view);
                        return true;
                    }
                    case R.id.ProgAlarm: {
                        Toast.makeText(MainActivity.this, "التوقيف التلقائي", Toast.LENGTH_SHORT).show();
                        dialogAlarm(view);
                        return true;
                    }
                    case R.id.OptBattery: {
                        Toast.makeText(MainActivity.this, "الترخيص لاستعمال الطاقة", Toast.LENGTH_SHORT).show();
                        batteryOpt(view, menuItem);
                        return true;
                    }
                }
                return true;
            }
        });
        popupMenu.show();

    }

    // *** application ** dialogue *******
//.............. set min max NumberPicker
    private void changeValuePic(Dialog dialog) {
        nPMinute = dialog.findViewById(R.id.numberPicker);
        nPHours = dialog.findViewById(R.id.numberPicker2);
        nPMinute.setMaxValue(59);
        nPMinute.setMinValue(1);
        nPMinute.setWrapSelectorWheel(true);
        nPHours.setMaxValue(12);
        nPHours.setMinValue(0);
        nPHours.setWrapSelectorWheel(true);
        // change intitalisi
        final TextView t = dialog.findViewById(R.id.textView);
        if (nPHours.getValue() == 0) {
            t.setText("سيتم إيقاف تاضفي " + "بعد : " + nPMinute.getValue() + " دقيقة ");
        } else {
            t.setText("سيتم إيقاف تاضفي " + "بعد : " + nPHours.getValue() + " ساعة و " + nPHours.getValue() + " دقيقة ");

        }

//... minutes.............................
        nPMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // The listener receives the new minute value in i1 and reads the hour picker
                // directly, since only one value arrives per event.
                if (nPHours.getValue() == 0) {
                    t.setText("سيتم إيقاف تاضفي " + "بعد : " + i1 + " دقيقة ");
                } else {
                    t.setText("سيتم إيقاف تاضفي " + "بعد : " + nPHours.getValue() + " ساعة و " + i1 + " دقيقة ");
                }
            }
        });

        //--- heures
        nPHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Here i1 is the new hour value, so the check on nPHours sees the value that was
                // just set.
                if (nPHours.getValue() == 0) {
                    t.setText("سيتم إيقاف تاضفي " + "بعد : " + nPMinute.getValue() + " دقيقة ");
                } else {
                    t.setText("سيتم إيقاف تاضفي " + "بعد : " + i1 + " ساعة و " + nPMinute.getValue() + " دقيقة ");
                }
            }
        });
    }// ****changeValue PIcker **END_______ //

    /**
     * An empty table gets a plain dialog instead of opening an empty list. The cursor and the
     * database are closed on both branches.
     */
    private void ListNotification(View view) {
        NotificationDataBasse notificationDataBasse = new NotificationDataBasse(this);
        Cursor cursor = notificationDataBasse.getAllNotification();
        if (cursor.getCount() == 0) {
            showNotification("ملاحظة", "لا توجد إشعارات تم حفظها");
        } else {
            Intent i = new Intent(view.getContext(), ListeNotificationSaved.class);
            view.getContext().startActivity(i);
        }
        cursor.close();
        notificationDataBasse.close();
    }

    // .......... start notifications ............
    public void showNotification(String title, String Msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Msg);
        builder.show();
    }

    /**
     * The dialog is shown before its views are looked up. The switch and the pickers start from
     * switchTest, and changeValuePic sets the ranges and the label before any button is pressed.
     */
    private void dialogAlarm(View view) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_count_down);
        dialog.setCancelable(false);
        dialog.show();
        Button OK, NO;
        OK = dialog.findViewById(R.id.btnok);
        NO = dialog.findViewById(R.id.btnno);
        final Switch btn_ActiveDesactive = dialog.findViewById(R.id.btnActiDes);
        btn_ActiveDesactive.setChecked(switchTest);
        dialog.findViewById(R.id.numberPicker).setEnabled(switchTest);
        dialog.findViewById(R.id.numberPicker2).setEnabled(switchTest);

        btn_ActiveDesactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_ActiveDesactive.isChecked()) {
                    btn_ActiveDesactive.setText("تشغيل");
                    dialog.findViewById(R.id.numberPicker).setEnabled(true);
                    dialog.findViewById(R.id.numberPicker2).setEnabled(true);

                } else {
                    btn_ActiveDesactive.setText("معطل");
                    dialog.findViewById(R.id.numberPicker).setEnabled(false);
                    dialog.findViewById(R.id.numberPicker2).setEnabled(false);

                }
            }
        });
        changeValuePic(dialog);

//......... OK Set Count down.................
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (countDownTimer != null) {
                    // Any running timer is cancelled first, so confirming never leaves two timers
                    // running.
                    countDownTimer.cancel();
                }
                if (btn_ActiveDesactive.isChecked()) {

                    // Milliseconds are minutes × 60,000 plus hours × 3,600,000. Example: 1 h 30
                    // min gives 1,800,000 + 3,600,000 = 5,400,000 ms. The largest value, 12 h 59
                    // min, is 46,740,000 ms, which fits in an int.
                    StartShutDown(view, ((nPMinute.getValue() * 60) * 1000) + (60 * 60000 * nPHours.getValue()));
                    switchTest = true;

                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    switchTest = false;
                    ic_Alarm.setVisibility(View.INVISIBLE);
                }
                dialog.dismiss();
            }

        });

//........... NO  dismiss Dialog
        NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves both the timer and switchTest as they were.
                dialog.dismiss();
            }
        });
    }


//..................  shut down Time ................

    private void StartShutDown(View view, int mLengMax) {
        ic_Alarm.setVisibility(View.INVISIBLE);
        if (countDownTimer != null) {
            // This only drops the reference; the OK handler cancels the old timer before calling
            // here.
            countDownTimer = null;
        }
        // onTick is given a 1000 ms interval but does nothing; only onFinish acts.
        countDownTimer = new CountDownTimer(mLengMax, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                Toast.makeText(MainActivity.this, "توقيف تلقائي", Toast.LENGTH_SHORT).show();
                btnPlayStop.setChecked(false);
                ic_Alarm.setVisibility(View.INVISIBLE);
                libireMediaPlayer();
            }
        }.start();
        ic_Alarm.setVisibility(View.VISIBLE);
    }

    //.............. Optimser l'energie batterie ..........
    @SuppressLint("BatteryLife")
    public void batteryOpt(View view, MenuItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                item.setChecked(true);
                startActivity(intent);
            } else {
                item.setChecked(true);
                Toast.makeText(this, "لقد تم الترخيص للتطبيق تاضفي لاستعمال الطاقة", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //............. end battery opt.................

    //----- start #apropose#
    public void apropo(View view) {
        // A static about dialog with a title, icon and fixed text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("عن التطبيق");
        builder.setIcon(R.drawable.alnoro);
        builder.setMessage("الإعداد والنشر: شركة المثال\n" + "المدينة-البلد\n" + "الإصدار: 2.1\n" + "Alnoro v2.1 ");
        builder.show();
    }


    //--start #TadkirTafrikQuran  #
    public void listVieww(View view) {
        // Opens the recordings list only when storage permission is already granted; otherwise the
        // permission request starts instead.
        if (TestPermissionStorage()) {
            Intent i = new Intent(view.getContext(), ListeFichiersRecords.class);
            view.getContext().startActivity(i);
        }
    }

    public void TadkirTafrikQuran(View view) {
        Intent i = new Intent(view.getContext(), Tadkir_Tafriq_QuranActivity.class);
        view.getContext().startActivity(i);
    }

    //---- ************** permission storage  ***************
    private boolean TestPermissionStorage() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestStoragePermission();
        btnRec.setChecked(true);
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE_STORAGE) {
            // An empty grantResults, which happens when the request is interrupted, counts as a
            // denial, and a denial keeps btnRec idle.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "تمت عملية تصريح الحفظ في الذاكرة", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "تم رفض قبول استعمال الذاكرة", Toast.LENGTH_SHORT).show();
                btnRec.setChecked(true);
            }
        }
    }


    private void requestStoragePermission() {
        // The rationale dialog appears when the user has denied the permission before. Both paths
        // request read and write storage under the same code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("تنبيه")
                    .setMessage("عليك بالموافقة ليتمكن التطبيق من التسجيل في الذاكرة ")
                    .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
                        }
                    })
                    .setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling the rationale keeps btnRec idle, as a denial does.
                            btnRec.setChecked(true);
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_STORAGE);
        }
    }
    //-------- end Permission Réc stockage -------

    //----- info Toast ---------
    public void infoaddiaa(View view) {
        // A long toast with fixed credit text.
        Toast.makeText(getApplicationContext(), "شركة المثال\nإعلام دعوي بناء\nالمدينة - البلد", Toast.LENGTH_LONG).show();
    }

    //.......... Btn Yourube..........
    public void btnYourube(View view) {

        // Hands the channel link to whatever app handles ACTION_VIEW for it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
        startActivity(intent);

    }

    //.......... Btn Twiter..........
    public void btnTwiter(View view) {
        Intent intent;
        try {
            // getPackageInfo throws when the app is not installed, which sends control to the
            // web-link fallback.
            this.getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=0000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
        }
        startActivity(intent);
    }

    //.......... Btn FACE..........
    public void btnFc(View view) {
        // An installed app at or above the version threshold gets the facewebmodal link form, and
        // an older one gets the page form. When the app is missing, NameNotFoundException falls
        // back to the web page.
        try {
            int facVersionCode = this.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (facVersionCode >= 3002850) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/000000000000000");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000000")));
        }
    }

    //.......... btnMail
    public void btnMail(View view) {
        // The mailto scheme with ACTION_SENDTO limits the chooser to email apps. Uri.encode
        // escapes the Arabic subject and body so they stay valid inside the URI.
        String uriText = "mailto:info@radio.example" +
                "?subject=" + Uri.encode("رسالة إلى تطبيق تاضفي") +
                "&body=" + Uri.encode("ملاحظة أرسلها لكم من التطبيق ...:");

        Uri uri = Uri.parse(uriText);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "إرسال بريد "));
    }

    //.......... btnWeb
    public void btnWeb(View view) {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.radio.example")));
    }

    //.........btnShar.........
    public void BtnShar(View view) {

        // Shares the store link as plain text through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.alnoro.addiaa.myapplication");
        startActivity(Intent.createChooser(intent, " تـاضفي "));
    }

    @Override
    public void onBackPressed() {
        // Exits only when two presses fall within 2000 ms. Example: a press at 10,000 ms shows the
        // toast and sets time to 10,000, and a press at 11,500 ms exits because 12,000 > 11,500.
        // The first press always shows the toast, because time starts at 0.
        if (time + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            this.finish();
            // System.exit ends the whole process, and with it the static players and any running
            // timer.
            System.exit(0);
        } else {
            Toast.makeText(this, "اضغط مرة أخرى للخروج من البرنامج", Toast.LENGTH_SHORT).show();
        }
        time = System.currentTimeMillis();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all notifications through notificationPlay's nm before the players are released.
        notificationPlay.nm.cancelAll();
        libireMediaPlayer();

        // Each lock is released only if held, because releasing a lock that is not held throws.
        if (mWakeLock.isHeld())
            mWakeLock.release();
        //-- wifilock
        if (wifiLock.isHeld())
            wifiLock.release();
        System.exit(0);

    }

    /**
     * Releases both players and sets both to null; calling it again does nothing further, so every
     * stop path can call it.
     */
    public final void libireMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        } else {
            exoPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the prepared MediaPlayer only when the network is up and the play toggle is still
        // checked.
        if (TestResau()) {
            if (btnPlayStop.isChecked()) {
                if (mediaPlayer != null) {
                    Toast.makeText(this, "يقوم التطبيق بالتحميل", Toast.LENGTH_SHORT).show();
                    mediaPlayer.start();

                }
            }
        }
    }


    //------- call Sponsor Activity....
    public void BtnPartenaires(View view) {
        // Opens SponsorActivity, and SINGLE_TOP reuses it if it is already on top.
        Intent i = new Intent(MainActivity.this, SponsorActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);

    }
}
