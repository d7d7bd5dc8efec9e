/*
 * Keeps received notifications in one SQLite table, through an SQLiteOpenHelper that creates the
 * table on first open. Each row holds an autoincrement id, title, message, image URL, time text
 * and a read flag. Callers insert rows, read them all as a cursor, mark rows read by id or by
 * title and message, delete by id and count unread rows.
 */
package com.alnoro.addiaa.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationDataBasse extends SQLiteOpenHelper {

    public static final int database_version = 1;
    private static final String DataBaseName = "Notification.db";
    private static final String TableName = "Notification";
    private static final String Col_titre = "titre";
    private static final String Col_img = "image_url";
    private static final String Col_time = "time";
    public static final String Col_vue = "vue";
    private static final String Col_message = "msg";
    public static final String Col_Id = "id";

    public NotificationDataBasse(Context context) {
        super(context, DataBaseName, null,database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TableName + " (" + Col_Id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Col_titre  + " TEXT," + Col_message + " TEXT," + Col_img + " TEXT," + Col_time + " TEXT," + Col_vue + " TEXT) ");
        Log.e("Alnoro","Notification.db" + TableName + "  تم الإنشاء");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase drops the table, so raising database_version erases every saved
            // notification.
            db.execSQL("DROP TABLE IF EXISTS "+ TableName);
            onCreate(db);
    }


    /////////////////////////////////////////////////////////////// insert
    public  boolean insert(final NotificationModel notif) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Col_titre,notif.getTitre());
        cv.put(Col_message,notif.getMsg());
        cv.put(Col_img,notif.getImage_url());
        cv.put(Col_time,notif.getTime());
        cv.put(Col_vue,notif.getVue());
        Log.e("Alnoro","Notification.db" +
                "Notification " + "قبل عملية الإدراج ");
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        if(db.insert(TableName,null,cv)==-1){
            return false;
        } else {
            return true;
        }
    }

    /////////////////////////////////////////////////////////////// update
    public  void update(String id, String titre, String msg){
        // Marks rows read by writing "1" to vue. Without an id, every row sharing that title and
        // message is marked, and Android rejects null values among the selection arguments.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues CV = new ContentValues();
        CV.put(Col_vue,"1");
        if (id != null) // from the saved list: that row only
            db.update(TableName, CV, Col_Id + " = ? ", new String[]{id});
        else
            db.update(TableName,CV,Col_titre+"= ? AND " +Col_message + "= ? "
                    ,new String[] {titre,msg});
    }

    /////////////////////////////////////////////////////////////// get All
    public Cursor getAllNotification() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Has no ORDER BY, and the caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT * FROM "+TableName,null);
    }

    /////////////////////////////////////////////////////////////// delete
    public Integer deleteNotification(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, or 0 when no row has that id.
        return db.delete(TableName,Col_Id +" = ? ",new String[]{id});
    }


    /////////////////////////////////////////////////////////////// count
    public Integer countVue() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows whose vue is still 0, the value MessageFirebase stores for a new message.
        // The TEXT column compares the literal as '0', so rows that update has marked "1" drop out
        // of the count.
        return (int) DatabaseUtils.queryNumEntries(db, TableName, Col_vue + " = 0");
    }

}
