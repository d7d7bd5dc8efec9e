/*
 * Shows a list of audio items read from a Realtime Database node picked by the "type" intent
 * extra, and plays the tapped item through the shared static player in MainActivity.mediaPlayer.
 * Each StructureFileAdepter carries an image state string ("stop", "download", "play" or "pause").
 * AdepterDourous draws the item's icon from that state, so every state change is followed by
 * notifyDataSetChanged. playMedia marks an item "download" while it prepares and "play" once it is
 * ready. changeSeekBar then reposts itself every second on the handler to move the seek bar and
 * time labels. With the continuous switch on, a finished item starts the next one.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class Dourouss extends AppCompatActivity {
    SeekBar btnSeekBar;
    TextView tv_count_media, tv_len_media, tv_name_dars;
    AudioManager Md_AudioManager;
    private String Type_extra;

    /**
     * Position in droussList of the item last loaded, or -1 before any tap. The play/pause button
     * and the continuous mode read it to find the current item.
     */
    int indexItems = -1;
    Switch btnCon;
    ListView listViewJAVA;

    AdepterDourous arrayAdepterDrouss;
    DatabaseReference databaseDrouss;
    ValueEventListener listenerDrouss;
    ArrayList<StructureFileAdepter> droussList = new ArrayList<>();
    Handler handler;  /* count time */
    Runnable runnable;
    /**
     * Static, so it holds the button of the most recently created instance of this activity. It
     * stays disabled until a prepared player enables it.
     */
    static CheckBox btnPlayStop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dourouss);
        listViewJAVA = findViewById(R.id.listXml);
        btnCon = findViewById(R.id.BtnContXML);
        btnSeekBar = findViewById(R.id.seekBtnXML);
        // Kept disabled until onPrepared sets its maximum, so a drag can never seek a player that
        // is still preparing.
        btnSeekBar.setEnabled(false);
        tv_count_media = findViewById(R.id.drous_tv_counttime);
        tv_len_media = findViewById(R.id.drous_tv_length);
        tv_name_dars = findViewById(R.id.Tv_drous_name);
        btnPlayStop = findViewById(R.id.btn_drouss_PlayStop);
        Md_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient focus is requested once at creation on the music stream. MdAudioFocusListner
        // reacts to later focus changes.
        Md_AudioManager.requestAudioFocus(MdAudioFocusListner,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        handler = new Handler();

        /**
         * Which list to load: lessons, poems or audio books
         **/
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        if (bd != null) {
            Type_extra = bd.getString("type");
        }
        Toast.makeText(getApplicationContext(), "  - تحميل القائمة -   ", Toast.LENGTH_SHORT).show();

        // The caller must pass one of these three values as the "type" extra, since the listener
        // below needs databaseDrouss to be set.
        if (Type_extra.equals("drouss"))
            databaseDrouss = FirebaseDatabase.getInstance().getReferenceFromUrl("https://audio-library.example/DouroussV2");
        else if (Type_extra.equals("kasaid"))
            databaseDrouss = FirebaseDatabase.getInstance().getReferenceFromUrl("https://audio-library.example/Kasaid");
        else if (Type_extra.equals("kitabmasmoua"))
            databaseDrouss = FirebaseDatabase.getInstance().getReferenceFromUrl("https://audio-library.example/KitabMasmoua");


        // The listener fires once with the current data and again after each change under the
        // node. The returned reference is kept so onDestroy can detach it.
        listenerDrouss = databaseDrouss.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is rebuilt from scratch on every change, so a second callback replaces
                // the items instead of appending duplicates.
                droussList.clear();
                String key = snapshot.getKey();
                System.out.println(key);
                int index = 0;
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    // A child missing any of these fields keeps an empty string for it, so the
                    // adapter never receives null.
                    String pathDrousXml = "", titleDrousXML = "", professorXML = "";

                    if ((postSnapshot.child("Adresse").exists())) {
                        pathDrousXml = postSnapshot.child("Adresse").getValue().toString();
                    }
                    if ((postSnapshot.child("title").exists())) {
                        titleDrousXML = postSnapshot.child("title").getValue().toString();
                    }
                    if ((postSnapshot.child("professeur").exists())) {
                        professorXML = postSnapshot.child("professeur").getValue().toString();
                    }
                    // The pre-increment numbers items from 1: the first child gets 1 and the third
                    // gets 3. Each item starts in the "stop" state.
                    droussList.add(new StructureFileAdepter(titleDrousXML, professorXML, pathDrousXml, ++index, "stop"));
                    arrayAdepterDrouss.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // The adapter wraps droussList itself, so the list edits in the database callback show up
        // after notifyDataSetChanged.
        arrayAdepterDrouss = new AdepterDourous(this, R.layout.item_dourouss, droussList);
        listViewJAVA.setAdapter(arrayAdepterDrouss);
        listViewJAVA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The time labels and seek bar are reset, and the controls are disabled until the
                // new item's player reports it is prepared.
                restCountPlay(); //rest conut media time
                btnSeekBar.setEnabled(false);
                btnPlayStop.setChecked(false);
                btnPlayStop.setEnabled(false);
                tv_name_dars.setText("");
                StructureFileAdepter droussXML = droussList.get(i);
                playMedia(droussXML.Adresse, arrayAdepterDrouss, droussXML, true, 0);
                // The previous item's icon goes back to "stop". When the same row is tapped again,
                // oldList is the item playMedia just set to "download", so that state is restored
                // after the "stop" overwrite.
                if (indexItems != -1) {
                    StructureFileAdepter oldList = droussList.get(indexItems);
                    oldList.setImag("stop");
                    if (indexItems == i) {
                        oldList.setImag("download");
                    }
                }
                // While the new player is still preparing, isPlaying is false, so this call posts
                // nothing; the update loop really starts from onPrepared.
                changeSeekBar();
                // Updated only after the old item's state is reset, because that step needs the
                // previous index.
                indexItems = i;
                arrayAdepterDrouss.notifyDataSetChanged();
            }
        });

        /** media play and pause **/
        btnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Alnoro", btnPlayStop.isChecked() + "**** " + MainActivity.mediaPlayer.isPlaying());
                // By the time onClick runs, the click has already toggled the checkbox. Checked
                // with a paused player means resume; anything else pauses. The button is only
                // enabled after a tapped item is prepared, so indexItems is a valid position here.
                if (btnPlayStop.isChecked() && !MainActivity.mediaPlayer.isPlaying()) {
                    droussList.get(indexItems).setImag("play");
                    // A row view is built for indexItems and its image is given the animated
                    // background. notifyDataSetChanged then redraws the visible rows from the
                    // items' states.
                    ImageView VimagButton = arrayAdepterDrouss.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA).findViewById(R.id.imgDownXML);
                    VimagButton.setBackgroundResource(R.drawable.anim_sound);
                    MainActivity.mediaPlayer.start();
                    // The once-a-second loop stops whenever playback is paused, so it has to be
                    // restarted on resume.
                    changeSeekBar();
                    arrayAdepterDrouss.notifyDataSetChanged();
                } else {
                    MainActivity.mediaPlayer.pause();
                    StructureFileAdepter droussXML = droussList.get(indexItems);
                    ImageView VimagButton = arrayAdepterDrouss.getView(indexItems, listViewJAVA.getFocusedChild(), listViewJAVA).findViewById(R.id.imgDownXML);
                    VimagButton.setBackgroundResource(R.drawable.ic_sound_icon_paus);
                    arrayAdepterDrouss.notifyDataSetChanged();
                    droussXML.setImag("pause");
                    changeSeekBar();
                }
            }
        });
        /**drous Seekbar**/
        btnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only drags by the user seek. Calls to setProgress from changeSeekBar report
                // fromUser false and so do not seek back into the player.
                if (fromUser)
                    MainActivity.mediaPlayer.seekTo(i);  //seekTo getPostion ==> مكان الموجود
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
     * Replaces the shared player with a new one for Add and prepares it asynchronously. If play is
     * true, it starts on prepare and seeks to position in milliseconds. The item stays in
     * "download" until prepared, and the player's listeners close over droussXML and
     * adepterDrouss.
     */
    public void playMedia(String Add, AdepterDourous adepterDrouss, StructureFileAdepter droussXML, boolean play, int position) {
        releaseMediaPlayer();
        droussXML.setImag("download");
        MainActivity.mediaPlayer = new MediaPlayer();
        MainActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // This clears the main screen's button in MainActivity, not this activity's static
        // btnPlayStop.
        MainActivity.btnPlayStop.setChecked(false);
        try {
            MainActivity.mediaPlayer.setDataSource(Add);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MainActivity.mediaPlayer.prepareAsync();
        MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Toast.makeText(getApplicationContext(), "   تشغيل   ", Toast.LENGTH_SHORT).show();
                // The seek bar uses milliseconds as its unit, so its progress values map directly
                // to player positions.
                btnSeekBar.setMax(mediaPlayer.getDuration());
                if (play) {
                    mediaPlayer.start();
                    changeSeekBar();
                    // Every call shown passes 0, so a newly started item plays from the beginning.
                    mediaPlayer.seekTo(position);
                }
                btnSeekBar.setEnabled(true);
                btnPlayStop.setChecked(true);
                btnPlayStop.setEnabled(true);
                tv_name_dars.setText(droussXML.getTitle());
                droussXML.setImag("play"); //الصورة الي تخهر على الدرس عاديني
                adepterDrouss.notifyDataSetChanged();
                changeSeekBar(); //call medi play
            }
        });
        /**
         * When continuous mode is on, play the next item*/
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The finished item goes back to "stop", and the controls are cleared as they are
                // for a new tap.
                droussXML.setImag("stop");
                restCountPlay();/* Rest 0:00 */
                btnSeekBar.setEnabled(false);
                btnPlayStop.setChecked(false);
                btnPlayStop.setEnabled(false);
                tv_name_dars.setText("");
                adepterDrouss.notifyDataSetChanged(); //pour effacer le media
                // Continuous mode advances only while a later item exists. With 5 items and
                // indexItems at 4, the test 4 < 4 fails and playback ends on the last item.
                if (btnCon.isChecked()) {
                    if (indexItems < droussList.size() - 1) {
                        indexItems++;
                        StructureFileAdepter droussXMl1 = droussList.get(indexItems);
                        droussXMl1.setImag("download"); //une icone qui dit a l'user que le media est encours de chargement
                        playMedia(droussXMl1.Adresse, adepterDrouss, droussXMl1, true, 0);
                    }
                }
            }
        });
    }

    /**
     * Formats a position in milliseconds as HH:mm:ss
     **/
    private String changeFormatMediaplayerPosition(long mDuration) {
        // In UTC the millisecond count formats as elapsed time: 3723000 ms becomes "01:02:03".
        // Because HH is the hour of day, 24 hours or more wraps back to 00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(mDuration);
    }

    /**
     * Copies the player's position into the seek bar and labels, then posts itself again after
     * 1000 ms. The loop ends on its own once the player is null or no longer playing.
     */
    void changeSeekBar() {
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {   //**play**/
            btnSeekBar.setProgress(MainActivity.mediaPlayer.getCurrentPosition()); //Créer la barre des perogess
            tv_count_media.setText(changeFormatMediaplayerPosition(MainActivity.mediaPlayer.getCurrentPosition()));
            tv_len_media.setText(changeFormatMediaplayerPosition(MainActivity.mediaPlayer.getDuration()));
            runnable = new Runnable() {
                @Override
                public void run() {
                    changeSeekBar();
                }
            }; //end Runnable
            // runnable is overwritten on every pass. onDestroy clears every pending callback on
            // the handler by passing a null token.
            handler.postDelayed(runnable, 1000);
        }
    }


    /**
     * Enables B1 according to h1, and both B2 and the seek bar according to h2.
     */
    private void Btnactive(Button B1, boolean h1, Button B2, boolean h2) {
        B1.setEnabled(h1);
        B2.setEnabled(h2);
        btnSeekBar.setEnabled(h2);
    }

    private void restCountPlay() {
        tv_count_media.setText("00:00:00");
        tv_len_media.setText("00:00:00");
        btnSeekBar.setProgress(0);
    }

    /**
     * Marks the item "stop", hides its row image and clears indexItems before stopping and
     * releasing the shared player.
     */
    private void StopMPlayer(StructureFileAdepter droussXML, View viewLoop) {
        droussXML.setImag("stop");
        ImageView VimagButton = viewLoop.findViewById(R.id.imgDownXML);
        VimagButton.setVisibility(View.INVISIBLE);
        indexItems = -1;
        MainActivity.mediaPlayer.stop();
        releaseMediaPlayer();
    }

    /**
     * Releases both shared players and nulls them, so the null checks elsewhere see that no player
     * exists.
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
     * Manage the media focus
     **/
    private AudioManager.OnAudioFocusChangeListener MdAudioFocusListner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // While the button is checked and focus is not lost for good, a transient loss pauses
            // and a regained focus resumes. A permanent loss releases the player and disables the
            // controls.
            if (MainActivity.mediaPlayer != null) {
                if (btnPlayStop.isChecked() && focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        MainActivity.mediaPlayer.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (btnPlayStop.isChecked()) MainActivity.mediaPlayer.start();
                    }
                } else {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        releaseMediaPlayer();
                        btnSeekBar.setEnabled(false);
                        btnPlayStop.setChecked(false);
                        btnPlayStop.setEnabled(false);
                    }
                }
            }
        }
    };
    /**
     * Listner to stop player when the playing is finished
     **/
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            releaseMediaPlayer();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The notification is built with the application context and this activity's class.
        notificationPlay.custumBigNotification(getApplicationContext(), Dourouss.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the database listener stops callbacks into the destroyed activity's list.
        // Clearing the handler ends the seek bar loop.
        databaseDrouss.removeEventListener(listenerDrouss);
        handler.removeCallbacksAndMessages(null);
    }


}
