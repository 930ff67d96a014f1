package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.ui.BBCMembershipActivity;

import com.cydara.go.Go;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.standin.StandIn;
import com.cydara.standin.Tv;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app started as the TV starts it: the manifest's application, then its LEANBACK launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void boot() throws Exception {
        Tv.boot(RuntimeEnvironment.getApplication());
    }

    private static Intent launcher(Application app) {
        return app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartSkipsToAGuestAndShowsTheHome() {
        Go.setSessionToken(null);
        CoreData.country = null;
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AndroidTVApplication);
        Intent next = Screens.splash(launcher(app));
        assertEquals(PageAndListRowActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(PageAndListRowActivity.class, next).setup().get();
        await(() -> find(home.getWindow().getDecorView(), "Top Picks"));
        await(() -> "HK".equals(CoreData.country));                      // the guest session read the geo country
        assertNotNull(Utils.getSessionToken(app));
        assertNotNull(find(home.getWindow().getDecorView(), "Hot search"));
    }

    /** A login stored as the membership library stores one: its login screen's code, confirmed by the phone. */
    private static void paired(Application app, String user) throws Exception {
        Robolectric.buildActivity(Activity.class).setup();   // the app in the foreground: its own start registers the device
        await(() -> !"0".equals(new Membership(app).getDeviceId()) && !new Membership(app).getSessionToken().isEmpty());
        ActivityController<BBCMembershipActivity> c = Robolectric.buildActivity(BBCMembershipActivity.class).setup();
        TextView code = c.get().findViewById(com.cydara.bbcmembership.R.id.tv_pair_code);
        await(() -> code.getText().toString().matches("\\d{6}"));
        Screens.pair(c.get(), user);
        await(() -> new Membership(app).checkLoggedIn(CoreData.platform));
        c.pause().stop().destroy();
    }

    @Test
    public void aStoredLoginReadsTheProfileBeforeTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Go.setSessionToken(null);
        paired(app, "1002");
        Intent next = Screens.splash(launcher(app));
        assertEquals(PageAndListRowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", CoreData.bossId);
    }

    @Test
    public void geoFailingShowsTheErrorDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.signIn(app, "1001");
        StandIn.stop();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("cydaraott://programme/501"))).setup().get();
            await(() -> {
                Tv.display(splash.getWindow().getDecorView());
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ".+") != null;
            });
        } finally {
            StandIn.ensureStarted();
        }
    }
}
