/*
 * Vertical grid presenter that passes its zoom and dimmer settings to Leanback. Each time a grid
 * holder is set up, it fixes that grid's spacing to 80 px horizontal and 20 px vertical and keeps
 * the grid in `gridView`.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

public class SeeMorePresenter extends VerticalGridPresenter {

    public SeeMorePresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }
    VerticalGridView gridView;
    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        super.initializeGridViewHolder(vh);
        gridView = vh.getGridView();

        gridView.setHorizontalSpacing(80);
        gridView.setVerticalSpacing(20);
    }
}
