/*
 * Picks a header presenter from the row's type: CustomPageRow gets an icon header, TitleRow a
 * title view, and LogoRow a logo header. Any other item returns null.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.cydara.ott.atv.overseas.global.bean.LogoRow;
import com.cydara.ott.atv.overseas.global.bean.TitleRow;
import com.cydara.ott.atv.overseas.global.customview.CustomPageRow;

public class HeaderPresenterSelector extends PresenterSelector {

    @Override
    public Presenter getPresenter(Object item) {
        // A new presenter instance is built on each call rather than cached.
        if (item instanceof CustomPageRow) {
            return new IconHeaderItemPresenter();
        } else if (item instanceof TitleRow) {
            return new TitleViewPresenter();
        } else if (item instanceof LogoRow) {
            return new LogoHeaderItemPresenter();
        }
        return null;
    }
}
