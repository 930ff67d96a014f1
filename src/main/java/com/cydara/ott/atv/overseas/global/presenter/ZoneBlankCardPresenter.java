/*
 * Supplies Leanback rows with blank cards that are created hidden (GONE) and unfocusable, so they
 * take no space and cannot receive D-pad focus; binding and unbinding do nothing.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.cydara.ott.atv.overseas.global.customview.ZoneBlankCardView;

public class ZoneBlankCardPresenter extends Presenter {
    private static final String TAG = "ZoneBlankCardPresenter";
    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        Log.d(TAG, "onCreateViewHolder");
        View v = new ZoneBlankCardView(mContext);
        v.setVisibility(View.GONE); //not to show
        // Turning off both focus flags means neither key navigation nor touch mode can focus the
        // hidden card.
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        return new Presenter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
