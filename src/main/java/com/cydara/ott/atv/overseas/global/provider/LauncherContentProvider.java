/*
 * Stores one row of user properties (country code, user id, session token) in a SQLite table and
 * serves it to other apps through a ContentProvider. onCreate builds the database helper that
 * every other method uses. query always reads the single row whose ID equals ROW_ID, limited to
 * the columns in the projection map. insert writes with replace-on-conflict, and update and delete
 * pass the caller's selection straight to the table.
 */
package com.cydara.ott.atv.overseas.global.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.cydara.bbcmembership.global.ExceptionLogWrapper;

import java.util.HashMap;

/**
 * [Provider] Launcher Content Provider, exposing the saved user properties
 * (country code, user id and session token).
 */
public class LauncherContentProvider extends ContentProvider {

    public static final String TAG = "LauncherContentProvider";
    public static final String AUTHORITY = String.format("%s.provider",
            "com.cydara.ott.atv.overseas.global");
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/userProperty");
    /**
     * 0x7fffffff is 2147483647, so the URI that insert returns is CONTENT_URI followed by
     * "/2147483647".
     */
    public static final int ROW_ID = 0x7fffffff;
    // Selection of the single user property row
    private static final String SELECTION = LauncherDbHelper.ID + "=" + ROW_ID;
    // UriMatcher stuff
    private static final int USER_PROPERTY_ALL = 1;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Lists the only columns a caller may request; because query turns on strict mode, a
     * projection that names any other column is rejected.
     */
    private static final HashMap<String, String> projectionMap =
            new HashMap<String, String>();

    static {
        // Initializes the projection map
        projectionMap.put(LauncherDbHelper.ID, LauncherDbHelper.ID);
        projectionMap.put(LauncherDbHelper.COL_COUNTRY_CODE, LauncherDbHelper.COL_COUNTRY_CODE);
        projectionMap.put(LauncherDbHelper.COL_USER_ID, LauncherDbHelper.COL_USER_ID);
        projectionMap.put(LauncherDbHelper.SESSION_TOKEN, LauncherDbHelper.SESSION_TOKEN);

        URI_MATCHER.addURI(AUTHORITY, "userProperty", USER_PROPERTY_ALL);
    }

    private LauncherDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Log.d(TAG, "==== onCreate: content uri: content://" + AUTHORITY + "/userProperty");
        //init db helper
        dbHelper = new LauncherDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same single-item type, for example
        // "vnd.android.cursor.item/vnd.com.cydara.ott.atv.overseas.global.provider.LauncherData".
        return String.format("vnd.android.cursor.item/vnd.%s.%s", AUTHORITY, "LauncherData");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            // getCallingPackage can throw SecurityException, and catching it here means the
            // logging never stops the query.
            Log.d(TAG, "=======calling package:" + getCallingPackage());
        } catch (SecurityException se) {
            Log.e(TAG, "=======calling package:throws SecurityException");
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(LauncherDbHelper.TABLE_LAUNCHER);
        qb.setProjectionMap(projectionMap);
        qb.setStrict(true);
        Cursor c = null;
        try {
            // The caller's selection is ignored and replaced by SELECTION, so the result holds at
            // most the one row with ID equal to ROW_ID.
            c = qb.query(db, projection, SELECTION, selectionArgs,
                    null, null, sortOrder, null);
            // When the table has no such row, moveToFirst returns false and the cursor is still
            // returned, empty.
            c.moveToFirst();
        } catch (SQLiteException ex) {
            // A failed query is only logged, so c stays null and the caller gets null instead of a
            // cursor.
            ExceptionLogWrapper.log(ex);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            //use CONFLICT_REPLACE so duplicate entry is replaced
            db.insertWithOnConflict(LauncherDbHelper.TABLE_LAUNCHER, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The returned URI always ends in ROW_ID, whatever row id insertWithOnConflict actually
        // produced.
        Uri newUri = ContentUris.withAppendedId(CONTENT_URI, ROW_ID);
        Log.d(TAG, "===>" + newUri.toString());
        return newUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The caller's selection is applied as given, so a null selection updates every row, and
        // the count of changed rows is returned.
        return db.update(LauncherDbHelper.TABLE_LAUNCHER, values, selection,
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // As in update, a null selection deletes all rows, and the number removed is returned.
        return db.delete(LauncherDbHelper.TABLE_LAUNCHER, selection, selectionArgs);
    }
}
