/*
 * Shows the signed-in user's favourite programmes as a three-column focusable grid, with a delete
 * mode for removing single items or all of them. Data flows from FavoritePresenter into
 * getFavoriteSuccess, which fills an ArrayObjectAdapter backed by ZoneFavoritePresenter, and
 * delete results come back through the deleteFavorite/deleteAll callbacks. The isDelete flag is
 * shared between this fragment and the card presenter through setDeleteView, which also swaps the
 * header controls. The view must be bound in onCreateView before onViewCreated touches any bound
 * field, and EventBus registration lives between onViewCreated and onDestroyView. Deletions post a
 * sticky HomePageEvent that this same fragment ignores, so it does not refetch its own changes.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BaseFragment;
import com.cydara.ott.atv.overseas.global.customview.FocusVerticalGridView;
import com.cydara.ott.atv.overseas.global.customview.LoadingLayout;
import com.cydara.ott.atv.overseas.global.customview.MyRelativeLayout;
import com.cydara.ott.atv.overseas.global.customview.TutorialDialog;
import com.cydara.ott.atv.overseas.global.event.HomePageEvent;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.FavoritePresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZoneFavoritePresenter;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.cydara.ott.atv.overseas.global.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends BaseFragment<IFavoriteView, FavoritePresenter> implements IFavoriteView, BrowseSupportFragment.MainFragmentAdapterProvider
        , ZoneFavoritePresenter.DeleteFavoriteListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vertical)
    FocusVerticalGridView vertical;
    Unbinder unbinder;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.bt_delete_all)
    Button btDeleteAll;
    @BindView(R.id.relativelayout)
    MyRelativeLayout mRelativeLayout;
    @BindView(R.id.layout_loading)
    LoadingLayout layoutLoading;

    /**
     * True while the grid is in delete mode; only setDeleteView changes it, keeping it in step
     * with the card presenter and the header icons.
     */
    boolean isDelete = false;
    ArrayObjectAdapter adapter;
    ZoneFavoritePresenter zoneFavoritePresenter;
    FavoritePresenter favoritePresenter;
    /**
     * Last list received from the presenter, reused by loadData to refill the grid without a
     * request; set to null after any deletion so the next loadData fetches again.
     */
    List<Programme> programmeList;
    private Activity activity;

    /**
     * Adapter handed to a hosting BrowseSupportFragment; it forwards entrance transition changes
     * to this fragment's setEntranceTransitionState, which does nothing with them.
     */
    private BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter(this) {
        @Override
        public void setEntranceTransitionState(boolean state) {
            FavoriteFragment.this.setEntranceTransitionState(state);
        }
    };

    void setEntranceTransitionState(boolean state) {

    }

    @Override
    protected FavoritePresenter createPresenter() {
        // Kept in its own field so the callbacks and event handlers below can call the presenter
        // directly.
        favoritePresenter = new FavoritePresenter(this);
        return favoritePresenter;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_favorite;
    }

    /**
     * Registers this fragment with the host activity, which must be a PageAndListRowActivity or
     * the cast throws; onDestroy clears the same reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((PageAndListRowActivity) activity).setFavoriteFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after binding, since it attaches the adapter to the bound grid; the card presenter
     * reports delete requests back through deleteFavorite.
     */
    private void initAdapter() {
        zoneFavoritePresenter = new ZoneFavoritePresenter(getActivity());
        adapter = new ArrayObjectAdapter(zoneFavoritePresenter);
        ItemBridgeAdapter listRowAdapter = new ItemBridgeAdapter(adapter);
        vertical.setAdapter(listRowAdapter);
        zoneFavoritePresenter.setDeleteFavoriteListener(this);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        tvTitle.setText(getResources().getString(R.string.favourite));

        vertical.setNumColumns(3);
        vertical.setLeft(20);
        vertical.setHorizontalSpacing(10);
        vertical.setVerticalSpacing(10);
        // The grid and the custom layout both get the root so they can route focus moves between
        // the grid and the header icons.
        vertical.setRoot(root);
        mRelativeLayout.setRoot(root);
        mRelativeLayout.setDeleteView(ivDelete);
        mRelativeLayout.setImageView(ivBack);

        layoutLoading.setEmptyText(getResources().getString(R.string.no_favorites));
        initAdapter();
        loadData();
        // The extra is consumed once: focus is moved to the grid after a delay and the extra is
        // removed so a later view recreation does not repeat it.
        if (activity.getIntent().getStringExtra("extra_editorial_group_id") != null) {
            delayFocus();
            activity.getIntent().removeExtra("extra_editorial_group_id");
        }

        // Whenever the root's focus changes, focus is passed on: to the pair button when logged
        // out, to the grid when it has items, otherwise to the delete icon.
        root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!Utils.isLogin()) {
                    Button btPair = layoutLoading.findViewById(R.id.bt_pair);
                    if (btPair != null) {
                        btPair.requestFocus();
                    }
                } else {
                    if (adapter != null && adapter.size() > 0 && vertical != null) {
                        vertical.requestFocus();
                    } else {
                        if (ivDelete != null) {
                            ivDelete.requestFocus();
                        }
                    }
                }
            }
        });
        ivBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivBack.setImageDrawable(getResources().getDrawable(R.drawable.btn_previous_on_03, null));
                } else {
                    ivBack.setImageDrawable(getResources().getDrawable(R.drawable.btn_previous_off_03, null));
                }
            }
        });

        ivDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_on, null));
                } else {
                    ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_off, null));
                }
            }
        });
    }

    /**
     * Logged in with a cached list, the grid is refilled at once; with no cache a request is made
     * and the result arrives in getFavoriteSuccess; logged out, the delete icon is dimmed and the
     * login prompt shown.
     */
    public void loadData() {
        if (Utils.isLogin()) {
            if (programmeList == null) {
                favoritePresenter.getFavorite();
            } else {
                adapter.clear();
                adapter.addAll(0, programmeList);
            }
        } else {
            setImageViewFocusable(false);
            layoutLoading.showLogin();
        }
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void getFavoriteSuccess(List<Programme> programmeList) {
        this.programmeList = programmeList;
        if (programmeList != null && programmeList.size() > 0) {
            setImageViewFocusable(true);
            layoutLoading.showContent();
            adapter.clear();
            adapter.addAll(0, programmeList);
        } else {
            setImageViewFocusable(false);
            layoutLoading.showEmpty();
        }
    }

    @Override
    public void getFavoriteError(String errorMessage) {
        Utils.showOneBtnDialog(errorMessage, null, getActivity());
    }

    @Override
    public void deleteFavoriteSuccess(Programme data) {
        adapter.remove(data);
        programmeList = null;

        if (adapter.size() == 0) {
            setDeleteView(false);
            ivDelete.setFocusable(false);
            layoutLoading.showEmpty();
        }
        // The event carries type 0 and isFrom 1; onMessageEvent skips events with isFrom 1, so
        // this fragment does not refetch, while other type-0 listeners can react.
        EventBus.getDefault().postSticky(new HomePageEvent(0, 1));
    }

    @Override
    public void deleteFavoriteError(String errorMessage) {
        Utils.showOneBtnDialog(errorMessage, null, getActivity());
    }

    @Override
    public void deleteAllFavoriteSuccess() {
        adapter.clear();
        programmeList = null;
        dismissLoadingDialog();
        setDeleteView(false);
        setImageViewFocusable(false);

        layoutLoading.showEmpty();
        EventBus.getDefault().postSticky(new HomePageEvent(0, 1));
    }

    @Override
    public void deleteAllFavoriteError(String errorMessage) {
        dismissLoadingDialog();
        Utils.showOneBtnDialog(errorMessage, null, getActivity());
    }

    public static Fragment newInstance(String mParam) {
        Bundle args = new Bundle();
        args.putString("param", mParam);
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    public void logPageView() {
        GtmHelper.logHomeMyFavorite();
    }

    public void logSideMenuClick() {
        GtmHelper.logFavoritesSideMenuClick();
    }

    /**
     * Runs on the main thread; any type-0 event not sent from isFrom 1 triggers a fresh fetch,
     * even when a cached list exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomePageEvent event) {
        if (event.type == 0 && event.isFrom != 1) {
            favoritePresenter.getFavorite();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        loadData();
        delayFocus();
    }


    /**
     * Called by the host for key presses; returning true consumes the key. Back first leaves
     * delete mode, then returns the selection to the first card, and only when at position 0
     * outside delete mode is it left to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDelete) {
                setDeleteView(false);
                return true;
            }
            if (vertical.getSelectedPosition() != 0) {
                vertical.setSelectedPosition(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the view is unbound, the same as a selection on the first card.
     */
    public int getFocusPosition() {
        if (vertical != null) {
            return vertical.getSelectedPosition();
        }
        return 0;
    }

    public boolean hasFocusVerticalView() {
        return vertical != null && vertical.getFocusedChild() != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PageAndListRowActivity) activity).setFavoriteFragment(null);
    }

    @Override
    public void deleteFavorite(Programme data) {
        favoritePresenter.deleteFavorite(data);
    }

    @OnClick({R.id.bt_delete_all, R.id.iv_back, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_delete_all:
                if (adapter != null && adapter.size() > 0) {
                    // The ids are collected inside the callable given to the dialog helper, so
                    // they reflect the adapter's contents when it is called, in grid order.
                    Utils.showDeleteHistoryDialog(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ArrayList<Integer> list = new ArrayList<>();
                            for (int i = 0; i < adapter.size(); i++) {
                                list.add(((Programme) adapter.get(i)).getProgrammeId());
                            }
                            favoritePresenter.deleteAllFavorite(list);
                            return null;
                        }
                    }, getContext());
                }

                break;
            case R.id.iv_back:
                setDeleteView(false);
                break;
            case R.id.iv_delete:
                // The tutorial appears only while the stored flag is false, and the flag is set
                // right away, so it shows once per stored state.
                if (UserUtils.getLoadFavoriteTutorial(AndroidTVApplication.instance) == false) {
                    TutorialDialog tutorialDialog = new TutorialDialog(getActivity(), 0);
                    tutorialDialog.show();
                    UserUtils.setLoadFavoriteTutorial(AndroidTVApplication.instance, true);
                }
                setDeleteView(true);
                break;
        }
    }

    /**
     * Besides toggling header controls, the flag is passed to the card presenter and every item is
     * rebound so each card redraws in the new mode; focus moves to the delete-all button on entry.
     */
    private void setDeleteView(boolean isDelete) {
        this.isDelete = isDelete;
        zoneFavoritePresenter.setDelete(isDelete);
        if (isDelete) {
            btDeleteAll.requestFocus();
            tvTitle.setText(getResources().getString(R.string.back));
            ivBack.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            btDeleteAll.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getResources().getString(R.string.favourite));
            ivBack.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            btDeleteAll.setVisibility(View.GONE);
        }
        adapter.notifyItemRangeChanged(0, adapter.size());
    }

    /**
     * Also resets the icon: the off image when focusable, the dim image when not; focus-change
     * images are handled by the listener in onViewCreated.
     */
    private void setImageViewFocusable(boolean focusable) {
        ivDelete.setFocusable(focusable);
        if (focusable) {
            ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_off, null));
        } else {
            ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_dim));
        }
    }

    public boolean getDelete() {
        return isDelete;
    }


    /**
     * The null check matters because unbinding clears the field; if the view is destroyed within
     * the one-second delay, the runnable does nothing.
     */
    public void delayFocus() {
        vertical.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vertical != null) {
                    vertical.requestFocus();
                }
            }
        }, 1000);
    }
}
