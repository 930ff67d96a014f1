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
import com.cydara.ott.atv.overseas.global.fragment.CatchupFragment;
import com.cydara.ott.atv.overseas.global.fragment.ChannelFragment;
import com.cydara.ott.atv.overseas.global.fragment.ZoneFragment;
import com.cydara.standin.StandIn;

import java.lang.reflect.Field;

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
        return await(() -> {
            Object f = home.getPageAndListRowFragment().getMainFragment();
            View v = type.isInstance(f) ? ((Fragment) f).getView() : null;
            return v != null && find(v, text) != null ? v : null;
        });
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
