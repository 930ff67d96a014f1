package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static com.cydara.ott.atv.overseas.global.ui.ZoneChannelCatchupTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.fragment.FavoriteFragment;
import com.cydara.ott.atv.overseas.global.fragment.HistoryFragment;
import com.cydara.standin.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The side menu's favourites (FavoriteFragment) and history (HistoryFragment) pages: list, details, delete one and all, guest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class FavouritesAndHistoryTest {
    private PageAndListRowActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Test
    public void favouritesListDeleteOneAndAll() throws Exception {
        signedIn();
        uapi("DELETE", "/favorite/programmes", "{\"programme_id\":[501,502,503,504,505]}");
        uapi("PUT", "/favorite/add", "{\"programme_id\":502}");
        uapi("PUT", "/favorite/add", "{\"programme_id\":501}");
        listDeleteOneAndAll(8, FavoriteFragment.class, "/favorite/get/language/en", "No favourites yet");
    }

    @Test
    public void historyListDeleteOneAndAll() throws Exception {
        signedIn();
        uapi("DELETE", "/history/programmes", "{\"programme_id\":[501,502,503,504,505]}");
        uapi("PUT", "/history/add", "{\"programme_id\":502,\"episode_id\":50201,\"video_id\":90201,\"last_view_duration\":60}");
        uapi("PUT", "/history/add", "{\"programme_id\":501,\"episode_id\":50101,\"video_id\":90101,\"last_view_duration\":60}");
        listDeleteOneAndAll(9, HistoryFragment.class, "/history/v2/list/language/en", "No viewing history yet");
    }

    /** A guest sees each page's pair button, which asks to sign in and then opens the login. */
    @Test
    public void guestsArePromptedToPair() {
        Screens.started();
        for (int position : new int[]{8, 9}) {
            View page = open(position, position == 8 ? FavoriteFragment.class : HistoryFragment.class, "Pair now");
            View pair = page.findViewById(R.id.bt_pair);
            assertTrue(pair.isShown());
            assertFalse(page.findViewById(R.id.vertical).isShown());
            pair.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ib_portrait).performClick();
            Intent login = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginV2Activity.class.getName(), login.getComponent().getClassName());
        }
    }

    /** Opened by a deep link (its focus on the grid a second later) and left at once: the page gone, the focus does nothing. */
    @Test
    public void pagesLeftAtOnceAfterADeepLink() {
        Screens.started();
        for (int position : new int[]{8, 9}) {
            Class<? extends Fragment> type = position == 8 ? FavoriteFragment.class : HistoryFragment.class;
            home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
            await(() -> home.getPageAndListRowFragment().getChildFragmentManager().findFragmentById(R.id.fl_container_dock) != null);
            home.getIntent().putExtra(PageAndListRowActivity.EXTRA_EDITORIAL_GROUP_ID, "999");
            home.getPageAndListRowFragment().setSelectedPosition(position);
            await(() -> type.isInstance(home.getPageAndListRowFragment().getMainFragment())
                    && ((Fragment) home.getPageAndListRowFragment().getMainFragment()).getView() != null);
            home.getPageAndListRowFragment().setSelectedPosition(1);
            Screens.run(1000);
            assertFalse(type.isInstance(home.getPageAndListRowFragment().getMainFragment()));
        }
    }

    /** Harbour Lights and Kitchen Stories listed; details; delete mode removes one, then delete all empties the page. */
    private void listDeleteOneAndAll(int position, Class<? extends Fragment> type, String listPath, String empty) throws Exception {
        View page = open(position, type, "Kitchen Stories");
        assertNotNull(find(page, "Harbour Lights"));
        card(page, "Harbour Lights").performClick();
        assertEquals(VideoDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().dismiss();                // the first-time tutorial
        card(page, "Kitchen Stories").performClick();
        await(() -> find(page, "Kitchen Stories") == null);
        assertNotNull(find(page, "Harbour Lights"));
        String left = uapi("GET", listPath, null);
        assertTrue(left.contains("Harbour Lights") && !left.contains("Kitchen Stories"));

        page.findViewById(R.id.bt_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_portrait).performClick();
        await(() -> find(page, empty) != null && find(page, empty).isShown());
        assertFalse(page.findViewById(R.id.vertical).isShown());
        assertFalse(uapi("GET", listPath, null).contains("Harbour Lights"));
    }

    private static void signedIn() throws Exception {
        Screens.signIn(Screens.started(), "1002");
    }

    private View open(int position, Class<? extends Fragment> type, String text) {
        home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        await(() -> home.getPageAndListRowFragment().getChildFragmentManager().findFragmentById(R.id.fl_container_dock) != null);
        home.getPageAndListRowFragment().setSelectedPosition(position);
        return await(() -> {
            Object f = home.getPageAndListRowFragment().getMainFragment();
            View v = type.isInstance(f) ? ((Fragment) f).getView() : null;
            return v != null && find(v, text) != null && find(v, text).isShown() ? v : null;
        });
    }

    /** The user API as the signed-in account. */
    private static String uapi(String method, String path, String body) throws Exception {
        Application app = AndroidTVApplication.instance;
        String token = SharedPreferenceManager.getInstance(app).getStoredString(app.getString(com.cydara.bbcmembership.R.string.shared_key_session_token));
        HttpURLConnection c = (HttpURLConnection) new URL("https://uapi.ott.example" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
