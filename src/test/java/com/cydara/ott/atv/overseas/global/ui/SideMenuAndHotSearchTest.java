package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.fragment.FavoriteFragment;
import com.cydara.ott.atv.overseas.global.fragment.HotSearchFragment;
import com.cydara.standin.StandIn;

import androidx.leanback.widget.Row;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home shell's side menu (MenuFragment) and its hot search page (HotSearchFragment), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class SideMenuAndHotSearchTest {
    private ActivityController<PageAndListRowActivity> controller;
    private PageAndListRowActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void home() {
        Screens.started();
        controller = Robolectric.buildActivity(PageAndListRowActivity.class).setup();
        home = controller.get();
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

    /**
     * Signed in from My favourites (the login screen covering the home posts LoginSuccessEvent): the home rebuilds its
     * menu with the same entries, and the remote walks it down from My favourites to Account.
     */
    @Test
    public void signedInMenuKeepsItsEntriesAndTheRemoteWalksIt() throws Exception {
        PageAndListRowFragment page = home.getPageAndListRowFragment();
        List<String> guest = headers(page);
        page.setSelectedPosition(8);
        Object favourites = await(() -> page.getMainFragment() instanceof FavoriteFragment ? page.getAdapter().get(8) : null);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);            // into the page, to its Pair now
        controller.pause().stop();
        Utils.setDefaultLanguage(RuntimeEnvironment.getApplication());   // as the splash does, for the account page
        Screens.signIn(RuntimeEnvironment.getApplication(), "1001");
        EventBus.getDefault().postSticky(new LoginSuccessEvent());
        Screens.run(1500);                                            // the covered page takes it meanwhile
        controller.restart().resume();
        await(() -> page.getAdapter().get(8) != favourites);
        assertEquals(guest, headers(page));
        assertTrue(guest.contains("Catch-up programmes"));

        Screens.press(home, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(10, page.getSelectedPosition());
        assertTrue(page.getMainFragment() instanceof SettingFrameFragment);
    }

    private static List<String> headers(PageAndListRowFragment page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().size(); i++) names.add(((Row) page.getAdapter().get(i)).getHeaderItem().getName());
        return names;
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
