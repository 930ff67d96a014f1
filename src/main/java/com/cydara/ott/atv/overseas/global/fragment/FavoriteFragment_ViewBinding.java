/*
 * Connects a FavoriteFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields, and routes clicks on the delete, back and delete-all views
 * to onViewClicked through debouncing listeners. unbind undoes this by clearing the fields and
 * listeners and may be called only once.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.FocusVerticalGridView;
import com.cydara.ott.atv.overseas.global.customview.LoadingLayout;
import com.cydara.ott.atv.overseas.global.customview.MyRelativeLayout;

public class FavoriteFragment_ViewBinding implements Unbinder {
    private FavoriteFragment target;

    public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing from the layout or the view has a different
        // type, so a layout change fails here rather than later with a null field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.vertical = Utils.findRequiredViewAsType(source, R.id.vertical, "field 'vertical'", FocusVerticalGridView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        // The clickable view is kept separately so unbind can remove its listener after the
        // fragment's field has been cleared.
        viewIvDelete = view;
        // The debouncing listener drops clicks that arrive too close together, so one press cannot
        // send onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_delete_all, "field 'btDeleteAll' and method 'onViewClicked'");
        target.btDeleteAll = Utils.castView(view, R.id.bt_delete_all, "field 'btDeleteAll'", Button.class);
        viewBtDeleteAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativelayout, "field 'mRelativeLayout'", MyRelativeLayout.class);
        target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LoadingLayout.class);
    }

    /**
     * A second call throws because target is already null; the fragment calls this once in
     * onDestroyView.
     */
    @Override
    public void unbind() {
        FavoriteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.vertical = null;
        target.root = null;
        target.ivDelete = null;
        target.ivBack = null;
        target.btDeleteAll = null;
        target.mRelativeLayout = null;
        target.layoutLoading = null;

        viewIvDelete.setOnClickListener(null);
        viewIvDelete = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBtDeleteAll.setOnClickListener(null);
        viewBtDeleteAll = null;
    }

    private View viewIvDelete, viewIvBack, viewBtDeleteAll;
}
