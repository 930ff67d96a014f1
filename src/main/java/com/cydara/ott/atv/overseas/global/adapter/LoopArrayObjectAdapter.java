package com.cydara.ott.atv.overseas.global.adapter;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * An ArrayObjectAdapter whose row never ends: position n shows item n % size, so the banner row loops.
 */
public class LoopArrayObjectAdapter extends ArrayObjectAdapter {

    public LoopArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return super.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object get(int position) {
        return super.get(position % super.size());
    }
}
