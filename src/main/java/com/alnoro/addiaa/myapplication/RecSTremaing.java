package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Copies the stream at MainActivity.alnoroUrl into a new mp3 file in
 * MainActivity.getDirAlnoro(context). Returns true once the stream ends, and false on a bad URL or
 * an I/O error. The passed strings are not read.
 */
public class RecSTremaing extends AsyncTask<String, Void, Boolean> {

        private Context context;

        public RecSTremaing(Context context){
            this.context = context;

        }

        private String createAudioFileName() {
            Calendar calendar = Calendar.getInstance();
            // Names have one-second resolution, so two recordings started in the same second write
            // to the same file.
            String timestamp = new SimpleDateFormat("dd-MM-yyyy-HHmmss").format(calendar.getTime());
            return "Alnoro_" + timestamp + ".mp3";
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                URL url = new URL(MainActivity.alnoroUrl);
                Log.e("Alnoro2024","Rec------- "+url);
                // Créer un objet File pour spécifier le chemin du fichier de sortie
                File outputFile = new File(MainActivity.getDirAlnoro(context), createAudioFileName());
                try (// Créer un objet InputStream pour lire les données depuis l'URL
                     InputStream in = url.openStream();
                     // Créer un objet OutputStream pour écrire les données dans le fichier de sortie
                     FileOutputStream out = MainActivity.fileOutputStream = new FileOutputStream(outputFile)) {
                    Log.e("Alnoro2024","Rec---------------- "+outputFile.getAbsolutePath());
                    // Lire les données depuis l'URL et les écrire dans le fichier de sortie
                    byte[] buffer = new byte[4096];
                    int bytesRead = 0;
                    // The loop ends only at the end of the stream or on an IOException, so for a
                    // live stream it keeps writing until one of these happens.
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }

                    // Fermer les flux d'entrée et de sortie
                    in.close();
                    out.close();

                    // Files are handed to the media scanner only up to Android Q.
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                        MediaScannerConnection.scanFile(this.context, new String[] { outputFile.getAbsolutePath() }, null, (path, uri) -> {
                            Log.i("MediaScanner", "Scanned: " + path);
                        });
                    }

                } catch (IOException e1) {
                    Log.e("Alnoro","Error -------------- "+e1);
                    e1.printStackTrace();
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
}
