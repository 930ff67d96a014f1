package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.ui.BBCMembershipActivity;
import com.cydara.go.Go;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.standin.StandIn;
import com.cydara.standin.Tv;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen (pairing, the 1001 return, skip) and the splash's deep links, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndDeepLinkTest {
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Go.setSessionToken(null);
        SharedPreferenceManager.getInstance(app).removeInitAndLoginInfo();   // a device that never signed in
        Tv.boot(app);
    }

    @After
    public void forget() {
        SharedPreferenceManager.getInstance(app).removeInitAndLoginInfo();
    }

    /** The next screen started, newest first; those of earlier tests' applications (still observing the process) left out. */
    private Intent next() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (!BBCMembershipActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The login screen, opened after the app started, once its own start (skip, geo) is done and a pairing code shows. */
    private Activity loginScreen(Intent intent) {
        Robolectric.buildActivity(Activity.class).setup();   // the app in the foreground (the process owner may have been already)
        ((AndroidTVApplication) app).onAppForegrounded();   // so its start first: a guest on a registered device
        await(() -> !"0".equals(new Membership(app).getDeviceId()) && !new Membership(app).getSessionToken().isEmpty());
        Activity login = Robolectric.buildActivity(LoginV2Activity.class, intent).setup().get();
        TextView code = login.findViewById(R.id.tv_pair_code);
        TextView version = login.findViewById(com.cydara.ott.atv.overseas.global.R.id.tv_version);
        await(() -> code.getText().toString().matches("\\d{6}") && version.getText().toString().endsWith("@ HK"));
        return login;
    }

    @Test
    public void pairingStoresTheLoginAndGoesHome() throws Exception {
        Activity login = loginScreen(new Intent(app, LoginV2Activity.class));
        assertFalse(Utils.isLogin());
        Screens.pair(login, "1001");
        Intent next = await(this::next);
        assertEquals(PageAndListRowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Utils.isLogin());
        assertTrue(login.isFinishing());
    }


    @Test
    public void skipGoesOnAsAGuestAndWith1001Returns() {
        Activity login = loginScreen(new Intent(app, LoginV2Activity.class));
        login.findViewById(R.id.iv_skip).performClick();
        Intent next = await(this::next);
        assertEquals(PageAndListRowActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Utils.isLogin());

        Activity asked = loginScreen(new Intent(app, LoginV2Activity.class).putExtra("request_code", 1001));
        asked.findViewById(R.id.iv_skip).performClick();
        await(asked::isFinishing);
        assertNull(next());
    }

    @Test
    public void anIncompleteStoredLoginHandsOverToTheMembershipLogin() throws Exception {
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(app);
        prefs.storePairString(app.getString(R.string.shared_key_session_token), "session");
        prefs.storePairString(app.getString(R.string.shared_key_user_token), "user");   // but no device id
        ((AndroidTVApplication) app).onAppForegrounded();                                  // the app comes to the front
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(BBCMembershipActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The splash opened with a link, its video played out by the TV, until it starts the next screen. */
    private Intent open(String link) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent next = await(() -> {
            Tv.display(splash.getWindow().getDecorView());
            return next();
        });
        assertNull(next());   // one screen, also for a DeepLinker host
        return next;
    }

    private static void assertOpens(Class<?> activity, String extra, Object value, Intent next) {
        assertEquals(activity.getName(), next.getComponent().getClassName());
        if (extra != null) assertEquals(value, next.getExtras().get(extra));
    }

    @Test
    public void guestLinksReachTheHomeShellOrTheProgramme() {
        assertOpens(PageAndListRowActivity.class, "extra_is_home", true, open("cydaraott://homepage"));
        assertOpens(PageAndListRowActivity.class, "extra_editorial_group_id", "3", open("cydaraott://editorialGroup/3"));
        assertOpens(PageAndListRowActivity.class, "extra_is_channel", true, open("cydaraott://channel/list"));
        assertOpens(PageAndListRowActivity.class, "extra_keyword", "drama", open("cydaraott://search/drama"));
        assertOpens(PageAndListRowActivity.class, "extra_epg_channel_id", "81", open("cydaraott://epg/81"));
        Intent category = open("cydaraott://category/1/library/10");
        assertOpens(PageAndListRowActivity.class, "extra_main_cat_id", "1", category);
        assertEquals("10", category.getStringExtra("extra_lib_id"));
        assertOpens(PageAndListRowActivity.class, "extra_is_home", true, open("cydaraott://category/news"));   // not an id: the home
        Intent programme = open("https://www.watch-portal.example/programme/501?utm_source=tv");
        assertOpens(VideoDetailsActivity.class, null, null, programme);
        assertEquals(Integer.valueOf(501), ((Programme) programme.getSerializableExtra("programme")).getProgrammeId());
        assertOpens(LoginV2Activity.class, "episode_id", 50102, open("cydaraott://programme/501/episode/50102"));
        assertOpens(PageAndListRowActivity.class, null, null, open("cydaraott://live/81"));   // a guest watches no live
        assertOpens(PageAndListRowActivity.class, null, null, open("cydaraott://programme/abc"));
        Intent unknown = open("cydaraott://nowhere/1");
        assertOpens(PageAndListRowActivity.class, null, null, unknown);
        assertFalse(unknown.hasExtra("extra_is_home"));
    }

    @Test
    public void signedInLinksReachTheLivePlayerAndTheEpisode() throws Exception {
        Screens.signIn(app, "1001");
        assertOpens(LivePlayerActivity.class, "channelId", 81, open("cydaraott://live/81"));
        Intent episode = open("cydaraott://programme/501/episode/50102");
        assertOpens(VideoDetailsActivity.class, "episode_id", 50102, episode);
        assertEquals(Integer.valueOf(501), ((Programme) episode.getSerializableExtra("programme")).getProgrammeId());
        assertOpens(PageAndListRowActivity.class, null, null, open("cydaraott://nowhere/1"));
    }
}
