/*
 * Wraps an Android Dialog whose content view is inflated from a layout that the subclass chooses
 * and sized by the subclass's layout params, all in the constructor. show and dismiss act only
 * when the dialog's showing state would actually change.
 */
package com.cydara.ott.atv.overseas.global.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog {

    Dialog mLoadingDialog;
    View view;

    public BaseDialog(Context context) {
        // A theme id of 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResID) {
        mLoadingDialog = new Dialog(context, themeResID);
        // getContentView and getLayoutParams run inside the superclass constructor, before the
        // subclass's own fields are initialised, so they must not depend on those fields.
        view = LayoutInflater.from(context).inflate(getContentView(), null);
        mLoadingDialog.setContentView(view, getLayoutParams());
    }

    public abstract int getContentView();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public boolean isShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }


    public void show() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public Dialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public View getView() {
        return view;
    }
}
