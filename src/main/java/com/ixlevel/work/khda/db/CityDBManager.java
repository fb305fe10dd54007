/*
 * Serves province, city and area lookups from a SQLite file. The file is copied once from the
 * bundled raw resource city into a fixed folder under the app data path, then opened. getInstance
 * creates one shared manager whose constructor opens the database at once, and every query method
 * then reads that database field. List queries pass their cursor to readCities with a level code
 * (1 province, 2 city, 3 area) that picks the id and name columns, while the ById and ByName
 * lookups read only the first matching row. Every query closes its cursor in finally and returns
 * null if reading rows throws.
 */
package com.ixlevel.work.khda.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixlevel.kuaixiao.R;
import com.ixlevel.work.khda.domain.CityVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDBManager {

	private static CityDBManager instance;

	public final static String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.ixlevel.kuaixiao";
	private Context context;

	public SQLiteDatabase openDatabase(Context context) {
		try {
			String databaseFilename = path + "/city.db";
			File dir = new File(path);
			// mkdir creates only the last folder, so the parent path must already exist.
			if (!dir.exists())
				dir.mkdir();
			// The copy runs only when city.db is missing, so an existing file is never refreshed
			// from the resource.
			if (!(new File(databaseFilename)).exists()) {
				// 获得封装.db文件的InputStream对象
				InputStream is = context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				// 开始复制city.db文件
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			return SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			// Any failure while copying or opening returns null instead of throwing, so database
			// can be left null.
			return null;
		}

	}

	private SQLiteDatabase database;

	public CityDBManager(Context context) {
		this.context = context;
		database = openDatabase(context);
	}

	/**
	 * Lazy singleton guarded by the class lock; the context from the first call is the one kept,
	 * and later contexts are ignored.
	 */
	public synchronized static CityDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new CityDBManager(context);
		}
		return instance;
	}

	public List<CityVo> getProvinces() {
		Cursor cursor = database.rawQuery("select * from province", null);
		return readCities(cursor, 1);
	}

	public CityVo getProvinceByName(String pname) {
		Cursor cursor = database.rawQuery("select * from province where pname =? ",
				new String[] { pname });
		try {
			if (cursor.moveToFirst()) {
				int pid = cursor.getInt(cursor.getColumnIndex("pid"));
				// The returned id comes from the row and the name from the argument; only the
				// first match counts.
				return new CityVo(pid, pname);
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	public List<CityVo> getCities(int pid) {
		Cursor cursor = database.rawQuery("select * from city where pid =?",
				new String[] { String.valueOf(pid) });
		return readCities(cursor, 2);
	}

	public List<CityVo> getAreas(int cid) {
		Cursor cursor = database.rawQuery("select * from area where cid = ?",
				new String[] { String.valueOf(cid) });
		return readCities(cursor, 3);
	}

	public CityVo getProvinceById(int id) {

		Cursor cursor = database.rawQuery("select * from province where pid = ?",
				new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToFirst()) {
				String pname = cursor.getString(cursor.getColumnIndex("pname"));
				return new CityVo(id, pname);
			}

			return null;
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}

	}

	public CityVo getCityById(int id) {

		Cursor cursor = database.rawQuery("select * from city where cid = ?",
				new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToFirst()) {
				String cname = cursor.getString(cursor.getColumnIndex("cname"));
				return new CityVo(id, cname);
			}

			return null;
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}

	}

	public CityVo getAreaById(int id) {

		Cursor cursor = database.rawQuery("select * from area where aid = ?",
				new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToFirst()) {
				String aname = cursor.getString(cursor.getColumnIndex("aname"));
				return new CityVo(id, aname);
			}

			return null;
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}

	}

	private List<CityVo> readCities(Cursor cursor, int type) {
		// The list is created on the first row, so a query with no rows returns null, not an empty
		// list; for example, getCities for a pid with no cities gives null.
		List<CityVo> cities = null;
		String idName;
		String cityName;
		switch (type) {
			case 1:
				idName = "pid";
				cityName = "pname";
				break;
			case 2:
				idName = "cid";
				cityName = "cname";
				break;
			case 3:
				idName = "aid";
				cityName = "aname";
				break;
			default:
				idName = null;
				cityName = null;
				break;
		}
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(idName));
				String name = cursor.getString(cursor.getColumnIndex(cityName));
				CityVo city = new CityVo(id, name);
				if (cities == null) {
					cities = new ArrayList<>();
				}
				cities.add(city);
			}
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}

		return cities;
	}

}
