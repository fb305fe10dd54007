/*
 * Stores KhCllxVo entries as cllx_id and cllx_name pairs in the kh_cllx table, reached through the
 * shared ChatDatabaseHelper. replaceAll empties the table and refills it through insert, and
 * findById reads one entry back by its id.
 */
package com.ixlevel.work.khda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDatabaseHelper;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.List;

public class KhCllxDao implements BaseColumns {
    private ChatDatabaseHelper dbHelper;

    public KhCllxDao(Context context) {
        dbHelper = ChatDatabaseHelper.getInstance(context);
    }

    public void close() {
        dbHelper.closeDB();
    }

    public synchronized long insert(KhCllxVo khCllxVo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays 0 when the database is not open; otherwise db.replace runs an SQLite INSERT OR
        // REPLACE and returns the new row id, or -1 on error.
        long generatedId = 0;
        if (db.isOpen()) {

            ContentValues values = new ContentValues();
            values.put("cllx_id", khCllxVo.getCllxId());
            values.put("cllx_name", khCllxVo.getCllxName());
            generatedId = db.replace("kh_cllx", null, values);
        }
        return generatedId;
    }

    public void replaceAll(List<KhCllxVo> khCllxVoList) {

        // Uses the same monitor as the synchronized insert; Java locks are reentrant, so the
        // nested insert calls proceed without blocking.
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db.isOpen()) {
                db.delete("kh_cllx", null, null);
                // A null list leaves the table empty after the delete.
                if (khCllxVoList != null) {
                    for (KhCllxVo vo : khCllxVoList) {
                        insert(vo);
                    }
                }
            }
        }
       
    }

    public KhCllxVo findById(String cllxId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query("kh_cllx", null, "cllx_id=?", new String[]{String.valueOf(cllxId)}, null, null, null);
            try {
                if (cursor.moveToNext()) {

                    KhCllxVo khCllxVo = new KhCllxVo();
                    String cllxName = cursor.getString(cursor.getColumnIndex("cllx_name"));
                    // The id comes from the argument and only the first matching row is read; read
                    // errors are swallowed and give null.
                    khCllxVo.setCllxId(cllxId);
                    khCllxVo.setCllxName(cllxName);
                    return khCllxVo;
                }
            } catch (Exception e) {
                // 读取失败时返回 null
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
