/*
 * Shows one received notification from intent extras: title, time and message in text views, plus
 * an image loaded with Picasso when an img_url extra is present. It then passes the id, title and
 * message to NotificationDataBasse.update and cancels every notification the app has shown.
 * Pressing back hides the image and finishes.
 */
package com.alnoro.addiaa.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RecepNotification extends AppCompatActivity {
    ImageView imgV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recep_notification);

        Bundle bundle =getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            String img_url = bundle.getString("img_url");
            Boolean toSave = bundle.getBoolean("toSave");
            String time = bundle.getString("time");
            String id = bundle.getString("id");

            // The image view stays hidden unless a URL was sent, and imgV is assigned only here.
            if (img_url != null){
                imgV =findViewById(R.id.imgUrlView);
                imgV.setVisibility(View.VISIBLE);
                getBitmapFromUrl(img_url);
            }

            TextView titreNotif =findViewById(R.id.notificTitre);
            TextView timeV =findViewById(R.id.timeV);
            TextView mesNotif =findViewById(R.id.notificMessage);

             titreNotif.setText(title);
            timeV.setText(time);
             mesNotif.setText(message);

            NotificationDataBasse notificationDataBasse = new NotificationDataBasse(this);
            notificationDataBasse.update(id,title,message);

            NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
            // This clears every notification the app has posted, not only the one that opened this
            // screen.
            notificationCompat.cancelAll();


        }
    }

    private void getBitmapFromUrl(String url){

        // With an empty URL the view is visible but nothing is loaded; otherwise the launcher icon
        // shows while loading and when loading fails.
        if (!url.isEmpty()){
            Picasso.with(this).load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(imgV, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // imgV is only set when the notification carries an image
        if (imgV != null) {
            imgV.setVisibility(View.INVISIBLE);
        }
        finish();
    }

}
