package com.cydara.ott.atv.overseas.global.customview;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

/** The details page's row of episode groups, shown by SingleListRowPresenter. */
public class SingleRow extends ListRow {
    public SingleRow(HeaderItem header, ArrayObjectAdapter adapter) {
        super(header, adapter);
    }
}
