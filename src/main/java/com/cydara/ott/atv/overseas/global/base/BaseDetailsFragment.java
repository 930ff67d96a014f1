/*
 * Gives leanback details screens a shared presenter lifecycle, a reusable loading dialog and a
 * guest-login prompt. onCreate builds the presenter through the subclass's createPresenter and
 * attaches this fragment as its view, and onDestroy detaches it, so the presenter can reach the
 * fragment only between those two callbacks. showLoading and dismissLoading share one
 * LoadingDialog created lazily on first use, and onPause and onDestroy hide it so it does not stay
 * up once the screen goes away. showLoginDialog hands Utils a confirm action that opens
 * LoginV2Activity with the saved language and a guest-login request code.
 */
package com.cydara.ott.atv.overseas.global.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.leanback.app.DetailsSupportFragment;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.ui.LoginV2Activity;

import java.util.concurrent.Callable;

public abstract class BaseDetailsFragment<V, T extends BasePresenter<V>> extends DetailsSupportFragment {
    protected T mPresenter;
    /**
     * Called once, in onCreate. It may return null, and then no view is attached or detached.
     */
    protected abstract T createPresenter();

    private boolean isInitView = false;
    private boolean isVisible = false;

    protected View rootView;

    LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast is unchecked, so the subclass must itself implement V for the presenter's
            // calls through getView to work.
            mPresenter.attachView((V) this);
        }
    }

    public void showLoading() {
        // The single dialog is hidden first if it is showing, then shown again, so repeated calls
        // reuse one instance.
        dismissLoading();


        // Built only once, and only while attached to an activity; later calls reuse the same
        // instance.
        if (loadingDialog == null && getActivity()!=null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Uses hide, so the instance stays in loadingDialog and the next showLoading shows it
            // again.
            loadingDialog.hide();

        }
    }

    public void showLoginDialog() {
        this.showLoginDialog(null);
    }

    /**
     * cancel is passed to Utils unchanged; the no-argument overload passes null.
     */
    public void showLoginDialog(Callable<Void> cancel) {
        // Returns without prompting when detached, since both the title string and the dialog need
        // the activity.
        if (getActivity() == null) {
            return;
        }
        Utils.showLoginDialog(getActivity().getString(R.string.pairing_anywhere_service), () -> {
            Intent intent = new Intent(getActivity(), LoginV2Activity.class);
            // The language comes from the "setting" preferences and falls back to "en" when none
            // is stored.
            intent.putExtra("language", AndroidTVApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en"));
            intent.putExtra("request_code", Constants.RequestCode.GUEST_LOGIN);
            // Checked again because the confirm action runs later, when the fragment may already
            // be detached.
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
            // A Callable<Void> must return a value, and null is the only one it can return.
            return null;
        }, cancel, getActivity());
    }

    @Override
    public void onDestroy() {
        // Hidden before the presenter is detached, so no loading dialog stays on screen after the
        // fragment is destroyed.
        dismissLoading();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        dismissLoading();
        super.onPause();
    }
}
