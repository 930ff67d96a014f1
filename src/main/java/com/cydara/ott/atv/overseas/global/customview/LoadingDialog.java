package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.view.ViewGroup;

import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public int getContentView() {
        return R.layout.progress_dialog;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // dismissed rather than hidden, so that isShowing() turns false and the next show() shows it again
    public void hide() {
        dismiss();
    }
}
