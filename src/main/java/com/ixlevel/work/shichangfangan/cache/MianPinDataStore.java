package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.MianPinBaiFangData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import xin.lsxjh.baselibrary.utils.GsonUtils;

public class MianPinDataStore {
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
        if (cache == null || cache.isEmpty()
                || !TextUtils.equals(cacheLogin, BaseApplication.getInstance().getLoginName())) {
            load();
        }
    }

    private synchronized static String getValue(String key) {
        ensureLoaded();
        return cache.get(key);
    }


    //获取本地硬盘缓存路径
    private static String getConfigPath() {
        String oldPath = baseDir + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName() +"fen_jiu_MianPin_Config";
        // The user id is joined straight to the suffix, e.g. id "123" gives
        // ".../Configs/ixlevel/data/123fen_jiu_MianPin_Config", one file per user.
        String configPath = BaseApplication.getInstance().getExternalFilesDir("Configs").getPath() + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName() +"fen_jiu_MianPin_Config";
        File file = new File(configPath);
        // A missing file is created empty; parsing an empty file fails and yields an empty map.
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
        cacheLogin = BaseApplication.getInstance().getLoginName();
        try (FileInputStream fileInputStream = new FileInputStream(configPath)) {
            cache = parseStream(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // Keeps cache non-null after load even when the file cannot be opened.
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
                    // Every start tag, the root included, becomes one flat entry; a missing
                    // attribute gives a null key or value.
                    cache.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                } else if (eventType == XmlPullParser.END_TAG) {
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Parse errors are swallowed and the entries read so far are returned.
            e.printStackTrace();
        }
        return cache;
    }

    public static MianPinBaiFangData getData(Context context) {
        String json = getValue("bai_fang_data_data_json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, MianPinBaiFangData.class);
    }
}
