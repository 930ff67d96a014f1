package com.cydara.ott.atv.overseas.global.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.ott.atv.overseas.global.customview.quality.QualityDialog;
import com.cydara.ott.atv.overseas.global.customview.speed.SpeedDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live player's quality and speed dialogs: a new choice reaches the player, the current one does not. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void qualityChoiceReachesItsListener() {
        List<String> chosen = new ArrayList<>();
        QualityDialog dialog = new QualityDialog(activity, "auto", chosen::add);
        dialog.show();

        item(dialog.recyclerView, 0).performClick(); // auto: the current one
        assertTrue(chosen.isEmpty());
        item(dialog.recyclerView, 1).performClick();
        assertEquals(List.of("high"), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speedChoiceReachesItsListener() {
        List<Float> chosen = new ArrayList<>();
        SpeedDialog dialog = new SpeedDialog(activity, 1.0f, chosen::add);
        dialog.show();

        item(dialog.recyclerView, 0).performClick(); // normal: the current one
        assertTrue(chosen.isEmpty());
        item(dialog.recyclerView, 2).performClick();
        assertEquals(List.of(1.5f), chosen);
        assertFalse(dialog.isShowing());
    }

    private static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
