/*
 * List-row presenter that uses CustomRowHeaderPresenter for row headers and turns off row shadows.
 * Each list row view gets wrap-content layout params with a 10 dp left margin and a -30 dp right
 * margin.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;

public class CustomListRowPresenter extends ListRowPresenter {

    CustomRowHeaderPresenter customRowHeaderPresenter;
    public CustomListRowPresenter() {

        super();
        customRowHeaderPresenter = new CustomRowHeaderPresenter();
        setHeaderPresenter(customRowHeaderPresenter);
        setShadowEnabled(false);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        RowPresenter.ViewHolder vh = super.createRowViewHolder(parent);

        return vh;
    }


    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        // Runs after the superclass has set up the holder, so the params set below replace
        // whatever layout params the row view had.
        super.initializeRowViewHolder(holder);

        if (holder instanceof ListRowPresenter.ViewHolder) {
            View view = ((ListRowPresenter.ViewHolder)holder).view;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The negative right margin lets the row reach 30 dp past its parent's right
                    // edge. The right value is converted with the application context, the left
                    // with the view's context.
                    params.setMargins(Utils.dpToPixel(view.getContext(), 10), 0, Utils.dpToPixel(AndroidTVApplication.instance,-30), 0);

            view.setLayoutParams(params);
        }
    }
}
