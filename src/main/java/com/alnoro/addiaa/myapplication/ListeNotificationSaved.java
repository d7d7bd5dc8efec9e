/*
 * Lists the saved notifications: onCreate reads every row through
 * NotificationDataBasse.getAllNotification, turns each row into a listFormatNotification, and
 * binds the list to the ListView through a listNotifictionAdapter held in a static field. With no
 * rows it shows a dialog instead.
 */
package com.alnoro.addiaa.myapplication;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

// شاشة عرض الإشعارات المحفوظة

public class ListeNotificationSaved extends AppCompatActivity {

    public static listNotifictionAdapter listnotificationsaved;  // مخصص

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liste_notification_saved);

        ArrayList<listFormatNotification> listaffichage = new ArrayList<>();
        // With no rows the cursor is closed and only a dialog appears; the activity stays open
        // with its layout but no adapter.
        Cursor data = new NotificationDataBasse(ListeNotificationSaved.this).getAllNotification();
        if (data.getCount() == 0) {
            data.close();
            showNotification("ملاحظة","لا توجد إشعارت محتفظة");
            return;
        }

        // الأحدث أولاً
        while (data.moveToNext()) {
            // Columns follow the table's creation order: id, title, message, image URL, time and
            // read flag. Inserting each at index 0 reverses the cursor order, so rows A, B, C end
            // up as C, B, A.
            listaffichage.add(0,new listFormatNotification(data.getString(0),
                    data.getString(1),data.getString(2),data.getString(3),data.getString(4),data.getInt(5)));
        }
        data.close();

        if(listaffichage.isEmpty()){
            showNotification("ملاحظة","لا توجد إشعارت محتفظة");
            finish();
            return;
        }

        listnotificationsaved = new listNotifictionAdapter(ListeNotificationSaved.this,listaffichage);
        ListView l = findViewById(R.id.ListVSqlNotification);
        l.setAdapter(listnotificationsaved);
    }


    // رسالة منبثقة
    public void showNotification(String titre, String msg) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListeNotificationSaved.this);
        mBuilder.setCancelable(true);
        mBuilder.setTitle(titre);
        mBuilder.setMessage(msg);
        mBuilder.show();
    }
    
}
