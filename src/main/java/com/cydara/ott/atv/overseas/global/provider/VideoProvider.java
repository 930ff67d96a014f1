/*
 * Answers Android TV search-suggestion queries. query accepts only the search-suggest URIs and
 * takes the search text from the first selection argument. getSuggestions sends that text to a
 * remote search through Controller, and the callback turns the returned programmes into a
 * MatrixCursor in the SearchManager suggestion columns. The two methods share the matrixCursor
 * field. Every other operation is a no-op: getType and insert return null, update and delete
 * return 0, and any other URI throws.
 */
package com.cydara.ott.atv.overseas.global.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.DateUtils;

import com.cydara.go.bean.Image;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.SearchResult;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.asyncTask.MyCallback;
import com.cydara.ott.atv.overseas.global.data.ApiType;

import java.util.List;

public class VideoProvider extends ContentProvider {
    private static final int VIDEO = 1;
    private static final int VIDEO_WITH_CATEGORY = 2;
    // SearchView
    private static final int SEARCH_SUGGEST = 3;
    /**
     * Four patterns map to three codes; of these, query serves only SEARCH_SUGGEST.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private String TAG = this.getClass().getName();
    private ContentResolver mContentResolver;
    /**
     * these columns are necessary for suggestions to show up
     */
    private static final String[] sVideosContainingQueryColumns = {BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            "category",
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG,
            SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE,
            SearchManager.SUGGEST_COLUMN_RENTAL_PRICE,
            SearchManager.SUGGEST_COLUMN_RATING_STYLE,
            SearchManager.SUGGEST_COLUMN_RATING_SCORE,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
    /**
     * Search suggestions set by the search callback
     */
    private MatrixCursor matrixCursor;

    @Override
    public boolean onCreate() {
        // The resolver is kept so query can set a notification URI on returned cursors.
        mContentResolver = getContext().getContentResolver();
        return true;
    }

    /**
     * Builds up a UriMatcher for video and search suggestion queries.
     */
    static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.cydara.ott.atv.overseas.global", "video", VIDEO);
        matcher.addURI("com.cydara.ott.atv.overseas.global", "video/*", VIDEO_WITH_CATEGORY);
        // Both "search/search_suggest_query" and that path with one extra segment, such as
        // "search/search_suggest_query/doctor", map to SEARCH_SUGGEST.
        matcher.addURI("com.cydara.ott.atv.overseas.global", "search/" +
                SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI("com.cydara.ott.atv.overseas.global", "search/" +
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        return matcher;
    }

    private Cursor getSuggestions(String query) {
        // Lower-casing makes "Doctor" and "doctor" send the same request; query never passes null
        // here.
        query = query.toLowerCase();

        // Cleared first so an earlier query's cursor is not returned again; it stays null unless
        // onSuccess stores a cursor.
        matrixCursor = null;
        new Controller(ApiType.TYPE_SEARCH_RESULT, null, AndroidTVApplication.instance)
                .getSearchResult(query, 0, 18, new MyCallback<SearchResult>() {
                    @Override
                    public void onSuccess(SearchResult result) {

                        // A null result, null list or empty list leaves matrixCursor null, so the
                        // caller gets no cursor rather than an empty one.
                        if (result != null && result.getProgramme() != null &&
                                result.getProgramme().size() > 0) {
                            matrixCursor = getSearchResult(result.getProgramme());
                        }
                    }

                    @Override
                    public void onError(com.cydara.go.Enum.Error error) {

                    }
                });
        return matrixCursor;
    }

    private static MatrixCursor getSearchResult(List<Programme> programmes) {
        // Only the columns set below are filled in each row; the others stay null.
        MatrixCursor cursor = new MatrixCursor(sVideosContainingQueryColumns);
        for (Programme programme : programmes) {
            String horizontalImage = getHorizontalImage(programme.getImages());
            // With no horizontal image the card image falls back to a drawable resource id, an int
            // instead of a path string. Episode time is read as seconds and turned into
            // milliseconds: "90" gives 90000.0, and null gives 0.0. A value that is not a number
            // throws NumberFormatException. The data id repeats the programme id, so the launched
            // intent can name the programme.
            cursor.newRow()
                    .add(BaseColumns._ID, programme.getProgrammeId())
                    .add(SearchManager.SUGGEST_COLUMN_TEXT_1, programme.getProgrammeName())
                    .add(SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
                            horizontalImage.isEmpty() ?
                                    R.drawable.default_episode_image_black :
                                    horizontalImage)
                    .add(SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
                            programme.getProgrammeYear())
                    .add(SearchManager.SUGGEST_COLUMN_DURATION,
                            programme.getEpisodeTime() != null ?
                                    Double.parseDouble(programme.getEpisodeTime()) *
                                            DateUtils.SECOND_IN_MILLIS : 0.0)
                    .add(SearchManager.SUGGEST_COLUMN_INTENT_ACTION, "GLOBALSEARCH")
                    .add(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, programme.getProgrammeId());
        }
        return cursor;
    }

    /**
     * Returns the path of the first image whose position is "h", skipping null images and null
     * positions. For example, [v, h1, h2] gives h1's path. A null or empty list, or no match,
     * gives "".
     */
    public static String getHorizontalImage(List<Image> images) {
        if (images == null || images.size() == 0) {
            return "";
        }

        for (Image image : images) {
            if (image == null || image.getPosition() == null) {
                continue;
            }

            if (image.getPosition().equals("h")) {
                return image.getImagePath();
            }
        }

        return "";
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; null is returned for every insert.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = sUriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST: {
                // With no selection arguments the search text is "", which still goes to the
                // remote search.
                String query = (selectionArgs != null && selectionArgs.length > 0) ?
                        selectionArgs[0] : "";
                Cursor cursor = getSuggestions(query);
                if (cursor != null) {
                    // notify observers of this uri when the cursor data changes
                    cursor.setNotificationUri(mContentResolver, uri);
                }

                return cursor;
            }
            default: {
                // This includes the video URIs that the matcher recognises.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No rows are ever changed, so 0 is returned.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted; 0 is returned for every call.
        return 0;
    }
}
