/*
 * Reads and writes Event rows in the SQLite table "Event" through a supplied SQLiteOpenHelper.
 * Every method that writes is synchronized, as are the two methods that open the database. When
 * the database cannot be opened, the failure is logged and callers get -1, 0 or an empty list
 * instead of an exception. Queries turn the requested field names into an AND-joined equality
 * clause and map each cursor row back into an Event.
 */
package com.npaw.youbora.lib6.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.persistence.entity.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventDAO implements DAO<Event> {

    private SQLiteOpenHelper dbHelper;

    public EventDAO(SQLiteOpenHelper databaseHelper) {
        dbHelper = databaseHelper;
    }

    /**
     * Wraps the element in a one-item list so single and batch inserts share one path. Returns the
     * new row id, or -1.
     */
    @Override
    public synchronized Long insertNewElement(Event element) {
        List<Event> events = new ArrayList<>(1);
        events.add(element);
        return insertElements(events);
    }

    @Override
    public synchronized Long insertElements(List<Event> elements) {
        // Stays -1 when the database cannot be opened or the list is empty.
        long insertId = -1;

        SQLiteDatabase writableDb = getWritableDatabase();
        if (writableDb == null) {
            return insertId;
        }

        ContentValues values;
        for (Event element : elements) {
            values = new ContentValues();
            values.put("json_events", element.getJsonEvents());
            // date_update is set to the current time at insert, not taken from the element.
            values.put("date_update", System.currentTimeMillis());
            values.put("offline_id", element.getOfflineId());

            // Rows are inserted one by one without a transaction, and only the id of the last
            // insert is kept and returned. SQLite gives -1 for a failed insert.
            insertId = writableDb.insert("Event", null, values);
        }

        return insertId;
    }

    @Override
    public Event getElement(String[] fields, String[] values, String groupBy, String having, String orderBY,
                            String limit) {
        List<Event> elements = getElements(fields, values, groupBy, having, orderBY, limit);

        // Returns null when nothing matches. With several matches it logs them and returns the
        // first in query order, so orderBY decides which one that is.
        if (elements == null || elements.size() == 0) {
            return null;
        } else {
            if (elements.size() != 1) {
                YouboraLog.error(String.format("More than one event was found for %s with value %s, only first will be returned",
                        Arrays.toString(fields), Arrays.toString(values)));
            }
            return elements.get(0);
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public List<Event> getElements(String[] fields, String[] values, String groupBy, String having, String orderBY,
                                   String limit) {
        List<Event> elements = new ArrayList<>();
        SQLiteDatabase readableDb = getReadableDatabase();
        if (readableDb == null) {
            return elements;
        }

        Cursor cursor = readableDb.query("Event", getAllColumns(), formatWhereString(fields), values,
                groupBy, having, orderBY, limit);

        while (cursor.moveToNext()) {
            Event event = generateEvent(cursor);
            elements.add(event);
        }
        cursor.close();

        return elements;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public List<Event> getAll() {
        List<Event> elements = new ArrayList<>();
        SQLiteDatabase readableDb = getReadableDatabase();
        if (readableDb == null) {
            return elements;
        }

        // Passes no selection, grouping or order, so every row is returned in whatever order
        // SQLite yields.
        Cursor cursor = readableDb.query("Event", getAllColumns(), null, null,
                null, null, null);

        while (cursor.moveToNext()) {
            Event event = generateEvent(cursor);
            elements.add(event);
        }
        cursor.close();

        return elements;
    }

    @Override
    public synchronized Integer deleteElement(String whereClause, String[] values) {
        SQLiteDatabase writableDb = getWritableDatabase();
        if (writableDb == null) {
            return 0;
        }

        return writableDb.delete("Event", whereClause, values);
    }

    @Override
    public synchronized Integer deleteAll() {
        SQLiteDatabase writableDb = getWritableDatabase();
        if (writableDb == null) {
            return 0;
        }

        // The null where clause removes every row in the table.
        return writableDb.delete("Event", null, null);
    }

    /**
     * Catches any failure to open the database, logs it and returns null; every caller checks for
     * null.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
        } catch (Exception e) {
            YouboraLog.error("Could not open database");
            YouboraLog.error(e);
        }
        return db;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            YouboraLog.error("Could not open database");
            YouboraLog.error(e);
        }
        return db;
    }

    /**
     * generateEvent looks columns up by name, so their order here does not matter.
     */
    private String[] getAllColumns() {
        return new String[]{
                "uid",
                "json_events",
                "date_update",
                "offline_id"
        };
    }

    /**
     * For fields ["offline_id", "uid"] this gives "offline_id = ? AND uid = ?". Null fields give
     * an empty clause, so every row matches and values should then be null.
     */
    private String formatWhereString(String[] fields) {
        StringBuilder builder = new StringBuilder();
        if (fields == null) {
            return builder.toString();
        }

        for (String field : fields) {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            builder.append(field);
            builder.append(" = ?");
        }

        return builder.toString();
    }

    public SQLiteOpenHelper getDatabaseInstance() {
        return dbHelper;
    }

    private Event generateEvent(Cursor cursor) {
        String jsonEvent = "";
        long dateUpdate = 0;
        int offlineId = 0;
        int UID = 0;
        try {
            // Only uid uses getColumnIndexOrThrow. If any read throws, the error is logged and the
            // fields not yet read keep their defaults of an empty string and zeros, so an Event is
            // still returned.
            UID = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));

            jsonEvent = cursor.getString(cursor.getColumnIndex("json_events"));
            dateUpdate = cursor.getLong(cursor.getColumnIndex("date_update"));
            offlineId = cursor.getInt(cursor.getColumnIndex("offline_id"));
        } catch (Exception e) {
            YouboraLog.error(e);
        }

        return new Event(UID, jsonEvent, dateUpdate, offlineId);
    }
}
