package com.cydara.ott.atv.overseas.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cydara.ott.atv.overseas.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading and tutorial dialogs the pages open. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsAgainAfterHide() {
        // the pages show it only when !isShowing(), once for every request
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        dialog.hide();
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void catchUpTutorialTurnsItsPagesThenTellsItsListener() {
        int[] closed = {0};
        CatchUpTutorialDialog dialog = new CatchUpTutorialDialog(activity, () -> closed[0]++);
        dialog.show();
        View next = dialog.getView().findViewById(R.id.bt_next);
        ViewPager pages = dialog.getView().findViewById(R.id.vp_tutorial);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(dialog.isShowing());
        assertEquals(0, closed[0]);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, closed[0]);
    }
}
