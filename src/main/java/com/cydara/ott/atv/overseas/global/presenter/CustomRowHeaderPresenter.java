/*
 * Row-header presenter that restyles the header built by the leanback superclass to full opacity,
 * white text and the text size held in mTextSize.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowHeaderView;

public class CustomRowHeaderPresenter extends RowHeaderPresenter {

    public static final int DEFAULT_ROW_HEADER_TEXT_SIZE = 16;

    private int mTextSize = DEFAULT_ROW_HEADER_TEXT_SIZE;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {


        Presenter.ViewHolder parentHolder = super.onCreateViewHolder(parent);
        LinearLayout linearLayout = (LinearLayout) parentHolder.view;
        linearLayout.setAlpha(1.0f);
        // Only the first RowHeaderView child is styled; the loop stops there.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof RowHeaderView) {
                ((RowHeaderView) linearLayout.getChildAt(i)).setTextColor(Color.WHITE);
                ((RowHeaderView) linearLayout.getChildAt(i)).setTextSize(mTextSize);
                break;
            }
        }
        return parentHolder;
    }

    /**
     * Overridden with an empty body, so changes in the row's select level do not restyle the
     * header.
     */
    @Override
    protected void onSelectLevelChanged(ViewHolder holder) {

    }

    /**
     * Affects only holders created after this call, since the size is applied in
     * onCreateViewHolder.
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

}
