/*
 * Opens the app's single SQLite database and creates its two tables on first open. getInstance
 * hands out one shared helper built on the application context, so the helper holds no activity.
 */
package com.ixlevel.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite database: the customer display types (KhCllxDao) and the offline records (UploadOffDao). */
public class ChatDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "kuaixiao.db";
    private static final int VERSION = 1;
    private static ChatDatabaseHelper instance;

    private ChatDatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized ChatDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cllx_id is UNIQUE, so inserting a second row with the same id fails.
        db.execSQL("CREATE TABLE kh_cllx (_id INTEGER PRIMARY KEY AUTOINCREMENT, cllx_id TEXT UNIQUE, cllx_name TEXT)");
        db.execSQL("CREATE TABLE upload_off (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, params_json TEXT,"
                + " type INTEGER, state TEXT)");
    }

    /**
     * Empty, so raising VERSION leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void closeDB() {
        close();
    }
}
