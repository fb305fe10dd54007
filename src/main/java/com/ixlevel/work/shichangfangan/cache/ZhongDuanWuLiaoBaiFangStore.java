/*
 * Persists one ZhongDuanWuLiaoBaiFangData object as JSON stored under a fixed key in an XML
 * name/value file. saveData and loadData do the JSON conversion and call saveString and getString,
 * which act on the static entries map. The map is loaded lazily through loadEntriesFromFile and
 * parseXml, and each change is written back in full by saveEntriesToFile. getStorePath decides
 * where the file lives, from the external "Configs" directory plus BaseApplication.getInstance().getLoginName().
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.ZhongDuanWuLiaoBaiFangData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import xin.lsxjh.baselibrary.utils.GsonUtils;

/**
 * Per-user cache of the ZhongDuanWuLiao visit data, kept as an XML key/value file.
 */
public class ZhongDuanWuLiaoBaiFangStore {

    private static final String storageRoot =
            Environment.getExternalStorageDirectory().getPath();

    /**
     * Cached contents of the file, common to all callers and accessed under the class lock taken
     * by the synchronized methods; null before the first load.
     */
    private static Map<String, String> entries;

    /** The login whose file the map was loaded from. */
    private static String entriesLogin;

    /**
     * Loads from the file if the map is null or has no entries, so a cleared cache is reread on
     * every following call.
     * A map loaded for another login is read again from the current login's file.
     */
    private synchronized static void loadEntriesIfEmpty() {
        if (entries == null || entries.isEmpty()
                || !TextUtils.equals(entriesLogin, BaseApplication.getInstance().getLoginName())) {
            loadEntriesFromFile();
        }
    }

    private synchronized static String getString(String key) {
        loadEntriesIfEmpty();
        return entries.get(key);
    }

    /**
     * Stores "" in place of a null or empty value and immediately rewrites the file; returns false
     * only when that write fails.
     */
    private synchronized static boolean saveString(String key, String value) {
        loadEntriesIfEmpty();
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        entries.put(key, value);
        return saveEntriesToFile();
    }

    public synchronized static void clear(Context context) {
        loadEntriesIfEmpty();

        entries.clear();
        saveEntriesToFile();
    }

    private static boolean saveEntriesToFile() {
        String storePath = getStorePath();
        if (entries == null) {
            File store = new File(storePath);
            if (store.exists()) {
                store.delete();
            }
            return true;
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // Creating the stream truncates the file, so the full map is serialized each time, not
            // only the changed key.
            FileOutputStream stream = new FileOutputStream(getStorePath());
            serializer.setOutput(stream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            // The root tag's name and value attributes are parsed back as an ordinary entry:
            // saving key K gives {"userid" = BaseApplication.getInstance().getLoginName(), K = json} after reload, and
            // that entry is written out as a String tag afterwards.
            serializer.startTag(null, "map");
            serializer.attribute(null, "name", "userid");
            serializer.attribute(null, "value", BaseApplication.getInstance().getLoginName());
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                serializer.startTag(null, "String");
                serializer.attribute(null, "name", entry.getKey());
                serializer.attribute(null, "value", entry.getValue());
                serializer.endTag(null, "String");
            }
            serializer.endTag(null, "map");
            serializer.endDocument();
            stream.flush();
            stream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If the file does not exist, its directories and an empty file are created; the path is
     * returned even when that fails.
     */
    private static String getStorePath() {
        String pathOld = storageRoot + "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_zhong_duan_wu_liao_Config";
        String storePath = BaseApplication.getInstance().getExternalFilesDir("Configs").getPath() +
                "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_zhong_duan_wu_liao_Config";
        File store = new File(storePath);
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            try {
                store.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return storePath;
    }

    /**
     * An unopenable file leaves the cache as an empty map rather than throwing.
     */
    private static void loadEntriesFromFile() {
        String storePath = getStorePath();
        entriesLogin = BaseApplication.getInstance().getLoginName();
        try (InputStream stream = new FileInputStream(storePath)) {
            entries = parseXml(stream);
        } catch (IOException e) {
            e.printStackTrace();
            entries = new HashMap<>();
        }
    }

    /**
     * Adds one entry per start tag from its name and value attributes, with a repeated name
     * keeping the last value. A parse error ends the loop and keeps whatever was collected before
     * it.
     */
    private static Map<String, String> parseXml(InputStream xml) {
        Map<String, String> entries = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xml, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getAttributeValue(null, "name");
                        String value = parser.getAttributeValue(null, "value");
                        entries.put(name, value);
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    private static final String BAI_FANG_KEY = "bai_fang_data_data_json";

    /**
     * A null argument clears the cache and reports success; an object with an empty getFaId()
     * returns false without touching the file.
     */
    public static boolean saveData(Context context, ZhongDuanWuLiaoBaiFangData data) {
        if (data == null) {
            clear(context);
            return true;
        }

        if (TextUtils.isEmpty(data.getFaId())) {
            return false;
        }
        return saveString(BAI_FANG_KEY, GsonUtils.toJson(data));
    }

    /**
     * Returns null if BAI_FANG_KEY is missing or empty, such as after clear; otherwise Gson
     * rebuilds the object from the saved JSON.
     */
    public static ZhongDuanWuLiaoBaiFangData loadData(Context context) {
        String json = getString(BAI_FANG_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, ZhongDuanWuLiaoBaiFangData.class);
    }
}
