/*
 * Stores one GaiZiXiangPiBaiFangData record per login name as JSON, inside an XML file of
 * name/value pairs kept under the app's external files directory. The public saveData and loadData
 * reach the static map through putValue and getValue. Those call ensureLoaded, which runs load and
 * parseXml whenever the map is empty or belongs to another login. Each change is written back in
 * full by save. All access to the shared static map happens inside static synchronized methods, so
 * callers are serialized on the class lock. clear empties the map and writes a file with no
 * entries.
 */
package com.ixlevel.work.shichangfangan.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.work.shichangfangan.bean.GaiZiXiangPiBaiFangData;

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

public class GaiZiXiangPiBaiFangCache {
    /**
     * Holds the file's name/value pairs in memory; null before the first load, and replaced by
     * each load.
     */
    private static Map<String, String> values;
    /** The login whose file the map was loaded from. */
    private static String valuesLogin;

    private synchronized static void ensureLoaded() {
        // An empty map is treated as not loaded, so after clear() the next access rereads the
        // file.
        // A map loaded for another login is read again from the current login's file.
        if (values == null || values.isEmpty()
                || !TextUtils.equals(valuesLogin, BaseApplication.getInstance().getLoginName())) {
            load();
        }
    }

    /**
     * Yields null for a key that is not present, such as before the first save for this login.
     */
    private synchronized static String getValue(String key) {
        ensureLoaded();
        return values.get(key);
    }

    /**
     * Null or empty values become "". The map is updated before save runs, so a failed write
     * leaves the new value in memory but not on disk; the result is save's return value.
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
     * The Context is ignored. The rewritten file keeps only the root element, and the now empty
     * map forces a reload from the file on the next access.
     */
    public static synchronized void clear(Context context) {
        ensureLoaded();
        values.clear();
        save();
    }

    /**
     * Only synchronized callers reach this method, and their lock protects the map while it is
     * written. The whole map replaces the file's previous content each time.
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
                // The login is written as root attributes, and parseXml also reads the root tag.
                // For login 42 with one record, the file is <map name="userid" value="42"><String
                // name="bai_fang_data_data_json" value="{...}"/></map>, which loads as "userid"
                // mapped to "42" plus the JSON entry. The next save therefore writes userid as a
                // String element too.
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
        String oldFileName = oldFolder + "fen_jiu_gai_zi_xiang_pi_Config";
        // Uses the app-specific external directory called Configs as the base, with the login name
        // inside the path.
        File folder = BaseApplication.getInstance().getExternalFilesDir("Configs");
        String folderPath = folder.getPath();
        // The file name is appended with no separator: user id 42 gives
        // .../ixlevel/data/42fen_jiu_gai_zi_xiang_pi_Config.
        folderPath = folderPath + "/ixlevel/data/" + BaseApplication.getInstance().getLoginName();
        String fileName = folderPath + "fen_jiu_gai_zi_xiang_pi_Config";
        File file = new File(fileName);
        // Missing parent directories and an empty file are created so that load can open the file.
        // If creation fails, the error is only logged and load ends with an empty map.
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
        // The login is noted before the read, so a failed read still ties the empty map to this
        // login.
        valuesLogin = BaseApplication.getInstance().getLoginName();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            values = parseXml(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file gives an empty map; ensureLoaded sees it as not loaded and tries
            // again on the next access.
            values = new HashMap<>();
        }
    }

    /**
     * Each start tag contributes its name and value attributes. A missing attribute puts a null
     * key or value, and a later tag with the same name overwrites an earlier one.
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
            // A parse error from any cause, malformed or empty content included, ends the loop and
            // keeps the pairs read before it.
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * A null record clears everything and returns true regardless of the write. An empty getFaId
     * returns false without touching the file.
     */
    public static boolean saveData(Context context, GaiZiXiangPiBaiFangData data) {
        if (data == null) {//直接清空数据
            clear(context);
            return true;
        }
        if (TextUtils.isEmpty(data.getFaId())) {//唯一标识必须不能为空
            return false;
        }
        // All records share this single key, so a save overwrites the earlier record for the same
        // login.
        return putValue("bai_fang_data_data_json", GsonUtils.toJson(data));
    }

    /**
     * Gives null when the current login has nothing stored or the stored string is empty; the
     * Context is not used.
     */
    public static GaiZiXiangPiBaiFangData loadData(Context context) {
        String dataJson = getValue("bai_fang_data_data_json");
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        return GsonUtils.fromJson(dataJson, GaiZiXiangPiBaiFangData.class);
    }
}
