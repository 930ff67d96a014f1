/*
 * Runs a TV player screen for live channels and catch-up programmes. It matches the requested
 * channel against the fetched channel list, requests a playable stream, builds the player's
 * argument bundle and swaps in the player fragment; it also drives an overlay channel list, a full
 * EPG panel, and subtitle, audio, quality and speed dialogs. Each checkout writes the current
 * channel into shared fields, and the stream response supplies a heartbeat token that starts an
 * init request followed by repeating pings. Player status, error and action callbacks update that
 * state, arm a three-hour auto kickoff timer, schedule retries and react to remote keys. When
 * started for casting, the same flow uses sender-supplied tokens and settings and mirrors
 * metadata, media status and track choices to CastManager.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.cast.tv.media.MediaMetadataModifier;
import com.google.android.gms.cast.tv.media.SetPlaybackRateRequestData;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.Channel;
import com.cydara.go.bean.Cookie;
import com.cydara.go.bean.Customer;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Video;
import com.cydara.go.bean.VideoSubtitle;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.AdNature;
import com.cydara.media.info.AdStatus;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVPlayerUIController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVTimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.asyncTask.Controller;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.bean.EpgProgrammeData;
import com.cydara.ott.atv.overseas.global.cast.CastManager;
import com.cydara.ott.atv.overseas.global.cast.CustomMediaSessionConnector;
import com.cydara.ott.atv.overseas.global.cast.StopHeartbeatListener;
import com.cydara.ott.atv.overseas.global.customview.audio_language.AudioAdapter;
import com.cydara.ott.atv.overseas.global.customview.audio_language.AudioDialog;
import com.cydara.ott.atv.overseas.global.customview.quality.QualityAdapter;
import com.cydara.ott.atv.overseas.global.customview.quality.QualityDialog;
import com.cydara.ott.atv.overseas.global.customview.speed.SpeedAdapter;
import com.cydara.ott.atv.overseas.global.customview.speed.SpeedDialog;
import com.cydara.ott.atv.overseas.global.customview.subtitle.SelectSubtitleDialog;
import com.cydara.ott.atv.overseas.global.data.AdPage;
import com.cydara.ott.atv.overseas.global.data.ApiType;
import com.cydara.ott.atv.overseas.global.data.Constants;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.data.Extra;
import com.cydara.ott.atv.overseas.global.db.DataRepository;
import com.cydara.ott.atv.overseas.global.db.entity.SavedProfile;
import com.cydara.ott.atv.overseas.global.event.LoginSuccessEvent;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.listener.TvCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;
import com.cydara.ott.atv.overseas.global.utils.DateUtils;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the player fragment's lifecycle and tracking listener, the EPG fragment's listener, the
 * audio, quality and speed dialogs' listener and the cast session listener, so most behaviour
 * enters through these callbacks rather than through direct calls.
 */
public class LivePlayerActivity extends FragmentActivity implements BaseVideoPlayerFragment.TvbPlayerLifeCycleListener, BaseVideoPlayerFragment.TvbPlayerTrackingController, AudioAdapter.Listener, EpgFragment.OnFragmentInteractionListener, QualityAdapter.Listener, SpeedAdapter.Listener, CustomMediaSessionConnector.CastListener {
    public static final String TAG = LivePlayerActivity.class.getSimpleName();
    /**
     * Static, so these values outlive the instance and are read and written by every checkout, by
     * the channel list highlight and by next/previous channel lookup; a new activity starts with
     * whatever the previous one left here.
     */
    public static int currentChannelDisplayNum, currentChannelLibId;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, the uninterrupted playing time before the countdown
     * dialog appears.
     */
    private static final long AUTO_KICKOFF_WATCH_TIME = 3 * 60 * 60 * 1000;
    /**
     * Seconds handed to the countdown dialog that startTimer shows once the watch time runs out.
     */
    private static final int COUNTDOWN_SECOND = 60;
    private BaseVideoPlayerFragment playerFragment = null;
    private EpgFragment epgFragment = null;
    private final int hls_version = 4;
    /**
     * Cached copy of whether the player's controller overlay is visible; onKeyDown refreshes it
     * from the controller through checkUIControllerStatus before deciding, and toggleUIControllers
     * flips it.
     */
    boolean isControllerShown = false;
    /**
     * Kept so initPlayer can refuse to build a player when the activity was restored from saved
     * state, the same case in which onCreate restarts the app.
     */
    Bundle savedInstanceState;
    boolean isPaused;
    /**
     * Token from the latest stream response; init, pings, the stop request and the cast metadata
     * all read it, so it must be set before postHeartbeatInit runs.
     */
    String heartbeatToken;
    private Controller hearbeatInitController, heartbeatPingController, mGetProfileController;
    /**
     * Single handler that owns the repeating ping chain; clearing all of its callbacks is how
     * pings stop on pause, on destroy, on a new checkout and on ping errors.
     */
    Handler pingHandler;
    /**
     * playerRetryHandler schedules the 5 s player-error retries and getAudioListHandler the
     * delayed cast audio track list; both are created lazily and cleared in onDestroy.
     */
    Handler playerRetryHandler, getAudioListHandler;
    /**
     * Quality profile requested for each stream; it starts from the "quality" preference (default
     * "auto"), may be overridden by the cast sender, and is replaced by the profile the server
     * actually returns.
     */
    private String currentQuality;
    /**
     * Position in videoSubtitle of the subtitle in use; the subtitle dialog preselects it and cast
     * track selection updates it.
     */
    int defaultSubIndex;
    List<VideoSubtitle> videoSubtitle;
    /**
     * Both lists are filled by genDefaultSubtitlePriority; the second one also ends with "off".
     */
    private ArrayList<String> subtitlesSorting = new ArrayList();
    private ArrayList<String> defaultSubPriorities = new ArrayList();
    private Timer autoKickoffTimer;
    private Pair<AlertDialog, CountDownTimer> countdownDialog;
    /**
     * Counts consecutive player-error retries; onTvbPlayerError stops retrying after three and
     * MAIN_VIDEO_PLAY resets it to zero.
     */
    int playerErrorRetryLimit = 0;
    /**
     * Channel groups as returned by the channel list request, each group holding its own channels;
     * replaced wholesale on every successful fetch.
     */
    List<LibChannel> channels = new ArrayList<>();
    LinearLayout channelListLin;
    View channelList;
    boolean isEpgShown = false;
    private float currentSpeed = 1.0f;
    /**
     * channelViews holds only the channel rows (no headers) in display order, and viewIds the ids
     * assigned to them, used to link D-pad focus between consecutive rows.
     */
    List<View> channelViews = new ArrayList<>();
    List<Integer> viewIds = new ArrayList<>();
    /**
     * Gates remote-key handling in onKeyDown; false from each checkout until the player reports
     * MAIN_VIDEO_PREPAREDSTART or an error.
     */
    boolean enableControl = false;
    /**
     * When set, the first channel list response itself starts playback (live lookup or cast
     * catch-up) instead of the subscribe step using the intent's channel details.
     */
    private boolean playLiveWithLiveId = false;
    public boolean isCatchUp = false;
    public EpgProgrammeData mCatchUpEpgProgramme;
    /**
     * Catch-up window and programme length as passed to checkoutCatchUpVideo; cast metadata sends
     * start and stop as int, and the catch-up bundle multiplies duration by 1000 as seconds.
     */
    public long startTime, stopTime, duration;
    private String programmeTc, programmeName;
    public int mCatchupEpgIndex = -1, mVerticalCatchupEpgPosition = -1, mCatchUpWeekDay = 0, mCatchUpOffset = 0;
    private boolean isContinueWatching = false;
    /**
     * mIsVideoStart makes MAIN_VIDEO_PLAY arm the kickoff timer only once per stream start;
     * mIsFromBackground forces it again after onResume.
     */
    private boolean mIsVideoStart = false, mIsFromBackground = false;
    /**
     * Position recorded on SEEK_FROM so SEEK_TO can work out how far the user moved.
     */
    private long mSeekFromInMillisecond = 0;
    /**
     * Customer loaded from the saved profile or a profile request; getBundle reads its customer
     * and user stages for analytics tags and ad parameters.
     */
    private Customer savedCustomer;

    private boolean isFromCatchUpMenu = false;
    private boolean isFromInfoMenu = false;
    private boolean isFromMenu = false;
    private boolean isFromSplash = false;
    public boolean isFromEpg = false;
    /**
     * Lets initLiveWithEpgAndChannel open the full EPG after a checkout; channel clicks and
     * quality changes clear it for one checkout so the panel does not reopen, and it is set back
     * to true afterwards.
     */
    private boolean enableFullEpg = true;
    public View currentChannelView = null;

    /**
     * True until the first channel-list-driven or catch-up checkout completes, so the intent's
     * desired channel is looked up only once.
     */
    private boolean isFirstInit = true;
    /**
     * Holds the channel list subscriptions and heartbeat stop requests; cleared in onDestroy so
     * their callbacks stop after the activity goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by the login event, which reloads the channel list itself; while set, the next checkout
     * skips its own channel list refresh, and it is reset afterwards.
     */
    private boolean isEpgDeepLink = false;

