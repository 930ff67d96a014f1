package com.cydara.ott.atv.overseas.global.customview;

import android.app.Activity;
import android.view.ViewGroup;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.base.BaseDialog;

/** Covers the home screen while its menu and first page load. */
public class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getContentView() {
        return R.layout.progress_dialog;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
