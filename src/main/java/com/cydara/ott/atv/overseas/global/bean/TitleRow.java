/*
 * A PageRow with no behaviour of its own beyond the header it passes to the superclass.
 */
package com.cydara.ott.atv.overseas.global.bean;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;

public class TitleRow extends PageRow {
    public TitleRow(HeaderItem headerItem) {
        super (headerItem);
    }
}
