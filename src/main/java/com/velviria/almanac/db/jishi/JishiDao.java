/*
 * Persists reminder Intents as marshalled Parcel bytes in a small private SQLite table and hands
 * them back later. savePendingIntent stores an Intent, and getPendingIntents rebuilds every stored
 * Intent and tags it with its row id. removePendingIntent then uses that tag to delete the row
 * once the reminder has been shown. All public methods are synchronized on the class, which also
 * guards the cached helper that open creates.
 */
package com.velviria.almanac.db.jishi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 延时日程：应用在前台时到点的记事提醒先存下（整个 Intent），之后再取出弹出
 */
public class JishiDao {

    /** 取出的 Intent 带上存储行号，弹出后凭它删除 */
    private static final String EXTRA_PENDING_ID = "jishi_pending_id";

    private static final String DB_NAME = "alc_jishi_pending.db";
    private static final String TABLE = "PENDING_INTENT";

    /**
     * Cached helper and the application context it was built with; open rebuilds the helper only
     * when that context changes.
     */
    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    private static SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        if (sHelper == null || sHelperContext != app) {
            sHelperContext = app;
            sHelper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, DATA BLOB NOT NULL, TIME INTEGER NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 存下一个延时提醒；已存过的（带行号的）不再重复存
     */
    public static synchronized void savePendingIntent(Context context, Intent intent) {
        // An Intent that already carries the row-id extra came from getPendingIntents, so saving
        // it again would duplicate its row.
        if (intent == null || intent.hasExtra(EXTRA_PENDING_ID)) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            ContentValues values = new ContentValues();
            values.put("DATA", parcel.marshall());
            values.put("TIME", System.currentTimeMillis());
            open(context).insert(TABLE, null, values);
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when marshalling or the
            // insert throws.
            parcel.recycle();
        }
    }

    /**
     * 全部延时提醒，按存入先后
     */
    public static synchronized List<Intent> getPendingIntents(Context context) {
        List<Intent> intents = new ArrayList<>();
        // Ordered by _id, which AUTOINCREMENT only ever increases, so the list comes back in the
        // order the Intents were saved.
        Cursor cursor = open(context).query(TABLE, new String[]{"_id", "DATA"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(1);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(data, 0, data.length);
                    // unmarshall leaves the read position at the end of the data; without
                    // rewinding, createFromParcel would start reading past the Intent.
                    parcel.setDataPosition(0);
                    Intent intent = Intent.CREATOR.createFromParcel(parcel);
                    intent.putExtra(EXTRA_PENDING_ID, cursor.getLong(0));
                    intents.add(intent);
                } finally {
                    parcel.recycle();
                }
            }
        } finally {
            cursor.close();
        }
        return intents;
    }

    /**
     * 删除一个取出过的延时提醒；不是从这里取出的 Intent 不做处理
     */
    public static synchronized void removePendingIntent(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PENDING_ID)) {
            return;
        }
        long id = intent.getLongExtra(EXTRA_PENDING_ID, -1);
        open(context).delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 是否有等待弹出的延时提醒
     */
    public static synchronized boolean hasOverdueSchedule(Context context) {
        Cursor cursor = open(context).rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // An empty table yields a count of 0, and so false.
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
