/*
 * Shows the signed-in user's watch history as a three-column leanback grid, with a delete mode for
 * removing one item or all of them. loadData asks HistoryPresenter for the list, or refills the
 * grid from the cached programmes list when one exists. The presenter answers through the
 * getHistory and deleteHistory callbacks, which keep the adapter and the cache in step and post a
 * sticky HomePageEvent after deletions. setDeleteView switches delete mode on and off, and focus
 * is steered by listeners on root, delayed requests and onKeyDown, which the host activity has to
 * forward because Fragment has no onKeyDown of its own.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cydara.ott.atv.overseas.global.presenter.HistoryPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZoneHistoryPresenter;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.cydara.ott.atv.overseas.global.view.IHistoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseFragment<IHistoryView, HistoryPresenter> implements IHistoryView, BrowseSupportFragment.MainFragmentAdapterProvider, ZoneHistoryPresenter.DeleteHistoryListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vertical)
    FocusVerticalGridView vertical;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.bt_delete_all)
    Button btDeleteAll;
    @BindView(R.id.relativelayout)
    MyRelativeLayout relativelayout;

    @BindView(R.id.layout_loading)
    LoadingLayout layoutLoading;
    Unbinder unbinder;
    ArrayObjectAdapter adapter;
    /**
     * True while delete mode is shown. onKeyDown reads it to decide whether Back only leaves
     * delete mode, and getDelete exposes it.
     */
    boolean isDelete;
    HistoryPresenter historyPresenter;
    /**
     * Cached result of the last fetch. While it is null, loadData fetches again; otherwise
     * loadData refills the grid from this list, so deletions must remove items here too.
     */
    List<Programme> programmes;
    private Activity activity;
    private BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter;

    {
        // Built in an instance initializer so it already exists when BrowseSupportFragment calls
        // getMainFragmentAdapter. It forwards the entrance-transition state to this fragment's own
        // method.
        mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter(this) {
            @Override
            public void setEntranceTransitionState(boolean state) {
                HistoryFragment.this.setEntranceTransitionState(state);
            }
        };
    }

    ZoneHistoryPresenter zoneHistoryPresenter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_history;
    }

    @Override
    protected HistoryPresenter createPresenter() {
        // Kept in its own field so the click and delete callbacks can reach the presenter
        // directly.
        historyPresenter = new HistoryPresenter(this);
        return historyPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PageAndListRowActivity, or this cast throws ClassCastException.
        // onDestroy clears the same reference.
        this.activity = activity;
        ((PageAndListRowActivity) activity).setHistoryFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void lazyLoad() {

    }

    private void initAdapter() {
        // The ZoneHistoryPresenter draws each Programme card. The adapter is the list that the
        // grid shows through the ItemBridgeAdapter.
        zoneHistoryPresenter = new ZoneHistoryPresenter(getActivity());
        adapter = new ArrayObjectAdapter(zoneHistoryPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        vertical.setAdapter(itemBridgeAdapter);

        // Per-card delete requests come back through deleteHistory below.
        zoneHistoryPresenter.setDeleteHistoryListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so LoginSuccessEvent is only handled
        // while the bound views exist.
        EventBus.getDefault().register(this);

        tvTitle.setText(getResources().getString(R.string.history));

        vertical.setNumColumns(3);
        vertical.setLeft(20);
        vertical.setHorizontalSpacing(10);
        vertical.setVerticalSpacing(10);
        vertical.setRoot(root);
        relativelayout.setRoot(root);
        relativelayout.setImageView(ivBack);
        relativelayout.setDeleteView(ivDelete);
        // Must run before loadData, because loadData and the presenter callbacks write into
        // adapter.
        initAdapter();

        layoutLoading.setEmptyText(getResources().getString(R.string.no_history));

        loadData();

        // The extra is handled once. Removing it stops a later recreation of the view from
        // scheduling the delayed focus again.
        String editorialGroupId = activity.getIntent().getStringExtra("extra_editorial_group_id");
        if (editorialGroupId != null) {
            delayFocus();
            activity.getIntent().removeExtra("extra_editorial_group_id");
        }

        // Passes focus on from root. When logged out it goes to the pair button, when the grid has
        // items it goes to the grid, and otherwise it goes to the trash icon.
        root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!Utils.isLogin()) {
                    Button bt = layoutLoading.findViewById(R.id.bt_pair);
                    if (bt != null) {
                        bt.requestFocus();
                    }
                    return;
                }
                if (adapter != null && adapter.size() > 0 && vertical != null)
                    vertical.requestFocus();
                else if (ivDelete != null)
                    ivDelete.requestFocus();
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
     * Takes one of three paths. When logged in with no cache, it starts an asynchronous fetch.
     * When logged in with a cache, it refills the adapter without a request. When logged out, it
     * dims the trash icon and shows the login prompt.
     */
    public void loadData() {
        if (Utils.isLogin()) {
            if (programmes == null) {

                historyPresenter.getHistory();

            } else {
                adapter.clear();
                adapter.addAll(0, programmes);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to happen here, before onViewCreated touches the fields. The Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // After unbinding, every bound field is null. This is why delayFocus and getFocusPosition
        // check vertical.
        unbinder.unbind();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void getHistorySuccess(List<Programme> programmes) {
        // An empty list is cached too, so a later loadData will not fetch again until a delete-all
        // clears the cache.
        this.programmes = programmes;
        // Null or empty: leave delete mode, make the trash icon unfocusable and show the
        // no-history text.
        if (programmes == null || programmes.size() <= 0) {
            setDeleteView(false);
            setImageViewFocusable(false);
            layoutLoading.showEmpty();
        } else {
            layoutLoading.showContent();
            setImageViewFocusable(true);
            adapter.clear();
            adapter.addAll(0, programmes);

        }


    }

    @Override
    public void getHistoryError(String errorTips) {
        Utils.showOneBtnDialog(errorTips, null, getActivity());
    }

    @Override
    public void deleteHistorySuccess(Programme programme) {
        // The item is removed from both the adapter and the cache, so the cache path in loadData
        // cannot bring it back.
        adapter.remove(programme);
        if (programmes != null) {
            programmes.remove(programme);
        }
        // Removing the last item switches to the same empty state as an empty fetch.
        if (adapter.size() == 0) {
            setDeleteView(false);
            setImageViewFocusable(false);
            layoutLoading.showEmpty();
        }
        // Posted sticky so that a subscriber which registers later still receives the latest
        // event.
        EventBus.getDefault().postSticky(new HomePageEvent(1, 1));


    }

    @Override
    public void deleteHistoryError(String errorTips) {

        Utils.showOneBtnDialog(errorTips, null, getActivity());
    }

    @Override
    public void deleteAllHistorySuccess() {
        adapter.clear();
        // Clearing the cache makes the next loadData fetch fresh data.
        programmes = null;
        dismissLoadingDialog();
        setDeleteView(false);
        setImageViewFocusable(false);
        layoutLoading.showEmpty();
        EventBus.getDefault().postSticky(new HomePageEvent(1, 1));

    }

    @Override
    public void deleteAllHistoryError(String errorTips) {
        dismissLoadingDialog();
        Utils.showOneBtnDialog(errorTips, null, getActivity());
    }

    public static Fragment newInstance(String someText) {
        HistoryFragment myFragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putString("param", someText);

        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    void setEntranceTransitionState(boolean state) {
    }

    public void logPageView() {
        GtmHelper.logHomeMyHistory();
    }

    public void logSideMenuClick() {
        GtmHelper.logHistorySideMenuClick();
    }

    /**
     * Returns true when Back was used here and false so the host can handle it. For example, with
     * item 5 selected, Back moves to item 0 and returns true. A second Back, now at 0, returns
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (isDelete) {
                setDeleteView(false);
                return true;
            }
            if (adapter != null && adapter.size() > 0) {
                if (vertical.getSelectedPosition() != 0)
                {
                    vertical.setSelectedPosition(0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to 0 once the views have been unbound.
     */
    public int getFocusPosition() {
        if (vertical != null)
            return vertical.getSelectedPosition();
        else
            return 0;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        ((PageAndListRowActivity) activity).setHistoryFragment(null);
    }

    public void focusVerticalGridView() {
        vertical.requestFocus();
    }

    @Override
    public void deleteHistory(Programme programme) {
        historyPresenter.deleteHistory(programme);
    }

    @OnClick({R.id.iv_back, R.id.bt_delete_all, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setDeleteView(false);
                break;
            case R.id.iv_delete:
                // The tutorial appears only on the first click of the trash icon. The flag is
                // stored through UserUtils.
                if (!UserUtils.getLoadHistoryTutorial(AndroidTVApplication.instance)) {
                    new TutorialDialog(getActivity(), 1).show();
                    UserUtils.setLoadHistoryTutorial(AndroidTVApplication.instance, true);
                }

                setDeleteView(true);
                break;
            case R.id.bt_delete_all:
                // The ids are read from the adapter when the Callable runs, not when the dialog
                // opens.
                if (adapter != null && adapter.size() > 0) {
                    Utils.showDeleteHistoryDialog(
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    ArrayList<Integer> programmeIds = new ArrayList<>();
                                    for (int i = 0; i < adapter.size(); i++) {
                                        programmeIds.add(((Programme) adapter.get(i)).getProgrammeId());
                                    }
                                    historyPresenter.deleteAllHistory(programmeIds);
                                    return null;
                                }
                            }, getContext());

                }
                break;
        }
    }

    /**
     * Needs zoneHistoryPresenter, so it only works after initAdapter has run in onViewCreated.
     */
    private void setDeleteView(boolean delete) {
        isDelete = delete;
        this.zoneHistoryPresenter.setDelete(delete);
        if (delete) {
            btDeleteAll.requestFocus();
            tvTitle.setText(getResources().getString(R.string.back));
            ivBack.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            btDeleteAll.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getResources().getString(R.string.history));
            ivBack.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            btDeleteAll.setVisibility(View.GONE);
        }

        // Rebinds every card so the ZoneHistoryPresenter redraws them for the new delete state.
        adapter.notifyItemRangeChanged(0, adapter.size());

    }

    private void setImageViewFocusable(boolean focusable) {

        // An unfocusable trash icon keeps D-pad focus away from it when there is nothing to
        // delete. It also gets the dimmed drawable.
        ivDelete.setFocusable(focusable);
        if (focusable)
            ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_off, null));
        else
            ivDelete.setImageDrawable(getResources().getDrawable(R.drawable.btn_trash_dim));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        loadData();
        delayFocus();

    }

    /**
     * True only while a child of the grid holds focus.
     */
    public boolean hasFocusVerticalView() {
        return vertical != null && vertical.getFocusedChild() != null;
    }

    public boolean getDelete() {
        return isDelete;
    }


    /**
     * Waits 1000 ms before focusing the grid. The null check covers the views being unbound before
     * the runnable fires.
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
