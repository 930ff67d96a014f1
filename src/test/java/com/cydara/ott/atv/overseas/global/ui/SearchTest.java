package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.standin.StandIn;
import com.cydara.standin.Tv;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search results (SearchResultActivity: keyword, artist) and Android TV's global search (VideoProvider, the suggestion into SplashActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class SearchTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void started() {
        app = Screens.started();
    }

    @Test
    public void keywordResultsOpenTheProgrammeDetails() {
        SearchResultActivity results = results("normal", "Kenneth");
        View root = results.getWindow().getDecorView();
        await(() -> find(root, "Search results: Kenneth") != null && find(root, "Kitchen Stories") != null);
        assertNotNull(find(root, "Harbour Lights"));
        assertNull(find(root, "Night Runner"));

        View card = find(root, "Kitchen Stories");
        while (!(card.getParent() instanceof VerticalGridView)) card = (View) card.getParent();
        card.performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(502, (int) ((Programme) details.getSerializableExtra("programme")).getProgrammeId());
    }

    @Test
    public void artistSearchListsTheArtistsProgrammes() {
        View root = results("artist", "Louis Koo").getWindow().getDecorView();
        await(() -> find(root, "Night Runner") != null && find(root, "Summit") != null);
        assertNull(find(root, "Harbour Lights"));
    }

    @Test
    public void globalSearchSuggestsTheProgrammesFound() throws Exception {
        Cursor rows = suggestions("HARBOUR");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Harbour Lights", column(rows, SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals("GLOBALSEARCH", column(rows, SearchManager.SUGGEST_COLUMN_INTENT_ACTION));
        assertEquals("501", column(rows, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

        assertNull(suggestions("no such words"));
    }

    @Test
    public void aSuggestionOpensItsProgrammeThroughTheSplash() throws Exception {
        Cursor rows = suggestions("summit");
        rows.moveToFirst();
        // the intent the global search makes of the row: its action, the searchable's intent data + "/" + the row's id
        Intent pick = new Intent(column(rows, SearchManager.SUGGEST_COLUMN_INTENT_ACTION),
                Uri.parse(searchable("searchSuggestIntentData") + "/" + column(rows, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pick).setup().get();
        Intent details = await(() -> {
            Tv.display(splash.getWindow().getDecorView());
            return shadowOf(splash).getNextStartedActivity();
        });
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(504, (int) ((Programme) details.getSerializableExtra("programme")).getProgrammeId());
    }

    private SearchResultActivity results(String type, String keyword) {
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra("type", type).putExtra("searchName", keyword).putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /** The query Android TV's global search sends the provider the searchable configuration names. */
    private Cursor suggestions(String query) throws Exception {
        Uri uri = new Uri.Builder().scheme("content").authority(searchable("searchSuggestAuthority"))
                .appendEncodedPath(searchable("searchSuggestPath")).appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).build();
        return app.getContentResolver().query(uri, null, searchable("searchSuggestSelection"), new String[] {query}, null);
    }

    /** An attribute of the searchable configuration in the splash's meta-data. */
    private String searchable(String attribute) throws Exception {
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.getActivityInfo(new ComponentName(app, SplashActivity.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, "android.app.searchable");
        while (xml.next() != XmlResourceParser.START_TAG) ;
        return xml.getAttributeValue(ANDROID, attribute);
    }

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }
}
