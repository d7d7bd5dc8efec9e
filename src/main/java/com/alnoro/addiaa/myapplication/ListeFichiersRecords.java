/*
 * Lists the .mp3 files in the directory returned by MainActivity.getDirAlnoro, newest first, and
 * plays a tapped file through the shared MainActivity.mediaPlayer. A seek bar is refreshed once a
 * second while playing. A long press stops playback and hands the file to another audio app via a
 * FileProvider URI. The adapter is exposed statically so FichieMp3Adapter can remove deleted rows.
 * onDestroy stops and releases the player and abandons audio focus.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ListeFichiersRecords extends AppCompatActivity {
    /**
     * Backing list of the adapter. getMp3 fills it once in onCreate before the adapter is built.
     */
    ArrayList<listFormatMp3> mp3Paths = new ArrayList<listFormatMp3>();
    /**
     * Static so that the delete handler in FichieMp3Adapter can call remove on it.
     */
    public static FichieMp3Adapter ListeFichierRecoded;
    // the recordings are handed to other apps through this FileProvider (see res/xml/file_paths.xml)
    public static final String AUTHORITY = "com.alnoro.addiaa.myapplication.fileprovider";
    SeekBar seekBarbtn;
    AudioManager Md_AudioManager;
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_fichiers_records);
        Toast.makeText(getApplicationContext(), "بالنقر المستمر يمكنك فتح الملف بواسطة أحد تطبيقات الصوت", Toast.LENGTH_LONG).show();
        // Runs before the adapter exists. It only fills mp3Paths, and it shows a notice dialog
        // when no file matches.
        getMp3(String.valueOf(MainActivity.getDirAlnoro(ListeFichiersRecords.this)));
        seekBarbtn = findViewById(R.id.seekbar_XML);
        seekBarbtn.setEnabled(false);
        handler = new Handler();
        ListeFichierRecoded = new FichieMp3Adapter(this, mp3Paths);
        ListView listView = findViewById(R.id.LstView);
        listView.setAdapter(ListeFichierRecoded);

        Md_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient focus is requested once for the screen and handed back in onDestroy.
        Md_AudioManager.requestAudioFocus(MdAudioFocusListner,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String mPath = mp3Paths.get(i).getNomRep();
                // Any player left from an earlier tap or another screen is stopped and released,
                // and the main screen's button is unchecked, before a new player replaces it.
                if (MainActivity.mediaPlayer != null) {
                    if (MainActivity.mediaPlayer.isPlaying())
                        MainActivity.mediaPlayer.stop();
                    MainActivity.mediaPlayer.release();
                    if (MainActivity.btnPlayStop.isChecked()) MainActivity.btnPlayStop.setChecked(false);
                }
                MainActivity.mediaPlayer = new MediaPlayer();
                try {
                    MainActivity.mediaPlayer.setDataSource(mPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                MainActivity.mediaPlayer.prepareAsync();
                MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The maximum is the duration in milliseconds, so seek bar progress and
                        // player positions share one unit.
                        seekBarbtn.setEnabled(true);
                        seekBarbtn.setMax(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        changeSeekBar();
                    }
                });
                MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The bar is emptied and disabled on completion. The finished player keeps
                        // its resources until the next tap or onDestroy releases it.
                        seekBarbtn.setMax(0);
                        seekBarbtn.setEnabled(false);
                    }
                });
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            Intent intent;

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Playback is only stopped here. The next tap's release step frees the player.
                if (MainActivity.mediaPlayer != null) {
                    if (MainActivity.mediaPlayer.isPlaying()) {
                        MainActivity.mediaPlayer.stop();
                    }
                }
                String mPath = mp3Paths.get(i).getNomRep();
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(ListeFichiersRecords.this, AUTHORITY, new File(mPath)), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                return true;
            }
        });

        // SeekBar
        seekBarbtn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only drags by the user seek, so progress updates from changeSeekBar do not feed
                // back into the player.
                if (fromUser) {
                    MainActivity.mediaPlayer.seekTo(i);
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released and nulled, so later null checks on any screen see no
        // player.
        if (MainActivity.mediaPlayer != null){
            if(MainActivity.mediaPlayer.isPlaying())
                MainActivity.mediaPlayer.stop();
            MainActivity.mediaPlayer.release();
        MainActivity.mediaPlayer=null;
        }
        Md_AudioManager.abandonAudioFocus(MdAudioFocusListner);
    }

    /**
     * Frees both shared players and nulls them. The focus listener calls this on a permanent loss
     * of focus.
     */
    private void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (MainActivity.mediaPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            MainActivity.mediaPlayer.release();
            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            MainActivity.mediaPlayer = null;
        }
        if (MainActivity.exoPlayer != null) {
            MainActivity.exoPlayer.release();
            MainActivity.exoPlayer = null;
        }
    }

    void getMp3(String path) {
        // listFiles returns null when the path is not a readable directory. Both null checks then
        // skip, the list stays empty and the notice dialog appears.
        File list[] = (new File(path)).listFiles();
        if (list != null)
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Sorting is by last modified time, descending. For files modified at 1000
                    // (o1) and 2000 (o2), Long.compare(2000, 1000) is positive, so the newer file
                    // comes first.
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
        if (list != null)
            for (File f : list) {
                // The extension test ignores case, so "talk.MP3" matches as well as "talk.mp3".
                if (f.getName().toLowerCase().endsWith(".mp3"))
                    mp3Paths.add(new listFormatMp3(f.getName(), f.toString()));
            }
        if (mp3Paths.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("ملاحظة");
            alertDialog.setIcon(R.drawable.alnoro);
            alertDialog.setMessage("لا يوجد أيّ تسجيل");
            alertDialog.show();
        }
    }

    /**
     * barre des progresse
     **/
    void changeSeekBar() {
        // Progress is set even when the player is paused, but the one-second repost happens only
        // while it is playing.
        if (MainActivity.mediaPlayer != null) {
            seekBarbtn.setProgress((MainActivity.mediaPlayer.getCurrentPosition()));
            if (MainActivity.mediaPlayer.isPlaying()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        changeSeekBar();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Manage the media focus
     **/
    private AudioManager.OnAudioFocusChangeListener MdAudioFocusListner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses whichever shared player is running, and a permanent loss
            // releases the MediaPlayer and disables the seek bar. Regaining focus does not resume
            // either player here.
            if (MainActivity.exoPlayer != null && MainActivity.exoPlayer.isPlaying())
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
                    MainActivity.exoPlayer.pause();
            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    MainActivity.mediaPlayer.pause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    releaseMediaPlayer();
                    seekBarbtn.setEnabled(false);
                }
            }
        }
    };
}
