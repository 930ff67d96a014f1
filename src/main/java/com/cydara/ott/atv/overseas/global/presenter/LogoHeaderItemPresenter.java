/*
 * Supplies a non-focusable logo header. It inflates the logo layout with the parent's layout
 * params, marks it unfocusable so D-pad navigation skips it, and on bind only sets a 5-pixel top
 * padding; unbind does nothing.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.cydara.ott.atv.overseas.global.R;

public class LogoHeaderItemPresenter extends Presenter {


    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attach set to false gives the view layout params from the parent
        // without adding it to the parent.
        View v = inflater.inflate(R.layout.logo_header_item, parent, false);
        v.setFocusable(false);
        // The return type is narrowed to RowHeaderPresenter.ViewHolder even though this class
        // extends the plain Presenter.
        return new RowHeaderPresenter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        viewHolder.view.setPadding(0,5,0,0);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
