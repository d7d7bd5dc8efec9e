/*
 * Shows sponsors read from a Firebase Realtime Database node in a ListView. onCreate attaches a
 * value listener to the SponsorInfo reference and then builds a SponsorAdapter over the shared
 * arryListSponsor list. Each data event rebuilds that list from the snapshot's children and
 * notifies the adapter. onDestroy detaches the listener.
 */
package com.alnoro.addiaa.myapplication;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SponsorActivity extends AppCompatActivity {
    DatabaseReference databaseSponsor;
    ValueEventListener listenerSponsor;
    ListView listViewSponsor;
    SponsorAdapter sponsorAdapter;
    /**
     * The same list object is handed to the adapter, so the listener changes it in place and must
     * not replace it.
     */
    ArrayList<SponsorModel> arryListSponsor = new ArrayList<SponsorModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor);

        listViewSponsor = findViewById(R.id.LV_Partoners);

        databaseSponsor = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sponsor-db.example/SponsorInfo");
        Log.e("Alnoro", "---------------------------------------------------------");
        Log.e("Alnoro", ""+databaseSponsor);
        Log.e("Alnoro", "https://sponsor-db.example/SponsorInfo");

        // Firebase delivers value events later on the main thread, not during this call, so
        // sponsorAdapter, assigned below, is set by the time onDataChange uses it.
        listenerSponsor = databaseSponsor.addValueEventListener(new ValueEventListener() {
            @Override
            public  void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first makes each event replace the whole list; without it, every change
                // would append all sponsors again.
                arryListSponsor.clear();
                SponsorModel sponsorModel;
                if (snapshot!=null){
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        
                        // Each field defaults to "", so a missing child gives an empty string
                        // rather than null; SponsorAdapter relies on that to hide the web and
                        // Facebook rows.
                        String  nom = "", urlLogo = "", urlPub = "", urlweb ="", UrlFaceook ="";
                        // toString turns any stored value, such as a number, into text.
                        if (ds.child("Name").exists()){ nom = ds.child("Name").getValue().toString();}
                        if (ds.child("logo").exists()){ urlLogo = ds.child("logo").getValue().toString();}
                        if (ds.child("imagePub").exists()){ urlPub = ds.child("imagePub").getValue().toString();}
                        if (ds.child("WebUrl").exists()){ urlweb = ds.child("WebUrl").getValue().toString();}
                        if (ds.child("FacebookUrl").exists()){ UrlFaceook = ds.child("FacebookUrl").getValue().toString();}

                        // The argument order is logo, name, ad image, web, Facebook, matching the
                        // SponsorModel constructor.
                        sponsorModel = new SponsorModel(urlLogo, nom, urlPub, urlweb, UrlFaceook);
                        arryListSponsor.add(sponsorModel);
                        // Notifies after each add so the ListView rereads the shared list.
                        sponsorAdapter.notifyDataSetChanged();
                    }
                }else {
                    Log.e("Alnoro", "--------------- NULL --------------------");
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });







        // Passes arryListSponsor itself, so later clear and add calls show up through this
        // adapter.
        sponsorAdapter = new SponsorAdapter(SponsorActivity.this, R.layout.item_partners, arryListSponsor);
        listViewSponsor.setAdapter(sponsorAdapter);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further onDataChange calls that would touch this activity's list and adapter after
        // it is destroyed.
        databaseSponsor.removeEventListener(listenerSponsor);
    }
}
