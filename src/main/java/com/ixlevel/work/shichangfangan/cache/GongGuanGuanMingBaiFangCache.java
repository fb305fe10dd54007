/*
 * Persists one GongGuanGuanMingBaiFangData record per login name as a JSON string in an XML file
 * of name/value pairs under the app's external files directory. saveData and loadData call
 * putValue and getValue, and those first call ensureLoaded. That step refills the static map
 * through load and parseXml when the map is empty or was read for a different login. Every change
 * is written back by save, which rewrites the full file. Because the map and its login are static
 * and every access passes through a static synchronized method, concurrent callers take turns on
 * the class lock. clear empties both the map and the file.
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.GongGuanGuanMingBaiFangData;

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

public class GongGuanGuanMingBaiFangCache {
    /**
     * In-memory view of the stored name/value pairs; null until the first load, and each load
     * assigns a new map.
     */
    private static Map<String, String> values;
    /** The login whose file the map was loaded from. */
    private static String valuesLogin;

    private synchronized static void ensureLoaded() {
        // An empty map counts as not loaded, so after clear() the next access reads the file
        // again.
        // A map loaded for another login is read again from the current login's file.
        if (values == null || values.isEmpty()
                || !TextUtils.equals(valuesLogin, BaseApplication.getInstance().getLoginName())) {
            load();
        }
    }

    /**
     * A key that has not been stored gives null, as happens before the first save for this login.
     */
    private synchronized static String getValue(String key) {
        ensureLoaded();
        return values.get(key);
    }

    /**
     * Turns a null or empty value into "". Since the map changes before save runs, a write failure
     * leaves memory and file out of step; the method returns save's outcome.
     */
    private synchronized static boolean putValue(String key, String value) {
        ensureLoaded();
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        values.put(key, value);
        return save();
    }

    /**
     * The Context is not used. Only the root element remains in the file afterwards, and the empty
     * map makes the next access read the file again.
     */
    public static synchronized void clear(Context context) {
        ensureLoaded();
        values.clear();
        save();
    }

    /**
     * Every caller already holds the class lock, which guards the map during the write. The file
     * is overwritten with the complete map on each call.
     */
    private static boolean save() {
        String pathName = getFilePath();
        if (values == null) {//数据为空，直接删除文件即可
            File file = new File(pathName);
            if (file.exists()) {
                file.delete();
            }
            return true;
        } else {
            XmlSerializer serializer = Xml.newSerializer();
            try {
                // 创建xml文件并写操作
                FileOutputStream os = new FileOutputStream(getFilePath());
                serializer.setOutput(os, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "map");
                // The root tag stores the login as attributes, and parseXml reads the root like
                // any other tag. With login 42 and a record saved, the file is <map name="userid"
                // value="42"><String name="bai_fang_data_data_json" value="{...}"/></map>, loading
                // as "userid" mapped to "42" plus the JSON entry. Subsequent saves then also emit
                // a String element named userid.
                serializer.attribute(null, "name", "userid");
                serializer.attribute(null, "value", BaseApplication.getInstance().getLoginName());
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    serializer.startTag(null, "String");
                    serializer.attribute(null, "name", entry.getKey());
                    serializer.attribute(null, "value", entry.getValue());
                    serializer.endTag(null, "String");
                }
                serializer.endTag(null, "map");
                serializer.endDocument();
                os.flush();
                os.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 外部存储根目录
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getPath();

    /**
     * @return 文件路径
     */
    private static String getFilePath() {
        String oldFolder = storageRoot + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName();
        String oldFileName = oldFolder + "fen_jiu_gong_guan_guan_ming_Config";
        // The base is the app-specific external directory Configs, and the login name is built
        // into the path below it.
        File folder = BaseApplication.getInstance().getExternalFilesDir("Configs");
        String folderPath = folder.getPath();
        // There is no separator before the file name: user id 42 gives
        // .../ixlevel/data/42fen_jiu_gong_guan_guan_ming_Config.
        folderPath = folderPath + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName();
        String fileName = folderPath + "fen_jiu_gong_guan_guan_ming_Config";
        File file = new File(fileName);
        // Creates any missing directories and an empty file so load finds something to open. A
        // failure here is logged only, and load then produces an empty map.
        if (!file.exists()) {
            File dir = file.getParentFile();
            dir.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    private static void load() {
        String file = getFilePath();
        // Saving the login before the read means even a failed read leaves an empty map attributed
        // to this login.
        valuesLogin = BaseApplication.getInstance().getLoginName();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            values = parseXml(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // When the file cannot be read the map starts empty, and ensureLoaded will retry the
            // load on the next call.
            values = new HashMap<>();
        }
    }

    /**
     * Reads the name and value attributes of each start tag into the map. Absent attributes give
     * null keys or values, and duplicate names keep the value seen last.
     */
    private static Map<String, String> parseXml(InputStream inputStream) {
        Map<String, String> resultMap = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(inputStream, "UTF-8"); //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getAttributeValue(null, "name");
                        String value = parser.getAttributeValue(null, "value");
                        resultMap.put(name, value);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Whatever the parse error, whether malformed or empty content, the loop stops and the
            // pairs gathered so far are returned.
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Passing null clears the stored data and returns true even if the write fails. A record with
     * an empty getFaId returns false and nothing is saved.
     */
    public static boolean saveData(Context context, GongGuanGuanMingBaiFangData data) {
        if (data == null) {//直接清空数据
            clear(context);
            return true;
        }
        if (TextUtils.isEmpty(data.getFaId())) {//唯一标识必须不能为空
            return false;
        }
        // The record always goes under this one key, replacing the earlier record for the login.
        return putValue("bai_fang_data_data_json", GsonUtils.toJson(data));
    }

    /**
     * Returns null if the current login has no stored record or the stored string is empty; the
     * Context is unused.
     */
    public static GongGuanGuanMingBaiFangData loadData(Context context) {
        String dataJson = getValue("bai_fang_data_data_json");
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        return GsonUtils.fromJson(dataJson, GongGuanGuanMingBaiFangData.class);
    }
}
