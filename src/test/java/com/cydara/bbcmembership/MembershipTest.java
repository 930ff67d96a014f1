package com.cydara.bbcmembership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.ENVType;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.ui.BBCMembershipActivity;
import com.cydara.standin.StandIn;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Membership sign-in against the membership stand-in, set up as AndroidTVApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private static final String PLATFORM = "smart_tv";
    private Application app;
    private final Recorder cb = new Recorder();

    @BeforeClass
    public static void upStandIn() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        InstanceRepository.getInstance().setContext(app);
        InstanceRepository.getInstance().setENVType(ENVType.ENV_PROD);
        InstanceRepository.setInitConfigBase(app, new InitConfigBase(183, "en", "", "prod", PLATFORM, "SG"));
    }

    @Test
    public void guestIsRegisteredAndSkipped() {
        new Membership(app, cb).loginOrSkip(app, PLATFORM);
        await(() -> cb.calls.contains("skip"));
        Membership m = new Membership(app);
        assertNotEquals("0", m.getDeviceId());
        assertFalse(m.getSessionToken().isEmpty());
        assertTrue(m.isGuestLoggedIn(PLATFORM));
    }

    @Test
    public void loginScreenPairsThenLogoutClears() throws Exception {
        BBCMembershipActivity.setOuterCallback(cb);
        ActivityController<BBCMembershipActivity> c = Robolectric.buildActivity(BBCMembershipActivity.class).setup();
        TextView code = c.get().findViewById(R.id.tv_pair_code);
        ImageView qr = c.get().findViewById(R.id.iv_qr_code);
        await(() -> code.getText().toString().matches("\\d{6}") && qr.getDrawable() != null);

        // the phone confirms the code shown; the next poll (every 10 s) signs in
        HttpURLConnection pair = (HttpURLConnection) new URL("https://id-api.broadcaster.example/standin/pair?code="
                + code.getText() + "&user=1001").openConnection();
        pair.setRequestMethod("POST");
        assertEquals(200, pair.getResponseCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> cb.calls.contains("paired"));
        Membership m = new Membership(app, cb);
        assertTrue(m.checkLoggedIn(PLATFORM));
        assertEquals("1001", m.getUser().userID);

        m.logout(null);
        await(() -> cb.calls.contains("logout"));
        assertFalse(m.checkLoggedIn(PLATFORM));
        assertTrue(m.getSessionToken().isEmpty());
    }

    @Test
    public void rejectedLoginDropsTokensAndRegistersAgain() {
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(app);
        prefs.storePairInt(app.getString(R.string.shared_key_device_id), 999999);
        prefs.storePairString(app.getString(R.string.shared_key_user_token), "stale");
        prefs.storePairString(app.getString(R.string.shared_key_session_token), "stale");
        new Membership(app, cb).loginOrSkip(app, PLATFORM);
        await(() -> !List.of("0", "999999").contains(new Membership(app).getDeviceId()));
        assertTrue(new Membership(app).getSessionToken().isEmpty());
        assertFalse(cb.calls.contains("login"));
    }

    @Test
    public void recreatedLoginScreenKeepsOneFragment() {
        BBCMembershipActivity.setOuterCallback(cb);
        ActivityController<BBCMembershipActivity> c = Robolectric.buildActivity(BBCMembershipActivity.class).setup();
        c.recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static final class Recorder implements BBCCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void updateLanguageCallback(ReturnObj r) { calls.add("language"); }
        @Override public void updateProfileCallback(ReturnObj r) { calls.add("updateProfile"); }
        @Override public void loginCallback(ReturnObj r) { calls.add("login"); }
        @Override public void profileCallback(CustomerProfileObj p) { calls.add("profile"); }
        @Override public void pairedCallback() { calls.add("paired"); }
        @Override public void logoutCallback(LogoutObj r) { calls.add("logout"); }
        @Override public void skipCallback() { calls.add("skip"); }
        @Override public void resetPinOnClickCallback() { calls.add("resetPin"); }
        @Override public void errorCallback(AppError e, APIError a) { calls.add("error:" + e); }
    }
}
