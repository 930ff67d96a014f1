/*
 * Base for plain fragments that pairs each one with a presenter and loads its data lazily, once it
 * has both a view and a visible hint. onCreateView inflates the subclass's layout, calls initView
 * and marks the view ready, while setUserVisibleHint marks the fragment visible. Whichever of the
 * two arrives second triggers lazyLoad through isCanLoadData. One LoadingDialog is created on the
 * first showLoading and hidden on pause and destroy. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package com.cydara.ott.atv.overseas.global.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;

public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment {
    protected T mPresenter;
    protected abstract T createPresenter();

    private boolean isInitView = false;
    private boolean isVisible = false;

    protected View rootView;

    ProgressDialog progressDialog;
    LoadingDialog loadingDialog;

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
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(setContentView(), container, false);
        initView(rootView);
        isInitView = true;
        // Handles the case where the visible hint arrived before the view existed.
        isCanLoadData();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            // Becoming hidden clears only the visibility flag; a view that has not loaded yet
            // stays ready, so the next visible hint can still load it.
            isVisible = false;
        }
    }

    /**
     * Both flags must be true. For example, if the hint arrives first (isVisible true) and the
     * view is created later (isInitView true), the call from onCreateView sees both and loads.
     */
    private void isCanLoadData() {
        if (!isInitView) {
            return;
        }

        if (isVisible) {
            lazyLoad();
            // Clearing both flags makes lazyLoad run once per view creation; loading again needs a
            // new onCreateView and a new visible hint.
            isInitView = false;
            isVisible = false;

        }
    }

    protected abstract void lazyLoad();

    protected abstract void initView(View rootView);

    public void showLoading() {

        // Built on first use while an activity is attached; later calls reuse it.
        if(loadingDialog==null && getActivity()!=null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // Shows only when not already showing, so repeated calls leave the open dialog alone.
        if(!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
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

    public View getRootView() {
        return rootView;
    }

    /**
     * Layout resource id that onCreateView inflates as rootView.
     */
    protected abstract int setContentView();

}
