/*
 * Shows one zone as two horizontal strips (libraries on horizontalLib, their attributes on
 * horizontal) above a three-column grid of programmes. ZonePresenter loads the categories into
 * getCategorySuccess and loadData. It loads programme pages into getMoreProgrammeSuccess. Picking
 * a library or attribute through the presenter callbacks updates mCurrentLibId and mCurrentAttrId,
 * then calls resetProgrammeList, which clears the grid and refetches from offset zero. Paging
 * state (offset, limit, hasMore) is shared by the grid's child-selected listener and the success
 * callback. Deep-link ids from the arguments or the activity intent are resolved by handleDeepLink
 * after a delay, by moving focus and selection in the strips.
 */
package com.cydara.ott.atv.overseas.global.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildSelectedListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydara.go.bean.Category;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BaseFragment;
import com.cydara.ott.atv.overseas.global.bean.AttrCategoryData;
import com.cydara.ott.atv.overseas.global.bean.BlankItem;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;
import com.cydara.ott.atv.overseas.global.bean.TopItemBean;
import com.cydara.ott.atv.overseas.global.customview.MyHorizontalGridView;
import com.cydara.ott.atv.overseas.global.customview.MyVerticalGridView;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.presenter.ItemTopPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZoneCategoryPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZoneLibCategoryPresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZonePresentSelector;
import com.cydara.ott.atv.overseas.global.presenter.ZonePresenter;
import com.cydara.ott.atv.overseas.global.presenter.ZoneProgrammePresenter;
import com.cydara.ott.atv.overseas.global.ui.PageAndListRowActivity;
import com.cydara.ott.atv.overseas.global.utils.DisplayUtil;
import com.cydara.ott.atv.overseas.global.utils.KeyUtils;
import com.cydara.ott.atv.overseas.global.view.IZoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of the strip and grid presenters and of the custom grid
 * views, so every selection, focus and click event lands here and works on the shared fields
 * below.
 */
