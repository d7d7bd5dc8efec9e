/*
 * Shows YouTube videos read from a Firebase Realtime Database location in a vertical RecyclerView.
 * A value listener registered in onCreate rebuilds the shared vector of YoutubeVideoModel entries
 * on each change, building each entry's embed iframe from its stored address. The listener then
 * tells the VideoAdapter, which wraps the same vector, to refresh. onDestroy removes the listener.
 */
package com.alnoro.addiaa.myapplication;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Vector;

public class VideoList extends AppCompatActivity {

    RecyclerView recyclerView ;
    DatabaseReference databaseVideos;
    ValueEventListener listenerVideos;
    VideoAdapter   videoAdapter;
    /**
     * Shared by reference with VideoAdapter; the listener changes it in place and never replaces
     * it, so the adapter always sees the current contents.
     */
    Vector<YoutubeVideoModel> youtubeVideoslist= new Vector<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(VideoList.this));
        youtubeVideoslist.clear();

        databaseVideos = FirebaseDatabase.getInstance().getReferenceFromUrl("https://video-db.example/YoutubeAdress");
        // Firebase delivers the current value once and then again after each change; the returned
        // handle is what onDestroy passes to removeEventListener.
        listenerVideos = databaseVideos.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot a full replacement, so children removed
                // remotely disappear instead of leaving stale or duplicate entries.
                youtubeVideoslist.clear();

                if (dataSnapshot != null) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // A child with no Adresse or title keeps an empty string, so it still
                        // produces an entry, and its embed URL ends right after /embed/.
                        String Adresse ="";
                        String tritre = "";
                        if (postSnapshot.child("Adresse").exists()){
                            Adresse =postSnapshot.child("Adresse").getValue().toString();
                        }
                        if (postSnapshot.child("title").exists()){
                            tritre =postSnapshot.child("title").getValue().toString();
                        }

                        YoutubeVideoModel videoModel = new YoutubeVideoModel(Adresse, "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/"+Adresse+"\" frameborder=\"0\" allowfullscreen></iframe>",tritre);
                        youtubeVideoslist.add(videoModel);
                        videoAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Firebase posts its callbacks to the main thread, which is busy in onCreate, so the
        // adapter is assigned before onDataChange first runs.
        videoAdapter=new VideoAdapter(VideoList.this,youtubeVideoslist);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseVideos.removeEventListener(listenerVideos);
    }
}
