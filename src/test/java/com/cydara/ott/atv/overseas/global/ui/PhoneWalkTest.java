package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.standin.StandIn;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app on a phone of 360 by 740 dp, drawn for real: each way in from the start by touch, each control touched on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class, qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Test
    public void eachPageOfTheMenuAndTheSignInAreReachedByTouch() throws Exception {
        Application app = Screens.started();
        Intent first = Screens.splash(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName()));   // the start
        assertEquals(PageAndListRowActivity.class.getName(), first.getComponent().getClassName());
        PageAndListRowActivity home = Robolectric.buildActivity(PageAndListRowActivity.class, first).setup().get();
        View window = home.getWindow().getDecorView();
        View card = await(() -> find(window, "Harbour Lights"));
        touch(window, card);                                   // a card takes the focus, then opens
        touch(window, card);
        assertEquals(VideoDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String[][] pages = {{"Hot search", "Hot search"}, {"Drama", "Harbour Lights", "card"}, {"Live TV", "City One"},
                {"Catch-up programmes", "(?i)watch now"}, {"TV guide", "(?i)watch now"}, {"History", "(?i)pair now"},
                {"Account", "Sign in"}, {"My favourites", "(?i)pair now"}};
        for (String[] page : pages) {
            home.onBackPressed();                              // the side menu
            Screens.frames(window, 10);
            View headers = window.findViewById(androidx.leanback.R.id.browse_headers);
            touch(window, await(() -> find(headers, page[0])));   // selects the page
            if (home.isShowingHeader()) touch(window, find(headers, page[0]));   // goes into it
            View control = await(() -> find(window.findViewById(R.id.scale_frame), page[1]));
            assertTrue(page[0] + ": " + page[1], onScreen(window, control));
            if (page.length > 2) {                             // the middle of a card's picture takes the touch (the card takes the focus)
                while (!control.isClickable()) control = (View) control.getParent();
                touch(window, control.findViewById(R.id.main_image));
            }
        }
        touch(window, find(window.findViewById(R.id.scale_frame), "(?i)pair now"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        touch(dialog, dialog.findViewById(R.id.ib_portrait));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), login.getComponent().getClassName());
        Activity pairing = Robolectric.buildActivity(LoginV2Activity.class, login).setup().get();
        View code = await(() -> find(pairing.getWindow().getDecorView(), "\\d{6}"));
        assertTrue(onScreen(pairing.getWindow().getDecorView(), code));
        Screens.phoneConfirms(pairing, "1001");
        touch(pairing.getWindow().getDecorView(), pairing.findViewById(com.cydara.bbcmembership.R.id.iv_reset));
        await(pairing::isFinishing);
        assertTrue(Utils.isLogin());
    }

    /** A finger on the view's middle, down and up through the window; fails where the view has no size, is off the screen or under another. */
    private static void touch(View window, View view) {
        assertNotNull(view);
        assertTrue(view + " is not on the screen", onScreen(window, view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View under = topmost(window, x, y);
        assertTrue(view + " is under " + under, under != null && (within(under, view) || within(view, under)));
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.getViewRootImpl().dispatchInputEvent(event);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Screens.frames(window, 10);
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != outer; v = (View) v.getParent()) {
            if (!(v.getParent() instanceof View)) return false;
        }
        return true;
    }

    private static boolean onScreen(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** The view that takes a touch at the point: the last drawn, deepest clickable one that is shown there. */
    private static View topmost(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = topmost(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        return v.isClickable() ? v : null;
    }
}
