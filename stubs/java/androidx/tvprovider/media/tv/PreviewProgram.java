package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

/** Stand-in for androidx.tvprovider's PreviewProgram (not served on Maven Central): a TvContract.PreviewPrograms row. */
public final class PreviewProgram {
    private final ContentValues values;

    private PreviewProgram(ContentValues values) {
        this.values = values;
    }

    public long getId() {
        Long id = values.getAsLong(TvContract.PreviewPrograms._ID);
        return id == null ? -1 : id;
    }

    public String getTitle() {
        return values.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE);
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues(values);
        contentValues.remove(TvContract.PreviewPrograms._ID);
        return contentValues;
    }

    public static PreviewProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        int i = cursor.getColumnIndex(TvContract.PreviewPrograms._ID);
        if (i >= 0 && !cursor.isNull(i)) {
            values.put(TvContract.PreviewPrograms._ID, cursor.getLong(i));
        }
        i = cursor.getColumnIndex(TvContract.PreviewPrograms.COLUMN_TITLE);
        if (i >= 0 && !cursor.isNull(i)) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, cursor.getString(i));
        }
        return new PreviewProgram(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
