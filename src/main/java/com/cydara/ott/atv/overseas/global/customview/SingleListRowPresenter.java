package com.cydara.ott.atv.overseas.global.customview;

import androidx.leanback.widget.ListRowPresenter;

public class SingleListRowPresenter extends ListRowPresenter {
    public SingleListRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);
    }
}
