package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.standin.StandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EPG overlay of the live player, opened from the TV guide menu: channels, days, catch-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class EpgFragmentTest {
    private LivePlayerActivity live;

    /** Signed in with a default channel, the TV guide opens the live player with the EPG (CatchupFragment.goToTvGuide). */
    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void tvGuide() throws Exception {
        Application app = Screens.started();
        Screens.signIn(app, "1001");
        Utils.setDefaultLiveChannel(app, new DefaultLiveChannel(true, 30, 81, "C1", "City One", 81));
        Intent intent = new Intent().putExtra("channelId", 81).putExtra("libId", 30).putExtra("networkCode", "C1")
                .putExtra("channelName", "City One").putExtra("channelNum", 81).putExtra("isFromInfoButton", true);
        live = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        await(() -> guide() != null && find(guide(), "Sports Max") != null && find(timeLine(), "Morning Call") != null);
    }

    @Test
    public void guideShowsTheSelectedDayOfEachChannel() {
        assertNotNull(find(timeLine(), "Morning News"));    // today: News 24 (EPG kept 3 days) and City One (7 days)
        day(2);                                           // five days ago
        assertNotNull(find(timeLine(), "Morning Call"));
        assertNull(find(timeLine(), "Morning News"));
        day(7);                                           // today again
        assertNotNull(find(timeLine(), "Morning News"));
    }

    @Test
    public void anEarlierProgrammePlaysAsCatchUpAndItsControlsOpenTheGuide() {
        day(6);                                           // yesterday
        find(timeLine(), "Kitchen Stories").performClick();
        await(() -> live.isCatchUp && guide() == null);
        assertTrue(live.mCatchUpWeekDay == 6 && live.isFromEpg);
        await(() -> live.getPlayerFragment() != null && live.getPlayerFragment().getPlayer() != null && live.getPlayerFragment().getPlayer().isPlaying()
                && live.getPlayerFragment().getArguments().getSerializable("play_mode") == VideoPlayerFactory.PlayMode.CATCH_UP);

        Screens.press(live, KeyEvent.KEYCODE_DPAD_RIGHT);                 // a key opens the catch-up controls
        Screens.pressButton(live, com.cydara.mediaplayer.R.id.epg_button);
        await(() -> guide() != null && find(timeLine(), "Kitchen Stories") != null);   // the guide again, its day loaded
    }

    private View guide() {
        EpgFragment epg = (EpgFragment) live.getSupportFragmentManager().findFragmentById(R.id.fragment_container_control);
        return epg == null ? null : epg.getView();
    }

    private View timeLine() {
        return guide().findViewById(R.id.timeLine);
    }

    private void day(int position) {
        RecyclerView days = guide().findViewById(R.id.weekDay);
        days.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 2000, 100);
        days.scrollToPosition(position);
        await(() -> days.getLayoutManager().findViewByPosition(position) != null);
        View shown = ((ViewGroup) timeLine()).getChildAt(0);
        days.getLayoutManager().findViewByPosition(position).performClick();
        await(() -> ((ViewGroup) timeLine()).getChildAt(0) != shown);       // that day's guide is in
    }
}
