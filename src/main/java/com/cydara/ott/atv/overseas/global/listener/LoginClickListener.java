/*
 * Wraps a click listener so the wrapped action runs only for a logged-in user. Otherwise it shows
 * a login dialog, and confirming it opens LoginV2Activity with the saved language and the
 * guest-login request code. On that path the wrapped listener is not called.
 */
package com.cydara.ott.atv.overseas.global.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.ui.LoginV2Activity;

import java.util.concurrent.Callable;

public class LoginClickListener implements View.OnClickListener {
    /**
     * Action that runs when Utils.isLogin() holds. It must be non-null by the time a logged-in
     * click arrives.
     */
    View.OnClickListener onClickListener;

    public LoginClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(final View v) {
        if (Utils.isLogin()) {
            onClickListener.onClick(v);
        } else {
            Utils.showLoginDialog(v.getContext().getString(R.string.pairing_anywhere_service), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Intent intent = new Intent(v.getContext(), LoginV2Activity.class);
                    // The language comes from the "setting" preferences and falls back to "en"
                    // when none is stored.
                    intent.putExtra("language", AndroidTVApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en"));
                    intent.putExtra("request_code", Constants.RequestCode.GUEST_LOGIN);
                    // Because this uses startActivity, request_code travels only as an extra and
                    // no result comes back to this listener.
                    v.getContext().startActivity(intent);
                    return null;
                }
            }, v.getContext());
        }
    }
}