    // Cast
    public static int currentChannelId;
    String currentChannelName, currentChannelImage;
    String currentChannelNetworkCode;
    public int mCastCurrentTime, mCastIsPrerollPlayed;
    private String mCastMetadataTitle, mCastMetadataSubtitle;
    private String mCastSessionToken, mCastBossId;
    private String mCastCustomerStage;
    private String mCastDeviceToken, mCastAppLanguage, mCastPlatform, mCastAdTag, mCastSubtitle;
    /**
     * Cast audio track language; starts at "au1", the same default audio track the player bundle
     * requests.
     */
    private String mCastAudio = "au1";
    private String mCastCountryCode;
    public boolean mIsCasting = false;
    /**
     * Set the first time a heartbeat error is shown and never cleared in this class, so at most
     * one heartbeat error dialog appears per activity; it also blocks sender-disconnect handling
     * and is pushed into cast metadata.
     */
    private boolean mIsConcurrentScreenError = false;
    private StopHeartbeatBroadcastReceiver mStopHeartbeatBroadcastReceiver = new StopHeartbeatBroadcastReceiver();
    private EventCallback mEventCallback = new EventCallback();
    private MyMediaCommandCallback mMyMediaCommandCallback = new MyMediaCommandCallback();
    private CastReceiverContext.MessageReceivedListener mMessageReceivedListener = new CustomMessageListener();
    private String mCatchUpYouboraAssetName, mMainCatPath;
    /**
     * When true, onDestroy tells CastManager to quit the player; set whenever the screen is left
     * on purpose rather than by a stop broadcast.
     */
    private boolean mIsQuitPlayer = false;
    /**
     * mIsCastSeeking suppresses cast seekbar updates while a sender seek is pending, until the
     * player reports MAIN_VIDEO_PREPAREDSTART; mIsInitCast makes the cast track lists get built
     * only on the first MAIN_VIDEO_PLAY.
     */
    private boolean mIsCastSeeking = false, mIsInitCast = true;
    private String mConcurrentScreenErrorCode;
    /**
     * Once the stop-heartbeat broadcast arrives during casting, postHeartbeatPing sends nothing
     * more.
     */
    private boolean mIsReceivingStopHbBroadcast = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate] start");
        super.onCreate(savedInstanceState);
        // Stored before anything else so initPlayer's guard sees it even for players built from
        // later asynchronous callbacks.
        this.savedInstanceState = savedInstanceState;

        // A restored instance is not resumed: the app is restarted and this activity finished
        // instead of rebuilding player state.
        if (!(savedInstanceState == null)) {
            Utils.reStartApp(this);
            finish();
        }

        // Registers for LoginSuccessEvent; the unregister in onDestroy must stay paired with this
        // call.
        EventBus.getDefault().register(this);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before any subtitle choice so the preferred language is already moved to the front
        // of both lists.
        genDefaultSubtitlePriority();

        if (Build.VERSION.SDK_INT > 8) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // remove activity title bar
        if (Build.VERSION.SDK_INT < 11) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_player);

        // The same "setting" preferences file also stores subtitle and language choices elsewhere
        // in this class.
        currentQuality = getSharedPreferences("setting", MODE_PRIVATE).getString("quality", "auto");

        DefaultLiveChannel defaultChannel = Utils.getDefaultLiveChannel(this);
        // A channel id of -1 from the stored default channel shows the unsupported-country dialog
        // and stops setup here, unless the launch came from the splash screen.
        if (!getIntent().getBooleanExtra("isFromSplash", false) && defaultChannel.getChannelId() == -1) {
            showUnavailableCountryMsg();
            return;
        }
        if (getIntent() != null) {
            playLiveWithLiveId = getIntent().getBooleanExtra("playLiveWithLiveId", false);
            currentChannelId = getIntent().getIntExtra("channelId", -1);
            isFromInfoMenu = getIntent().getBooleanExtra("isFromInfoButton", false);
            isFromCatchUpMenu = getIntent().getBooleanExtra("isFromCatchupMenu", false);
            isFromMenu = isFromInfoMenu || isFromCatchUpMenu;
            isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);

            // Cast
            mCastSubtitle = getIntent().getStringExtra("castSubtitle");
            // A sender-supplied quality replaces the stored preference only when it is non-empty.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("castQuality"))) {
                currentQuality = getIntent().getStringExtra("castQuality");
            }

            mIsCasting = getIntent().getBooleanExtra("isCasting", false);

            mCastSessionToken = getIntent().getStringExtra("castSessionToken");
            mCastBossId = getIntent().getStringExtra("castBossId");
            mCastCustomerStage = getIntent().getStringExtra("castCustomerStage");
            mCastDeviceToken = getIntent().getStringExtra("castDeviceToken");
            mCastAppLanguage = getIntent().getStringExtra("castAppLanguage");
            mCastPlatform = getIntent().getStringExtra("castPlatform");
            // An empty or missing platform falls back to "android", which Utils.initGo then
            // receives.
            if (TextUtils.isEmpty(mCastPlatform)) {
                mCastPlatform = "android";
            }
            mCastIsPrerollPlayed = getIntent().getIntExtra("castIsPrerollPlayed", 0);
            mCastAdTag = getIntent().getStringExtra("castAdTag");
            mCastCurrentTime = getIntent().getIntExtra("castCurrentTime", 0);

            mCastMetadataTitle = getIntent().getStringExtra("castMetadataTitle");
            mCastMetadataSubtitle = getIntent().getStringExtra("castMetadataSubtitle");
            // Falls back to CoreData.country when the sender gave no country; this value chooses
            // the channel list and the EPG's country.
            mCastCountryCode = TextUtils.isEmpty(getIntent().getStringExtra("castCountryCode")) ? CoreData.country : getIntent().getStringExtra("castCountryCode");

            if (mIsCasting) {
                Utils.initGo(this, mCastPlatform, mCastAppLanguage);
                mCatchUpYouboraAssetName = getIntent().getStringExtra("castCatchupYouboraAssetName");
                initCast();
            }

            // The channel list request is retried up to three more times (four attempts) and its
            // result handled on the main thread, so the steps below may touch views; an error
            // after the retries shows the unsupported-country dialog.
            disposables.add(getChannelListSingle()
                                    .retry(3)
                                    .compose(schedulerTransformer())
                                    .doOnSuccess(libChannels -> {
                                        channels = libChannels;
                                        channelList = findViewById(R.id.channelList);
                                        initChannelListLin();

                                        if (isFirstInit && playLiveWithLiveId) {
                                            // The catch-up window arrives as int extras,
                                            // defaulting to -1, so only positive values for both
                                            // take the cast catch-up branch.
                                            startTime = getIntent().getIntExtra("catchUpStartTime", -1);
                                            stopTime = getIntent().getIntExtra("catchUpStopTime", -1);

                                            if (mIsCasting && startTime > 0 && stopTime > 0) {
                                                currentChannelNetworkCode = getIntent().getStringExtra("networkCode");
                                                currentChannelLibId = getIntent().getIntExtra("libId", -1);
                                                currentChannelName = getIntent().getStringExtra("channelName");
                                                currentChannelDisplayNum = getIntent().getIntExtra("channelNum", -1);
                                                // Here programmeTc is the sender's asset name,
                                                // programmeName the sender's metadata subtitle, and
                                                // duration whatever the duration field already
                                                // holds.
                                                checkoutCatchUpVideo(currentChannelId, currentChannelLibId, currentChannelNetworkCode, currentChannelName, currentChannelDisplayNum, currentQuality, startTime, stopTime, mCatchUpYouboraAssetName, duration, mCastMetadataSubtitle);
                                            } else {
                                                lookupDesiredChannelInfo(libChannels);
                                                isFirstInit = false;
                                            }
                                        }
                                    })
                                    .map(libChannels -> isExistChannel(libChannels))
                                    .subscribe(response -> {
                                        if (response) {
                                            // With playLiveWithLiveId the checkout already
                                            // happened in doOnSuccess, so only the other launch
                                            // path plays from the intent's channel details here.
                                            if (!playLiveWithLiveId) {
                                                currentChannelNetworkCode = getIntent().getStringExtra("networkCode");
                                                currentChannelLibId = getIntent().getIntExtra("libId", -1);
                                                currentChannelName = getIntent().getStringExtra("channelName");
                                                currentChannelDisplayNum = getIntent().getIntExtra("channelNum", -1);

                                                // An absent main category path becomes an empty
                                                // string so GtmHelper and later GTM calls never
                                                // receive null.
                                                mMainCatPath = (getIntent().getStringExtra("mainCatPath") != null) ? getIntent().getStringExtra("mainCatPath") : "";
                                                checkoutLiveVideo(currentChannelId, currentChannelLibId, currentChannelNetworkCode, currentChannelName, currentChannelDisplayNum);
                                                GtmHelper.logLivePlayer(mMainCatPath, currentChannelLibId + "", currentChannelName != null ? currentChannelName : "");
                                            }
                                        } else {
                                            // channel ID is not exist, show the first channel
                                            checkoutFirstChannel();
                                        }
                                    }, error -> {
                                        showUnavailableCountryMsg();
                                    }));
        }
    }

    /**
     * Fills two priority lists; if a subtitle preference exists it is mapped through
     * Utils.getDefaultSubtitle and moved to the front of both. Example: a stored preference
     * mapping to "en" turns the lists into [en, id, ja, vi, th, sc, tc] and [en, id, ja, vi, th,
     * sc, tc, off]. A mapped value not already present is simply prepended, since remove then does
     * nothing.
     */
    public void genDefaultSubtitlePriority() {
        subtitlesSorting.add("id");
        subtitlesSorting.add("ja");
        subtitlesSorting.add("vi");
        subtitlesSorting.add("th");
        subtitlesSorting.add("sc");
        subtitlesSorting.add("en");
        subtitlesSorting.add("tc");

        defaultSubPriorities.add("id");
        defaultSubPriorities.add("ja");
        defaultSubPriorities.add("vi");
        defaultSubPriorities.add("th");
        defaultSubPriorities.add("sc");
        defaultSubPriorities.add("en");
        defaultSubPriorities.add("tc");
        defaultSubPriorities.add("off");

        String prefSubtitle= getSharedPreferences("setting", Context.MODE_PRIVATE).getString("subtitle", null);
        if (prefSubtitle != null) {
            prefSubtitle = Utils.getDefaultSubtitle(prefSubtitle, this);
            defaultSubPriorities.remove(prefSubtitle);
            defaultSubPriorities.add(0, prefSubtitle);
            subtitlesSorting.remove(prefSubtitle);
            subtitlesSorting.add(0, prefSubtitle);
            Log.d(TAG, "prefSubtitle: " + prefSubtitle + " " + defaultSubPriorities.toString());
        }
    }

    /**
     * Orders subtitles by the priority list: each priority contributes its first matching
     * subtitle, and languages absent from the priorities are dropped. Example: priorities [en, sc]
     * and subtitles [sc, tc, en] give [en, sc]. A null input gives an empty list.
     */
    private List<VideoSubtitle> sortSubtitle(ArrayList<String> priorities, List<VideoSubtitle> extract) {
        List<VideoSubtitle> sortedList = new ArrayList<>();
        if (extract != null) {

            for (int i = 0; i < priorities.size(); i++) {
                VideoSubtitle videoSubtitle = getSubtitleByLang(extract, priorities.get(i));
                if (videoSubtitle != null) {
                    sortedList.add(videoSubtitle);
                }
            }
        }
        return sortedList;
    }

    /**
     * Returns the first subtitle whose language equals lang, or null when none does; entries with
     * a null language never match because the comparison starts from lang.
     */
    private VideoSubtitle getSubtitleByLang(List<VideoSubtitle> extract, String lang) {
        for (int i = 0; i < extract.size(); i++) {
            if (lang.equals(extract.get(i).getSubtitleLanguage())) {
                return extract.get(i);
            }
        }
        return null;
    }


    // a ping after the delay, then one every 20 seconds (instead of any pings posted before)
    private void postHeartbeatPings(long delay) {
        if (pingHandler == null) {
            pingHandler = new Handler();
        }
        // Clears any earlier chain first, so repeated calls never leave two ping loops running at
        // once.
        pingHandler.removeCallbacksAndMessages(null);
        pingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postHeartbeatPing();
                // The runnable reposts itself, so pings repeat every 20000 ms until a caller
                // clears pingHandler; for example, onResume's delay of 0 sends one ping at once
                // and the next 20 s later.
                pingHandler.postDelayed(this, 20000);
            }
        }, delay);
    }

    /**
     * Sends the heartbeat init with the current token; only a successful init starts the ping
     * chain, so any failure leaves no pings running.
     */
    public void postHeartbeatInit() {
        Log.d(TAG, "[postHeartbeatInit] start");
        hearbeatInitController = new Controller(ApiType.TYPE_HEARTBEAT, new TvCallback() {
            @Override
            public void onHttpSuccess(Object response) {
                // The first ping should be sent about 5 seconds after the init request
                postHeartbeatPings(Constants.HEARTBEAT_DELAY);
            }

            @Override
            public void onHttpError(Error error) {
                mIsVideoStart = false;
                if (error == null) {
                    return;
                }
                // Invalid-response and server errors are ignored silently, leaving playback
                // running but with no pings scheduled.
                if (error.getCode().equals(Error.INVALID_RESPONSE.getCode()) || error.getCode().equals(Error.SERVER_ERROR.getCode())) {
                    return;
                }
                Log.d(TAG, "[heartbeatInit] errorCode: " + error.getCode() + ", errorMessage: " + error.getMessage());
                // For these two codes a fresh live checkout fetches a new stream and token; every
                // other code shows the heartbeat error dialog.
                if (error.getCode().equals("H_00000102") || error.getCode().equals("H_00000103")) {
                    checkoutLiveVideo();
                } else {
                    displayHeartbeatError(error);
                }
            }

            @Override
            public void onRetry(Error error) {
                // Retries and session-token refreshes resend the init using heartbeatToken as it
                // is at that moment, reusing the same controller.
                hearbeatInitController.postHeartbeatInit(heartbeatToken);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                hearbeatInitController.postHeartbeatInit(heartbeatToken);
            }
        }, LivePlayerActivity.this);
        hearbeatInitController.postHeartbeatInit(heartbeatToken);
    }

    /**
     * Sends one ping with the current token; called by the repeating chain from
     * postHeartbeatPings.
     */
    public void postHeartbeatPing() {
        if (mIsCasting && mIsReceivingStopHbBroadcast) {
            return;
        }

        heartbeatPingController = new Controller(ApiType.TYPE_HEARTBEAT, new TvCallback() {
            @Override
            public void onHttpSuccess(Object response) {
            }

            @Override
            public void onHttpError(Error error) {
                mIsVideoStart = false;
                if (error == null) {
                    return;
                }

                // As with init errors, these two codes are ignored and the chain keeps running.
                if (Error.INVALID_RESPONSE.getCode().equals(error.getCode()) || Error.SERVER_ERROR.getCode().equals(error.getCode())) {
                    return;
                }

                if (error.getCode().equals("H_00000102") || error.getCode().equals("H_00000103")) {
                    checkoutLiveVideo();
                } else {
                    // Any other ping error ends the ping chain and stops the player before the
                    // dialog, so playback does not continue behind it.
                    if (pingHandler != null) {
                        pingHandler.removeCallbacksAndMessages(null);
                    }

                    if (playerFragment != null) {
                        playerFragment.forceStop();
                    }

                    Log.d(TAG, "heartbeatPingError: " + error.getCode() + " " + error.getMessage());
                    displayHeartbeatError(error);
                }
            }

            @Override
            public void onRetry(Error error) {
                heartbeatPingController.postHeartbeatPing(heartbeatToken);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                heartbeatPingController.postHeartbeatPing(heartbeatToken);
            }
        }, LivePlayerActivity.this);
        heartbeatPingController.postHeartbeatPing(heartbeatToken);
    }

    /**
     * The server message is preferred, formatted as message plus code in brackets, e.g. message
     * "Limit reached" with code X gives "Limit reached [X]"; without a message, the general_error
     * string is filled with the code.
     */
    private void displayHeartbeatError(Error error) {
        String errorMessage = getString(R.string.general_error, error.getCode());
        if (!TextUtils.isEmpty(error.getMessage())) {
            errorMessage = error.getMessage() + " [" + error.getCode() + "]";
        }

        // The flag is set before updateMetadata so the cast metadata already carries the
        // concurrent-error flag and code; later errors do nothing.
        if (!mIsConcurrentScreenError) {
            mIsConcurrentScreenError = true;
            mConcurrentScreenErrorCode = error.getCode();
            Utils.showOneBtnDialog(errorMessage, () -> {
                mIsQuitPlayer = true;
                goToHome();
                return null;
            }, this);

            if (mIsCasting) {
                Log.d(TAG, "[Cast Receiver] displayHeartbeatError");
                updateMetadata();
                CastManager.clearMetadataOverrides();
            }
        }
    }

    /**
     * The short overloads below fill every missing argument from the current channel fields and
     * currentQuality, so they replay the last checkout with only the named part changed.
     */
    public void checkoutLiveVideo() {
        checkoutLiveVideo(currentChannelId, currentChannelLibId, currentChannelNetworkCode, currentChannelName, currentChannelDisplayNum, currentQuality);
    }

    public void checkoutLiveVideo(String quality) {
        checkoutLiveVideo(currentChannelId, currentChannelLibId, currentChannelNetworkCode, currentChannelName, currentChannelDisplayNum, quality);
    }

    public void checkoutLiveVideo(int liveChannelId, int libId, String networkCode, String channelName, int channelNumber) {
        checkoutLiveVideo(liveChannelId, libId, networkCode, channelName, channelNumber, currentQuality);
    }

    public void checkoutCatchUpVideo(int liveChannelId, int libId, String networkCode, String channelName, int channelNumber, long startTime, long stopTime, String programmeTc, long duration, String programmeName) {
        checkoutCatchUpVideo(liveChannelId, libId, networkCode, channelName, channelNumber, currentQuality, startTime, stopTime, programmeTc, duration, programmeName);
    }

    public void checkoutCatchUpVideo(String quality) {
        checkoutCatchUpVideo(currentChannelId, currentChannelLibId, currentChannelNetworkCode, currentChannelName, currentChannelDisplayNum, quality, startTime, stopTime, programmeTc, duration, programmeName);
    }

    /**
     * Switches to a catch-up programme: the kickoff timer is cancelled, the programme window is
     * stored for later quality changes and cast metadata, and the shared channel fields are
     * overwritten before the stream request, so they describe the new channel even if the request
     * fails.
     */
    public void checkoutCatchUpVideo(int liveChannelId, int libId, String networkCode, String channelName, int channelNumber, String quality, long startTime, long stopTime, String programmeTc, long duration, String programmeName) {
        cancelTimer();

        isCatchUp = true;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.programmeTc = programmeTc;
        this.duration = duration;
        this.programmeName = programmeName;

        Log.d(TAG, String.format("[checkoutCatchUpVideo] start; channelId: %s, libId: %s, networkCode: %s, channelName: %s, channelNum: %s, quality: %s", liveChannelId, libId, networkCode, channelName, channelNumber, quality));
        enableControl = false;
        currentChannelName = channelName;
        currentChannelDisplayNum = channelNumber;
        currentChannelId = liveChannelId;
        LivePlayerActivity.currentChannelLibId = libId;
        currentChannelNetworkCode = networkCode;

        GoTvCallback<Video> callback = new GoTvCallback<Video>() {
            @Override
            public void onHttpSuccess(Video video) {
                // A null video shows the general heartbeat error and leaves, without touching the
                // player.
                if (video != null) {
                    if (mIsCasting) {
                        mCatchUpYouboraAssetName = programmeTc;
                    } else {
                        // Off cast, the asset name combines channel info, programme code and the
                        // formatted start time; during casting the sender's programme code is used
                        // as is.
                        mCatchUpYouboraAssetName = video.getChannelInfo() + "-" + programmeTc + "-" + Utils.stampTotime(startTime);
                    }

                    heartbeatToken = video.getHeartbeatToken();
                    // Metadata is pushed before the heartbeat restarts so the cast sender sees the
                    // new token; old pings are cleared first so only the new token is pinged.
                    updateMetadata();

                    if (pingHandler != null) {
                        pingHandler.removeCallbacksAndMessages(null);
                    }
                    isFirstInit = false;
                    postHeartbeatInit();
                    String videoProfile = video.getVideoPaths().get(0).getProfile();

                    // With a player already on screen and a different profile returned, only the
                    // stream URL, profile and cookies are swapped into the existing player instead
                    // of rebuilding it; a non-empty profile also becomes the stored quality
                    // preference.
                    if (playerFragment != null && !videoProfile.equals(currentQuality)) {
                        Log.d(TAG, "[checkoutLiveVideo] perform change quality, current quality: " + currentQuality + ", video profile: " + videoProfile);
                        if (!videoProfile.isEmpty()) {
                            currentQuality = videoProfile;
                            SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                            editor.putString("quality", videoProfile);
                            editor.apply();
                        }
                        String url = video.getVideoPaths().get(0).getUrl();
                        playerFragment.changeQuality(videoProfile, url, getCookie(video));
                    } else {
                        // A logged-in user needs savedCustomer filled before the bundle is built,
                        // taken from the saved profile when available and otherwise from a profile
                        // request; runOnUiThread posts the player build to the main thread.
                        if (Utils.isLogin()) {
                            DataRepository.getInstance().getSavedProfile(response -> {
                                if (response instanceof SavedProfile) {
                                    SavedProfile profile = (SavedProfile) response;
                                    savedCustomer = profile.getCustomer();
                                    runOnUiThread(() -> {
                                        initPlayer(getCatchUpBundle(video, programmeTc, startTime, duration, programmeName));
                                    });
                                } else {
                                    getProfile(() -> {
                                        runOnUiThread(() -> {
                                            initPlayer(getCatchUpBundle(video, programmeTc, startTime, duration, programmeName));
                                        });
                                    });
                                }
                            });
                        } else {
                            initPlayer(getCatchUpBundle(video, programmeTc, startTime, duration, programmeName));
                        }
                    }

                    // Refreshes the channel list overlay after each successful checkout, except
                    // right after a login event, which fetched it already.
                    if (!isEpgDeepLink) {
                        getChannelList();
                    }
                } else {
                    Utils.showOneBtnDialog(getString(R.string.prompt_heartbeat_error_general), () -> {
                        goToHome();
                        return null;
                    }, LivePlayerActivity.this);
                }
                isEpgDeepLink = false;
            }

            @Override
            public void onHttpError(Error error) {
                mIsVideoStart = false;
                isEpgDeepLink = false;
                Log.d(TAG, "[checkoutLiveVideo] errorMessage: " + error.getMessage() + ", errorName: " + error.name() + ", errorCode: " + error.getCode());
                // Expired or missing entitlement gets its own dialog, whose close is logged to
                // GtmHelper; any other error shows the mapped message; both end by leaving the
                // screen.
                if (Utils.shouldShowEntitlementDialog(error)) {
                    Utils.showEntitlementDialog(LivePlayerActivity.this, error.getMessage(), dialog -> {
                        GtmHelper.logSubscriptionExpireCloseClick(GtmHelper.Screen.LIVE_PLAYER, "" + currentChannelId, "" + currentChannelName);
                        goToHome();
                    });
                } else {
                    Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                        goToHome();
                        return null;
                    }, LivePlayerActivity.this);
                }
            }

            @Override
            public void onRetry(Error error) {
                // Retries repeat the same catch-up request with this same callback, so a retried
                // success runs the steps above once.
                getLive(liveChannelId, quality, startTime, stopTime, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                getLive(liveChannelId, quality, startTime, stopTime, this);
            }
        };
        Log.d(TAG, "[checkoutLiveVideo] call getLive; channelId: " + liveChannelId + ", quality: " + quality);
        getLive(liveChannelId, quality, startTime, stopTime, callback);
    }

    /**
     * Live counterpart of checkoutCatchUpVideo: resets the catch-up flag, overwrites the shared
     * channel fields, then requests the live stream; on success the token and heartbeat are
     * refreshed and the player is either re-pointed at a new quality or built from the live
     * bundle.
     */
    public void checkoutLiveVideo(int liveChannelId, int libId, String networkCode, String channelName, int channelNumber, String quality) {
        cancelTimer();
        isCatchUp = false;
        Log.d(TAG, String.format("[checkoutLiveVideo] start; channelId: %s, libId: %s, networkCode: %s, channelName: %s, channelNum: %s, quality: %s", liveChannelId, libId, networkCode, channelName, channelNumber, quality));
        enableControl = false;
        currentChannelName = channelName;
        currentChannelDisplayNum = channelNumber;
        currentChannelId = liveChannelId;
        LivePlayerActivity.currentChannelLibId = libId;
        currentChannelNetworkCode = networkCode;

        GoTvCallback<Video> callback = new GoTvCallback<Video>() {
            @Override
            public void onHttpSuccess(Video video) {
                if (video != null) {
                    heartbeatToken = video.getHeartbeatToken();
                    updateMetadata();

                    if (pingHandler != null) {
                        pingHandler.removeCallbacksAndMessages(null);
                    }
                    postHeartbeatInit();

                    String videoProfile = "";
                    // Missing paths or profile leave an empty profile, which never equals a real
                    // currentQuality and so still goes through changeQuality when a player exists,
                    // without touching the stored preference.
                    if (video.getVideoPaths() != null && video.getVideoPaths().size() > 0 && video.getVideoPaths().get(0).getProfile() != null) {
                        videoProfile = video.getVideoPaths().get(0).getProfile();
                    }

                    if (playerFragment != null && !videoProfile.equals(currentQuality)) {
                        Log.d(TAG, "[checkoutLiveVideo] perform change quality, current quality: " + currentQuality + ", video profile: " + videoProfile);
                        if (!videoProfile.isEmpty()) {
                            currentQuality = videoProfile;
                            SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                            editor.putString("quality", videoProfile);
                            editor.apply();
                        }
                        String url = "";
                        if (video.getVideoPaths() != null && video.getVideoPaths().size() > 0 && video.getVideoPaths().get(0).getUrl() != null) {
                            url = video.getVideoPaths().get(0).getUrl();
                        }
                        playerFragment.changeQuality(videoProfile, url, getCookie(video));
                    } else {
                        if (Utils.isLogin()) {
                            DataRepository.getInstance().getSavedProfile(response -> {
                                if (response instanceof SavedProfile) {
                                    SavedProfile profile = (SavedProfile) response;
                                    savedCustomer = profile.getCustomer();
                                    runOnUiThread(() -> {
                                        initLiveWithEpgAndChannel(video);
                                    });
                                } else {
                                    getProfile(() -> {
                                        runOnUiThread(() -> {
                                            initLiveWithEpgAndChannel(video);
                                        });
                                    });
                                }
                            });
                        } else {
                            initLiveWithEpgAndChannel(video);
                        }
                    }
                } else {
                    // enableFullEpg is restored in every failure path so a later successful
                    // checkout may open the full EPG again.
                    enableFullEpg = true;
                    Utils.showOneBtnDialog(getString(R.string.prompt_heartbeat_error_general), () -> {
                        goToHome();
                        return null;
                    }, LivePlayerActivity.this);
                }
            }

            @Override
            public void onHttpError(Error error) {
                mIsVideoStart = false;
                isEpgDeepLink = false;
                Log.d(TAG, "[checkoutLiveVideo] errorMessage: " + error.getMessage() + ", errorName: " + error.name() + ", errorCode: " + error.getCode());
                enableFullEpg = true;
                // Logged-out users get no error dialog: the EPG and channel list are still set up
                // with no player.
                if (!Utils.isLogin()) {
                    initLiveWithEpgAndChannel(null);
                    return;
                }
                if (Utils.shouldShowEntitlementDialog(error)) {
                    Utils.showEntitlementDialog(LivePlayerActivity.this, error.getMessage(), dialog -> {
                        GtmHelper.logSubscriptionExpireCloseClick(GtmHelper.Screen.LIVE_PLAYER, "" + currentChannelId, "" + currentChannelName);
                        goToHome();
                    });
                } else {
                    Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                        goToHome();
                        return null;
                    }, LivePlayerActivity.this);
                }

            }

            @Override
            public void onRetry(Error error) {
                getLive(liveChannelId, quality, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                getLive(liveChannelId, quality, this);
            }
        };
        Log.d(TAG, "[checkoutLiveVideo] call getLive; channelId: " + liveChannelId + ", quality: " + quality);
        getLive(liveChannelId, quality, callback);
    }

    /**
     * Chooses the cast request, which carries the sender's session token and the cast device id,
     * or the normal one, by whether the activity was launched for casting; the overload below adds
     * the catch-up window.
     */
    private void getLive(int liveChannelId, String quality, GoCallback<Video> callback) {
        if (mIsCasting) {
            Go.getLiveForCast(liveChannelId, quality, CoreData.platform, mCastSessionToken, Utils.getCastDeviceId(this), callback);
        } else {
            Go.getLive(liveChannelId, quality, callback);
        }
    }

    private void getLive(int liveChannelId, String quality, long startTime, long stopTime, GoCallback<Video> callback) {
        if (mIsCasting) {
            Go.getLiveForCast(liveChannelId, quality, CoreData.platform, startTime, stopTime, mCastSessionToken, Utils.getCastDeviceId(this), callback);
        } else {
            Go.getLive(liveChannelId, quality, startTime, stopTime, callback);
        }
    }

    /**
     * Picks the subtitle to apply when playback is prepared. During casting it is the position of
     * mCastSubtitle in the player's own language list, or 0 if absent. Otherwise the loop stops at
     * the first match and leaves -1 after a full miss, which becomes 0. Example: preference "en"
     * and list [sc, en, off] gives 1. With no subtitles at all it returns -1.
     */
    private int getDefaultSubtitleIndex() {
        int defaultSubtitleIndex = 0;

        if (mIsCasting && playerFragment != null && playerFragment.getSubtitleLanguage() != null && playerFragment.getSubtitleLanguage().size() > 0) {
            defaultSubtitleIndex = playerFragment.getSubtitleLanguage().indexOf(mCastSubtitle) != -1 ? playerFragment.getSubtitleLanguage().indexOf(mCastSubtitle) : defaultSubtitleIndex;
        } else {
            String subLanguage = Utils.getSubtitle(this);
            if (videoSubtitle != null && videoSubtitle.size() > 0) {
                int defaultSubIndex = 0;
                for (int i = 0; i < videoSubtitle.size(); i++) {
                    if (subLanguage.equals(videoSubtitle.get(i).getSubtitleLanguage())) {
                        defaultSubIndex = i;
                        break;
                    }
                    defaultSubIndex = -1;
                }
                if (defaultSubIndex == -1) {
                    defaultSubIndex = 0;
                }
                defaultSubtitleIndex = defaultSubIndex;
            } else {
                defaultSubtitleIndex = -1;
            }
        }
        return defaultSubtitleIndex;
    }

    private void initPlayer(Bundle bundle) {

        Log.d(TAG, "initPlayer ----> activity is finishing: " + isFinishing() + ", isDestroyed: " + isDestroyed());
        // Builds nothing once the activity is restored, finishing or destroyed, because
        // asynchronous callbacks may still arrive at that point.
        if (savedInstanceState == null && !isFinishing() && !isDestroyed()) {
            VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.ANDROIDTV);
            // Passes the existing fragment to the factory, so a later checkout gets a player
            // configured from the new bundle; commitAllowingStateLoss below lets the transaction
            // run even after state has been saved.
            playerFragment = VideoPlayerFactory.getPlayerInstance(playerFragment, true, VideoPlayerFactory.DrmType.WIDEVINE, VideoPlayerFactory.QualityType.QUALITY_1080P, false, bundle, this, this);
            playerFragment.setViewVisibility(AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE, View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, playerFragment).commitAllowingStateLoss();
        }
    }

    private void initCast() {
        CastManager.initCast(this, LivePlayerActivity.this, mMyMediaCommandCallback, mEventCallback, mMessageReceivedListener);
        // The receiver is registered only here, on the casting path, which is why onDestroy
        // unregisters it only when casting.
        IntentFilter intentFilter = new IntentFilter("STOP_HEARTBEAT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mStopHeartbeatBroadcastReceiver, intentFilter);
    }

    private void initMediaSessionConnector() {
        // Connects the cast media session only once the fragment has a player, which is treated as
        // an ExoAdaptivePlayer.
        if (playerFragment != null && (ExoAdaptivePlayer) playerFragment.getPlayer() != null) {
            CastManager.initMediaSessionConnector((ExoAdaptivePlayer) playerFragment.getPlayer());
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "[onResume]");
        super.onResume();
        // Go's configuration may have been dropped while in the background, so it is rebuilt
        // before any request.
        if (Go.goConfig == null) {
            Utils.initGo(this);
        }

        // Only a resume that follows onPause acts: pings restart at once off cast, and
        // mIsFromBackground makes the next MAIN_VIDEO_PLAY arm the kickoff timer again.
        if (isPaused) {
            if (!mIsCasting) {
                postHeartbeatPings(0);
            }
            isPaused = false;
            mIsFromBackground = true;

            // During casting, coming back from the background ends the cast session and leaves the
            // screen; mIsQuitPlayer makes onDestroy quit the cast player.
            if (mIsCasting && !mIsQuitPlayer) {
                mIsQuitPlayer = true;
                Log.d(TAG, "[Cast Receiver] isFromBackground: true");
                disconnectCast();
            }
        }
    }

    @Override
    public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus playerStatus, Object... extra) {
        Log.d(TAG, "[onTvbPlayerChangeStatus] start; playerStatus: " + playerStatus + ", objects: " + Utils.printObjectArray(extra));
        switch (playerStatus) {
            case MAIN_VIDEO_PLAY:
                // Any successful playback clears the error retry count, so the limit applies to
                // consecutive failures only.
                playerErrorRetryLimit = 0;
                if (!mIsVideoStart || mIsFromBackground) {
                    startTimer();
                    if (mIsCasting) {
                        initMediaSessionConnector();
                    }
                    mIsVideoStart = true;
                    mIsFromBackground = false;
                }

                // The cast track lists are built once per activity: subtitles at once, audio after
                // 1000 ms, then the active tracks are set to mCastSubtitle and the default "au1"
                // audio and the status is broadcast.
                if (mIsCasting && mIsInitCast) {
                    mIsInitCast = false;
                    CastManager.initMediaTrackList();
                    CastManager.addLiveSubtitleListToMediaTrack(playerFragment.getSubtitleLanguage());
                    if (getAudioListHandler == null) {
                        getAudioListHandler = new Handler();
                    }
                    getAudioListHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CastManager.addLiveAudioListToMediaTrack(playerFragment.getAudioLanguage());
                            CastManager.setActiveTrackIds(new long[]{CastManager.getMediaTrackId(MediaTrack.TYPE_TEXT, mCastSubtitle), CastManager.getMediaTrackId(MediaTrack.TYPE_AUDIO, "au1")});
                            CastManager.broadcastMediaStatus();
                        }
                    }, 1000);
                }
                break;

            case MAIN_VIDEO_PREPAREDSTART:
                // Keys are enabled here, and subtitles are read from the player only now, because
                // the player's subtitle list exists only once the stream is prepared.
                enableControl = true;
                videoSubtitle = getSubtitles();
                defaultSubIndex = getDefaultSubtitleIndex();

                // Applied without saving the preference, so an automatic choice never overwrites
                // the user's stored subtitle.
                setSubtitle(defaultSubIndex, false);

                if (mIsCasting && mIsInitCast && isSimpleExoPlayerExist()) {
                    initMediaSessionConnector();
                }

                // For live casting the current position, duration and programme time are sent to
                // the receiver, and any pending sender seek is considered finished.
                if (mIsCasting && !isCatchUp && isSimpleExoPlayerExist()) {
                    Log.d(TAG, "[Cast Receiver] MAIN_VIDEO_PREPAREDSTART");

                    mIsCastSeeking = false;
                    CastManager.getMediaStatusModifier().setStreamPosition((long) playerFragment.getPlayer().getPosition());
                    CastManager.updateSeekbarSession(((SimpleExoPlayer) playerFragment.getPlayer().getBasePlayer()).getDuration(), playerFragment.getPlayer().getPosition(), ((ExoAdaptivePlayer) playerFragment.getPlayer()).getProgramTime());
                    CastManager.broadcastMediaStatus();
                }
                break;

            case MAIN_VIDEO_COMPLETION:
                mIsVideoStart = false;
                cancelTimer();
                // A finished catch-up programme shows a dialog whose button does nothing extra and
                // opens the full EPG so the user can pick the next programme.
                if (isCatchUp) {
                    Utils.showOneBtnDialog(getResources().getString(R.string.finished_video_dialog_message), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }, this);
                    showFullEpg(true);
                }
                break;

            case MAIN_VIDEO_END:
                mIsVideoStart = false;
                cancelTimer();
                break;

            case IN_STREAM_AD_START:
                if (mIsCasting) {
                    initMediaSessionConnector();
                    // Ad callbacks carry an AdStatus as their first extra; once an ad ends or is
                    // skipped the preroll counts as played, so a rebuilt cast bundle does not
                    // request it before the start position.
                    CastManager.updateAdBreakStatus((AdStatus) extra[0], true);
                }
                break;

            case IN_STREAM_AD_END:
            case IN_STREAM_AD_SKIP:
                if (mIsCasting) {
                    mCastIsPrerollPlayed = 1;
                    CastManager.updateAdBreakStatus((AdStatus) extra[0], false);
                }
                break;

            default:
                break;
        }
    }

    private void setLocal() {
        String language = getSharedPreferences("setting", MODE_PRIVATE).getString("language", null);
        Utils.setLocal(language, this);
    }

    @Override
    protected void onPause() {
        // Marked first so onResume knows to restart pings; pings and the kickoff timer stop while
        // the activity is not visible.
        isPaused = true;

        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
        }

        super.onPause();
        cancelTimer();
        if (mIsCasting) {
            Log.d(TAG, "[Cast Receiver] onPause");
            // Inside this branch mIsCasting is true, so the language passed here is always the
            // empty string.
            Utils.changeLanguage(this, mIsCasting || mIsFromBackground ? "" : mCastAppLanguage);
        }
    }

    @Override
    protected void onDestroy() {
        // Every handler, subscription and receiver is released before super.onDestroy so no
        // delayed callback touches the destroyed activity.
        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
        }

        if (playerRetryHandler != null) {
            playerRetryHandler.removeCallbacksAndMessages(null);
        }

        if (getAudioListHandler != null) {
            getAudioListHandler.removeCallbacksAndMessages(null);
        }

        disposables.clear();

        if (mIsCasting) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mStopHeartbeatBroadcastReceiver);
            if (mIsQuitPlayer) {
                // Only an intended exit quits the cast player; a stop broadcast finishes the
                // screen without it.
                CastManager.quitPlayer();
            }
        }

        EventBus.getDefault().unregister(this);
        cancelTimer();
        // Reapplies the stored app language on the way out.
        setLocal();
        super.onDestroy();
    }

    @Override
    public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus playerStatus, Object... objects) {
        Log.d(TAG, "[onTvbPlayerError] start: playerStatus: " + playerStatus + ", objects: " + Utils.printObjectArray(objects));
        enableControl = true;
        mIsVideoStart = false;
        // Error code "0" with a non-empty second extra is retried by re-checking out the same
        // stream 5000 ms later, up to three times; the fourth consecutive failure shows the error
        // dialog and resets the counter. Example: counts 0, 1, 2 retry, count 3 shows the dialog.
        // The caller must pass two extras in this case.
        if (objects != null && objects[0] != null && objects[0].equals("0") && objects[1] != null && !"".equals(objects[1])) {
            if (playerErrorRetryLimit < 3) {
                playerErrorRetryLimit++;
                if (playerRetryHandler == null) {
                    playerRetryHandler = new Handler();
                }

                playerRetryHandler.postDelayed(() -> {
                    if (isCatchUp) {
                        checkoutCatchUpVideo(currentQuality);
                    } else {
                        checkoutLiveVideo();
                    }
                }, 5000);
            } else {
                playerErrorRetryLimit = 0;
                Utils.showOneBtnDialog(getString(R.string.player_error, (String) objects[0]), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        mIsQuitPlayer = true;
                        goToHome();
                        return null;
                    }
                }, this);
            }
        } else if (objects != null && objects[0] != null && objects[0].equals("99")) {
            Utils.showOneBtnDialog(getString(R.string.player_error, (String) objects[0]), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    mIsQuitPlayer = true;
                    goToHome();
                    return null;
                }
            }, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Log.v(TAG, "[onKeyDown] start; keyCode: " + keyCode + ", keyEvent: " + keyEvent);
        // Keys are interpreted only when a player exists and has finished preparing; the
        // controller state is refreshed first because the player may hide its overlay on its own.
        if (playerFragment != null && enableControl) {
            checkUIControllerStatus();
            if (!isEpgShown) {
                // Any key except back, menu, up and down shows the controller, unless the channel
                // list is open.
                if (!isControllerShown && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    Log.v(TAG, "[onKeyDown] isControllerShown:" + (channelList.getVisibility() == View.VISIBLE));

                    if (channelList.getVisibility() != View.VISIBLE) {
                        toggleUIControllers();
                    }

                } else if (isControllerShown && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.v(TAG, "[onKeyDown] isControllerShown:" + (channelList.getVisibility() == View.VISIBLE));

                    if (channelList.getVisibility() != View.VISIBLE) {
                        toggleUIControllers();
                    }

                } else if (!isControllerShown && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Back with the controller hidden closes the channel list if it is open;
                    // otherwise normal back handling runs and this method returns.
                    if (channelList.getVisibility() != View.VISIBLE) {
                        return super.onKeyDown(keyCode, keyEvent);
                    } else {
                        showChannelList(false);
                    }
                } else if (!isControllerShown && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (channelList.getVisibility() != View.VISIBLE) {
                        Log.v(TAG, "[onKeyDown] isControllerShown: " + isControllerShown + ", isEpgShown:" + isEpgShown + ", channelList.getVisibility():" + channelList.getVisibility());
                        showChannelList(true);
                    }
                    return false;
                }
            } else {
                // While the EPG is shown, the first back moves focus to the week-day row and is
                // consumed; back from that row closes the EPG.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (epgFragment != null && !epgFragment.isFocusWeekDay()) {
                        epgFragment.requestWeekDayFocus();
                        return true;
                    }

                    if (epgFragment != null && epgFragment.isFocusWeekDay()) {
                        showFullEpg(false);
                    }
                }
            }
        }
        // Before the player is ready, back simply finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !enableControl) {
            finish();
        }
        if (playerFragment != null) {
            // All keys that did not return earlier, including ones handled above, are also handed
            // to the player fragment, whose result is returned.
            return playerFragment.onkeyevent(null, keyCode, keyEvent);
        }
        return false;
    }

    /**
     * Catch-up playback uses the plain player controller and live playback the time-shift
     * controller, so each branch must target the matching component.
     */
    private void toggleUIControllers() {
        Log.v(TAG, "[toggleUIControllers] start isControllerShown: " + isControllerShown);
        if (isControllerShown == false) {
            if (isCatchUp) {
                playerFragment.setUIStatus(VideoPlayerUIComponent.PLAYER_UICONTROLLER, DisplayStatus.SHOW_UICONTROLLER);
            } else {
                playerFragment.setUIStatus(VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER, DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER);
            }
        } else {
            if (isCatchUp) {
                playerFragment.setUIStatus(VideoPlayerUIComponent.PLAYER_UICONTROLLER, DisplayStatus.HIDE_UICONTROLLER);
            } else {
                playerFragment.setUIStatus(VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER, DisplayStatus.HIDE_TIME_SHIFT_UICONTROLLER);
            }
        }
        isControllerShown = !isControllerShown;
        Log.v(TAG, "[toggleUIControllers] end; isControllerShown: " + isControllerShown);
    }

    /**
     * Any controller type other than the three checked here counts as hidden.
     */
    private void checkUIControllerStatus() {
        Log.v(TAG, "[checkUIControllerStatus] start");
        ViewController controller = null;
        controller = playerFragment.getController();
        boolean isShow = false;
        if (controller != null) {
            if (controller instanceof STBPlayerUIController) {
                isShow = ((STBPlayerUIController) controller).isShowing();
            } else if (controller instanceof AndroidTVPlayerUIController) {
                isShow = ((AndroidTVPlayerUIController) controller).isShowing();
            } else if (controller instanceof AndroidTVTimeShiftPlayerUIController) {
                isShow = ((AndroidTVTimeShiftPlayerUIController) controller).isShowing();
            }
        }
        isControllerShown = isShow;
        Log.v(TAG, "[checkUIControllerStatus] end; isControllerShown: " + isControllerShown);
    }

    @Override
    public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction playerAction, Object... objects) {
        Log.v(TAG, "[onTvbPlayerAction] start, action: " + playerAction + ", objects: " + Utils.printObjectArray(objects));

        // A null action returns early; every other action is handled by the switch below.
        VideoPlayerAction pAction = VideoPlayerAction.class.cast(playerAction);
        if (pAction == null) {
            return;
        }
        switch (pAction) {
            case CLOSE_BUTTON_CLICKED:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "quitVideo", String.valueOf(currentChannelId), currentChannelName);
                mIsQuitPlayer = true;
                goToHome();
                break;

            case SHOW_AUDIO_CHANNEL_SELECTION:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "audio", String.valueOf(currentChannelId), currentChannelName);
                if (playerFragment != null && playerFragment.getAudioLanguage() != null) {
                    AudioDialog audioDialog = new AudioDialog(this, playerFragment.getAudioLanguage(), playerFragment.getCurrentAudioLanguage(), this);
                    audioDialog.setOnShowListener(dialogInterface -> audioDialog.recyclerView.requestFocus());
                    audioDialog.show();
                }
                break;

            case SHOW_SUBTITLE_SELECTION:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "subtitle", String.valueOf(currentChannelId), currentChannelName);
                if (videoSubtitle != null && videoSubtitle.size() > 0) {
                    // During casting the sender's subtitle choice decides the preselected row;
                    // "off" preselects the last row, where getSubtitles puts the off entry.
                    String subtitleLanguage = mIsCasting ? mCastSubtitle : Utils.getSubtitle(this);
                    SelectSubtitleDialog selectSubtitleDialog;
                    if (subtitleLanguage.equals("off")) {
                        selectSubtitleDialog = new SelectSubtitleDialog(this, videoSubtitle, videoSubtitle.size() - 1, this::onSetSubtitle);
                    } else {
                        selectSubtitleDialog = new SelectSubtitleDialog(this, videoSubtitle, defaultSubIndex, this::onSetSubtitle);
                    }
                    selectSubtitleDialog.setOnShowListener(dialogInterface -> selectSubtitleDialog.recyclerView.requestFocus());
                    selectSubtitleDialog.show();
                }
                break;

            case SEEKBAR_BACKWARD_DETECTED:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "rewind", String.valueOf(currentChannelId), currentChannelName);
                break;

            case SEEKBAR_FORWARD_DETECTED:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "fastForward", String.valueOf(currentChannelId), currentChannelName);
                break;

            case PAUSE_BUTTON_CLICKED:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "stop", String.valueOf(currentChannelId), currentChannelName);
                break;

            case SHOW_SPEED_SELECTION:
                SpeedDialog speedDialog = new SpeedDialog(this, currentSpeed, this);
                speedDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        speedDialog.recyclerView.requestFocus();
                    }
                });
                speedDialog.show();
                break;

            case GO_TO_LIVE_CLICKED:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "gotoLive", String.valueOf(currentChannelId), currentChannelName);
                break;

            case SHOW_EPG:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "epgList", String.valueOf(currentChannelId), currentChannelName);
                showFullEpg(true);
                break;

            case NEXT_LIVE_CHANNEL:
                ArrayList<String> nextChannelResult = getRequiredChannelId(true);
                // An empty network code at position 2 means no neighbouring channel was found, so
                // nothing is checked out.
                if (nextChannelResult.size() > 0 && !nextChannelResult.get(2).equals("")) {
                    checkoutLiveVideo(Integer.valueOf(nextChannelResult.get(0)), Integer.valueOf(nextChannelResult.get(1)), nextChannelResult.get(2), nextChannelResult.get(3), Integer.valueOf(nextChannelResult.get(4)), currentQuality);
                }
                break;

            case PREVIOUS_LIVE_CHANNEL:
                ArrayList<String> previousChannelResult = getRequiredChannelId(false);
                if (previousChannelResult.size() > 0 && !previousChannelResult.get(2).equals("")) {
                    checkoutLiveVideo(Integer.valueOf(previousChannelResult.get(0)), Integer.valueOf(previousChannelResult.get(1)), previousChannelResult.get(2), previousChannelResult.get(3), Integer.valueOf(previousChannelResult.get(4)), currentQuality);
                }
                break;

            case SHOW_QUALITY_SELECTION:
                GtmHelper.logPlayerLiveClick(mMainCatPath, "quality", String.valueOf(currentChannelId), currentChannelName);
                QualityDialog qualityDialog = new QualityDialog(this, currentQuality, this);
                qualityDialog.setOnShowListener(dialogInterface -> qualityDialog.recyclerView.requestFocus());
                qualityDialog.show();
                break;

            case SEEK_FROM:
                mSeekFromInMillisecond = (long) objects[0];
                break;

            case SEEK_TO:
                // Only logs the distance moved, in whole seconds; e.g. from 120000 ms to 60000 ms
                // logs 60.
                long seekTo = (long) objects[0];
                long timeShift = Math.abs(seekTo - mSeekFromInMillisecond);
                timeShift = timeShift / 1000;
                Log.d(TAG, "timeshift = " + timeShift);
                break;

            case SEEKBAR_MOVMENT_DETECTED:
                // Live casting mirrors every seekbar movement to the receiver, except while a
                // sender-initiated seek is pending.
                if (mIsCasting && !isCatchUp) {
                    if (!mIsCastSeeking && isSimpleExoPlayerExist()) {
                        CastManager.updateSeekbarSession(((SimpleExoPlayer) playerFragment.getPlayer().getBasePlayer()).getDuration(), playerFragment.getPlayer().getPosition(), ((ExoAdaptivePlayer) playerFragment.getPlayer()).getProgramTime());
                    }
                }
                break;
        }
    }

    private boolean isSimpleExoPlayerExist() {
        // True only when fragment, player and base player all exist, guarding the ExoPlayer casts
        // that follow it.
        return playerFragment != null && playerFragment.getPlayer() != null && (SimpleExoPlayer) playerFragment.getPlayer().getBasePlayer() != null;
    }

    // flag == true, next
    private ArrayList<String> getRequiredChannelId(boolean flag) {
        // Finds the neighbour of the current channel. The outer index (weekDayIndex) is the
        // position of the current group in channels. Example: groups A [c1, c2] and B [c3] with c2
        // current: next finds no later channel in A, so it takes B's first channel, c3. At the
        // very first or last channel nothing is found and ids stay -1 with an empty network code.
        int liveChannelId = -1, displayNum = -1, libId = -1;
        String channelName = "", networkCode = "";

        int weekDayIndex = -1, subChannelIndex = -1;
        for (int i = 0; i < channels.size(); i++) {
            if (LivePlayerActivity.currentChannelLibId == channels.get(i).getLibId()) {
                weekDayIndex = i;
                for (int j = 0; j < channels.get(i).getChannels().size(); j++) {
                    if (channels.get(i).getChannels().get(j).getLiveChannelId() == currentChannelId) {
                        subChannelIndex = j;
                        break;
                    }
                }
                // If the current channel is missing from its group, subChannelIndex stays -1, so
                // next gives the group's first channel and previous falls through to the previous
                // group's last channel.
                if (flag) {
                    if (subChannelIndex + 1 < channels.get(weekDayIndex).getChannels().size()) {
                        subChannelIndex = subChannelIndex + 1;
                        liveChannelId = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getLiveChannelId();
                        networkCode = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getNetworkCode();
                        libId = channels.get(weekDayIndex).getLibId();
                        channelName = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getChannelName();
                        displayNum = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getDisplayNum();
                        break;
                    }
                } else {
                    if (subChannelIndex - 1 >= 0) {
                        subChannelIndex = subChannelIndex - 1;
                        liveChannelId = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getLiveChannelId();
                        networkCode = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getNetworkCode();
                        libId = channels.get(weekDayIndex).getLibId();
                        channelName = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getChannelName();
                        displayNum = channels.get(weekDayIndex).getChannels().get(subChannelIndex).getDisplayNum();
                        break;
                    }
                }
                break;
            }
        }

        // Crossing a group boundary: next takes the following group's first channel and previous
        // the preceding group's last channel; if the current group was not found, next starts from
        // the first group.
        if (liveChannelId == -1) {
            if (flag) {
                weekDayIndex = weekDayIndex + 1;
                if (weekDayIndex < channels.size()) {
                    liveChannelId = channels.get(weekDayIndex).getChannels().get(0).getLiveChannelId();
                    networkCode = channels.get(weekDayIndex).getChannels().get(0).getNetworkCode();
                    libId = channels.get(weekDayIndex).getLibId();
                    channelName = channels.get(weekDayIndex).getChannels().get(0).getChannelName();
                    displayNum = channels.get(weekDayIndex).getChannels().get(0).getDisplayNum();
                }
            } else {
                weekDayIndex = weekDayIndex - 1;
                if (weekDayIndex >= 0) {
                    liveChannelId = channels.get(weekDayIndex).getChannels().get(channels.get(weekDayIndex).getChannels().size() - 1).getLiveChannelId();
                    networkCode = channels.get(weekDayIndex).getChannels().get(channels.get(weekDayIndex).getChannels().size() - 1).getNetworkCode();
                    libId = channels.get(weekDayIndex).getLibId();
                    channelName = channels.get(weekDayIndex).getChannels().get(channels.get(weekDayIndex).getChannels().size() - 1).getChannelName();
                    displayNum = channels.get(weekDayIndex).getChannels().get(channels.get(weekDayIndex).getChannels().size() - 1).getDisplayNum();
                }
            }
        }

        // The result always has five entries in this order: channel id, group lib id, network
        // code, channel name, display number, all as strings.
        ArrayList<String> array = new ArrayList<String>();
        array.add(liveChannelId + "");
        array.add(libId + "");
        array.add(networkCode);
        array.add(channelName);
        array.add(displayNum + "");
        return array;
    }

    /**
     * Maps the chosen entry's short code back to the code the player listed: "sc" becomes "aar" if
     * offered, else "chs"; "tc" becomes the first of "chi", "zho", "zh" present; "en" becomes
     * "eng" if present. An index outside videoSubtitle, such as -1, throws and the catch turns
     * subtitles off. Only the stored preference keeps the short code.
     */
    private void setSubtitle(int subtitleIndex, boolean isStore) {
        Log.d(TAG, "[setSubtitle] start; position: " + subtitleIndex);

        VideoSubtitle vsub;
        if (playerFragment != null && playerFragment.getSubtitleLanguage() != null && playerFragment.getSubtitleLanguage().size() > 0) {
            try {
                vsub = videoSubtitle.get(subtitleIndex);
                String subtitle = vsub.getSubtitleLanguage();
                switch (subtitle) {
                    case "sc":
                        if (playerFragment.getSubtitleLanguage().contains("aar")) {
                            subtitle = "aar";
                        } else subtitle = "chs";
                        break;
                    case "tc":
                        if (playerFragment.getSubtitleLanguage().contains("chi")) {
                            subtitle = "chi";
                        } else if (playerFragment.getSubtitleLanguage().contains("zho")) {
                            subtitle = "zho";
                        } else if (playerFragment.getSubtitleLanguage().contains("zh")) {
                            subtitle = "zh";
                        }
                        break;
                    case "en":
                        if (playerFragment.getSubtitleLanguage().contains("eng")) {
                            subtitle = "eng";
                        }
                        break;
                    default:
                        break;

                }
                Log.d(TAG, "[setSubtitle] ask player to change subtitle to: " + subtitle);
                playerFragment.changeSubtitle(subtitle, subtitle);
                if (isStore) {
                    SharedPreferences.Editor editor = getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
                    editor.putString("subtitle", vsub.getSubtitleLanguage());
                    editor.apply();
                }
            } catch (Exception e) {
                Log.d(TAG, "setSubtitleOffA");
                playerFragment.changeSubtitle("off", "");
            }
        }
    }

    /**
     * Stores the choice first; during casting the player's own code at that position, or "off"
     * past its end, becomes the active text track and is broadcast with the current audio track,
     * and the preference is not saved.
     */
    public void onSetSubtitle(int position) {
        defaultSubIndex = position;

        if (playerFragment != null && playerFragment.getSubtitleLanguage() != null && playerFragment.getSubtitleLanguage().size() != 0) {

            if (mIsCasting) {
                mCastSubtitle = playerFragment.getSubtitleLanguage().size() > position ? playerFragment.getSubtitleLanguage().get(position) : "off";
                CastManager.setActiveTrackIds(new long[]{CastManager.getMediaTrackId(MediaTrack.TYPE_TEXT, mCastSubtitle), CastManager.getMediaTrackId(MediaTrack.TYPE_AUDIO, mCastAudio)});
                CastManager.broadcastMediaStatus();
            }
            setSubtitle(position, mIsCasting ? false : true);
        }
    }

    /**
     * Converts the player's codes into the short codes used by the dialog: "aar" and "chs" become
     * "sc", "zh", "chi" and "zho" become "tc", "eng" becomes "en", and others pass unchanged; an
     * "off" entry is appended when the player does not list one.
     */
    private List<VideoSubtitle> getSubtitles() {
        List<VideoSubtitle> videoSubtitle = new ArrayList<>();
        if (playerFragment != null && playerFragment.getPlayer() != null) {

            if (playerFragment.getSubtitleLanguage() != null && playerFragment.getSubtitleLanguage().size() > 0) {
                Log.d(TAG, "getSubtitles: " + playerFragment.getSubtitleLanguage());
                for (String subtitle : playerFragment.getSubtitleLanguage()) {
                    int subtitleCode = -1;
                    switch (subtitle) {
                        case "aar":
                            subtitleCode = 0;
                            break;
                        case "chs":
                            subtitleCode = 1;
                            break;
                        case "zh":
                            subtitleCode = 2;
                            break;
                        case "chi":
                            subtitleCode = 3;
                            break;
                        case "zho":
                            subtitleCode = 4;
                            break;
                        case "eng":
                            subtitleCode = 5;
                            break;
                        default:
                            break;
                    }
                    switch (subtitleCode) {
                        case 0:
                        case 1:
                            subtitle = "sc";
                            break;
                        case 2:
                        case 3:
                        case 4:
                            subtitle = "tc";
                            break;
                        case 5:
                            subtitle = "en";
                            break;
                    }
                    videoSubtitle.add(new VideoSubtitle(subtitle, ""));
                }
                if (videoSubtitle.size() > 0 && !playerFragment.getSubtitleLanguage().contains("off")) {
                    videoSubtitle.add(new VideoSubtitle("off", ""));
                }
            }
        }
        return videoSubtitle;
    }

    /**
     * Only checks the live channel id across all groups; the lib id is not compared.
     */
    private boolean isExistChannel(List<LibChannel> libChannelList) {
        int libSize = libChannelList.size();
        for (int i = 0; i < libSize; i++) {
            List<Channel> channels = libChannelList.get(i).getChannels();
            if (channels != null) {
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    if (channel != null && currentChannelId == channel.getLiveChannelId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts the first channel whose live id matches, using the group's lib id; no match starts
     * nothing.
     */
    private void lookupDesiredChannelInfo(List<LibChannel> libChannelList) {
        for (int i = 0; i < libChannelList.size(); i++) {
            LibChannel libChannel = libChannelList.get(i);
            List<Channel> channels = libChannel.getChannels();
            if (channels != null) {
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    if (channel != null && currentChannelId == channel.getLiveChannelId()) {
                        checkoutLiveVideo(channel.getLiveChannelId(), libChannel.getLibId(), channel.getNetworkCode(), channel.getChannelName(), channel.getDisplayNum(), currentQuality);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Callback form of the channel list fetch used after each checkout; it rebuilds the overlay,
     * errors are ignored, and only the first call with playLiveWithLiveId also starts the desired
     * channel.
     */
    public void getChannelList() {
        GoTvCallback<List<LibChannel>> callback = new GoTvCallback<List<LibChannel>>() {
            @Override
            public void onHttpSuccess(List<LibChannel> libChannelList) {
                channels = libChannelList;
                channelList = findViewById(R.id.channelList);
                initChannelListLin();

                if (isFirstInit && playLiveWithLiveId) {
                    lookupDesiredChannelInfo(libChannelList);
                    isFirstInit = false;
                }
            }

            @Override
            public void onHttpError(Error error) {

            }

            @Override
            public void onRetry(Error error) {
                Go.getAllChannels(mCastCountryCode, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {

            }
        };
        Go.getAllChannels(mCastCountryCode, callback);
    }

    /**
     * Wraps the callback request in a Single; the error is delivered only while the subscriber is
     * still attached, converted by getThrowable.
     */
    public Single<List<LibChannel>> getChannelListSingle() {
        return Single.create(emitter -> {
            Go.getAllChannels(mCastCountryCode, new GoCallback<List<LibChannel>>() {
                @Override
                public void onSuccess(List<LibChannel> value) {
                    emitter.onSuccess(value);
                }

                @Override
                public void onError(Error error) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(getThrowable(error));
                    }
                }
            });
        });
    }

    /**
     * Requests run on the io scheduler and results arrive on the main thread, which the view work
     * in doOnSuccess and subscribe relies on.
     */
    private <T> SingleTransformer<T, T> schedulerTransformer() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Throwable getThrowable(Error error) {
        // The mapped message becomes the throwable's message and the raw error code travels as the
        // message of its cause.
        return new Throwable(Utils.getErrorMessage(error), new Throwable(error.getCode()));
    }

    /**
     * Rebuilds the overlay from scratch: the flattened list yields a header row per group and a
     * row per channel, and only channel rows enter channelViews and get focus links.
     */
    private void initChannelListLin() {
        if (channelListLin == null) {
            channelListLin = (LinearLayout) findViewById(R.id.channelListLin);
        }
        channelListLin.removeAllViews();
        channelViews.clear();

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPixel(LivePlayerActivity.this, 24));
        LinearLayout.LayoutParams channelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPixel(LivePlayerActivity.this, 38));
        // Example: groups A [c1, c2] and B [c3] flatten to [A, c1, c2, B, c3].
        combinedChannels = combineList(channels);
        for (int i = 0; i < combinedChannels.size(); i++) {
            View eachChannel = null;
            Object oo = combinedChannels.get(i);
            if (oo instanceof Channel) {
                eachChannel = inflater.inflate(R.layout.live_channel_list_item_channel, null);
                eachChannel.setLayoutParams(channelLp);
                ImageView channel_icon = (ImageView) eachChannel.findViewById(R.id.iv_catch_up);
                Channel channel = (Channel) oo;
                if (channel.getIsCatchup()) {
                    channel_icon.setVisibility(View.VISIBLE);
                    channel_icon.setImageDrawable(ContextCompat.getDrawable(LivePlayerActivity.this, R.drawable.icon_catch_up_off));
                }
                TextView title = (TextView) eachChannel.findViewById(R.id.title);
                title.setText(channel.getChannelName());
                TextView number = (TextView) eachChannel.findViewById(R.id.number);
                number.setText(String.valueOf(channel.getDisplayNum()));
                // libId captures currentChannelLibId when the list is built, so the highlight
                // check below depends on the channel id alone, while the focus listener compares
                // it with the value current at focus time.
                final int libId = currentChannelLibId;
                final int index = i;
                final View finalEachChannel = eachChannel;

                eachChannel.setOnClickListener(v -> {
                    // The old heartbeat is stopped first; once it is done, the listener walks back
                    // from this row to the nearest group header to get the lib id and checks out
                    // the clicked channel.
                    stopHeartbeat(new StopHeartbeatListener() {
                        @Override
                        public void onStopHeartbeat() {
                            enableFullEpg = false;
                            mCastIsPrerollPlayed = 0;
                            int libId = -1;
                            for (int j = index; j >= 0; j--) {
                                Object object = combinedChannels.get(j);
                                if (object instanceof LibChannel) {
                                    currentChannelView = finalEachChannel;
                                    libId = ((LibChannel) combinedChannels.get(j)).getLibId();
                                    break;
                                }
                            }
                            checkoutLiveVideo(channel.getLiveChannelId(), libId, channel.getNetworkCode(), channel.getChannelName(), channel.getDisplayNum(), currentQuality);
                        }
                    });
                    // The list is rebuilt and slid away immediately, without waiting for the
                    // heartbeat stop to finish.
                    initChannelListLin();
                    showChannelList(false);
                });


                if (currentChannelId == channel.getLiveChannelId() && currentChannelLibId == libId) {
                    currentChannelView = eachChannel;

                    channel_icon.setImageDrawable(ContextCompat.getDrawable(LivePlayerActivity.this, R.drawable.icon_catch_up_on));
                    title.setTextColor(getColor(R.color.yellow_border));
                    number.setTextColor(getColor(R.color.yellow_border));
                    eachChannel.setBackgroundResource(R.drawable.transparent_background);
                }

                // Focused rows show black text on yellow; on losing focus the current channel
                // returns to yellow text and others to white, and catch-up icons switch to match.
                eachChannel.setOnFocusChangeListener((View v, boolean hasfocus) -> {
                    if (hasfocus) {
                        if (channel.getIsCatchup()) {
                            channel_icon.setImageDrawable(ContextCompat.getDrawable(LivePlayerActivity.this, R.drawable.icon_programme_catch_up));
                        }
                        title.setTextColor(getColor(R.color.black));
                        number.setTextColor(getColor(R.color.black));
                        v.setBackgroundResource(R.drawable.yellow_background);
                    } else {
                        if (currentChannelLibId == libId && currentChannelId == channel.getLiveChannelId()) {
                            if (channel.getIsCatchup()) {
                                channel_icon.setImageDrawable(ContextCompat.getDrawable(LivePlayerActivity.this, R.drawable.icon_catch_up_on));
                            }
                            title.setTextColor(getColor(R.color.yellow_border));
                            number.setTextColor(getColor(R.color.yellow_border));
                            v.setBackgroundResource(R.drawable.transparent_background);
                        } else {
                            if (channel.getIsCatchup()) {
                                channel_icon.setImageDrawable(ContextCompat.getDrawable(LivePlayerActivity.this, R.drawable.icon_catch_up_off));
                            }
                            title.setTextColor(getColor(R.color.white));
                            number.setTextColor(getColor(R.color.white));
                            v.setBackgroundResource(R.drawable.transparent_background);
                        }
                    }
                });
                channelViews.add(eachChannel);


            } else if (oo instanceof LibChannel) {
                eachChannel = inflater.inflate(R.layout.live_channel_list_header, null);
                eachChannel.setLayoutParams(headerLp);
                TextView header = (TextView) eachChannel.findViewById(R.id.channel_header);
                header.setText(((LibChannel) oo).getName());
            }
            channelListLin.addView(eachChannel);
        }
        generateViewId();

        // Links each channel row to its neighbours by id, so D-pad up and down skip the header
        // rows; the first row has no up link and the last no down link.
        for (int i = 0; i < channelViews.size(); i++) {
            if (i != channelViews.size() - 1) {
                channelViews.get(i).setNextFocusDownId(viewIds.get(i + 1));
            }
            if (i != 0) {
                channelViews.get(i).setNextFocusUpId(viewIds.get(i - 1));
            }
        }


    }

    private void generateViewId() {
        // Rows get consecutive ids from this fixed start, so the i-th row always has startId + i.
        int startId = 99999999;
        for (int i = 0; i < channelViews.size(); i++) {
            viewIds.add(startId + i);
            channelViews.get(i).setId(viewIds.get(i));
        }
    }

    /**
     * Flattened mix of LibChannel headers and Channel rows; click handlers read it to find which
     * group a row belongs to.
     */
    List<Object> combinedChannels;

    /**
     * Each group is followed by its channels; a null group or channel list still adds the group
     * entry with no channels after it.
     */
    private List<Object> combineList(List<LibChannel> lists) {
        List<Object> channels = new ArrayList<>();

        for (int i = 0; i < lists.size(); i++) {
            channels.add(lists.get(i));
            if (lists.get(i) != null && lists.get(i).getChannels() != null) {
                for (int j = 0; j < lists.get(i).getChannels().size(); j++) {
                    channels.add(lists.get(i).getChannels().get(j));
                }
            }
        }
        return channels;
    }

    /**
     * Created lazily by showChannelList and reused for every later slide.
     */
    Animation translateIn;
    Animation translateOut;

    public void showChannelList(boolean isShow) {
        if (translateIn == null) {
            // Slides in from 192 dp to the right over 300 ms; setFillAfter keeps the final
            // position. Focus goes to the current channel row, or to the first row when none is
            // marked.
            translateIn = new TranslateAnimation(Utils.dpToPixel(this, 192), 0, 0, 0);
            translateIn.setDuration(300);
            translateIn.setFillAfter(true);
            translateIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    channelList.setVisibility(View.VISIBLE);
                    if (channelViews != null && channelViews.size() > 0) {
                        if (currentChannelView != null) {
                            currentChannelView.requestFocus();
                        } else {
                            channelViews.get(0).requestFocus();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (translateOut == null) {
            translateOut = new TranslateAnimation(0, Utils.dpToPixel(this, 192), 0, 0);
            translateOut.setDuration(300);
            translateOut.setFillAfter(true);
            translateOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only after the slide-out ends, so the animation stays visible while
                    // it runs.
                    channelList.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (isShow) {
            channelList.setVisibility(View.VISIBLE);
            channelList.startAnimation(translateIn);
        } else {
            channelList.startAnimation(translateOut);
        }
    }

    /**
     * Live playback always restarts at speed 1.0; the window length is the timeshift in minutes in
     * ms, e.g. 120 gives 7,200,000. Only casting passes a start time.
     */
    private Bundle getLiveBundle(Video video) {
        Log.d(TAG, "[getLiveBundle] start");
        currentSpeed = 1.0f;

        Bundle bundle = new Bundle();
        bundle.putString("title", currentChannelName);
        bundle.putFloat("speed", 1.0f);
        bundle.putSerializable("play_mode", VideoPlayerFactory.PlayMode.LIVE);
        bundle.putInt("duration", video.getTimeshift() * 60 * 1000);
        bundle.putString("youbora_asset_name", video.getChannelInfo());
        bundle.putString("youbora_playback_type", "Live");

        if (mIsCasting) {
            bundle.putInt("start_time", mCastCurrentTime);
        }

        return getBundle(video, bundle);
    }

    private Bundle getCatchUpBundle(Video video, String selectedProgrammeTc, long selectedStartTime, long selectedDuration, String selectedProgrammeName) {
        Log.d(TAG, "[getCatchUpBundle] start");
        Bundle bundle = new Bundle();
        bundle.putString("title", selectedProgrammeName);
        bundle.putSerializable("play_mode", VideoPlayerFactory.PlayMode.CATCH_UP);
        // The cast applies to selectedDuration before the multiplication, so a 3600 s programme
        // gives 3,600,000 ms.
        bundle.putInt("duration", (int) selectedDuration * 1000);
        bundle.putFloat("speed", currentSpeed);
        bundle.putString("youbora_asset_name", mCatchUpYouboraAssetName);
        bundle.putString("youbora_playback_type", "Catchup");
        bundle.putInt("start_time", mIsCasting ? mCastCurrentTime : 0);

        return getBundle(video, bundle);
    }

    /**
     * Builds the player bundle from the mode bundle's title, start time, play mode, duration and
     * analytics names, plus DRM license headers, stream cookies, quality, watermark, analytics
     * tags and ad settings; the player's own heartbeat is disabled because this activity sends it.
     */
    private Bundle getBundle(Video video, Bundle bundle) {
        Bundle playerBundle = new Bundle();
        HashMap<String, String> widevineKeyHeader = new HashMap<>();
        widevineKeyHeader.put("X-Service-ID", "YOUR_SERVICE_ID");
        // The license request uses the cast session token when casting and the member's session
        // token otherwise.
        widevineKeyHeader.put("X-User-Token", mIsCasting ? mCastSessionToken : new Membership(this).getSessionToken());
        widevineKeyHeader.put("X-Client-Platform", "android");

        HashMap<String, String> headers = getCookie(video);

        playerBundle.putString("video_path", video.getVideoPaths().get(0).getUrl());
        playerBundle.putString("title", bundle.getString("title"));
        playerBundle.putInt("start_time", bundle.getInt("start_time"));
        playerBundle.putSerializable("play_mode", bundle.getSerializable("play_mode"));
        playerBundle.putInt("duration", bundle.getInt("duration"));

        if (mIsCasting) {
            Log.d(TAG, "[Cast Receiver] play ad before start position: " + (mCastIsPrerollPlayed == 0));
            playerBundle.putBoolean("play_ad_before_start_position", mCastIsPrerollPlayed == 0);
        }

        playerBundle.putSerializable("drm_type", VideoPlayerFactory.DrmType.WIDEVINE);
        playerBundle.putString("wv_device_id_server", "https://wv-proxy.example/wvproxy/dvserial?contentid=test");
        playerBundle.putSerializable("widevine_key_headers", widevineKeyHeader);
        playerBundle.putString("wv_key", "https://wv-proxy.example/wvproxy/clicense?contentid=" + video.getContentId());
        playerBundle.putSerializable("headers", headers);
        playerBundle.putString("default_quality", currentQuality);

        playerBundle.putString("member_token", new Membership(this).getSessionToken());
        playerBundle.putString("uuid", Util.str_uuid);
        playerBundle.putBoolean("watermark_enable", true);
        playerBundle.putBoolean("heartbeat_enable", false);

        if (!TextUtils.isEmpty(UserUtils.getBossId(this))) {
            playerBundle.putString("boss_id", UserUtils.getBossId(this));
        }

        // A sender-supplied boss id is written after the stored one, so it wins during casting;
        // customer_stage below follows the same rule.
        if (mIsCasting && !TextUtils.isEmpty(mCastBossId)) {
            playerBundle.putString("boss_id", mCastBossId);
        }

        playerBundle.putInt("hls_version", hls_version);
        playerBundle.putString("audio_language", "au1");
        playerBundle.putStringArray("block_mirroring_list", new String[]{"mps"});
        playerBundle.putInt("vr_mode", 0);// Enable vr mode or not
        playerBundle.putBoolean("enable_youbora", true);// Enable youbora analytic
        playerBundle.putString("youbora_player_name", "ott_player_gb_tv");
        playerBundle.putString("youbora_customer_key", "YOUR_YOUBORA_ACCOUNT_CODE");
        playerBundle.putString("youbora_asset_name", bundle.getString("youbora_asset_name"));
        playerBundle.putString("youbora_playback_type", bundle.getString("youbora_playback_type"));

        if (!TextUtils.isEmpty(UserUtils.getBossId(this))) {
            playerBundle.putString("youbora_viewer_id", UserUtils.getBossId(this)); // Youbora user viewer ID
        }
        HashMap additionalTags = new HashMap<String, String>();
        additionalTags.put("deviceId", Utils.isA15() ? UserUtils.getSerialNumber(getBaseContext()) : Utils.getDeviceId(getBaseContext())); // device ID
        additionalTags.put("advertisingId", Utils.isA15() ? UserUtils.getSerialNumber(getBaseContext()) : UserUtils.getAAID(getBaseContext())); // advertising ID
        if (savedCustomer != null && !TextUtils.isEmpty(savedCustomer.getCustomerStage())) {
            additionalTags.put("customer_stage", savedCustomer.getCustomerStage());
        }

        if (mIsCasting && !TextUtils.isEmpty(mCastCustomerStage)) {
            additionalTags.put("customer_stage", mCastCustomerStage);
        }

        additionalTags.put("network_type", Utils.getNetworkType((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))); // network type
        additionalTags.put("video_stage", video.getVideoStage());
        additionalTags.put("quality_label", video.getVideoPaths().get(0) != null ? video.getVideoPaths().get(0).getQuality() : "");
        additionalTags.put("videoId", String.valueOf(currentChannelId));
        playerBundle.putSerializable("youbora_tags", additionalTags);

        /********************* Putting bundle for ad *********************/
        Bundle adParams = new Bundle();
        adParams.putString("programme", "x");
        adParams.putString("episode", "x");
        adParams.putString("main", "x");
        adParams.putString("lib", "x");
        adParams.putString("ed", getIntent().getStringExtra(Extra.ED_PATH.name()) == null ? "x" : getIntent().getStringExtra(Extra.ED_PATH.name()));
        adParams.putString("dtype", "tv");
        adParams.putString("adtype", "video");
        adParams.putString("page", AdPage.live.toString());
        adParams.putString("ch", currentChannelNetworkCode);
        adParams.putString("attr", "x");
        if (savedCustomer != null && !TextUtils.isEmpty(savedCustomer.getUserStage())) {
            adParams.putString("user", savedCustomer.getUserStage());
        }

        String ppid = "";
        if (!TextUtils.isEmpty(UserUtils.getBossId(this))) {
            // The stored boss id is parsed as an int and zero-padded to 32 digits, e.g. "123"
            // becomes 29 zeros followed by 123; this requires a numeric id.
            ppid = String.format("%032d", Integer.parseInt(UserUtils.getBossId(this)));
        }
        // During casting the sender's ad tag is adjusted with the current channel and used
        // directly; otherwise an ad tag is assembled with the channel id and a correlator in whole
        // seconds, and Utils.putAdBundles returns the bundle that replaces playerBundle.
        if (mIsCasting && !TextUtils.isEmpty(mCastAdTag)) {
            mCastAdTag = CastManager.getNewAdTag(mCastAdTag, -1, currentChannelId, currentChannelNetworkCode);
            playerBundle.putString("ad_tag", mCastAdTag);
        } else {
            String adTag = "https://securepubads.g.doubleclick.net/gampad/ads?env=vp&gdfp_req=1&impl=s&unviewed_position_start=1&output=vmap&ad_rule=1"
                    + "&cmsid=YOUR_CMS_ID&vid=" + currentChannelId + "&sz=1280x720"
                    + "&description_url=" + Uri.parse("https://www.ott-portal.example").toString()
                    + "&correlator=" + (System.currentTimeMillis() / 1000) + "&ppid=" + ppid;

            playerBundle = Utils.putAdBundles(playerBundle, AdNature.InStreamAd, adTag, "/YOUR_NETWORK_CODE/awv5.tv.android.prod/video", adParams, "video", null);
        }
        /********************* Putting bundle for ad *********************/

        Log.d(TAG, "[getBundle] end");
        return playerBundle;
    }

    @Override
    public void onChangeSpeed(float speed) {
        currentSpeed = speed;
        if (playerFragment != null) {
            try {
                playerFragment.changeSpeed(speed);
                Log.d(TAG, "onChangeSpeed: " + speed);
            } catch (Exception e) {
                Log.d(TAG, "onChangeSpeed exception");
            }
        }

        if (mIsCasting && isCatchUp) {
            CastManager.getMediaStatusModifier().setPlaybackRate(speed);
            CastManager.broadcastMediaStatus();
        }
    }

    /**
     * Fetches the profile, stores its values and savedCustomer, then calls the listener; on error
     * the screen exits and the listener is never called.
     */
    private void getProfile(OnGetProfileListener listener) {
        mGetProfileController = new Controller(ApiType.TYPE_GET_PROFILE, new TvCallback<Profile>() {
            @Override
            public void onHttpSuccess(Profile profile) {
                Utils.setProfileRelatedValue(LivePlayerActivity.this, profile);
                savedCustomer = profile.getCustomer();
                listener.onCompleted();
            }

            @Override
            public void onHttpError(Error error) {
                Utils.showOneBtnDialog(Utils.getErrorMessage(error), () -> {
                    mIsQuitPlayer = true;
                    goToHome();
                    return null;
                }, LivePlayerActivity.this);
            }

            @Override
            public void onRetry(Error error) {
                mGetProfileController.getProfile();
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                mGetProfileController.getProfile();
            }
        }, LivePlayerActivity.this);
        mGetProfileController.getProfile();
    }

    interface OnGetProfileListener {
        void onCompleted();
    }

    /**
     * A null video skips the player but still lets the EPG and channel list be set up; the full
     * EPG opens only for launches from a menu that did not come from the EPG, and only when the
     * last action did not clear enableFullEpg.
     */
    public void initLiveWithEpgAndChannel(Video video) {

        if (video != null) {
            initPlayer(getLiveBundle(video));
        }
        if (enableFullEpg && isFromMenu && !isFromEpg) {
            showFullEpg(true);
        }
        enableFullEpg = true;
        if (!isEpgDeepLink) {
            getChannelList();
        }
        isEpgDeepLink = false;
    }

    @Override
    public void onLanguage(String language) {
        // Switches the player's audio and, during casting, reports the new audio and current
        // subtitle tracks to the receiver.
        playerFragment.changeVideoChannel(Utils.getAudioName(language, this), language);

        if (mIsCasting) {
            mCastAudio = language;
            CastManager.setActiveTrackIds(new long[]{CastManager.getMediaTrackId(MediaTrack.TYPE_TEXT, mCastSubtitle), CastManager.getMediaTrackId(MediaTrack.TYPE_AUDIO, mCastAudio)});
            CastManager.broadcastMediaStatus();
        }
    }

    @Override
    public void onChangeQuality(String quality) {
        Log.d(TAG, "[onChangeQuality] start; quality: " + quality);
        enableFullEpg = false;
        if (isCatchUp) {
            checkoutCatchUpVideo(quality);
        } else {
            checkoutLiveVideo(quality);
        }
        updateMetadata(true);
    }

    @Override
    public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType trackingType, Object... objects) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void doTvbPlayerVideoTracking(Object... objects) {

    }

    @Override
    public void doTvbPlayerPageImpressionTracking(Object... objects) {

    }

    @Override
    public void doTvbPlayerClickEventTracking(Object... objects) {

    }

    @Override
    public void onTvbPlayerShareToSocialNetwork(Object... objects) {

    }

    /**
     * Shrinks the player container to 306 x 192 dp beside the EPG or restores full screen; the
     * player is told to re-layout only once it exists, and failures are only printed.
     */
    public void resizePlayer(boolean isSmall) {
        if (playerFragment == null) {
            return;
        }
        try {
            if (isSmall) {
                findViewById(R.id.container).getLayoutParams().height = Utils.dpToPixel(LivePlayerActivity.this, 192);
                findViewById(R.id.container).getLayoutParams().width = Utils.dpToPixel(LivePlayerActivity.this, 306);
            } else {
                findViewById(R.id.container).getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                findViewById(R.id.container).getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            if (playerFragment.getPlayer() != null) { //Resize player after user started watching
                playerFragment.onConfigurationChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFullEpg(boolean isShow) {
        Log.d(TAG, "[showFullEpg] start; isShow: " + isShow);
        if (isShow) {
            // A new EPG fragment is created for every show, with arguments describing the current
            // channel, country and launch menu; casting catch-up also passes the programme day
            // formatted from startTime.
            epgFragment = new EpgFragment();

            Bundle bundle = new Bundle();
            bundle.putString("currentChannelId", String.valueOf(currentChannelId));
            bundle.putString("currentChannelName", currentChannelName);
            bundle.putString("mainCatPath", mMainCatPath);
            bundle.putBoolean("isFromCatchUpMenu", isFromCatchUpMenu);
            bundle.putString("countryCode", mIsCasting ? mCastCountryCode : CoreData.country);
            if (mIsCasting && isCatchUp) {
                bundle.putString("castCatchUpDay", DateUtils.unixTimeStamp2Date(String.valueOf(startTime), "yyyy/MM/dd"));
            }

            if (isFromCatchUpMenu) {
                bundle.putInt("initialWeekdayIndex", 0);
                bundle.putBoolean("initialFilterCatchupChannel", true);
            }
            epgFragment.setArguments(bundle);
            isEpgShown = true;
            resizePlayer(true);

            // Whichever controller is on screen is hidden so it does not overlap the shrunken
            // player and the EPG.
            if (playerFragment != null && playerFragment.getController() instanceof AndroidTVTimeShiftPlayerUIController) {
                Log.d(TAG, "[showFullEpg] Hide Live player controller");
                ((AndroidTVTimeShiftPlayerUIController) playerFragment.getController()).hide();

            } else if (playerFragment != null && playerFragment.getController() instanceof AndroidTVPlayerUIController) {
                Log.d(TAG, "[showFullEpg] Hide Catchup player controller");
                ((AndroidTVPlayerUIController) playerFragment.getController()).hide();
            }

            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_control, epgFragment).commit();
            }
        } else {
            // Closing logs which mode the user returns to, then restores full-size playback and
            // removes the fragment.
            if (isCatchUp) {
                GtmHelper.logCloseEpg(mMainCatPath, "catchupProgram", String.valueOf(currentChannelId), currentChannelName);
            } else {
                GtmHelper.logCloseEpg(mMainCatPath, "backtoLive", String.valueOf(currentChannelId), currentChannelName);
            }
            isEpgShown = false;
            resizePlayer(false);
            getSupportFragmentManager().beginTransaction().remove(epgFragment).commit();
        }
    }


    /**
     * Joins the first stream path's cookies as "name=value;" pairs, e.g. "a=1;b=2;"; without a
     * video or paths the header map stays empty.
     */
    private HashMap<String, String> getCookie(Video video) {
        HashMap<String, String> headers = new HashMap<>();
        String cookies = "";
        if (video != null && video.getVideoPaths() != null) {
            for (Cookie c : video.getVideoPaths().get(0).getCookie()) {
                cookies = cookies + c.getName() + "=" + c.getValue() + ";";
            }
            headers.put("cookie", cookies);
        }
        return headers;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "[onBackPressed] start");
        // As the task root there is nothing to go back to, so the home screen is started;
        // otherwise playback stops before normal back handling.
        if (isTaskRoot()) {
            mIsQuitPlayer = true;
            Log.d(TAG, "[onBackPressed] Go to Home page");
            startActivity(new Intent(this, PageAndListRowActivity.class));
            finish();
        } else {
            Log.d(TAG, "[onBackPressed] Go back");
            if (playerFragment != null) {
                playerFragment.forceStop();
            }
            super.onBackPressed();
        }
    }

    /**************
     * Auto kickoff
     **************/
    private void startTimer() {

        // Only an explicit false on the user's customer record disables kickoff; a missing user,
        // customer or flag still arms the timer.
        if (CoreData.user != null && CoreData.user.getCustomer() != null && CoreData.user.getCustomer().getAutoKickOff() != null) {
            if (CoreData.user.getCustomer().getAutoKickOff() == false) {
                return;
            }
        }
        Log.d(TAG, "===>auto kick off true");
        autoKickoffTimer = new Timer();
        try {
            autoKickoffTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The timer fires on its own thread, so the countdown dialog is shown
                            // on the main thread; choosing to continue restarts the timer for
                            // another full period.
                            countdownDialog = Utils.showCountdownDialog(COUNTDOWN_SECOND, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    startTimer();
                                    return null;
                                }
                            }, LivePlayerActivity.this);
                        }
                    });
                    autoKickoffTimer.cancel();
                }
            }, AUTO_KICKOFF_WATCH_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also dismisses a countdown dialog that is already showing, so switching channels or leaving
     * does not leave it behind.
     */
    private void cancelTimer() {
        if (autoKickoffTimer != null) {
            autoKickoffTimer.cancel();

        }
        if (null != countdownDialog && null != countdownDialog.first && null != countdownDialog.second) {
            countdownDialog.second.cancel();
            countdownDialog.first.dismiss();
        }
    }

    /**
     * Home is started only when no earlier activity exists; otherwise finishing returns to it.
     */
    private void goToHome() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, PageAndListRowActivity.class));
        }
        finish();
    }


    public BaseVideoPlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    public boolean getIsFromCatchup() {
        return isFromCatchUpMenu;
    }

    public int getCurrentChannelDisplayNum() {
        return currentChannelDisplayNum;
    }

    public int getCurrentChannelLibId() {
        return currentChannelLibId;
    }

    public String getCurrentChannelNetworkCode() {
        return currentChannelNetworkCode;
    }

    public int getVerticalCatchUpEpgIndex() {
        return mVerticalCatchupEpgPosition;
    }

    public void showUnavailableCountryMsg() {
        // Shows the country the request used and exits after the button is pressed.
        Utils.showOneBtnDialog(getString(R.string.channel_area_not_supported, mCastCountryCode), () -> {
            mIsQuitPlayer = true;
            goToHome();
            return null;
        }, this);
    }

    /**
     * Falls back to the first channel of the first group, using the channel's own lib id; an empty
     * list starts nothing.
     */
    private void checkoutFirstChannel() {
        if (channels != null && channels.size() > 0) {
            LibChannel libChannel = channels.get(0);
            if (libChannel.getChannels() != null && libChannel.getChannels().size() > 0) {
                Channel channel = libChannel.getChannels().get(0);
                checkoutLiveVideo(channel.getLiveChannelId(), channel.getLibId(), channel.getNetworkCode(), channel.getChannelName(), channel.getDisplayNum());
            }
        }
    }

    private class EventCallback extends CastReceiverContext.EventCallback {

        @Override
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        @Override
        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
            // Reacts only when the part of the sender id after its first colon equals the stored
            // cast sender id and the disconnect reason is 1; a pending heartbeat error dialog
            // keeps the screen open.
            if (eventInfo.getSenderInfo().getSenderId().contains(":") && !TextUtils.isEmpty(CoreData.castSenderId) && CoreData.castSenderId.equals(eventInfo.getSenderInfo().getSenderId().split(":")[1]) && eventInfo.getDisconnectReason() == 1) {
                if (!mIsConcurrentScreenError) {
                    mIsQuitPlayer = true;
                    disconnectCast();
                }
            }
        }
    }

    private void updateMetadata() {
        updateMetadata(false);
    }

    /**
     * Writes the current channel, device token and heartbeat token into cast metadata, plus
     * quality when asked and the error flag and code after a heartbeat error. Catch-up adds
     * programme name, asset name and the window as ints; live clears those and marks the stream as
     * live. Nothing happens when not casting or without a metadata modifier.
     */
    private void updateMetadata(boolean isQualityChanged) {
        if (mIsCasting && CastManager.getMediaInfoModifier() != null && CastManager.getMediaInfoModifier().getMetadataModifier() != null) {
            MediaMetadataModifier metadataModifier = CastManager.getMediaInfoModifier().getMetadataModifier();
            metadataModifier.putString(MediaMetadata.KEY_TITLE, currentChannelName);
            metadataModifier.putString("device_token", mCastDeviceToken);
            metadataModifier.putInt("is_android_tv", 1);
            metadataModifier.putInt("live_channel_id", currentChannelId);
            metadataModifier.putString("cast_heartbeat_token", heartbeatToken);
            Log.d(TAG, "[Cast Receiver] updateMetadata cast_heartbeat_token: " + heartbeatToken);

            if (isQualityChanged) {
                Log.d(TAG, "[Cast Receiver] updateMetadata updateQuality: " + currentQuality);
                metadataModifier.putString("android_tv_quality", currentQuality);
            }

            if (mIsConcurrentScreenError) {
                Log.d(TAG, "[Cast Receiver] updateMetadata concurrent error");
                metadataModifier.putInt("is_android_tv_concurrent_error", 1);
                metadataModifier.putString("error_code", mConcurrentScreenErrorCode == null ? "" : mConcurrentScreenErrorCode);
            }

            List<WebImage> images = new ArrayList<>();
            if (!TextUtils.isEmpty(currentChannelImage)) {
                images.add(new WebImage(Uri.parse(currentChannelImage)));
                metadataModifier.setImages(images);
            }

            if (isCatchUp) {
                Log.d(TAG, "[Cast Receiver] updateMetadata catchUp: " + programmeTc);
                CastManager.getMediaStatusModifier().setStreamPosition(null);

                metadataModifier.putString(MediaMetadata.KEY_SUBTITLE, programmeName);
                metadataModifier.putString("catchup_youbora_asset_name", programmeTc);

                metadataModifier.putInt("start_time", (int) startTime);
                metadataModifier.putInt("stop_time", (int) stopTime);

                if (CastManager.getMediaInfoModifier() != null) {
                    CastManager.getMediaInfoModifier().setStreamType(null);
                }
            } else {
                Log.d(TAG, "[Cast Receiver] updateMetadata live: " + currentChannelName + "(" + currentChannelId + ")");
                metadataModifier.putString(MediaMetadata.KEY_SUBTITLE, null);
                metadataModifier.putString("catchup_youbora_asset_name", null);

                if (CastManager.getMediaInfoModifier() != null) {
                    CastManager.getMediaInfoModifier().setStreamType(MediaInfo.STREAM_TYPE_LIVE);
                    CastManager.getMediaInfoModifier().setStreamDuration(null);
                }
            }

            CastManager.broadcastMediaStatus();
        }
    }

    /**
     * Applies sender track changes locally and then records them as active tracks; Tasks.call runs
     * the body on the main thread.
     */
    class MyMediaCommandCallback extends MediaCommandCallback {
        @Override
        public Task<Void> onSelectTracksByType(String senderId, int type, List<MediaTrack> tracks) {
            return Tasks.call(() -> {
                Log.d(TAG, "[Cast Receiver] onSelectTracksByType");
                if (type == MediaTrack.TYPE_TEXT) {
                    if (tracks.size() > 0) {
                        // The cast track id is used directly as a position in videoSubtitle; an
                        // empty selection switches subtitles off in the same way.
                        int index = (int) CastManager.getMediaTrackId(type, tracks.get(0).getLanguage());
                        defaultSubIndex = index;
                        mCastSubtitle = tracks.get(0).getLanguage();
                        setSubtitle(index, false);
                    } else {
                        int index = (int) CastManager.getMediaTrackId(type, "off");
                        mCastSubtitle = "off";
                        setSubtitle(index, false);
                    }
                } else if (type == MediaTrack.TYPE_AUDIO) {
                    if (tracks.size() > 0 && tracks.get(0).getLanguage() != null) {
                        mCastAudio = tracks.get(0).getLanguage();
                        playerFragment.changeVideoChannel(Utils.getAudioName(tracks.get(0).getLanguage(), LivePlayerActivity.this), tracks.get(0).getLanguage());
                    }
                }
                CastManager.getMediaTracksModifier().setActiveTracksByType(type, tracks);
                return null;
            });
        }

        @Override
        public Task<Void> onSetPlaybackRate(String senderId, SetPlaybackRateRequestData reqData) {
            Log.d(TAG, "[Cast Receiver] onSetPlaybackRate");
            if (reqData.getPlaybackRate() != null) {
                // Applies the sender's rate through onChangeSpeed before passing the request to
                // the default handling.
                onChangeSpeed(reqData.getPlaybackRate().floatValue());
            }
            return super.onSetPlaybackRate(senderId, reqData);
        }
    }

    class CustomMessageListener implements CastReceiverContext.MessageReceivedListener {

        @Override
        public void onMessageReceived(String namespace, String senderId, String message) {
            Log.d(TAG, "[Cast Receiver] onMessageReceived senderId: " + senderId + ", message: " + message);
        }
    }

    @Override
    public void onCastSessionPlay() {
        Log.d(TAG, "[Cast Receiver] onPlay");
    }

    @Override
    public void onCastSessionPause() {
        Log.d(TAG, "[Cast Receiver] onPause");
    }

    @Override
    public void onCastSessionSeekTo(long seekPosition) {
        Log.d(TAG, "[Cast Receiver] onSeekTo: " + seekPosition);
        // Marks a sender seek as pending so seekbar updates pause until MAIN_VIDEO_PREPAREDSTART
        // clears the flag.
        mIsCastSeeking = true;
        // only live streams sync the seek position with the receiver
        if (mIsCasting && !isCatchUp) {
            if (seekPosition == 4294967296000L) { // this position means jump back to live
                if (playerFragment != null && playerFragment.getPlayer() != null && playerFragment.getPlayer().getBasePlayer() != null) {
                    ((SimpleExoPlayer) playerFragment.getPlayer().getBasePlayer()).seekToDefaultPosition();
                }
            } else {
                // Any other position is only recorded in the receiver's media status; the player
                // itself is not moved here.
                CastManager.getMediaStatusModifier().setStreamPosition(seekPosition);
            }
        }
    }

    @Override
    public void onCastSessionStop() {
        Log.d(TAG, "[Cast Receiver] onStop");
    }

    class StopHeartbeatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("STOP_HEARTBEAT".equals(intent.getAction())) {
                // The flag is set before stopping so no further pings are sent; the screen
                // finishes without setting mIsQuitPlayer.
                mIsReceivingStopHbBroadcast = true;
                stopHeartbeat();
                finish();
            }
        }
    }

    private void stopHeartbeat() {
        stopHeartbeat(null);
    }

    /**
     * Stops pings and the player at once, then sends the stop request on a new single-thread
     * executor. With no token the listener is called directly on that executor thread; otherwise
     * the stop request is added to disposables and given the listener.
     */
    private void stopHeartbeat(StopHeartbeatListener listener) {
        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
        }

        if (playerFragment != null) {
            playerFragment.forceStop();
        }

        Executors.newSingleThreadExecutor().execute(() -> {
            Log.d(TAG, "[Cast Receiver] starting stop heartbeat...");
            if (!TextUtils.isEmpty(heartbeatToken)) {
                disposables.add(CastManager.postHeartbeatStopCompletable(this, heartbeatToken, listener));
            } else {
                Log.d(TAG, "[Cast Receiver] stop heartbeat fail: empty/null heartbeat token");
                if (listener != null) {
                    listener.onStopHeartbeat();
                }
            }
        });
    }

    /**
     * Stops the heartbeat and leaves; a logged-out user's boss id, set for this cast session, is
     * cleared.
     */
    private void disconnectCast() {
        stopHeartbeat();
        goToHome();
        if (!Utils.isLogin()) {
            UserUtils.setBossId(this, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        // Marks the next checkout to skip its own channel list refresh, because this handler
        // reloads the list and then either refreshes the open EPG for the current channel or falls
        // back to the first channel.
        isEpgDeepLink = true;
        disposables.add(
                getChannelListSingle()
                        .retry(3)
                        .compose(schedulerTransformer())
                        .doOnSuccess(libChannels -> {
                            channels = libChannels;
                            channelList = findViewById(R.id.channelList);
                            initChannelListLin();
                        })
                        .map(libChannels -> isExistChannel(libChannels))
                        .subscribe(response -> {
                            if (response) {
                                if (epgFragment != null) {
                                    epgFragment.onClickProgramme();
                                    epgFragment.initView();
                                }
                            } else {
                                // channel ID is not exist, show the first channel
                                checkoutFirstChannel();
                            }
                        }, error -> {
                            showUnavailableCountryMsg();
                        }));
    }
}
