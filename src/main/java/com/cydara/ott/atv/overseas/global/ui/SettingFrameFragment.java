/*
 * Runs the settings screen of a TV app on a leanback rows fragment: a side ListView lists the menu
 * entries, and moving the selection swaps a child fragment into the setting_content container.
 * initView builds the entries from one of two string resource id arrays, chosen by login state,
 * and runs again when a LoginSuccessEvent arrives on the main thread, so the menu follows that
 * state. Clicking the last entry either sends a logout request through WSControllerImpl, with this
 * fragment as its callback, or opens LoginV2Activity. onKeyDown moves D-pad focus between the menu
 * and the content fragment, using currentFragment and isFirstInit. Registration with the host
 * activity and EventBus happens in onActivityCreated and onViewCreated and is undone in onDestroy.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.NonOverlappingLinearLayout;
import androidx.leanback.widget.ScaleFrameLayout;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.core.controller.WSControllerImpl;
import com.cydara.go.Go;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.db.DataRepository;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.fragment.SystemSettingFragment;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFrameFragment extends RowsSupportFragment implements BBCCallback {
    /**
     * Set in onAttach and cleared in onDestroy; it is cast to PageAndListRowActivity in several
     * places, so a host of any other type makes those casts throw ClassCastException.
     */
    Activity activity;
    /**
     * The fragment last placed in setting_content; focusView dispatches on its runtime type, and
     * selecting the last menu entry removes it.
     */
    Fragment currentFragment;
    /**
     * One instance serves three menu entries, which differ only by the pageType written before
     * each replace.
     */
    LanguageFragment languageFragment;
    SpeedTestFragment speedTestFragment;
    TNCFragment tncFragment;
    AutoPlayFragment autoPlayFragment;
    /**
     * A second AutoPlayFragment, created with mode 1 for the EPG preference entry, while
     * autoPlayFragment is created with mode 0.
     */
    AutoPlayFragment epgSelectedFragment;
    DefaultLiveChannelFragment defaultLiveChannelFragment;
    AccountFragment accountFragment;
    SystemSettingFragment systemSettingFragment;
    private ScaleFrameLayout mScaleFrameLayout;
    private LoadingDialog progressDialog;
    ListView menu;
    FrameLayout frameLayout;

    private String TAG = getClass().getSimpleName();

    /**
     * Stays true until a D-pad right press moves focus from the menu into the content, and is set
     * back to true by a left press on the menu; while it is true, focusView skips the account and
     * language fragments.
     */
    private boolean isFirstInit = true;

    /**
     * Display strings of the menu, rebuilt by initView; the listeners count back from its end to
     * find the last three entries.
     */
    List<String> menuValues = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // The background is set to transparent again on each resume.
        getView().setBackgroundColor(getResources().getColor(R.color.transparent, null));
        // Go is set up again with the application instance when its config is absent at resume.
        if (Go.goConfig == null) {
            Utils.initGo(AndroidTVApplication.instance);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        // Hides the dialog if a logout request is still showing it when the fragment is destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
        ((PageAndListRowActivity) activity).setSettingFragment(null);
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        // onKeyDown and logoutCallback check activity for null and do nothing further once it is
        // cleared here.
        activity = null;
        accountFragment = null;
        autoPlayFragment = null;
        defaultLiveChannelFragment = null;
        epgSelectedFragment = null;
        languageFragment = null;
        speedTestFragment = null;
        systemSettingFragment = null;
        tncFragment = null;
        currentFragment = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the scale_frame child of the inflated layout becomes the fragment's root; focusMenu
        // also requires this field to be non-null before it moves focus.
        mScaleFrameLayout = (ScaleFrameLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_setting_frame, container, false).findViewById(R.id.scale_frame);
        return mScaleFrameLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PageAndListRowActivity) activity).setSettingFragment(this);
        // Each re-creation starts in the state where the next right press skips the account and
        // language panels.
        isFirstInit = true;
        initView();
    }

    public void initView() {
        // Both views are looked up in the activity window, not in this fragment's own view, so the
        // activity layout must contain the ids menu, setting_content and version.
        menu = activity.findViewById(R.id.menu);
        frameLayout = activity.findViewById(R.id.setting_content);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            TextView versionText = activity.findViewById(R.id.version);
            // A null country becomes an empty string. Example: versionName 2.1, versionCode 45 and
            // country SG give "2.1.45 (A15)@SG" when Utils.isA15 is true and "2.1.45@SG"
            // otherwise; that text fills the version string resource.
            String country = "";
            if(UserUtils.getCountry(AndroidTVApplication.instance) == null) {
                country = "";
            } else {
                country = UserUtils.getCountry(AndroidTVApplication.instance);
            }
            if(Utils.isA15()) {
                versionText.setText(getResources().getString(R.string.version, info.versionName + "." + info.versionCode + " (A15)@" + country));
            } else {
                versionText.setText(getResources().getString(R.string.version, info.versionName + "." + info.versionCode + "@" + country));
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry only skips the version label; the menu setup below still
            // runs.
            e.printStackTrace();
        }
        // A new list is built rather than clearing the old one, so the adapter created below gets
        // its own list each time initView runs again after login.
        menuValues = new ArrayList<>();
        int[] settings;
        // The index switch in the selection listener maps positions 0 to 7 against the logged-in
        // menu; guests get MENU_GUEST.
        if (Utils.isLogin()) {
            settings = Constants.Setting.MENU_LOGGED_IN_USER;
        } else {
            settings = Constants.Setting.MENU_GUEST;
        }
        for (int setting : settings) {
            menuValues.add(getResources().getString(setting));
        }

        // Each entry is drawn in the tv_setting TextView of R.layout.item_setting.
        ArrayAdapter adapter = new ArrayAdapter<>(activity, R.layout.item_setting, R.id.tv_setting, menuValues);
        menu.setAdapter(adapter);

        // Content follows selection, not click, so moving over the list with the D-pad swaps the
        // panel at once.
        menu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "POSITION:" + position + "view:" + view.getClass().getSimpleName());
                // The last three entries are always TNC, speed test and logout/login
                if (position == menuValues.size() - 1) {
                    // Selecting the last entry only clears the content panel; logout or login
                    // itself runs from the click listener below.
                    getFragmentManager().beginTransaction().remove(currentFragment).commit();
                    GtmHelper.logAcctNSetting("Account / Logout", "account/logout", getActivity());

                } else if (position == menuValues.size() - 2) {
                    initSpeedTestFragment();
                } else if (position == menuValues.size() - 3) {
                    initTncFragment();
                }
                // Both the tail checks above and this branch run on every selection; for guests
                // only position 0 is handled here, opening the app language page.
                if (Utils.isLogin()) {
                    switch (position) {
                        default:
                            break;
                        case 0:
                            if (accountFragment == null) {
                                accountFragment = new AccountFragment();
                            }
                            currentFragment = accountFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, accountFragment).commit();
                            GtmHelper.logAcctNSetting("Account / Account Info", "account/accountInfo", getActivity());

                            if(!Utils.isLogin()){
                                ((PageAndListRowActivity)activity).showLoginDialog();
                            }
                            break;
                        case 1:
                            initLanguageFragment();
                            break;
                        case 2:
                           // A new DefaultQualityFragment is created on each selection of this
                           // entry, while the account and language fragments are cached.
                           DefaultQualityFragment qualityFragment = new DefaultQualityFragment();
                            currentFragment = qualityFragment;
                          getFragmentManager().beginTransaction().replace(R.id.setting_content, qualityFragment).commit();
                            break;
                        case 3:
                            if (languageFragment == null) {
                                languageFragment = new LanguageFragment();
                            }
                            // Entries 3 and 4 differ from initLanguageFragment only in the
                            // pageType they write, 1 here and 2 below; the value goes into both
                            // the arguments and the field, and initView is called directly when
                            // the fragment is already added, so a panel already on screen picks up
                            // the new mode.
                            Bundle vodAudioData = new Bundle();
                            vodAudioData.putInt("pageType", 1);
                            // An arguments bundle that already exists is updated in place instead
                            // of being replaced.
                            if(languageFragment.getArguments() != null){
                                languageFragment.getArguments().putInt("pageType", 1);
                            }else {
                                languageFragment.setArguments(vodAudioData);
                            }
                            languageFragment.pageType = 1;
                            if(languageFragment.isAdded()){
                                languageFragment.initView();
                            }

                            currentFragment = languageFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, languageFragment).commit();

                            GtmHelper.logAcctNSetting("Account / VOD Audio Setting", "account/vodAudioSetting", getActivity());
                            break;
                        case 4:
                            if (languageFragment == null) {
                                languageFragment = new LanguageFragment();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageType", 2);
                            if(languageFragment.getArguments() != null){
                                languageFragment.getArguments().putInt("pageType", 2);
                            }else {
                                languageFragment.setArguments(bundle);
                            }
                            languageFragment.pageType = 2;
                            if(languageFragment.isAdded()){
                                languageFragment.initView();
                            }

                            currentFragment = languageFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, languageFragment, "a").commit();
                            GtmHelper.logAcctNSetting("Account / Sub Title Setting", "account/subtitleSetting", getActivity());
                            break;
                        case 5:
                            if (defaultLiveChannelFragment == null) {
                                defaultLiveChannelFragment = new DefaultLiveChannelFragment();
                            }
                            currentFragment = defaultLiveChannelFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, defaultLiveChannelFragment).commit();
                            GtmHelper.logAcctNSetting("Account / Live TV Channel Setting", "account/liveTVChannelSetting", getActivity());
                            break;
                        case 6:
                            // A new instance is made on each selection; the first argument chooses
                            // the mode, 0 here and 1 for the EPG entry.
                            autoPlayFragment = AutoPlayFragment.newInstance(0,"");
                            currentFragment = autoPlayFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, autoPlayFragment).commit();
                            GtmHelper.logAcctNSetting("Account / Autoplay Setting", "account/autoplaySetting", getActivity());
                            break;
                        case 7:
                            epgSelectedFragment = AutoPlayFragment.newInstance(1,"");
                            currentFragment = epgSelectedFragment;
                            getFragmentManager().beginTransaction().replace(R.id.setting_content, epgSelectedFragment).commit();
                            GtmHelper.logAcctNSetting("Account / EPG Preference", "account/epgPreference", getActivity());
                            break;
                    }
                } else {
                    if (position == 0) {
                        initLanguageFragment();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks act only on the last entry: a logged-in user starts a logout request, and
                // a guest is sent to LoginV2Activity with the stored language, "en" if none is
                // stored, and the GUEST_LOGIN request code.
                if (position == menuValues.size() - 1) {
                    if (Utils.isLogin()) {
                        if (progressDialog == null) {
                            progressDialog = Utils.createProgressDialog(activity);
                        }
                        // The dialog stays up until logoutCallback or errorCallback hides it.
                        progressDialog.show();
                        // The controller is given this fragment as its callback, so the result
                        // arrives in logoutCallback or errorCallback.
                        WSControllerImpl wsController = new WSControllerImpl(AndroidTVApplication.instance, SettingFrameFragment.this);
                        wsController.logout();
                    } else {
                        Intent intent = new Intent(activity, LoginV2Activity.class);
                        String language = AndroidTVApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", "en");
                        intent.putExtra("language", language);
                        intent.putExtra("request_code", Constants.RequestCode.GUEST_LOGIN);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns the live child view when pos is on screen, or else a new view from the adapter.
     * Example: with first visible 2 and 5 children the visible range is 2 to 6, so pos 4 maps to
     * child index 2, while pos 8 gets a view built by the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Focus goes to the list and then to its first row; menu is set by initView and
     * mScaleFrameLayout by onCreateView.
     */
    public void focusMenu() {
        Log.d(TAG, "focusMenu");
        if (mScaleFrameLayout != null && menu != null) {
            menu.requestFocus();
            getViewByPosition(0, menu).requestFocus();
        }
    }

    /**
     * Returns true when the key is consumed here and false to leave it to the caller; with no
     * activity, or a key not listed below, it returns false.
     */
    public boolean onKeyDown(int keyCode) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        View focusView = null;
        if (activity != null) {
            focusView = activity.getWindow().getDecorView().findFocus();
            switch (keyCode) {

                // A left press on the menu is passed on and resets isFirstInit, a press on a
                // NonOverlappingLinearLayout is also passed on, and from any other focused view
                // focus is sent back to the menu.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (focusView.getId() == R.id.menu) {
                        isFirstInit = true;
                        return false;
                    } else if (focusView instanceof NonOverlappingLinearLayout) {
                        return false;
                    } else {
                        menu.setFocusable(true);
                        menu.setFocusableInTouchMode(true);
                        focusMenu();
                        return true;
                    }

                case KeyEvent.KEYCODE_DPAD_UP: {
                    // A nextFocusUpId other than -1 is followed directly and the key is consumed;
                    // otherwise the key falls through and is not consumed.
                    int nextFocusUp = focusView.getNextFocusUpId();
                    if (nextFocusUp != -1) {
                        activity.findViewById(nextFocusUp).requestFocus();
                        return true;
                    }
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // A right press from the menu hands focus to the current content fragment,
                    // then clears isFirstInit.
                    if (focusView.getId() == R.id.menu) {
                        focusView();
                        isFirstInit = false;
                        return true;
                    }
                    return false;

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    Log.d(TAG, "downID=" + focusView.getNextFocusDownId());
                    // Down is reported as consumed only when the focused view has no
                    // nextFocusDownId (-1); when a target is declared, the key is left to the
                    // caller.
                    return (focusView.getNextFocusDownId() == -1);
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration for LoginSuccessEvent starts here; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loginCallback(ReturnObj loginObj) {
        Log.d(TAG, "[Setting BBCCallback] loginCallback");
        // When Utils.isA15 is true, the current session token is copied into shared data;
        // pairedCallback and skipCallback do the same.
        if(Utils.isA15()) {
            Utils.insertSessionTokenSharedData(activity, Utils.getSessionToken(activity));
        }
    }

    @Override
    public void profileCallback(CustomerProfileObj customerProfileObj) {
    }

    @Override
    public void resetPinOnClickCallback() {
    }

    @Override
    public void updateProfileCallback(ReturnObj profileObj) {
    }

    @Override
    public void updateLanguageCallback(ReturnObj profileObj) {

    }

    /**
     * On a successful logout the dialog is hidden, the saved profile and stored login values are
     * reset, and then, if the fragment is still attached, LoginV2Activity is opened with
     * isLogoutFromSetting and the host activity is finished.
     */
    @Override
    public void logoutCallback(LogoutObj logoutObj) {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
        // When Utils.isA15 is true, the shared values are reset to the guest state inside the
        // callback passed to deleteSavedProfile.
        DataRepository.getInstance().deleteSavedProfile(()->{
            if(Utils.isA15()) {
                Utils.insertCountryCodeSharedData(AndroidTVApplication.instance, "");
                Utils.insertUserIdSharedData(AndroidTVApplication.instance, "guest");
                Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, "");
            }
        });
        // These resets run before the attach check, so they happen even if the fragment was
        // detached while the request was in flight.
        Utils.setDefaultLiveChannel(AndroidTVApplication.instance, new DefaultLiveChannel());
        UserUtils.setBossId(AndroidTVApplication.instance, "");
        CoreData.country = null;
        CoreData.bossId = null;
        if (activity == null || !isAdded()) {
            return;
        }
        Intent intent = new Intent(activity, LoginV2Activity.class);
        String language = AndroidTVApplication.instance.getSharedPreferences("setting",
                Context.MODE_PRIVATE).getString("language", "en");
        intent.putExtra("language", language);

        intent.putExtra("isLogoutFromSetting", true);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {
        // Failures only hide the dialog, and the settings screen stays open.
        Log.e(TAG, "[Setting BBCCallback] errorCallback");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void pairedCallback() {
        Log.d(TAG, "[Setting BBCCallback] pairedCallback");
        if(Utils.isA15()) {
            Utils.insertSessionTokenSharedData(activity, Utils.getSessionToken(activity));
        }
    }

    @Override
    public void skipCallback() {
        Log.d(TAG, "[Setting BBCCallback] skipCallback");
        if(Utils.isA15()) {
            Utils.insertSessionTokenSharedData(activity, Utils.getSessionToken(activity));
        }
    }

    public boolean isFocusListView() {
        // Requires initView to have set menu.
        return menu.hasFocus();
    }

    private void focusView() {
        // Type order matters only for instanceof checks. The account and language fragments get
        // focus only when isFirstInit is false; since onKeyDown clears it after this call, the
        // first right press after init, or after a left press on the menu, skips them.
        if (currentFragment instanceof AccountFragment && !isFirstInit) {
            ((AccountFragment) currentFragment).focusView();
        } else if (currentFragment instanceof LanguageFragment && !isFirstInit) {
            ((LanguageFragment) currentFragment).focusView();
        } else if (currentFragment instanceof DefaultLiveChannelFragment) {
            ((DefaultLiveChannelFragment) currentFragment).focusView();
        } else if (currentFragment instanceof AutoPlayFragment) {
            ((AutoPlayFragment) currentFragment).focusView();
        } else if (currentFragment instanceof TNCFragment) {
            ((TNCFragment) currentFragment).focusView();
        } else if (currentFragment instanceof SystemSettingFragment) {
            ((SystemSettingFragment) currentFragment).focusView();
        } else if (currentFragment instanceof SpeedTestFragment) {
            ((SpeedTestFragment) currentFragment).focusView();
        } else if (currentFragment instanceof DefaultQualityFragment) {
            ((DefaultQualityFragment) currentFragment).focusView();
        }
    }

    /**
     * Nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Activity results are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void logSideMenuClick() {
        // Logs the side menu click through GtmHelper.
        GtmHelper.logAccountSideMenuClick();
    }


    // pageType 0 = app language, 1 = VOD audio, 2 = subtitles
    private void initLanguageFragment() {
        if (languageFragment == null) {
            languageFragment = new LanguageFragment();
        }
        languageFragment.pageType = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 0);
        if(languageFragment.getArguments() != null){
            languageFragment.getArguments().putInt("pageType", 0);
        }else {
            languageFragment.setArguments(bundle);
        }
        if(languageFragment.isAdded()){
            languageFragment.initView();
        }

            currentFragment = languageFragment;
        getFragmentManager().beginTransaction().replace(R.id.setting_content, languageFragment).commit();
        GtmHelper.logAcctNSetting("Account / Language Setting", "account/languageSetting", getActivity());
    }

    private void initTncFragment() {
        if (tncFragment == null) {
            tncFragment = new TNCFragment();
        }
        // Passes the TNC row view, the third from the end, to the fragment.
        tncFragment.setMenuId(getViewByPosition(menuValues.size() - 3, menu));
        currentFragment = tncFragment;
        getFragmentManager().beginTransaction().replace(R.id.setting_content, tncFragment).commit();
        GtmHelper.logAcctNSetting("Account / TNC", "account/tnc", getActivity());
    }

    private void initSpeedTestFragment() {
        if (speedTestFragment == null) {
            speedTestFragment = SpeedTestFragment.newInstance("", "");
        }
        currentFragment = speedTestFragment;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Runs queued transactions first so that isAdded and the tag lookup see the latest
            // state.
            fragmentManager.executePendingTransactions();
            // A fragment already added under the tag "speedTestFragment" gets a show transaction;
            // otherwise it replaces the content under that tag.
            if (speedTestFragment.isAdded() &&
                    getFragmentManager().findFragmentByTag("speedTestFragment") != null) {
                fragmentManager.beginTransaction().show(speedTestFragment);
            } else {
                fragmentManager.beginTransaction().replace(R.id.setting_content, currentFragment, "speedTestFragment").commit();
            }
        }

        GtmHelper.logAcctNSetting("Account / Speed Test", "account/speedTest", getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        // Rebuilds the menu after login so the logged-in entries replace the guest ones; the
        // subscription runs on the main thread.
        initView();
    }


}
