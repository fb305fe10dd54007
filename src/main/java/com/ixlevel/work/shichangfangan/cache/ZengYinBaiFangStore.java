/*
 * Stores a single ZengYinBaiFangData object as JSON inside an XML file of name/value pairs. The
 * public saveData and loadData handle JSON conversion and delegate to saveString and getString,
 * which read and change the static entries map. loadEntriesFromFile and parseXml fill that map on
 * demand, and saveEntriesToFile writes the complete map back after each change. The file path
 * comes from getStorePath, combining the external "Configs" directory with
 * BaseApplication.getInstance().getLoginName().
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.ZengYinBaiFangData;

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
 * Per-user cache of the ZengYin visit data, kept as an XML key/value file.
 */
public class ZengYinBaiFangStore {

    private static final String storageRoot =
            Environment.getExternalStorageDirectory().getPath();

    /**
     * Shared in-memory copy of the file entries, protected by the class-level lock held by the
     * synchronized methods; it starts as null.
     */
    private static Map<String, String> entries;

    /** The login whose file the map was loaded from. */
    private static String entriesLogin;

    /**
     * An empty map counts as not loaded, so once cleared the file is read again on each access.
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
     * Null and empty values both become "", and the whole file is saved before returning; the
     * result is false only on a write error.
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
            // The output stream replaces the old file contents, so all entries are written out on
            // every save.
            FileOutputStream stream = new FileOutputStream(getStorePath());
            serializer.setOutput(stream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            // These root attributes come back as an entry on the next load: after saving key K the
            // map is {"userid" = BaseApplication.getInstance().getLoginName(), K = json}, and later saves also write
            // "userid" as a String tag.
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
     * Makes any missing directories and an empty file, then returns the path whether or not that
     * succeeded.
     */
    private static String getStorePath() {
        String pathOld = storageRoot + "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_zeng_yin_Config";
        String storePath = BaseApplication.getInstance().getExternalFilesDir("Configs").getPath() +
                "/examplecorp/data/" +
                BaseApplication.getInstance().getLoginName() + "client_brand_zeng_yin_Config";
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
     * When the file cannot be opened the cache becomes an empty map.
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
     * Turns every start tag into one entry keyed by its name attribute, later duplicates replacing
     * earlier ones; on any parse error the entries read so far are returned.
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
     * Passing null clears the cache and returns true; an object whose getFaId() is empty is
     * refused with false and nothing is saved.
     */
    public static boolean saveData(Context context, ZengYinBaiFangData data) {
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
     * Gives null when BAI_FANG_KEY is absent or holds "", for instance after saveData(context,
     * null); otherwise Gson parses the stored JSON.
     */
    public static ZengYinBaiFangData loadData(Context context) {
        String json = getString(BAI_FANG_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, ZengYinBaiFangData.class);
    }
}
