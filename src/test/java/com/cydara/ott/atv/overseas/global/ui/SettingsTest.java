package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Video;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.IVideoDetailListener;
import com.cydara.ott.atv.overseas.global.model.VideoDetailModelImpl;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.cydara.standin.StandIn;
import com.cydara.standin.Tv;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings page of the home (SettingFrameFragment): its guest and signed-in menus and their entries, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class SettingsTest {
    private Application app;
    private PageAndListRowActivity home;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void started() {
        app = Screens.started();
        Utils.setDefaultLanguage(app);     // as the splash does
    }

    @Test
    public void guestChangesTheAppLanguageAndTheHomeRestartsInIt() {
        ListView menu = settings();
        assertEquals(4, menu.getCount());
        assertEquals("Sign in", menu.getItemAtPosition(3));
        LanguageFragment page = open(menu, 0, LanguageFragment.class);
        await(() -> page.getView() != null && page.getView().findViewById(R.id.tc).isShown());

        page.getView().findViewById(R.id.tc).performClick();
        assertEquals("tc", app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", null));
        assertEquals(Language.TRADITIONAL_CHINESE, Go.goConfig.getLanguage());
        assertTrue(home.isFinishing());
        assertEquals(PageAndListRowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultQualityAndChannelAreWhatThePlayersTake() throws Exception {
        Screens.signIn(app, "1001");
        ListView menu = settings();
        assertEquals(11, menu.getCount());
        assertEquals("Sign out", menu.getItemAtPosition(10));

        DefaultQualityFragment quality = open(menu, 2, DefaultQualityFragment.class);
        quality.getView().findViewById(R.id.rlLow).performClick();
        Episode episode = new Episode();
        episode.setVideoId(90201);
        AtomicReference<Video> video = new AtomicReference<>();
        new VideoDetailModelImpl().getServerVideo(episode, 0, new IVideoDetailListener.VideoDetailListener() {
            public void onVideoDetailError(com.cydara.go.Enum.Error error, String programmeId) {
            }

            public void onVideoDetailSuccess(Video v, Episode e, double storeDuration) {
                video.set(v);
            }
        });
        assertEquals("low", await(video::get).getVideoPaths().get(0).getQuality());

        DefaultLiveChannelFragment channels = open(menu, 5, DefaultLiveChannelFragment.class);
        View channel = await(() -> find(channels.getView(), "News 24 \\(.*\\)"));
        ((View) channel.getParent()).performClick();
        home.openDefaultChannel();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(82, live.getIntExtra("channelId", -1));
    }

    @Test
    public void signedInMenuWalksByRemoteAndItsOptionPagesChooseByDownAndEnter() throws Exception {
        Screens.signIn(app, "1001");
        ListView menu = settings();
        int down = KeyEvent.KEYCODE_DPAD_DOWN, up = KeyEvent.KEYCODE_DPAD_UP, enter = KeyEvent.KEYCODE_DPAD_CENTER;
        int right = KeyEvent.KEYCODE_DPAD_RIGHT, left = KeyEvent.KEYCODE_DPAD_LEFT;
        Screens.press(home, right, down, down);                  // Account, Language, Default quality
        Screens.press(home, right, down, enter);                 // its second option
        assertEquals("high", app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("quality", null));
        Screens.press(home, left, down, down, down, down);       // past the option pages of the languages to Autoplay
        assertTrue(pages().findFragmentById(R.id.setting_content) instanceof AutoPlayFragment);
        Screens.press(home, right, down, enter);
        assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("autoplay", true));
        Screens.press(home, left, down, down, down, down);
        assertEquals("Sign out", menu.getSelectedItem());
        Screens.press(home, up, up, up, up, up, up, up, up, up, up);
        assertEquals("Account", menu.getSelectedItem());
        assertTrue(pages().findFragmentById(R.id.setting_content) instanceof AccountFragment);
    }

    @Test
    public void speedTestDownloadsTheTestFileAndGivesMegabitsPerSecond() throws Exception {
        ListView menu = settings();
        SpeedTestFragment start = open(menu, 2, SpeedTestFragment.class);
        start.getView().findViewById(R.id.start_btn).performClick();        // asks for the location permission first
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        Tv.allow(home, asked.intent, asked.requestCode);                     // the viewer allows what the manifest declares
        start.getView().findViewById(R.id.start_btn).performClick();
        SpeedTestCompleteFragment done = await(() -> {
            Fragment shown = pages().findFragmentByTag("speedTestCompleteFragment");
            return shown != null && shown.getView() != null ? (SpeedTestCompleteFragment) shown : null;
        });
        String speed = done.getArguments().getString("config");     // bytes / (128 * ms): megabits a second
        assertTrue(speed, speed.matches("\\d+\\.\\d") && Double.parseDouble(speed) > 0);
        assertTrue(((TextView) done.getView().findViewById(R.id.text_speed_test_complete_res)).getText().toString().endsWith("= " + speed + "Mbps"));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheSavedState() throws Exception {
        Screens.signIn(app, "1002");
        ListView menu = settings();
        Utils.setDefaultLiveChannel(app, new com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel(true, 30, 81, "P1", "Pearl", 1));
        await(() -> "1002".equals(UserUtils.getBossId(app)));       // the home has read the profile
        menu.performItemClick(menu.getChildAt(10), 10, 10);
        Intent login = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(LoginV2Activity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogoutFromSetting", false));
        assertTrue(home.isFinishing());
        assertFalse(Utils.isLogin());
        assertFalse(Utils.getDefaultLiveChannel(app).isOn());
        assertEquals(-1, Utils.getDefaultLiveChannel(app).getChannelId());
        assertEquals("", UserUtils.getBossId(app));
        assertNull(CoreData.bossId);
    }

    @Test
    public void theAccountScreenClosesOnItsProfileError() {
        Go.setSessionToken(null);
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(app);
        prefs.storePairString(app.getString(com.cydara.bbcmembership.R.string.shared_key_session_token), "st-ended");   // a session the server no longer has
        prefs.storePairString(app.getString(com.cydara.bbcmembership.R.string.shared_key_user_token), "user-1001");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        AlertDialog error = await(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
        error.findViewById(R.id.yes).performClick();
        assertTrue(account.isFinishing());
    }

    /** The home, moved to its last side menu entry: the settings page and its menu. */
    private ListView settings() {
        home = Robolectric.buildActivity(PageAndListRowActivity.class).setup().get();
        await(() -> home.getPageAndListRowFragment().getMainFragment() != null);
        home.getPageAndListRowFragment().setSelectedPosition(10);
        return await(() -> {
            ListView menu = home.findViewById(R.id.menu);
            return menu != null && menu.getCount() > 0 ? menu : null;
        });
    }

    /** Where the settings page puts its entries' pages: the home's page fragment's manager. */
    private androidx.fragment.app.FragmentManager pages() {
        return home.getPageAndListRowFragment().getChildFragmentManager();
    }

    /** Moves the menu's selection to an entry, as the remote does, and gives the page it shows. */
    private <T extends Fragment> T open(ListView menu, int position, Class<T> page) {
        return await(() -> {
            menu.requestFocus();                 // again, should a late load take the focus back
            menu.setSelection(position);
            Fragment shown = pages().findFragmentById(R.id.setting_content);
            return page.isInstance(shown) && shown.getView() != null ? page.cast(shown) : null;
        });
    }
}
