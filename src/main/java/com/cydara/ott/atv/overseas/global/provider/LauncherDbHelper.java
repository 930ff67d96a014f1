/*
 * Creates the SQLite database behind the launcher provider: one LauncherData table with an integer
 * primary key and three nullable text columns. The table is created on first open, and on any
 * version change it is dropped and created again, so saved values are lost.
 */
package com.cydara.ott.atv.overseas.global.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class LauncherDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_LAUNCHER = "LauncherData";

    // Column names...
    public static final String ID = BaseColumns._ID;
    public static final String COL_COUNTRY_CODE = "country_code";
    public static final String COL_USER_ID = "user_id";
    public static final String SESSION_TOKEN = "session_token";
    /**
     * "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so inserts without an id
     * get one assigned.
     */
    private static final String CREATE_TABLE =
            String.format("CREATE TABLE IF NOT EXISTS %s ( %s INTEGER PRIMARY KEY, %s TEXT NULL," +
                            " %s TEXT NULL, %s TEXT NULL)",
                    TABLE_LAUNCHER, ID, COL_COUNTRY_CODE, COL_USER_ID, SESSION_TOKEN);
    // Database creation SQL statement
    private static final String DB_SCHEMA = CREATE_TABLE;
    private static final String DEBUG_TAG = "DbHelper";
    /**
     * The database file is named after the provider's TAG, "LauncherContentProvider".
     */
    private static final String DB_NAME = LauncherContentProvider.TAG;
    /**
     * Raising this number on an installed app runs onUpgrade, which wipes the stored user
     * properties.
     */
    private static final int DB_VERSION = 4;

    public LauncherDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DB_SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(DEBUG_TAG, "Upgrading database. Existing contents will be lost. ["
                + oldVersion + "]->[" + newVersion + "]");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAUNCHER);
        onCreate(db);
    }
}
