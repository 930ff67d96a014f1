package com.cydara.ott.atv.overseas.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydara.ott.atv.overseas.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The favourites and history pages' states: their list, an empty message, a sign-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    @Test
    public void switchesBetweenContentEmptyAndLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout layout = new LoadingLayout(activity, null);
        View content = new View(activity);
        layout.addView(content);
        activity.setContentView(layout);
        layout.setEmptyText("No favourites");
        TextView emptyText = layout.findViewById(R.id.empty_text);
        View pair = layout.findViewById(R.id.bt_pair);

        layout.showLogin();
        assertTrue(pair.isShown());
        assertFalse(content.isShown() || emptyText.isShown());

        layout.showEmpty();
        assertTrue(emptyText.isShown());
        assertEquals("No favourites", emptyText.getText().toString());
        assertFalse(content.isShown() || pair.isShown());

        layout.showContent();
        assertTrue(content.isShown());
        assertFalse(emptyText.isShown() || pair.isShown());
    }
}
