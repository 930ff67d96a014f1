/*
 * A PageRow subtype that carries only its header, so row code can tell it apart from other page
 * rows by its class.
 */
package com.cydara.ott.atv.overseas.global.bean;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;

public class LogoRow extends PageRow {
    public LogoRow(HeaderItem headerItem) {
        super (headerItem);
    }
}
