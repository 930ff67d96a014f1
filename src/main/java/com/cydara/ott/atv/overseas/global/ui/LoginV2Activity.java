/*
 * Runs the sign-in screen: on create it shows the membership fragment and asks the membership
 * library to log in or skip, passing this activity as the callback that receives the outcome. The
 * first login, paired or skip callback only fetches the geo location and fills in the version
 * label, and clears isInit. Later callbacks go to loginSuccessfully, which fetches geo again,
 * removes the membership fragment and then opens the home page, opens the deep-link target, or for
 * a guest login refreshes the default live channel and the profile. The deep-link ids come from
 * intent extras, where -1 means absent.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.ui.BBCMembershipFragment;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Go;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.AndroidTVRepository;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginV2Activity extends AppCompatActivity implements BBCCallback {

    public static final String TAG = "LoginV2Activity";
    /**
     * -1 means the activity was not opened with a request code from another app; any other value
     * selects the guest-login or deep-link branch in loginSuccessfully.
     */
    public int requestCode = -1;
    private int programmeId = -1;
    private int episodeId = -1;
    private int liveChannelId = -1;
    /**
     * Not read or changed anywhere in this class.
     */
    private int retryLimitForGetGeo = 0;
    private boolean isLogoutFromSetting = false;
    /**
     * Stays true until getGeo gets either a success or an error, so only the first membership
     * callback takes the geo-only path; retries leave it true.
     */
    private boolean isInit = true;

    @BindView(R.id.parent_container)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.tv_version)
    TextView tvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate] serial number: " + Build.SERIAL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginv2_activity);

        if (getIntent() != null) {
            // A missing request_code resets to -1, but the id extras fall back to their current
            // field values, which are -1 at this point.
            requestCode = getIntent().getIntExtra("request_code", -1);
            programmeId = getIntent().getIntExtra("programme_id", programmeId);
            episodeId = getIntent().getIntExtra("episode_id", episodeId);
            liveChannelId = getIntent().getIntExtra("channelId", liveChannelId);
            isLogoutFromSetting = getIntent().getBooleanExtra("isLogoutFromSetting", false);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run after setContentView so the views exist, and before any geo callback, because
        // initVersionView writes to tvVersion.
        ButterKnife.bind(this);
        init();

        Log.d(TAG, SharedPreferenceManager.getInstance(this).listAllValues());
    }

    private void init() {
        showLoginPageSSO(getInitConfig());
        // The outcome is delivered to this activity through its callback methods, which all check
        // isInit.
        new Membership(this, this).loginOrSkip(this, CoreData.platform);
    }

    private void initVersionView() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null country becomes an empty string, so the label then ends in "@ " with nothing
            // after it.
            String country = UserUtils.getCountry(AndroidTVApplication.instance)==null? "":UserUtils.getCountry(AndroidTVApplication.instance);
                // Example: versionName 2.1, versionCode 45 and country SG give "2.1.45 @ SG", or
                // "2.1.45 (A15)  @ SG" when Utils.isA15 holds.
                String version = Utils.isA15() ?  pInfo.versionName + "." + pInfo.versionCode + " (A15)  @ " +country
                        : pInfo.versionName + "." + pInfo.versionCode + " @ " +country ;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, including the one in onResume,
        // read the new extras.
        setIntent(intent);
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("request_code", -1);
            // An id that is missing from the new intent keeps its earlier value, so a stale
            // programme, episode or channel can carry over; isLogoutFromSetting is not reread
            // here.
            programmeId = getIntent().getIntExtra("programme_id", programmeId);
            episodeId = getIntent().getIntExtra("episode_id", episodeId);
            liveChannelId = getIntent().getIntExtra("channelId", liveChannelId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent() != null) {
            // Rereads only requestCode, which drops back to -1 when the current intent has no
            // request_code extra.
            requestCode = getIntent().getIntExtra("request_code", -1);
        }

    }

    private void showLoginPageSSO(InitConfigBase initConfigBase) {
        BBCMembershipFragment mBBCMembershipFragment = BBCMembershipFragment.newInstance(this, initConfigBase, hasBBCInitialised(), this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mBBCMembershipFragment)
                .commit();

    }

    private InitConfigBase getInitConfig() {
        Log.d("TAG", "[getInitConfig] start; device_language = " + Utils.getDeviceLanguage(Go.goConfig.getLanguage()));
        // Builds the membership config from the device language, resolved from the Go config
        // language, and the shared platform value; the remaining arguments are fixed.
        return new InitConfigBase(183, Utils.getDeviceLanguage(Go.goConfig.getLanguage()),
                "", "prod",
                CoreData.platform, "SG");
    }

    private boolean hasBBCInitialised() {
        // The stored flag is passed to the fragment, and a missing key reads as whatever
        // getStoredBool returns by default.
        boolean isBBCInitalised = SharedPreferenceManager.getInstance(this).getStoredBool(getString(R.string.shared_key_init));
        System.out.println("CONFIG_INIT = "+isBBCInitalised);
        return isBBCInitalised;
    }

    /**
     * Order matters: the country is stored before any navigation, and the fragment is removed with
     * commitAllowingStateLoss because this callback runs asynchronously and may arrive after the
     * activity's state has been saved.
     */
    private void loginSuccessfully() {
        AndroidTVRepository.getInstance().getGeo(this, new GoCallback<Geo>() {
            @Override
            public void onSuccess(Geo geo) {
                if (Utils.isA15()) {
                    Utils.insertCountryCodeSharedData(LoginV2Activity.this, geo.getCountry());
                }
                Utils.setCountryValue(LoginV2Activity.this, geo.getCountry());
                getSupportFragmentManager().beginTransaction().remove(InstanceRepository.getInstance().getBBCMembershipFragment()).commitAllowingStateLoss();

                if (requestCode != -1) { // contain requestCode from outer app
                    // A guest login finishes later, in getProfile; every other request code opens
                    // the deep-link target and finishes at once.
                    if (requestCode == Constants.RequestCode.GUEST_LOGIN) {
                        getDefaultLiveChannel();
                        getProfile();
                    } else {
                    goToContentForDeepLink();
                    finish();
                    }
                } else {
                    Intent newIntent = new Intent(LoginV2Activity.this, PageAndListRowActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newIntent);
                    finish();
                }

            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                // On a geo error the dialog's action does nothing, so the activity stays open on
                // the login screen.
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                    return null;
                }, LoginV2Activity.this);
            }
        });
    }

    @Override
    public void loginCallback(ReturnObj returnObj) {
        Log.d("TAG", "[Login BBCCallback] loginCallback");
        if (Utils.isA15()) {
            // On A15 builds the current session token is copied into shared data before any
            // branching, and the paired and skip callbacks repeat this step.
            Utils.insertSessionTokenSharedData(this, Utils.getSessionToken(this));
        }
        if (isInit) {
                getGeo();
        } else {
            loginSuccessfully();
        }
    }

    @Override
    public void profileCallback(CustomerProfileObj customerProfileObj) {
    }

    @Override
    public void logoutCallback(LogoutObj logoutObj) {
        Log.d("TAG", "[Login BBCCallback] logoutCallback");
    }

    @Override
    public void pairedCallback() {
        Log.d("TAG", "[Login BBCCallback] pairedCallback");
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(this, Utils.getSessionToken(this));
        }
        if (isInit) {
            getGeo();
        } else {
            GtmHelper.logStateChange();
            // On A15 builds a known country is written to shared data again before
            // loginSuccessfully fetches geo afresh.
            if (Utils.isA15() && !TextUtils.isEmpty(CoreData.country)) {
                Utils.insertCountryCodeSharedData(this, CoreData.country);
            }
            loginSuccessfully();
        }
    }

    @Override
    public void skipCallback() {
        Log.d("TAG", "[Login BBCCallback] skipCallback");
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(this, Utils.getSessionToken(this));
        }
        if (isInit) {
            getGeo();
        } else {
            // A guest login that was skipped closes without fetching the profile or the default
            // channel and without posting LoginSuccessEvent.
            if (requestCode == Constants.RequestCode.GUEST_LOGIN) {
                finish();
            } else {
                loginSuccessfully();
            }
        }
    }

    @Override
    public void updateProfileCallback(ReturnObj returnObj) {
        Log.d("TAG", "[updateProfileCallback] start))");
    }

    @Override
    public void updateLanguageCallback(ReturnObj returnObj) {
        Log.d("TAG", "[updateLanguageCallback] start))");
    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {
        Log.d("TAG", "[errorCallback] start))");
    }

    @Override
    public void resetPinOnClickCallback() {
        GtmHelper.logRefreshPINClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: after a logout from settings it runs the full post-login path,
        // which reaches navigation only if geo succeeds; otherwise it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLogoutFromSetting) {
                loginSuccessfully();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A live channel id takes precedence over programme and episode ids, and without a login it
     * opens home instead of the player. goToHome does not finish, so the caller finishes this
     * screen.
     */
    private void goToContentForDeepLink() {
        if (hasLiveChannelForDeepLink()) {
            if (Utils.isLogin()) {
                goToLive();
            } else {
                goToHome();
            }
            return;
        }
        if (hasProgramme()) {
            if (hasEpisode()) {
                goToEpisode();
            } else {
                goToProgramme();
            }
        } else {
            goToHome();
        }
    }


    private void goToProgramme() {
        Programme programme = new Programme();
        programme.setProgrammeId(programmeId);

        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("programme", programme);
        startActivity(intent);
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so the details page becomes the root.
        finishAffinity();
    }

    private void goToHome() {
        Intent intent = new Intent(this, PageAndListRowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void goToLive() {
        Intent intent = new Intent(this, LivePlayerActivity.class);
        intent.putExtra("isFromSplash", true);
        // Without a channel id nothing is started and this screen is not finished.
        if (hasLiveChannelForDeepLink()) {
            intent.putExtra("channelId", liveChannelId);
            intent.putExtra("playLiveWithLiveId", true);
            startActivity(intent);
            finishAffinity();
        }

    }

    private void goToEpisode() {
        Programme programme = new Programme();
        programme.setProgrammeId(programmeId);

        Intent intent = new Intent(this, VideoDetailsActivity.class);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("programme", programme);
        startActivity(intent);
        finishAffinity();
    }

    public void getGeo() {
        Log.d(TAG, "[getGeo] start");
        // onRetry and onUpdateSessionTokenSuccess resend the request with this same callback, with
        // no limit, and isInit stays true until success or error.
        Go.getGeoV2(new GoTvCallback<Geo>() {
            @Override
            public void onHttpSuccess(Geo geo) {
                Log.d(TAG, "[getGeo] end; success");
                isInit = false; // when success, stop initing
                if (Utils.isA15()) {
                    Utils.insertCountryCodeSharedData(LoginV2Activity.this, geo.getCountry());
                }
                Utils.setCountryValue(LoginV2Activity.this, geo.getCountry());
                initVersionView();
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                isInit = false; // when error, stop initing
                Log.d(TAG, "[getGeo] end; error");
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getGeoV2(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getGeoV2(this);
            }
        });
    }

    private void getProfile() {
        Go.getProfile(new GoCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                Utils.setProfileRelatedValue(LoginV2Activity.this, profile);
                // UI work is posted to the main thread, and the event is sticky so subscribers
                // that register after it is posted still receive it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new LoginSuccessEvent());
                        finish();
                    }
                });
            }

            @Override
            public void onError(com.cydara.go.Enum.Error error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the event is still posted and the screen finishes, but only
                        // after the user dismisses the dialog.
                        Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                            EventBus.getDefault().postSticky(new LoginSuccessEvent());
                            finish();
                            return null;
                        }, LoginV2Activity.this);
                    }
                });
            }
        });
    }

    /**
     * Nothing waits for this request: getProfile may finish the activity before the channel list
     * arrives, and an HTTP error is ignored.
     */
    private void getDefaultLiveChannel() {
        GoTvCallback callback = new GoTvCallback<List<LibChannel>>() {
            @Override
            public void onHttpSuccess(List<LibChannel> libChannels) {
                DefaultLiveChannel defaultLiveChannel = Utils.getDefaultLiveChannel(LoginV2Activity.this);
                // Example: if the stored default channel is in the list but switched off, or is
                // not in the list at all, the first available channel becomes the default, but
                // only when the list has at least one entry.
                if (!Utils.isDefaultChannelExist(defaultLiveChannel, libChannels) || (Utils.isDefaultChannelExist(defaultLiveChannel, libChannels) && !defaultLiveChannel.isOn())) {
                    if (libChannels != null && libChannels.size() > 0) {
                        Utils.setFirstAvailableDefaultChannel(LoginV2Activity.this, libChannels);
                    }
                }
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getAllChannels(CoreData.country, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getAllChannels(CoreData.country, this);
            }
        };
        Go.getAllChannels(CoreData.country, callback);
    }


    private boolean hasProgramme() {
        return programmeId != -1;
    }

    private boolean hasEpisode() {
        return episodeId != -1;
    }

    private boolean hasLiveChannelForDeepLink() {
        return liveChannelId != -1;
    }


}