public class ZoneFragment extends BaseFragment<IZoneView, ZonePresenter> implements IZoneView,
        BrowseSupportFragment.MainFragmentAdapterProvider,
        ZoneCategoryPresenter.CategoryFocusChangeListener,
        MyVerticalGridView.FindFocusListener,
        ZoneProgrammePresenter.OnFocusListener,
        ZoneLibCategoryPresenter.LibCategorySelectListener,
        ItemTopPresenter.ClickBackToTopListener,
        ZonePresentSelector.ClickBackToTopListener,
        ZonePresentSelector.OnClickProgrammeListener,
        MyHorizontalGridView.HorizontalViewFindFocusListener {
    private static final String TAG = "ZoneFragment";

    /**
     * Same instance that createPresenter hands to the base class; kept so fetches can be called on
     * it directly.
     */
    ZonePresenter zonePresenter;
    /**
     * Presenter for attribute cells; its clearLastView is called whenever the attribute strip is
     * refilled for another library.
     */
    ZoneCategoryPresenter mZoneCategoryPresenter;
    /**
     * Holds the AttrCategoryData items of the current library, shown in the horizontal strip.
     */
    ArrayObjectAdapter mCategoryAdapter;
    /**
     * Holds Programme items, plus BlankItem padding and a final TopItemBean once the last page has
     * arrived; zonePresentSelector picks the presenter for each.
     */
    ArrayObjectAdapter mProgrammeAdapter;
    ItemBridgeAdapter mProgrammeBridgeAdapter;
    ZoneLibCategoryPresenter mZoneLibCategoryPresenter;
    /**
     * Holds the LibCategoryData items shown in horizontalLib.
     */
    ArrayObjectAdapter mLibCategoryAdapter;
    ZonePresentSelector zonePresentSelector;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.root)
    LinearLayout root;

    @BindView(R.id.horizontal)
    MyHorizontalGridView horizontal;

    @BindView(R.id.horizontal_lib)
    MyHorizontalGridView horizontalLib;

    @BindView(R.id.vertical)
    MyVerticalGridView vertical;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read from the arguments in initView; its sub categories become mLibs, which is passed to
     * getCategory.
     */
    private Category mMainCat;
    private List<Category> mLibs;

    /**
     * Lets a BrowseSupportFragment host this fragment; initView uses its host to hide the host
     * title.
     */
    private final BrowseSupportFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseSupportFragment.MainFragmentAdapter<>(this);
    /**
     * True until the first onFocus hides both strips; no shown code sets it back to true.
     */
    private boolean isHeaderShow = true;
    /**
     * Whether the server reported more pages for the current attribute; it gates the paging
     * request and decides when the back-to-top item is appended.
     */
    private boolean hasMore = false;
    /**
     * Library and attribute whose programmes are shown; page responses for any other pair are
     * dropped in getMoreProgrammeSuccess.
     */
    private int mCurrentLibId;
    private int mCurrentAttrId;
    /**
     * Stays true until the first resetProgrammeList; the deep-link paths check it to know whether
     * any programmes were requested yet.
     */
    private boolean isFirstInit = true;
    /**
     * Number of programmes received for the current selection, not counting blank or top items; it
     * is the offset for the next page of limit items.
     */
    private int offset = 0;
    private int limit = 10;
    /**
     * Set in onViewCreated so that the first onResume puts every grid back at position 0 instead
     * of restoring mCurrentPosition.
     */
    private boolean isFromSideMenu;
    private Activity activity;
    /**
     * Pending deep-link ids; null means none. hasDeepLink needs both to be non-null, and
     * handleDeepLink treats empty strings as absent.
     */
    private String mDeepLinkLibId = null;
    private String mDeepLinkAttrId = null;
    /**
     * Index of the deep-linked attribute inside its library, found by handleDeepLink and used
     * later by onLibCategorySelectListener.
     */
    private int mDeepLinkAttrPosition = -1;
    /**
     * True from onViewCreated until the following onResume, so the first resume after creation
     * ignores the intent extras; the arguments already carry the deep link then.
     */
    private boolean isNewInstance = false;

    /**
     * Current library and attribute objects, used for analytics ids and for the path extras added
     * to programme intents.
     */
    private LibCategoryData mCurrentLib;
    private AttrCategoryData mCurrentAttribute;
    /**
     * Grid position saved in onPause and restored in onResume.
     */
    private int mCurrentPosition;

    /**
     * Builds the argument bundle read by onViewCreated and initView; with no deep-link ids,
     * loadData goes straight to resetProgrammeList.
     */
    public static Fragment newInstance(Category category, String title, int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainCat", category);
        bundle.putString("title", title);
        bundle.putInt("index", index);
        Fragment fragment = new ZoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as above, plus deep-link ids; a null id here turns off deep-link handling in loadData,
     * because hasDeepLink needs both ids.
     */
    public static Fragment newInstance(Category category, String title, int index, String deepLinkLibId, String deepLinkAttrId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainCat", category);
        bundle.putString("title", title);
        bundle.putInt("index", index);
        bundle.putString("deepLinkLibId", deepLinkLibId);
        bundle.putString("deepLinkAttrId", deepLinkAttrId);
        Fragment fragment = new ZoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the PageAndListRowActivity casts in onResume and onDestroy, and for reading its
        // intent.
        this.activity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vertical != null) {
            // Remembered so that onResume can put the grid back on the same item.
            mCurrentPosition = vertical.getSelectedPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PageAndListRowActivity) activity).setZoneFragment(this);

        // Intent-extra deep link: applied only on a later resume, when all three extras exist and
        // extra_main_cat_id equals this zone's id. The extras are then removed so another resume
        // does not apply them again.
        if (!isNewInstance && activity != null && activity.getIntent() != null && activity.getIntent().getStringExtra("extra_main_cat_id") != null && activity.getIntent().getStringExtra("extra_lib_id") != null && activity.getIntent().getStringExtra("extra_attr_id") != null && mMainCat != null && mMainCat.getId() != null && mMainCat.getId().toString().equals(activity.getIntent().getStringExtra("extra_main_cat_id"))) {
            mDeepLinkLibId = activity.getIntent().getStringExtra("extra_lib_id");
            mDeepLinkAttrId = activity.getIntent().getStringExtra("extra_attr_id");
            handleDeepLink();
            removeExtras();
        }
        // Every resume after the first one may now read intent extras.
        isNewInstance = false;

        // First resume after view creation: all three grids go back to their first item, then the
        // flag is cleared.
        if (isFromSideMenu) {
            if (vertical != null && vertical.getSelectedPosition() != 0) {
                vertical.setSelectedPosition(0);
            }
            if (horizontal != null && horizontal.getSelectedPosition() != 0) {
                horizontal.setSelectedPosition(0);
            }
            if (horizontalLib != null && horizontalLib.getSelectedPosition() != 0) {
                horizontalLib.setSelectedPosition(0);
            }
            isFromSideMenu = false;
        } else {
            if (vertical != null) {
                // Restores the saved grid item. Unless a deep link is pending, it sends DPAD_DOWN
                // through KeyUtils, once more when the library strip is visible, since that adds
                // one more row above the grid. A pending deep link leaves focus to handleDeepLink.
                vertical.setSelectedPosition(mCurrentPosition);
                if (mDeepLinkLibId == null && mDeepLinkAttrId == null) {
                    if (horizontalLib.getVisibility() == View.VISIBLE) {
                        KeyUtils.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    KeyUtils.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        ((PageAndListRowActivity) activity).setZoneFragment(null);
        super.onDestroy();
    }

    @Override
    protected ZonePresenter createPresenter() {
        zonePresenter = new ZonePresenter(this);
        return zonePresenter;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_zone;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view) {
        // The host's title view is hidden; this fragment shows its own tvTitle.
        getMainFragmentAdapter().getFragmentHost().showTitleView(false);
    }

    @Override
    public void getCategorySuccess(List<LibCategoryData> data, String from) {
        //清空之前的数据
        mProgrammeAdapter.clear();
        // All three adapters are emptied before the new categories load. categoryData is kept for
        // the delayed lookups in handleDeepLink.
        mCategoryAdapter.clear();
        mLibCategoryAdapter.clear();
        categoryData = data;
        loadData(data);
    }

    /**
     * @param libId
     * @param categoryId
     * @param data       每个分页的数据
     * @param hasMore
     */
    @Override
    public void getMoreProgrammeSuccess(int libId, int categoryId, List<Programme> data, boolean hasMore) {
        // Drops pages that arrive after the user moved to another library or attribute. For a
        // matching page of 10 while offset is 10, offset becomes 20 and the items are appended.
        // Once hasMore is false, addTopItem pads the last row and adds the back-to-top item.
        if (mCurrentLibId == libId && mCurrentAttrId == categoryId) {
            ((PageAndListRowActivity) activity).setZoneFragment(this);

            this.offset = this.offset + data.size();
            // Math.max(0, size) is just the size, so new items always go at the end.
            mProgrammeAdapter.addAll(Math.max(0, mProgrammeAdapter.size()), data);
            this.hasMore = hasMore;
            addTopItem();
        }
    }

    @Override
    public void getCategoryError(String code) {

    }

    @Override
    public void getMoreProgrammeError(String msg) {
        Utils.showOneBtnDialog(msg, null, getActivity());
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
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound here, before onViewCreated and initView use them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags are consumed by the next onResume.
        isNewInstance = true;

        isFromSideMenu = true;
        int index = getArguments().getInt("index");
        // initAdapter and initView must run before getCategory: the success callback clears the
        // adapters, and initView fills mLibs, which getCategory receives.
        initAdapter();
        initView();
        zonePresenter.getCategory(mLibs, index);
    }

    private void initView() {
        mMainCat = (Category) getArguments().getSerializable("mainCat");
        mDeepLinkLibId = getArguments().getString("deepLinkLibId");
        mDeepLinkAttrId = getArguments().getString("deepLinkAttrId");
        if (mMainCat != null) {
            mLibs = mMainCat.getCategories();
        }
        // A zone without sub categories still passes an empty list, never null, to getCategory.
        if (mLibs == null) {
            mLibs = new ArrayList<>();
        }

        tvTitle.setText(getArguments().getString("title"));
        vertical.setRootView(root);
        // Three columns; addBlankItem pads by the same count so the back-to-top item starts its
        // own row.
        vertical.setNumColumns(3);
        vertical.setItemAnimator(null); // leanback cancels an item's add animation when it detaches it, which unscraps it mid-layout
        vertical.setHorizontalSpacing(DisplayUtil.dip2px(AndroidTVApplication.instance, 0));
        vertical.setFindFocusListener(this);
        vertical.setLeft(20);
        vertical.setVerticalSpacing(10);

        // Loads the next page when the selected item is within 6 of the number loaded. With offset
        // 10, selecting position 4 or later asks for programmes 10 to 19 with limit 10. Once
        // hasMore is false, no further request is made.
        vertical.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                if (ZoneFragment.this.hasMore && position >= (offset - 6)) {
                    zonePresenter.getMoreProgramme(mCurrentLibId, mCurrentAttrId, position, offset, limit);
                }
            }
        });
        // Larger view caches for both strips, so their cells are kept when scrolled off screen.
        horizontal.setItemViewCacheSize(30);
        horizontalLib.setItemViewCacheSize(30);
        horizontal.setFindFocusListener(this);
        horizontalLib.setFindFocusListener(this);
    }

    private void initAdapter() {
        // Each strip uses the same chain: presenter, then ArrayObjectAdapter, then
        // ItemBridgeAdapter, then grid. The presenters call back into this fragment through the
        // listeners set here.
        mZoneLibCategoryPresenter = new ZoneLibCategoryPresenter(getActivity());
        mZoneLibCategoryPresenter.setLibCategorySelectListener(this);
        mLibCategoryAdapter = new ArrayObjectAdapter(mZoneLibCategoryPresenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(mLibCategoryAdapter);
        horizontalLib.setAdapter(bridgeAdapter);


        mZoneCategoryPresenter = new ZoneCategoryPresenter(getActivity());
        mZoneCategoryPresenter.setCategoryFocusChangeListener(this);
        mCategoryAdapter = new ArrayObjectAdapter(mZoneCategoryPresenter);
        ItemBridgeAdapter CategoryBridgeAdapter = new ItemBridgeAdapter(mCategoryAdapter);
        horizontal.setAdapter(CategoryBridgeAdapter);


        zonePresentSelector = new ZonePresentSelector(getActivity());
        zonePresentSelector.setClickBackToTopListener(this);
        zonePresentSelector.setOnClickProgrammeListener(this);
        mProgrammeAdapter = new ArrayObjectAdapter(zonePresentSelector);
        mProgrammeBridgeAdapter = new ItemBridgeAdapter(mProgrammeAdapter);
        // Programme cards get a small zoom on focus; the final false turns off the dimming of
        // unfocused cards.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(mProgrammeBridgeAdapter, FocusHighlight.ZOOM_FACTOR_SMALL, false);
        vertical.setAdapter(mProgrammeBridgeAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解除绑定
        unbinder.unbind();
    }

    @Override
    public View findFocusListener() {
        // Gives the vertical grid the attribute strip as the view to move focus to.
        return horizontal;
    }

    @Override
    public void onFocus() {
        // The first time a programme takes focus, both strips are hidden; later calls do nothing.
        if (isHeaderShow) {
            horizontal.setVisibility(View.GONE);
            horizontalLib.setVisibility(View.GONE);
            isHeaderShow = false;
        }
    }

    /**
     * Library list from the last getCategorySuccess, read by handleDeepLink's delayed task.
     */
    List<LibCategoryData> categoryData;

    @Override
    public void onLibSelectListener(LibCategoryData data) {
        // Only records the library and its first attribute for analytics and intents; loading is
        // done in onLibCategorySelectListener.
        mCurrentLib = data;
        if (mCurrentLib.getAttrCategoryDataList() != null && mCurrentLib.getAttrCategoryDataList().size() > 0) {
            mCurrentAttribute = mCurrentLib.getAttrCategoryDataList().get(0);
        }
    }

    @Override
    public void onLibCategorySelectListener(int id, List<AttrCategoryData> data) {
        // Refills the attribute strip with the new library's attributes and takes hasMore from the
        // first one. mCurrentAttrId changes only when that first attribute has a non-null
        // programme list; otherwise the previous id stays.
        mCategoryAdapter.clear();
        mProgrammeAdapter.clear();
        mZoneCategoryPresenter.clearLastView();

        if (data != null && data.size() > 0) {
            hasMore = data.get(0).isHasMore();
            mCategoryAdapter.addAll(0, data);
        }

        mCurrentLibId = id;
        if (data != null && data.size() > 0 && data.get(0) != null && data.get(0).getProgrammes() != null) {
            mCurrentAttrId = data.get(0).getId();
        }

        // A pending deep link for this library whose attribute is not the first one: after 500 ms
        // it selects mDeepLinkAttrPosition in the strip and sets mCurrentAttrId to the deep-linked
        // id. Example: deep link lib 5 with attr 12, while lib 5 starts at attr 10. Every other
        // case logs and loads the first attribute at once; each branch clears the deep-link ids.
        if (hasDeepLink() && mDeepLinkLibId.equals(String.valueOf(mCurrentLibId))) {
            if (!TextUtils.isEmpty(mDeepLinkAttrId)) {
                if (!mDeepLinkAttrId.equals(String.valueOf(mCurrentAttrId))) {
                    horizontal.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateAttr(mDeepLinkAttrPosition);
                            mCurrentAttrId = Integer.parseInt(mDeepLinkAttrId);
                            mDeepLinkLibId = null;
                            mDeepLinkAttrId = null;
                        }
                    }, 500);
                } else {
                    logPageView();
                    resetProgrammeList();
                    mDeepLinkLibId = null;
                    mDeepLinkAttrId = null;
                }
            } else {
                logPageView();
                resetProgrammeList();
                mDeepLinkLibId = null;
                mDeepLinkAttrId = null;
            }
        } else {
            logPageView();
            resetProgrammeList();
            mDeepLinkLibId = null;
            mDeepLinkAttrId = null;
        }
    }

    @Override
    public void onClickBackToTopListener() {
        // Back-to-top scrolls the grid to its first item without changing the loaded pages.
        vertical.scrollToPosition(0);
    }

    @Override
    public void onClickProgramme(Intent intent) {
        // Path extras are added only when zone, library and attribute are all known; the activity
        // starts either way, with no transition animation.
        if (mMainCat != null && mCurrentLib != null && mCurrentAttribute != null) {
            intent.putExtra(Extra.MAIN_CAT_PATH.name(), mMainCat.getPath());
            intent.putExtra(Extra.LIB_PATH.name(), mCurrentLib.getPath());
            intent.putExtra(Extra.ATTRIBUTE_PATH.name(), mCurrentAttribute.getPath());
        }
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    private void addTopItem() {
        // Runs only after the last page has arrived, so the back-to-top item always comes after
        // every programme.
        if (mProgrammeAdapter != null && mProgrammeAdapter.size() > 0 && !hasMore) {
            addBlankItem();
            mProgrammeAdapter.add(new TopItemBean());
        }
    }

    private void addBlankItem() {
        // Pads the last row to a multiple of 3. With 7 items, 7 % 3 = 1, so two blanks make 9 and
        // the top item goes to index 9, the start of a new row. With 8 items, one blank is added.
        if ((mProgrammeAdapter.size()) % 3 == 0) {
            return;
        } else if ((mProgrammeAdapter.size()) % 3 == 1) {
            mProgrammeAdapter.add(new BlankItem());
            mProgrammeAdapter.add(new BlankItem());
        } else if ((mProgrammeAdapter.size()) % 3 == 2) {
            mProgrammeAdapter.add(new BlankItem());
        }
    }

    @Override
    public View findHorizontalViewFocusListener(HorizontalGridView gridView, View focuesdView, int direction) {
        // Pressing up on the attribute strip moves focus to the library strip; every other move
        // keeps the view that was proposed.
        if (horizontal.hasFocus()) {
            if (direction == View.FOCUS_UP) {
                horizontalLib.requestFocus();
                return horizontalLib;
            }
        }
        return focuesdView;
    }

    public String getLibraryId() {
        // Empty string when no library is set, which makes logPageView skip logging.
        return mCurrentLib != null ? String.valueOf(mCurrentLib.getId()) : "";
    }

    public String getGenreId() {
        return mCurrentAttribute != null ? String.valueOf(mCurrentAttribute.getId()) : "";
    }

    public void logPageView() {
        // Logs nothing until the zone path, zone id, library id and attribute id are all known.
        if (mMainCat == null || TextUtils.isEmpty(mMainCat.getPath()) || mMainCat.getId() == null ||
                TextUtils.isEmpty(getLibraryId()) || TextUtils.isEmpty(getGenreId())) {
            return;
        }
        Log.d(TAG, "logPageView");
        GtmHelper.logCategory(mMainCat.getPath(), String.valueOf(mMainCat.getId()), getLibraryId(), getGenreId());
    }

    public void logSideMenuClick() {
        // Sends without the checks in logPageView, so mMainCat must already be set by initView.
        GtmHelper.logSideMenuClick(mMainCat.getPath(), String.valueOf(mMainCat.getId()), getLibraryId(), getGenreId());
    }

    @Override
    public void onCategoryFocusChangelistener(List<Programme> data, View currentFocusView, AttrCategoryData c) {
        // Focusing another attribute makes it current, logs a page view and reloads the grid from
        // offset zero.
        mCurrentAttrId = c.getId();
        mCurrentAttribute = c;

        logPageView();

        resetProgrammeList();
    }

    private void loadData(List<LibCategoryData> data) {
        // With fewer than two libraries the library strip is hidden, and the attribute strip
        // becomes the top row. The first library and its first attribute become current.
        if (data.size() < 2) {
            horizontalLib.setVisibility(View.GONE);
        }
        mLibCategoryAdapter.addAll(0, data);

        if (data.size() > 0) {
            mCurrentLibId = data.get(0).getId();
            mCurrentLib = data.get(0);

            if (data.get(0).getAttrCategoryDataList() != null && data.get(0).getAttrCategoryDataList().size() > 0) {
                mCategoryAdapter.addAll(0, data.get(0).getAttrCategoryDataList());
                mCurrentAttrId = data.get(0).getAttrCategoryDataList().get(0).getId();
                mCurrentAttribute = data.get(0).getAttrCategoryDataList().get(0);
            }
        }

        // If the deep-linked attribute is already the current one, it fetches now; on first init
        // it also focuses a strip after 1 s, the attribute strip when the library strip is hidden.
        // Otherwise handleDeepLink moves the selection, which triggers the load.
        if (hasDeepLink()) {
            if (mDeepLinkAttrId.equals(String.valueOf(mCurrentAttrId))) {
                if (isFirstInit && horizontalLib != null) {
                    horizontalLib.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (horizontalLib != null) {
                                horizontalLib.requestFocus();
                            }
                        }
                    }, 1000);
                }
                if (isFirstInit && horizontalLib != null && horizontalLib.getVisibility() == View.GONE && horizontal != null) {
                    horizontal.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (horizontal != null) {
                                horizontal.requestFocus();
                            }
                        }
                    }, 1000);
                }

                resetProgrammeList();
            } else {
                handleDeepLink();
            }
        } else {
            resetProgrammeList();
        }
    }

    /**
     * Every change of selection ends here: the grid is cleared and the first page (offset 0, limit
     * 10) is requested, and isFirstInit is turned off.
     */
    private void resetProgrammeList() {
        isFirstInit = false;
        offset = 0;
        mProgrammeAdapter.clear();
        zonePresenter.getProgrammeList(mCurrentLibId, mCurrentAttrId, 0, offset, limit);
    }

    /**
     * BACK moves focus up one level and consumes the key: from the attribute strip to a visible
     * library strip, or from the grid to the attribute strip. DPAD_RIGHT returns true only on the
     * attribute strip when the current attribute's index is the last. All other keys, and BACK
     * when neither case holds, return true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (horizontalLib != null && horizontalLib.getVisibility() == View.VISIBLE && horizontal.findFocus() != null && vertical.findFocus() == null) {
                horizontalLib.requestFocus();
                return true;
            } else if (horizontal != null && horizontal.findFocus() == null && vertical.findFocus() != null) {
                horizontal.requestFocus();
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //如果当前分类是最后一个，就不允许向右滑动了（不允许滑出屏幕）
            return horizontal != null && horizontal.findFocus() != null && mCurrentAttribute != null && mCurrentLib.getAttrCategoryDataList() != null && mCurrentAttribute.getIndex() == (mCurrentLib.getAttrCategoryDataList().size() - 1);
        }

        return true;
    }

    /**
     * When the library strip is visible only its focus counts; otherwise only the attribute strip
     * is checked.
     */
    public boolean isFocusHorizontalView(){
        if (horizontalLib != null && horizontalLib.getVisibility() == View.VISIBLE){
            if (horizontalLib.findFocus() != null){
                return true;
            } else {
                return false;
            }
        } else if (horizontal != null){
            if (horizontal.findFocus() != null){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void handleDeepLink(){
        if (horizontal != null) {
            // Waits 1 s so the strips hold the loaded categories before it selects or focuses
            // them; it reads the deep-link ids and categoryData when it runs.
            horizontal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //do not care library id + attribute id
                    if (TextUtils.isEmpty(mDeepLinkLibId) && TextUtils.isEmpty(mDeepLinkAttrId)) {
                        Log.d(TAG, "case: tvbanywhereqa://category/x");

                        // Neither id given: go to the first library and its first attribute.
                        if (categoryData.size() > 0 && categoryData.get(0).getAttrCategoryDataList() != null && categoryData.get(0).getAttrCategoryDataList().size() > 0) {
                            int libId = categoryData.get(0).getId();
                            int attributeId = categoryData.get(0).getAttrCategoryDataList().get(0).getId();
                            // Already on the first library with another attribute: select
                            // attribute 0. Otherwise select library 0, or attribute 0 when the
                            // library strip is hidden. On first init nothing was fetched yet, so
                            // it fetches directly.
                            if (libId == mCurrentLibId && attributeId != mCurrentAttrId) {
                                navigateAttr(0);
                            } else {
                                if (horizontalLib != null && horizontalLib.getVisibility() == View.VISIBLE) {
                                    navigateLib(0);
                                } else {
                                    navigateAttr(0); //backup
                                }
                                if (isFirstInit) {
                                    resetProgrammeList();
                                }
                            }
                        }
                    } else {
                        //part of library id + attribute id are empty
                        if (!TextUtils.isEmpty(mDeepLinkLibId)) {
                            // Looks for the deep-linked library by comparing each id's string
                            // form.
                            boolean isFound = false;
                            for (int i = 0; i < categoryData.size(); i++) {
                                LibCategoryData libCategoryData = categoryData.get(i);
                                if (libCategoryData.getId().toString().equals(mDeepLinkLibId)) {
                                    //shown library id, now check attribute id
                                    //library id + attribute id
                                    if (!TextUtils.isEmpty(mDeepLinkAttrId)) {
                                        boolean attrNoFound = true;
                                        for (int j = 0; j < libCategoryData.getAttrCategoryDataList().size(); j++) {
                                            AttrCategoryData attrCategoryData = libCategoryData.getAttrCategoryDataList().get(j);
                                            if (attrCategoryData.getId().toString().equals(mDeepLinkAttrId)) {
                                                Log.d(TAG, "case: tvbanywhereqa://category/x/library/x/attribute/x");
                                                // Stored so onLibCategorySelectListener can select
                                                // this attribute once the library switch is
                                                // reported.
                                                mDeepLinkAttrPosition = j;
                                                if (horizontalLib != null) {
                                                    if (horizontalLib.getVisibility() == View.VISIBLE) {
                                                        horizontalLib.requestFocus();
                                                    }
                                                    // With a visible library strip and another library,
                                                    // only the library is selected, and the attribute is
                                                    // picked later from mDeepLinkAttrPosition. On the
                                                    // same library, the attribute is selected here if it
                                                    // is not already current.
                                                    if (horizontalLib.getVisibility() == View.VISIBLE && !mDeepLinkLibId.equals(String.valueOf(mCurrentLibId))) {
                                                        horizontalLib.setSelectedPosition(i);
                                                    } else if (!mDeepLinkAttrId.equals(String.valueOf(mCurrentAttrId))){
                                                        navigateAttr(j);
                                                    }
                                                }
                                                attrNoFound = false;
                                                break;
                                            }
                                        }

                                        if (attrNoFound) {
                                            // Unknown attribute: clearing its id turns off
                                            // hasDeepLink, so the library switch loads that
                                            // library's first attribute.
                                            mDeepLinkAttrId = null;
                                            Log.d(TAG, "case: tvbanywhereqa://category/x/library/x/attribute/[wrong attr id]");
                                            if (horizontalLib != null) {
                                                if (horizontalLib.getVisibility() == View.VISIBLE) {
                                                    horizontalLib.requestFocus();
                                                }
                                                if (horizontalLib.getVisibility() == View.VISIBLE && !mDeepLinkLibId.equals(String.valueOf(mCurrentLibId))) {
                                                    horizontalLib.setSelectedPosition(i);
                                                }
                                                if (horizontalLib.getVisibility() == View.GONE && horizontal != null) {
                                                    horizontal.requestFocus();
                                                }
                                            }
                                            if (isFirstInit) {
                                                resetProgrammeList();
                                            }
                                        }
                                    } else {
                                        //library id + [empty empty attribute id]
                                        Log.d(TAG, "case: tvbanywhereqa://category/x/library/x");
                                        // Same library as now: on first init it focuses a strip
                                        // and fetches; otherwise it selects attribute 0, and the
                                        // focus callback reloads. Another library: select it, and
                                        // onLibCategorySelectListener loads its first attribute.
                                        if (mDeepLinkLibId.equals(String.valueOf(mCurrentLibId))) {
                                            if (isFirstInit) {
                                                focusLibOrAttr();
                                                resetProgrammeList();
                                            } else {
                                                navigateAttr(0);
                                            }
                                        } else {
                                            navigateLib(i);
                                        }
                                    }
                                    isFound = true;
                                    break;
                                }
                            }
                            if (!isFound) {
                                //library id + wrong library id
                                Log.d(TAG, "case: tvbanywhereqa://category/x/library/[wrong lib id]");
                                // Unknown library: the id is cleared so hasDeepLink is false and
                                // the default selection stays.
                                mDeepLinkLibId = null;
                                focusLibOrAttr();
                                if (isFirstInit) {
                                    resetProgrammeList();
                                }
                            }
                        } else {
                            //library id + [empty]
                            Log.d(TAG, "case: tvbanywhereqa://category/x/library/[empty]");
                            // An attribute id without a library id is ignored; it falls back to
                            // the first library, or fetches directly on first init.
                            mDeepLinkLibId = null;
                            focusLibOrAttr();
                            if (isFirstInit) {
                                resetProgrammeList();
                            } else {
                                navigateLib(0);
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Focuses the top-most visible strip.
     */
    private void focusLibOrAttr() {
        if (horizontalLib != null && horizontalLib.getVisibility() == View.VISIBLE) {
            horizontalLib.requestFocus();
        } else {
            if (horizontal != null) {
                horizontal.requestFocus();
            }
        }
    }

    /**
     * Does nothing while the library strip is hidden.
     */
    private void navigateLib(int pos) {
        if (horizontalLib != null && horizontalLib.getVisibility() == View.VISIBLE) {
            horizontalLib.requestFocus();
            horizontalLib.setSelectedPosition(pos);
        }
    }

    /**
     * Focus goes to the attribute strip before the selection, so the selected cell is the one that
     * is focused.
     */
    private void navigateAttr(int pos) {
        if (horizontal != null) {
            horizontal.requestFocus();
            horizontal.setSelectedPosition(pos);
        }
    }

    /**
     * Both ids must be non-null; an empty string still counts as present here.
     */
    private boolean hasDeepLink(){
        return mDeepLinkLibId != null && mDeepLinkAttrId != null;
    }

    /**
     * Removed so later onResume calls do not apply the same intent deep link again.
     */
    private void removeExtras() {
        activity.getIntent().removeExtra("extra_main_cat_id");
        activity.getIntent().removeExtra("extra_lib_id");
        activity.getIntent().removeExtra("extra_attr_id");
    }
}
