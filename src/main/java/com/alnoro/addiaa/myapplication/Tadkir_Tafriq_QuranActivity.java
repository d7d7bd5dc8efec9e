package com.alnoro.addiaa.myapplication;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Tadkir_Tafriq_QuranActivity extends AppCompatActivity {
    TafrikQuranModel tafrikQuranModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tadkir__tafriq__quran);
        ListView listViewTadkir= findViewById(R.id.LV_Tadkir_TafQ_List);
        ArrayList<TafrikQuranModel> MyArrylist = new ArrayList<TafrikQuranModel>();
        TafrikQuranDataBase tafrikQuranDataBase = new TafrikQuranDataBase(this);
        Cursor cursorTadkir = tafrikQuranDataBase.getAllTafrikQuran();

        if (cursorTadkir.getCount() == 0) {
            cursorTadkir.close();
            showNotification("ملاحظة", "لم تختر أي قسط من القرآن الكريم لتلاوته");
            return;
        }else {
            while (cursorTadkir.moveToNext()) {
                MyArrylist.add(0,new TafrikQuranModel(cursorTadkir.getString(0),cursorTadkir.getString(1),cursorTadkir.getString(2),
                        cursorTadkir.getString(3),cursorTadkir.getString(4),cursorTadkir.getString(5),cursorTadkir.getString(6),
                        cursorTadkir.getString(7),cursorTadkir.getString(8)));
            }
            cursorTadkir.close();

            if (MyArrylist.isEmpty()) {
                showNotification("ملاحظة", "لم تختر أي قسط من القرآن الكريم لتلاوته");
                finish();
                return;
            }
        }
        AdepterTadkirTafriQuran adepterTadkirTafriQuran = new AdepterTadkirTafriQuran(Tadkir_Tafriq_QuranActivity.this, R.layout.item_tadkir_tafrik_quran, MyArrylist);
        listViewTadkir.setAdapter(adepterTadkirTafriQuran);


        listViewTadkir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tafrikQuranModel = MyArrylist.get(position);
                final Dialog dialog = new Dialog(Tadkir_Tafriq_QuranActivity.this);
                dialog.setContentView(R.layout.message_ok_or_delete);
                dialog.setCancelable(false);
                dialog.show();
                Button btnOk = dialog.findViewById(R.id.BTN_MSG_Ok);
                Button btnNonOk = dialog.findViewById(R.id.BTN_MSG_Non);
                Button btnDel = dialog.findViewById(R.id.BTN_MSG_Sup);

                if (tafrikQuranModel.getReadOk().equals("Ok")) {
                    btnOk.setVisibility(View.GONE);
                } else {
                    btnOk.setVisibility(View.VISIBLE);
                }
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long millis = System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy | HH:mm");
                        String DateStr = formatter.format(millis);
                        tafrikQuranDataBase.update(tafrikQuranModel.getId(), DateStr);
                        tafrikQuranModel.setReadOk("Ok");
                        tafrikQuranModel.setDateRead(DateStr);
                        adepterTadkirTafriQuran.notifyDataSetChanged();
                        cancelNotification();
                        dialog.dismiss();
                    }
                });
                btnNonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tafrikQuranDataBase.update(tafrikQuranModel.getId(), "");
                        tafrikQuranModel.setReadOk("NotOk");
                        tafrikQuranModel.setDateRead("");
                        adepterTadkirTafriQuran.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer deletedRaw = tafrikQuranDataBase.deleteTafrikQuran(tafrikQuranModel.getId()) ;
                        MyArrylist.remove(position);
                        adepterTadkirTafriQuran.notifyDataSetChanged();
                        if (deletedRaw > 0) {
                            Toast.makeText(getApplicationContext(), " تم حذف التذكير  ", Toast.LENGTH_SHORT).show();
                            cancelNotification();
                        }
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    public void cancelNotification() {
        Intent intent = new Intent(this, com.alnoro.addiaa.myapplication.ReminderBroadcast.class);
        int requestCode = 0;
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    private void showNotification(String text1, String text2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(text1);
        builder.setMessage(text2);
        builder.show();
    }


}
