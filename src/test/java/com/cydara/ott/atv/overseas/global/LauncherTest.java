package com.cydara.ott.atv.overseas.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cydara.ott.atv.overseas.global.db.AppDatabase;
import com.cydara.ott.atv.overseas.global.provider.LauncherContentProvider;
import com.cydara.standin.StandIn;
import com.cydara.standin.Tv;
import com.cydara.standin.TvProviderStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** What the app shares with the device: the launcher's user properties (TVB box) and the home-screen rows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @After
    public void noWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aTvbBoxSharesTheSessionOfItsStartThroughTheLauncherProvider() {
        ShadowBuild.setBrand("TVB");
        AndroidTVApplication app = AndroidTVApplication.instance;
        app.initPlatform();
        app.onAppForegrounded(); // ON_START: the shared row, then guest skip or login

        String token = await(() -> {
            try (Cursor c = app.getContentResolver().query(LauncherContentProvider.CONTENT_URI, null, null, null, null)) {
                String t = c.getCount() == 1 ? c.getString(c.getColumnIndexOrThrow("session_token")) : null;
                return t == null || t.isEmpty() ? null : t;
            }
        });
        assertEquals(Utils.getSessionToken(app), token);
    }

    @Test
    public void theSyncPublishesTheHomeScreenRowsAndRenewsThemWhenTheAppGoesToTheBackground() {
        AndroidTVApplication app = AndroidTVApplication.instance;
        Utils.setCountryValue(app, "HK");
        Tv.device(app);
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));

        app.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(app.getPackageName()));
        Map<String, List<String>> rows = await(() -> rows(app, false).values().stream().filter(List::isEmpty).count() == 0
                && rows(app, false).size() == 3 ? rows(app, false) : null);
        assertEquals(List.of("City One", "News 24", "Sports Max"), rows.get("Channels"));
        assertEquals(List.of("Night Runner", "Harbour Lights", "Little Explorers", "Kitchen Stories", "Summit"), rows.get("Top 10"));
        assertEquals(3, AppDatabase.getDatabase(app).recommendationsChannelDao().getChannels().size());

        Map<String, List<String>> before = rows(app, true);
        app.onAppBackgrounded(); // ON_STOP: the same channels, their programs made anew
        await(() -> rows(app, false).equals(rows) && before.keySet().stream().allMatch(row -> renewed(before.get(row), rows(app, true).get(row))));

        ShadowBuild.setBrand("TVB"); // a TVB box keeps no home-screen rows
        app.onAppBackgrounded();
        assertTrue(rows(app, false).isEmpty());
        assertTrue(AppDatabase.getDatabase(app).recommendationsChannelDao().getChannels().isEmpty());
    }

    /** The same channel (its id first) with none of the programs it had. */
    private static boolean renewed(List<String> before, List<String> now) {
        return before.get(0).equals(now.get(0)) && Collections.disjoint(before.subList(1, before.size()), now);
    }

    private static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
        for (T v = value.get(); ; v = value.get()) {
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's channels on the home screen by display name (with their ids first when asked), each with its programs. */
    private static Map<String, List<String>> rows(AndroidTVApplication app, boolean ids) {
        Map<String, List<String>> rows = new LinkedHashMap<>();
        try (Cursor c = app.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                List<String> programs = new ArrayList<>();
                if (ids) programs.add("channel " + c.getLong(0));
                try (Cursor p = app.getContentResolver().query(TvContract.buildPreviewProgramsUriForChannel(c.getLong(0)), null, null, null, null)) {
                    while (p.moveToNext()) programs.add(ids ? p.getString(0) : p.getString(p.getColumnIndexOrThrow("title")));
                }
                rows.put(c.getString(c.getColumnIndexOrThrow("display_name")), programs);
            }
        }
        return rows;
    }
}
