/*
 * Supplies the title view as a header-style row that never takes focus, so D-pad navigation moves
 * past it. Each bind keeps the bound view as a CustomTitleView.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.CustomTitleView;

public class TitleViewPresenter extends Presenter {
    CustomTitleView customTitleView;

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.titleview, parent, false);
        // Turning off focus both in touch mode and in normal mode keeps the title out of focus
        // traversal completely.
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        return new RowHeaderPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        // The cast requires the root of the titleview layout to be a CustomTitleView; the field
        // keeps only the most recently bound view.
        customTitleView = (CustomTitleView) viewHolder.view;


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
