/*
 * Caches one XiaoShouFanLiBaiFangData record per logged-in user as JSON inside a small XML
 * key/value file. A static map holds the file's pairs. ensureLoaded fills it via getConfigPath,
 * load and parseStream. Each write changes the map and then makes save rewrite the complete file.
 * saveData and getData are the public entry points. The map methods are synchronized on the class,
 * and save and load run only from within them.
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.XiaoShouFanLiBaiFangData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import xin.lsxjh.baselibrary.utils.GsonUtils;

public class XiaoShouFanLiDataStore {
    /**
     * A loaded map contains the JSON under bai_fang_data_data_json and a "userid" entry, because
     * parseStream treats the root element's attributes as a pair.
     */
    private static Map<String,String> cache;
    // the login whose file the map was loaded from
    private static String cacheLogin;
    // get the base directory
    private static final String baseDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Rereads the file whenever the map is null or empty, so a store holding no entries goes back
     * to disk on every access. A map loaded for another login is read again from the current
     * login's file.
     */
    private synchronized static void ensureLoaded() {
        // Given that root pair, a file written by save never loads empty; the empty check only
        // rereads while the file is empty or fails to parse.
        if (cache == null || cache.isEmpty()
                || !TextUtils.equals(cacheLogin, BaseApplication.getInstance().getLoginName())) {
            load();
        }
    }

    private synchronized static String getValue(String key) {
        ensureLoaded();
        return cache.get(key);
    }

    private synchronized static boolean putValue(String key, String value) {
        ensureLoaded();
        // A null value becomes "", which getData treats as a missing record.
        value = TextUtils.isEmpty(value) ? "" : value;
        cache.put(key, value);
        // Returns false if the write threw, with the map already updated.
        return save();
    }

    public synchronized static void clear(Context context) {
        ensureLoaded();
        // This removes the "userid" entry too. save writes a bare root element, and the next
        // access reloads the map as {"userid": login} only.
        cache.clear();
        save();
    }

    //保存到本地硬盘
    private static boolean save() {
        String configPath = getConfigPath();
        if (cache == null) {
            File file = new File(configPath);
            if (file != null && file.exists()) {
                file.delete();
            }
            return true;
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            // Opening the stream truncates the file, so each save overwrites all earlier content.
            FileOutputStream fileOutputStream = new FileOutputStream(getConfigPath());
            serializer.setOutput(fileOutputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "map");
            serializer.attribute(null, "name", "userid");
            serializer.attribute(null, "value", BaseApplication.getInstance().getLoginName());

            Set<Map.Entry<String,String>> set = cache.entrySet();
            Iterator<Map.Entry<String,String>> iterator = set.iterator();
            while (iterator != null && iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                // Every entry becomes one element carrying the name and value attributes
                // parseStream reads; quotes in the JSON are escaped by the serializer.
                serializer.startTag(null, "String");
                serializer.attribute(null, "name", entry.getKey());
                serializer.attribute(null, "value", entry.getValue());
                serializer.endTag(null,"String");
            }

            serializer.endTag(null,"map");
            serializer.endDocument();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    //获取本地硬盘缓存路径
    private static String getConfigPath() {
        String oldPath = baseDir + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName() +"fen_jiu_xiao_shou_fan_li_Config";
        // The user id is joined straight to the suffix, e.g. id "123" gives
        // ".../Configs/ixlevel/data/123fen_jiu_xiao_shou_fan_li_Config", one file per user.
        String configPath = BaseApplication.getInstance().getExternalFilesDir("Configs").getPath() + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName() +"fen_jiu_xiao_shou_fan_li_Config";
        File file = new File(configPath);
        // Creating the empty file and its directories lets load open it. If creation fails it is
        // only logged, and load falls back to an empty map.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return configPath;
    }

    //从本地硬盘中获取缓存值
    private static void load() {
        String configPath = getConfigPath();
        // Stored before the read so ensureLoaded sees this login even when the read fails.
        cacheLogin = BaseApplication.getInstance().getLoginName();
        try (FileInputStream fileInputStream = new FileInputStream(configPath)) {
            cache = parseStream(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            cache = new HashMap<>();
        }
    }

    private static Map<String,String> parseStream(InputStream stream) {
        Map<String, String> cache = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    // The root tag contributes a pair like any other; repeated names keep the last
                    // value, and an absent attribute is stored as null.
                    cache.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                } else if (eventType == XmlPullParser.END_TAG) {
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    public static boolean saveData(Context context, XiaoShouFanLiBaiFangData data) {
        if (data == null) {
            clear(context);
            return true;
        }

        // A record without a FaId is rejected: nothing is written and false is returned.
        if (TextUtils.isEmpty(data.getFaId())) {
            return false;
        }

        // One fixed key holds the record, so each save replaces the one before.
        return putValue("bai_fang_data_data_json", GsonUtils.toJson(data));
    }

    public static XiaoShouFanLiBaiFangData getData(Context context) {
        String json = getValue("bai_fang_data_data_json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, XiaoShouFanLiBaiFangData.class);
    }
}
