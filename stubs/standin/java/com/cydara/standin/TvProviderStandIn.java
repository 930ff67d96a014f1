package com.cydara.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the TV device's TV provider (authority android.media.tv, which Robolectric lacks): keeps the
 * channels and preview programs that apps publish to the home screen, in memory. content://android.media.tv/
 * channel|preview_program[/ID][?channel=ID].
 */
public final class TvProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY, type TEXT, display_name TEXT, app_link_intent_uri TEXT, browsable INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE preview_program (_id INTEGER PRIMARY KEY, channel_id INTEGER, type INTEGER, title TEXT,"
                + " short_description TEXT, poster_art_uri TEXT, intent_uri TEXT)");
        return true;
    }

    /** The rows a URI names: one by its id, or a channel's programs, within the caller's selection. */
    private static String where(Uri uri, String selection) {
        String w = selection == null ? "1" : "(" + selection + ")";
        if (uri.getPathSegments().size() > 1) w += " AND _id=" + Long.parseLong(uri.getPathSegments().get(1));
        if (uri.getQueryParameter("channel") != null) w += " AND channel_id=" + Long.parseLong(uri.getQueryParameter("channel"));
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
