package com.cydara.ott.atv.overseas.global.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.go.Go;
import com.cydara.ott.atv.overseas.global.Utils;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** What the screens' tests share: the app as started (country, account), a decoder, waiting, finding text. */
final class Screens {
    private Screens() {
    }

    /** The app has started and knows its country (geo answers HK); Robolectric has no decoders: an H.264 one that hands its input on. */
    static Application started() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setCountryValue(app, "HK");
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(new CodecProfileLevel[]{baseline})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        return app;
    }

    /** A signed-in catalogue account, kept as the membership library keeps a sign-in (where the content client reads it). */
    static void signIn(Application app, String user) throws Exception {
        Go.setSessionToken(null);
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.ott.example/standin/session?user=" + user).openConnection();
        c.setRequestMethod("POST");
        String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes())).getAsJsonObject().get("session_token").getAsString();
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(app);
        prefs.storePairString(app.getString(com.cydara.bbcmembership.R.string.shared_key_session_token), token);
        prefs.storePairString(app.getString(com.cydara.bbcmembership.R.string.shared_key_user_token), "user-" + user);
    }

    /** The first view showing text that matches the pattern. */
    static View find(View v, String pattern) {
        if (v instanceof TextView && ((TextView) v).getText().toString().matches(pattern)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), pattern);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void await(BooleanSupplier condition) {
        await(() -> condition.getAsBoolean() ? true : null);
    }

    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
        for (T v = value.get(); ; v = value.get()) {
            if (v != null) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run(20);
        }
    }

    /** Moves the clock on; the player's threads and the loads run meanwhile. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
