/*
 * Opens the local SQLite file SISDM.db, creates one token table on first use, and runs
 * caller-supplied SQL statements, reporting "OK" on success and "NO" on any exception.
 */
package com.welroro.sisdm.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SISDM.db";
    private static final int DATABASE_VERSION = 1;
    public String databasePath = "";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Absolute file path of the database, resolved once from the context.
        databasePath = context.getDatabasePath(DATABASE_NAME).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Auto-incrementing id, and a TOKEN column that defaults to an empty string.
        String crtToken = "CREATE TABLE IF NOT EXISTS tbToken (ID_TOKEN INTEGER PRIMARY KEY AUTOINCREMENT, TOKEN VARCHAR(100) DEFAULT \"\"); ";
        db.execSQL(crtToken);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs one statement; any exception yields "NO", and the database is closed on both outcomes.
     */
    public String InsertUpdateData(String strInsertUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sKet = "NO";
        try {
            db.execSQL(strInsertUpdate);
            sKet = "OK";
        } catch (Exception err) {
            sKet = "NO";
        }
        db.close();
        return sKet;
    }

    /**
     * Works exactly like InsertUpdateData: only the method name differs.
     */
    public String DeleteData(String strDel) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sKet = "NO";
        try {
            db.execSQL(strDel);
            sKet = "OK";
        } catch (Exception err) {
            sKet = "NO";
        }
        db.close();
        return sKet;
    }
}
