/*
 * Hosts the side-menu page fragment and the content fragments that are handed to it through the
 * public setters. It routes remote-control keys to whichever of those fragments is present and has
 * focus. It turns deep-link extras on its intent into side-menu selections. It forwards network
 * changes and login events to the page fragment. Fragment references, the deferred side-menu
 * refresh flag and the double-BACK exit flag are the state that links these paths. onCreate
 * registers the EventBus subscriber and the connectivity receiver, which onDestroy unregisters,
 * and onNewIntent replaces the stored intent before handleDeepLink reads it.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.leanback.app.BackgroundManager;

import com.google.android.gms.cast.tv.CastReceiverContext;
import com.cydara.go.Go;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.fragment.CatchupFragment;
import com.cydara.ott.atv.overseas.global.fragment.ChannelFragment;
import com.cydara.ott.atv.overseas.global.fragment.FavoriteFragment;
import com.cydara.ott.atv.overseas.global.fragment.HistoryFragment;
import com.cydara.ott.atv.overseas.global.fragment.HotSearchFragment;
import com.cydara.ott.atv.overseas.global.fragment.ZoneFragment;
import com.cydara.ott.atv.overseas.global.listener.OnSideMenuKeyListener;
import com.cydara.ott.atv.overseas.global.presenter.IconHeaderItem;
import com.cydara.ott.atv.overseas.global.receiver.NetReceiver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageAndListRowActivity extends LeanbackActivity implements MenuFragment.OnFragmentInteractionListener,
        AccountFragment.OnFragmentInteractionListener, LanguageFragment.OnFragmentInteractionListener,
        AutoPlayFragment.OnFragmentInteractionListener, TNCFragment.OnFragmentInteractionListener,
        NetReceiver.onNetStatusChangeListener {

    private final String TAG = "PageAndListRowActivity";
    private static final int RETRY_TIME = 3;
    /**
     * Intent extra keys read by handleDeepLink; each present key moves the side menu to a matching
     * destination, and several can fire from one intent.
     */
    public static final String EXTRA_IS_HOME = "extra_is_home";
    public static final String EXTRA_EDITORIAL_GROUP_ID = "extra_editorial_group_id";
    public static final String EXTRA_IS_CHANNEL = "extra_is_channel";
    public static final String EXTRA_KEYWORD = "extra_keyword";
    public static final String EXTRA_EPG_CHANNEL_ID = "extra_epg_channel_id";

    /**
     * The category deep link is handled only when all three of these extras are non-null; if any
     * one is missing, the whole branch is skipped.
     */
    public static final String EXTRA_MAIN_CAT_ID = "extra_main_cat_id";
    public static final String EXTRA_LIB_ID = "extra_lib_id";
    public static final String EXTRA_ATTR_ID = "extra_attr_id";

    int retryLimit = 0;
    double lastViewDuration = 0.0;
    LoadingDialog progressDialog;
    Episode lastEpisode;
    Programme lastProgramme;
    private BackgroundManager mBackgroundManager;
    private AlertDialog loginDialog;
    HotSearchFragment hotSearchFragment;

    /**
     * Fragment references filled in by the setters below; onKeyDown picks its route by which of
     * them are non-null, and onDestroy clears four of them.
     */
    MainFragment mainFragment;
    SettingFrameFragment settingFrameFragment;
    PageAndListRowFragment pageAndListRowFragment;
    ZoneFragment zoneFragment;
    ChannelFragment channelFragment;
    FavoriteFragment favoriteFragment;
    HistoryFragment historyFragment;
    NetReceiver netReceiver;
    boolean firstInit = true;
    /**
     * Set by the first BACK press on the home item and reset by a delayed task 2000 ms later; a
     * second BACK inside that window is passed to the default handling.
     */
    boolean isConfirmCloseApp = false;
    /**
     * Records a login event that arrived while the page fragment was inactive, so onResume can
     * refresh the side menu later and clear the flag.
     */
    boolean needRefreshSideMenu = false;

    /**
     * Receives DPAD_RIGHT when the search item at position 2 is selected with headers showing; it
     * must be set before that key arrives or the call fails.
     */
    OnSideMenuKeyListener sideMenuKeyListener;

    /**
     * Cleared in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created lazily for the exit-confirmation timeout; onDestroy removes its pending callbacks so
     * the flag reset does not run after teardown.
     */
    Handler handler;

    /**
     * This method is called when the activity is first launched.
     *
     * Sets up the window, the background, the network receiver and the cast receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null saved state means the system recreated the activity, so the app is restarted
        // and this instance finished. Execution still continues below, so the EventBus and
        // receiver registrations that onDestroy undoes are always made.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "PageAndListRowActivity onCreate");
        if (savedInstanceState != null) {
            Utils.reStartApp(this);
            finish();
        }

        // Required for onMessageEvent to receive LoginSuccessEvent; paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.page_list_row);

        mBackgroundManager = BackgroundManager.getInstance(this);
        // The guard keeps attach from running on a manager that is already attached to this
        // window.
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(this.getWindow());
        }
        mBackgroundManager.setColor(getResources().getColor(R.color.main_background, null));

        // Listens for CONNECTIVITY_ACTION broadcasts and calls back into onNetStatusChange on this
        // activity.
        netReceiver = new NetReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver.setOnNetStatusChangeListener(this);
        registerReceiver(netReceiver, filter);

        CastReceiverContext.getInstance().start();
    }

    @Override
    public void onResume() {
        // Each resume hides any visible progress dialog, rebuilds the Go configuration if it is
        // null, and applies a side-menu refresh deferred by onMessageEvent. It then pushes the
        // current network state through the same path the receiver uses.
        super.onResume();
        Utils.getForceUpdate(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }

        if (Go.goConfig == null) {
            Utils.initGo(AndroidTVApplication.instance);
        }
        if (needRefreshSideMenu && pageAndListRowFragment != null){
            needRefreshSideMenu = false;
            pageAndListRowFragment.updateSideMenu();

        }
        onNetStatusChange();
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public void setHotSearchFragment(HotSearchFragment hotSearchFragment) {
        this.hotSearchFragment = hotSearchFragment;
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void setSettingFragment(SettingFrameFragment settingFragment) {
        this.settingFrameFragment = settingFragment;
    }

    public PageAndListRowFragment getPageAndListRowFragment() {
        return pageAndListRowFragment;
    }

    public void setPageAndListRowFragment(PageAndListRowFragment pageAndListRowFragment) {
        this.pageAndListRowFragment = pageAndListRowFragment;
    }

    /**
     * pageAndListRowFragment is dereferenced without a null check below, so it must be set before
     * any key arrives. Only the settings, zone-right and BACK branches decide the return value;
     * other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With headers hidden, mainFragment sees the key first, but its result is ignored and
        // routing continues. With headers shown but the header view faded (alpha not 1), BACK
        // restores full alpha and fades the menu in, while UP and DOWN are swallowed.
        if (mainFragment != null){
            if (!pageAndListRowFragment.isShowingHeaders()){
                mainFragment.onKeyDown(keyCode, event);
            }else if (pageAndListRowFragment.menuFragment != null && pageAndListRowFragment.headersFragment != null &&
                        pageAndListRowFragment.headersFragment.getView() != null && pageAndListRowFragment.headersFragment.getView().getAlpha() != 1f){
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        pageAndListRowFragment.headersFragment.getView().setAlpha(1);
                        pageAndListRowFragment.menuFragment.fadeIn(true, pageAndListRowFragment.headersFragment.getView());
                    }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        return true;
                    }


            }

        }

        // DPAD_RIGHT on the search entry (position 2) while headers show goes only to the
        // side-menu listener and is consumed.
        if (hotSearchFragment != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                pageAndListRowFragment.getSelectedPosition() == 2  && isShowingHeader()) {
            sideMenuKeyListener.onKeyDown(keyCode, event, true);
            return true;
        }

        // When settings has focus, RIGHT moves focus into the settings menu unless its list
        // already has focus; this does not return, so the settings branch below still runs.
        if (pageAndListRowFragment.isFocusSetting() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (settingFrameFragment != null && !settingFrameFragment.isFocusListView()) {
                settingFrameFragment.focusMenu();
            }
        }

        // While a settings fragment is set, every key ends here: BACK away from home returns to
        // position 1 with headers shown, and any other key is decided by the settings fragment.
        if (settingFrameFragment != null ) {
            if (keyCode == KeyEvent.KEYCODE_BACK && !pageAndListRowFragment.isFocusHome()) {
                if (!pageAndListRowFragment.isShowingHeaders()) {
                    pageAndListRowFragment.startHeadersTransition(true);
                }
                pageAndListRowFragment.setSelectedPosition(1);
                return true;
            } else {
               return  settingFrameFragment.onKeyDown(keyCode);
            }

        }else if ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && zoneFragment != null && !pageAndListRowFragment.isShowingHeaders()) {
            return zoneFragment.onKeyDown(keyCode, event);
        } else  if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if (channelFragment != null && !pageAndListRowFragment.isShowingHeaders()) {
                if (channelFragment.isFocusHorizontalView()){
                  return  super.onKeyDown(keyCode, event);
                }else {
                    return channelFragment.onKeyDown(keyCode, event);
                }
            }else if (zoneFragment != null && !pageAndListRowFragment.isShowingHeaders()) {
                if (zoneFragment.isFocusHorizontalView()) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return zoneFragment.onKeyDown(keyCode, event);
                }
            }else if (favoriteFragment != null && !pageAndListRowFragment.isShowingHeaders() ) {
                favoriteFragment.hasFocusVerticalView();
                // Favorite and history use the same edge test: focus position 0, vertical view
                // focused and not in delete mode.
                if (favoriteFragment.getFocusPosition() == 0 && favoriteFragment.hasFocusVerticalView() && !favoriteFragment.getDelete()) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return favoriteFragment.onKeyDown(keyCode, event);
                }
            }else if  (historyFragment != null && !pageAndListRowFragment.isShowingHeaders()) {
                if (historyFragment.getFocusPosition() == 0 && historyFragment.hasFocusVerticalView() && !historyFragment.getDelete()) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return historyFragment.onKeyDown(keyCode, event);
                }
            }else if ( pageAndListRowFragment.isShowingHeaders()&&   pageAndListRowFragment.isFocusHome()) {
                if (isConfirmCloseApp) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (handler == null){
                        handler = new Handler();
                    }

                    isConfirmCloseApp = true;
                    Toast.makeText(this, getString(R.string.prompt_close_app), Toast.LENGTH_SHORT).show();
                    handler.postDelayed(() -> isConfirmCloseApp = false , 2000);
                   return  true;
                }

            }
           // Any other BACK, such as one with headers shown on a non-home item, returns to
           // position 1 and is consumed.
           backHome();
              return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }


    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate; removing handler callbacks stops the pending
        // flag reset from running on a destroyed activity.
        unregisterReceiver(netReceiver);

        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);

        mainFragment = null;
        hotSearchFragment = null;
        pageAndListRowFragment = null;
        settingFrameFragment = null;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        disposables.clear();

        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Hides the progress dialog so it is not left showing over other screens while paused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        super.onPause();
    }

    public void startHeadersTransition(boolean transition) {
        pageAndListRowFragment.startHeadersTransition(transition);
    }

    public void setOnSideMenuKeyListener(OnSideMenuKeyListener onSideMenuKeyListener){
        sideMenuKeyListener = onSideMenuKeyListener;
    }


    /**
     * Called by the receiver and by every onResume; it does nothing until the page fragment has
     * been set.
     */
    @Override
    public void onNetStatusChange() {
        if (pageAndListRowFragment != null){
            Log.d(TAG, "onNetStatusChange()");
            pageAndListRowFragment.onNetStatusChange();
        }
    }

    /**
     * Every result is delegated to the search fragment without calling super, so hotSearchFragment
     * must be set before a result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        hotSearchFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null-safe check, used by the search-key branch of onKeyDown.
     */
    public boolean isShowingHeader(){
        return pageAndListRowFragment != null && pageAndListRowFragment.isShowingHeaders();
    }

    public void setZoneFragment(ZoneFragment fragment) {
        zoneFragment = fragment;
    }

    public void setChannelFragment(ChannelFragment fragment) {
        channelFragment = fragment;
    }

    /**
     * Position 1 is the same index used by the home deep link and the BACK fallback; headers are
     * shown first if they are hidden.
     */
    public void backHome() {
        if (!pageAndListRowFragment.isShowingHeaders()) {
            pageAndListRowFragment.startHeadersTransition(true);
        }
        pageAndListRowFragment.setSelectedPosition(1);
    }


    /**
     * History is the last menu item and favorite the second to last. With 8 menu items, history is
     * 7, favorite is 6, and the EPG deep link selects 5.
     */
    public void navigateHistory(){
        if (!pageAndListRowFragment.isShowingHeaders()) {
            pageAndListRowFragment.startHeadersTransition(true);
        }
        pageAndListRowFragment.setSelectedPosition(pageAndListRowFragment.menuItem.size() - 1);
    }

    public void navigateFavorite(){
        if (!pageAndListRowFragment.isShowingHeaders()) {
            pageAndListRowFragment.startHeadersTransition(true);
        }
        pageAndListRowFragment.setSelectedPosition(pageAndListRowFragment.menuItem.size() - 2);
    }

    public void updateSideMenu(){
        if (pageAndListRowFragment != null){
            pageAndListRowFragment.updateSideMenu();
        }
    }

    public void setFavoriteFragment(FavoriteFragment favoriteFragment) {
        this.favoriteFragment = favoriteFragment;
    }

    public void setHistoryFragment(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    /**
     * No effect until the page fragment is set.
     */
    public void dismissShadowDialog() {
        if ( pageAndListRowFragment != null){
            pageAndListRowFragment.dismissFullScreenDialog();
        }
    }

    /**
     * Each extra block below is tested independently, so one intent can trigger several
     * selections. Most selections are posted 500 ms later. clearDeepLinkGA resets
     * CoreData.currentDeepLink when the fragment already on screen matches the target.
     */
    public void handleDeepLink() {
        if (pageAndListRowFragment == null) {
            return;
        }
        if ( getIntent() == null) {
            return;
        }

        Log.d(TAG, "handleDeepLink()");
        Intent intent = getIntent();
        // The extra is removed after scheduling, so a repeat call does not select home again.
        if (intent.getBooleanExtra(EXTRA_IS_HOME, false)){
            Log.d(TAG, "handleDeepLink(): homepage");
            if (pageAndListRowFragment.currentFragment instanceof MainFragment){
                clearDeepLinkGA();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageAndListRowFragment.setSelectedPosition(1);
                }
            }, 500);
            getIntent().removeExtra(EXTRA_IS_HOME);
        }


        // Selects position 1 at once, then asks mainFragment after 500 ms to open the editorial
        // group if it is set by then; this extra is not removed here.
        if (getIntent().getStringExtra(EXTRA_EDITORIAL_GROUP_ID) != null){
            if (pageAndListRowFragment.currentFragment instanceof MainFragment){
                clearDeepLinkGA();
            }
            pageAndListRowFragment.setSelectedPosition(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mainFragment != null)
                    mainFragment.handleEditorialGroupsDeepLink();
                }
            }, 500);
        }

        // Finds the first menu item of channel type and selects the index one past it. For
        // example, a channel item at index 3 selects position 4. The extra is removed only when no
        // channel item exists.
        if (getIntent().getBooleanExtra(EXTRA_IS_CHANNEL, false)){
            boolean found = false;
            if (pageAndListRowFragment.currentFragment instanceof ZoneFragment && CoreData.currentDeepLink.contains("channel")){
                clearDeepLinkGA();
            }
            for (int i = 0; i < pageAndListRowFragment.menuItem.size() ; i++){
                if (pageAndListRowFragment.menuItem.get(i).zoneType == IconHeaderItem.TYPE_CHANNEL){

                    if (i + 1 <= pageAndListRowFragment.menuItem.size()  ){
                        Log.d(TAG, "handleDeepLink(): channel list");
                        final int index = i;
                        // select the menu item after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                pageAndListRowFragment.setSelectedPosition(index + 1);
                            }
                        }, 500);
                    }
                    found = true;
                    break;
                }
            }

            if (!found){
                getIntent().removeExtra(EXTRA_IS_CHANNEL);
            }



        }

        // Selects the search position, then opens SearchResultActivity with the keyword as both
        // searchName and keyword and no transition animation. An empty keyword selects search but
        // leaves the extra in place.
        if (getIntent().getStringExtra(EXTRA_KEYWORD) != null){
            Log.d(TAG, "handleDeepLink(): search");
            String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
            if (pageAndListRowFragment.currentFragment instanceof HotSearchFragment){
                clearDeepLinkGA();
            }
            pageAndListRowFragment.setSelectedPosition(2);
            if (!TextUtils.isEmpty(keyword)){

                Intent tempIntent = new Intent(this, SearchResultActivity.class);
                tempIntent.putExtra("type", "normal");
                tempIntent.putExtra("searchName", keyword);
                tempIntent.putExtra("keyword", keyword);
                startActivity(tempIntent);
                overridePendingTransition(0,0);

                getIntent().removeExtra(EXTRA_KEYWORD);
            }

        }

        // Selects the third-from-last menu item. For example, with 8 items this is position 5; the
        // extra is not removed.
        if (getIntent().getStringExtra(EXTRA_EPG_CHANNEL_ID) != null){
            Log.d(TAG, "handleDeepLink(): epg");
            if (pageAndListRowFragment.currentFragment instanceof CatchupFragment && CoreData.currentDeepLink.contains("epg")){
                clearDeepLinkGA();
            }
            pageAndListRowFragment.setSelectedPosition(pageAndListRowFragment.menuItem.size() - 3);
        }


        // Matches the first VOD item whose main category id, as a string, equals the extra, and
        // selects the index one past it after 500 ms. All three extras are removed only when
        // nothing matches.
        if (getIntent().getStringExtra(EXTRA_MAIN_CAT_ID) != null && getIntent().getStringExtra(EXTRA_LIB_ID) != null
            && getIntent().getStringExtra(EXTRA_ATTR_ID) != null){
            if (pageAndListRowFragment.currentFragment instanceof ZoneFragment && CoreData.currentDeepLink.contains("category")){
                clearDeepLinkGA();
            }
            boolean found = false;
            for (int i = 0; i < pageAndListRowFragment.menuItem.size() ; i++){
                if (pageAndListRowFragment.menuItem.get(i).zoneType == IconHeaderItem.TYPE_VOD &&
                        pageAndListRowFragment.menuItem.get(i).mainCat != null &&
                        pageAndListRowFragment.menuItem.get(i).mainCat.getId().toString().equals(getIntent().getStringExtra(EXTRA_MAIN_CAT_ID)))
                {
                    if (i + 1 <= pageAndListRowFragment.menuItem.size()  ){
                        Log.d(TAG, "handleDeepLink(): mainCatId: " + getIntent().getStringExtra(EXTRA_MAIN_CAT_ID) + ", libId: " + getIntent().getStringExtra(EXTRA_LIB_ID)
                        + ", attrId: " + getIntent().getStringExtra(EXTRA_ATTR_ID));
                        final int index = i;
                        // select the menu item after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                pageAndListRowFragment.setSelectedPosition(index + 1);
                            }
                        }, 500);
                    }
                    found = true;
                    break;
                }
            }

            if (!found){
                getIntent().removeExtra(EXTRA_MAIN_CAT_ID);
                getIntent().removeExtra(EXTRA_LIB_ID);
                getIntent().removeExtra(EXTRA_ATTR_ID);
            }

            return;

        }

    }

    /**
     * The first call builds the dialog and keeps it; later calls only re-show it if hidden. Its
     * action opens LoginV2Activity with the saved language (default "en") and the guest-login
     * request code through a plain startActivity.
     */
    public void showLoginDialog(){
        if (loginDialog == null) {
            loginDialog = Utils.showLoginDialog(getString(R.string.pairing_anywhere_service), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Intent intent = new Intent(PageAndListRowActivity.this, LoginV2Activity.class);
                    intent.putExtra("language", AndroidTVApplication.instance
                            .getSharedPreferences("setting", MODE_PRIVATE)
                            .getString("language", "en"));
                    intent.putExtra("request_code", Constants.RequestCode.GUEST_LOGIN);
                    startActivity(intent);
                    return null;
                }
            },this);

        }else{
            if (!loginDialog.isShowing()){
                loginDialog.show();
            }
        }
    }

    /**
     * Only an intent carrying extras replaces the stored intent and triggers deep-link handling;
     * one without extras leaves the previous intent in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.d(TAG, "PageAndListRowActivity onNewIntent: ");
        if (intent.getExtras() != null){
            setIntent(intent);
            handleDeepLink();
        }
    }

    /**
     * Clears the recorded deep link so it is not handled again when the fragment on screen already
     * matches the target.
     */
    private void clearDeepLinkGA() {
        CoreData.currentDeepLink = "";
    }

    /**
     * Delivered on the main thread; an active page fragment updates its side menu now, otherwise
     * the refresh is left for onResume. pageAndListRowFragment must be non-null when the event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent e) {
        if (pageAndListRowFragment.isActive){
            pageAndListRowFragment.updateSideMenu();
        }else{
            needRefreshSideMenu = true;
        }
    }

    /**
     * The fragment interaction callback is accepted and ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
