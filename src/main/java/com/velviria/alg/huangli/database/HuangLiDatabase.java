/*
 * Process-wide holder of one read-only SQLite database that is copied out of the app assets on
 * first use. init must run before getInstance, which otherwise returns null. getDatabase copies
 * the asset into files/hldb under a name that starts with the app versionCode, opens it, and
 * caches the connection. After a fresh copy it deletes older files in that folder on a background
 * thread. The two static loaders read almanac and festival rows into per-index list buckets;
 * loadFestivalData closes the cached connection when it finishes.
 */
package com.velviria.alg.huangli.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.huangli.core.HuangLiRecord;
import com.velviria.feast.core.FeastRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class HuangLiDatabase {
	private static HuangLiDatabase instance = null;
	private Context context = null;
	private HuangLiFactory.AssetSource assetSource = null;
	/** 中日历数据库 */
	private SQLiteDatabase database = null;
	
	/**
	 * Keeps the application context instead of the caller's, since the static instance lives as
	 * long as the process.
	 */
	private HuangLiDatabase(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 初始化中日历数据库
	 */
	public static void init(Context context){
		// Later calls are ignored, so the context from the first call is the one kept.
		if (instance == null){
			instance = new HuangLiDatabase(context);
		}
	}
	
	public Context getContext(){
		return this.context;
	}

	/**
	 * 获取中日历的单例
	 * 需要使用此接口，必须先调用init接口
	 */
	public static HuangLiDatabase getInstance(){
		return instance;
	}

	/**
	 * 设置Asset的策略，默认是从System Asset文件夹获取
	 * @param source 来源
	 */
	public void setAssetSource(HuangLiFactory.AssetSource source) {
		this.assetSource = source;
	}

	/**
	 * 中日历数据库的默认路径
	 */
	private String getDbDirectory(){
		// For example "<filesDir>/hldb".
		return this.context.getFilesDir().getPath() + File.separator + "hldb";
	}

	/**
	 * 创建文件夹，如果已存在则不创建
	 * @return 返回是否创建成功
	 */
	private boolean ensureDirectory(String directory){
		File dir = new File(directory);
		// True only when this call created the directory; it is false both when the directory
		// already exists and when mkdirs fails, and getDatabase ignores the result.
		return !dir.exists() && dir.mkdirs();
	}

	/**
	 * 获取中日历数据库的对象，没有的话会从Assets中进行拷贝
	 * 此数据库一直未进行关闭，除非调用closeDatabase释放数据库对象
	 */
	public SQLiteDatabase getDatabase() {
		// closeDatabase does not clear this field, so after a close the same closed object is
		// returned here; the loaders check isOpen for that reason.
		if (database != null) {
			return database;
		} else if (context == null) {
			return null;
		}

		ensureDirectory(getDbDirectory());
		int version;
		String packageName = context.getPackageName(); // 取得包名
		PackageManager pm = context.getPackageManager(); // 取得PackageManager，用于获取版本信息
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);  // 取得PackageInfo，用于获取版本信息
			version = pInfo.versionCode;
		}catch(PackageManager.NameNotFoundException ex){
			// Falls back to 100 when the package is not found, so the file name becomes
			// "100db_hlwfestival_data.db".
			version = 100;
			ex.printStackTrace();
		}
		// With versionCode 57 the file is "57db_hlwfestival_data.db"; a new versionCode gives a
		// name that does not exist yet, so the asset is copied again.
		File databaseFile = new File(getDbDirectory(), version + "db_hlwfestival_data.db");
		if (!databaseFile.exists()) {
			if (copyAssetFile("db_hlwfestival_data.db",
					databaseFile.getPath())) {
				// Only after a successful copy are the other files in the folder, including copies
				// made for earlier versions, removed.
				cleanupInBackground(getDbDirectory(), databaseFile);
			} else {
				// Removes a partially written file; the open below then fails, the exception is
				// printed, and null is returned so the next call tries again.
				databaseFile.delete();
			}
		}
		try {
			database = SQLiteDatabase.openDatabase(databaseFile.getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	private void cleanupInBackground(final String directoryPath, final File dbFile) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				deleteOtherFiles(directoryPath, dbFile);
			}
		});
		thread.start();
	}

	/**
	 * synchronized on the instance, so two cleanup threads run one after the other.
	 */
	private synchronized void deleteOtherFiles(String directoryPath, File keepFile){
		File directory = new File(directoryPath);
		if (!directory.exists() || !directory.isDirectory()) {
			return;
		}

		File[] oldFiles = directory.listFiles();
		// listFiles returns null on an I/O error.
		if (oldFiles == null || oldFiles.length <= 0) {
			return;
		}

		for (File oldFile : oldFiles) {
			// File.equals compares path strings; keepFile was built from the same directory
			// string, so it matches its own listing entry.
			if (!oldFile.equals(keepFile)) {
				try {
					oldFile.delete();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * 拷贝文件
	 * @param srcFileName 被拷贝的文件名
	 * @param destFile 拷贝的目的路径
	 */
	private boolean copyAssetFile(String srcFileName, String destFile) {
		InputStream in = null;
		OutputStream out = null;
		Log.i("HuangLiData", "Copy Assets File " + srcFileName + " To " + destFile);
		try {
			// A custom source set through setAssetSource takes precedence; otherwise the app's own
			// assets are read.
			if (assetSource != null) {
				in = assetSource.open(srcFileName);
			} else {
				in = context.getAssets().open(srcFileName);
			}
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[2048];
			int readLen;
			// read returns -1 at end of stream, which ends the loop.
			while ((readLen = in.read(buffer)) > 0) {
				out.write(buffer, 0, readLen);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A false result makes getDatabase delete the destination file.
			return false;
		} finally{
			try {
				if (null != out)
					out.close();
				if (null != in)
					in.close();
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 释放中日历数据库的对象，在使用完成this.database中，需要释放数据库
	 * @return 如果之前已调用getDatabase接口，则返回true；否则返回false
	 */
	public boolean closeDatabase(){
		// Closes the connection but leaves the field set.
		if (database != null) {
			database.close();
			return true;
		}
		return false;
	}

	public static void loadHuangLiData(int type, List<HuangLiRecord>[] table){
		HuangLiDatabase db = HuangLiDatabase.getInstance();
		if ( db == null ) return;
		SQLiteDatabase sdb = db.getDatabase();
		if ( sdb == null ) return;
		if ( !sdb.isOpen() ) {
			// The reopened connection is local: it is not stored in the singleton and is not
			// closed here.
			sdb = SQLiteDatabase.openDatabase(sdb.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		}
		String TABLE_NAME = "huangli";
		// type 0 selects table huangli_cn; any other value selects huangli_tr.
		String language = (type == 0) ? "cn" : "tr";
		String sql = "select * from " + TABLE_NAME + "_" + language;
		Cursor cur = sdb.rawQuery(sql, null);
		try {
			while ( cur != null && cur.moveToNext() ) {
				// 索引下标转换为整型的番号
				String month = cur.getString(0);
				// Takes the first two characters of column 0 as decimal digits: "12" gives 1*10+2
				// = 12, so table needs at least 13 buckets and each bucket must be a non-null
				// list.
				int monthIndex = (month.charAt(0) - '0') * 10
						+ (month.charAt(1) - '0');

				// 生成黄历记录
				HuangLiRecord record = new HuangLiRecord();
				record.month = month;
				record.yi = cur.getString(1);
				record.ji = cur.getString(2);

				record.taishenShifang = cur.getString(3);
				record.jishenYiqiRixiongsha = cur.getString(4);
				record.shichen = cur.getString(5);
				record.chongsha = cur.getString(6);
				table[monthIndex].add(record);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 加载节日的数据
	 */
	public static void loadFestivalData(int zone, int code, List<FeastRecord>[] solar, List<FeastRecord>[] lunar,
	                                    List<FeastRecord>[] special, List<FeastRecord> expression){
		HuangLiDatabase db = HuangLiDatabase.getInstance();
		if ( db == null ) return;
		SQLiteDatabase sdb = db.getDatabase();
		if ( sdb == null ) return;
		if ( !sdb.isOpen() ) {
			sdb = SQLiteDatabase.openDatabase(sdb.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
		}

		// The festival name is read from column 9, or from column 8 when code is 0; rows whose
		// name in that column is empty are skipped.
		int currentLanguageIndex = 9;
		String suffix;
		// Any zone other than 1 to 5 reads festival_cn.
		switch (zone) {
			case 0:
			default:
				suffix = "cn";
				break;
			case 1:
				suffix = "hk";
				break;
			case 2:
				suffix = "tw";
				break;
			case 3:
				suffix = "mlxy";
				break;
			case 4:
				suffix = "xjp";
				break;
			case 5:
				suffix = "ydnxy";
				break;
		}

		switch (code){
			case 0:
				currentLanguageIndex = 8;
				break;
			default:
				break;
		}

		String TABLE_NAME = "festival";
		String tableName = TABLE_NAME + "_" + suffix;
		String sql = "select * from " + tableName;
		Cursor cur = sdb.rawQuery(sql, null);
		try {
			while ( cur != null && cur.moveToNext()) {
				if (TextUtils.isEmpty(cur.getString(currentLanguageIndex))){
					continue;
				}
				FeastRecord record = new FeastRecord();
				record.month = cur.getInt(0);
				record.day = cur.getInt(1);
				record.year = cur.getInt(2);
				record.endYear = cur.getInt(3);
				record.dayType = cur.getInt(4);
				record.type = cur.getInt(5);
				record.status = cur.getInt(6);
				record.influence = cur.getInt(7);
				record.name = cur.getString(currentLanguageIndex);
				// The same values are also copied into the record's alias fields.
				record.code = record.month;
				record.startYear = record.year;
				record.festivalType = record.dayType;
				record.dateType = record.type;
				record.id = record.status;
				record.level = record.influence;
				// Types 0, 1 and 2 go into the bucket at index day-1, so day 1 lands at index 0
				// and day must lie between 1 and the array length; type 3 goes to expression, and
				// rows of any other type are dropped.
				if (record.type == 0){
					solar[record.day - 1].add(record);
				}else if (record.type == 1){
					lunar[record.day - 1].add(record);
				}else if (record.type == 2){
					special[record.day - 1].add(record);
				}else if (record.type == 3){
					expression.add(record);
				}
			}
		} finally {
			if ( cur != null ){
				cur.close();
			}
		}
		// Closes the shared connection; the next getDatabase call returns it still closed, so
		// later loaders reopen the file by path.
		HuangLiDatabase.getInstance().closeDatabase();
	}
}
