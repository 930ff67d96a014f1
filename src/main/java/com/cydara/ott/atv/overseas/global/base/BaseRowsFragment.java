/*
 * Base for leanback rows fragments that pairs each one with a presenter and loads its data lazily.
 * onCreateView inflates the subclass's layout and calls initView, setUserVisibleHint records
 * visibility, and isCanLoadData runs lazyLoad once both are set. The presenter is attached in
 * onCreate and detached in onDestroy. The loading indicator is a LoadingDialog that
 * Utils.createProgressDialog builds, and it is hidden on pause and destroy.
 */
package com.cydara.ott.atv.overseas.global.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsFragment;

import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;

public abstract class BaseRowsFragment<V, T extends BasePresenter<V>> extends RowsFragment {
    protected T mPresenter;
    protected abstract T createPresenter();

    private boolean isInitView = false;
    private boolean isVisible = false;

    protected View rootView;
    /**
     * Layout resource that onCreateView inflates as the root view.
     */
    protected abstract int setContentView();
    LoadingDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super.onCreateView is not called, so the returned view is made only from the subclass
        // layout.
        rootView = inflater.inflate(setContentView(), container, false);
        initView(rootView);
        isInitView = true;
        // Loads at once if the fragment was already marked visible.
        isCanLoadData();

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }

    /**
     * Runs lazyLoad only when the view is ready and the fragment is visible, then clears both
     * flags so the load happens once per view.
     */
    private void isCanLoadData() {
        if (!isInitView) {
            return;
        }

        if (isVisible) {
            lazyLoad();
            isInitView = false;
            isVisible = false;

        }
    }

    protected abstract void lazyLoad();

    protected abstract void initView(View rootView);

    public void showLoading() {
        // Hides any indicator that is showing before it is shown again, so one dialog is reused.
        dismissLoading();

        // Built through Utils on first use while an activity is attached.
        if(progressDialog==null && getActivity()!=null)
            progressDialog =Utils.createProgressDialog(getActivity());
        progressDialog.show();
    }

    public void dismissLoading() {
        // Hides instead of dismissing, so the dialog is kept for reuse.
        if(progressDialog!=null && progressDialog.isShowing())progressDialog.hide();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        if(mPresenter!=null) {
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
