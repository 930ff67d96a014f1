package com.cydara.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the set-top box's utils provider (content://com.cydara.stb.utils.provider/utils) that
 * com.cydara.stb.sniper.SniperManager reads: one value per type ("resource", "config", "version", "dpid"),
 * kept in memory; a query by type answers the row (type, value), an insert sets it.
 */
public class StbUtilsStandIn extends ContentProvider {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{"type", "value"});
        if (values.containsKey(selectionArgs[0])) rows.addRow(new Object[]{selectionArgs[0], values.get(selectionArgs[0])});
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues row) {
        values.put(row.getAsString("type"), row.getAsString("value"));
        return Uri.withAppendedPath(uri, row.getAsString("type"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues row, String selection, String[] selectionArgs) {
        return 0;
    }
}
