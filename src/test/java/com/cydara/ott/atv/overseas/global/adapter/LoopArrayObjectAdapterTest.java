package com.cydara.ott.atv.overseas.global.adapter;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ListRowPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home banner row never ends: MpmCardPresenter starts it mid-way, and each position shows banner n % count. */
@RunWith(RobolectricTestRunner.class)
public class LoopArrayObjectAdapterTest {

    @Test
    public void positionsWrapAroundTheBanners() {
        LoopArrayObjectAdapter adapter = new LoopArrayObjectAdapter(new ListRowPresenter());
        assertEquals(0, adapter.size());
        adapter.add("a");
        adapter.add("b");
        adapter.add("c");
        assertEquals(Integer.MAX_VALUE, adapter.size());
        int start = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % 3;
        assertEquals("a", adapter.get(start));
        assertEquals("c", adapter.get(start + 5));
        assertEquals(1, adapter.indexOf("b"));
    }
}
