/*
 * Shows a grid of Quran portions read live from a Firebase Realtime Database list, along with a
 * period (start and end date) and a text read from a second node. Tapping a portion whose ok flag
 * is true opens a confirmation dialog. Confirming clears the flag in Firebase, stamps the time and
 * date there, stores a copy in the local SQLite table, saves a reminder text in shared preferences
 * and schedules a next-morning alarm. Grid position, list index and Firebase child key stay equal,
 * so position alone names the node written back.
 */
package com.alnoro.addiaa.myapplication;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TafrikQuran extends AppCompatActivity {

    TextView TvDatePromace;
    ImageView imageExpand;
    TextView TvTahfiseText;
    GridView gridViewJAVA;
    /**
     * Shared by reference with the adapter and refilled in place on each Firebase update, so the
     * adapter sees the new rows without being recreated.
     */
    ArrayList<TafrikQuranModel> tafrikQuranArrayList = new ArrayList<>();
    TafrikQuranAdapter tafrikQuranAdapter;
    /**
     * Kept as fields so onDestroy can detach exactly the listeners added in onCreate.
     */
    DatabaseReference apartirJusqua, databaseTafrikQuran;
    ValueEventListener listenerDate, listenerTafrikQuran;
    /**
     * Item tapped last; the dialog's OK handler reads this field when pressed, and the modal
     * dialog blocks other grid taps until it is dismissed.
     */
    TafrikQuranModel tafriquranM;
    /**
     * Opened on the first confirmation and reused afterwards.
     */
    SharedPreferences MsgNotificationQurnaTafrik;


    /**
     * Filled by the period listener; both stay empty until its first snapshot arrives, so a
     * confirmation before then records empty dates.
     */
    String dateTafrikDebut = "";
    String dateTafrikFin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafrik_quran);
        gridViewJAVA = findViewById(R.id.GV_quranlist);
        apartirJusqua = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-realtime.example/TafrikQuranOption/ApartireJusqua");

        TvDatePromace = findViewById(R.id.TV_TitreDate);
        TvTahfiseText = findViewById(R.id.TV_Tahfise);
        imageExpand = findViewById(R.id.IV_Expand);

        // Each change to the period node rewrites both dates and the explanatory text; all three
        // children must exist, since getValue() is called on them directly.
        listenerDate = apartirJusqua.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot datasnapshot) {
                dateTafrikDebut = datasnapshot.child("debutDate").getValue().toString();
                dateTafrikFin = datasnapshot.child("finDate").getValue().toString();
                TvDatePromace.setText("الفترة: من " + dateTafrikDebut + " إلى " + dateTafrikFin);
                TvTahfiseText.setText(datasnapshot.child("textTahfise").getValue().toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        tafrikQuranArrayList.clear();
        databaseTafrikQuran = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-realtime.example/TafrikQuran");
        listenerTafrikQuran = databaseTafrikQuran.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The whole list is rebuilt from each snapshot, so a change to any single portion,
                // such as its ok flag, redraws every cell.
                tafrikQuranArrayList.clear();
                // index runs 0, 1, 2 in step with the loop: with three children keyed "0", "1",
                // "2" each is read once, while a child with any other key leaves its row with
                // empty texts and ok false.
                int index = 0;
                // Children are read by their numeric key, one per iteration
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String title = "";
                    String detailsStart = "";
                    String detailsEnd = "";
                    // A missing field keeps these defaults, so a portion without an ok child is
                    // shown as taken and cannot be opened.
                    boolean ok = false;
                    if (dataSnapshot.child(String.valueOf(index)).child("title").exists()) {
                        title = dataSnapshot.child(String.valueOf(index)).child("title").getValue().toString();
                    }

                    if (dataSnapshot.child(String.valueOf(index)).child("detailsStart").exists()) {
                        detailsStart = dataSnapshot.child(String.valueOf(index)).child("detailsStart").getValue().toString();
                    }

                    if (dataSnapshot.child(String.valueOf(index)).child("detailsEnd").exists()) {
                        detailsEnd = dataSnapshot.child(String.valueOf(index)).child("detailsEnd").getValue().toString();
                    }
                    if (dataSnapshot.child(String.valueOf(index)).child("ok").exists()) {
                        ok = (boolean) dataSnapshot.child(String.valueOf(index)).child("ok").getValue();
                    }
                    tafrikQuranArrayList.add(new TafrikQuranModel(title, detailsStart, detailsEnd, ok));
                    index++;
                    // tafrikQuranAdapter is assigned later in onCreate, so this call relies on the
                    // snapshot arriving after onCreate has run.
                    tafrikQuranAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Toggles the period text between shown and hidden and swaps the arrow icon to match.
        imageExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TvTahfiseText.getVisibility() == View.VISIBLE) {
                    TvTahfiseText.setVisibility(View.GONE);
                    imageExpand.setBackgroundResource(R.drawable.ic_baseline_expand_more);
                } else {
                    TvTahfiseText.setVisibility(View.VISIBLE);
                    imageExpand.setBackgroundResource(R.drawable.ic_baseline_expand_less);
                }
            }
        });
        tafrikQuranAdapter = new TafrikQuranAdapter(this, R.layout.item_tafrik_quran, tafrikQuranArrayList);
        gridViewJAVA.setAdapter(tafrikQuranAdapter);


        gridViewJAVA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is also the Firebase key of this portion, because rows were added in
                // key order.
                tafriquranM = tafrikQuranArrayList.get(position);
                // Only portions still marked ok can be taken; any other tap just shows a short
                // notice.
                if (tafriquranM.isOk()) {
                    Dialog dialog = new Dialog(TafrikQuran.this);
                    dialog.setContentView(R.layout.message_taahoud);
                    // Not cancelable, so only the two buttons close it.
                    dialog.setCancelable(false);
                    dialog.show();
                    Button BTN_message_Ok = dialog.findViewById(R.id.BTN_message_Ok);
                    Button BTN_message_Non = dialog.findViewById(R.id.BTN_message_Non);
                    TextView TV_message_title = dialog.findViewById(R.id.TV_message_title);
                    TextView TV_message_debut = dialog.findViewById(R.id.TV_message_debut);
                    TextView TV_message_end = dialog.findViewById(R.id.TV_message_end);
                    TextView TV_message_dateDebut = dialog.findViewById(R.id.TV_message_dateDebut);
                    TextView TV_message_dateEnd = dialog.findViewById(R.id.TV_message_dateEnd);

                    TV_message_title.setText(tafriquranM.getTitle());
                    TV_message_debut.setText(tafriquranM.getDetailsStart());
                    TV_message_end.setText(tafriquranM.getDetailsEnd());
                    // The period is copied in now so SaveTafrikQuran stores the dates that apply
                    // at confirmation time.
                    tafriquranM.setDateDebut(dateTafrikDebut);
                    tafriquranM.setDateFin(dateTafrikFin);
                    TV_message_dateDebut.setText("من تاريخ: " + dateTafrikDebut);
                    TV_message_dateEnd.setText("إلى: " + dateTafrikFin);
                    BTN_message_Ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing ok makes the Firebase listener rebuild the list, after
                            // which this cell shows as taken for any client listening to the node.
                            databaseTafrikQuran.child(String.valueOf(position)).child("ok").setValue(false);
                            // Prefs and alarm are set only when the local insert succeeds; the
                            // Firebase writes inside SaveTafrikQuran happen either way.
                            if (SaveTafrikQuran(tafriquranM, "NotOk", position)) {
                                Log.e("Alnoro", tafriquranM.toString() + tafriquranM.getTitle() + " عملية الإدراج تمت بنجاح ");
                                String message = "تذكير بتلاوة القسط الخاص بكم\nمن تاريخ: " + dateTafrikDebut + "\nإلى: " + dateTafrikFin;

                                Log.e("Alnoro2024", "--------------> " + message);
                                if (MsgNotificationQurnaTafrik == null) {
                                    MsgNotificationQurnaTafrik = getSharedPreferences("Alnoro", MODE_PRIVATE);
                                }
                                SharedPreferences.Editor edit = MsgNotificationQurnaTafrik.edit();
                                edit.putString("MsgTQ", message);
                                // commit writes synchronously, so the text is stored before the
                                // alarm is scheduled.
                                edit.commit();

                                Log.e("Alnoro2024", "-------------->   COMIT Ok");
                                NotificationTafrikQuran();

                            }
                            dialog.dismiss();
                        }
                    });
                    BTN_message_Non.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "تم أخذها من أحد الإخوة", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops callbacks into the views of a destroyed activity.
        apartirJusqua.removeEventListener(listenerDate);
        databaseTafrikQuran.removeEventListener(listenerTafrikQuran);
    }

    /**
     * Creates the channel first, then schedules a single broadcast to ReminderBroadcast. Because
     * request code 0 and an equal intent are reused, a later confirmation replaces the pending
     * alarm rather than adding a second one.
     */
    private void NotificationTafrikQuran() {
        creatNotificationChanel();

        Log.e("Nir2024", " -------------- dentro Notification ");
        Intent intent = new Intent(this, ReminderBroadcast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Seconds and milliseconds keep their current values: confirming at 14:05:42 schedules the
        // next day at 07:30:42.
        Calendar calendar = Calendar.getInstance();

        // Reminder fires tomorrow at 07:30
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 30);
        // set is inexact on newer Android versions, so the system may deliver the alarm somewhat
        // later than the computed time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Needed only from Android 8 (API 26), where notifications require a channel; the id and the
     * visible name are both AlnoroQuran, and creating it again with that id does not add a second
     * channel.
     */
    private void creatNotificationChanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "AlnoroQuran";
            String description = "تاضفي تفريق القرآن";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Records the confirmed portion locally and stamps Firebase. The local row gets the date, " |
     * " and HH:mm as its registration value, an empty read date and the given status (the caller
     * passes NotOk). The return value reflects only the SQLite insert.
     */
    public boolean SaveTafrikQuran(TafrikQuranModel tafrikQuranM, String defOk, int position) {
        long date = System.currentTimeMillis();
        // With three y letters the year is printed in full, so day 5 of month 3 gives 05/03/
        // followed by the full year.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyy");
        SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm");
        String dateNow = format.format(date);
        String hour = formatHour.format(date);

        TafrikQuranModel taf = new TafrikQuranModel(tafrikQuranM.getId(), tafrikQuranM.getTitle(), tafrikQuranM.getDetailsStart(), tafrikQuranM.getDetailsEnd(), tafrikQuranM.getDateDebut(), tafrikQuranM.getDateFin(), dateNow + " | " + hour, "", defOk);
        boolean saveOnSql = new TafrikQuranDataBase(TafrikQuran.this).insert(taf);
        // time and date are written as separate children of the same portion node that holds ok.
        databaseTafrikQuran.child(String.valueOf(position)).child("time").setValue(hour);
        databaseTafrikQuran.child(String.valueOf(position)).child("date").setValue(dateNow);
        return saveOnSql;
    }
}
