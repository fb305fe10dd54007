/*
 * Keeps one YanXiBaiFangData object as JSON inside a small XML file of name/value pairs. saveData
 * and loadData convert the object and go through saveString and getString, which work on the
 * static entries map. That map is filled lazily by loadEntriesFromFile and parseXml, and every
 * change rewrites the whole file through saveEntriesToFile. getStorePath builds the file path from
 * the app's external "Configs" directory and BaseApplication.getInstance().getLoginName().
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.YanXiBaiFangData;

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
 * Per-user cache of the YanXi visit data, kept as an XML key/value file.
 */
public class VisitDataStore {

    private static final String storageRoot =
            Environment.getExternalStorageDirectory().getPath();

    /**
     * In-memory copy of the file, shared by all callers and guarded by the class lock of the
     * synchronized methods; null until first use.
     */
    private static Map<String, String> entries;

    /** The login whose file the map was loaded from. */
    private static String entriesLogin;

    /**
     * Rereads the file whenever the map is null or empty, so after clear every later call loads
     * again.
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
     * A null or empty value is stored as "", and the file is rewritten at once; false means only
     * that writing failed.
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
            // Opening the stream truncates the file, so each save writes every entry again.
            FileOutputStream stream = new FileOutputStream(getStorePath());
            serializer.setOutput(stream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            // parseXml reads this root tag back like any entry, so a file saved with key K loads
            // as {"userid" = BaseApplication.getInstance().getLoginName(), K = json}, and that extra key is then
            // written as a String tag on later saves.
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
     * Creates parent directories and an empty file when none exists, and returns the path even if
     * creation failed.
     */
    private static String getStorePath() {
        String pathOld = storageRoot + "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_YanXi_Config";
        String storePath = BaseApplication.getInstance().getExternalFilesDir("Configs").getPath() +
                "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_YanXi_Config";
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
     * A missing file yields an empty map instead of an error.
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
     * Each start tag adds one entry from its name and value attributes, and a repeated name
     * overwrites the earlier one. Any error stops parsing and returns what was read so far.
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
     * A null object clears the cache and counts as success; an empty getFaId() returns false and
     * writes nothing.
     */
    public static boolean saveData(Context context, YanXiBaiFangData data) {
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
     * Returns null when nothing, or "", is stored under BAI_FANG_KEY, as after clear; otherwise
     * Gson rebuilds the object.
     */
    public static YanXiBaiFangData loadData(Context context) {
        String json = getString(BAI_FANG_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, YanXiBaiFangData.class);
    }
}
