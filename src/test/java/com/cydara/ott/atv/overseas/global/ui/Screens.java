package com.cydara.ott.atv.overseas.global.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.go.Go;
import com.cydara.media.fragment.ExoPlayerFragmentTest;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.standin.Tv;
import com.google.gson.JsonParser;
import androidx.test.platform.app.InstrumentationRegistry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the screens' tests share: the app as started (country, account), a decoder, waiting, finding text. */
final class Screens {
    private Screens() {
    }

    /** The app has started and knows its country (geo answers HK), with the player tests' H.264 decoder (Robolectric has none). */
    static Application started() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setCountryValue(app, "HK");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);   // a TV: the remote's focus, no touch mode
        ExoPlayerFragmentTest.addAvcDecoder();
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

    /**
     * The phone confirms the pairing code a login screen shows; the screen's next poll (every 10 s) signs in. A guest skip
     * answered after the poll started stops it for good, so the viewer presses the screen's reset, which checks at once.
     */
    static void pair(android.app.Activity login, String user) throws Exception {
        phoneConfirms(login, user);
        login.findViewById(com.cydara.bbcmembership.R.id.iv_reset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * The phone confirms the pairing code the login screen shows, once the app's login screen has started (its version
     * line is set when its first geo answers; a pairing answered before that only asks for geo again and signs nobody in).
     * The viewer first presses reset for a code of the device the screen polls: on a first start the guest skip and the
     * pairing screen each register a device at once, and the screen may show the code of one while it polls the other.
     */
    static void phoneConfirms(android.app.Activity login, String user) throws Exception {
        TextView version = login.findViewById(com.cydara.ott.atv.overseas.global.R.id.tv_version);
        if (version != null) await(() -> version.length() > 0);
        TextView code = login.findViewById(com.cydara.bbcmembership.R.id.tv_pair_code);
        String shown = code.getText().toString();
        login.findViewById(com.cydara.bbcmembership.R.id.iv_reset).performClick();
        await(() -> code.getText().toString().matches("\\d{6}") && !code.getText().toString().equals(shown));
        HttpURLConnection pair = (HttpURLConnection) new URL("https://id-api.broadcaster.example/standin/pair?code="
                + code.getText() + "&user=" + user).openConnection();
        pair.setRequestMethod("POST");
        if (pair.getResponseCode() != 200) throw new AssertionError("pair: HTTP " + pair.getResponseCode());
    }

    /** Keys of the remote into the activity's window, as the TV presses them, each followed by the display's frames. */
    static void press(Activity activity, int... codes) {
        View window = activity.getWindow().getDecorView();
        for (int code : codes) {
            Tv.press(window, code);
            frames(window, 5);
        }
    }

    /** The display's frames, a tenth of a second apart. */
    static void frames(View window, int count) {
        for (int frame = 0; frame < count; frame++) {
            Tv.frame(window);
            run(100);
        }
    }

    /** The launcher's splash, its video played out by the TV, until it starts the next screen. */
    static Intent splash(Intent intent) {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent next = await(() -> {
            Tv.display(c.get().getWindow().getDecorView());
            return shadowOf(c.get()).getNextStartedActivity();
        });
        c.pause().stop().destroy();
        return next;
    }

    /** Right along the player's controls until the button with this id has the focus, then enter. */
    static void pressButton(Activity activity, int id) {
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 15 && (window.findFocus() == null || window.findFocus().getId() != id); i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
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
