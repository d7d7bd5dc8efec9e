/*
 * Lists recitations read from a Firebase Realtime Database node, chosen by the "type_tilawa"
 * extra, and streams a tapped item through the MediaPlayer held in MainActivity. Tapping a row
 * resets the seek bar and controls, marks the row "download" and calls playMedia. playMedia
 * rebuilds the player and, once it is prepared, starts it and re-enables the controls. The static
 * quranlist, indexItems and adapter are shared by the click handlers, by the completion handler
 * that can move on to the next row, and by the static PlaySuive toggle. A one-second Handler loop
 * in changeSeekBar keeps the seek bar and time labels in step while audio plays.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class Quran extends AppCompatActivity {

    /**
     * Rows behind the adapter, in the child order of the latest snapshot; the list is cleared in
     * onCreate and rebuilt on every database change.
     */
    static ArrayList<StructureFileAdepter> quranlist = new ArrayList<>();
    static AdepterQuranSura arrayAdepterSura;
    static ListView listViewJAVA;
    /**
     * Position of the row loaded in the player, or -1 when none; the play/pause handlers index
     * quranlist with it, so they expect a row to have been chosen first.
     */
    static int indexItems = -1;
    LinearLayout topBar, itemLLayout;
    static CheckBox btnPlayStop;
    TextView TitreTilawa, tv_name_Soura, tv_count_media, tv_len_media;
    SeekBar btnSeekBar;
    Switch BtnLoop, btnCon;
    static boolean testBtnCliked = false;
    /**
     * Read from the intent in onCreate; it selects which database node and heading are used.
     */
    static String Type_tilawa;
    DatabaseReference databaseSoura;
    ValueEventListener listenerSoura;
    Handler handler;
    Runnable runnable;
    AudioManager Md_AudioManager;

    /**
     * Being static, this toggle can be called without an activity instance: it flips the current
     * row's image tag between "pause" and "play", sets the matching icon on the row view returned
     * by the adapter, and notifies the adapter so rows redraw from their tags.
     */
    public static void PlaySuive() {
        Log.e("Alnoro", "tttttttttttttttttttttttttt  PlaySuive   rrrrrrrrrrrrrrrrrrr");
        if (MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.mediaPlayer.pause();
            StructureFileAdepter qrtmp2 = quranlist.get(indexItems);
            View itemView = arrayAdepterSura.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA);
            ImageView imageView = itemView.findViewById(R.id.imgDownXML);
            imageView.setBackgroundResource(R.drawable.ic_sound_icon_paus);
            arrayAdepterSura.notifyDataSetChanged();
            qrtmp2.setImag("pause");

        } else {

            quranlist.get(indexItems).setImag("play");
            View itemView = arrayAdepterSura.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA);
            ImageView imageView = itemView.findViewById(R.id.imgDownXML);
            imageView.setBackgroundResource(R.drawable.anim_sound);
            MainActivity.mediaPlayer.start();

            arrayAdepterSura.notifyDataSetChanged();
        }
    }

    /**
     * Releases both shared players and sets them to null so later null checks in the focus
     * listener and changeSeekBar see no player; playMedia calls this first, so only one
     * MediaPlayer exists at a time.
     */
    private void releaseMediaPlayer() {
        if (MainActivity.mediaPlayer != null) {
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }
        if (MainActivity.exoPlayer != null) {
            MainActivity.exoPlayer.release();
            MainActivity.exoPlayer = null;
        }
    }

    /**
     * Acts only while a player exists. With play checked, a transient loss pauses and a regain
     * resumes; a permanent loss releases the players and disables the play and seek controls.
     * Example: a transient loss while playing pauses but leaves the button checked, so the later
     * AUDIOFOCUS_GAIN restarts playback.
     */
    private AudioManager.OnAudioFocusChangeListener MdAudioFocusListner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int FocusChange) {
            if (MainActivity.mediaPlayer != null) {
                if (btnPlayStop.isChecked() && FocusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    if (FocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                            FocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        MainActivity.mediaPlayer.pause();
                    } else if (FocusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (btnPlayStop.isChecked()) {
                            MainActivity.mediaPlayer.start();
                        }
                    }
                } else if (FocusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    releaseMediaPlayer();
                    btnSeekBar.setEnabled(false);
                    btnPlayStop.setChecked(false);
                    btnPlayStop.setEnabled(false);
                }
            }
        }
    };
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            releaseMediaPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);

        // Without extras, Type_tilawa keeps whatever static value it already held.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Type_tilawa = bundle.getString("type_tilawa");
        }

        Md_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once per creation as a transient gain; the listener above handles
        // later changes.
        Md_AudioManager.requestAudioFocus(MdAudioFocusListner, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        listViewJAVA = findViewById(R.id.listXml);

        Log.e("Quran", quranlist.toString());
        BtnLoop = findViewById(R.id.BtnLoop);
        btnCon = findViewById(R.id.BtnContXML);
        TitreTilawa = findViewById(R.id.TitreTilawa);
        btnSeekBar = findViewById(R.id.quran_seekBtnXML);
        btnSeekBar.setEnabled(false);
        tv_name_Soura = findViewById(R.id.TV_name_Soura);
        tv_count_media = findViewById(R.id.quran_tv_counttime);
        tv_len_media = findViewById(R.id.quran_tv_length);
        // The static list and index outlive the activity instance, so they are reset here before
        // the adapter is attached.
        quranlist.clear();
        indexItems = -1;
        topBar = findViewById(R.id.topBar);
        itemLLayout = findViewById(R.id.itemLinearLayout);
        btnPlayStop = findViewById(R.id.btn_Quran_PlayStop);
        handler = new Handler();
        BtnLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the looping state is applied again in playMedia when nothing is playing yet
                if (MainActivity.mediaPlayer != null) {
                    MainActivity.mediaPlayer.setLooping(BtnLoop.isChecked());
                }

                // Loop and continuous play exclude each other, because a looping MediaPlayer never
                // reports completion and so would never advance to the next row.
                if (BtnLoop.isChecked()) {
                    btnCon.setChecked(false);
                    btnCon.setEnabled(false);
                } else {
                    btnCon.setEnabled(true);
                }
            }
        });

        Toast.makeText(getApplicationContext(), "  - تحميل القائمة -   ", Toast.LENGTH_SHORT).show();

        // Each recitation type maps to its own database node and heading; the comparisons are
        // exact and case-sensitive.
        if (Type_tilawa.equals("Majlis")) {
            databaseSoura = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tilawa-db.example/Quran");
            TitreTilawa.setText("مجلس التلاوة");
        } else if (Type_tilawa.equals("Tilawa")) {
            databaseSoura = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tilawa-db.example/QuranTartil");
            TitreTilawa.setText("ترتيل للقارئ سليم عادل");
        } else if (Type_tilawa.equals("Tahfid")) {
            databaseSoura = FirebaseDatabase.getInstance().getReferenceFromUrl("https://tilawa-db.example/TahfidKissarAssouar");
            TitreTilawa.setText("القارئ كريم فؤاد");
        }

        // Each update replaces the whole list, reading the "adresse" and "title" children and
        // using an empty string for a missing one; every row starts in the "stop" state. The
        // listener is removed in onDestroy.
        listenerSoura = databaseSoura.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                quranlist.clear();
                for (DataSnapshot ds2 : snapshot.getChildren()) {
                    String adresse = "", title = "";
                    if (ds2.child("adresse").exists())
                        adresse = ds2.child("adresse").getValue().toString();
                    if (ds2.child("title").exists())
                        title = ds2.child("title").getValue().toString();
                    quranlist.add(new StructureFileAdepter(title, "", adresse, 0, "stop"));
                    arrayAdepterSura.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

        });

        // The adapter wraps the same list instance, so clearing and refilling quranlist shows up
        // after notifyDataSetChanged.
        arrayAdepterSura = new AdepterQuranSura(Quran.this, R.layout.item_soura, quranlist);
        listViewJAVA.setAdapter(arrayAdepterSura);
        listViewJAVA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // The controls stay disabled until the new source is prepared; onPrepared in
                // playMedia re-enables them.
                restCountPlay();
                btnSeekBar.setEnabled(false);
                btnPlayStop.setChecked(false);
                btnPlayStop.setEnabled(false);
                tv_name_Soura.setText("");

                StructureFileAdepter qrtmp = quranlist.get(i);
                qrtmp.setImag("download");
                playMedia(qrtmp.Adresse, arrayAdepterSura, qrtmp);
                // The previous row goes back to "stop" unless it is the tapped row, which stays
                // "download". Example: while row 2 plays, tapping row 5 sets row 2 to stop and row
                // 5 to download.
                if (indexItems != -1) {
                    StructureFileAdepter qrtmp2 = quranlist.get(indexItems);
                    qrtmp2.setImag("stop");
                    if (indexItems == i)
                        qrtmp2.setImag("download");
                }

                // At this point the new player is still preparing and not playing, so no tick is
                // scheduled here; onPrepared starts the loop.
                changeSeekBar();
                // Assigned after the block above, which needs the previous index.
                indexItems = i;
                arrayAdepterSura.notifyDataSetChanged();
            }
        });
        btnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A checked button with a stopped player means resume, with the row tagged "play"
                // and the animated icon shown; any other state pauses and shows the pause icon.
                if (btnPlayStop.isChecked() && !MainActivity.mediaPlayer.isPlaying()) {
                    quranlist.get(indexItems).setImag("play");
                    View itemView = arrayAdepterSura.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA);
                    ImageView imageView = itemView.findViewById(R.id.imgDownXML);
                    imageView.setBackgroundResource(R.drawable.anim_sound);
                    MainActivity.mediaPlayer.start();
                    changeSeekBar();
                    arrayAdepterSura.notifyDataSetChanged();

                } else {
                    MainActivity.mediaPlayer.pause();
                    StructureFileAdepter qrtmp = quranlist.get(indexItems);
                    View itemView = arrayAdepterSura.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA);
                    ImageView imageView = itemView.findViewById(R.id.imgDownXML);
                    imageView.setBackgroundResource(R.drawable.ic_sound_icon_paus);

                    arrayAdepterSura.notifyDataSetChanged();
                    qrtmp.setImag("pause");
                    changeSeekBar();
                }

            }
        });

        btnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from changeSeekBar also reach this listener; only user drags
                // seek, so the player is not moved back to the position it just reported.
                if (fromUser) {
                    MainActivity.mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Replaces the shared player with a new one streaming url and prepares it asynchronously, so
     * this returns before playback starts. If setDataSource throws IOException, it returns without
     * preparing.
     */
    public void playMedia(String url, final AdepterQuranSura adepterQR, final StructureFileAdepter qrtmp) {

        releaseMediaPlayer();
        AudioManager audioManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager1.setMode(AudioManager.MODE_NORMAL);
        MainActivity.mediaPlayer = new MediaPlayer();

        MainActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            MainActivity.mediaPlayer.setDataSource(url);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MainActivity.mediaPlayer.prepareAsync();
        // Looping is copied from the switch here, covering toggles made while no player existed.
        MainActivity.mediaPlayer.setLooping(BtnLoop.isChecked());
        MainActivity.btnPlayStop.setChecked(false);

        // The seek bar maximum becomes the duration in milliseconds, so progress and
        // getCurrentPosition share units; playback, the update loop, controls, title and the
        // "play" tag follow.
        MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                Toast.makeText(getApplicationContext(), "   تشغيل   ", Toast.LENGTH_SHORT).show();
                btnSeekBar.setMax(mp.getDuration());
                mp.start();

                changeSeekBar();
                btnSeekBar.setEnabled(true);
                btnPlayStop.setChecked(true);
                btnPlayStop.setEnabled(true);
                tv_name_Soura.setText(qrtmp.getTitle());
                qrtmp.setImag("play");
                adepterQR.notifyDataSetChanged();
            }
        });

        // On completion the row returns to "stop" and the controls are disabled. If continuous
        // play is on and this is not the last row, indexItems advances and playMedia runs again.
        // Example: with 10 rows, finishing index 8 plays index 9, and finishing index 9 stops.
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {

                qrtmp.setImag("stop");
                btnSeekBar.setEnabled(false);
                btnPlayStop.setChecked(false);
                btnPlayStop.setEnabled(false);
                tv_name_Soura.setText("");

                adepterQR.notifyDataSetChanged();
                if (btnCon.isChecked() && indexItems < quranlist.size() - 1) {
                    indexItems += 1;
                    StructureFileAdepter qrtmp = quranlist.get(indexItems);
                    qrtmp.setImag("download");
                    playMedia(qrtmp.Adresse, adepterQR, qrtmp);
                }
            }
        });
    }

    // ------------------ Seek Audio --------------------------//

    private void restCountPlay() {
        // Shows zero time and progress while a new item loads.
        tv_count_media.setText("00:00:00");
        tv_len_media.setText("00:00:00");
        btnSeekBar.setProgress(0);
    }

    /**
     * Formats a millisecond count as hours:minutes:seconds by treating it as a UTC instant, so no
     * local offset is added; 125000 gives 00:02:05.
     */
    private String changeFormatMediaplayerPosition(long pos) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(pos);
    }

    /**
     * Copies position and duration to the seek bar and labels, then reposts itself after 1000 ms.
     * The loop ends on the first tick where the player is null or not playing, so every resume
     * must call this again, as the play and prepare handlers do.
     */
    void changeSeekBar() {
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            btnSeekBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition());
            tv_count_media.setText(changeFormatMediaplayerPosition(MainActivity.mediaPlayer.getCurrentPosition()));
            tv_len_media.setText(changeFormatMediaplayerPosition(MainActivity.mediaPlayer.getDuration()));
            runnable = new Runnable() {
                @Override
                public void run() {
                    changeSeekBar();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }


    private void StopMPlayer(StructureFileAdepter qrtmp, View v) {

        qrtmp.setImag("stop");
        ImageView imageView = v.findViewById(R.id.imgDownXML);
        imageView.setVisibility(View.INVISIBLE);
        indexItems = -1;
        MainActivity.mediaPlayer.stop();
        releaseMediaPlayer();
    }


    @Override
    protected void onStart() {
        super.onStart();
        notificationPlay.custumBigNotification(getApplicationContext(), Quran.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops database updates and the pending seek-bar tick so neither touches the views of
        // this destroyed activity.
        databaseSoura.removeEventListener(listenerSoura);
        handler.removeCallbacksAndMessages(null);
    }

}
