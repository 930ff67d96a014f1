package com.cydara.ott.atv.overseas.global.customview;

import androidx.leanback.widget.PageRow;

import com.cydara.ott.atv.overseas.global.presenter.IconHeaderItem;

public class CustomPageRow extends PageRow {
    public IconHeaderItem iconHeaderItem;
    public boolean isSubMenu;

    public CustomPageRow(IconHeaderItem iconHeaderItem, boolean isSubMenu) {
        super(iconHeaderItem);
        this.iconHeaderItem = iconHeaderItem;
        this.isSubMenu = isSubMenu;
    }
}
