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
    ListView listViewSponsor;
    SponsorAdapter sponsorAdapter;
    ArrayList<SponsorModel> arryListSponsor = new ArrayList<SponsorModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor);

        listViewSponsor = (ListView) findViewById(R.id.LV_Partoners);

        databaseSponsor = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sponsor-db.example/SponsorInfo");
        Log.e("Alnoro", "---------------------------------------------------------");
        Log.e("Alnoro", ""+databaseSponsor);
        Log.e("Alnoro", "https://sponsor-db.example/SponsorInfo");

        databaseSponsor.addValueEventListener(new ValueEventListener() {
            @Override
            public  void onDataChange(@NonNull DataSnapshot snapshot) {
                arryListSponsor.clear();
                SponsorModel sponsorModel;
                if (snapshot!=null){
                    int i =0;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        
                        String  nom = "", urlLogo = "", urlPub = "", urlweb ="", UrlFaceook ="";
                        if (snapshot.child(String.valueOf(i)).child("Name").exists()){ nom = snapshot.child(String.valueOf(i)).child("Name").getValue().toString();}
                        if (snapshot.child(String.valueOf(i)).child("logo").exists()){ urlLogo = snapshot.child(String.valueOf(i)).child("logo").getValue().toString();}
                        if (snapshot.child(String.valueOf(i)).child("imagePub").exists()){ urlPub = snapshot.child(String.valueOf(i)).child("imagePub").getValue().toString();}
                        if (snapshot.child(String.valueOf(i)).child("WebUrl").exists()){ urlweb = snapshot.child(String.valueOf(i)).child("WebUrl").getValue().toString();}
                        if (snapshot.child(String.valueOf(i)).child("FacebookUrl").exists()){ UrlFaceook = snapshot.child(String.valueOf(i)).child("FacebookUrl").getValue().toString();}

                        sponsorModel = new SponsorModel(urlLogo, nom, urlPub, urlweb, UrlFaceook);
                        arryListSponsor.add(sponsorModel);
                        i++;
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







        sponsorAdapter = new SponsorAdapter(SponsorActivity.this, R.layout.item_partners, arryListSponsor);
        listViewSponsor.setAdapter(sponsorAdapter);



    }
}
