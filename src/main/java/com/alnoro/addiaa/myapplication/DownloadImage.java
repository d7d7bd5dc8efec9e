/*
 * Downloads one image on a background thread and, back on the UI thread, shows it in the ImageView
 * given at construction. Only urls[0] is read, so each task loads a single image.
 */
package com.alnoro.addiaa.myapplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

// télécharge une image et la met dans son ImageView (logo et image des sponsors)
public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;

    public DownloadImage(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Alnoro", "DownloadImage " + e);
            // Any failure, such as a bad URL or a network error, is logged and turned into null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves whatever the view already shows.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }
}
