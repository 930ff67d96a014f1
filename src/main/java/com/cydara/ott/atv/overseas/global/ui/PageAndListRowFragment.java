/*
 * Drives a leanback browse screen whose header column is the app's side menu, with one page
 * fragment shown beside it for the selected row. On start it resolves the country through getGeo
 * when CoreData.country is empty, then getCat fetches the side categories and builds menuItem in a
 * fixed order: home, hot search, named categories, then catch-up, TV guide, favourite, history and
 * settings. createRows turns menuItem into rows on the first build, and updateData patches the
 * existing rows on later refreshes. PageRowFragmentFactory maps a selected row's header id back to
 * a menuItem index to create or reuse the page, recording the choice in currentFragment,
 * currentMenu and menuIndex. A MenuFragment, placed in a container added in onCreateView, is kept
 * in step with header transitions and row selection, and a full-screen dialog covers the screen
 * from onCreate until the entrance transition ends, a geo or category error occurs, or the
 * fragment pauses.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseRowsFrameLayout;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Go;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.SideAndBottomCategories;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.bean.LogoRow;
import com.cydara.ott.atv.overseas.global.customview.CustomPageRow;
import com.cydara.ott.atv.overseas.global.customview.CustomTitleView;
import com.cydara.ott.atv.overseas.global.customview.FullScreenDialog;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.db.DataRepository;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;
import com.cydara.ott.atv.overseas.global.fragment.CatchupFragment;
import com.cydara.ott.atv.overseas.global.fragment.ChannelFragment;
import com.cydara.ott.atv.overseas.global.fragment.FavoriteFragment;
import com.cydara.ott.atv.overseas.global.fragment.HistoryFragment;
import com.cydara.ott.atv.overseas.global.fragment.HotSearchFragment;
import com.cydara.ott.atv.overseas.global.fragment.ZoneFragment;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.listener.TvCallback;
import com.cydara.ott.atv.overseas.global.presenter.HeaderPresenterSelector;
import com.cydara.ott.atv.overseas.global.presenter.IconHeaderItem;
import com.cydara.ott.atv.overseas.global.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class PageAndListRowFragment extends BrowseSupportFragment {
    private static final String TAG = "PageAndListRowFragment";

    /**
     * Rows behind the header column: position 0 is the logo row, 1 is home, 2 is hot search, and
     * each later menuItem entry i sits at position i + 1.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Built once per loadData, and the factory hands back these same objects whenever their rows
     * are chosen; the other pages are created anew on each selection.
     */
    private Fragment mainFragment;
    private Fragment hotSearchFragment;
    /**
     * Page last returned by the factory; the header transition listener checks its type to decide
     * which logging calls to make.
     */
    Fragment currentFragment;
    FragmentFactory fragmentFactory;
    Activity activity;
    HeadersSupportFragment headersFragment;
    MenuFragment menuFragment;
    /**
     * Static and public so the background manager attached to the activity window can be reached
     * outside this fragment; it is also given to the row factory.
     */
    public static BackgroundManager mBackgroundManager;
    LoadingDialog loadingDialog;
    /**
     * Raw side categories from the last successful getCat response, including any unnamed ones
     * that menuItem skips.
     */
    List<Category> catList;
    /**
     * Menu model in row order, where index i matches header id i; the last five entries are always
     * catch-up, TV guide, favourite, history and settings, found by offset from size().
     */
    public ArrayList<MenuItem> menuItem;
    /**
     * One side menu entry; pathOn and pathOff hold image paths for category entries and are null
     * for fixed entries, which get drawables in createRows instead.
     */
    public class MenuItem{
        String title;
        String pathOn;
        String pathOff;
        int zoneType;
        Category mainCat;
        public MenuItem(String title, String pathOn, String pathOff, int zoneType) {
            this.title = title;
            this.pathOn = pathOn;
            this.pathOff = pathOff;
            this.zoneType = zoneType;
        }
        /**
         * Returns this so it can be chained onto the constructor while adding to menuItem.
         */
        public MenuItem setMainCat(Category mainCat) {
            this.mainCat = mainCat;
            return this;
        }
    }
    /**
     * Header id of the row last passed to the factory, copied into MenuFragment.menuIndex.
     */
    int menuIndex = 0;
    /**
     * Holds an IconHeaderItem.TYPE_* value for fixed pages or TYPE_VOD/TYPE_CHANNEL for category
     * pages; updateData reads it to restore the highlight. Choosing home does not change it.
     */
    int currentMenu = 0;
    /**
     * Used both as MenuItem.zoneType and as currentMenu; a category is TYPE_CHANNEL when its first
     * sub-category has libType "channel", otherwise TYPE_VOD.
     */
    public int TYPE_VOD = 0;
    public int TYPE_CHANNEL = 1;
    /**
     * True only while the settings row is the one the factory last handled.
     */
    private boolean isFocusSetting = false;
    /**
     * Cleared after the first loadData, so the clock and header view are hidden only on the first
     * build.
     */
    private boolean isFirstInit = true;
    /**
     * Epoch seconds of the last successful category response; selecting home compares it against
     * now to decide on a refresh.
     */
    private long mRequestTime;
    Controller mProfileControl;
    FullScreenDialog fullScreenDialog;
    /**
     * True between onResume and onStop.
     */
    boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is already set here because onAttach runs before onCreate; the dialog stays up
        // until onEntranceTransitionEnd, onPause or a geo or category error dismisses it.
        showFullScreenDialog();
        setupUi();
        // The manager is shared per activity, so it is attached to the window only when not
        // already attached.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        if(!mBackgroundManager.isAttached()){
            mBackgroundManager.attach(getActivity().getWindow());
        }

        // Both row classes go through the same factory, so even the logo row yields a page, namely
        // the home page.
        fragmentFactory = new PageRowFragmentFactory(mBackgroundManager);
        getMainFragmentRegistry().registerFragment(CustomPageRow.class, fragmentFactory);
        getMainFragmentRegistry().registerFragment(LogoRow.class, fragmentFactory);
    }

    /**
     * Keeps the side MenuFragment, the header column's alpha and the title clock in step with the
     * browse fragment's header show and hide animation.
     */
    class MyBrowseTransitionListener extends BrowseTransitionListener {

        @Override
        public void onHeadersTransitionStart(boolean withHeaders) {
            super.onHeadersTransitionStart(withHeaders);
            Log.d(TAG,"onHeadersTransitionStart" + withHeaders);
            // Position 0 is the logo row, which has no page of its own, so the selection moves to
            // home.
            if(getSelectedPosition() == 0){
                setSelectedPosition(1);
            }
            if(withHeaders){
                // The header view is made visible while the headers open; onHeadersTransitionStop
                // makes it transparent again when they close.
                headersFragment.getView().setAlpha(1);

                menuFragment.fadeIn(true, headersFragment.getView());
            }else{
                ((CustomTitleView)getTitleView()).showFullClock(false);
                // Adds the menu into the dock container if it is not yet in the child fragment
                // manager.
                if(!menuFragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().add(R.id.fl_container_dock, menuFragment).commit();
                }
                // Closing the headers means the user entered the selected page, so the page's view
                // and side-menu click events are logged by type, and ChannelFragment also shows
                // its tutorial.
                if(currentFragment instanceof MainFragment){
                    ((MainFragment)currentFragment).logPageView();
                    ((MainFragment)currentFragment).logSideMenuClick();
                }else if(currentFragment instanceof ChannelFragment){
                    ((ChannelFragment)currentFragment).logPageView();

                    ((ChannelFragment)currentFragment).logSideMenuClick();
                    ((ChannelFragment)currentFragment).showTutorial();
                }else if(currentFragment instanceof SettingFrameFragment){
                    ((SettingFrameFragment)currentFragment).logSideMenuClick();

                }else if(currentFragment instanceof ZoneFragment){
                    ((ZoneFragment)currentFragment).logPageView();
                    ((ZoneFragment)currentFragment).logSideMenuClick();
                }
                // Continues the per-type logging for the other page types: hot search logs only a
                // page view, and the catch-up and TV guide pages, both CatchupFragment, log only
                // the side-menu click.
                if(currentFragment instanceof CatchupFragment){
                    ((CatchupFragment)currentFragment).logSideMenuClick();

                }else if(currentFragment instanceof FavoriteFragment){
                    ((FavoriteFragment)currentFragment).logPageView();
                    ((FavoriteFragment)currentFragment).logSideMenuClick();

                }else if(currentFragment instanceof HistoryFragment){
                    ((HistoryFragment)currentFragment).logPageView();
                    ((HistoryFragment)currentFragment).logSideMenuClick();

                }else if(currentFragment instanceof HotSearchFragment){
                    ((HotSearchFragment)currentFragment).logPageView();
                }
            }

        }

        @Override
        public void onHeadersTransitionStop(boolean withHeaders) {
            super.onHeadersTransitionStop(withHeaders);
            Log.d(TAG,"onHeadersTransitionStop" + withHeaders);
            // Once the headers have closed, the header column becomes transparent and MenuFragment
            // fades in its own menu view in its place; once they have opened, the full clock is
            // shown.
            if(!withHeaders){
                ((CustomTitleView)getTitleView()).showFullClock(false);
                if(headersFragment!=null&&headersFragment.getView()!=null)
                    headersFragment.getView().setAlpha(0);
                menuFragment.fadeIn(true, menuFragment.menu);

            }else{
                ((CustomTitleView)getTitleView()).showFullClock(true);
            }

        }
    }

    /**
     * Resolves the country before categories can be requested; success stores it and continues
     * with getCat, and failure shows a dialog whose button finishes the whole task.
     */
    public void getGeo(){
        Log.d(TAG, "[getGeo] start");
        Go.getGeoV2(new GoTvCallback<Geo>() {
            @Override
            public void onHttpSuccess(com.cydara.go.bean.Geo data) {
                // The callback can arrive after the activity is finishing or destroyed; returning
                // early keeps it from touching that UI.
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                dismissLoading();
                Utils.setCountryValue(activity,data.getCountry());
                if(Utils.isA15()){
                    Utils.insertCountryCodeSharedData(activity,data.getCountry());
                }
                getCat();
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                dismissFullScreenDialog();
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        getActivity().finishAndRemoveTask();
                        return null;
                    }
                },activity);

            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                // Retry sends the request again with this same callback object, so a later success
                // still leads to getCat.
                Go.getGeoV2(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj rtnObj) {
                // After the session token is refreshed, the same request is sent again with this
                // callback.
                Go.getGeoV2(this);
            }
        });
    }


    /**
     * Re-initialises the Go client whenever its config is null, since every request here goes
     * through it, and reapplies the header grid's spacing and alignment on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        isActive = true;
        if(Go.goConfig == null){
            Utils.initGo(AndroidTVApplication.instance);
        }
        // Both the headers fragment and its grid may be absent, so each is null-checked before
        // use.
        if (getHeadersSupportFragment()!=null&&getHeadersSupportFragment().getVerticalGridView() != null){
            getHeadersSupportFragment().getVerticalGridView().setVerticalSpacing(0);
            getHeadersSupportFragment().getVerticalGridView().setWindowAlignment(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;

    }

    /**
     * Initial load, so the rows are built from scratch through loadData.
     */
    public void getCat(){
        getCat(false);
    }

    /**
     * isUpdate chooses how the new menuItem is applied: true patches the current rows through
     * updateData, as updateSideMenu does, and false builds a fresh adapter through loadData.
     */
    public void getCat(boolean isUpdate){
        Log.d(TAG, "[getCat] start");
        Go.getCategory(CoreData.country, new GoTvCallback<SideAndBottomCategories>() {
            @Override
            public void onHttpSuccess(SideAndBottomCategories data) {
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }

                // Stored in seconds to match the elapsed-time check in the factory.
                mRequestTime = System.currentTimeMillis() / 1000;
                // Subscription expiry is checked only for a logged-in user, and only when the
                // activity was not started with an editorial group id extra.
                if(Utils.isLogin()&&activity.getIntent().getStringExtra("extra_editorial_group_id")==null){
                    getProfile();

                }
                catList = data.getSideCategory();
                // getResources needs the fragment attached, so the menu is built only while it is
                // added.
                if(isAdded()) {
                    menuItem = new ArrayList<>();
                    // Home and hot search always take indices 0 and 1.
                    menuItem.add(new MenuItem(getResources().getString(R.string.home), null, null, 0));
                    menuItem.add(new MenuItem(getResources().getString(R.string.hot_search), null, null, 0));
                    if (data.getSideCategory() != null) {
                        for (int i = 0; i < data.getSideCategory().size(); i++) {
                            Category cat = data.getSideCategory().get(i);
                            // For each image, the path of type "org" goes to path2 and any other
                            // type goes to emptyPath, with the last match of each kind winning.
                            // For example, images [org: A, other: B] give pathOn B and pathOff A,
                            // and a category with no images keeps both as empty strings.
                            String emptyPath = "", path2 = "";
                            if (cat.getImages().size() != 0) {
                                for (int j = 0; j < cat.getImages().size(); j++) {
                                    if (cat.getImages().get(j).getImageType().equals("org")) {
                                        path2 = cat.getImages().get(j).getImagePath();
                                    } else {
                                        emptyPath = cat.getImages().get(j).getImagePath();
                                    }
                                }
                            }
                            // Unnamed categories get no entry, so a category's menuItem index can
                            // be lower than its position in the response plus 2.
                            if (cat.getName() != null) {
                                // The first sub-category decides the page type: libType "channel"
                                // makes a channel page, while anything else, an empty list or a
                                // missing libType makes a VOD page.
                                if (cat.getCategories() != null && cat.getCategories().size() > 0 && cat.getCategories().get(0) != null &&
                                        cat.getCategories().get(0).getLibType() != null && cat.getCategories().get(0).getLibType().equals("channel")) {
                                    menuItem.add(new MenuItem(cat.getName(), emptyPath, path2, TYPE_CHANNEL).setMainCat(cat));
                                } else {
                                    menuItem.add(new MenuItem(cat.getName(), emptyPath, path2, TYPE_VOD).setMainCat(cat));
                                }
                            }
                        }
                    }
                    // These five must stay last and in this order, because createRows, updateData
                    // and the factory find them at size()-5 through size()-1. With three named
                    // categories size() is 10, so catch-up is 5 and settings is 9.
                    menuItem.add(new MenuItem(getResources().getString(R.string.catchup_program), null, null, 0));
                    menuItem.add(new MenuItem(getResources().getString(R.string.tv_guide), null, null, 0));
                    menuItem.add(new MenuItem(getResources().getString(R.string.favourite), null, null, 0));
                    menuItem.add(new MenuItem(getResources().getString(R.string.history), null, null, 0));
                    menuItem.add(new MenuItem(getResources().getString(R.string.account_setting), null, null, 0));

                    // MenuFragment receives the list before the rows are built, so both use the
                    // same indices.
                    menuFragment.setMenuItems(menuItem);

                    if(isUpdate)
                        updateData();
                    else
                        loadData();
                    // Removes the header grid's padding once the rows are in place.
                    getHeadersSupportFragment().getVerticalGridView().setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                    return;
                }
                dismissFullScreenDialog();
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // On leaving the failed screen, goes back one back-stack entry if there is
                        // one, otherwise ends the task.
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack();
                        }else{
                            getActivity().finishAndRemoveTask();
                        }


                        return null;
                    }

                },activity);

            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getCategory(CoreData.country, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj rtnObj) {
                Go.getCategory(CoreData.country, this);
            }
        });
    }


    /**
     * Called from onCreate before any rows exist; headers start enabled, and the back key brings
     * them back.
     */
    private void setupUi() {
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);


        setHeaderPresenterSelector(new HeaderPresenterSelector());

        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.fastlane_background));
    }

    /**
     * Builds a new adapter from menuItem on each call, discarding any earlier rows; through
     * createRows it also creates new home and hot-search pages.
     */
    private void loadData() {

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(mRowsAdapter);

        createRows();
        if(isFirstInit){
            if(getTitleView() != null && getTitleView() instanceof CustomTitleView){
                ((CustomTitleView)getTitleView()).showFullClock(false);
            }
            // On the first build the header column starts transparent; the transition listener
            // makes it visible again when the headers open.
            headersFragment.getView().setAlpha(0);

            isFirstInit = false;
        }
        // This runs from the category callback, which can arrive after the fragment's state is
        // saved; commitAllowingStateLoss avoids the exception a plain commit would throw then.
        if (!menuFragment.isAdded())
            getChildFragmentManager().beginTransaction().add(R.id.fl_container_dock, menuFragment).commitAllowingStateLoss();
        menuFragment.setUserVisibleHint(true);
        menuFragment.fadeIn(true, headersFragment.getView());


    }
    /**
     * Dismisses the full-screen dialog from onCreate once the browse entrance animation finishes;
     * the base method is not called.
     */
    @Override
    protected void onEntranceTransitionEnd() {
        dismissFullScreenDialog();
    }

    /**
     * Turns menuItem into header rows: a logo row with id 21 first, then home with id 0 and hot
     * search with id 1, then one row per remaining entry whose id equals its menuItem index. Fixed
     * pages get drawable icons chosen by offset from the end, and categories use their image paths
     * and zoneType.
     */
    private void createRows() {

        IconHeaderItem hearder = new IconHeaderItem(0, menuItem.get(0).title, R.drawable.icon_side_menu_home_on, R.drawable.icon_side_menu_home_off,IconHeaderItem.TYPE_HOME);
        IconHeaderItem hearderHotSearch = new IconHeaderItem(1, menuItem.get(1).title, R.drawable.icon_side_menu_search_on, R.drawable.icon_side_menu_search_off,IconHeaderItem.TYPE_HOT_SEARCH);

        // The factory maps this logo row's id 21 to the home page.
        mRowsAdapter.add(new LogoRow(new IconHeaderItem(21, "", "", "",IconHeaderItem.TYPE_OTHER)));
        CustomPageRow row0 = new CustomPageRow(hearder, false);
        CustomPageRow rowHotSearch = new CustomPageRow(hearderHotSearch, false);
        mRowsAdapter.add(row0);
        mRowsAdapter.add(rowHotSearch);
        for (int i = 2; i < menuItem.size(); i++) {
            IconHeaderItem headerItem = null;
            // The offsets from the end rely on the five fixed entries appended last in getCat.
            // With size() 10, i=9 is settings, 5 is catch-up, 6 is TV guide, 7 is favourite, 8 is
            // history, and 2 to 4 are categories.
            if(i == menuItem.size() - 1){
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, R.drawable.icon_side_menu_setting_on, R.drawable.icon_side_menu_setting_off,IconHeaderItem.TYPE_SETTING);
            }else if(i == menuItem.size() - 5){
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, R.drawable.icon_side_menu_catch_up_on, R.drawable.icon_side_menu_catch_up_off,IconHeaderItem.TYPE_CATCH_UP);
            }else if(i == menuItem.size() - 4){
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, R.drawable.icon_side_menu_epg_on, R.drawable.icon_side_menu_epg_off,IconHeaderItem.TYPE_EPG);

            }else if(i == menuItem.size() - 3){
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, R.drawable.icon_side_menu_my_favourites_on, R.drawable.icon_side_menu_my_favourites_off,IconHeaderItem.TYPE_FAVORITE);

            }else if(i == menuItem.size() - 2){
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, R.drawable.icon_side_menu_my_history_on, R.drawable.icon_side_menu_my_history_off,IconHeaderItem.TYPE_HISTORY);
            }else{
                headerItem = new IconHeaderItem(i, menuItem.get(i).title, menuItem.get(i).pathOn, menuItem.get(i).pathOff,menuItem.get(i).zoneType);
            }

            CustomPageRow row = new CustomPageRow(headerItem, false);
            mRowsAdapter.add(row);
        }

        // add menu
        headersFragment.setMenuVisibility(true);


        // New instances on each build; the factory returns these exact objects when home or hot
        // search is chosen.
        mainFragment = MainFragment.newInstance(new Bundle());
        hotSearchFragment = HotSearchFragment.newInstance(menuItem.get(1).title);
    }

    /**
     * Ignores the requested value and always hides the base title.
     */
    @Override
    public void showTitle(boolean show) {

        super.showTitle(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network callbacks and dialogs; onDestroy clears it.
        this.activity = (Activity) context;
    }

    /**
     * Starts loading: it takes the headers fragment, creates the MenuFragment, registers this
     * fragment with the hosting PageAndListRowActivity, then calls getGeo or getCat depending on
     * whether a country is known.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headersFragment = getHeadersSupportFragment();
        // Created here but attached only later, in loadData or in the header transition listener.
        menuFragment = new MenuFragment();
        menuFragment.setUserVisibleHint(false);

        ((PageAndListRowActivity) activity).setPageAndListRowFragment(this);
        setBrowseTransitionListener(new MyBrowseTransitionListener());

        if(getView() != null)
            getView().setBackgroundColor(getResources().getColor(R.color.main_background,null));
        if(Go.goConfig == null){
            Log.d(TAG, "INITGO");
            Utils.initGo(AndroidTVApplication.instance);
        }

        // Without a country, categories cannot be requested yet, so the geo lookup runs first and
        // calls getCat itself.
        if(CoreData.country == null||CoreData.country.isEmpty()){
            getGeo();
        }else {
            getCat();
        }

    }

    /**
     * Walks the subscriptions in order and shows at most one expiry dialog, for the first
     * subscription that Utils.shouldShowExpireDialog accepts. The dialog is posted through
     * runOnUiThread, so the caller may be on any thread.
     */
    public void checkIsExpired(Profile profile){
        for(int i = 0;i<profile.getSubscriptions().size();i++){

            // effectiveTo is parsed with the pattern yyyy-MM-dd HH:mm:ss and compared against the
            // current time in seconds.
            long effectiveToTS = DateUtils.date2TimeStamp(profile.getSubscriptions().get(i).getEffectiveTo(), "yyyy-MM-dd HH:mm:ss");

            double expireTime = DateUtils.getExpireTime(effectiveToTS, new Date().getTime() / 1000);




            Log.d(TAG, "subscription: expireTime ===>" + expireTime);


            boolean shouldshowDialog = Utils.shouldShowExpireDialog(expireTime);
            // Subscriptions that need no warning are skipped; the first one that does ends the
            // loop, whether or not a dialog could be shown.
            if(!shouldshowDialog){
                continue;
            }

            Callable<Void> positiveCallable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    return null;
                }
            };

            // With no activity, no dialog can be shown, so the loop stops.
            if(getActivity() == null){

                break;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showExpireDialog(positiveCallable, getActivity());
                }
            });
            break;
        }
    }
    /**
     * Prefers the locally saved profile; only when none is stored does it fetch the profile from
     * the server, store its related values and then check expiry.
     */
    public void getProfile() {
        DataRepository.getInstance().getSavedProfile(result -> {
            // Any other result, including null, falls through to the network request.
            if(result instanceof SavedProfile){
                SavedProfile profile = (SavedProfile) result;
                Profile profileObj = new Profile();
                profileObj.setCustomer(profile.getCustomer());
                profileObj.setSubscriptions(profile.getSubscriptions());
                checkIsExpired(profileObj);
            }else{
                mProfileControl = new Controller(ApiType.TYPE_GET_PROFILE, new TvCallback<Profile>() {
                    @Override
                    public void onHttpSuccess(Profile data) {

                        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                            return;
                        }
                        Utils.setProfileRelatedValue(activity,data);
                        checkIsExpired(data);

                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {

                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {

                        // Retry and token refresh both reuse the same controller and callback.
                        mProfileControl.getProfile();
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj rtnObj) {

                        mProfileControl.getProfile();
                    }
                }, AndroidTVApplication.instance);
                mProfileControl.getProfile();
            }
        });
    }

    /**
     * Tells other classes whether the settings page is the current one.
     */
    protected boolean isFocusSetting(){
        return isFocusSetting;
    }
    /**
     * Adapter position 1 is the home row, after the logo row at 0.
     */
    protected boolean isFocusHome(){
        return getSelectedPosition() == 1;
    }
    /**
     * Hides any showing loading dialog before showing it again; the dialog object is created once
     * and reused.
     */
    public void showLoading(){
        dismissLoading();
        if(loadingDialog == null && getActivity() != null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * Both dialogs are closed before the base pause, so neither stays over another screen.
     */
    @Override
    public void onPause() {
        dismissFullScreenDialog();
        dismissLoading();
        super.onPause();

    }

    /**
     * Forwards network status changes to the menu, which does not exist before onActivityCreated.
     */
    public void onNetStatusChange(){
        if(menuFragment != null){
            menuFragment.updateNetDrawable();
        }
    }

    /**
     * Uses hide rather than dismiss, so showLoading can show the same dialog object again.
     */
    public void dismissLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.hide();
        }
    }

    /**
     * After the transition starts, a selection of -1 (nothing) or 0 (the logo row) is moved to the
     * home row at 1.
     */
    @Override
    public void startHeadersTransition(boolean withHeaders) {

        super.startHeadersTransition(withHeaders);
        // reset selected menu to home icon
        if(getSelectedPosition() == 0||getSelectedPosition() == -1){
            setSelectedPosition(1);
        }

    }
    /**
     * Stops the home page's pending work and drops page and activity references before the base
     * destroy.
     */
    @Override
    public void onDestroy() {
        if(mainFragment!=null)
            ((MainFragment)mainFragment).clearDisposables();
        mainFragment = null;
        hotSearchFragment = null;
        currentFragment = null;
        activity = null;
        super.onDestroy();
    }

    /**
     * super is not called, so nothing at all is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is not saved
    }

    /**
     * Chooses the page for a selected row from its header id: ids 0, 20 and 21 give the shared
     * home page, 1 gives the shared hot-search page, offsets from menuItem.size() give settings,
     * catch-up, TV guide, favourite and history, and any other id gives a category page. It also
     * updates menuIndex, currentMenu and the MenuFragment icon.
     */
    private class PageRowFragmentFactory extends FragmentFactory {
        private final BackgroundManager mBackgroundManager;
        PageRowFragmentFactory(BackgroundManager backgroundManager) {
            mBackgroundManager = backgroundManager;
        }
        @Override
        public Fragment createFragment(Object rowObj) {
            Row row = (Row) rowObj;
            // The menu index and icon are updated before the page is chosen, so the side menu
            // follows the new row even when a shared page object is returned.
            menuIndex = (int) row.getHeaderItem().getId();
            isFocusSetting = false;

            if(menuFragment!=null) {
                menuFragment.menuIndex = menuIndex;
                menuFragment.updateSubMenuIcon(menuIndex);
            }
            // Home refreshes the categories when the last response is more than 900 seconds old,
            // but returns the home page right away. For example, mRequestTime 1000 and now 1950
            // give 950, which triggers getCat.
            if (row.getHeaderItem().getId() == 0) {
                // refresh categories if the last request is older than 15 minutes
                if((System.currentTimeMillis() / 1000 - mRequestTime) > 60 * 15)
                    getCat();
                currentFragment = mainFragment;
            }
            else if (row.getHeaderItem().getId() == menuItem.size() - 1) {
                // Settings gets a new SettingFrameFragment on every selection and is the only case
                // that sets isFocusSetting.
                isFocusSetting = true;
                currentMenu = IconHeaderItem.TYPE_SETTING;
                currentFragment = new SettingFrameFragment();
            }
            else if (row.getHeaderItem().getId() == 1) {
                currentMenu = IconHeaderItem.TYPE_HOT_SEARCH;
                currentFragment = hotSearchFragment;
            }else if (row.getHeaderItem().getId() == menuItem.size() - 5){
                currentMenu = IconHeaderItem.TYPE_CATCH_UP;
                // Catch-up and TV guide share CatchupFragment and are told apart by the argument 0
                // or 1.
                currentFragment = CatchupFragment.newInstance(0);
            }else if (row.getHeaderItem().getId() == menuItem.size() - 4){
                currentMenu = IconHeaderItem.TYPE_EPG;
                currentFragment = CatchupFragment.newInstance(1);
            }else if (row.getHeaderItem().getId() == menuItem.size() - 3){
                currentMenu = IconHeaderItem.TYPE_FAVORITE;
                currentFragment = FavoriteFragment.newInstance(menuItem.get(menuItem.size() - 3).title);
            }
            else if (row.getHeaderItem().getId() == menuItem.size() - 2){
                currentMenu = IconHeaderItem.TYPE_HISTORY;
                currentFragment = HistoryFragment.newInstance(menuItem.get(menuItem.size() - 2).title);
            }
            else if (row.getHeaderItem().getId() == 20){
                currentFragment = mainFragment;
            }
            else if (row.getHeaderItem().getId() == 21){
                currentFragment = mainFragment;
            }
            else {

                // Remaining ids are category rows, which lie between hot search and catch-up.
                IconHeaderItem item1 = (IconHeaderItem) row.getHeaderItem();
                // The row id is used as the menuItem index. ZoneFragment gets position - 2, the
                // category's place after home and hot search, so the first category gets 0.
                int position = (int) row.getId();
                if(item1.getType() == TYPE_VOD){
                    currentMenu = TYPE_VOD;
                    currentFragment = ZoneFragment.newInstance(menuItem.get(position).mainCat, menuItem.get(position).title,position - 2,activity.getIntent().getStringExtra("extra_lib_id"),activity.getIntent().getStringExtra("extra_attr_id"));
                    // The deep-link extras are used by the first VOD page created and then
                    // removed, so later selections open pages without them.
                    activity.getIntent().removeExtra("extra_main_cat_id");
                    activity.getIntent().removeExtra("extra_lib_id");
                    activity.getIntent().removeExtra("extra_attr_id");
                }else{
                    currentMenu = TYPE_CHANNEL;
                    // Channel pages get the same index minus 2, passed as a string.
                    currentFragment = ChannelFragment.newInstance(menuItem.get(position).mainCat, menuItem.get((int) row.getHeaderItem().getId()).title, String.valueOf(row.getHeaderItem().getId()-2));
                }
            }
            return currentFragment;
        }
    }


    /**
     * Created lazily with the activity set in onAttach and reused on later calls.
     */
    void showFullScreenDialog(){
        if(fullScreenDialog == null){
            fullScreenDialog = new FullScreenDialog(activity);
        }
        fullScreenDialog.show();
    }

    void dismissFullScreenDialog(){
        if(fullScreenDialog!=null){
            fullScreenDialog.dismiss();
        }
    }

    /**
     * Adds the menu container right after the base view is built, so later MenuFragment
     * transactions that target fl_container_dock can find it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        addMenuViewContainer(v);
        return v;
    }

    /**
     * Inserts a FrameLayout with id fl_container_dock into the browse container dock, at full
     * height and wrapping its content's width, to hold the MenuFragment.
     */
    public void addMenuViewContainer(View view){
        BrowseRowsFrameLayout paretnLayout = (BrowseRowsFrameLayout) view.findViewById(R.id.browse_container_dock);
        FrameLayout v = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        v.setId(R.id.fl_container_dock);
        paretnLayout.addView(v,params);
    }
    /**
     * Clears the activity's refresh flag and reloads the categories, applying them to the existing
     * rows through updateData.
     */
    public void updateSideMenu(){
        ((PageAndListRowActivity)getActivity()).needRefreshSideMenu = false;
        getCat(true);
    }
    /**
     * Patches the current rows to match the new menuItem without rebuilding the adapter: it
     * removes the old category rows, inserts the new ones, rebuilds the fixed rows with ids for
     * the new size, then restores the menu highlight.
     */
    public void updateData(){
        // remove old category
        int numOfItem = 0;
        // Category rows are counted by header type; the removal below assumes they sit together
        // from position 3, after the logo, home and hot search rows.
        for(int i = 0; i < mRowsAdapter.size() ; i++){
            if(mRowsAdapter.get(i) instanceof CustomPageRow){
                CustomPageRow item  = ((CustomPageRow)mRowsAdapter.get(i));
                if(item.iconHeaderItem.getType() == IconHeaderItem.TYPE_CHANNEL || item.iconHeaderItem.getType() == IconHeaderItem.TYPE_VOD) {
                    numOfItem++;
                }
            }
        }
        if(numOfItem>0){
            mRowsAdapter.removeItems(3,numOfItem);
        }

        // add new category
        for(int i = 2; i < menuItem.size() ; i++){
            // Only category entries carry a mainCat; entry i goes to adapter position i + 1
            // because of the logo row at 0.
            if(menuItem.get(i).mainCat != null){
                IconHeaderItem headerItem = new IconHeaderItem(i, menuItem.get(i).title, menuItem.get(i).pathOn, menuItem.get(i).pathOff,menuItem.get(i).zoneType);
                CustomPageRow row = new CustomPageRow(headerItem, false);
                mRowsAdapter.add(i+1,row);
            }
        }
        // update side menu item
        for(int i = 0; i < mRowsAdapter.size() ; i++) {
            // Fixed rows keep their type, but their ids shift with the category count, so each is
            // replaced by a header whose id is the new offset. For example, going from 3 to 4
            // categories moves settings from id 9 to 10. Home and hot search match no branch and
            // are kept.
            if(mRowsAdapter.get(i) instanceof CustomPageRow) {
                CustomPageRow item = ((CustomPageRow) mRowsAdapter.get(i));
                if(item.iconHeaderItem.getType() != IconHeaderItem.TYPE_CHANNEL && item.iconHeaderItem.getType() != IconHeaderItem.TYPE_VOD) {
                    IconHeaderItem headerItem = null;
                    if (item.iconHeaderItem.getType() == IconHeaderItem.TYPE_SETTING) {
                        headerItem = new IconHeaderItem(menuItem.size() - 1, menuItem.get(menuItem.size() - 1).title, R.drawable.icon_side_menu_setting_on, R.drawable.icon_side_menu_setting_off, IconHeaderItem.TYPE_SETTING);
                    } else if (item.iconHeaderItem.getType() == IconHeaderItem.TYPE_CATCH_UP) {
                        headerItem = new IconHeaderItem(menuItem.size() - 5, menuItem.get(menuItem.size() - 5).title, R.drawable.icon_side_menu_catch_up_on, R.drawable.icon_side_menu_catch_up_off, IconHeaderItem.TYPE_CATCH_UP);
                    } else if (item.iconHeaderItem.getType() == IconHeaderItem.TYPE_EPG) {
                        headerItem = new IconHeaderItem(menuItem.size() - 4, menuItem.get(menuItem.size() - 4).title, R.drawable.icon_side_menu_epg_on, R.drawable.icon_side_menu_epg_off, IconHeaderItem.TYPE_EPG);

                    } else if (item.iconHeaderItem.getType() == IconHeaderItem.TYPE_FAVORITE) {
                        headerItem = new IconHeaderItem(menuItem.size() - 3, menuItem.get(menuItem.size() - 3).title, R.drawable.icon_side_menu_my_favourites_on, R.drawable.icon_side_menu_my_favourites_off, IconHeaderItem.TYPE_FAVORITE);

                    } else if (item.iconHeaderItem.getType() == IconHeaderItem.TYPE_HISTORY) {
                        headerItem = new IconHeaderItem(menuItem.size() - 2, menuItem.get(menuItem.size() - 2).title, R.drawable.icon_side_menu_my_history_on, R.drawable.icon_side_menu_my_history_off, IconHeaderItem.TYPE_HISTORY);
                    }

                    if(headerItem != null) {
                        CustomPageRow currentItem1 = new CustomPageRow(headerItem, false);
                        mRowsAdapter.replace(i, currentItem1);
                    }
                }
            }
        }
        // Notifies size() - 1 rows from position 2, which covers hot search through settings,
        // since the adapter holds size() + 1 rows.
        mRowsAdapter.notifyArrayItemRangeChanged(2,menuItem.size()-1);
        menuFragment.addMenu();

        // update side menu highlight
        int tempIndex = 0;
        // The highlight index is recomputed from currentMenu because the fixed entries' indices
        // may have moved; any type not listed here leaves it at 0.
        if (currentMenu == IconHeaderItem.TYPE_SETTING) {
            tempIndex = menuItem.size() - 1;
        } else if (currentMenu == IconHeaderItem.TYPE_CATCH_UP) {
            tempIndex = menuItem.size() - 5;
        } else if (currentMenu == IconHeaderItem.TYPE_EPG) {
            tempIndex = menuItem.size() - 4;
        } else if (currentMenu == IconHeaderItem.TYPE_FAVORITE) {
            tempIndex = menuItem.size() - 3;
        } else if (currentMenu == IconHeaderItem.TYPE_HISTORY) {
            tempIndex = menuItem.size() - 2;
        }

        // For a category page, no highlight is restored here; the activity's backHome is called
        // instead.
        if (currentMenu == TYPE_VOD||currentMenu==TYPE_CHANNEL ){
            ((PageAndListRowActivity)getActivity()).backHome();
        }else {
            menuFragment.menuIndex = tempIndex;
            menuFragment.updateSubMenuIcon(tempIndex);
        }
    }
}
