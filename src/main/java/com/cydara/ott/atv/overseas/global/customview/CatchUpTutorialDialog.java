package com.cydara.ott.atv.overseas.global.customview;

import android.app.Activity;

/** The catch-up tutorial; its listener hears when it closes. */
public class CatchUpTutorialDialog extends TutorialDialog {

    public CatchUpTutorialDialog(Activity activity, OnDismissListener onDismissListener) {
        super(activity, 3);
        getLoadingDialog().setOnDismissListener(dialog -> onDismissListener.onDismiss());
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
