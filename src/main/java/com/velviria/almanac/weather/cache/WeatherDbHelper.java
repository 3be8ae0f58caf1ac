/*
 * Opens the alc_bad_weather.db SQLite file and builds its schema one version step at a time.
 * onCreate replays every migration from version 0, and onUpgrade applies each version above the
 * old one in order. A new schema version therefore needs a DATABASE_VERSION bump plus a branch in
 * applyMigration.
 */
package com.velviria.almanac.weather.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "alc_bad_weather.db";
    private static final int DATABASE_VERSION = 1;

    public WeatherDbHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            applyMigration(db, i);
        }
    }

    private void applyMigration(SQLiteDatabase db, int version) {
        if (version == 1) {
            // Drops any existing table first, so running step 1 again clears every stored row.
            db.execSQL("DROP TABLE IF EXISTS weather_data");

            db.execSQL("CREATE TABLE IF NOT EXISTS weather_data " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "begin_time INTEGER," +
                    "end_time INTEGER," +
                    "actioncontent TEXT," +
                    "title TEXT," +
                    "contentext TEXT);");
        }
    }
}
