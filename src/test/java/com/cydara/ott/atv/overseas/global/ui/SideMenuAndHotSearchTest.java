package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.fragment.HotSearchFragment;
import com.cydara.standin.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home shell's side menu (MenuFragment) and its hot search page (HotSearchFragment), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class SideMenuAndHotSearchTest {
    private PageAndListRowActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void home() {
        Screens.started();
        home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        await(() -> menu() != null && menu().items() == 10);
    }

    @Test
    public void menuLightsTheSelectedEntry() {
        assertEquals(0, menu().lit());
        home.getPageAndListRowFragment().setSelectedPosition(2);     // the hot search entry
        await(() -> menu().lit() == 1);
    }

    @Test
    public void hotSearchShowsTheHotWordsAndOpensTheirResults() {
        home.getPageAndListRowFragment().setSelectedPosition(2);
        View page = await(() -> home.getPageAndListRowFragment().getMainFragment() instanceof HotSearchFragment
                ? find(home.getPageAndListRowFragment().getMainFragment().getView(), "Kenneth Ma") : null);
        page.performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("hot", results.getStringExtra("type"));
        assertEquals("Kenneth Ma", results.getStringExtra("keyword"));
    }

    private Menu menu() {
        MenuFragment menu = (MenuFragment) home.getPageAndListRowFragment().getChildFragmentManager().findFragmentById(R.id.fl_container_dock);
        return menu == null || menu.menu == null ? null : new Menu(menu.menu);
    }

    /** The menu column: logo, an entry a menu item, network and clock. */
    private static final class Menu {
        final ViewGroup column;

        Menu(ViewGroup column) {
            this.column = column;
        }

        int items() {
            return column.getChildCount() - 2;
        }

        int lit() {
            for (int i = 0; i < items(); i++) {
                if (column.getChildAt(i + 1).findViewById(R.id.iconOn).getVisibility() == View.VISIBLE) return i;
            }
            return -1;
        }
    }
}
