package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;
import com.cydara.ott.atv.overseas.global.fragment.CatchupFragment;
import com.cydara.ott.atv.overseas.global.fragment.ChannelFragment;
import com.cydara.ott.atv.overseas.global.fragment.ZoneFragment;
import com.cydara.ott.atv.overseas.global.presenter.ZonePresenter;
import com.cydara.ott.atv.overseas.global.view.IZoneView;
import com.cydara.standin.StandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The side menu's VOD category (ZoneFragment), live category (ChannelFragment) and catch-up (CatchupFragment) pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class ZoneChannelCatchupTest {
    private PageAndListRowActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    /** Drama: its library's first attribute in the grid, another attribute's tab, pages of two back on the first, a programme's details. */
    @Test
    public void zoneShowsTheAttributesProgrammesPagedAndOpensDetails() throws Exception {
        View page = open(3, ZoneFragment.class, "Little Explorers");
        assertTrue(find(page, "Kitchen Stories") != null && find(page, "Harbour Lights") != null);
        ViewGroup tabs = page.findViewById(R.id.horizontal);
        assertEquals("All Drama|Romance", text(tabs, 0) + "|" + text(tabs, 1));
        tabs.getChildAt(0).requestFocus();                       // the remote along the tabs: the first, then Romance
        await(() -> tabs.getChildAt(1).requestFocus()           // (again, should a late load take the focus back)
                && find(page, "Little Explorers") == null && find(page, "Harbour Lights") != null);
        assertNull(find(page, "Kitchen Stories"));

        Field limit = ZoneFragment.class.getDeclaredField("limit");   // a page of 2 (10 in the app): All Drama's 3 take two pages
        limit.setAccessible(true);
        limit.setInt(home.getPageAndListRowFragment().getMainFragment(), 2);
        tabs.getChildAt(0).requestFocus();
        VerticalGridView grid = page.findViewById(R.id.vertical);
        await(() -> grid.getAdapter().getItemCount() >= 2);      // the first page
        grid.setSelectedPosition(1);                             // moving along the grid asks for the next page
        await(() -> grid.getAdapter().getItemCount() == 4);      // the second page: the 3 programmes, then the back-to-top item
        card(page, "Harbour Lights").performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(501, ((Programme) details.getSerializableExtra("programme")).getProgrammeId().intValue());
    }

    /** A load-more that fails (a library the server doesn't know) leaves the next one free to load: All Drama's three. */
    @Test
    public void zoneLoadsMoreAfterAFailedLoadMore() {
        Utils.initGo(Screens.started());
        List<String> calls = new ArrayList<>();
        IZoneView view = new IZoneView() {
            public void showLoadingDialog() { calls.add("loading"); }
            public void dismissLoadingDialog() { }
            public void getCategorySuccess(List<LibCategoryData> categories, String familyFriendly) { }
            public void getCategoryError(String error) { }
            public void getMoreProgrammeSuccess(int libId, int attrId, List<Programme> programmes, boolean more) { calls.add(programmes.size() + " more"); }
            public void getMoreProgrammeError(String error) { calls.add("error"); }
        };
        ZonePresenter presenter = new ZonePresenter(view);
        presenter.attachView(view);
        presenter.getMoreProgramme(999, 101, 0, 0, 10);
        await(() -> calls.contains("error"));
        presenter.getMoreProgramme(10, 101, 0, 0, 10);
        assertEquals("[loading, error, loading]", calls.toString());
        await(() -> calls.contains("3 more"));
    }

    /** Live TV: the channels of its first library, another library's tab; a guest's channel asks for sign-in, a member's plays. */
    @Test
    public void channelsOfTheCategoryOpenTheLivePlayerWhenSignedIn() throws Exception {
        Application app = Screens.started();
        View page = open(5, ChannelFragment.class, "News 24");
        ViewGroup tabs = page.findViewById(R.id.horizontal);
        await(() -> tabs.getChildAt(1).requestFocus()           // Sports Premium
                && find(page, "City One") == null && find(page, "Sports Max") != null);
        tabs.getChildAt(0).requestFocus();
        await(() -> find(page, "City One") != null);

        card(page, "City One").performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in to use this service") != null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Screens.signIn(app, "1001");
        card(page, "City One").performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(81, live.getIntExtra("channelId", 0));
        assertEquals(30, live.getIntExtra("libId", 0));
    }

    /** Catch-up: the first time its tutorial shows, and closing it opens the live player on the default channel. */
    @Test
    public void catchUpOpensTheLivePlayerOnTheDefaultChannel() throws Exception {
        Application app = Screens.started();
        Screens.signIn(app, "1002");
        Utils.setDefaultLiveChannel(app, new DefaultLiveChannel(true, 30, 82, "N24", "News 24", 82));
        View page = open(6, CatchupFragment.class, "Catch-up info");
        page.findViewById(R.id.bt_watch).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();                // the tutorial
        Screens.run(50);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(82, live.getIntExtra("channelId", 0));
        assertEquals("N24", live.getStringExtra("networkCode"));
        assertTrue(live.getBooleanExtra("isFromCatchupMenu", false));
    }

    /** The home shell with the side menu's entry at the position selected, once the page shows the text. */
    private View open(int position, Class<? extends Fragment> type, String text) {
        Screens.started();
        home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        await(() -> home.getPageAndListRowFragment().getChildFragmentManager().findFragmentById(R.id.fl_container_dock) != null);
        home.getPageAndListRowFragment().setSelectedPosition(position);
        View page = await(() -> {
            Object f = home.getPageAndListRowFragment().getMainFragment();
            View v = type.isInstance(f) ? ((Fragment) f).getView() : null;
            return v != null && find(v, text) != null ? v : null;
        });
        home.getPageAndListRowFragment().startHeadersTransition(false);   // the remote's right: the side menu closes, the page has the keys
        await(() -> !home.getPageAndListRowFragment().isShowingHeaders());
        return page;
    }

    /** The grid's item (the clickable card) showing the text. */
    static View card(View page, String text) {
        View v = find(page, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String text(ViewGroup row, int i) {
        View t = find(row.getChildAt(i), ".+");
        return t == null ? "" : ((android.widget.TextView) t).getText().toString();
    }
}
