/*
 * Shows a full-screen splash with three animated views, then routes on the launch extras. If there
 * are no extras, or no "msg" key, it waits 1600 ms and opens MainActivity. Otherwise it joins
 * every key starting with "msg" into one text, posts a NotificationModel through
 * MessageFirebase.AfficheNotification, and opens RecepNotification with the title and text. Both
 * paths finish the splash.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Debut extends AppCompatActivity {
    private ImageView loAdd,lotad;
    private TextView tv_anne;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_debut);

        //the event of notification
        Bundle extras =getIntent().getExtras();



        // Object
        loAdd= findViewById(R.id.logoaddiaa);
        lotad= findViewById(R.id.logotadfi);
        tv_anne=findViewById(R.id.tv_anne);
        //Animation

        Animation scale_up_down= AnimationUtils.loadAnimation(this,R.anim.anim_scale);
        Animation tad_ani = AnimationUtils.loadAnimation(this,R.anim.anim_bottom   );
        Animation tv_anime = AnimationUtils.loadAnimation(this,R.anim.anim_flash);


        //Start of Animation :
        loAdd.startAnimation(scale_up_down);
        lotad.startAnimation(tad_ani);
        tv_anne.startAnimation(tv_anime);



        /** contrainte for Notification Message */
        if (extras == null){
            runApp();
            //For Klick Message form Server if is Klicked
        }else if (extras.containsKey("msg")){
            Intent myIntent=new Intent(this, RecepNotification.class);
            String titre = (String) extras.get("title");
            myIntent.putExtra("title",titre);
            StringBuilder str= new StringBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyy | HH:mm");
            // the message may be split over several "msg..." keys: msg, msg1, msg2 ... in that order
            List<String> keys = new ArrayList<>(extras.keySet());
            // Sorts by length, then alphabetically, so numbered parts join in numeric order:
            // "msg2" (length 4) precedes "msg10" (length 5), whereas a plain string sort would put
            // "msg10" first.
            Collections.sort(keys, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            for (String key:keys){
                // The bare "msg" key counts too; for example, msg = "Hel" and msg1 = "lo" join to
                // "Hello".
                if(key.startsWith("msg")){
                    str.append(extras.get(key));
                }
            }
            // The notification uses the same joined text as the intent below. Its time is the
            // current time formatted with the pattern above.
            MessageFirebase.AfficheNotification(new NotificationModel(extras.get("title").toString()
                            ,str.toString()
                            ,extras.getString("img_url"), format.format(currentTimeMillis)
                    ,0),this);

            myIntent.putExtra("message",str.toString());
            startActivity(myIntent);
            // Removes the splash, so Back from RecepNotification does not return here.
            finish();
        }else{
            Log.e("Alnoro","Debut .... Else   02 ");
            Log.e("Alnoro","//  "+extras.toString());
            Log.e("Alnoro","\n"+extras.getString("title")+" // "+extras.getString("msg1"));
            runApp();
        }
    }//End onCreate_________________________________________


    /***
     *Runnable for application*/
    private void runApp(){
        // Handler() binds to the current thread's looper, which is the main thread because
        // onCreate calls it; MainActivity therefore opens 1600 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent=new Intent(Debut.this,MainActivity.class);
                startActivity(intent);
                // Closes the splash once MainActivity is started, so Back leaves MainActivity
                // instead of returning here.
                finish();
            }
        },1600);
    }//End runApp_________________________________________

}
