/*
 * Hosts an ExoPlayer-based video player inside a fragment and connects it to device-specific
 * on-screen controllers, a settings panel, a next-episode prompt, a watermark overlay and
 * YouboraManager monitoring. Playback is configured from the fragment's argument Bundle. The flow
 * is initialize, then extractBundledMetadate, then initialUIComponents, then initPlayer, which
 * hands the collected values to an ExoAdaptivePlayer. Player callbacks, ad callbacks, touch, key
 * and controller view events are translated into status changes and actions for lifeCycleListener.
 * Once a video is prepared, checkProgress polls on the shared static mHandler to report position
 * and to time the next-episode prompt and the watermark. updateVideo, changeQuality, forceStop,
 * onPause and onDestroy tear down or rebuild that state in their own orders.
 */
package com.cydara.media.fragment;

import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cydara.media.api.dataobject.MoreVideoItemObject;
import com.cydara.media.api.dataobject.SubtitleItemObject;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.exoplayer.ExoAdaptivePlayer;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVPlayerUIController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVTimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.MobilePlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as controller view listener, media player listener, ad player control, touch
 * listener for the video surface, and receiver of HDMI and display state callbacks, so every event
 * source reports to the same fields.
 */
public class ExoPlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    /**
     * True until the first MAIN_VIDEO_START is reported after an ad fetch failure; updateVideo,
     * changeQuality and forceStop set it back to true so the next video reports its start again.
     */
    private boolean isFirst = true;

    private FrameLayout playerContainer;
    private PlayerView mVideoRendererView;
    private ExoAdaptivePlayer player;
    private AdaptivePlayer adplayer;

    /**
     * Placeholder until extractBundledMetadate runs; that method replaces it with the "title"
     * argument, or with "" when that key is absent.
     */
    private String title = "ExPFrag";
    private String secondaryTitle;
    private String programmeName;
    private String quality;
    private String subtitle;
    private String dubbing;
    /**
     * Playback speed multiplier handed to the player; 1.0f is normal speed and is also the default
     * when the "speed" argument is missing.
     */
    private float speed = 1.0f;
    private String memberToken;
    private String videoId;
    private ArrayList<MoreVideoItemObject> videoList;

    private MobilePlayerUIController mobilePlayerUIController;
    private STBPlayerUIController stbPlayerUIController;
    private AndroidTVPlayerUIController androidTVPlayerUIController;
    private AndroidTVTimeShiftPlayerUIController androidTVTimeShiftPlayerUIController;
    private WatermarkUIController watemarkUIController;
    private NextEpisodeUIController nextEpisodeUIController;
    private ArrayList<SubtitleItemObject> subtitleList;

    private SettingUIController settingUIController;

    private ProgressBar loadingProgressBar;
    private TextView loadingText;

    /**
     * Default gap between live-stream watermark showings: 15 * 60 * 1000 = 900000 ms, which is 15
     * minutes.
     */
    public static final int WATEMARK_DEFAULT_INTERVAL = 15 * 60 * 1000;
    /**
     * Static, so every instance of this fragment shares one handler;
     * removeCallbacksAndMessages(null) in updateVideo or onDestroy drops every pending post on it,
     * including the progress poll.
     */
    public static final Handler mHandler = new Handler();

    private String boss_id;

    private HdmiListener mHdmiListener;
    private DisplayListener mDisplayListener;

    /**
     * Read from the "player_type" argument and passed only to MobilePlayerUIController.
     */
    private int playerType = 0;
    private String adTag;
    /**
     * Cleared by setUIStatus(TOUCH, DISABLE_TOUCH); while false, onTouch consumes every touch
     * without toggling any controller.
     */
    private boolean mTouchEnable = true;

    private ArrayList<AdBundle> adBundles = null;
    /**
     * Playback start position handed to the player; changeQuality overwrites it with the current
     * position so the new stream resumes where the old one was.
     */
    private int startTime = 0;
    private boolean playAdBeforeStartPosition = true;

    /**
     * Hides the watermark when message 0 arrives, which showWatermark schedules 15000 ms after
     * showing it. It then stamps mCurrentTimeMillis with the current time, so on a live stream the
     * next interval is counted from the moment the watermark is hidden.
     */
    private Handler watermarkDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (watemarkUIController != null) {
                watemarkUIController.hide();
            }
            mCurrentTimeMillis = System.currentTimeMillis();
        }
    };
    private boolean watermarkEnable = false;
    private int watemark_interval = 0;
    /**
     * Live-watermark clock used by checkProgress: 0 means not started yet, -1 means the watermark
     * is on screen and waiting for its hide message, and any other value is the time the current
     * interval began.
     */
    private long mCurrentTimeMillis = 0;
    private int secondWatermarkDisplayTime = 0;
    /**
     * Random offset in ms for the second on-demand watermark: (int)(random*20) gives 0..19, then
     * +1-10 gives -9..10, and *1000 gives -9000..10000 ms. It is only set when playMode is not
     * LIVE.
     */
    private int milliSecWatermark = 0;

    private HashMap<String, String> wideVineKeyHeaders;
    private HashMap<String, String> wideVineStreamHeaders;

    /**
     * Tracks whether the next-episode prompt is currently shown, so checkProgress calls show or
     * hide only once per crossing of the 10-second-from-end line and not on every poll.
     */
    private boolean shownNextEpisode = false;
    private String nextEpisodeName = null;
    private String nextEpisodeThumbnailUrl = null;

    private String videoPath;
    private String drmLicenseUrl;
    private String deviceIdServerUrl;

    private VideoPlayerFactory.DrmType drmType;
    private VideoPlayerFactory.PlayMode playMode;
    /**
     * Length in ms from the "duration" argument. Values above 0 are passed to the player and the
     * time-shift controller; 0 or less is passed as 0. For LIVE mode a positive value also
     * disables the STB and Android TV controllers in initialUIComponents.
     */
    private int duration;

    private String audioLanguage;
    private String subtitleLanguage;

    /**
     * Kept as one instance so mHandler.removeCallbacks can cancel a pending poll before onPrepared
     * schedules a new one, which stops two polling chains from running at once.
     */
    private final Runnable checkProgressAction = new Runnable() {
        public void run() {
            checkProgress();
        }
    };

    /**
     * Factory that attaches the lifecycle listener and the tracking controller before the fragment
     * is used. onViewEvent calls trackingController without a null check, so play, pause and
     * seekbar events need a non-null one.
     */
    public static ExoPlayerFragment newInstance( BaseVideoPlayerFragment.TvbPlayerLifeCycleListener listener, BaseVideoPlayerFragment.TvbPlayerTrackingController trackingController) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setListener(listener, trackingController);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base_exo;
    }

    /**
     * Pairs with onPause: onPause releases the underlying player, and here it is rebuilt from the
     * player's own stored configuration if it reports itself released.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        if (player != null && player.isPlayerRelease()) {
            player.initializePlayer();
        }
    }

    /**
     * Runs every setup step in order: arguments first, because playMode, quality and the titles
     * decide which controllers initialUIComponents builds. Listeners left by an earlier call (from
     * updateVideo) are removed before new ones are registered, so a rebuild never leaves two HDMI
     * receivers registered.
     */
    @Override
    protected void initialize() {

        extractBundledMetadate(getArguments());

        if (mHdmiListener != null && getActivity() != null) {
            getActivity().unregisterReceiver(mHdmiListener);
            mHdmiListener = null;
        }

        if (mDisplayListener != null) {
            mDisplayListener.stopListener();
            mDisplayListener = null;
        }

        // The receiver listens for both HDMI plug actions and reports to onUpdateHdmiState through
        // this fragment.
        mHdmiListener = new HdmiListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HdmiListener.ACTION_HDMI_PLUGGED);
        filter.addAction(HdmiListener.ACTION_HDMI_HW_PLUGGED);
        mHdmiListener.setUpdateHdmiStateListenner(this);
        if (getActivity() != null) {
            getActivity().registerReceiver(mHdmiListener, filter);
        } else {
            mHdmiListener = null; // not registered, so not to be unregistered by the next initialize()
        }

        // Display changes are reported to onUpdateDisplayState; stopListener in a later initialize
        // or in onDestroy ends them.
        mDisplayListener = new DisplayListener(getActivity());
        mDisplayListener.setUpdateDisplayStateListener(this);
        mDisplayListener.startListener();

        // getView() must already exist here, since initialUIComponents looks up the loading views,
        // surface and container in it.
        initialUIComponents(getView());
    }

    /**
     * Builds the controllers for the current device type, then the settings, next-episode and
     * watermark controllers, binds the surface and container views, and finishes by calling
     * initPlayer. The spinner is shown right away and is hidden later by onPrepared, onError or a
     * completed seek.
     */
    @Override
    protected void initialUIComponents(View view) {
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        loadingText = (TextView) view.findViewById(R.id.loading_title);
        loadingProgressBar.setIndeterminate(true);
        loadingProgressBar.setVisibility(View.VISIBLE);

        // A mobile or tablet controller is rebuilt on every call. The STB and Android TV
        // controllers are reused if they already exist; updateVideo sets the Android TV ones to
        // null, so they are rebuilt after a video change.
        switch (VideoPlayerFactory.getDeviceType()) {
            case MOBILE:
            case TABLET:
                mobilePlayerUIController = new MobilePlayerUIController(currentlyAssociatedActivity, playerType);
                mobilePlayerUIController.setViewEventListener(this);
                break;
            case STB:
                if (stbPlayerUIController == null) {
                    stbPlayerUIController = new STBPlayerUIController(currentlyAssociatedActivity);
                }

                stbPlayerUIController.setViewEventListener(this);
                break;
            case ANDROIDTV:
                // Android TV picks its controller from playMode: VOD and CATCH_UP use the regular
                // controller and LIVE uses the time-shift controller. Any other mode leaves both
                // null, so initPlayer falls back to the next controller in its order.
                switch (playMode) {
                    case VOD:
                    case CATCH_UP:
                        if (androidTVPlayerUIController == null) {
                            androidTVPlayerUIController = new AndroidTVPlayerUIController(currentlyAssociatedActivity, playMode, videoId);
                            androidTVPlayerUIController.setViewEventListener(this);
                        }
                        break;
                    case LIVE:
                        if (androidTVTimeShiftPlayerUIController == null) {
                            androidTVTimeShiftPlayerUIController = new AndroidTVTimeShiftPlayerUIController(currentlyAssociatedActivity);
                            androidTVTimeShiftPlayerUIController.setViewEventListener(this);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        settingUIController = new SettingUIController(currentlyAssociatedActivity);
        settingUIController.setViewEventListener(this);
        settingUIController.setSettingValue(quality, dubbing, subtitle);

        if (settingUIController != null) {
            settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.VISIBLE);
            settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.VISIBLE);
            settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.VISIBLE);
            settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.VISIBLE);
        }

        // The next-episode prompt exists only when a name was passed; its name and thumbnail are
        // filled in only for VOD, and a null thumbnail URL becomes "".
        if (nextEpisodeName != null) {
            nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
            nextEpisodeUIController.setViewEventListener(this);
            if (playMode == VideoPlayerFactory.PlayMode.VOD) {
                nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName, nextEpisodeThumbnailUrl == null ? "" : nextEpisodeThumbnailUrl);
            }
        }

        // When enabled, the watermark shows boss_id, or memberToken when boss_id is null or empty.
        watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
        if (watermarkEnable) {
            if (!TextUtils.isEmpty(boss_id)) {
                watemarkUIController.setWaterMarkValue(boss_id);
            } else {
                watemarkUIController.setWaterMarkValue(memberToken);
            }
        }

        // A LIVE stream with a positive duration disables whichever STB and Android TV controllers
        // exist, and the STB one is also hidden.
        if (duration > 0 && playMode == VideoPlayerFactory.PlayMode.LIVE) {

            if (stbPlayerUIController != null) {
                stbPlayerUIController.disableUI();
                stbPlayerUIController.hide();
            }
            if (androidTVPlayerUIController != null) {
                androidTVPlayerUIController.disableUI();
            }
            if (androidTVTimeShiftPlayerUIController != null) {
                androidTVTimeShiftPlayerUIController.disableUI();
            }

            if (settingUIController != null) {
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.VISIBLE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.VISIBLE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.VISIBLE);
                settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.VISIBLE);
            }

        }

        // The player view's built-in controller is switched off, so only this fragment's
        // controllers drive playback, and touches on it go to onTouch.
        mVideoRendererView = (PlayerView) view.findViewById(R.id.surface);
        mVideoRendererView.setOnTouchListener(this);
        mVideoRendererView.setVisibility(View.VISIBLE);
        mVideoRendererView.setUseController(false);

        playerContainer = (FrameLayout) view.findViewById(R.id.playerContainer);
        playerContainer.requestFocus();
        initPlayer(playerContainer);
    }


    /**
     * On a finger lift during playback, toggles the visible controller for the device type. The
     * Android TV case falls through into the STB case, so on Android TV up to three controllers
     * are toggled by one tap. Returns true in every case, so the surface never passes a touch on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mTouchEnable)
            return true;
        if (event.getAction() == MotionEvent.ACTION_UP && getPlayer() != null && getPlayer().isInPlaybackState()) {
            switch (VideoPlayerFactory.getDeviceType()) {
                case MOBILE:
                case TABLET:
                    if (mobilePlayerUIController != null) {
                        if (mobilePlayerUIController.isShowing()) {
                            mobilePlayerUIController.hide();
                        } else {
                            mobilePlayerUIController.show();
                        }
                    }
                    break;
                case ANDROIDTV:
                    if (androidTVPlayerUIController != null) {
                        if (androidTVPlayerUIController.isShowing()) {
                            androidTVPlayerUIController.hide();
                        } else {
                            androidTVPlayerUIController.show();
                        }
                    }
                    if (androidTVTimeShiftPlayerUIController != null) {
                        if (androidTVTimeShiftPlayerUIController.isShowing()) {
                            androidTVTimeShiftPlayerUIController.hide();
                        } else {
                            androidTVTimeShiftPlayerUIController.show();
                        }
                    }
                    // falls through: Android TV toggles the STB controller as well
                case STB:
                    if (stbPlayerUIController != null) {
                        if (stbPlayerUIController.isShowing()) {
                            stbPlayerUIController.hide();
                        } else {
                            stbPlayerUIController.show();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        return true;
    }

    @Override
    public void loadAd(String adTag) {

    }

    /**
     * Reports IN_STREAM_AD_START with the ad's details, then posts to mHandler to disable the
     * player's controller while the ad runs.
     */
    @Override
    public void playAd(Object... obj) {

        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_START, obj);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.disableController();
                }
            }
        });
    }


    @Override
    public void pauseAd() {

    }

    /**
     * Reports IN_STREAM_AD_END with the ad's details; re-enabling controls is left to the player
     * and the controllers.
     */
    @Override
    public void stopAd(Object... obj) {

        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_END, obj);

    }

    @Override
    public void skipAd(Object... obj) {
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_SKIP, obj);

    }

    /**
     * These ad position and duration getters always return 0 here.
     */
    @Override
    public int getAdDuration() {
        return 0;
    }

    @Override
    public int getPlayerCurrentPosition() {
        return 0;
    }

    @Override
    public int getAdCurrentPosition() {
        return 0;
    }

    /**
     * Same start sequence as playAd, but without ad details in the status change.
     */
    @Override
    public void onVideoAdFetchSuccess() {
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_START);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.disableController();
                }
            }
        });

    }

    /**
     * With no ad to play, reports that the ad set has finished and moves on to the main video.
     * MAIN_VIDEO_START is sent only while isFirst is true and then isFirst is cleared, so repeated
     * failures for the same video send only MAIN_VIDEO_PLAY.
     */
    @Override
    public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error) {

        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
            if (isFirst) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_START);
                isFirst = false;
            }
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PLAY);
        }
    }

    @Override
    public void onVideoAdsError(int code) {

    }

    @Override
    public void onVideoAdsSkip() {

    }

    @Override
    public void onFinishedVideoAd() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoAdsDataSendingRequest() {

    }

    @Override
    public void onVideoAdsDataResponese(boolean isSucess) {

    }

    @Override
    public void onVideoAdsEventResponse(boolean isSucess, int code, int prland, int TotalTime, double adContentLength) {

    }

    /**
     * BaseVideoPlayerFragment's methods
     */

    @Override
    public int getPlayerDuration() {
        // 0 when no player exists, for example after onDestroy; otherwise the player's own
        // duration.
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Copies the playback configuration from the argument Bundle into fields. A null Bundle leaves
     * every field as it was.
     */
    @Override
    protected void extractBundledMetadate(Bundle args) {

        if (null != args) {
            playerType = args.getInt("player_type", 0);
            videoPath = args.getString("video_path", "");
            memberToken = args.getString("member_token");
            boss_id = args.getString("boss_id");
            adTag = args.getString("ad_tag", "");
            title = args.getString("title", "");
            secondaryTitle = args.getString("secondary_title", "");
            programmeName = args.getString("programme_name", "");
            videoList = args.getParcelableArrayList("video_list");
            subtitleList = args.getParcelableArrayList("subtitle_list");

            duration = args.getInt("duration", 0);
            speed = args.getFloat("speed", 1f);
            playAdBeforeStartPosition = args.getBoolean("play_ad_before_start_position", true);

            // If "youbora_tags" is missing, the get call throws after drmType and playMode have
            // already been read. The exception is printed and videoId keeps its previous value.
            try {
                drmType = (VideoPlayerFactory.DrmType) args.getSerializable("drm_type");
                playMode = (VideoPlayerFactory.PlayMode) args.getSerializable("play_mode");
                videoId = ((HashMap<String, String>) args.getSerializable("youbora_tags")).get("videoId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            quality = args.getString("default_quality");
            subtitle = args.getString("default_subtitle");
            dubbing = args.getString("default_dubbing");
            audioLanguage = args.getString("audio_language", "");
            subtitleLanguage = args.getString("subtitle_language", "");

            deviceIdServerUrl = args.getString("wv_device_id_server");
            drmLicenseUrl = args.getString("wv_key");

            wideVineKeyHeaders = (HashMap<String, String>) args.getSerializable("widevine_key_headers");
            wideVineStreamHeaders = (HashMap<String, String>) args.getSerializable("headers");

            startTime = args.getInt("start_time", 0);

            // The random watermark offset is recomputed on every extraction, but only for non-live
            // modes; a LIVE stream keeps whatever value it had before.
            if (playMode != VideoPlayerFactory.PlayMode.LIVE) {
                milliSecWatermark = ((int) (Math.random() * 20) + 1 - 10) * 1000;
            }

            // The watermark interval falls back to WATEMARK_DEFAULT_INTERVAL (900000 ms) when the
            // argument is missing.
            watermarkEnable = args.getBoolean("watermark_enable", false);
            watemark_interval = args.getInt("watermark_interval", WATEMARK_DEFAULT_INTERVAL);

            nextEpisodeName = args.getString("next_episode_name", null);
            nextEpisodeThumbnailUrl = args.getString("next_episode_thumbnail_url", null);

            // Called after playMode and videoPath are set, since initYoubora reads both.
            initYoubora(args);

            // Each in-stream AdBundle replaces adTag with a generated tag, so when several exist
            // the last one in the list wins. Any in-stream bundle also overrides the "ad_tag"
            // argument.
            try {
                adBundles = args.getParcelableArrayList("adbundles");
                if (adBundles != null && adBundles.size() > 0) {
                    for (AdBundle adBundle : adBundles) {
                        if (adBundle.getAdNature() == AdNature.InStreamAd) {
                            adTag = adBundle.generateAdTag("x", "x", "x", "x", "x");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures the shared YouboraManager instance from the Bundle's youbora_* keys. LIVE and
     * CATCH_UP are both reported as live. It is called from extractBundledMetadate and again from
     * changeQuality after monitoring stops.
     */
    private void initYoubora(Bundle args) {
        boolean enableYoubora = args.getBoolean("enable_youbora", false);
        boolean testYoubora = args.getBoolean("test_youbora", false);
        String assetName = args.getString("youbora_asset_name");
        String playerName = args.getString("youbora_player_name");
        String viewerId = args.getString("youbora_viewer_id");
        HashMap<String, String> youboraTags = (HashMap<String, String>) args.getSerializable("youbora_tags");
        String customerKey = args.getString("youbora_customer_key");
        String playbackType = args.getString("youbora_playback_type");

        YouboraManager youboraManager = YouboraManager.getInstance(getActivity());
        youboraManager.setEnabled(enableYoubora);
        youboraManager.setTest(testYoubora);
        youboraManager.setCustomerKey(customerKey);
        youboraManager.setPlayerType(YouboraManager.PlayerType.EXOPLAYER);
        boolean isLive = (playMode == VideoPlayerFactory.PlayMode.LIVE || playMode == VideoPlayerFactory.PlayMode.CATCH_UP);
        // On API levels above 19, adds version tags to the tag map, creating the map when the
        // Bundle has none. If the first package lookup fails, the launcher tag is skipped too,
        // because both lookups share one try, but stb_ver is always added.
        if (Build.VERSION.SDK_INT > 19) {
            if (youboraTags == null) {
                youboraTags = new HashMap<>();
            }
            try {
                PackageManager pm = getActivity().getPackageManager();

                String app_pkg_name = "com.cydara.ott.atv.overseas.global";
                PackageInfo appinfo = pm.getPackageInfo(app_pkg_name, 0);
                // The app version tag joins versionName and versionCode with a dot, so name "3.1"
                // with code 45 gives "3.1.45".
                String app_ver = appinfo.versionName + "." + appinfo.versionCode;
                Log.d(TAG, "[exoplayer] app_ver: " + app_ver);
                youboraTags.put("app_ver", app_ver);

                String launcher_pkg_name = "com.cydara.ott.atv.overseas.launcher";
                PackageInfo laucherinfo = pm.getPackageInfo(launcher_pkg_name, 0);
                String launcher_ver = laucherinfo.versionName;
                Log.d(TAG, "[exoplayer] launcher_ver: " + launcher_ver);
                youboraTags.put("launcher_ver", launcher_ver);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String stb_ver = Build.VERSION.INCREMENTAL;
            Log.d(TAG, "[exoplayer] stb_ver: " + stb_ver);
            youboraTags.put("stb_ver", stb_ver);
        }

        youboraManager.setYouboraContentInfo(assetName, videoPath, isLive, playerName, viewerId, "", playbackType, youboraTags);
        youboraManager.setActivity(getActivity());
    }

    private void hideSystemUi() {
    }

    /**
     * Current playback position from the player, or 0 when there is no player.
     */
    @Override
    public int getPosition() {
        if (player == null) {
            return 0;
        }
        return player.getPosition();
    }

    /**
     * Switches to a new video by tearing down the current one and rebuilding after one second. It
     * reports MAIN_VIDEO_END, releases both players, stops monitoring, hides the surface and
     * removes every controller view from playerContainer. Then it clears all posts on the shared
     * mHandler and schedules the rebuild. playerContainer is used without a null check at the
     * start, so initialUIComponents must have run before this.
     */
    @Override
    public void updateVideo(final Bundle args) {

        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END);

        isFirst = true;
        playerContainer.clearFocus();

        if (player != null) {
            player.release();
        }

        if (adplayer != null) {
            adplayer.release();
        }

        YouboraManager.getInstance(getActivity()).stopMonitor();

        if (mVideoRendererView != null) {
            mVideoRendererView.setVisibility(View.GONE);
        }

        if (watemarkUIController != null) {
            watemarkUIController.destoryWaterMark();
        }

        if (mobilePlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(mobilePlayerUIController.getContainerView());
        }

        if (stbPlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(stbPlayerUIController.getContainerView());
        }

        if (watemarkUIController != null && playerContainer != null) {
            playerContainer.removeView(watemarkUIController.getContainerView());
        }

        if (nextEpisodeUIController != null && playerContainer != null) {
            playerContainer.removeView(nextEpisodeUIController.getContainerView());
        }

        if (androidTVPlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(androidTVPlayerUIController.getContainerView());
            // Only the Android TV controllers are set to null here, so initialUIComponents creates
            // fresh ones; the STB controller object is kept and added back by initPlayer.
            androidTVPlayerUIController = null;
        }

        if (androidTVTimeShiftPlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(androidTVTimeShiftPlayerUIController.getContainerView());
            androidTVTimeShiftPlayerUIController = null;
        }
        if (settingUIController != null && playerContainer != null) {
            playerContainer.removeView(settingUIController.getContainerView());
        }

        watemarkUIController = null;
        nextEpisodeUIController = null;

        if (mHandler != null) {
            // Clearing first cancels the progress poll and any pending UI posts from the old video
            // before the delayed rebuild is queued.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Copies the new arguments into the fragment's argument Bundle so initialize,
                    // which calls extractBundledMetadate(getArguments()), reads them. When the
                    // fragment has no arguments, the new values are extracted directly from args
                    // first.
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        extractBundledMetadate(args);
                    }
                    bundle.clear();
                    bundle.putAll(args);
                    initialize();
                }
            }, 1000);
        }
    }


    /**
     * Records the selected audio channel, shows its name in the settings panel and switches the
     * player's audio track by language. The stored language is reused when changeQuality rebuilds
     * the player.
     */
    @Override
    public void changeVideoChannel(String channel, String audioLanguage) {
        dubbing = channel;

        if (settingUIController != null) {
            settingUIController.setAudio(channel);
        }

        this.audioLanguage = audioLanguage;

        if (this.player != null) {
            player.setAudioLanguage(audioLanguage);
        }
    }

    /**
     * Same pattern as changeVideoChannel, but for the subtitle label and subtitle track language.
     */
    @Override
    public void changeSubtitle(String subtitle, String subtitleLanguage) {
        this.subtitle = subtitle;

        if (settingUIController != null) {
            settingUIController.setSubtitle(subtitle);
        }

        this.subtitleLanguage = subtitleLanguage;

        if (this.player != null) {
            player.setSubtitleLanguage(subtitleLanguage);
        }

    }

    /**
     * Restarts playback of a different stream on the same player instance. It is ignored while no
     * player exists or an ad is playing. The position is saved only when the player is in a
     * playback state, otherwise the previous startTime is reused. MAIN_VIDEO_END is reported and
     * monitoring restarts for the new path. New stream headers replace the old ones only when
     * non-null. initializePlayer(true) is called instead of the no-argument form used by
     * initPlayer.
     */
    @Override
    public void changeQuality(String q, final String videoPath, final HashMap<String, String> wideVineStreamHeaders) {

        if (player != null && !player.isAdPlaying()) {
            if (player.isInPlaybackState()) {
                // For example, if the player is at 125000 ms, the new stream is told to start at
                // 125000 ms.
                startTime = player.getPosition();
                Log.e(TAG, "changeQuality() startTime" + startTime);
            }

            quality = q;
            this.videoPath = videoPath;

            player.onConfigurationChanged();
            loadingProgressBar(true);
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END);
            }

            if (wideVineStreamHeaders != null) {
                this.wideVineStreamHeaders = wideVineStreamHeaders;
            }

            YouboraManager.getInstance(getActivity()).stopMonitor();
            initYoubora(getArguments());
            isFirst = true;
            player.setDuration(duration > 0 ? duration : 0);
            player.setSubtitleLanguage(subtitleLanguage);
            player.setAudioLanguage(audioLanguage);
            player.setVideoPath(this.videoPath);
            player.setAdTag(adTag);
            player.toggleDrmType(drmType);
            player.setAutoPlay(true);
            player.setWideVineKeyHeaders(wideVineKeyHeaders);
            player.setHeaders(this.wideVineStreamHeaders);
            player.toggleWVKeyServer(drmLicenseUrl);
            player.toggleWVDeviceIdServer(deviceIdServerUrl);
            player.setStartTime(startTime);
            player.setSubtitleList(subtitleList);
            player.setPlaySpeed(speed);
            player.setPlayAdBeforeStartPosition(playAdBeforeStartPosition);
            player.initializePlayer(true);
        }
    }

    /**
     * Only records the quality and updates the settings label; the stream itself is not reloaded.
     */
    @Override
    public void changeQuality(String q, String title) {
        quality = q;
        if (settingUIController != null) {
            settingUIController.setQuality(q);
        }
    }

    /**
     * The speed is stored even with no player, so initPlayer and changeQuality apply it to the
     * next player setup.
     */
    @Override
    public void changeSpeed(float speed) {
        this.speed = speed;
        if (this.player != null) {
            player.setPlaySpeed(speed);
        }
    }

    @Override
    public void changeVideoChannelTitle(String title) {

        if (settingUIController != null) {
            settingUIController.setAudio(title);
        }
    }

    @Override
    public void changeSubtitleTitle(String title) {
        if (settingUIController != null) {
            settingUIController.setSubtitle(title);
        }
    }

    @Override
    public void changeQualityTitle(String title) {
        if (settingUIController != null) {
            settingUIController.setQuality(title);
        }
    }


    /**
     * Applies UI updates pushed by the host; a null component or argument array is ignored. TITLE
     * reaches only the time-shift controller, and only when duration is positive; a missing or
     * non-String value gives "".
     */
    @Override
    public void updateUI(VideoPlayerUIComponent component, Object... obj) {
        if (component != null && obj != null) {
            if (component == VideoPlayerUIComponent.TITLE) {
                String value = (obj.length > 0 && obj[0] instanceof String) ? (String) obj[0] : "";
                if (androidTVTimeShiftPlayerUIController != null && duration > 0) {
                    androidTVTimeShiftPlayerUIController.setVideoTitle(value);
                }
            } else if (component == VideoPlayerUIComponent.INTERACTIVE_LIVE_UICONTROLLER) {

                Log.i(TAG, "length" + obj.length);
            } else if (component == VideoPlayerUIComponent.ADD_MOREVIDEOLIST) {
                if (obj.length > 0) {
                    // The first argument must be an ArrayList of MoreVideoItemObject, since it is
                    // cast without a check. The list is posted to mHandler, and only while the
                    // fragment is added.
                    final ArrayList<MoreVideoItemObject> moreVideos = (ArrayList<MoreVideoItemObject>) obj[0];
                    if (isAdded()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (androidTVPlayerUIController != null) {
                                    androidTVPlayerUIController.addMoreVideoList(moreVideos);
                                }
                            }
                        });
                    }
                }
            } else if (component == VideoPlayerUIComponent.SPEED_BUTTON) {
                // Only an Integer first argument is used; its string form is parsed back to an int
                // visibility such as View.VISIBLE.
                if (obj.length > 0 && obj[0] instanceof Integer) {
                    int visibility = Integer.parseInt(obj[0].toString());
                    if (androidTVPlayerUIController != null) {
                        androidTVPlayerUIController.setSpeedButtonVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * Stops playback and removes the controller views, but unlike updateVideo it schedules no
     * rebuild and keeps the player and controller references. onResume can rebuild the player only
     * if isPlayerRelease reports it released.
     */
    @Override
    public void forceStop() {
        isFirst = true;
        if (player != null) {
            player.release();
        }
        YouboraManager.getInstance(getActivity()).stopMonitor();
        if (watemarkUIController != null) {
            watemarkUIController.destoryWaterMark();
        }
        if (settingUIController != null && playerContainer != null) {
            playerContainer.removeView(settingUIController.getContainerView());
        }
        if (androidTVTimeShiftPlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(androidTVTimeShiftPlayerUIController.getContainerView());
        }
        if (mobilePlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(mobilePlayerUIController.getContainerView());
        }
        if (stbPlayerUIController != null && playerContainer != null) {
            playerContainer.removeView(stbPlayerUIController.getContainerView());
        }
        if (watemarkUIController != null && playerContainer != null) {
            playerContainer.removeView(watemarkUIController.getContainerView());
        }

        if (nextEpisodeUIController != null && playerContainer != null) {
            playerContainer.removeView(nextEpisodeUIController.getContainerView());
        }
    }

    /**
     * MediaPlayer listener methods
     */

    @Override
    public void onUpdateHdmiState(boolean plugged) {
    }

    @Override
    public void onUpdateDisplayState(boolean connected) {
    }

    /**
     * Resumes after the video surface comes back, but only if the player was already in a playback
     * state.
     */
    @Override
    public void onSurfaceCreated() {
        Log.d(TAG, "onSurfaceCreated");
        if (player != null && player.isInPlaybackState()) {
            player.resume();
        }
    }

    /**
     * Reports MAIN_VIDEO_PREPAREDSTART; MAIN_VIDEO_PLAY is reported later from onPrepared.
     */
    @Override
    public void onVideoStart() {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PREPAREDSTART);
        }
    }

    /**
     * Hides the loading views, starts the watermark if enabled and enables every existing
     * controller. MAIN_VIDEO_PLAY is reported only when the base player is not playing an ad; the
     * base player is cast to SimpleExoPlayer. Finally it restarts progress polling.
     */
    @Override
    public void onPrepared(AdaptivePlayer mp) {
        Log.d(TAG, "onPrepared");
        loadingProgressBar(false);
        if (watemarkUIController != null && watermarkEnable) {
            watemarkUIController.playWaterMark();
        }
        if (mobilePlayerUIController != null) {
            mobilePlayerUIController.enableUI();
        }

        if (stbPlayerUIController != null) {
            stbPlayerUIController.enableUI();
        }

        if (androidTVTimeShiftPlayerUIController != null) {
            androidTVTimeShiftPlayerUIController.enableUI();
            androidTVTimeShiftPlayerUIController.updatePausePlay();
        }

        if (androidTVPlayerUIController != null) {

            androidTVPlayerUIController.enableUI();
            androidTVPlayerUIController.updatePausePlay();
        }

        if (mp.getBasePlayer() != null && !((SimpleExoPlayer) mp.getBasePlayer()).isPlayingAd()) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PLAY);
            }
        }

        // Removing before posting keeps a single polling chain even when onPrepared fires again,
        // for example after changeQuality.
        mHandler.removeCallbacks(checkProgressAction);
        mHandler.postDelayed(checkProgressAction, 800);

    }

    /**
     * Reports completion and stops monitoring; the player itself is not released here.
     */
    @Override
    public void onCompletion(AdaptivePlayer mp) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_COMPLETION);
        }
        YouboraManager.getInstance(getActivity()).stopMonitor();
    }

    /**
     * Re-enables the time-shift controller so the user can act after a failure. It reports
     * MAIN_VIDEO_ERROR with the error code as text and the failing videoPath, then hides the
     * loading views.
     */
    @Override
    public void onError(AdaptivePlayer mp, int category, int type, int errorCode) {
        if (androidTVTimeShiftPlayerUIController != null) {
            androidTVTimeShiftPlayerUIController.enableUI();
            androidTVTimeShiftPlayerUIController.updatePausePlay();
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoPath);
        }

        loadingProgressBar(false);
    }

    @Override
    public void onCodedError(AdaptivePlayer mp, int category, int errorCode) {

    }

    /**
     * DRM failures are reported like playback errors, but the loading views and controllers are
     * left as they are.
     */
    @Override
    public void onDRMError(AdaptivePlayer mp, int category, int errorCode) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoPath);
        }
    }

    @Override
    public void onSeekStart(AdaptivePlayer mp) {
        loadingProgressBar(true);
    }

    /**
     * The spinner shown by onSeekStart stays up while the player is still buffering after the
     * seek; in any other state it is hidden. The play/pause state and the time-shift position are
     * refreshed after the seek.
     */
    @Override
    public void onSeekComplete(AdaptivePlayer mp) {

        if (player != null) {
            if(player.getPlayerState()!=Player.STATE_BUFFERING)
            {
                loadingProgressBar(false);
            }
        }

        if (androidTVPlayerUIController != null) {
            androidTVPlayerUIController.updatePausePlay();
        }
        if (androidTVTimeShiftPlayerUIController != null) {
            androidTVTimeShiftPlayerUIController.updatePausePlay();
            androidTVTimeShiftPlayerUIController.setPositionAfterSeek();
        }
    }

    /**
     * Seek failures are reported as MAIN_VIDEO_ERROR with the fixed code 10007 and the current
     * videoPath.
     */
    @Override
    public void onSeekError(AdaptivePlayer mp) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR);
            lifeCycleListener.onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007), videoPath);
        }
    }

    /**
     * Passes a surface size change on to the overlay controllers so they can lay themselves out
     * again.
     */
    @Override
    public void onSizeChanged() {
        if (settingUIController != null) {
            settingUIController.onConfigurationChanged();
        }
        if (nextEpisodeUIController != null) {
            nextEpisodeUIController.onConfigurationChanged();
        }
        if (watemarkUIController != null) {
            watemarkUIController.onConfigurationChanged();
        }

    }

    /**
     * View event listener methods
     */
    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... obj) {
        // Each branch matches the same logical event from every controller type that can send it,
        // then reports it to the tracking controller or lifeCycleListener. Events that match no
        // branch are ignored.
        if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PLAY || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY) {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PLAY);
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PAUSE || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE) {
            trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PAUSE);
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEKBAR || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
            trackingController.doTvbPlayerClickEventTracking("seeked");
            // A finished seekbar drag resumes the player here; the seek itself is done by the
            // controller.
            if (player != null) {
                player.resume();
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
            }
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
            }
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
            }
        } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO
                || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_TO || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO) {
            if (lifeCycleListener != null) {
                // obj must hold at least one element, since obj[0] is read for the log before the
                // action is reported.
                Log.d(TAG, "onTvbPlayerAction SEEK_TO: " + obj[0].toString());
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_TO, obj);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM
                || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_FROM
                || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM) {
            if (lifeCycleListener != null) {
                Log.d(TAG, "onTvbPlayerAction SEEK_FROM: " + obj[0].toString());
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_FROM, obj);
            }
        } else if (event == MobilePlayerUIController.PlayerUIControllerViewEvent.CLOSE || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.CLOSE || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
            if (lifeCycleListener != null) {

                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
            }
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
            // Each settings-panel choice closes the panel before asking the host to show the
            // matching selection.
            settingUIController.hide();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
            }
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
            settingUIController.hide();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
            }
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
            settingUIController.hide();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
            }
        } else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
            settingUIController.hide();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
            }
        } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.DONE) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_DONE_BUTTON_CLICKED);
            }
        } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.CHANNEL) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_ITEM_CLICKED, obj);
            }
        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
            }
        } else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
            }
        } else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.NEXT
                || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.NEXT) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PREVIOUS || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.PREVIOUS) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PREVIOUS_EPISODE_BUTTON_CLICKED);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.LOAD_EPISODE) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.LOAD_EPISODE_CLICKED, obj);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SUBTITLE || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SUBTITLE) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, obj);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.CHANGE_AUDIO || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.CHANGE_AUDIO) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_AUDIO_CHANNEL_SELECTION, obj);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.QUALITY || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.QUALITY) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION, obj);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SPEED || event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.SPEED) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SPEED_SELECTION, obj);
            }
        } else if (event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.LOAD_MOREVIDEO) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.LOAD_MOREVIDEO_LIST, obj);
            }
        } else if (event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.EPG || event == AndroidTVPlayerUIController.PlayerUIControllerViewEvent.EPG) {
            // Clearing the cues removes any subtitle on screen before the EPG is shown over the
            // video.
            if (mVideoRendererView != null && mVideoRendererView.getSubtitleView() != null) {
                mVideoRendererView.getSubtitleView().onCues(null);
            }
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_EPG, obj);
            }
        } else if (event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.UP) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PREVIOUS_LIVE_CHANNEL, obj);
            }
        } else if (event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.DOWN) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_LIVE_CHANNEL, obj);
            }
        } else if (event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.GO_TO_LIVE) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.GO_TO_LIVE_CLICKED);
            }
        } else if (event == AndroidTVTimeShiftPlayerUIController.PlayerUIControllerViewEvent.GO_TO_CATCHUP) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.GO_TO_CATCHUP_CLICKED);
            }
        }
    }

    /**
     * Tears everything down in order: pending posts first so no queued runnable touches released
     * objects, then receivers, the end-of-video report, the player views, both players, monitoring
     * and the watermark, and finally the controller references. An exception is printed, and the
     * steps after it are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (watermarkDisplayHandler != null) {
                // Setting the handler to null makes showWatermark skip scheduling a hide after
                // this point.
                watermarkDisplayHandler.removeCallbacksAndMessages(null);
                watermarkDisplayHandler = null;
            }

            if (mHdmiListener != null && getActivity() != null) {
                getActivity().unregisterReceiver(mHdmiListener);
                mHdmiListener = null;
            }
            if (mDisplayListener != null) {
                mDisplayListener.stopListener();
                mDisplayListener = null;
            }

            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END);
            }


            // Only for the one package name checked here on API 19: clears the private SurfaceView
            // field mSurfaceContext of the video surface by reflection. Failures are printed and
            // do not stop the rest of the teardown.
            try {
                if (getActivity() != null &&
                        getActivity().getPackageName().equals("com.cydara.ott.stb.overseas.global") &&
                        Build.VERSION.SDK_INT == 19) {
                    Log.d(TAG, "set the mSurfaceContext to null");
                    Field f = SurfaceView.class.getDeclaredField("mSurfaceContext");
                    f.setAccessible(true);
                    f.set(mVideoRendererView.getVideoSurfaceView(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mVideoRendererView != null)
                mVideoRendererView.setOnTouchListener(null);

            if (player != null) {
                player.release();
                player = null;
            }

            if (adplayer != null) {
                adplayer.release();
                adplayer = null;
            }

            YouboraManager.getInstance(getActivity()).stopMonitor();
            YouboraManager.getInstance(getActivity()).setActivity(null);
            if (watemarkUIController != null) {
                watemarkUIController.destoryWaterMark();
            }

            loadingProgressBar = null;
            settingUIController = null;
            mobilePlayerUIController = null;
            stbPlayerUIController = null;
            watemarkUIController = null;
            nextEpisodeUIController = null;

            // The Android TV controllers are released before being set to null; the other
            // controllers are only dropped.
            if (androidTVPlayerUIController != null) {
                androidTVPlayerUIController.release();
            }
            androidTVPlayerUIController = null;
            if (androidTVTimeShiftPlayerUIController != null) {
                androidTVTimeShiftPlayerUIController.release();
            }
            androidTVTimeShiftPlayerUIController = null;

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the player if none exists and wires it to this fragment as media, ad and controller
     * host. It stacks the controller views in the container and then passes the full playback
     * configuration to the player before initializePlayer. playMode is set before the null check,
     * since a newly created player is never null.
     */
    private void initPlayer(View container) {
        Log.e(TAG, "[exoplayerfragment] initPlayer() " + title);

        if (player == null) {
            player = new ExoAdaptivePlayer(currentlyAssociatedActivity);
        }
        player.setPlayMode(playMode);

        if (player != null) {
            player.setOnMediaPlayerListener(ExoPlayerFragment.this);
            player.setAdPlayerControl(ExoPlayerFragment.this);
            player.setUserToken(memberToken);
            player.toggleDrmType(drmType);

            // Only one controller drives the player, chosen in this order: Android TV, mobile,
            // STB, then the time-shift controller.
            if (androidTVPlayerUIController != null) {
                player.setPlayerController(androidTVPlayerUIController);
            } else if (mobilePlayerUIController != null) {
                player.setPlayerController(mobilePlayerUIController);
            } else if (stbPlayerUIController != null) {
                player.setPlayerController(stbPlayerUIController);
            } else {
                if (androidTVTimeShiftPlayerUIController != null) {
                    player.setPlayerController(androidTVTimeShiftPlayerUIController);
                }
            }

            if (settingUIController != null) {
                settingUIController.setAdaptivePlayer(player);
            }
            if (watemarkUIController != null) {
                watemarkUIController.setAdaptivePlayer(player);
            }

            // Each view is detached from any former parent before being added, because a View can
            // have only one parent. Later additions draw above earlier ones in the FrameLayout, so
            // the next-episode prompt ends up on top.
            if (mobilePlayerUIController != null) {
                removeChildFromParent(mobilePlayerUIController.getContainerView());
                ((ViewGroup) container).addView(mobilePlayerUIController.getContainerView());
            }

            if (stbPlayerUIController != null) {
                removeChildFromParent(stbPlayerUIController.getContainerView());
                ((ViewGroup) container).addView(stbPlayerUIController.getContainerView());
            }

            if (settingUIController != null) {
                removeChildFromParent(settingUIController.getContainerView());
                ((ViewGroup) container).addView(settingUIController.getContainerView());
            }
            if (androidTVPlayerUIController != null) {
                removeChildFromParent(androidTVPlayerUIController.getContainerView());
                ((ViewGroup) container).addView(androidTVPlayerUIController.getContainerView());
            }

            if (androidTVTimeShiftPlayerUIController != null) {
                removeChildFromParent(androidTVTimeShiftPlayerUIController.getContainerView());
                ((ViewGroup) container).addView(androidTVTimeShiftPlayerUIController.getContainerView());
            }

            if (watemarkUIController != null) {
                removeChildFromParent(watemarkUIController.getContainerView());
                ((ViewGroup) container).addView(watemarkUIController.getContainerView());
            }

            if (nextEpisodeUIController != null) {
                nextEpisodeUIController.setAdaptivePlayer(player);
                removeChildFromParent(nextEpisodeUIController.getContainerView());
                ((ViewGroup) container).addView(nextEpisodeUIController.getContainerView());
            }

            if (androidTVPlayerUIController != null) {
                androidTVPlayerUIController.setVideoTitle(title);
                androidTVPlayerUIController.setSecondaryTitleText(secondaryTitle);
                if (videoList != null) {
                    androidTVPlayerUIController.setMoreVideoList(videoList);
                }

                // The loading caption prefers the programme name plus secondary title, so "News"
                // with "Part 2" gives "News Part 2...". It falls back to the title followed by
                // "..." and is hidden when both are empty.
                if (!"".equalsIgnoreCase(programmeName)) {
                    String loadingTitle = new StringBuilder().append(programmeName).append(secondaryTitle != null ? " " + secondaryTitle : "").append("...").toString();
                    loadingText.setText(loadingTitle);
                    loadingText.setVisibility(View.VISIBLE);
                } else if (!"".equalsIgnoreCase(title)) {
                    String loadingTitle = title + "...";
                    loadingText.setText(loadingTitle);
                    loadingText.setVisibility(View.VISIBLE);
                } else {
                    loadingText.setVisibility(View.GONE);
                }
            }

            if (androidTVTimeShiftPlayerUIController != null) {
                androidTVTimeShiftPlayerUIController.setVideoTitle(title);
                androidTVTimeShiftPlayerUIController.setSecondaryTitleText(secondaryTitle);
                // Passes the stream length (0 when not positive) and the start position so the
                // time-shift controller can place its offset.
                androidTVTimeShiftPlayerUIController.setOffsetTime(duration > 0 ? duration : 0L, startTime);
                if (!"".equalsIgnoreCase(title)) {
                    String loadingTitle = title + "...";
                    loadingText.setText(loadingTitle);
                    loadingText.setVisibility(View.VISIBLE);
                } else {
                    loadingText.setVisibility(View.GONE);
                }
            }

            // The same settings are passed again in changeQuality, so a value added here usually
            // has to be added there as well.
            player.setDuration(duration > 0 ? duration : 0);
            player.setSurface(mVideoRendererView);
            player.setSubtitleLanguage(subtitleLanguage);
            player.setAudioLanguage(audioLanguage);
            player.setVideoPath(videoPath);
            player.setAdTag(adTag);
            player.toggleDrmType(drmType);
            player.setAutoPlay(true);
            player.setWideVineKeyHeaders(wideVineKeyHeaders);
            player.setHeaders(wideVineStreamHeaders);
            player.toggleWVKeyServer(drmLicenseUrl);
            player.toggleWVDeviceIdServer(deviceIdServerUrl);
            player.setStartTime(startTime);
            player.setSubtitleList(subtitleList);
            player.setPlaySpeed(speed);
            player.setPlayAdBeforeStartPosition(playAdBeforeStartPosition);
            player.initializePlayer();
        }
    }

    /**
     * Does nothing for a null view or one that has no parent.
     */
    private void removeChildFromParent(View child) {
        if (child != null && child.getParent() != null)
            ((ViewGroup) child.getParent()).removeView(child);
    }

    /**
     * Posted to mHandler rather than applied directly, so callers from player callbacks get the
     * view change run through that handler. It is skipped once onDestroy has set the progress bar
     * to null.
     */
    private void loadingProgressBar(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingProgressBar == null)
                    return;
                loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                loadingText.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each language getter returns null while no player exists; otherwise the value comes straight
     * from the player.
     */
    public String getCurrentAudioLanguage() {
        if (player != null) {
            return player.getCurrentAudioLanguage();
        }
        return null;
    }

    public String getCurrentSubtitleLanguage() {
        if (player != null) {
            return player.getCurrentSubtitleLanguage();
        }
        return null;
    }

    public List<String> getAudioLanguage() {
        return player != null ? player.getAudioLanguage() : null;
    }

    public List<String> getSubtitleLanguage() {
        return player != null ? player.getSubtitleLanguage() : null;
    }


    @Override
    public void onPreViewStarted(AdaptivePlayer mp, long durationMs) {

    }

    @Override
    public void onPreViewStopped(AdaptivePlayer mp, long durationMs) {

    }

    /**
     * Returns the concrete ExoAdaptivePlayer as an AdaptivePlayer, or null before initPlayer and
     * after onDestroy.
     */
    public AdaptivePlayer getPlayer() {
        return player;
    }

    /**
     * Returns the controller that matches the device type. On Android TV, LIVE prefers the
     * time-shift controller and other modes prefer the regular one, with the STB controller as
     * fallback. It returns null when nothing matches.
     */
    @Override
    public ViewController getController() {
        switch (VideoPlayerFactory.getDeviceType()) {
            case MOBILE:
            case TABLET:
                if (mobilePlayerUIController != null) {
                    return mobilePlayerUIController;
                }
                break;
            case STB:
                if (stbPlayerUIController != null) {
                    return stbPlayerUIController;
                }
                break;
            case ANDROIDTV:
                if (androidTVPlayerUIController != null && playMode != VideoPlayerFactory.PlayMode.LIVE) {
                    return androidTVPlayerUIController;
                } else if (androidTVTimeShiftPlayerUIController != null && playMode == VideoPlayerFactory.PlayMode.LIVE) {
                    return androidTVTimeShiftPlayerUIController;
                } else if (stbPlayerUIController != null) {
                    return stbPlayerUIController;
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public VideoPlayerFactory.PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * Polling period in ms; onPrepared uses the same 800 as a literal.
     */
    private static final int PROGRESS_DELTA = 800;
    /**
     * The next-episode prompt appears once no more than 10000 ms of the video remain.
     */
    private static final int TIME_CHECK_DELTA = 10 * 1000;

    /**
     * One progress tick, repeated every PROGRESS_DELTA ms while playback continues. While an ad
     * plays or the player is paused, it only reschedules. For a non-live video at or past its
     * duration, it returns without rescheduling, so polling stops until onPrepared starts it
     * again. With no player at all, it also stops.
     */
    private void checkProgress() {
        if (player != null) {
            int duration = getPlayerDuration();

            if (player.isPlaying()) {
                if (player.isAdPlaying()) {
                    mHandler.postDelayed(checkProgressAction, PROGRESS_DELTA);
                } else {
                    int currentPosition = player.getPosition();
                    if (currentPosition >= duration && playMode != VideoPlayerFactory.PlayMode.LIVE) {
                        return;
                    }
                    if (lifeCycleListener != null) {
                        // LIVE reports the player's current date-time, while other modes report
                        // the position in ms cast to long.
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED, playMode == VideoPlayerFactory.PlayMode.LIVE ? player.getCurrentDateTime() : (long) currentPosition);
                    }

          /* start time shifting */
                    if (playMode == VideoPlayerFactory.PlayMode.LIVE && lifeCycleListener != null &&
                            androidTVTimeShiftPlayerUIController != null) {
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_MOVMENT_DETECTED, androidTVTimeShiftPlayerUIController.getOffset());
                    }
          /* end time shifting */
                    Log.e(TAG, "onProgressUpdate(): currentPosition = " + currentPosition);

                    // For example, with duration 1200000 and position 1191000, 9000 ≤ 10000, so
                    // the prompt is shown. Seeking back to 1000000 leaves 200000 remaining, so it
                    // is hidden again.
                    if (duration - currentPosition <= TIME_CHECK_DELTA && !player.isAdPlaying()) {
                        if (nextEpisodeUIController != null && !shownNextEpisode) {
                            Log.e(TAG, "show next episode button");
                            shownNextEpisode = true;
                            nextEpisodeUIController.show();
                        }
                    } else {
                        if (nextEpisodeUIController != null && shownNextEpisode) {
                            Log.e(TAG, "hide next episode button");
                            shownNextEpisode = false;
                            nextEpisodeUIController.hide();
                        }
                    }


                    // Live watermark cycle: start the clock on the first tick, and once
                    // watemark_interval has passed, mark it -1 and show the watermark. The hide
                    // message then restarts the clock, so with the default interval the watermark
                    // appears 15 minutes after each hide.
                    if (playMode == VideoPlayerFactory.PlayMode.LIVE) {
                        if (mCurrentTimeMillis == 0) {
                            mCurrentTimeMillis = System.currentTimeMillis();
                        }

                        if (mCurrentTimeMillis != -1 && (System.currentTimeMillis() - mCurrentTimeMillis) >= watemark_interval) {
                            mCurrentTimeMillis = -1;
                            showWatermark();
                        }
                    } else {
                        // On-demand videos show the watermark twice: at 60..61 whole seconds, and
                        // around the middle plus the random offset. For duration 3600000 and
                        // offset 3000, the midpoint is 1803000 ms, so it shows when the position
                        // is 1803..1804 s. Ticks every 800 ms hit each window at least once, and
                        // showWatermark ignores repeats while it is visible.
                        secondWatermarkDisplayTime = (duration / 2) + milliSecWatermark;
                        if (currentPosition / 1000 >= 60 && currentPosition / 1000 <= 61) {
                            Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
                            showWatermark();
                        } else if (currentPosition / 1000 >= secondWatermarkDisplayTime / 1000 && currentPosition / 1000 <= (secondWatermarkDisplayTime + 1000) / 1000) {
                            Log.e(TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
                            showWatermark();
                        }
                    }

                    mHandler.postDelayed(checkProgressAction, PROGRESS_DELTA);
                }
            } else {
                mHandler.postDelayed(checkProgressAction, PROGRESS_DELTA);
            }
        }
    }

    /**
     * Does nothing without a watermark controller or while the watermark is already visible.
     * Otherwise it shows the watermark and replaces any pending hide message with a new one 15000
     * ms later.
     */
    private void showWatermark() {
        if (watemarkUIController == null) {
            return;
        }
        if (watemarkUIController.isShow()) {
            return;
        }

        if (watemarkUIController != null) {
            watemarkUIController.show();
        }

        if (watermarkDisplayHandler != null) {
            watermarkDisplayHandler.removeMessages(0);
            watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15000);
        }
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visibility) {

    }

    /**
     * Routes a display status to the controllers that own the component, and always returns true.
     * FULL_SCREEN_BUTTON reaches the time-shift controller only when duration is positive. TOUCH
     * sets whether onTouch reacts, disabling it only for DISABLE_TOUCH.
     */
    @Override
    public boolean setUIStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        switch (component) {
            case TIME_SHIFT_PLAYER_UICONTROLLER:
                if (androidTVTimeShiftPlayerUIController != null) {
                    androidTVTimeShiftPlayerUIController.setViewStatus(component, status);
                }
                break;
            case PLAYER_UICONTROLLER:
                if (stbPlayerUIController != null)
                    stbPlayerUIController.setViewStatus(component, status);
                if (mobilePlayerUIController != null)
                    mobilePlayerUIController.setViewStatus(component, status);
                if (androidTVPlayerUIController != null)
                    androidTVPlayerUIController.setViewStatus(component, status);
                break;
            case FULL_SCREEN_BUTTON:
                if (androidTVTimeShiftPlayerUIController != null && duration > 0) {
                    androidTVTimeShiftPlayerUIController.setViewStatus(component, status);
                }
                if (mobilePlayerUIController != null)
                    mobilePlayerUIController.setViewStatus(component, status);
                break;
            case SETTING_UICONTROLLER:
                if (settingUIController != null)
                    settingUIController.setViewStatus(component, status);
                break;
            case TOUCH:
                mTouchEnable = (status != DisplayStatus.DISABLE_TOUCH);
                break;
        }
        return true;
    }

    /**
     * Restarts the auto-hide countdown only on Android TV controllers that are currently visible.
     */
    private void resetAutoHideControllerTimer() {
        if (androidTVPlayerUIController != null && androidTVPlayerUIController.isShowing()) {
            androidTVPlayerUIController.resetAutoHideControllerTimer();
        }
        if (androidTVTimeShiftPlayerUIController != null && androidTVTimeShiftPlayerUIController.isShowing()) {
            androidTVTimeShiftPlayerUIController.resetAutoHideControllerTimer();
        }
    }

    /**
     * Handles remote-control keys on key down only. It returns true when a key was used and false
     * to let the caller handle it. All keys pass through while an ad is playing.
     */
    @Override
    public boolean onkeyevent(View view, int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown(): onkeyevent:" + keyCode);
        if (player != null && player.isAdPlaying()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // D-pad presses keep a visible controller on screen longer, then continue to the
            // checks below, so left and right can still seek on STB.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                resetAutoHideControllerTimer();
            }
            // Back first closes a visible Android TV controller and consumes the key; otherwise it
            // is left to the host.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (androidTVPlayerUIController != null && androidTVPlayerUIController.isShowing()) {
                    androidTVPlayerUIController.hide();
                    return true;
                }

                if (androidTVTimeShiftPlayerUIController != null && androidTVTimeShiftPlayerUIController.isShowing()) {
                    androidTVTimeShiftPlayerUIController.hide();
                    return true;
                }
            }

            // Play and pause are consumed only when they change the state. For example, pause
            // while already paused returns false.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (getPlayer() != null && !getPlayer().isPlaying()) {


                    if (androidTVPlayerUIController != null) {
                        androidTVPlayerUIController.play();
                    } else if (androidTVTimeShiftPlayerUIController != null) {
                        androidTVTimeShiftPlayerUIController.play();
                    }
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (getPlayer() != null && getPlayer().isPlaying()) {

                    if (androidTVPlayerUIController != null) {
                        androidTVPlayerUIController.pause();
                    } else if (androidTVTimeShiftPlayerUIController != null) {
                        androidTVTimeShiftPlayerUIController.pause();
                    }
                    return true;
                }
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:

                    if (getPlayer() != null && androidTVPlayerUIController != null) {
                        androidTVPlayerUIController.setSeekProgress(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                        return true;
                    }
                    // On the time-shift controller, fast forward and rewind work only when
                    // duration is positive.
                    if (getPlayer() != null &&
                            androidTVTimeShiftPlayerUIController != null && duration > 0) {
                        androidTVTimeShiftPlayerUIController.setSeekProgress(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                    if (getPlayer() != null) {

                        if (androidTVPlayerUIController != null) {
                            androidTVPlayerUIController.playOrPause();
                        } else if (androidTVTimeShiftPlayerUIController != null) {
                            androidTVTimeShiftPlayerUIController.playOrPause();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:

                    // Next and previous are reported to the host, but the method still returns
                    // false for them.
                    if (lifeCycleListener != null) {

                        lifeCycleListener.onTvbPlayerAction(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ? VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED : VideoPlayerAction.PREVIOUS_EPISODE_BUTTON_CLICKED);
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    // The coloured keys and D-pad keys control the STB controller only for
                    // non-live playback that is in a playback state. Green performs a full
                    // forceStop.
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.playorpause();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.playorpause();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.backWard();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.forWard();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        forceStop();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.forWard();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && getPlayMode() != VideoPlayerFactory.PlayMode.LIVE) {
                        stbPlayerUIController.backWard();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Saves the live time and the start position before releasing the player, so onResume can
     * rebuild it at the same spot. The watermark is paused rather than destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (androidTVTimeShiftPlayerUIController != null) {
            androidTVTimeShiftPlayerUIController.setCurrentSystemTime();
        }
        if (player != null) {
            player.updateStartPosition();
            player.releasePlayer(false);
        }
        if (watemarkUIController != null) {
            watemarkUIController.pauseWaterMark();
        }
    }

}
