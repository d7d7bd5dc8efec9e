/*
 * Keeps a local SQLite record of portions the user has taken, one row per confirmation, with the
 * read status stored as the text Ok or NotOk. The activity inserts rows as NotOk, update turns a
 * row Ok once a non-empty read date is given, and countNotRead counts those still NotOk. Callers
 * pass row ids as strings.
 */
package com.alnoro.addiaa.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TafrikQuranDataBase extends SQLiteOpenHelper {
    private static final String DataBaseName = "TafrikQuran_db";
    /**
     * Raising this number runs onUpgrade, which drops the table, so all stored rows are lost.
     */
    private static final int database_version = 2;


    private static final String TableNameTafrikQ = "TafriQuran";


    public static final String Taf_Id = "Taf_Id";
    private static final String Taf_TitleTakharoubt = "Taf_TitleTakharoubt";
    private static final String Taf_debutAya = "Taf_debutAya";
    private static final String Taf_finAya = "Taf_finAya";
    private static final String Taf_dateDebut = "Taf_dateDebut";
    private static final String Taf_dateFin = "Taf_dateFin";
    private static final String Taf_dateRegistred = "Taf_dateRegistred";
    private static final String Taf_dateFinRead = "Taf_dateFinRead";
    private static final String Taf_Ok = "Taf_Ok";
    /**
     * Status the activity inserts and countNotRead counts; update falls back to it when the read
     * date is empty.
     */
    private static final String Taf_defultValOk = "NotOk";


    public TafrikQuranDataBase(Context context) {
        super(context, DataBaseName, null, database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {


        // Taf_Id is AUTOINCREMENT, so SQLite never reuses an id, even after deletes.
        String crateTableTafrikQ = "CREATE TABLE " + TableNameTafrikQ + "(" +
                Taf_Id + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Taf_TitleTakharoubt + " TEXT," +
                Taf_debutAya + " TEXT," +
                Taf_finAya + " TEXT," +
                Taf_dateDebut + " TEXT," +
                Taf_dateFin + " TEXT," +
                Taf_dateRegistred + " TEXT," +
                Taf_dateFinRead + " TEXT," +
                Taf_Ok + " TEXT) ";

        sqLiteDatabase.execSQL(crateTableTafrikQ);
        Log.e("Alnoro", DataBaseName + " ----- " + TableNameTafrikQ + "  تم الإنشاء");
        Log.e("Alnoro", "\n" + crateTableTafrikQ);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Ignores both version numbers and rebuilds the table from scratch.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TableNameTafrikQ);
        onCreate(sqLiteDatabase);
    }

    /**
     * Copies every field except id, which SQLite assigns. SQLiteDatabase.insert returns -1 on
     * failure, which maps to false here.
     */
    public boolean insert(TafrikQuranModel quran) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(Taf_TitleTakharoubt, quran.getTitle());
        contentValues.put(Taf_debutAya, quran.getDetailsStart());
        contentValues.put(Taf_finAya, quran.getDetailsEnd());
        contentValues.put(Taf_dateDebut, quran.getDateDebut());
        contentValues.put(Taf_dateFin, quran.getDateFin());
        contentValues.put(Taf_dateRegistred, quran.getDateRegistred());
        contentValues.put(Taf_dateFinRead, quran.getDateRead());
        contentValues.put(Taf_Ok, quran.getReadOk());
        Log.e("Alnoro", DataBaseName + TableNameTafrikQ + " قبل عملية الإدراج ");
        long result = db.insert(TableNameTafrikQ, null, contentValues);
        if (result == -1) {
            Log.e("Alnoro", DataBaseName + TableNameTafrikQ + " لم تمت عملية الإدراج ");
            return false;
        } else {
            Log.e("Alnoro", DataBaseName + TableNameTafrikQ + " تمت عملية الإدراج ");
            return true;
        }
    }

    public Integer update(String idQuran, String dateRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Example: update("4", "") sets row 4 back to NotOk with an empty read date, while any
        // non-empty date sets it to Ok.
        contentValues.put(Taf_Ok, dateRead.isEmpty() ? Taf_defultValOk : "Ok");
        contentValues.put(Taf_dateFinRead, dateRead);
        Log.e("Alnoro", contentValues.toString() + " ---" + dateRead);
        // Returns the number of rows changed, 0 when no row has that id.
        return db.update(TableNameTafrikQ, contentValues, Taf_Id + " = ? ", new String[]{idQuran});
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllTafrikQuran() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TableNameTafrikQ, null);
    }

    public Integer deleteTafrikQuran(String idQuran) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, 0 when none match.
        return db.delete(TableNameTafrikQ, Taf_Id + " = ? ", new String[]{idQuran});
    }
    public Integer countNotRead() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is cast to int here.
        return (int) DatabaseUtils.queryNumEntries(db, TableNameTafrikQ, Taf_Ok + " = ?", new String[]{Taf_defultValOk});
    }



}
