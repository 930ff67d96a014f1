/*
 * Leanback main-area fragment that lists live channels as a row of categories above a four-column
 * channel grid, loaded through ChannelPresenter. After onViewCreated builds the adapters and reads
 * the arguments, the presenter is asked for the category of the main Category. getCategorySuccess
 * then requests that category's channels, and getChannelSuccess fills both grids through loadData.
 * Focusing a category calls onCategoryFocusChangelistener, which swaps the grid's channels. The
 * fetched list stays in a field, so a re-created view reloads from it without a new request. The
 * host must be a PageAndListRowActivity, which holds this fragment from onAttach until onDestroy.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydara.go.bean.Category;
import com.cydara.go.bean.Channel;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BaseFragment;
import com.cydara.ott.atv.overseas.global.bean.AttrCategoryData;
import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;
import com.cydara.ott.atv.overseas.global.customview.MyVerticalGridView;
import com.cydara.ott.atv.overseas.global.customview.TutorialDialog;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.ChannelPresenter;
import com.cydara.ott.atv.overseas.global.presenter.LiveChannelCategoryPresenter;
import com.cydara.ott.atv.overseas.global.presenter.LiveChannelPresenter;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.utils.KeyUtils;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;
import com.cydara.ott.atv.overseas.global.view.IChannelView;

import java.util.List;

public class ChannelFragment extends BaseFragment<IChannelView, ChannelPresenter>
        implements IChannelView, LiveChannelCategoryPresenter.CategoryFocusChangeListener,
        BrowseSupportFragment.MainFragmentAdapterProvider, MyVerticalGridView.FindFocusListener {
    /**
     * index travels as a String and is parsed with Integer.valueOf in onViewCreated, so a
     * non-numeric value throws NumberFormatException; a null title or index falls back to "" or 0.
     */
    public static Fragment newInstance(Category category, String title, String index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainCat", category);
        bundle.putString("title", title);
        bundle.putString("index", index);
        ChannelFragment channelFragment = new ChannelFragment();
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    /**
     * Handed to BrowseSupportFragment; onResume reports data ready through it on every resume.
     */
    private BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter<>(this);

    @BindView(R.id.horizontal)
    HorizontalGridView horizontal;
    @BindView(R.id.vertical)
    MyVerticalGridView vertical;
    @BindView(R.id.root)
    LinearLayout root;
    private Activity activity;
    private Category mMainCat;
    Unbinder unbinder;

    private String title;
    private int index = 0;

    /**
     * Both stay "" until loadData takes them from the first category; logPageView and
     * logSideMenuClick report mLibId.
     */
    private String mLibId = "";
    private String mLibName = "";
    private int categoryId;
    /**
     * True from view creation until the first onResume, which resets the selections; later resumes
     * restore mCurrentPosition instead.
     */
    private boolean isFromSideMenu;
    ArrayObjectAdapter mCategoryAdapter;
    ArrayObjectAdapter mChannelAdapter;
    LiveChannelCategoryPresenter mLiveChannelCategoryPresenter;
    LiveChannelPresenter mLiveChannelPresenter;
    ChannelPresenter channelPresenter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Outlives the view with the fragment instance, so onViewCreated can rebuild the grids without
     * another request.
     */
    private List<LiveChannelData> liveChannelDataList;
    List<AttrCategoryData> categoryData;
    /**
     * Grid position saved in onPause and restored by onResume when returning to an existing view.
     */
    private int mCurrentPosition;

    /**
     * Registers with the host so the host can reach this fragment; the cast requires a
     * PageAndListRowActivity host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        ((PageAndListRowActivity) activity).setChannelFragment(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters must exist before loadData, which the cached-list branch below calls
        // synchronously.
        initAdapter();
        isFromSideMenu = true;
        title = getArguments().getString("title") != null ? getArguments().getString("title") : "";
        index = getArguments().getString("index") != null ? Integer.valueOf(getArguments().getString("index")) : 0;
        mMainCat = (Category) getArguments().getSerializable("mainCat");
        initView();
        // The first view creation starts the network chain; a re-created view reuses the cached
        // list.
        if (liveChannelDataList == null) {
            channelPresenter.getCategory(mMainCat);
        } else {
            loadData(liveChannelDataList);
        }

        // One-shot flag on the host intent: focus moves into the channel grid after 1000 ms, and
        // the extra is removed so later view creations skip this. The null check covers a view
        // unbound before the delay ends.
        if (activity.getIntent().getBooleanExtra("extra_is_channel", false)) {
            vertical.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vertical != null) {
                        vertical.requestFocus();
                    }
                }
            }, 1000);
            activity.getIntent().removeExtra("extra_is_channel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills horizontal, vertical, root and tvTitle before onViewCreated uses
        // them.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the four view fields are null, and a second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Drops the host's reference that was set in onAttach.
        super.onDestroy();
        ((PageAndListRowActivity) activity).setChannelFragment(null);
    }

    /**
     * The channel grid uses 4 columns, a 20 px vertical gap and no horizontal gap. It gets root
     * and this fragment as its find-focus listener, which answers with the category row.
     */
    private void initView() {
        tvTitle.setText(title);
        vertical.setRootView(root);
        vertical.setNumColumns(4);
        vertical.setHorizontalSpacing(0);
        vertical.setVerticalSpacing(20);
        vertical.setFindFocusListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved for the restore branch of onResume.
        if (vertical != null)
            mCurrentPosition = vertical.getSelectedPosition();
    }

    /**
     * Each ArrayObjectAdapter pairs the data with its presenter and is wrapped in an
     * ItemBridgeAdapter for its grid view; only the channel grid gets focus-zoom highlighting.
     */
    private void initAdapter() {
        mLiveChannelCategoryPresenter = new LiveChannelCategoryPresenter(getActivity());
        mLiveChannelCategoryPresenter.setCategoryFocusChangeListener(this);
        mCategoryAdapter = new ArrayObjectAdapter(mLiveChannelCategoryPresenter);
        ItemBridgeAdapter categoryAdapter = new ItemBridgeAdapter(mCategoryAdapter);
        horizontal.setAdapter(categoryAdapter);
        mLiveChannelPresenter = new LiveChannelPresenter(getActivity());
        mChannelAdapter = new ArrayObjectAdapter(mLiveChannelPresenter);
        ItemBridgeAdapter channelAdapter = new ItemBridgeAdapter(mChannelAdapter);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(channelAdapter, 2, false);
        vertical.setAdapter(channelAdapter);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Layout id returned to BaseFragment.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_channel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the hosting BrowseSupportFragment that this main fragment is ready.
        getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        // Example: when opened from the side menu, both grids start at item 0. When coming back
        // after position 6 was selected, the grid reselects 6 and KEYCODE_DPAD_DOWN is sent
        // through KeyUtils.
        if (isFromSideMenu) {
            if (vertical != null && vertical.getSelectedPosition() != 0) vertical.setSelectedPosition(0);
            if (horizontal != null && horizontal.getSelectedPosition() != 0) horizontal.setSelectedPosition(0);
            isFromSideMenu = false;
        } else {
            if (vertical != null) {
                vertical.setSelectedPosition(mCurrentPosition);
                KeyUtils.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }
    }

    /**
     * Also stored in channelPresenter so the fragment can call it directly.
     */
    @Override
    protected ChannelPresenter createPresenter() {
        return channelPresenter = new ChannelPresenter(this);
    }

    /**
     * Second step of the load chain: the category id resolved for mMainCat is kept and its
     * channels are requested.
     */
    @Override
    public void getCategorySuccess(int categoryId) {
        this.categoryId = categoryId;
        channelPresenter.getChannel(categoryId);
    }

    @Override
    public void getCategoryError(String message) {

    }

    /**
     * Both adapters are cleared first because loadData inserts at index 0; without this, a
     * repeated response would stack onto the old items.
     */
    @Override
    public void getChannelSuccess(List<LiveChannelData> liveChannelDataList) {
        mCategoryAdapter.clear();
        mChannelAdapter.clear();
        this.liveChannelDataList = liveChannelDataList;
        loadData(this.liveChannelDataList);

    }

    /**
     * Shows the presenter's message in a one-button dialog.
     */
    @Override
    public void getChannelError(String message) {
        Utils.showOneBtnDialog(message, null, getActivity());
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /**
     * Runs when a category gains focus. It sets the presenter's lib id before the new channels are
     * added, then logs the category. mLibId is not updated here, so the page-view and side-menu
     * logs keep the first category's lib id.
     */
    @Override
    public void onCategoryFocusChangelistener(List<Channel> channels, int libId, String libName) {
        mChannelAdapter.clear();
        mLiveChannelPresenter.setLibId(libId);
        mChannelAdapter.addAll(0, channels);
        GtmHelper.logCategory(mMainCat.getPath(), String.valueOf(mMainCat.getId()), String.valueOf(libId), "");
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    /**
     * Returns the category row to MyVerticalGridView, which registered this fragment in initView.
     */
    @Override
    public View findFocusListener() {
        return horizontal;
    }

    public void logPageView() {
        GtmHelper.logCategory(mMainCat.getPath(), String.valueOf(mMainCat.getId()), mLibId, "");
    }

    public void logSideMenuClick() {
        GtmHelper.logSideMenuClick(mMainCat.getPath(), String.valueOf(mMainCat.getId()), mLibId, "");
    }

    /**
     * Shows the channel tutorial only while the stored flag is false, then sets the flag, so it
     * appears once.
     */
    public void showTutorial() {
        if (!UserUtils.getLoadChannelTutorial(
                getActivity())) {
            new TutorialDialog(getActivity(), 2).show();
            UserUtils.setLoadChannelTutorial(
                    getActivity(), true);
        }
    }

    /**
     * Puts all categories in the row and the first category's channels in the grid, and records
     * that category's lib id and name. For example, three categories give three row items, with
     * the grid showing category 0. A null or empty list changes nothing.
     */
    private void loadData(List<LiveChannelData> liveChannelDataList) {
        if (liveChannelDataList != null && liveChannelDataList.size() > 0) {
            mCategoryAdapter.addAll(0, liveChannelDataList);
            mLiveChannelPresenter.setLibId(liveChannelDataList.get(0).getLibId());
            mLiveChannelPresenter.setMainCatPath(mMainCat.getPath());
            mChannelAdapter.addAll(0, liveChannelDataList.get(0).getChannelList());
            mLibId = String.valueOf(liveChannelDataList.get(0).getLibId());
            mLibName = liveChannelDataList.get(0).getLibChannelName();
        }
    }

    // Back moves focus up to the category row when it isn't focused yet
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (horizontal.findFocus() == null) {
                horizontal.requestFocus();
                return true;
            }
        }
        // Returning false lets the caller handle Back, including when the category row already has
        // focus.
        return false;
    }

    /**
     * True when the category row or one of its children holds focus.
     */
    public boolean isFocusHorizontalView() {
        return horizontal.findFocus() != null;
    }
}
