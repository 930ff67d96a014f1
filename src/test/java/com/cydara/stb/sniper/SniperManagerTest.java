package com.cydara.stb.sniper;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cydara.standin.StbUtilsStandIn;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The box's strings and settings, as the set-top box's utils provider holds them. */
@RunWith(RobolectricTestRunner.class)
public class SniperManagerTest {

    @Test
    public void stringsAndConfigComeFromTheBox() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(StbUtilsStandIn.class, "com.cydara.stb.utils.provider");
        put(app, "resource", "{\"play\":{\"en\":\"Play\",\"zh-Hant\":\"\u64ad\u653e\"}}");
        put(app, "config", "{\"nexplayer_log_level\":{\"value\":\"2\"}}");

        SniperManager.initAppString(app);
        assertEquals("Play", SniperManager.getAppString("play", Locale.ENGLISH));
        assertEquals("\u64ad\u653e", SniperManager.getAppString("play", Locale.TRADITIONAL_CHINESE));
        assertEquals("fallback", SniperManager.getAppString("stop", "fallback", Locale.ENGLISH));
        assertEquals("2", SniperManager.getTVBConfig("nexplayer_log_level", "-1"));
        assertEquals("-1", SniperManager.getTVBConfig("other", "-1"));
    }

    private static void put(Context app, String type, String value) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("value", value);
        app.getContentResolver().insert(Uri.parse("content://com.cydara.stb.utils.provider/utils"), row);
    }
}
