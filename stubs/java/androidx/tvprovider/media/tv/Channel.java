package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

/** Stand-in for androidx.tvprovider's Channel (not served on Maven Central): a TvContract.Channels row. */
public final class Channel {
    private final ContentValues values;

    private Channel(ContentValues values) {
        this.values = values;
    }

    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public String getDisplayName() {
        return values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME);
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues(values);
        contentValues.remove(TvContract.Channels._ID);
        return contentValues;
    }

    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        int i = cursor.getColumnIndex(TvContract.Channels._ID);
        if (i >= 0 && !cursor.isNull(i)) {
            values.put(TvContract.Channels._ID, cursor.getLong(i));
        }
        i = cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NAME);
        if (i >= 0 && !cursor.isNull(i)) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, cursor.getString(i));
        }
        return new Channel(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
