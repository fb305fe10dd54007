/*
 * Keeps queued requests in the upload_off table: each instance is one row, written by save and
 * read back by find or findWaiting. A new record has id 0 and state WAITING; save inserts it and
 * keeps the new row id, so later saves update that same row. The state is stored as its enum name,
 * and findWaiting selects the rows whose state text is WAITING, ordered by _id so earlier inserts
 * come first.
 */
package com.ixlevel.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.service.upload.UploadObserver;

import java.util.ArrayList;
import java.util.List;

/** An offline record: a request (URL, parameters as JSON, type) kept until the upload thread has sent it. */
public class UploadOffDao {
    private long id;
    private String url;
    private String paramsJson;
    private int type;
    private UploadObserver.State state = UploadObserver.State.WAITING;

    /**
     * Asks the shared helper on each call; the helper keeps the database it opened, so repeated
     * calls reuse one connection.
     */
    private static SQLiteDatabase db() {
        return ChatDatabaseHelper.getInstance(BaseApplication.getInstance()).getWritableDatabase();
    }

    /** Stores the record (a new one gets its id) with its state. */
    public void save() {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("params_json", paramsJson);
        values.put("type", type);
        values.put("state", state.name());
        // id 0 means the record was never stored, because AUTOINCREMENT row ids start at 1.
        if (id == 0) {
            id = db().insert("upload_off", null, values);
        } else {
            db().update("upload_off", values, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    public static UploadOffDao find(long id) {
        List<UploadOffDao> found = query("_id=?", new String[]{String.valueOf(id)});
        // No row with that id gives null.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records not yet uploaded, oldest first. */
    public static List<UploadOffDao> findWaiting() {
        return query("state=?", new String[]{UploadObserver.State.WAITING.name()});
    }

    private static List<UploadOffDao> query(String selection, String[] args) {
        List<UploadOffDao> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = db().query("upload_off", null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                UploadOffDao upload = new UploadOffDao();
                upload.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                upload.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                upload.paramsJson = cursor.getString(cursor.getColumnIndexOrThrow("params_json"));
                upload.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                // valueOf throws for state text that is not the name of an UploadObserver.State.
                upload.state = UploadObserver.State.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("state")));
                list.add(upload);
            }
        }
        return list;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UploadObserver.State getState() {
        return state;
    }

    public void setState(UploadObserver.State state) {
        this.state = state;
    }
}
