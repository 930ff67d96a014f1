/*
 * Shows the launch screen, optionally plays a bundled splash video, then decides where the user
 * goes. The intent's URI is parsed into programme, episode and live channel ids held in three
 * fields, where -1 means absent. Those ids pick one of these targets: programme details, an
 * episode, the live player, login, or home. Logged-in users first go through a geo lookup and then
 * a profile fetch, and only the profile callback triggers navigation. The ids must be reset before
 * each parse, because onNewIntent reuses the same instance with a new intent.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Go;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.customview.LoadingDialog;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.repository.VideoDetailRepository;
import com.cydara.ott.atv.overseas.global.utils.DeepLinker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    private LoadingDialog progressDialog;
    @BindView(R.id.videoView) VideoView videoView;
    /**
     * The value -1 marks "no id parsed", and the has* checks compare against it, so a link
     * carrying the literal value -1 also counts as absent.
     */
    private int programmeId = -1;
    private int liveChannelId = -1;
    private int episodeId = -1;
    private boolean isStartupWithDefaultChannel = false;
    /**
     * Holds the programme-detail subscription, which onDestroy clears so no navigation fires after
     * the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        WebView webView = new WebView(this);
        webView.destroy();
        // Resets the ids before any parsing, so nothing left from an earlier link can steer
        // routing.
        clearDeepLinkData();

        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        // A null value means no language was ever saved, so the app default is applied instead of
        // a stored locale.
        String preferredLang = settings.getString("language", null);

        if (preferredLang == null){
            Utils.setDefaultLanguage(this);
        }else{
            Utils.setLocal(preferredLang, this);
        }

        Utils.initGo(this);

        // When launched on top of an existing task, only a handleable deep link is routed, and no
        // splash video plays; anything else finishes this activity and returns to the task
        // beneath.
        if (!isTaskRoot()) {
            Uri data = getIntent().getData();
            if(data != null && canHandleDeepLink(data)){
                checkDeepLinkAndLogin();
            }else{
                // kill it when it's not launcher
                finish();
            }
        } else {
            // As task root, the application-wide flag decides between playing the splash video
            // first and routing immediately.
            if (!AndroidTVApplication.NEED_LOAD_SPLASH_VIDEO) {
                checkDeepLinkAndLogin();
            } else {
                loadSplashVideo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent matters because checkDeepLinkAndLogin reads getIntent(), and
        // without it the old link would be routed again; the video replays here whatever the flag
        // says.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        clearDeepLinkData();
        setIntent(intent);
        loadSplashVideo();
    }

    //Deep Link mean go to live or video
    void checkDeepLinkAndLogin() {
        Uri data = getIntent().getData();
        if (data != null && canHandleDeepLink(data)) {
            handleDeepLink(data);
        } else {
            loginOrGoToHome();
        }
    }

    /**
     * parseDeepLink runs first because DeepLinker may already have opened the target and finished
     * this activity. Logged-out users with a programme but no episode go straight to details,
     * while programme plus episode goes through login. Logged-out users with no programme go home,
     * ignoring any live id. Logged-in users go through getGeo.
     */
    private void handleDeepLink(Uri data) {
        parseDeepLink(data);
        if (isFinishing()) return; // the deep linker opened it
        if (!Utils.isLogin()) {
            if (hasProgramme()) {
                if (!hasEpisode()) {
                    goToProgramme();
                } else {
                    goToLoginForDeepLink();
                }
            } else {
                goToHomeOrResume();
            }
        } else {
            getGeo();
        }
    }

    private boolean canHandleDeepLink(Uri uri) {
        String scheme = uri.getScheme();

        // The GLOBALSEARCH action is accepted whatever the scheme is, while other intents need the
        // dynamic-link scheme or http/https; callers check the URI for null before calling.
        if (getString(R.string.dynamic_link_scheme).equals(scheme)
                ||
                "http".equals(scheme)
                ||
                "https".equals(scheme)
                ||
                "GLOBALSEARCH".equals(getIntent().getAction())) {
            return true;
        } else {
            return false;
        }
    }

    private void parseDeepLink(Uri uri) {
        Log.d("SplashActivity", "link: " + uri.toString());
        // Search intents carry only a programme id, taken from the last path segment, and skip
        // DeepLinker and the key/value path scan.
        if ("GLOBALSEARCH".equals(getIntent().getAction())) {
            if (uri.getLastPathSegment() != null) {
                programmeId = Integer.parseInt(uri.getLastPathSegment());
            }
        } else {
            // The full link is stored before DeepLinker sees it, so it stays available even when
            // DeepLinker takes over.
            CoreData.currentDeepLink = uri.toString();

            if (DeepLinker.getInstance().toUrl(this, uri.toString())) {
                finish();
                return;
            }else {
                String path = getPath(uri);
                if (!TextUtils.isEmpty(path)) {
                    String[] pathArr = path.split("\\/");
                    //parse Deep Link param
                    for (int i = 0, len = pathArr.length; i < len; i++) {
                        String key = pathArr[i];
                        if ("live".equals(key)) {
                            liveChannelId = getValueAtIndex(pathArr, ++i, liveChannelId);
                        } else if ("programme".equals(key)) {
                            programmeId = getValueAtIndex(pathArr, ++i, programmeId);
                        } else if ("episode".equals(key)) {
                            episodeId = getValueAtIndex(pathArr, ++i, episodeId);
                        }
                    }
                }
            }
        }
    }

    private String getPath(Uri uri) {
        return uri.buildUpon().clearQuery().fragment(null).build().toString().replace(uri.getScheme() + "://", "");
    }

    /**
     * Falls back to defValue when the index runs past the end, the segment is empty or it isn't
     * numeric; for example ["live"] with i=1 returns the previous liveChannelId.
     */
    private int getValueAtIndex(String[] pathArr, int i, int defValue) {
        if (i < pathArr.length) {
            String id = pathArr[i];
            if (!TextUtils.isEmpty(id)) {
                try {
                    defValue = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "invalid value: " + id);
                }
            }
        }
        return defValue;
    }

    /**
     * On success it stores the country (also as shared data when Utils.isA15() holds), then
     * fetches the profile and routes the deep link. Errors show a dialog whose button ends the
     * whole task. Retry and a refreshed session token reissue the same request with this same
     * callback.
     */
    public void getGeo() {
        Log.d(TAG, "[getGeo] start");
        shouldShowLoading(true);
        Go.getGeoV2(new GoTvCallback<Geo>() {

            @Override
            public void onHttpSuccess(Geo result) {
                Log.d(TAG, "[getGeo] end; success");
                if (Utils.isA15()) {
                    Utils.insertCountryCodeSharedData(SplashActivity.this, result.getCountry());
                }
                Utils.setCountryValue(SplashActivity.this, result.getCountry());

                SplashActivity.this.getProfile(() -> goToContentForDeepLink());
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                shouldShowLoading(false);
                Log.e(TAG, "[getGeo] end; error: " + error);
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                    finishAndRemoveTask();
                    return null;
                }, SplashActivity.this);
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


    /**
     * Success sets the crash-reporting user id, logs app start, hides the loading dialog and
     * stores profile values before calling the listener. A token-not-found code, whether on error
     * or retry, continues as if logged out. Any other error ends the task through a dialog, and
     * the listener is never called.
     */
    public void getProfile(OnGetProfileListener l) {
        Go.getProfile(new GoTvCallback<Profile>() {

            @Override
            public void onHttpSuccess(Profile result) {
                Log.d(TAG, "[getProfile] end; success");
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(result.getCustomer().getId()));
                GtmHelper.logAppStart();
                shouldShowLoading(false);

                Utils.setProfileRelatedValue(SplashActivity.this, result);
                isStartupWithDefaultChannel = result.getCustomer().getStartUpWithDefaultChannel();
                l.onCompleted();
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                shouldShowLoading(false);
                Log.e(TAG, "[getProfile] end; error: " + error);
                String errorCode = error.getCode();
                if (Utils.isTokenNotFound(errorCode)) {
                    // continue, just like Not Login
                    l.onCompleted();
                } else {
                    Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                        finishAndRemoveTask();
                        return null;
                    }, SplashActivity.this);
                }
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                String errorCode = error.getCode();
                if (Utils.isTokenNotFound(errorCode)) {
                    l.onCompleted();
                } else {
                    Go.getProfile(this);
                }
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getProfile(this);
            }
        });
    }


    /**
     * Priority order is programme with episode, then programme alone, then live channel, then
     * home; for example programme 123 plus live 7 opens programme 123, and the live id is ignored.
     */
    private void goToContentForDeepLink() {
        if (hasProgramme()) {
            if (hasEpisode()) {
                goToEpisode();
            } else {
                goToProgramme();
            }
        } else if (hasLiveChannelForDeepLink()) {
            goToLive();
        } else {
            loginOrGoToHome();
        }
    }

    //deep link
    private boolean hasLiveChannelForDeepLink() {
        return liveChannelId != -1;
    }

    private boolean hasProgramme() {
        return programmeId != -1;
    }

    private boolean hasEpisode() {
        return episodeId != -1;
    }

    private void goToLive() {
        // NEW_TASK with CLEAR_TASK makes the player the only activity in its task; callers check
        // the live id first, so the inner check only repeats it.
        Intent watchLive = new Intent(SplashActivity.this, LivePlayerActivity.class);
        watchLive.putExtra("isFromSplash", true);
        watchLive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (hasLiveChannelForDeepLink()) {
            watchLive.putExtra("channelId", liveChannelId);
            watchLive.putExtra("playLiveWithLiveId", true);
            startActivity(watchLive);
            finishAffinity();
        }
    }

    private void goToEpisode() {
        // The Programme carries only its id; unlike the live and programme paths, no task flags
        // are set, and finishAffinity removes the splash screen.
        Programme programme = new Programme();
        programme.setProgrammeId(programmeId);
        Intent episode = new Intent(SplashActivity.this, VideoDetailsActivity.class);
        episode.putExtra("episode_id", episodeId);
        episode.putExtra("programme", programme);
        startActivity(episode);
        finishAffinity();
    }

    private void goToProgramme() {
        Programme programme = new Programme();
        programme.setProgrammeId(programmeId);
        VideoDetailRepository repository = new VideoDetailRepository();
        // Details are requested on an io thread and handled on the main thread; success opens
        // details in a fresh task, and any failure falls back to goToHomeOrResume.
        disposables.add(repository.getProgrammeDetailObservable(programme)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    Intent programme1 = new Intent(SplashActivity.this, VideoDetailsActivity.class);
                    if (hasEpisode()) {
                        programme1.putExtra("episode_id", episodeId);
                    }
                    programme1.putExtra("programme", programme);
                    programme1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(programme1);
                    finishAffinity();
                }, throwable -> {
                    goToHomeOrResume();
                }));
    }

    private void goToLoginForDeepLink() {
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        Intent intent = new Intent(SplashActivity.this, LoginV2Activity.class);
        // All three ids and the DEEP_LINK request code are passed along so the login screen can
        // continue to the linked content after sign-in.
        intent.putExtra("programme_id", programmeId);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("channelId", liveChannelId);
        intent.putExtra("request_code", Constants.RequestCode.DEEP_LINK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToLogin() {
        startActivity(new Intent(SplashActivity.this, LoginV2Activity.class));
        finish();
    }

    private void goToHomeOrResume() {
        // Only a task root opens home; otherwise finishing reveals the task already running
        // underneath.
        if (isTaskRoot()) {
            startActivity(new Intent(this, PageAndListRowActivity.class));
            finish();
        } else
            finish();
    }

    private void loginOrGoToHome() {
        // App start is logged here for logged-out users because getProfile, which logs it
        // otherwise, is skipped. Logged-in users only choose between live and home here, since
        // programme links were routed earlier.
        if (!Utils.isLogin()) {
            GtmHelper.logAppStart();
            goToHomeOrResume();
        } else {
            getProfile(() -> {
                if (hasLiveChannelForDeepLink()) {
                    goToLive();
                } else {
                    goToHomeOrResume();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Hides the dialog without dismissing it, so shouldShowLoading can show the same instance
        // again.
        if (progressDialog != null) {
            progressDialog.hide();
        }
        super.onPause();
    }

    /**
     * show or hide dialog
     */
    private void shouldShowLoading(boolean showLoading) {
        // The dialog is created lazily once and reused; hiding is skipped when it isn't created or
        // isn't showing.
        if (showLoading) {
            if (progressDialog == null) {
                progressDialog = Utils.createProgressDialog(this);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener keeps a video that finishes late from starting navigation on a
        // destroyed activity.
        videoView.setOnCompletionListener(null);
        disposables.clear();
        super.onDestroy();
    }


    private void loadSplashVideo() {
        // raw resource id of the splash video
        String path = "android.resource://" + getPackageName() + "/" + R.raw.splash;
        // Builds an android.resource URI from the package name and the raw resource id.
        videoView.setVideoURI(Uri.parse(path));
        videoView.seekTo(0);
        videoView.requestFocus();
        videoView.start();
        // Routing waits until playback completes, so the whole video plays before any deep link or
        // login check.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                checkDeepLinkAndLogin();
            }
        });
    }

    /**
     * The value -1 is the "absent" sentinel tested by the has* methods.
     */
    private void clearDeepLinkData() {
        programmeId = -1;
        liveChannelId = -1;
        episodeId = -1;
    }

    /**
     * Called once the profile step allows navigation to continue, either after success or after a
     * token-not-found error.
     */
    interface OnGetProfileListener {
        void onCompleted();
    }
}
