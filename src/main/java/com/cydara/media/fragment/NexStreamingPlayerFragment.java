/*
 * Hosts video playback: one AdaptivePlayer carries the content and also the pre-roll ads, and a
 * second one, on its own renderer, carries the mid-roll ads that IMAManager asks for through the
 * AdPlayerControl callbacks. initialize reads the fragment arguments in extractBundledMetadate,
 * then initialUIComponents builds the controllers and calls initIMA and initPlayer. The first
 * onSurfaceCreated requests ads under a 15 second imaVastHandler watchdog, and each ad finish or
 * failure flows into playMainVideo. The content onPrepared starts the watermark, the heartbeat
 * timer, the CalMainVideoTime progress loop and the live ad pipeline (TimeLogManager plus
 * LiveAdSingleton), which pauses, seeks and resumes the content around ad breaks. Shared flags,
 * chiefly isPlayingInstreamAd, isPreRoll, isPause and isEnd, decide which player, renderer and
 * listener each callback acts on.
 */
package com.cydara.media.fragment;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.info.AdvisorySlate;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.timelogmanager.TimeLogManager;
import com.cydara.timelogmanager.info.AdEventPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.youbora.YouboraManager;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.mediaplayer.R;
import android.os.Bundle;
import com.cydara.media.enums.VideoPlayerUIComponent;
import android.content.Context;
import android.content.IntentFilter;
import android.view.WindowManager;
import com.cydara.media.manager.TVBAdManager;
import org.json.JSONException;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.google.android.gms.ads.formats.NativeAd;
import com.cydara.media.util.Util;
import com.cydara.android.addownload.helper.AdDownloadManager;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.player.nexstreaming.NSPlayer;
import android.os.Build;
import android.webkit.URLUtil;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.enums.VideoPlayerTrackingType;
import java.util.TimerTask;
import android.os.AsyncTask;
import android.view.KeyEvent;
import java.util.List;

/**
 * Acts as the event sink for its own UI controllers and gesture view, for the content player, for
 * IMA ad control, for touches on the content renderer and for HDMI and multi-display changes, so
 * most methods here are callbacks that read and update the shared flags declared below.
 */
public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener,OnMediaPlayerListener,AdPlayerControl,View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner,
        DisplayListener.UpdateDisplayStateListener{
    /**
     * Spinner shown during loads and seeks; it is assigned only in initialUIComponents and set to
     * null in onDestroy, which is why loadingProgressBar(boolean) returns early when it is null.
     */
    private ProgressBar loadingProgressBar = null;
    /**
     * Root container that initPlayer fills with every controller's view; forceStop, updateVideo
     * and the heartbeat kick-out remove those views from it again.
     */
    private FrameLayout playerContainer;
    /**
     * Holds the advisory slate image, the U-shape banner and the full-screen ad; resetAdVisory
     * calls removeAllViews on it without a null check, so it must already be bound before
     * resetAdVisory runs.
     */
    private FrameLayout adPlaceHolder;
    /**
     * Handed to IMAManager as its ad UI surface; forceStop, updateVideo and onDestroy clear it and
     * set it to null, and initialUIComponents binds it again on the next load.
     */
    private FrameLayout adUiContainer;

    /**
     * Content player, which also plays the pre-roll ads: gotoPlayAd routes ads here while
     * isPreRoll is true, and playMainVideo then reconfigures it for the content.
     */
    private AdaptivePlayer player;
    /**
     * Player for mid-roll ads only, bound to mAdRendererView and to adMediaPlayerListener;
     * playMainVideo releases it before it switches back to the content.
     */
    private AdaptivePlayer adplayer;
    // content video container
    private NexVideoRenderer mVideoRendererView;
    // ad video container
    private NexVideoRenderer mAdRendererView;

    //variable
    public static final int IMA_TIME_OUT = 15000;
    /**
     * Fifteen minutes in milliseconds (15 * 60 * 1000 = 900000); extractBundledMetadate uses the
     * same literal as the default watermark_interval.
     */
    public static final int WATEMARK_DEFAULT_INTERVAL = 15 * 60 * 1000;
    /**
     * Five minutes in milliseconds (300000), the same period that onResume and onPrepared pass to
     * heartBeatTimer.schedule as a literal.
     */
    public static final int HEART_BEAT_INTERVAL = 5 * 60 * 1000;
    /**
     * Grace window in milliseconds after setUIStatus(OTHER_BANNER); one AUDIOFOCUS_LOSS that
     * arrives within it is ignored rather than pausing playback.
     */
    public static final long LOADED_BANNER_EXCEED_TIME = 5000L;
    /**
     * Static handler shared by every instance; onDestroy calls removeCallbacksAndMessages(null) on
     * it, which drops all pending U-shape, advisory and progress-bar posts, whichever instance
     * queued them.
     */
    public static Handler mHandler = new Handler();
    /**
     * Fallback list used when the arguments carry no block_mirroring_list; each entry is compared
     * with VideoPlayerFactory.getDrmTypeString(drmType) to decide isBlockMirroring.
     */
    public static final String[] DEFAULT_BLOCK_MIRRORING = {"mps", "vmx", "plain"};

    /**
     * Cached thread pool for CalMainVideoTime, so its long polling loop runs on its own thread
     * instead of occupying AsyncTask's default executor.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * URL actually handed to the player: onSurfaceCreated copies it from videoPath on the first
     * surface, changeQuality and the HLS-2 path of changeVideoChannel replace it, and error
     * reports and LiveAdSingleton use it.
     */
    private String videoUrl = null;
    // String value of AdTagUrl
    private String adTag = null;
    // String value of imaPpid
    private String imaPpid = null;
    private String live_mr_adtag = null;

    // Video path / LiveURL
    // original url
    private String videoPath = null;
    // playback start time
    private int startTime = 0;
    // for programmes
    private int duration = 0; // for timeshift
    /**
     * Quality, subtitle and dubbing labels shown by SettingUIController; they start from the
     * default_* arguments and are replaced by the change* methods.
     */
    private String quality;
    private String subtitle;
    private String dubbing;

    //Name of the episode
    private String episodeName = null;
    //Number of the episode
    private int episodeNumber = 0;
    //Programme name
    private String programmeName = null;

    //Next Episode
    //Next episode name
    private String nextEpisodeName = null; // for continuous play
    //Next episode thumbnail url
    private String nextEpisodeThumbnailUrl = null;

    /**
     * Storage path passed to the content player in playMainVideo; gotoPlayAd passes null instead
     * so ads are not read from it.
     */
    private String store_path = null;

    /**
     * Live event start time from the arguments, passed to
     * TimeShiftPlayerUIController.setVodLiveStartTime in initPlayer.
     */
    private long live_event_startTime = 0;
    /**
     * Pending player position (ms) to seek back to once a live ad ends; a value above 0 means a
     * seek is owed, and onVideoResume, onFinishedVideoAd and onFinishedLiveAd perform it and reset
     * the field to -1.
     */
    private long live_programe_startTime = 0;
    /**
     * Distance in ms from the live edge to the end of the current live ad, set together with
     * live_programe_startTime; -1 means it was already used, and the listener's onFinishedLiveAd
     * returns early in that case.
     */
    private long live_programe_offset = 0;
    /**
     * Start and end program dates of the last mid-roll passed to TimeLogManager; onNewMidroll
     * compares them to spot the same break arriving again with a changed end.
     */
    private long last_live_startProgrameDate = 0;
    private long last_live_endProgrameDate = 0;

    /**
     * Milliseconds added to every live ad end date and to every U-shape start date before they
     * reach TimeLogManager.
     */
    private long adinsertion_adjustment_time = 0;
    /**
     * Time-shift boundary from the arguments (default 60), passed unchanged to
     * TimeShiftPlayerUIController.
     */
    private int timeshiftBoundary = 0;

    // live ad
    private boolean live_isInsertMidroll = false;
    /**
     * Program date of the U-shape at position 1; CalMainVideoTime fires SHOW_EPG while the playing
     * date lies within 10 seconds after it.
     */
    private long live_programe_episode_startTime = 0;

    // subtitle value
    private String subtitles = null;
    // drm vmx environment
    private String vmx_env = null;
    /**
     * Widevine key and device-id server values, applied to the player each time it is configured
     * for content.
     */
    private String wv_key_server = null;
    private String wv_device_id_server = null;

    /**
     * Track language selections used when the stream carries its own tracks; changeQuality and
     * playMainVideo pass both to setVideoAudioText.
     */
    private String audio_language = null;
    private String subtitle_language = null;

    /**
     * Conviva session fields, read in extractBundledMetadate and passed to
     * ConvivaManager.setConvivaContentInfo.
     */
    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    /**
     * Youbora session fields, read in extractBundledMetadate and passed to
     * YouboraManager.setYouboraContentInfo.
     */
    private String youbora_assetName = null;
    private String youbora_playerName = null;
    private String youbora_viewerId = null;
    private String youbora_customer_key = null;
    private HashMap<String, String> youbora_tags = null;

    /**
     * Passed to the player through setStreamRoot in playMainVideo.
     */
    private boolean isStreamRoot = false;
    // is live content flag
    /**
     * check the current content is live or not
     */
    private boolean isLive = false;
    // is DRM content flag
    private boolean isDrm = false;

    // is mps flag
    private boolean isMps = false;
    // preview mode
    private boolean isShareMoment = false;
    //flag to control shareMoment
    private boolean shareEnable = false;
    private boolean isFromPush = false;

    /**
     * Updated by onUpdateHdmiState; together with isMutilDisplay and isBlockMirroring it blocks
     * playback on devices other than STB, both in playMainVideo and on every progress tick.
     */
    private boolean isHdmi = false;
    /**
     * Updated by onUpdateDisplayState from DisplayListener; treated the same way as isHdmi.
     */
    private boolean isMutilDisplay = false;
    /**
     * whether the current subtitle is the format of TTML or not
     */
    private boolean is_ttml = false;

    /**
     * True when the current DRM type string appears in block_mirroring_list; updateVideo resets it
     * and extractBundledMetadate computes it again.
     */
    private boolean isBlockMirroring = false;
    //offline download flag
    /**
     * offline mode
     */
    private boolean offline = false;

    /**
     * DRM type read from the drm_type argument, or null when missing; it drives isMps and the
     * mirroring check, and ads always play with PLAIN instead.
     */
    private VideoPlayerFactory.DrmType drmType;
    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    /**
     * Chapter entries from the arguments for VOD only; a null or empty list hides the chapter
     * button.
     */
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private ArrayList<? extends Parcelable> adList = null;
    /**
     * Break points that TimeLogManager uses for U-shape timing when the mode is VOD.
     */
    private ArrayList<AdEventPoint> ushapeVodBreakPointList = null;

    /**
     * Ad bundles from the arguments; extractBundledMetadate indexes them into adBundleMap and may
     * derive adTag from the in-stream one.
     */
    private ArrayList<AdBundle> adBundles = null;
    /**
     * Advisory slates shown one by one before the main video starts; resetAdVisory sets this to
     * null, so they are shown at most once per load.
     */
    private ArrayList<AdvisorySlate> advisorySlates = null;
    /**
     * At most one bundle per AdNature: Ushape, AdInsertionAtMidroll and AdInsertionAtLive; a later
     * bundle of the same nature replaces an earlier one.
     */
    private HashMap<AdNature, AdBundle> adBundleMap = null;
    /**
     * Live ad event ids already shown; onLoadLiveAd and onShowLiveAd use it to drop repeats, and
     * initialize replaces it with an empty map.
     */
    private HashMap<Integer, Boolean> mAdsInsertions;
    /**
     * Interval array passed to TimeLogManager.setInterval when the U-shape mode is not VOD.
     */
    private int[] ushapeInterval = null;

    private JSONArray audioChannel = null;

    /**
     * Current IMA ad manager; live ad loads destroy and recreate it, and the watchdog, the
     * heartbeat kick-out and removeLiveAdMidRoll set it to null.
     */
    private IMAManager imaManager = null;
    /**
     * The one progress loop currently running; onPrepared cancels the old loop before it starts a
     * new one, and onDestroy cancels it.
     */
    private CalMainVideoTime mCalMainVideoTime;
    /**
     * Native ad loaded for the U-shape; its "Duration" text sets the display time and its "Image"
     * asset supplies click and reach URLs.
     */
    private NativeCustomTemplateAd mUshapeAd;

    /**
     * Central gate: true while an ad owns playback. It starts true so that callbacks before the
     * content begins count as ad callbacks; playMainVideo and the finish and failure paths set it
     * false, and gotoPlayAd sets it true.
     */
    private boolean isPlayingInstreamAd = true;
    private int adSectionPassed = 0;
    private int currentAdSection = 0;
    /**
     * When false, onPrepared skips initLiveAd, and onDestroy and updateVideo skip
     * LiveAdBreakLib.stopAll.
     */
    private boolean mEnableLiveAd = true;
    /**
     * True while a U-shape is on screen; it decides whether the center key opens the full ad and
     * whether setUIStatus(USHAPE) refuses a change.
     */
    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;//check if player is playing live ad : default false
    /**
     * Set false by onInsertMidroll and onSeek before they seek, and set true again by
     * onSeekComplete, so TimeLogManager's canShowLiveAd query answers false while a seek is in
     * flight.
     */
    private boolean canShowLiveAd = true;//check if can apply other instrem ad
    /**
     * True while an advisory slate is displayed; onPause and onResume use it to save and restore
     * the remaining display time.
     */
    private boolean isShowAdVisory = false;
    /**
     * Result of the last ad fetch; PLAYLIST_ERROR makes onShowLiveAd skip pausing and end the live
     * ad at once.
     */
    private TVBMobileVideoAdAgent.TVBAdError tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;

    /**
     * Set on STB when an ad starts during a live ad; onFinishedVideoAd and onFinishedLiveAd then
     * skip the seek back and clear the flag.
     */
    private boolean isShowLiveAdResume = false;
    /**
     * Records that a U-shape came due while U-shapes were disabled, so that enabling them later
     * marks it as shown instead of showing it late.
     */
    private boolean isDisableShowUshape = false;
    /**
     * Milliseconds a U-shape stays visible; it comes from ushape_display_time and is overwritten
     * by the ad's "Duration" text in seconds, so "8" gives 8000.
     */
    private long mLiveAdDisplayTime = -1;
    /**
     * Wall-clock time the U-shape was shown, or -1 when none is; onPause uses it to work out how
     * much display time is left.
     */
    private long mLastLshapeShowTime = -1;
    /**
     * U-shape display time still left when the fragment paused; onResume posts the hide after this
     * delay, or at once when it is 0 or less.
     */
    private long mLiveAdRemainingTime = -1;

    /**
     * Advisory counterparts of the three U-shape timing fields above, used the same way by onPause
     * and onResume.
     */
    private long mAdvisoryDisplayTime = -1;
    private long mlastAdvisoryShowTime = -1;
    private long mAdvisoryRemainingTime = -1;
    /**
     * Seconds a full-screen ad may stay before it closes itself; showUshapeFullAd multiplies it by
     * 1000, and 0 turns the auto-close off.
     */
    private long mUshapeFullExceedTime = 0;

    /**
     * Mirroring block list actually in use: the argument value, or DEFAULT_BLOCK_MIRRORING when
     * the argument is missing.
     */
    private String[] block_mirroring_list;
    /**
     * Host-controlled U-shape switch set through setUIStatus(USHAPE); USHAPE_DISABLE makes
     * showUshape record a deferred show and return.
     */
    private DisplayStatus mUshapeDisplayerStatus = DisplayStatus.USHAPE_ENABLE;
    /**
     * Host-controlled live mid-roll switch; LIVE_MR_DISABLE makes onLoadLiveAd and onShowLiveAd
     * return without doing anything.
     */
    private DisplayStatus mLiveMRDisplayerStatus = DisplayStatus.LIVE_MR_ENABLE;

    /**
     * False until the first content surface exists; the first onSurfaceCreated sets it and
     * requests ads, and later surface creations just resume or replay.
     */
    private boolean isFrist = false;
    /**
     * True until the first ad set has finished or failed; it picks which player and renderer run
     * ads and whether playMainVideo starts the content or resumes it.
     */
    private boolean isPreRoll = true;
    /**
     * whether the main video is resumed rather than started
     */
    private boolean isResume = false;
    /**
     * True when the last full-screen status was landscape or portrait full screen; initPlayer
     * reapplies it to rebuilt controllers, and U-shape resizing depends on it.
     */
    private boolean isFullScreen = false;
    /**
     * Keeps the next-episode button from being shown or hidden again on every progress tick.
     */
    private boolean shownNextEpisode = false;
    /**
     * Last CLOSE visibility requested through setViewVisibility; initialUIComponents reapplies it
     * to new live controllers, and updateVideo resets it.
     */
    private boolean showClose = false;

    /**
     * Member token used as the watermark text when boss_id is empty, as the player user token and
     * as a heartbeat request parameter.
     */
    private String memberToken = null;
    /**
     * Preferred watermark text when it is not empty.
     */
    private String boss_id = null;
    private String memberId = null;
    /**
     * Sent with each heartbeat request.
     */
    private String uuid = null;

    /**
     * When true, the watermark controller gets its text and playWaterMark runs on content prepare.
     */
    private boolean watermarkEnable = false;
    /**
     * When true, onPrepared and onResume schedule the heartbeat during content.
     */
    private boolean heartbeatEnable = false;

    /**
     * Analytics switches, passed to the Conviva and Youbora managers before they initialize.
     */
    private boolean enableConviva = false;
    private boolean testConviva = false;
    private boolean enableYoubora = false;
    private boolean testYoubora = false;
    /**
     * Set by onPause and cleared when either player prepares; while it is set, AUDIOFOCUS_GAIN
     * does not resume playback and only clears the flag.
     */
    private boolean isCallinBackground = false;

    /**
     * Request headers for Widevine licence calls, passed to the player in playMainVideo.
     */
    private HashMap<String, String> mWideVineKeyHeaders;
    /**
     * HTTP headers for content requests; changeQuality replaces them only when it is given a
     * non-null map.
     */
    private HashMap<String, String> mHeaders;

    /**
     * U-shape API address passed to TimeLogManager.start in initLiveAd.
     */
    private String mLiveAdUshapeApi;
    /**
     * Timing mode from ushape_mode: 1 gives NON_SCTE, 2 gives VOD, and any other value gives SCTE.
     */
    private TimeLogManager.TimeLogMode mLiveAdUshapeMode;

    //controller
    private NexStreamingPlayerUIController playerController;
    /**
     * Interactive live panel, created on every load and wired into NSPlayer by initPlayer.
     */
    private InteractiveLiveUIController interactiveLiveUIController;

    /**
     * Created only on STB devices, where it replaces the touch controller playerController.
     */
    private STBPlayerUIController stbPlayerUIController;
    /**
     * Created only for live content with duration above 0; when present it takes over from
     * playerController, which is disabled and hidden.
     */
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private SettingUIController settingUIController;

    private SubtitleUIController subtitleUIController;

    private WatermarkUIController watemarkUIController;
    /**
     * Network state overlay, created once and kept across updateVideo; its receiver is registered
     * in onResume and unregistered in onPause.
     */
    private NetworkConnectUIController networkConnectUIController;
    private ChapterUIController chapterUIController;
    private NextEpisodeUIController nextEpisodeUIController;

    /**
     * Audio service used for focus requests; set to null in onDestroy, after which playMainVideo
     * and gotoPlayAd return early.
     */
    private AudioManager mAm;

    /**
     * Transparent gesture layer added above the content, handling seek gestures, flings and the
     * one-time gesture hint icon.
     */
    private PlayerGesture playerGesture;
    /**
     * Minimum fling velocity from the arguments, default 0.1.
     */
    private float mFlingMinVelocity;

    private OrientationEventListener mOrientationListener;

    /**
     * Private preferences named after the package; the GESTURE_ICON_SHOW key there makes the
     * gesture hint appear only once.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Broadcast receiver for the HDMI plugged actions; initialize unregisters any previous one
     * before it registers a new one, so updateVideo never leaves two registered.
     */
    private HdmiListener mHdmiListener;
    /**
     * Multi-display watcher, stopped and replaced in the same way as mHdmiListener.
     */
    private DisplayListener mDisplayListener;

    // hides the watermark and records when it was hidden
    private Handler watermarkDisplayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(watemarkUIController != null)
                watemarkUIController.hide();
            // Storing the hide time restarts the live watermark countdown: CalMainVideoTime sets
            // this field to -1 while the watermark shows, and shows it again once
            // watemark_interval has passed since this moment.
            mCurrentTimeMillis = System.currentTimeMillis();
        }
    };

    /**
     * Random offset in ms, from -9000 to 10000, added to the VOD midpoint when the second
     * watermark is scheduled.
     */
    private int milliSecWatermark = 0;
    /**
     * Position in ms of the second VOD watermark: half the duration plus milliSecWatermark,
     * recomputed on each progress tick.
     */
    private int secondWatermarkDisplayTime = 0;
    /**
     * Daemon timer for heartbeat requests; null means nothing is scheduled, and every place that
     * stops it cancels, purges and sets it to null.
     */
    private Timer heartBeatTimer = null;
    /**
     * Reference time for the live watermark interval: 0 means not started, and -1 means the
     * watermark is showing and waiting for its hide.
     */
    private long mCurrentTimeMillis = 0L;
    /**
     * Live watermark period in ms, default 900000.
     */
    private int watemark_interval = 0;
    private String title = null;
    //whether using sw:software decode, or hw:hardware decode - default
    private boolean isSoftWare = false;
    /**
     * Set through setUIStatus(TOUCH); when false, onTouch consumes every touch without acting on
     * it.
     */
    private boolean mTouchEnable = true;

    /**
     * Callback set for adplayer, which plays mid-roll ads on their own renderer; each event is
     * reported to IMA only while an in-stream ad owns playback.
     */
    OnMediaPlayerListener adMediaPlayerListener = new OnMediaPlayerListener() {
        @Override
        public void onSurfaceCreated() {
            Log.e(TAG, "ad onSurfaceCreated()");
            // Only a mid-roll in progress uses the ad surface; pre-rolls run on the content player
            // and are handled by the fragment's own onSurfaceCreated.
            if(adplayer != null && isPreRoll == false && isPlayingInstreamAd){
                // A prepared ad player is resumed where it stopped; otherwise it is started from
                // scratch with the spinner shown.
                if(adplayer.isInPlaybackState()){
                    System.err.println("ad onSurfaceCreated resume");
                    isPressPause = false;
                    adplayer.resume();
                }else{
                    System.err.println("ad onSurfaceCreated playad");
                    loadingProgressBar(true);
                    isPressPause = false;

                    if (!adplayer.isInPlaybackState()) {
                        adplayer.playVideo();
                    }
                }

            }else {
                System.err.println("onSurfaceCreated null");
            }
        }

        @Override
        public void onPrepared(AdaptivePlayer mp) {
            Log.e(TAG, "ad onPrepared()");

            // The same "video prepared" tracking event is sent for ad and content prepares.
            if (trackingController != null){
                trackingController.doTvbPlayerVideoTracking("video prepared");
            }

            loadingProgressBar(false);
            isCallinBackground = false;
            if(subtitleUIController!= null)
                subtitleUIController.clearCaptionString();
            if(mp != null){
                // If the fragment has ended meanwhile, the prepared ad player is released instead
                // of started.
                if(isEnd) {
                    if(mp != null) mp.release();
                    return;
                }
                // Stays paused while the fragment is in the background; onResume and the next
                // surface creation resume it.
                if(!isPause) mp.resume();

                // Tells IMA that ad playback has begun, so IMA starts its progress and impression
                // handling.
                if(imaManager != null && isPlayingInstreamAd) {
                    imaManager.getAdPlayerCallback().onPlay();
                }
            }
        }

        @Override
        public void onCompletion(AdaptivePlayer mp) {
            System.err.println("onCompletion");

            isPressPause = false;
            // Completion ends the current ad for IMA; whether another ad or the content follows is
            // decided by IMA through its later callbacks.
            if (imaManager != null && isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();

                if(lifeCycleListener!=null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
                }
            }
        }

        @Override
        public void onError(AdaptivePlayer mp, int what, int extra, int errorCode) {
            System.err.println("onError"+errorCode);

            isPressPause = false;
            loadingProgressBar(false);

            // An ad error is reported to IMA as an ended ad, so the break moves on, and the host
            // receives the error code with IN_STRRAM_AD_ERROR.
            if (imaManager != null && isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();
                if(lifeCycleListener!=null){
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                    lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode), videoUrl);
                }
            }
        }

        @Override
        public void onSeekStart(AdaptivePlayer mp) {
            Log.e(TAG, "ad onSeekStart()");
            // IMA's view of the ad is paused for the duration of the seek and resumed in
            // onSeekComplete.
            if (imaManager != null) {
                imaManager.getAdPlayerCallback().onPause();
            }
            loadingProgressBar(true);
        }

        @Override
        public void onSeekComplete(AdaptivePlayer mp) {
            Log.e(TAG, "ad onSeekComplete");
            loadingProgressBar(false);

            // A pause requested while seeking is cleared once the seek finishes; MAIN_VIDEO_PLAY
            // is reported only when no in-stream ad is active.
            if(isPressPause && mp!= null) {
                if(!isPlayingInstreamAd) {
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                    }
                }
                isPressPause = false;
            }
            if (imaManager != null) {
                imaManager.getAdPlayerCallback().onResume();
            }
        }

        @Override
        public void onSeekError(AdaptivePlayer mp) {
            // Seek failures use the fixed code 10007, the same code the content listener uses.
            if(lifeCycleListener!=null){
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007), videoUrl);
            }
        }

        @Override
        public void onSizeChanged() {

        }

        @Override
        public void onCodedError(AdaptivePlayer adaptivePlayer, int errorType, int errorCode) {

        }

        @Override
        public void onDRMError(AdaptivePlayer adaptivePlayer, int errorType, int errorCode) {

        }

        @Override
        public void onPreViewStarted(AdaptivePlayer adaptivePlayer, long previewTime) {

        }

        @Override
        public void onPreViewStopped(AdaptivePlayer adaptivePlayer, long previewTime) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoResume() {

        }
    };

    /**
     * Minimum distance in ms a live seek target keeps from the end of the seekable range; for
     * example, with an end of 600000, a target of 590000 becomes 568000.
     */
    private long LIVE_NEED_BUFFER_TIME = 32000L;

    /**
     * Hides the U-shape ad
     */
    Runnable ushapeHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshape();
        }
    };

    /**
     * Index of the next advisory slate to show; resetAdVisory sets it back to 0.
     */
    private int adVisoryIndex = 0;
    /**
     * Hides the ad advisory
     */
    Runnable adVisoryHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Passing true makes the hide chain into checkAdVisory, which shows the next slate or
            // starts the main video.
            hideAdVisory(true);
        }
    };

    /**
     * Wall-clock time of the last OTHER_BANNER report; it opens the LOADED_BANNER_EXCEED_TIME
     * window.
     */
    private long mLoadedBannerTime = -1;
    /**
     * One-shot flag: the first focus loss inside the banner window clears it and is ignored.
     */
    private boolean mIsLoadedBanner = false;

    /**
     * Pauses and resumes whichever player is active when audio focus changes; the ad player is
     * checked first because during a mid-roll the content player also holds a paused stream.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange"+focusChange);

            // On a transient loss, playback pauses, and MAIN_VIDEO_PAUSE is reported only when no
            // ad is playing.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

                if(lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                }
                // Marks the pause as user-like, so the next onSeekComplete reports MAIN_VIDEO_PLAY
                // again.
                isPressPause = true;
                if(adplayer != null && adplayer.isInPlaybackState()) {
                    adplayer.pause();
                }else if(player != null && player.isInPlaybackState()){
                    player.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.e(TAG, "AUDIOFOCUS_GAIN");
                if(lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                }
                isPressPause = false;
                // Playback is not resumed when focus comes back while the fragment was sent to the
                // background; the flag is cleared so a later gain does resume.
                if(adplayer != null && adplayer.isInPlaybackState() && !isCallinBackground) {
                    adplayer.resume();
                }else if(player != null && player.isInPlaybackState() && !isCallinBackground){
                    player.resume();
                }
                if(isCallinBackground) isCallinBackground = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(TAG, "AUDIOFOCUS_LOSS");

                // a focus loss shortly after a banner was loaded is ignored
                if(System.currentTimeMillis() - mLoadedBannerTime <= LOADED_BANNER_EXCEED_TIME && mIsLoadedBanner){
                    mIsLoadedBanner = false;
                    return;
                }

                if(mAm != null){
                    // A permanent loss gives focus up; the next playMainVideo or gotoPlayAd must
                    // request it again through requestFocus.
                    mAm.abandonAudioFocus(afChangeListener);
                }

                if(lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                }
                isPressPause = true;
                if(adplayer != null && adplayer.isInPlaybackState()) {
                    adplayer.pause();
                }else if(player != null && player.isInPlaybackState()){
                    player.pause();
                }
            }
        }
    };

    /**
     * Posted by showUshapeFullAd after mUshapeFullExceedTime seconds; true makes the hide report
     * USHAPE_FULL_EXCEED instead of USHAPE_FULL_HIDE.
     */
    Runnable ushapeFullHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshapeFullAd(true);
        }
    };

    /**
     * Previous live seek target, kept only for the onVideoResume log line.
     */
    long last_live_programe_startTime = 0;

    /**
     * True between onPause and onResume; prepares then leave the player paused, and the ad timing
     * getters return fixed values.
     */
    private boolean isPause = false;
    //whether the user press pause button (true:pause, false:play)
    private boolean isPressPause = false;
    /**
     * Set by onDestroy and forceStop and cleared by initialize; while it is set, a prepared player
     * is released and playMainVideo returns.
     */
    private boolean isEnd = false;
    /**
     * Passed to the player on every content configuration.
     */
    private String storeFrontType = null;

    private boolean isDiscardAdBreak = false;


    /**
     * Watchdog for ad requests: message 0 is sent 15 seconds after each ad request, and
     * gotoPlayAd, onVideoAdFetchFailure, onVideoAdsError and updateVideo remove it. If it fires,
     * IMA is torn down and the content continues.
     */
    public Handler imaVastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Log.e(TAG, "ima vast timeout");
                if (imaManager != null) {
                    imaManager.destory();
                    imaManager = null;
                }
                isPlayingInstreamAd = false;
                // For live content, the timeout counts as a failed break, so the pending seek back
                // to the live position still runs.
                if (isLive) {
                    tvbAdError = TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR;
                    onFinishedLiveAd();
                }
                isShowLiveAd = false;

                // A timeout before the first ad starts the content from the beginning; a later one
                // resumes the content already loaded.
                if (isPreRoll) {
                    playMainVideo(false);
                    isPreRoll = false;
                } else {
                    playMainVideo(true);
                }
            }

        }
    };
    // version of hls stream
    private int hls_version;

    /**
     * Creates the fragment and stores the host's lifecycle listener and tracking controller before
     * it is attached.
     */
    public static NexStreamingPlayerFragment newInstance(TvbPlayerLifeCycleListener listener, TvbPlayerTrackingController trackingController) {
        NexStreamingPlayerFragment fragment = new NexStreamingPlayerFragment();
        fragment.setListener(listener, trackingController);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

        // Shows and resumes the renderer that owns the current playback: the ad renderer during a
        // mid-roll, and otherwise the content renderer.
        if(!isPreRoll && isPlayingInstreamAd) {
            if (mAdRendererView != null) {
                mAdRendererView.setVisibility(View.VISIBLE);
                mAdRendererView.onResume();
            }
        }else if (mVideoRendererView != null) {
            mVideoRendererView.setVisibility(View.VISIBLE);
            mVideoRendererView.onResume();
        }


        if(player != null && mVideoRendererView != null){
            if(!mVideoRendererView.isUsingOpenGL() && isPause){
                player.isInPlaybackState();
            }
        }

        // Cleared after the renderers resume, so prepares from this point on start playback.
        isPause = false;
        if (getActivity() != null) {
            YouboraManager.getInstance(getActivity()).playHandler();
        }

        //register network receiver
        if (networkConnectUIController == null) {
            Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
            networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
            networkConnectUIController.setOffline(offline);
        }
        if (networkConnectUIController != null) {
            Log.e(TAG, "onResume(): networkConnectUIController.register()");
            networkConnectUIController.register();
            networkConnectUIController.onResume();
        }


        // onPause cancels the heartbeat, so it is rescheduled here, only during content: first run
        // at once, then every 300000 ms (5 minutes).
        if (!isPlayingInstreamAd && heartbeatEnable) {
            Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer(true);
                heartBeatTimer.schedule(getHeartBeatTask(), 0, 300000L);
            }
        }

        // Restarts the U-shape hide with the time left at pause; with a display time of 10000 and
        // a pause after 4000 ms shown, the hide is posted 6000 ms from now.
        if (VideoPlayerFactory.getDeviceType()!= VideoPlayerFactory.DeviceType.STB) {
            if (isShowUshape && mHandler != null && ushapeHideRunnable != null) {
                mLastLshapeShowTime = System.currentTimeMillis();
                mHandler.removeCallbacks(ushapeHideRunnable);
                mHandler.postDelayed(ushapeHideRunnable, mLiveAdRemainingTime <= 0 ? 0 : mLiveAdRemainingTime);
            }
        }

        // Restarts the advisory hide with the time left at pause, computed the same way as for the
        // U-shape.
        if (VideoPlayerFactory.getDeviceType()!= VideoPlayerFactory.DeviceType.STB) {
            if (isShowAdVisory && mHandler != null && adVisoryHideRunnable != null) {
                mlastAdvisoryShowTime = System.currentTimeMillis();
                mHandler.removeCallbacks(adVisoryHideRunnable);
                mHandler.postDelayed(adVisoryHideRunnable, mAdvisoryRemainingTime <= 0 ? 0 : mAdvisoryRemainingTime);
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Makes the next AUDIOFOCUS_GAIN skip resuming playback while the fragment is away.
        isCallinBackground = true;
        Log.e(TAG, "onPause()");

        //unregister network receiver
        if (networkConnectUIController != null) {
            Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
            networkConnectUIController.unregister();
        }

        // Only content pauses are reported; an ad being paused is not reported as a content state
        // change.
        if (lifeCycleListener != null && !isPlayingInstreamAd) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
        }

        // The first seek completion after coming back reports MAIN_VIDEO_PLAY.
        isPressPause = true;



        // Each player is told to pause; one that has not yet prepared is released, since there is
        // no playback state to keep.
        if(player != null){
            player.onPause();
            if (!player.isInPlaybackState()){
                player.release();
            }

            if (timeShiftPlayerUIController != null && !isPlayingInstreamAd) {
                timeShiftPlayerUIController.pause();
            }
        }

        if(adplayer != null){
            adplayer.onPause();

            if (!adplayer.isInPlaybackState()){
                adplayer.release();
            }
        }
        if (getActivity() != null) {
            YouboraManager.getInstance(getActivity()).endedHandler();
        }

        // STB removes the U-shape outright on pause; other devices keep it and save the remaining
        // display time for onResume.
        if (VideoPlayerFactory.getDeviceType()== VideoPlayerFactory.DeviceType.STB) {
            if (mHandler != null && ushapeHideRunnable != null) {
                mHandler.removeCallbacks(ushapeHideRunnable);
            }
            hideUshape();
        } else {
            if (isShowUshape && mLastLshapeShowTime > 0) {
                mLiveAdRemainingTime = mLiveAdDisplayTime - (System.currentTimeMillis() - mLastLshapeShowTime);
                if (mHandler != null && ushapeHideRunnable != null) {
                    mHandler.removeCallbacks(ushapeHideRunnable);
                }
            }
        }

        // STB hides the advisory with false, so no next slate is chained while the fragment is
        // paused.
        if (VideoPlayerFactory.getDeviceType()== VideoPlayerFactory.DeviceType.STB) {
            if (mHandler != null && adVisoryHideRunnable != null) {
                mHandler.removeCallbacks(adVisoryHideRunnable);
            }
            hideAdVisory(false);
        } else {
            if (isShowAdVisory && mlastAdvisoryShowTime > 0) {
                mAdvisoryRemainingTime = mAdvisoryDisplayTime - (System.currentTimeMillis() - mlastAdvisoryShowTime);
                if (mHandler != null && adVisoryHideRunnable != null) {
                    mHandler.removeCallbacks(adVisoryHideRunnable);
                }
            }
        }


        if (subtitleUIController != null) {
            subtitleUIController.clearCaptionString();
        }
        // Both renderers are paused and hidden; onResume shows only the one that matches the
        // current phase.
        if (mVideoRendererView != null) {
            mVideoRendererView.onPause();
            mVideoRendererView.setVisibility(View.GONE);
        }

        if (mAdRendererView != null) {
            mAdRendererView.onPause();
            mAdRendererView.setVisibility(View.GONE);
        }


        // The heartbeat is stopped while in the background and rescheduled by onResume.
        if (heartBeatTimer != null) {
            Log.e(TAG, "onPause(): cancel heart beat task");
            try {
                heartBeatTimer.cancel();
                heartBeatTimer.purge();
            } catch (Exception ignored) {
            } finally {
                heartBeatTimer = null;
            }
        }
        if (watemarkUIController != null) {
            watemarkUIController.pauseWaterMark();
        }

        // A pending redirect lookup started by initialize is cancelled, so its result is not
        // applied after the pause.
        if (redirectVideoURLTask != null){
            Log.e(TAG, "onPause(): cancel redirect video url task");
            try {
                redirectVideoURLTask.cancel(true);
            } catch (Exception ignored) {
            } finally {
                redirectVideoURLTask = null;
            }
        }
    }



    @Override
    public void onStop() {
        super.onStop();

    }



    /**
     * Tears everything down; the whole body is inside a try block, so a failing step logs its
     * exception and skips every step after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Stops the live ad components before the players are released, so no ad marker
            // arrives for a released player.
            LiveAdSingleton.getInstance().stop();
            LiveAdSingleton.getInstance().onLiveAdEnd();

            TimeLogManager.getInstance().stop();

            if (mEnableLiveAd) {
                LiveAdBreakLib.stopAll();
            }


            // isEnd makes any prepare that arrives late release its player instead of starting it.
            isEnd=true;
            isFullScreen = false;
            // Clears every pending post on the shared static handler, including ones queued by
            // other instances.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Setting the handler to null also stops showWatermark from scheduling a hide after
            // destruction.
            if (watermarkDisplayHandler != null) {
                watermarkDisplayHandler.removeCallbacksAndMessages(null);
                watermarkDisplayHandler = null;
            }

            if (imaVastHandler != null) {
                imaVastHandler.removeCallbacksAndMessages(null);
                imaVastHandler = null;
            }
            if (networkConnectUIController != null) {
                Log.e(TAG, "onDestroy(): networkConnectUIController.onDestroy()");
                networkConnectUIController.onDestroy();
                networkConnectUIController = null;
            }

            if (mHdmiListener != null && getActivity() != null) {
                getActivity().unregisterReceiver(mHdmiListener);
                mHdmiListener = null;
            }

            if (mDisplayListener != null) {
                mDisplayListener.stopListener();
                mDisplayListener = null;
            }

            // Setting mAm to null makes later playMainVideo and gotoPlayAd calls return early.
            if (mAm != null && afChangeListener != null) {
                mAm.abandonAudioFocus(afChangeListener);
                afChangeListener = null;
                mAm = null;
            }

            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }

            // Players are released before their renderers are released.
            if(player != null){
                player.release();
                player = null;
            }

            if(adplayer != null){
                adplayer.release();
                adplayer = null;
            }

            if (mVideoRendererView != null) {
                mVideoRendererView.release();
                mVideoRendererView = null;
            }

            if (mAdRendererView != null) {
                mAdRendererView.release();
                mAdRendererView = null;
            }

            // Analytics sessions end together with the fragment.
            ConvivaManager.getInstance(getActivity()).cleanupSession();

            YouboraManager.getInstance(getActivity()).stopMonitor();

            if(imaVastHandler != null){
                imaVastHandler.removeMessages(0);
            }

            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }

            if (heartBeatTimer != null) {
                Log.e(TAG, "onPause(): cancel heart beat task");
                try {
                    heartBeatTimer.cancel();
                    heartBeatTimer.purge();
                } catch (Exception ignored) {
                } finally {
                    heartBeatTimer = null;
                }
            }

            if (watemarkUIController != null) {
                watemarkUIController.destoryWaterMark();
            }

            if (subtitleUIController != null) {
                subtitleUIController.clearCaptionString();
            }

            loadingProgressBar = null;

            playerController = null;



            stbPlayerUIController = null;

            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.release();
                timeShiftPlayerUIController = null;
            }
            settingUIController = null;

            interactiveLiveUIController = null;

            chapterUIController = null;

            watemarkUIController = null;

            nextEpisodeUIController = null;

            networkConnectUIController = null;

            subtitleUIController = null;

            playerGesture = null;

            mUshapeAd = null;

            if (adUiContainer != null) {
                adUiContainer.removeAllViews();
                adUiContainer = null;
            }



            if(mCalMainVideoTime != null){
                mCalMainVideoTime.cancel(true);
                mCalMainVideoTime = null;
            }

            // IMA is told the content ended, and the running ad, if any, is marked ended before
            // IMA is destroyed.
            if(imaManager != null){
                imaManager.onEnd();

                if (isPlayingInstreamAd) {
                    imaManager.getAdPlayerCallback().onEnded();
                }
                imaManager.destory();
                imaManager = null;
            }


            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets the content player react to rotation; exceptions are caught and logged.
     */
    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if(player != null) {
            try {
                player.onConfigurationChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches controller and gesture events through nested checks in a fixed order: play,
     * pause, seekbar, forward, backward and stay seeks, drags, full screen, then the rest. Most
     * events are only forwarded to the host as VideoPlayerAction values, and only SEEKBAR acts on
     * the player directly.
     */
    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... os) {
        // Play from the main or STB controller: the host is told and isPressPause is cleared; the
        // player is not resumed here.
        if (!(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON)) {
            // Pause from the main, STB or time-shift controller leads to the pause branch near the
            // end.
            if (!(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON)) {
                // Seekbar release resumes the content player after the seek.
                if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
                    trackingController.doTvbPlayerClickEventTracking("seeked");
                    if (null != player) {
                        player.resume();
                    }
                } else if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
                    if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
                        if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
                            // Drag gestures from PlayerGesture become the three DRAG_SEEK actions.
                            if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
                            } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
                            } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
                            } else if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN && event != TimeShiftPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN) {
                                // SEEK_TO and SEEK_FROM carry their arguments in os through to the
                                // host unchanged.
                                if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_TO) {
                                    Log.i("SEEK_TO", "onTvbPlayerAction");
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_TO, os);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_FROM) {
                                    Log.i("SEEK_FROM", "onTvbPlayerAction");
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_FROM, os);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER) {
                                    // Opening a panel disables the main controls until the panel's
                                    // DONE or item event enables them again.
                                    this.playerController.onViewEventComplete(event);
                                    this.playerController.disableUI();
                                    this.chapterUIController.show();
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
                                    playerController.onViewEventComplete(event);
                                    playerController.disableUI();
                                    settingUIController.show();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.INTERACTIVE_LIVE) {
                                    playerController.onViewEventComplete(event);
                                    playerController.disableUI();
                                    if (interactiveLiveUIController != null) {
                                        interactiveLiveUIController.show();
                                    }
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_BUTTON_CLICKED);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
                                    // DONE re-enables the main controls and, when present, the
                                    // time-shift controls, since SETTING can come from either
                                    // controller.
                                    settingUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
                                } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.DONE) {
                                    this.interactiveLiveUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_DONE_BUTTON_CLICKED);
                                } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.CHANNEL) {
                                    // Picking an interactive channel closes the panel and passes
                                    // the item arguments in os to the host.
                                    this.interactiveLiveUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_ITEM_CLICKED, os);
                                } else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
                                    chapterUIController.hide();
                                    playerController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
                                } else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
                                    chapterUIController.hide();
                                    playerController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
                                } else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHARE_BUTTON_CLICKED);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON){
                                    // Play from the time-shift controller is handled like the main
                                    // play button.
                                    trackingController.doTvbPlayerClickEventTracking("play btn clicked");
                                    this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
                                    isPressPause = false;
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_BACKWARD_DETECTED,os);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_FORWARD_DETECTED,os);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_STAY_DETECTED,os);
                                }else if(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING||event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING||event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING){
                                    // Lets the controllers clear the subtitle text, for example
                                    // after a seek.
                                    if(subtitleUIController!=null)
                                        subtitleUIController.clearCaptionString();
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
                                    // Settings opened from the time-shift bar disable that bar
                                    // rather than the main one.
                                    timeShiftPlayerUIController.onViewEventComplete(event);
                                    timeShiftPlayerUIController.disableUI();
                                    settingUIController.show();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT) {
                                    if (os != null && os.length > 0){
                                        // os[0] must be a Long holding the distance in ms behind
                                        // live; another boxed type would fail the cast.
                                        long difference = (long)os[0];
                                        if(player!=null&&player.getBasePlayer()!=null) {
                                            NexPlayer nexPlayer = ((NexPlayer)player.getBasePlayer());
                                            // Date time of the stream start plus the seekable end, shifted back by the offset
                                            long seekableStartPos = player.getCurrentDateTime() - player.getPosition();
                                            long[] seekableRangeInfo =  nexPlayer.getSeekableRangeInfo();
                                            long seekableEndPos = (seekableRangeInfo==null)?-1:seekableRangeInfo[1];
                                            // Example: current date 1000000 at position 40000
                                            // gives a stream start date of 960000; a seekable end
                                            // of 100000 puts the live edge at date 1060000, and a
                                            // difference of 30000 asks LiveAdSingleton to shift to
                                            // 1030000. A null range leaves the end at -1.
                                            long step1 = seekableStartPos + seekableEndPos;
                                            long seekToDateTime = step1 - difference;
                                            Log.i("TimeLogManager", "offset"+ difference);
                                            Log.i("TimeLogManager", "seekToDateTime"+ seekToDateTime);
                                            LiveAdSingleton.getInstance().timeShift(seekToDateTime);
                                        }
                                    }
                                } else if(event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.MOBILE_SEEK_START || event == PlayerGesture.PlayerUIControllerViewEvent.GESTURE_CHANGED){
                                    // Starting a seek or gesture drops a live ad that was loaded
                                    // but not yet shown.
                                    removeLiveAdMidRoll();
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR_OFFSET) {
                                    if (os != null && os.length > 0){
                                        long difference = (long)os[0];
                                        // Seekbar offsets and boundary crossings are forwarded
                                        // only for live content.
                                        if(isLive && lifeCycleListener != null) {
                                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_MOVMENT_DETECTED,difference);
                                        }
                                    }
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY) {
                                    if (os != null && os.length > 0){
                                        long difference = (long)os[0];
                                        if(isLive && lifeCycleListener != null) {
                                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_EXCEEDTIMESHIFTBOUNDARY,difference);
                                        }
                                    }
                                }
                            } else {
                                // Full screen is only reported; the host answers through
                                // setUIStatus(FULL_SCREEN_BUTTON).
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
                            }
                        } else {
                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
                        }
                    } else {
                        this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
                    }
                } else {
                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
                }
            } else {
                trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
                this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
                // isPressPause marks the pause for the seek and audio focus logic.
                isPressPause = true;
            }
        } else {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
            isPressPause = false;
        }
    }

    @Override
    protected int getContentView() {
        // Layout containing the surface, adsurface, playerContainer, adUiContainer,
        // fl_adplaceholder and loading views that initialUIComponents looks up.
        return R.layout.fragment_video_player_base;
    }

    /**
     * Ignored while an ad plays or before a player exists.
     */
    @Override
    public void changeVideoChannel(final String dubbing, final String audio_language) {
        if (!isPlayingInstreamAd && this.player != null) {
            // Streams above HLS version 2 switch the audio track in place by language; older ones
            // are reloaded from a separate dubbed URL.
            if (hls_version>2){
                if(settingUIController!=null){
                    settingUIController.setAudio(dubbing);
                }
                this.audio_language=audio_language;
                player.setAudioLanguage(audio_language);
            }else{
                // The reload starts at the current position when the player is prepared; otherwise
                // the previous startTime is kept.
                if (this.player.isInPlaybackState()) {
                    this.startTime = this.player.getPosition();
                    Log.e(TAG, "changeVideoChannel() startTime" + this.startTime);
                }
                this.dubbing = dubbing;
                // for older HLS streams the second argument is the URL of the dubbed stream
                this.videoUrl = audio_language;
                loadingProgressBar(true);
                if (lifeCycleListener != null) {
                    // The host sees the old stream end before the reload.
                    lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END);
                }
                // The same player object is released and then reconfigured with the full content
                // settings before playVideo.
                this.player.release();
                isPlayingInstreamAd = false;
                ConvivaManager.getInstance(this.getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
                YouboraManager.getInstance(this.getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

                this.player.setDuration(this.duration > 0? this.duration : 0);
                this.player.toggleVMXEnv(this.vmx_env);
                this.player.toggleWVKeyServer(this.wv_key_server);
                this.player.toggleWVDeviceIdServer(this.wv_device_id_server);
                this.player.toggleDrmType(drmType);
                this.player.setStartTime(this.startTime);
                this.player.setVideoPath(this.videoUrl);

                if(this.settingUIController!= null) {
                    this.settingUIController.setAudio(this.dubbing);
                }

                if(this.subtitles!= null) {
                    this.player.setSubtitle(this.subtitles);
                }

                this.player.playVideo();
            }
        }
    }

    /**
     * The subtitle label is updated first, so the settings panel matches the selection whichever
     * path follows.
     */
    @Override
    public void changeSubtitle(String subtitle, String newUrl) {
        if (!isPlayingInstreamAd && this.player != null) {
            this.subtitle = subtitle;
            this.subtitles = newUrl;
            if(this.settingUIController!= null) {
                this.settingUIController.setSubtitle(this.subtitle);
            }
            System.err.println("subtitle hls_version"+hls_version+ "  is_ttml"+is_ttml+"  newUrl"+newUrl);
            // In-stream language selection is used only for HLS above 2 without TTML;
            // extractBundledMetadate sets is_ttml for every VOD, so VOD always goes through
            // switchSubtitle.
            if (hls_version>2&&!is_ttml){
                this.subtitle_language=newUrl;
                this.player.setSubtitleLanguage(newUrl);
            }else{
                this.player.switchSubtitle(newUrl);
            }
        }
    }

    /**
     * Reloads the content from newUrl at the current position, keeping DRM, languages and
     * subtitles.
     */
    @Override
    public void changeQuality(String quality, String newUrl, HashMap<String, String> header) {
        if (!isPlayingInstreamAd && this.player != null) {
            if (this.player.isInPlaybackState()) {
                this.startTime = this.player.getPosition();
                Log.e(TAG, "changeQuality() startTime" + this.startTime);
            }
            this.quality = quality;
            this.videoUrl = newUrl;
            loadingProgressBar(true);
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }
            this.player.release();
            isPlayingInstreamAd = false;

            ConvivaManager.getInstance(this.getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
            YouboraManager.getInstance(this.getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

            this.player.setDuration(this.duration > 0 ? this.duration : 0);

            // A null header map keeps the headers already in use.
            if(header != null) {
                this.mHeaders = header;
            }


            this.player.setHeaders(this.mHeaders);
            this.player.toggleVMXEnv(this.vmx_env);
            this.player.toggleWVKeyServer(this.wv_key_server);
            this.player.toggleWVDeviceIdServer(this.wv_device_id_server);
            this.player.toggleDrmType(drmType);
            this.player.setStartTime(this.startTime);
            this.player.setVideoPath(this.videoUrl);
            // The selected audio and subtitle languages are applied again to the new stream.
            this.player.setVideoAudioText(this.audio_language, this.subtitle_language);

            if(this.settingUIController!= null) {
                this.settingUIController.setQuality(this.quality);
            }

            if(this.subtitles!= null) {
                // For HLS above 2 without TTML the subtitles come from the stream, so no
                // side-loaded file is set.
                if (hls_version>2&&!is_ttml){
                    this.player.setSubtitle(null);
                }else{
                    this.player.setSubtitle(this.subtitles);
                }
            }

            this.player.playVideo();
        }
    }

    @Override
    public void changeQuality(String quality, String newUrl) {
        // Same reload with the current headers.
        changeQuality(quality, newUrl, null);
    }

    @Override
    public void changeVideoChannelTitle(String title) {
        if(this.settingUIController!= null) {
            this.settingUIController.setAudio(title);
        }
    }

    @Override
    public void changeSubtitleTitle(String title) {
        if(this.settingUIController!= null) {
            this.settingUIController.setSubtitle(title);
        }
    }

    @Override
    public void changeQualityTitle(String title) {
        if(this.settingUIController!= null) {
            this.settingUIController.setQuality(title);
        }
    }

    /**
     * Null components or values are ignored.
     */
    @Override
    public void updateUI(VideoPlayerUIComponent component, Object... value) {
        if (component == null) {
            return;
        }
        if(value == null) {
            return;
        }
        if (component == VideoPlayerUIComponent.TITLE) {
            String title = "";
            if (value.length > 0 && value[0] instanceof String) {
                title = (String) value[0];
            }
            // The title goes to the time-shift bar when one exists and duration is above 0, and
            // otherwise to the main controller.
            if(timeShiftPlayerUIController != null && duration > 0) {
                timeShiftPlayerUIController.setTitle(title, true);
            }else if (playerController != null) {
                playerController.setTitle(title, true);
            }
        }else if(component == VideoPlayerUIComponent.INTERACTIVE_LIVE_UICONTROLLER){
            if (value != null) {
                Log.i("INTERACTIVE_LIVE_UICONTROLLER", "length" + value.length);
            }
            if (value == null || value.length<=0) {
                return;
            }
            String msg = null;
            ArrayList data = null;
            // value[1], when present, must be a String message, and value[0] must be an ArrayList,
            // or the casts fail.
            if (value.length>1) {

                msg = (String) value[1];
            }
            if (value != null) {
                Log.i("INTERACTIVE_LIVE_UICONTROLLER", "msg" + msg);
            }
            if (value[0] != null) {
                data = (ArrayList) value[0];
            }
            if (interactiveLiveUIController != null){
                interactiveLiveUIController.setUIData(data, msg);
            }
        }
    }

    /**
     * Stops playback for good without destroying the fragment; controller views are removed but
     * the objects are kept.
     */
    @Override
    public void forceStop() {
        isEnd = true;
        // Treating the state as ad playback stops gesture seeking and content pause reports, and
        // leaves only DPAD_CENTER handled by onkeyevent.
        isPlayingInstreamAd = true;
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
        if (this.player != null) {
            this.player.release();
        }
        if (this.adplayer != null) {
            this.adplayer.release();
        }

        // Youbora monitoring stops with playback.
        YouboraManager.getInstance(this.getActivity()).stopMonitor();

        if (watemarkUIController != null){
            watemarkUIController.destoryWaterMark();
        }

        if(subtitleUIController != null){
            subtitleUIController.clearCaptionString();
        }

        // Each controller view is removed from playerContainer; initPlayer adds fresh views on the
        // next initialize.
        if(subtitleUIController != null && playerContainer != null){
            playerContainer.removeView(subtitleUIController.getContainerView());
        }

        if(playerController != null && playerContainer != null){
            playerContainer.removeView(playerController.getContainerView());
        }

        if(stbPlayerUIController != null && playerContainer != null){
            playerContainer.removeView(stbPlayerUIController.getContainerView());
        }

        if(settingUIController != null && playerContainer != null){
            playerContainer.removeView(settingUIController.getContainerView());
        }

        if(interactiveLiveUIController != null && playerContainer != null){
            playerContainer.removeView(interactiveLiveUIController.getContainerView());
        }

        if(chapterUIController != null && playerContainer != null){
            playerContainer.removeView(chapterUIController.getContainerView());
        }

        if(networkConnectUIController != null && playerContainer != null){
            playerContainer.removeView(networkConnectUIController.getContainerView());
        }

        if(nextEpisodeUIController != null && playerContainer != null){
            playerContainer.removeView(nextEpisodeUIController.getContainerView());
        }

        if(watemarkUIController != null && playerContainer != null){
            playerContainer.removeView(watemarkUIController.getContainerView());
        }

        if(timeShiftPlayerUIController != null && playerContainer != null){
            playerContainer.removeView(timeShiftPlayerUIController.getContainerView());
        }

        if(playerGesture != null && playerContainer != null){
            playerContainer.removeView(playerGesture);
        }

        if (adUiContainer != null) {
            adUiContainer.removeAllViews();
            adUiContainer = null;
        }
    }

    /**
     * Swaps in new content: tears down the players, ads, analytics and controllers, then stores
     * the new bundle and runs initialize again.
     */
    @Override
    public void updateVideo(Bundle bundle) {
        // Cancels a pending ad timeout so it cannot fire against the new content.
        if(imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
        }
        if (this.player != null) {
            this.player.release();
        }
        if (this.adplayer != null) {
            this.adplayer.release();
        }
        LiveAdSingleton.getInstance().stop(); //Force stop play live Ad..
        LiveAdSingleton.getInstance().onLiveAdEnd();
        TimeLogManager.getInstance().stop();

        if (mEnableLiveAd) {
            LiveAdBreakLib.stopAll();
        }
        ConvivaManager.getInstance(getActivity()).cleanupSession();
        YouboraManager.getInstance(this.getActivity()).stopMonitor();

        // IMA is ended and destroyed; initialUIComponents creates a new manager through initIMA.
        if(imaManager != null) {
            imaManager.onEnd();
            if (isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();
            }
            imaManager.destory();
            imaManager = null;
        }
        if (this.mVideoRendererView != null) {
            this.mVideoRendererView.setVisibility(View.GONE);
        }
        if (this.mAdRendererView != null) {
            this.mAdRendererView.setVisibility(View.GONE);
        }

        if (watemarkUIController != null){
            watemarkUIController.destoryWaterMark();
        }
        if(subtitleUIController != null){
            subtitleUIController.clearCaptionString();
        }

        if(subtitleUIController != null && playerContainer != null){
            playerContainer.removeView(subtitleUIController.getContainerView());
        }

        if(playerController != null && playerContainer != null){
            playerContainer.removeView(playerController.getContainerView());
        }

        if(stbPlayerUIController != null && playerContainer != null){
            playerContainer.removeView(stbPlayerUIController.getContainerView());
        }

        if(settingUIController != null && playerContainer != null){
            playerContainer.removeView(settingUIController.getContainerView());
        }

        if(interactiveLiveUIController != null && playerContainer != null){
            playerContainer.removeView(interactiveLiveUIController.getContainerView());
        }

        if(chapterUIController != null && playerContainer != null){
            playerContainer.removeView(chapterUIController.getContainerView());
        }

        if(networkConnectUIController != null && playerContainer != null){
            playerContainer.removeView(networkConnectUIController.getContainerView());
        }

        if(nextEpisodeUIController != null && playerContainer != null){
            playerContainer.removeView(nextEpisodeUIController.getContainerView());
        }
        if(watemarkUIController != null && playerContainer != null){
            playerContainer.removeView(watemarkUIController.getContainerView());
        }
        if(timeShiftPlayerUIController != null && playerContainer != null){
            playerContainer.removeView(timeShiftPlayerUIController.getContainerView());
        }
        if(playerGesture != null){
            playerContainer.removeView(playerGesture);
        }
        if (adUiContainer != null) {
            adUiContainer.removeAllViews();
            adUiContainer = null;
        }
        // Advisory state and its pending hide are cleared; the new bundle supplies new slates.
        resetAdVisory();
        watemarkUIController = null;
        nextEpisodeUIController = null;
        if (timeShiftPlayerUIController !=null){
            timeShiftPlayerUIController.release();
            timeShiftPlayerUIController = null;
        }
        // Setting playerController to null makes initialUIComponents build a new one.
        playerController = null;

        playerGesture = null;
        // Close visibility and the mirroring block are reset; extractBundledMetadate sets the
        // block again from the new DRM type.
        showClose = false;
        isBlockMirroring = false;
        System.gc();

        if (heartBeatTimer!= null){
            Log.e(TAG,"updateVideo(): cancel heart beat task");
            try{
                heartBeatTimer.cancel();
                heartBeatTimer.purge();
                heartBeatTimer = null;
            }catch (Exception e){
                heartBeatTimer = null;
            }
        }

        // With existing arguments, they are cleared and refilled with the new bundle, and
        // initialize reads them. Without arguments the fields are filled straight from the new
        // bundle; the new Bundle stays local, so initialize's own
        // extractBundledMetadate(getArguments()) gets null and does nothing.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            extractBundledMetadate(bundle);
        }
        args.clear();
        args.putAll(bundle);
        initialize();
    }

    /**
     * Returns false only when a U-shape ad is already showing and the U-shape status is left unchanged.
     */
    @Override
    public boolean setUIStatus(VideoPlayerUIComponent name, DisplayStatus status) {
        Log.i(TAG, "setUIStatus VideoPlayerUIComponent " + name + " DisplayStatus" + status);
        // Full-screen status is copied to every controller that exists, and the U-shape layout is
        // adjusted to match.
        if (name == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            if (status == DisplayStatus.FULL_SCREEN_LANDSCAPE || status == DisplayStatus.FULL_SCREEN_PORTRAIT) {
                isFullScreen = true;
            } else {
                isFullScreen = false;
            }
            if (timeShiftPlayerUIController != null && duration > 0) {
                timeShiftPlayerUIController.setViewStatus(name, status);
            }
            if (playerController != null)
                playerController.setViewStatus(name, status);
            if (interactiveLiveUIController != null)
                interactiveLiveUIController.setViewStatus(name, status);

            if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                // In full screen the U-shape layout is resized through willChangePlayerSizeForL
                // and the controls are hidden; leaving full screen restores the size and enables
                // the controls.
                if (isFullScreen && isShowUshape) {
                    if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                        hideAllController();
                    }
                    TVBAdManager.getInstance(getActivity()).willChangePlayerSizeForL(mVideoRendererView, adPlaceHolder,
                            mUshapeAd, true);
                } else if (!isFullScreen && isShowUshape) {
                    TVBAdManager.getInstance(getActivity()).changePlayerSize(mVideoRendererView, adPlaceHolder,
                            mUshapeAd, false);
                    if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                        if (playerController != null)
                            playerController.enableUI();
                        if (timeShiftPlayerUIController != null)
                            timeShiftPlayerUIController.enableUI();
                    }
                }
            }
        } else if (name == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER) {
            if (timeShiftPlayerUIController != null)
                timeShiftPlayerUIController.setViewStatus(name, status);
        } else if (name == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
            if (stbPlayerUIController != null)
                stbPlayerUIController.setViewStatus(name, status);
            if (playerController != null)
                playerController.setViewStatus(name, status);
        } else if (name == VideoPlayerUIComponent.SETTING_UICONTROLLER) {
            if (settingUIController != null)
                settingUIController.setViewStatus(name, status);
        } else if (name == VideoPlayerUIComponent.USHAPE) {
            if (isShowUshape)
                return false;

            // Only stored while no U-shape is visible, because the call returns false above in
            // that case.
            mUshapeDisplayerStatus = status;
            // A U-shape suppressed earlier is marked shown in TimeLogManager when U-shapes are
            // enabled again, rather than being shown late.
            if (mUshapeDisplayerStatus == DisplayStatus.USHAPE_ENABLE && isDisableShowUshape) {
                TimeLogManager.getInstance().showAded();
                isShowUshape = false;
                TVBAdManager.getInstance(getActivity()).setShapeShowStatus(isShowUshape);
                isDisableShowUshape = false;
            }
            return true;
        } else if (name == VideoPlayerUIComponent.LIVE_MR) {
            mLiveMRDisplayerStatus = status;
            return true;
        } else if (name == VideoPlayerUIComponent.TOUCH) {
            // Only DISABLE_TOUCH turns touch off; any other status turns it on.
            mTouchEnable = (status != DisplayStatus.DISABLE_TOUCH);
        } else if (name == VideoPlayerUIComponent.OTHER_BANNER) {
            // Opens the window in which one focus loss caused by the banner is ignored.
            mLoadedBannerTime = System.currentTimeMillis();
            mIsLoadedBanner = true;
        }
        return true;
    }

    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E event, int visibility) {
        if (event instanceof NexStreamingPlayerUIController.PlayerUIControllerViewEvent) {
            if (playerController != null)
                playerController.setViewVisibility(event, visibility);
            // The CLOSE choice is remembered so initialUIComponents can apply it to controllers
            // built later.
            if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                if (visibility == View.VISIBLE)
                    showClose = true;
                else
                    showClose = false;
            }
        } else if (event instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent) {
            if (timeShiftPlayerUIController != null)
                timeShiftPlayerUIController.setViewVisibility(event, visibility);
            if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                if (visibility == View.VISIBLE)
                    showClose = true;
                else
                    showClose = false;
            }
        }
    }

    /**
     * Resets the per-load state, re-registers the display listeners, reads the arguments and
     * builds the UI, after resolving a redirect first for some live paths.
     */
    @Override
    protected void initialize() {
        sharedPreferences = getActivity().getSharedPreferences(
                getActivity().getPackageName(),
                Context.MODE_PRIVATE);
        mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Keeps the screen on for the whole lifetime of the activity window.
        currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startTime = 0;
        live_programe_episode_startTime = 0;
        isFrist = false;
        isPreRoll = true;
        isResume = false;
        isEnd = false;
        // Starting with the ad flag set means the first prepare counts as the pre-roll until
        // playMainVideo clears it.
        isPlayingInstreamAd = true;
        isHdmi = false;
        isMutilDisplay = false;
        isShowLiveAd = false;
        live_isInsertMidroll = false;
        isShowLiveAdResume = false;
        canShowLiveAd = true;
        mIsLoadedBanner = false;
        mAdsInsertions = new HashMap<>();
        // Old receivers are unregistered before new ones are registered, so repeated initialize
        // calls never leave duplicates.
        if (mHdmiListener != null && getActivity() != null) {
            getActivity().unregisterReceiver(mHdmiListener);
            mHdmiListener = null;
        }
        if (mDisplayListener != null) {
            mDisplayListener.stopListener();
            mDisplayListener = null;
        }

        mHdmiListener = new HdmiListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HdmiListener.ACTION_HDMI_PLUGGED);
        intentFilter.addAction(HdmiListener.ACTION_HDMI_HW_PLUGGED);
        mHdmiListener.setUpdateHdmiStateListenner(this);
        getActivity().registerReceiver(mHdmiListener, intentFilter);

        mDisplayListener = new DisplayListener(getActivity());
        mDisplayListener.setUpdateDisplayStateListener(this);
        mDisplayListener.startListener();
        extractBundledMetadate(getArguments());
        // Live paths that are not m3u8 are resolved by requesting videoPath plus "?feed" through
        // handleRedirectVideoURL; the UI is built only when the final URL arrives.
        if (isLive && !videoPath.contains("m3u8")) {
            final String query = "?feed";
            handleRedirectVideoURL(new RedirectHandler() {
                @Override
                public void onRedirect(String finalURL) {
                    videoPath = finalURL;
                    // The redirect can finish after the view is gone, and then it reports
                    // INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER instead of building the UI.
                    if (getView() == null) {
                        if (lifeCycleListener != null) {
                            lifeCycleListener
                                    .onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
                        }
                        return;
                    }
                    // Now, we initial all of the UI componets
                    initialUIComponents(getView());
                }
            }, videoPath + query);
        } else {
            initialUIComponents(getView());
        }
    }

    /**
     * Copies every playback, ad, analytics and DRM option from the bundle into fields; a null
     * bundle leaves all fields as they are.
     */
    @Override
    protected void extractBundledMetadate(Bundle argument){
        if (argument != null) {
            videoPath = argument.getString("video_path", "");
            isLive = argument.getBoolean("is_live", false);
            isStreamRoot = argument.getBoolean("is_streamroot", false);
            isShareMoment = argument.getBoolean("preview", false);
            isFromPush = argument.getBoolean("is_from_push", false);

            memberToken = argument.getString("member_token");
            boss_id = argument.getString("boss_id");
            memberId = argument.getString("member_id");
            uuid = argument.getString("uuid");

            adTag = argument.getString("ad_tag", "");
            imaPpid = argument.getString("imaPpid", "");
            live_mr_adtag = argument.getString("live_mr_adtag", "");
            title = argument.getString("title", "");

            isSoftWare = argument.getBoolean("software_decode");

            // hls_version defaults to 2, which selects the URL-switching paths for audio and
            // subtitles.
            hls_version = argument.getInt("hls_version", 2);
            duration = argument.getInt("duration", 0);
            timeshiftBoundary = argument.getInt("timeshiftBoundary", 60);
            vmx_env = argument.getString("vmx_env", "prod");

            wv_key_server = argument.getString("wv_key", "");

            wv_device_id_server = argument.getString("wv_device_id_server","");

            isDrm = argument.getBoolean("is_drm", false);
            try {
                drmType = (VideoPlayerFactory.DrmType) argument.getSerializable("drm_type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isMps: VMX gives false, MPS gives true, any other type follows is_drm, and a missing
            // type gives false.
            if (null != drmType) {
                if (null != drmType && drmType == VideoPlayerFactory.DrmType.VMX) {
                    isMps = false;
                } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
                    isMps = true;
                } else {
                    if(isDrm) {
                        isMps = true;
                    } else {
                        isMps = false;
                    }
                }
            } else {
                isMps = false;
            }


            audio_language = argument.getString("audio_language");
            subtitle_language = argument.getString("subtitle_language");

            quality = argument.getString("default_quality");
            subtitle = argument.getString("default_subtitle");
            dubbing = argument.getString("default_dubbing");

            watermarkEnable = argument.getBoolean("watermark_enable", false);
            heartbeatEnable = argument.getBoolean("heartbeat_enable", false);

            shareEnable = argument.getBoolean("share_enable", false);
            watemark_interval = argument.getInt("watermark_interval", 15 * 60 * 1000);

            storeFrontType = argument.getString("STORE_FONT");

            live_event_startTime = argument.getLong("live_event_start_time" , 0);

            block_mirroring_list = argument.getStringArray("block_mirroring_list");
            if (block_mirroring_list == null) {
                block_mirroring_list = DEFAULT_BLOCK_MIRRORING;
            }
            // Mirroring is blocked when the DRM type string matches an entry; with the default
            // list, a type string of "vmx" blocks it.
            if (block_mirroring_list != null) {
                String buff = VideoPlayerFactory.getDrmTypeString(drmType);
                for (String value : block_mirroring_list) {
                    if (value.equals(buff)) {
                        isBlockMirroring = true;
                        break;
                    }
                }
            }

            offline = argument.getBoolean("offline" , false);

            store_path = argument.getString("store_path");

            adList = argument.getParcelableArrayList("ad_list");

            mFlingMinVelocity = argument.getFloat("gesture_fling_min_velocity", 0.1f);
            // Start time, episode data, subtitles, break points, chapters and audio channels are
            // read only for VOD, so live always starts at 0.
            if (!isLive) {
                startTime = argument.getInt("start_time", 0);
                Log.i(TAG, "START_TIME:" + startTime);

                // random watermark offset of -9 to 10 seconds
                milliSecWatermark = ((int) (Math.random() * 20.0) + 1 - 10) * 1000;

                episodeName = argument.getString("episode_name", "");
                episodeNumber = argument.getInt("episode_number", 0);
                programmeName = argument.getString("programme_name", "");

                nextEpisodeName = argument.getString("next_episode_name", null);

                nextEpisodeThumbnailUrl = argument.getString("next_episode_thumbnail_url", null);

                subtitles = argument.getString("subtitle", "");

                // Every VOD subtitle is treated as TTML, which sends subtitle changes through
                // switchSubtitle.
                is_ttml = true;

                breakPointList = argument.getIntegerArrayList("break_point_list");
                adrollSequenceList = argument.getIntegerArrayList("adroll_sequence_list");
                ushapeVodBreakPointList = argument.getParcelableArrayList("ushape_vod_break_point_list");

                chapterMarkList = argument.getParcelableArrayList("chapter_mark_list");

                try {
                    // An empty or invalid audio_channel_list throws JSONException, which is
                    // logged, and audioChannel stays null.
                    audioChannel = new JSONArray(argument.getString("audio_channel_list",""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ushapeInterval = argument.getIntArray("ushape_interval");

            System.err.println("subtitle 22 live"+isLive + " subtitles:" + subtitles + "  subtitle_language:" + subtitle_language);
            enableConviva = argument.getBoolean("enable_conviva", false);
            testConviva = argument.getBoolean("test_conviva", false);
            conviva_assetName = argument.getString("conviva_asset_name");
            conviva_playerName = argument.getString("conviva_player_name");
            conviva_viewerId = argument.getString("conviva_viewer_id");
            conviva_tags = (HashMap<String, String>) argument.getSerializable("conviva_tags");

            conviva_customer_key = argument.getString("conviva_customer_key");

            // Conviva is configured and initialized on every metadata read, before playback
            // starts.
            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.setEnabled(enableConviva);
            convivaManager.setTest(testConviva);
            convivaManager.setCustomerKey(conviva_customer_key);
            convivaManager.init();

            // CDN label from substrings of the path, checked in order: "edgeware" gives INHOUSE,
            // else "akamai" gives AKAMAI, else OTHER.
            String cdn = "OTHER";
            if (videoPath != null && videoPath.contains("edgeware")) {
                cdn = "INHOUSE";
            } else if (videoPath != null && videoPath.contains("akamai")) {
                cdn = "AKAMAI";
            }

            convivaManager.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, conviva_viewerId, cdn, conviva_tags);

            enableYoubora = argument.getBoolean("enable_youbora", false);
            testYoubora = argument.getBoolean("test_youbora", false);
            youbora_assetName = argument.getString("youbora_asset_name");
            youbora_playerName = argument.getString("youbora_player_name");
            youbora_viewerId = argument.getString("youbora_viewer_id");

            youbora_tags = (HashMap<String, String>) argument.getSerializable("youbora_tags");

            youbora_customer_key = argument.getString("youbora_customer_key");

            YouboraManager youboraManager = YouboraManager.getInstance(getActivity());
            youboraManager.setEnabled(enableYoubora);
            youboraManager.setTest(testYoubora);
            youboraManager.setCustomerKey(youbora_customer_key);
            youboraManager.setPlayerType(YouboraManager.PlayerType.NEXSTREAMING);
            youboraManager.setYouboraContentInfo(youbora_assetName, videoPath, isLive, youbora_playerName, youbora_viewerId, cdn, youbora_tags);



            // Display time is read in ms, and the full-ad exceed time in seconds.
            mLiveAdDisplayTime = argument.getLong("ushape_display_time");
            mLiveAdUshapeApi = argument.getString("ushape_ad_api");
            mUshapeFullExceedTime = argument.getLong("ushape_full_exceed_time");
            int liveAdUshapeMode = argument.getInt("ushape_mode",0);
            if(liveAdUshapeMode == 1){
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.NON_SCTE;
            }else if(liveAdUshapeMode == 2){
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.VOD;
            }else{
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.SCTE ;
            }

            // Play mode 1 on STB fetches a downloaded ad before content playback in playMainVideo.
            mPlayMode = argument.getInt( "play_mode", 0 );
            mEnableLiveAd = argument.getBoolean("enable_livead", true);

            mHeaders = (HashMap<String, String>)argument.getSerializable("headers");

            mWideVineKeyHeaders = (HashMap<String, String>)argument.getSerializable("widevine_key_headers");

            adinsertion_adjustment_time = argument.getLong("adinsertion_adjustment_time",0);

            adBundles = argument.getParcelableArrayList("adbundles");
            advisorySlates = argument.getParcelableArrayList("advisoryslate");

            // Rebuilt on every read, so bundles from an earlier load never remain.
            adBundleMap = new HashMap<>();

            if (adBundles != null && adBundles.size() > 0) {
                for (AdBundle adBundle : adBundles) {
                    AdNature type = adBundle.getAdNature();
                    if (type == AdNature.Ushape || type == AdNature.AdInsertionAtMidroll || type == AdNature.AdInsertionAtLive) {
                        adBundleMap.put(type, adBundle);
                    } else if (type == AdNature.InStreamAd) {

                        // An in-stream bundle replaces the ad_tag argument with the tag built from
                        // its own parameters.
                        adTag = adBundle.generateAdTag("x", "x", "x", "x", "x");

                    }
                }

            }
            TVBAdManager tvbAdManager = TVBAdManager.getInstance(getActivity());
            // The U-shape ad unit is set on the shared TVBAdManager instance before any U-shape is
            // loaded.
            if (adBundleMap.containsKey(AdNature.Ushape)) {
                AdBundle ushapeAd = adBundleMap.get(AdNature.Ushape);

                if (ushapeAd != null)
                    tvbAdManager.initAd(ushapeAd.getAdUnit(), ushapeAd.getTemplateId(), ushapeAd.generateCustParamsForUShapeAd());
            }
            tvbAdManager.setPpid(imaPpid);
        }
    }

    /**
     * Builds every controller for the current device and content type, binds the renderers and
     * containers, then creates the IMA manager and wires the players.
     */
    @Override
    protected void initialUIComponents(View root) {
        this.loadingProgressBar = (ProgressBar) root.findViewById(R.id.loading);
        this.loadingProgressBar.setIndeterminate(true);
        // The spinner stays visible until the first prepare hides it.
        loadingProgressBar(true);

        // STB gets the key-driven controller; other devices get the touch controller, kept if it
        // already exists.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            this.stbPlayerUIController = new STBPlayerUIController(
                    this.currentlyAssociatedActivity);
            this.stbPlayerUIController.setViewEventListener(this);
        } else {
            if (this.playerController == null) {
                this.playerController = new NexStreamingPlayerUIController(
                        this.currentlyAssociatedActivity);
            }
            this.playerController.setViewEventListener(this);
        }

        this.settingUIController = new SettingUIController(this.currentlyAssociatedActivity);
        this.settingUIController.setViewEventListener(this);
        this.settingUIController.setSettingValue(quality, dubbing, subtitle);

        this.interactiveLiveUIController = new InteractiveLiveUIController(
                this.currentlyAssociatedActivity);
        this.interactiveLiveUIController.setViewEventListener(this);

        this.chapterUIController = new ChapterUIController(this.currentlyAssociatedActivity);
        this.chapterUIController.setViewEventListener(this);
        // Chapter data is set only for VOD; the chapter button is hidden whenever the list is
        // empty.
        if (!isLive)
            this.chapterUIController.setData(chapterMarkList);
        if (chapterMarkList == null || chapterMarkList.isEmpty()) {
            if (playerController != null) {
                playerController.setViewVisibility(
                        NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
                        View.GONE);
            }
        }

        // The next-episode overlay exists only when a next episode name was provided.
        if (this.nextEpisodeName != null) {
            this.nextEpisodeUIController = new NextEpisodeUIController(
                    this.currentlyAssociatedActivity);
            this.nextEpisodeUIController.setViewEventListener(this);
            if (!isLive)
                this.nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName,
                        nextEpisodeThumbnailUrl == null ? "" : nextEpisodeThumbnailUrl);
        }

        this.watemarkUIController = new WatermarkUIController(this.currentlyAssociatedActivity);
        // Watermark text is boss_id when it is set, and otherwise the member token.
        if (watermarkEnable) {
            if (!TextUtils.isEmpty(boss_id)) {
                this.watemarkUIController.setWaterMarkValue(boss_id);
            } else {
                this.watemarkUIController.setWaterMarkValue(memberToken);
            }
        }

        // Built only once; updateVideo keeps it.
        if (networkConnectUIController == null) {
            Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
            networkConnectUIController = new NetworkConnectUIController(this.currentlyAssociatedActivity);
            networkConnectUIController.setOffline(offline);
        }

        this.subtitleUIController = new SubtitleUIController(this.currentlyAssociatedActivity);

        this.playerGesture = new PlayerGesture(this.currentlyAssociatedActivity);
        this.playerGesture.setViewEventListener(this);
        this.playerGesture.setFlingMinVelocity(mFlingMinVelocity);
        // Gesture seeking is off for previews and for live streams without time-shift.
        if (isShareMoment) {
            this.playerGesture.setEnableGestureSeek(false);
        } else if (isLive && duration <= 0) {
            this.playerGesture.setEnableGestureSeek(false);
        } else {
            this.playerGesture.setEnableGestureSeek(true);
        }

        if (isLive) {
            if (settingUIController != null) {
                // Live streams below HLS 4 have no track switching, so the settings items are
                // hidden.
                if (hls_version < 4) {
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.AUDIO,
                                    View.GONE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.QUALITY,
                                    View.GONE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.SUBTITLE,
                                    View.GONE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.DONE,
                                    View.GONE);
                    settingUIController.hide();
                }
            }

            chapterUIController.hide();
            if (nextEpisodeUIController != null)
                nextEpisodeUIController.hide();
            if (playerController != null) {
                playerController.setViewVisibility(
                        NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
                        View.GONE);
                if (showClose) {
                    playerController
                            .setViewVisibility(
                                    NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                    View.VISIBLE);
                } else {
                    playerController
                            .setViewVisibility(
                                    NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                    View.GONE);
                }

                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON,
                                View.GONE);
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON,
                                View.GONE);
                // The settings button appears for live only with HLS 4 or above.
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING,
                                hls_version < 4 ? View.GONE : View.VISIBLE);
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.GONE);
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR,
                                View.GONE);
            }

            // Live with time-shift: TimeShiftPlayerUIController replaces the main controller,
            // which is disabled and hidden, and all settings items become visible again.
            if (duration > 0) {
                this.timeShiftPlayerUIController = new TimeShiftPlayerUIController(
                        this.currentlyAssociatedActivity);
                this.timeShiftPlayerUIController.setViewEventListener(this);
                this.timeShiftPlayerUIController.setTimeshiftBoundary(timeshiftBoundary);

                if (timeShiftPlayerUIController != null) {
                    if (showClose) {
                        timeShiftPlayerUIController
                                .setViewVisibility(
                                        TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                        View.VISIBLE);
                    } else {
                        timeShiftPlayerUIController
                                .setViewVisibility(
                                        TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
                                        View.GONE);
                    }
                }

                if (playerController != null) {
                    playerController.disableUI();
                    playerController.hide();
                }
                if (stbPlayerUIController != null) {
                    stbPlayerUIController.disableUI();
                    stbPlayerUIController.hide();
                }
                if (settingUIController != null) {
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.AUDIO,
                                    View.VISIBLE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.QUALITY,
                                    View.VISIBLE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.SUBTITLE,
                                    View.VISIBLE);
                    settingUIController
                            .setViewVisibility(
                                    SettingUIController.PlayerUIControllerViewEvent.DONE,
                                    View.VISIBLE);
                }

            }
        }

        if (shareEnable) {
            if (playerController != null) {
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.VISIBLE);
            }
        } else {
            if (playerController != null) {
                playerController
                        .setViewVisibility(
                                NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE,
                                View.GONE);
            }
        }

        // [START] surface
        this.mVideoRendererView = (NexVideoRenderer) root
                .findViewById(R.id.surface);
        // Touches on the content surface go to onTouch.
        this.mVideoRendererView.setOnTouchListener(this);
        this.mVideoRendererView.setVisibility(View.VISIBLE);
        this.mVideoRendererView.setScreenPixelFormat(1);
        // [END]

        // [START] adsurface
        this.mAdRendererView = (NexVideoRenderer) root
                .findViewById(R.id.adsurface);
        this.mAdRendererView.setVisibility(View.VISIBLE);
        this.mAdRendererView.setScreenPixelFormat(1);
        // [END]

        this.playerContainer = (FrameLayout) root
                .findViewById(R.id.playerContainer);
        this.adUiContainer = (FrameLayout) root
                .findViewById(R.id.adUiContainer);
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            // ad WebViews must not take focus from the STB controls
            this.adUiContainer
                    .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }

                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            if (child instanceof WebView) {
                                WebView childWebView = (WebView) child;
                                childWebView.setFocusable(false);
                            }
                        }
                    });
        }
        this.adPlaceHolder = (FrameLayout) root
                .findViewById(R.id.fl_adplaceholder);

        // IMA must exist before initPlayer, since the first surface callback can request ads right
        // away.
        this.initIMA();

        this.initPlayer(this.playerContainer);
    }

    /**
     * Connects the live ad pipeline: TimeLogManager schedules U-shapes and live ads from the video
     * time given here, and LiveAdSingleton turns stream markers into TimeLogManager updates and
     * seeks. onPrepared calls it on each fresh content start.
     */
    private void initLiveAd() {
        TimeLogManager.getInstance().setTimeLogListener(new TimeLogManager.TimeLogListener() {
            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onRefreshError(TimeLogManager.Error error) {

            }

            @Override
            public void onLoadAd(String moduleName, String startProgramDate, String endProgramDate, String startTime, String endTime) {
                // Loads the U-shape creative for the given module and program window; the result
                // arrives through the callbacks below.
                TVBAdManager.getInstance(getActivity()).loadAd(false,
                        moduleName,
                        startProgramDate,
                        endProgramDate,
                        startTime,
                        endTime, new TVBAdManager.Callback() {
                            @Override
                            public void onAdStartLoad() {
                                if (lifeCycleListener != null)
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_START_LOAD);
                            }

                            @Override
                            public void onAdReady(NativeCustomTemplateAd nativeCustomTemplateAd) {
                                mUshapeAd = nativeCustomTemplateAd;

                                if (mUshapeAd != null) {
                                    String displayTime = (String) mUshapeAd.getText("Duration");
                                    // The ad's "Duration" text is in seconds and replaces the
                                    // configured display time.
                                    if (!TextUtils.isEmpty(displayTime)) mLiveAdDisplayTime = Long.parseLong(displayTime) * 1000;
                                }
                                // Tells TimeLogManager the creative is ready, so it can call
                                // onShowAd when the U-shape comes due.
                                TimeLogManager.getInstance().loadAded();
                            }

                            @Override
                            public void onAdClick() {
                                // The click reports the image URL to the host.
                                if (lifeCycleListener != null && mUshapeAd != null) {
                                    NativeAd.Image image = mUshapeAd.getImage("Image");
                                    if (image != null) {
                                        String clickUrl = image.getUri().toString();
                                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_CLICK, clickUrl);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onShowAd() {
                showUshape();
            }

            @Override
            public void onFinishedAd() {
                // The fragment tells LiveAdSingleton that the U-shape slot is over.
                LiveAdSingleton.getInstance().onLiveAdEnd();
            }

            @Override
            public void onLoadLiveAd(long startDfn, int pos, int eventId, String hardCodeProgNo, String hardCodeEpiNo) {
                Log.i("TimeLogManager", "onLoadLiveAd " + "dfn:" + startDfn + " part:" + pos + " eventID:" + eventId + " prog_no" + hardCodeProgNo + " epi_no" + hardCodeEpiNo);
                // A live ad replaces any U-shape that was pending.
                TimeLogManager.getInstance().cancelAd();

                if (mLiveMRDisplayerStatus == DisplayStatus.LIVE_MR_DISABLE) return;

                // Each live break gets a new IMA manager, and the previous one is ended first.
                if (imaManager != null) {
                    imaManager.onEnd();
                    if (isPlayingInstreamAd)
                        imaManager.getAdPlayerCallback().onEnded();
                    imaManager.destory();
                    imaManager = null;
                }
                initIMA();

                // Content progress is locked while the break loads and unlocked in onShowLiveAd.
                if (imaManager != null)
                    imaManager.contentProgressLock();
                tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
                String serverUrl = "";

                if (imaManager != null && mAdsInsertions != null) {
                    // A break whose event id was already shown is not requested again.
                    if (mAdsInsertions.containsKey(eventId)) {
                        return;
                    }

                    // Starts the 15 second timeout for this ad request.
                    if (imaVastHandler != null) {
                        imaVastHandler.removeMessages(0);
                        imaVastHandler.sendEmptyMessageDelayed(0, 15000);
                    }

                    // Being at least 60000 ms behind live, or a pending point insertion, picks the
                    // mid-roll bundle; otherwise the live bundle is used. A dfn or part of -1 is
                    // sent as "x".
                    if ((timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() >= 60000) || live_isInsertMidroll) {
                        AdBundle adMiddleRoll = adBundleMap.get(AdNature.AdInsertionAtMidroll);
                        if (adMiddleRoll != null) {
                            serverUrl = adMiddleRoll.generateAdTag(startDfn == -1 ? "x" : String.valueOf(startDfn), pos == -1 ? "x" : String.valueOf(pos),
                                    "", hardCodeProgNo, hardCodeEpiNo);
                        }
                    } else {
                        AdBundle adLiveAd = adBundleMap.get(AdNature.AdInsertionAtLive);
                        if (adLiveAd != null) {
                            serverUrl = adLiveAd.generateAdTag(startDfn == -1 ? "x" : String.valueOf(startDfn), pos == -1 ? "x" : String.valueOf(pos),
                                    "", hardCodeProgNo, hardCodeEpiNo);
                        }
                    }
                    // The point-insertion flag is used up by this request.
                    live_isInsertMidroll = false;
                    imaManager.initAdAgent(serverUrl);
                }
            }

            @Override
            public void onShowLiveAd(long startProgramDate, long endProgramDate, boolean isLock, long dfn, int pos, int evnetId) {
                // A U-shape is cancelled only when the break spans time, meaning start and end
                // differ.
                if (startProgramDate != endProgramDate) {// Ushape
                    TimeLogManager.getInstance().cancelAd();
                }

                if (mLiveMRDisplayerStatus == DisplayStatus.LIVE_MR_DISABLE) return;

                isShowLiveAd = true;
                // Content pauses with the spinner unless the break is locked or the last fetch
                // failed.
                if ((tvbAdError != TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR)) {
                    if (!isLock) {
                        if (player != null) player.pause();
                        loadingProgressBar(true);
                    }
                }
                if (player != null && player.getBasePlayer() != null) {
                    if (endProgramDate > 0) {
                        // Some of the status for live playback
                        NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                        long currentProgramDate = player.getCurrentDateTime();
                        long currentPosition = player.getPosition();
                        long programDateBase = currentProgramDate - currentPosition;
                        long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                        long end = -1;
                        long start = -1;

                        if (seekableRanges != null) {
                            end = seekableRanges[1];
                            start = seekableRanges[0];
                        }
                        // Example: base date 1000000 (current date minus position) and seekable
                        // end 120000 put live at 1120000; an ad end of 1100000 gives an offset of
                        // 20000 and a resume position of 100000, clamped up to the range start.
                        long offset = (programDateBase + end) - endProgramDate;

                        long currentPositionEnd = end - offset;
                        if (start > 0 && (currentPositionEnd - start) < 0) { //playing in next program
                            currentPositionEnd = start;
                        }

                        live_programe_startTime = currentPositionEnd;
                        live_programe_offset = offset;
                    }
                }
                // Content progress is unlocked as the live ad begins showing.
                if (imaManager != null) imaManager.contentProgressUnLock();

                // A repeated event id is handled as a playlist failure, which ends the live ad.
                if (mAdsInsertions != null && mAdsInsertions.containsKey(evnetId)) {
                    onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR);
                    return;
                }

                if (mAdsInsertions != null) mAdsInsertions.put(evnetId, true);

                // When the previous fetch already failed, the live ad ends at once; the qualified
                // call reaches the fragment's method, since this listener has its own
                // onFinishedLiveAd.
                if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR) {
                    tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
                    NexStreamingPlayerFragment.this.onFinishedLiveAd();
                }
            }

            @Override
            public void onFinishedLiveAd(long startProgramDate, long endProgramDate) {
                Log.i("TimeLogManager", "onFinishedLiveAd : " + live_programe_offset + "  l1:" + endProgramDate);
                // -1 means the offset was already used for this ad.
                if (live_programe_offset == -1) return;
                // Example: an ad end date of 1100000 and an offset of 20000 set the time-shift
                // progress to 1120000.
                long currentProgramDate = endProgramDate + live_programe_offset;
                if (currentProgramDate < 0) currentProgramDate = 0;
                if (timeShiftPlayerUIController != null && currentProgramDate >= 0) {
                    timeShiftPlayerUIController.setTimeShiftProgress((int) (currentProgramDate), true);
                    live_programe_offset = -1;
                }
                // Lets LiveAdSingleton send markers again after the ad.
                LiveAdSingleton.getInstance().unlock();
            }
        });

        TimeLogManager.getInstance().setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {
            @Override
            public long getVideoTime() {
                if (player != null) {
                    // Live reports the program date time, VOD the position, and -1 means no
                    // player.
                    return isLive ? player.getCurrentDateTime() : player.getPosition();
                }
                return -1;
            }

            @Override
            public boolean canShowLiveAd() {
                return canShowLiveAd;
            }
        });

        // Mode and API are set before start; VOD mode uses break points, while the other modes use
        // intervals.
        TimeLogManager.getInstance().setMode(mLiveAdUshapeMode);
        TimeLogManager.getInstance().start(getActivity(), mLiveAdUshapeApi);

        if (mLiveAdUshapeMode == TimeLogManager.TimeLogMode.VOD)
            TimeLogManager.getInstance().setBreakPointList(ushapeVodBreakPointList);
        else TimeLogManager.getInstance().setInterval(ushapeInterval);

        // LiveAdSingleton watches videoUrl and calls back into the handlers below.
        LiveAdSingleton.getInstance().init(this);
        LiveAdSingleton.getInstance().setUrlAndStart(videoUrl, new LiveAdSingleton.LiveAdCallback() {
            @Override
            public void onNewUShape(int position, long dfn, long startProgramDate) {
                Log.i("TimeLogManager", "onNewUShape:" + startProgramDate);
                // The adjustment time is added before the U-shape start is stored.
                startProgramDate += adinsertion_adjustment_time;

                // Position 1 marks the episode start used for SHOW_EPG.
                if (position == 1) live_programe_episode_startTime = startProgramDate;
                TimeLogManager.getInstance().updateUshapeContent(position,
                        dfn,
                        startProgramDate);
            }

            @Override
            public void onNewMidroll(long midrollId, long startProgramDate, long endProgramDate, long dfn, int pos, int eventId) {
                Log.i("TimeLogManager", "onNewMidroll startProgramDate:" + Util.stringForHHMMSSProgramTime(startProgramDate) + "  endProgramDate:" + Util.stringForHHMMSSProgramTime(endProgramDate) + " dfn:" + dfn + " part:" + pos);
                // Mid-rolls are dropped when no bundle exists for the current state: under 60000
                // ms behind live needs the live bundle, and 60000 or more needs the mid-roll
                // bundle.
                if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() < 60 * 1000) {//live
                    if (!adBundleMap.containsKey(AdNature.AdInsertionAtLive)) return;
                } else if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() >= 60 * 1000) {//timeshift
                    if (!adBundleMap.containsKey(AdNature.AdInsertionAtMidroll))
                        return;
                }

                // The ad window opens 500 ms before the marker.
                long adStartDate = startProgramDate - 500;
                long adEndDate = endProgramDate + adinsertion_adjustment_time;

                // While a live ad is already playing, only an updated end for the same start is
                // used, to recompute the resume point.
                if (isShowLiveAd && isPlayingInstreamAd) {
                    if (adEndDate > 0 && last_live_startProgrameDate == startProgramDate && last_live_endProgrameDate != endProgramDate) {
                        if (player != null && player.getBasePlayer() != null) {
                            NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                            long currentProgramDate = player.getCurrentDateTime();
                            long currentPosition = player.getPosition();
                            long programDateBase = currentProgramDate - currentPosition;
                            long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                            long end = -1;
                            long start = -1;
                            if (seekableRanges != null) {
                                end = seekableRanges[1];
                                start = seekableRanges[0];
                            }
                            long offset = (programDateBase + end) - adEndDate;
                            long currentPositionEnd = end - offset;
                            if (start > 0 && (currentPositionEnd - start) < 0) { // playing next program
                                currentPositionEnd = start;
                            }
                            live_programe_startTime = currentPositionEnd;
                            live_programe_offset = offset;
                        }
                    }
                    return;
                }

                // The bounds are remembered so that repeats with a changed end can be recognised.
                last_live_startProgrameDate = startProgramDate;
                last_live_endProgrameDate = endProgramDate;
                TimeLogManager.getInstance().updateLiveAd(adStartDate,
                        adEndDate,
                        0L,
                        false,
                        dfn, pos, eventId);
            }

            @Override
            public void onInsertMidroll(long midrollId, long startProgramDate, long endProgramDate, long dfn, int pos, int eventId) {
                Log.i("TimeLogManager", "onInsertMidroll startProgramDate:" + Util.stringForHHMMSSProgramTime(startProgramDate) + "  endProgramDate:" + Util.stringForHHMMSSProgramTime(endProgramDate) + " dfn:" + dfn + " part:" + pos);
                last_live_startProgrameDate = startProgramDate;
                last_live_endProgrameDate = endProgramDate;
                long adStartDate = startProgramDate - 500;
                long adEndDate = endProgramDate + adinsertion_adjustment_time;

                boolean isPoint = false;
                // Equal non-zero start and end mark a point insertion, which makes onLoadLiveAd
                // use the mid-roll bundle.
                if (startProgramDate > 0 && endProgramDate > 0 && startProgramDate == endProgramDate) {
                    isPoint = true;
                    live_isInsertMidroll = true;
                }
                // The player seeks to the ad start; live ad display is disabled and
                // LiveAdSingleton locked until onSeekComplete.
                if (adStartDate > 0 && player != null && player.getBasePlayer() != null) {
                    canShowLiveAd = false;
                    LiveAdSingleton.getInstance().lock();
                    NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                    long currentProgramDate = player.getCurrentDateTime();
                    long currentPosition = player.getPosition();
                    long programDateBase = currentProgramDate - currentPosition;
                    long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                    final long LIVE_SEEK_TO_END_TIME = 5000;
                    long end = -1;
                    long start = -1;
                    if (seekableRanges != null) {
                        end = seekableRanges[1];
                        start = seekableRanges[0];
                    }
                    long offset = (programDateBase + end) - adStartDate;

                    long currentPositionEnd = end - offset;
                    // Example: seekable end 600000 and offset 100000 give 500000, and moving back
                    // 5000 gives 495000, which stays because it is more than 32000 from the end.
                    if (start > 0 && (currentPositionEnd - start) < LIVE_SEEK_TO_END_TIME) { // playing next program
                        currentPositionEnd = start;
                    } else {
                        currentPositionEnd = currentPositionEnd - LIVE_SEEK_TO_END_TIME;
                    }
                    if (end > 0 && (end - currentPositionEnd) < LIVE_NEED_BUFFER_TIME) {//playing at live time, need set spare buffer time to playback
                        currentPositionEnd = (int) (end - LIVE_NEED_BUFFER_TIME);
                    }

                    player.seekTo((int) currentPositionEnd);
                    // The time-shift bar shows how far behind live the seek lands.
                    if (timeShiftPlayerUIController != null && offset > 0)
                        timeShiftPlayerUIController.setTimeShiftProgress((int) (offset), true);
                }
                TimeLogManager.getInstance().updateLiveAd(adStartDate,
                        adEndDate,
                        0L,
                        isPoint,
                        dfn, pos, eventId);
            }

            // Seeks to a program date with the same offset arithmetic as onInsertMidroll, without
            // the 5 second lead.
            @Override
            public void onSeek(long startProgramDate) {
                Log.i("TimeLogManager", "onSeek seekDateTime:" + startProgramDate);
                if (startProgramDate > 0 && player != null && player.getBasePlayer() != null) {
                    canShowLiveAd = false;
                    LiveAdSingleton.getInstance().lock();
                    NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                    long currentProgramDate = player.getCurrentDateTime();
                    long currentPosition = player.getPosition();
                    long programDateBase = currentProgramDate - currentPosition;
                    long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                    long end = -1;
                    long start = -1;
                    if (seekableRanges != null) {
                        end = seekableRanges[1];
                        start = seekableRanges[0];
                    }
                    long offset = (programDateBase + end) - startProgramDate;
                    Log.i("TimeLogManager", "offset" + offset);

                    long currentPositionEnd = end - offset;
                    Log.i("TimeLogManager", "position" + currentPositionEnd);

                    if (start > 0 && (currentPositionEnd - start) < 0) { // playing next program
                        currentPositionEnd = start;
                    }
                    if (end > 0 && (end - currentPositionEnd) < LIVE_NEED_BUFFER_TIME) {//playing at live time, need set spare buffer time to playback
                        currentPositionEnd = (int) (end - LIVE_NEED_BUFFER_TIME);
                    }
                    player.seekTo((int) currentPositionEnd);
                    if (timeShiftPlayerUIController != null && offset > 0)
                        timeShiftPlayerUIController.setTimeShiftProgress((int) (offset), true);
                }
            }

            @Override
            public void onCancelLiveAd() {
                // Passes a cancellation on to TimeLogManager.
                TimeLogManager.getInstance().cancelAd();
            }
        });

        // Live ad handling on the time-shift bar is on only when a mid-roll bundle exists.
        if (timeShiftPlayerUIController != null)
            timeShiftPlayerUIController.setEnableLiveAd(adBundleMap.containsKey(AdNature.AdInsertionAtMidroll));
    }

    /**
     * Creates a new IMA manager that reports through this fragment's AdPlayerControl methods.
     */
    private void initIMA() {
        imaManager = new IMAManager(this.getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer(adUiContainer);
        imaManager.setAdSite("YOUR_AD_SITE");
        imaManager.setPpid(imaPpid);
    }

    /**
     * Players are created only once and reused across updateVideo; each call rebinds controllers,
     * listeners and views.
     */
    private void initPlayer(View view) {
        if(null == player)
            player = new NSPlayer(currentlyAssociatedActivity);
        if(null == adplayer)
            adplayer = new NSPlayer(currentlyAssociatedActivity);

        if(null != player && player instanceof NSPlayer)
            ((NSPlayer)player).setFragmentView(getView());

        if(null != adplayer && adplayer instanceof NSPlayer)
            ((NSPlayer)adplayer).setFragmentView(getView());

        player.setSoftWare(isSoftWare);
        player.toggleVMXEnv(vmx_env);
        player.toggleWVKeyServer(wv_key_server);
        player.toggleWVDeviceIdServer(wv_device_id_server);
        player.toggleDrmType(drmType);

        // The content player drives the touch controller, or the STB controller when there is no
        // touch controller.
        if (null != playerController)
            player.setPlayerController(playerController);
        else if (null != stbPlayerUIController)
            player.setPlayerController(stbPlayerUIController);

        player.setTimeShiftPlayerController(timeShiftPlayerUIController);

        // The content player reports to this fragment, and the ad player to adMediaPlayerListener.
        player.setOnMediaPlayerListener(this);
        adplayer.setOnMediaPlayerListener(adMediaPlayerListener);

        player.setUserToken(memberToken);

        player.setStoreFrontType(storeFrontType);

        Log.e(TAG, "initPlayer() surfaceView");

        if (null != playerController) {
            playerController.setTitle(title);
            playerController.setShare(isShareMoment);

            if (VideoPlayerFactory.getDeviceType()
                    != VideoPlayerFactory.DeviceType.STB && isFullScreen)
                playerController.setViewStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON,
                        DisplayStatus.FULL_SCREEN_LANDSCAPE);
        }

        if (null != timeShiftPlayerUIController) {
            timeShiftPlayerUIController.setTitle(title);
            timeShiftPlayerUIController.setVodLiveStartTime(live_event_startTime);

            if (VideoPlayerFactory.getDeviceType()
                    != VideoPlayerFactory.DeviceType.STB && isFullScreen)
                timeShiftPlayerUIController.setViewStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.FULL_SCREEN_LANDSCAPE);
        }
        if (null != interactiveLiveUIController) {

            if (VideoPlayerFactory.getDeviceType()
                    != VideoPlayerFactory.DeviceType.STB && isFullScreen)
                interactiveLiveUIController.setViewStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.FULL_SCREEN_LANDSCAPE);
        }

        if (null != chapterUIController)
            chapterUIController.setAdaptivePlayer(player);
        if (null != settingUIController)
            settingUIController.setAdaptivePlayer(player);
        if (null != interactiveLiveUIController) {
            interactiveLiveUIController.setAdaptivePlayer(player);
            ((NSPlayer) player).setInteractiveLiveController(interactiveLiveUIController);
        }

        if (null != watemarkUIController)
            watemarkUIController.setAdaptivePlayer(player);

        if (null != networkConnectUIController) {
            Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
            networkConnectUIController.setAdaptivePlayer(player);
        }

        if (null != subtitleUIController) {
            subtitleUIController.setAdaptivePlayer(player);
            ((NSPlayer) player).setSubtitleController(subtitleUIController);
        }

        // Views are added in this order, so later ones draw above earlier ones: subtitles at the
        // bottom, then the controls, then the overlays.
        if (null != subtitleUIController)
            ((ViewGroup) view).addView(subtitleUIController.getContainerView());
        if (null != playerController)
            ((ViewGroup) view).addView(playerController.getContainerView());
        if (null != stbPlayerUIController)
            ((ViewGroup) view).addView(stbPlayerUIController.getContainerView());
        if (null != settingUIController)
            ((ViewGroup) view).addView(settingUIController.getContainerView());
        if (null != interactiveLiveUIController)
            ((ViewGroup) view).addView(interactiveLiveUIController.getContainerView());
        if (null != chapterUIController)
            ((ViewGroup) view).addView(chapterUIController.getContainerView());
        if (null != watemarkUIController)
            ((ViewGroup) view).addView(watemarkUIController.getContainerView());
        if (null != networkConnectUIController) {
            Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
            ((ViewGroup) view).addView(networkConnectUIController.getContainerView());
        }
        if (null != playerGesture) {
            ((ViewGroup) view).addView(playerGesture);
            playerGesture.setOnVideoFlingListener(new PlayerGesture.OnVideoFlingListener() {
                @Override
                public void onVideoFlingUp() {
                    if (null != lifeCycleListener)
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FLING_UP);
                }

                @Override
                public void onVideoFlingDown() {
                    if (null != lifeCycleListener)
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FLING_DOWN);
                }
            });
        }
        if (null != nextEpisodeUIController) {
            nextEpisodeUIController.setAdaptivePlayer(player);
            ((ViewGroup) view).addView(nextEpisodeUIController.getContainerView());
        }
        if (null != timeShiftPlayerUIController) {

            ((ViewGroup) view).addView(timeShiftPlayerUIController.getContainerView());
        }

        // Each player renders to its own surface.
        player.setPlayerGesture(playerGesture);

        player.setSurface(mVideoRendererView);
        adplayer.setSurface(mAdRendererView);
    }

    /**
     * Switches playback from ads to content: isResume false starts the content after any advisory
     * slates, and true resumes the content already loaded.
     */
    private void playMainVideo(final boolean isResume) {
        // Slates are shown first; checkAdVisory calls back with false after clearing them, so the
        // slates run only once.
        if (!isResume
                && advisorySlates != null
                && advisorySlates.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkAdVisory();
                }
            });
            return;
        }

        // A fresh or resumed start cancels any pending user pause.
        isPressPause = false;

        if(isEnd)
            return;

        if (VideoPlayerFactory.getDeviceType()
                == VideoPlayerFactory.DeviceType.STB)
            if (getView() != null && getView().findViewById(R.id.skip_ad_layout) != null)
                getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);

        // switch ad to content layout
        if (null != adplayer)
            adplayer.release();

        // Content renderer shown, ad renderer hidden.
        if (null != mVideoRendererView)
            mVideoRendererView.setVisibility(View.VISIBLE);

        if (null != mAdRendererView)
            mAdRendererView.setVisibility(View.GONE);

        // notify the listener that the main video starts
        if (null != lifeCycleListener && !isResume) {
            // MAIN_VIDEO_START is reported only for a fresh start.
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
        }

        // check whether show timeshift icon or not
        if (null != timeShiftPlayerUIController)
            timeShiftPlayerUIController.setTimeShiftIconVisibility(true);

        loadingProgressBar(true);

        if (null != adUiContainer)
            adUiContainer.removeAllViews();

        if (null == mAm) {
            Log.e(TAG, "the AudioManager is null, so return");
            return;
        }

        // Without audio focus, the content does not start and error 10005 is reported.
        if (!requestFocus()) {
            if (null != lifeCycleListener) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR,
                        String.valueOf(10005), videoUrl);
            }

            return;
        }

        // mirroring to an external display is blocked, so the main video is not played
        if ((isHdmi || isMutilDisplay)
                && isBlockMirroring && VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            if (null != lifeCycleListener) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR,
                        String.valueOf(10006), videoUrl);
            }
        } else {
            // Analytics learn that ads are over.
            isPlayingInstreamAd = false;
            //IMPORTANT: update the track status
            ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
            YouboraManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

            if (imaManager != null) {
                // IMA is given the start position through checkSkipMid.
                imaManager.checkSkipMid(startTime);
            }
            this.isResume = isResume;

            if (null != player) {
                // Resuming reuses the prepared content; onPrepared with isResume set resumes
                // playback and returns before the progress loop and live ads restart.
                if (isResume) {
                    loadingProgressBar(false);
                    onPrepared(player);
                } else {
                    // A fresh start reapplies every content setting, since pre-roll ads ran on
                    // this player with PLAIN DRM and no subtitles.
                    player.setDuration(duration > 0 ? duration : 0);
                    player.toggleVMXEnv(vmx_env);
                    player.toggleWVKeyServer(wv_key_server);
                    player.toggleWVDeviceIdServer(wv_device_id_server);
                    player.toggleDrmType(drmType);
                    player.setOffline(offline);
                    player.setLive(isLive);
                    player.setStreamRoot(isStreamRoot);
                    player.setStorePath(store_path);
                    player.setStartTime(startTime);
                    player.setVideoPath(videoUrl);
                    player.setHeaders(mHeaders);
                    player.setWideVineKeyHeaders(mWideVineKeyHeaders);
                    player.setVideoAudioText(audio_language, subtitle_language);
                    player.setUserToken(memberToken);
                    player.setStoreFrontType(storeFrontType);

                    if (null != subtitles) {
                        if (hls_version <= 2 || is_ttml)//ttml or hls 2.0
                            player.setSubtitle(subtitles);
                        else
                            player.setSubtitle(null);
                    }
                    //get advertisement for STB in play mode 1
                    if (mPlayMode == 1
                            && VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
                        // On STB in play mode 1, a downloaded file path replaces the content URL
                        // when one is returned; an empty path or a download error plays the URL
                        // set above.
                        AdDownloadManager.GetAdCallback adCallback = new AdDownloadManager.GetAdCallback() {
                            @Override
                            public void onAdDownloadComplete(String path) {
                                Log.d(TAG, "onAdDownloadComplete" + path);
                                //play the downloaded ad path when there is one
                                if (!TextUtils.isEmpty(path)) {
                                    if (player != null) {
                                        player.setVideoPath(path);
                                        player.playVideo();
                                    }
                                } else {
                                    if (player != null) {
                                        player.playVideo();
                                    }
                                }
                            }

                            @Override
                            public void onAdDownloadError(AdDownloadManager.AdError error) {
                                if (player != null) {
                                    player.playVideo();
                                }
                            }
                        };

                        AdDownloadManager.getInstance().getAd(currentlyAssociatedActivity, videoUrl, adCallback);

                    } else {
                        player.playVideo();
                    }
                }
            }

        }
    }

    /**
     * Content surface ready: resumes playback, requests the first ads, or starts the content,
     * depending on state.
     */
    @Override
    public void onSurfaceCreated() {
        Log.e(TAG, "onSurfaceCreated()");

        // Handled only during the pre-roll phase or when no ad plays, since mid-rolls use the ad
        // surface.
        if (null != player &&
                (isPreRoll || !isPlayingInstreamAd)) {
            if (player.isInPlaybackState()) {
                System.err.println("onSurfaceCreated resume");
                isPressPause = false;
                // A completed stream is not resumed.
                if (player.getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    player.resume();

                    if (null != timeShiftPlayerUIController && !isPlayingInstreamAd)
                        timeShiftPlayerUIController.play();

                    // The reported position is the time-shift offset for live and the player
                    // position for VOD.
                    if (null != lifeCycleListener && !isPlayingInstreamAd)
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY, isLive ? (null != timeShiftPlayerUIController ? timeShiftPlayerUIController.getOffset() : 0l)
                                : player.getPosition());
                }
            } else {
                // The first surface starts the ad flow rather than the content.
                if (!isFrist) {
                    isFrist = true;
                    System.err.println("onSurfaceCreated isFrist");

                    // The possibly redirected videoPath becomes the playback URL.
                    videoUrl = videoPath;

                    NetworkConnectivityManager.State state =
                            NetworkConnectivityManager.getInstance().getState();
                    // An UNKNOWN network state counts as no network.
                    boolean withoutNetwork = state == NetworkConnectivityManager.State.NOT_CONNECTED
                            || state == NetworkConnectivityManager.State.UNKNOWN;

                    if (imaManager != null) {
                        imaManager.setOffline(offline);
                        imaManager.setWithOutNetwork(withoutNetwork);
                    }

                    //offline content without network: play a downloaded ad instead of requesting one through IMA
                    if (offline && withoutNetwork) {
                        AdDownloadManager.getInstance().getRandomAd(currentlyAssociatedActivity, new AdDownloadManager.GetAdCallback() {
                            @Override
                            public void onAdDownloadComplete(String path) {
                                if(null != player && !TextUtils.isEmpty(path))
                                    gotoPlayAd(path);
                                else
                                    onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
                            }

                            @Override
                            public void onAdDownloadError(AdDownloadManager.AdError error) {
                                onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
                            }
                        });
                    } else if (imaManager != null){
                        // Starts the 15 second timeout before asking IMA for ads with adTag.
                        if (imaVastHandler != null) {
                            imaVastHandler.removeMessages(0);
                            imaVastHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
                        }

                        imaManager.initAdAgent(adTag);
                    }
                } else {
                    System.err.println("onSurfaceCreated playvideo");
                    // Later surfaces replay the content if it is not prepared.
                    loadingProgressBar(true);
                    if (null != lifeCycleListener && !isPlayingInstreamAd)
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);

                    isPressPause = false;
                    if (!player.isInPlaybackState())
                        player.playVideo();
                }
            }
        } else
            System.err.println("onSurfaceCreated null");
    }

	@Override
	public void onVideoStart() {
		if (lifeCycleListener != null) {
			// Reports that the content has started after preparing.
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PREPAREDSTART);
		}
	}

	@Override
	public void onPreViewStarted(AdaptivePlayer mp, long type) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STARTED, type);
		}
	}

	@Override
	public void onPreViewStopped(AdaptivePlayer mp, long type) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STOPPED, type);
		}
		// A stopped preview ends both analytics sessions.
		ConvivaManager.getInstance(getActivity()).cleanupSession();
		YouboraManager.getInstance(getActivity()).stopMonitor();
	}

	@Override
	public void onVideoResume() {
		// Seeks back to the live position owed after an ad once the video resumes; on STB this
		// waits until no live ad is showing.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.i("TimeLogManager", "onVideoResume isLive:" + isLive + " live_programe_startTime:" + live_programe_startTime + " isShowLiveAd:" + isShowLiveAd);
				if (isLive && live_programe_startTime > 0 && (!isShowLiveAd || VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)) {
					Log.i("TimeLogManager", "onsizechange");

					if (player != null) {

						if (last_live_programe_startTime != 0) {
							Log.i("TimeLogManager", "onsizechange offset" + Util.stringForHHMMSSProgramTime(live_programe_startTime - last_live_programe_startTime));

						}

						Log.i("TimeLogManager", "onsizechange ad_time" + Util.stringForTime((int) (live_programe_startTime - player.getPosition())));
						player.seekTo(checkProgrameStartTime(live_programe_startTime));
						last_live_programe_startTime = live_programe_startTime;
						// -1 marks the pending seek as done.
						live_programe_startTime = -1;

					}
				}
			}
		});
	}

	/**
	 * Relayouts every overlay after the video size changes.
	 */
	@Override
	public void onSizeChanged() {
		if (chapterUIController != null) {
			chapterUIController.onConfigurationChanged();
		}
		if (settingUIController != null) {
			settingUIController.onConfigurationChanged();
		}
		if (interactiveLiveUIController != null) {
			interactiveLiveUIController.onConfigurationChanged();
		}

		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.onConfigurationChanged();
		}
		if (watemarkUIController != null) {
			watemarkUIController.onConfigurationChanged();
		}
		if (networkConnectUIController != null) {
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.onConfigurationChanged();
		}

		if (playerController != null) {
			playerController.onConfigurationChanged();
		}
	}

	/**
	 * The visibility change is posted to mHandler; a bar that is not yet bound or already released
	 * makes this a no-op.
	 */
	private void loadingProgressBar(final boolean isShow) {
		if (loadingProgressBar == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});

	}

	/**
	 * Content prepare: a pre-roll on this player is reported to IMA, and real content starts the
	 * watermark, heartbeat, controls, progress loop and live ads.
	 */
	@Override
	public void onPrepared(AdaptivePlayer player) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video prepared");
		}

		loadingProgressBar(false);

		isCallinBackground = false;

		if (player == null) {
			return;
		}
		// After forceStop or destroy, the prepared player is released.
		if (isEnd) {
			if (player != null) {
				player.release();
			}

			return;
		}
		// A backgrounded fragment stays paused.
		if (!isPause) {
			player.resume();
		}

		// Pre-roll ads play on this player, so the prepare goes to IMA.
		if (imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onPlay();
		} else if (!isPlayingInstreamAd) {
			if (watemarkUIController != null && watermarkEnable) {
				watemarkUIController.playWaterMark();
			}
			Log.e(TAG, "onPrepared(): play main video, start heart beat");
			// Heartbeat runs immediately and then every 300000 ms.
			if (heartBeatTimer == null && heartbeatEnable) {
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0, 300000);
			}
			if (playerController != null) {
				playerController.enableUI();
			}

			if (stbPlayerUIController != null) {
				stbPlayerUIController.enableUI();
			}

			if (timeShiftPlayerUIController != null) {
				timeShiftPlayerUIController.enableUI();
			}

			// The gesture hint shows once per install, for VOD on touch devices only.
			if (!isLive && playerGesture != null && sharedPreferences != null
					&& !sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("GESTURE_ICON_SHOW", true);
				editor.commit();
				if (VideoPlayerFactory.getDeviceType() != null
						&& VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
					playerGesture.showPlayerGestureIcon();
				}

			}

			// A resume stops here, keeping the progress loop and live ads already running.
			if (isResume) {
				isResume = false;

				return;
			}

			// Only one progress loop runs; the old one is cancelled first.
			if (mCalMainVideoTime != null) {
				mCalMainVideoTime.cancel(true);
				mCalMainVideoTime = null;
			}

			mCalMainVideoTime = new CalMainVideoTime();

			// Uses the dedicated pool when the API level is above 10.
			if (Build.VERSION.SDK_INT > 10) {
				mCalMainVideoTime.executeOnExecutor(FULL_TASK_EXECUTOR);
			} else {
				mCalMainVideoTime.execute();
			}

			// Live ad scheduling restarts with each fresh content start.
			if (mEnableLiveAd) {
				initLiveAd();
			}
		}
	}

	@Override
	public void onCompletion(AdaptivePlayer mp) {
		System.err.println("onCompletion");
		isPressPause = false;
		// A pre-roll ends for IMA.
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
			}

		} else {
			if (trackingController != null) {
				trackingController.doTvbPlayerVideoTracking("video end");
			}

			// With a post-roll waiting, IMA is told the content completed; otherwise completion is
			// reported to the host.
			if (this.imaManager != null && this.imaManager.hasPostRoll()) {
				this.imaManager.contentComplete();
			} else {
				if (lifeCycleListener != null) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
				}

			}

			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).stopMonitor();
		}
	}

	@Override
	public void onError(AdaptivePlayer mp, int what, int model, int errorCode) {
		System.err.println("onError" + errorCode);
		isPressPause = false;
		loadingProgressBar(false);
		// Pre-roll errors go to IMA, which continues the break; content errors go to the host and
		// end analytics.
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode),
						videoUrl);
			}
		} else {
			if (trackingController != null) {
				trackingController.doTvbPlayerVideoTracking("video end");
			}

			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
			}

			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).stopMonitor();
		}
	}

	@Override
	public void onCodedError(AdaptivePlayer mp, int what, int errorCode) {

		if (lifeCycleListener != null) {
			// Reports the what value as the error code.
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(what), videoUrl);
		}

	}

	@Override
	public void onDRMError(AdaptivePlayer mp, int what, int errorCode) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video end");
		}

		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
		}
	}

	@Override
	public void onUpdateHdmiState(boolean isHdmi) {
		// Stored for the playback block checks in playMainVideo and CalMainVideoTime.
		this.isHdmi = isHdmi;
	}

	@Override
	public void onUpdateDisplayState(boolean isMutilDisplay) {
		this.isMutilDisplay = isMutilDisplay;
	}

	@Override
	public void onSeekStart(AdaptivePlayer mp) {
		Log.e(TAG, "onSeekStart()");
		// During ads, IMA pauses; during VOD content, IMA content progress is locked until the
		// seek completes.
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onPause();
		} else if (this.imaManager != null && !isLive) {
			imaManager.contentProgressLock();
		}
		loadingProgressBar(true);
	}

	@Override
	public void onSeekComplete(AdaptivePlayer mp) {
		Log.e(TAG, "onSeekComplete");
		loadingProgressBar(false);

		if (isPressPause) {

			if (lifeCycleListener != null && !isPlayingInstreamAd) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}

			isPressPause = false;

		}
		if (mp != null) {

			// Live ads are allowed again after a seek, and LiveAdSingleton stays locked while a
			// point insertion waits.
			canShowLiveAd = true;
			if (!live_isInsertMidroll) {
				LiveAdSingleton.getInstance().unlock();
			}
			if (this.imaManager != null && !isLive)
				this.imaManager.contentProgressUnLock();
		}
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onResume();
		}

	}

	@Override
	public void onSeekError(AdaptivePlayer mp) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007), videoUrl);
		}

		if (timeShiftPlayerUIController != null) {
			// After a failed seek, time-shift playback returns to real time.
			timeShiftPlayerUIController.seekToRealTime();
		}
	}

	/**
	 * Clears subtitles and disables or hides every controller, as done before ads and U-shapes.
	 */
	public void hideAllController() {
		if (subtitleUIController != null) {
			subtitleUIController.clearCaptionString();
		}
		if (playerController != null) {
			playerController.disableUI();
		}
		if (stbPlayerUIController != null) {
			stbPlayerUIController.disableUI();
		}
		if (settingUIController != null) {
			settingUIController.hide();
		}
		if (interactiveLiveUIController != null) {
			interactiveLiveUIController.hide();
		}
		if (chapterUIController != null) {
			chapterUIController.hide();
		}
		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.hide();
		}
		if (watemarkUIController != null) {
			watemarkUIController.hide();
		}
		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.hide();
		}
	}

	@Override
	public void loadAd(final String url) {
		// IMA calls this with an ad media URL; on STB the skip prompt is hidden first.
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null
				&& getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
		}
		if (lifeCycleListener != null) {
			if (lifeCycleListener != null) {
				// The ad's file name and whether it is a pre-roll are reported for reach.
				String contentPath = URLUtil.guessFileName(url, null, null);

				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.REACH_REPORT_INSTREAM_ADS, contentPath,
						isPreRoll);
			}
		}

		// Offline and STB try a downloaded copy first and fall back to the URL.
		if (offline || VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			AdDownloadManager.GetAdCallback callback = new AdDownloadManager.GetAdCallback() {

				@Override
				public void onAdDownloadComplete(String path) {
					Log.d(TAG, "onAdDownloadComplete" + path);
					if (!TextUtils.isEmpty(path)) {

						gotoPlayAd(path);
					} else {
						gotoPlayAd(url);
					}
				}

				@Override
				public void onAdDownloadError(AdDownloadManager.AdError error) {
					if (imaManager != null && isPlayingInstreamAd) {
						// The download error is appended to 12303, so NETWORK_ERROR gives 123031
						// and NO_AD_AVAILABLE gives 123032.
						int code = 12303;
						if (error != null) {

							int errorCode = 0;
							if (error == AdDownloadManager.AdError.AD_FILE_DELETED) {
								errorCode = 0;
							} else if (error == AdDownloadManager.AdError.NETWORK_ERROR) {
								errorCode = 1;
							} else if (error == AdDownloadManager.AdError.NO_AD_AVAILABLE) {
								errorCode = 2;
							} else if (error == AdDownloadManager.AdError.GENERAL_ERROR) {
								errorCode = 3;
							}

							code = Integer.parseInt(String.valueOf(code) + errorCode);
						}
						if (lifeCycleListener != null) {
							lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
							lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(code),
									videoUrl);
						}
					}
					// After an error the ad still plays from its URL.
					gotoPlayAd(url);

				}

			};

			AdDownloadManager.getInstance().getAd(currentlyAssociatedActivity, url, callback);
		} else {
			gotoPlayAd(url);
		}
	}

    /**
     * Plays an ad: pre-rolls on the content player and its renderer, mid-rolls on the ad player
     * and its renderer.
     */
    private void gotoPlayAd(String url) {
        Log.e(TAG, "loadAd()");
        // Marks ad playback and cancels the ad request timeout.
        isPlayingInstreamAd = true;
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }

        if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
            stbPlayerUIController.removeSeekMessage();
        }

        // On STB, an ad during a live ad suppresses the later seek back.
        if (isLive && isShowLiveAd) {
            if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
                isShowLiveAdResume = true;
            }
        }

        // Pre-roll ads play in the main renderer, mid-rolls in the separate ad renderer
        if (mVideoRendererView != null)
            mVideoRendererView.setVisibility(isPreRoll ? View.VISIBLE : View.GONE);
        if (mAdRendererView != null)
            mAdRendererView.setVisibility(isPreRoll ? View.GONE : View.VISIBLE);

        // Watermark and controls are hidden for the ad.
        if (watemarkUIController != null) {
            watemarkUIController.pauseWaterMark();
        }
        hideAllController();
        if (timeShiftPlayerUIController != null) {
            timeShiftPlayerUIController.setTimeShiftIconVisibility(false);
            timeShiftPlayerUIController.removeSeekTo();
        }
        loadingProgressBar(true);

        if (player != null && !isPlayingInstreamAd) {
            startTime = player.getPosition();
            Log.e(TAG, "loadAd() startTime" + startTime);
        }

        // Without audio focus, the ad does not play and error 10005 is reported.
        if (mAm == null) {
            Log.e(TAG, "the AudioManager is null, so return");
            return;
        }
        if (requestFocus() == false) {
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(10005), videoUrl);
            }
            return;
        }

        if (lifeCycleListener != null) {
            // The host is told an ad started and whether it is a pre-roll.
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START, isPreRoll);
        }

        // Analytics pause content monitoring during the ad.
        ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
        if (convivaManager.isCreated()) {
            convivaManager.pauseMonitor();
        }
        YouboraManager videoAdEventManager = YouboraManager.getInstance(getActivity());
        videoAdEventManager.pauseHandler();
        videoAdEventManager.ignoringAdHandler();
        convivaManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
        videoAdEventManager.setPlayingInstreamAdStatus(isPlayingInstreamAd);

        if (player != null) {
            // Pre-rolls replace the content on the main player with PLAIN DRM, start 0 and no
            // subtitles.
            if (isPreRoll) {
                if (player != null) {
                    player.setDuration(0);
                    player.setStartTime(0);
                    player.toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
                    player.setVideoPath(url);
                    player.setSubtitle(null);
                    player.setOffline(offline);
                    player.setStorePath(null);
                    player.playVideo();
                }
            } else {
                // Mid-rolls play on the ad player, leaving the content player's stream loaded.
                if (adplayer != null) {
                    adplayer.setDuration(0);
                    adplayer.setStartTime(0);
                    adplayer.toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
                    adplayer.setVideoPath(url);
                    adplayer.setSubtitle(null);
                    adplayer.setOffline(offline);
                    adplayer.setStorePath(null);
                    adplayer.playVideo();
                }
            }
        }
    }

    @Override
    public void playAd(Object... obj) {
        // IMA play and pause requests are only logged; the players are driven by gotoPlayAd and
        // the listeners.
        Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        Log.e(TAG, "pauseAd()");
    }

    @Override
    public void stopAd(Object... obj) {
        Log.e(TAG, "stopAd()");
        // On STB, stopping an ad hides the skip prompt.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            if (getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
                getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void skipAd(Object... obj) {
        // The host receives IMA's skip arguments unchanged.
        if (lifeCycleListener != null)
            lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_SKIP, obj);
    }

    @Override
    public VideoPlayerFactory.PlayMode getPlayMode() {
        return isLive ? VideoPlayerFactory.PlayMode.LIVE : VideoPlayerFactory.PlayMode.VOD;
    }

    @Override
    public void changeSpeed(float speed) {
        // Speed changes apply to the content player only.
        if (player != null)
            player.setPlaySpeed(speed);
    }

    /**
     * IMA finished a break: content is marked active, and after a live ad the player seeks back to
     * the owed live position.
     */
    @Override
    public void onFinishedVideoAd() {
        Log.e(TAG, "onFinishedVideoAd()");
        isPlayingInstreamAd = false;
        // The seek back is skipped when STB started an ad during the live ad.
        if (isLive && isShowLiveAd) {
            isShowLiveAd = false;
            TimeLogManager.getInstance().showLiveAded();
            if (player != null && !isShowLiveAdResume) {
                if (live_programe_startTime > 0) {
                    if (player != null) {
                        player.seekTo(checkProgrameStartTime(live_programe_startTime));
                    }
                    Log.e(TAG, "onFinishedVideoAd()" + live_programe_offset);
                    live_programe_startTime = -1;
                }
            }
        }
        // For VOD, a finished post-roll reports completion.
        if (!isLive) {
            if (imaManager != null && imaManager.hasPostRoll()) {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
                }
            }
        }
        isShowLiveAdResume = false;
    }

    /**
     * Ends a live ad without IMA's VOD post-roll handling; it is called on failures and timeouts.
     */
    public void onFinishedLiveAd() {
        Log.e(TAG, "onFinishedLiveAd()");
        isPlayingInstreamAd = false;
        if (isLive && isShowLiveAd) {
            isShowLiveAd = false;
            TimeLogManager.getInstance().showLiveAded();
            if (player != null && !isShowLiveAdResume) {
                if (live_programe_startTime > 0) {
                    if (player != null) {
                        player.seekTo(checkProgrameStartTime(live_programe_startTime));
                    }
                    Log.e(TAG, "onFinishedVideoAd()" + live_programe_offset);
                    live_programe_startTime = -1;
                }
            }
        }
        isShowLiveAdResume = false;
    }

    // Keeps a live seek target at least LIVE_NEED_BUFFER_TIME behind the end of the seekable range
    private int checkProgrameStartTime(long time) {
        // Example: a seekable end of 600000 turns 590000 into 568000, while 500000 stays as it is.
        int resultTime = (int) time;
        if (player != null) {
            NexPlayer nexPlayer = (NexPlayer) player.getBasePlayer();
            if (nexPlayer != null) {
                long[] seekableRangeInfo = nexPlayer.getSeekableRangeInfo();
                if (seekableRangeInfo != null) {
                    if (seekableRangeInfo[1] > 0) {
                        if ((seekableRangeInfo[1] - time) < LIVE_NEED_BUFFER_TIME) {
                            resultTime = (int) (seekableRangeInfo[1] - LIVE_NEED_BUFFER_TIME);
                        }
                    }
                }
            }
        }
        return resultTime;
    }

    @Override
    public void onVideoAdFetchSuccess() {
        Log.e(TAG, "onVideoAdFetchSuccess()");
    }

    @Override
    public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError tvbAdError) {
        Log.e(TAG, "onVideoAdFetchFailure()" + tvbAdError);
        this.tvbAdError = tvbAdError;

        if (isLive) {
            // An empty live playlist clears the owed seek and marks the live ad shown.
            if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_EMPTY) {
                isShowLiveAd = false;
                live_programe_offset = -1;
                live_programe_startTime = -1;
                TimeLogManager.getInstance().showLiveAded();
            } else if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR) {
                onFinishedLiveAd();
            }
        }
        // Keeps the content position for the resume.
        if (player != null && !isPlayingInstreamAd) {
            startTime = player.getPosition();
        }
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
        }

        // A live ad without a pre-roll returns here without resuming the content.
        if (isLive && isShowLiveAd && this.tvbAdError == TVBMobileVideoAdAgent.TVBAdError.ADS_NO_PREROLL) {
            return;
        }

        if (isPlayingInstreamAd && getActivity() != null) {
            YouboraManager.getInstance(getActivity()).ignoredAdHandler();
            YouboraManager.getInstance(getActivity()).resumeHandler();
        }
        isPlayingInstreamAd = false;
        // The first failure starts the content; later ones resume it.
        if (isPreRoll) {
            playMainVideo(false);
            isPreRoll = false;
        } else {
            playMainVideo(true);
        }
    }

    @Override
    public int getPlayerDuration() {
        // While paused during an in-stream ad, fixed placeholder values are reported
        if (isPause && isPlayingInstreamAd) {
            return 60;
        }

        if (player == null) {
            return 0;
        } else {
            return player.getDuration();
        }
    }

    @Override
    public int getPlayerCurrentPosition() {
        if (isPause && isPlayingInstreamAd) {
            return 10;
        }

        if (player == null) {
            return 0;
        } else {
            return player.getPosition();
        }
    }

    /**
     * Pre-roll length comes from the content player and mid-roll length from the ad player; it is
     * 0 when no ad plays.
     */
    @Override
    public int getAdDuration() {
        if (isPause && isPlayingInstreamAd) {
            return 60;
        }

        if (player != null && isPlayingInstreamAd) {
            if (isPreRoll) {
                if (player == null) {
                    return 0;
                } else {
                    return player.getDuration();
                }
            } else {
                if (adplayer == null) {
                    return 0;
                } else {
                    return adplayer.getDuration();
                }
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getAdCurrentPosition() {
        if (isPause && isPlayingInstreamAd) {
            return 10;
        }

        if (player != null && isPlayingInstreamAd) {
            if (isPreRoll) {
                if (player == null) {
                    return 0;
                } else {
                    // A position of 0 is reported as 100.
                    return player.getPosition() != 0 ? player.getPosition() : 100;
                }
            } else {
                if (adplayer == null) {
                    return 0;
                } else {
                    return adplayer.getPosition() != 0 ? adplayer.getPosition() : 100;
                }
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getPosition() {
        if (player == null) {
            return 0;
        } else {
            return player.getPosition();
        }
    }

    /**
     * Shows the U-shape unless it is disabled or an ad is playing, then posts its auto-hide.
     */
    private void showUshape() {
        Log.d("Ads", "showUshape mUshapeDisplayerStatus"+mUshapeDisplayerStatus+" isPlayingInstreamAd:"+isPlayingInstreamAd);
        // A disabled U-shape is remembered for setUIStatus.
        if (mUshapeDisplayerStatus == DisplayStatus.USHAPE_DISABLE) {
            isDisableShowUshape = true;
            return;
        }

        if (isPlayingInstreamAd) {
            return;
        }

        // TimeLogManager learns the U-shape is showing.
        TimeLogManager.getInstance().showAding();

        isShowUshape = true;
        TVBAdManager.getInstance(getActivity()).setShapeShowStatus(isShowUshape);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUshapeAd != null) {
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_SHOW);
                    }
                    if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                        hideAllController();
                    }

                    // The player is resized for the U-shape only on STB or in full screen.
                    if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB || isFullScreen) {
                        Log.d("Ads", "showUshape changePlayerSize");
                        TVBAdManager.getInstance(getActivity()).changePlayerSize(mVideoRendererView, adPlaceHolder, mUshapeAd, true);
                    }

                    NativeAd.Image image = mUshapeAd.getImage("Image");
                    if (image != null) {
                        String uriStr = image.getUri().toString();
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.REACH_REPORT_SHAPE, uriStr);
                        }
                    }
                }
            }
        });

        mLastLshapeShowTime = System.currentTimeMillis();
        mHandler.removeCallbacks(ushapeHideRunnable);
        // Hides after mLiveAdDisplayTime ms.
        mHandler.postDelayed(ushapeHideRunnable, mLiveAdDisplayTime);
    }

    /**
     * Restores the player size and controls, and resets the U-shape timing.
     */
    private void hideUshape() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUshapeAd != null) {
                    TVBAdManager.getInstance(getActivity()).changePlayerSize(mVideoRendererView, adPlaceHolder, mUshapeAd, false);

                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_HIDE);
                    }

                    if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                        if (playerController != null) {
                            playerController.enableUI();
                        }
                        if (timeShiftPlayerUIController != null) {
                            timeShiftPlayerUIController.enableUI();
                        }
                    }
                }
            }
        });

        TimeLogManager.getInstance().showAded();
        isShowUshape = false;
        mLastLshapeShowTime = -1;
        mLiveAdRemainingTime = -1;
        TVBAdManager.getInstance(getActivity()).setShapeShowStatus(isShowUshape);
    }

    /**
     * Shows the slate at adVisoryIndex when it is an image, its seconds converted to ms (5 gives
     * 5000); after the last slate it clears the state and starts the main video.
     */
    private void checkAdVisory() {
        if (advisorySlates != null && advisorySlates.size() > 0 && adVisoryIndex < advisorySlates.size()) {
            AdvisorySlate advisorySlate = advisorySlates.get(adVisoryIndex);
            if (advisorySlate != null && advisorySlate.getSlateType() == AdvisorySlate.AdvisorySlateType.IMAGE) {
                showAdVisory(advisorySlate.getAssetPath(), advisorySlate.getDisplayingTime() * 1000);
                adVisoryIndex++;
                isShowAdVisory = true;
            }
        } else {
            resetAdVisory();
            playMainVideo(false);
        }
    }

    /**
     * Setting the slates to null stops playMainVideo from showing them again.
     */
    private void resetAdVisory() {
        if (mHandler != null && adVisoryHideRunnable != null) {
            mHandler.removeCallbacks(adVisoryHideRunnable);
        }
        isShowAdVisory = false;
        adVisoryIndex = 0;
        mlastAdvisoryShowTime = -1;
        mAdvisoryRemainingTime = -1;
        mAdvisoryDisplayTime = -1;
        adPlaceHolder.removeAllViews();
        advisorySlates = null;
    }

    /**
     * Moves from the U-shape to the full-screen ad layout and reports the full ad.
     */
    private synchronized void hideUshapeShowFullAd() {
        Log.d("Ads", "hideUshapeShowFullAd");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUshapeAd != null) {
                    TVBAdManager.getInstance(getActivity()).changePlayerSizeForFull(mVideoRendererView, adPlaceHolder, mUshapeAd);

                    if (lifeCycleListener != null) {
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_HIDE);
                    }

                    if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                        if (playerController != null) {
                            playerController.enableUI();
                        }
                        if (timeShiftPlayerUIController != null) {
                            timeShiftPlayerUIController.enableUI();
                        }
                    }

                    if(lifeCycleListener != null){
                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_FULL_SHOW ,TVBAdManager.getInstance(getActivity()).getClickthroughImage());
                    }
                }
            }
        });

        TimeLogManager.getInstance().showAded();
        isShowUshape = false;
        TVBAdManager.getInstance(getActivity()).setShapeShowStatus(isShowUshape);
    }

    static {
        // Runs in the static initializer after the field initializer, replacing the handler with
        // another one on the same thread.
        mHandler = new Handler();
    }

    /**
     * Loads the slate image with Picasso; the hide timer starts only after loading succeeds.
     */
    private void showAdVisory(String urlPath, long displayingTime) {
        if (adPlaceHolder != null) {
            adPlaceHolder.removeAllViews();
        }

        ImageView imageView = new ImageView(currentlyAssociatedActivity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        adPlaceHolder.addView(imageView);
        Picasso picasso = Picasso.with(currentlyAssociatedActivity);
        picasso.load(urlPath).into(imageView, new Callback() {

            @Override
            public void onSuccess() {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.ADVISORY_SLATE_SHOW, urlPath);
                }
                mAdvisoryDisplayTime = displayingTime;
                mlastAdvisoryShowTime = System.currentTimeMillis();
                mHandler.removeCallbacks(adVisoryHideRunnable);
                mHandler.postDelayed(adVisoryHideRunnable, displayingTime);
            }

            @Override
            public void onError() {
                // A failed image skips to the next slate.
                checkAdVisory();
            }
        });
    }

    /**
     * Removes the slate; true chains into the next slate.
     */
    private void hideAdVisory(final boolean isNeedCheck) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.ADVISORY_SLATE_HIDE);
                }
                if (adPlaceHolder != null) {
                    adPlaceHolder.removeAllViews();
                }
                if (isNeedCheck) {
                    checkAdVisory();
                }
            }
        });

    }

    private void showWatermark() {
        if (watemarkUIController == null) {
            return;
        }
        // An already visible watermark is left alone.
        if (watemarkUIController != null && watemarkUIController.isShow()) {
            return;
        }

        if (watemarkUIController != null) {
            watemarkUIController.show();
        }

        if (watermarkDisplayHandler != null) {
            // The watermark hides after 15000 ms.
            watermarkDisplayHandler.removeMessages(0);
            watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15000);
        }

    }

    /**
     * Each run sends a heartbeat; KICK_OUT or USAGE_EXCEED_LIMIT tears playback down.
     */
    private TimerTask getHeartBeatTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
                MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener() {
                    @Override
                    public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
                        Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = " + status.name());
                        boolean isStopPlayer = false;
                        if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
                            }
                            isStopPlayer = true;
                        } else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(
                                        VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
                            }
                            isStopPlayer = true;
                        }
                        // Stops both players, IMA and the overlays, and cancels the heartbeat.
                        if (isStopPlayer) {
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            if (adplayer != null) {
                                adplayer.release();
                                adplayer = null;
                            }

                            if (imaManager != null) {
                                imaManager.destory();
                                imaManager = null;
                            }

                            if (mVideoRendererView != null) {
                                mVideoRendererView.setVisibility(View.GONE);
                            }

                            if (mAdRendererView != null) {
                                mAdRendererView.setVisibility(View.GONE);
                            }

                            if (watemarkUIController != null) {
                                watemarkUIController.destoryWaterMark();
                            }
                            if (subtitleUIController != null && playerContainer != null) {
                                playerContainer.removeView(subtitleUIController.getContainerView());
                            }
                            if (playerController != null && playerContainer != null) {
                                playerContainer.removeView(playerController.getContainerView());
                            }
                            if (stbPlayerUIController != null && playerContainer != null) {
                                playerContainer.removeView(stbPlayerUIController.getContainerView());
                            }
                            if (settingUIController != null && playerContainer != null) {
                                playerContainer.removeView(settingUIController.getContainerView());
                            }
                            if (interactiveLiveUIController != null && playerContainer != null) {
                                playerContainer.removeView(interactiveLiveUIController.getContainerView());
                            }
                            if (chapterUIController != null && playerContainer != null) {
                                playerContainer.removeView(chapterUIController.getContainerView());
                            }
                            if (nextEpisodeUIController != null && playerContainer != null) {
                                playerContainer.removeView(nextEpisodeUIController.getContainerView());
                            }

                            if (timeShiftPlayerUIController != null && playerContainer != null) {
                                playerContainer.removeView(timeShiftPlayerUIController.getContainerView());
                            }

                            if (watemarkUIController != null && playerContainer != null) {
                                playerContainer.removeView(watemarkUIController.getContainerView());
                            }

                            if (playerGesture != null) {
                                playerContainer.removeView(playerGesture);
                            }

                            watemarkUIController = null;
                            nextEpisodeUIController = null;
                            timeShiftPlayerUIController = null;

                            playerGesture = null;

                            if (heartBeatTimer != null) {
                                Log.e(TAG, "updateVideo(): cancel heart beat task");
                                try {
                                    heartBeatTimer.cancel();
                                    heartBeatTimer.purge();
                                    heartBeatTimer = null;
                                } catch (Exception e) {
                                    heartBeatTimer = null;
                                }
                            }

                        }
                    }
                }, memberToken, uuid, 5 * 60 * 1000L);
            }
        };

        return task;
    }

    /**
     * request the system audio focus
     */
    private boolean requestFocus() {

        // Requests lasting focus on the music stream.
        int result = mAm.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        Log.e(TAG, "requestFocus" + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onVideoAdsDataSendingRequest() {
        // Ad request tracking is passed to the host.
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
        }

    }

    @Override
    public void onVideoAdsDataResponese(boolean isSuccess) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, isSuccess);
        }
    }

    @Override
    public void onVideoAdsEventResponse(boolean isSuccess, int eventCode, int viewedCount, int totalCount, double ratio) {
        if (trackingController != null) {
            trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE, isSuccess,
                    eventCode, viewedCount, totalCount, ratio);
        }

    }


    /**
     * IMA ad errors end the ad and report IN_STRRAM_AD_ERROR.
     */
    @Override
    public void onVideoAdsError(int errorCode) {
        loadingProgressBar(false);

        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }

        if (imaManager != null) {
            imaManager.onEnd();
            imaManager.getAdPlayerCallback().onEnded();
            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
                lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode),
                        videoUrl);
            }
        }
    }

    @Override
    public void onVideoAdsSkip() {
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.ADS_SKIP);
        }

        // On STB the skip prompt appears.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null) {
            if (getView().findViewById(R.id.skip_ad_layout) != null) {
                Log.d(TAG, "Build.MODEL" + Build.MODEL);
                getView().findViewById(R.id.skip_ad_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.skip_ad_container).post(new Runnable() {

                    @Override
                    public void run() {
                        // One device model gets its own margins and width for the skip box.
                        if (Build.MODEL != null && Build.MODEL.equalsIgnoreCase("A12")) {
                            LinearLayout layout = (LinearLayout) getView().findViewById(R.id.skip_ad_container);
                            LinearLayout.LayoutParams text = (LinearLayout.LayoutParams) layout.getLayoutParams();
                            text.rightMargin = 0;
                            text.bottomMargin = 120;
                            layout.setMinimumWidth(325);
                            layout.setLayoutParams(text);
                        }
                    }
                });
            }
        }
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return player;
    }

    /**
     * Returns the time-shift controller when one exists and duration is above 0, otherwise the STB
     * controller, otherwise null.
     */
    @Override
    public ViewController getController() {

        if (timeShiftPlayerUIController != null && duration > 0) {
            return timeShiftPlayerUIController;
        } else if (stbPlayerUIController != null) {
            return stbPlayerUIController;
        }

        return null;
    }

    @Override
    public boolean onTouch(View target, MotionEvent event) {

        // While touch is disabled, every touch is consumed.
        if (!mTouchEnable) {
            return true;
        }

        if (event != null) {
            if (playerGesture != null) {
                if (playerGesture.isGestureIcon()) {
                    return true;
                }
            }

            // Gestures act only during prepared content with no controller or panel showing.
            if (getPlayer() != null && getPlayer().isInPlaybackState() && !isPlayingInstreamAd) {
                if (playerController == null
                        || (playerController != null && !playerController.isShowing())) {

                    if (timeShiftPlayerUIController == null
                            || (timeShiftPlayerUIController != null && !timeShiftPlayerUIController.isShowing())) {

                        if (settingUIController == null
                                || (settingUIController != null && !settingUIController.isShowing())) {

                            if (interactiveLiveUIController == null
                                    || (interactiveLiveUIController != null && !interactiveLiveUIController
                                            .isShowing())) {

                                if (chapterUIController == null
                                        || (chapterUIController != null && !chapterUIController.isShowing())) {
                                    if (playerGesture != null && playerGesture.touch(target, event)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Open panels block touch toggling.
            if (settingUIController != null && settingUIController.isShowing()) {
                return true;
            }

            if (interactiveLiveUIController != null && interactiveLiveUIController.isShowing()) {
                return true;
            }

            // toggle the controller on touch up
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap toggles the time-shift bar first, then the main controller, then the STB
                // controller.
                if (getPlayer() != null && getPlayer().isInPlaybackState()) {
                    if (timeShiftPlayerUIController != null && duration > 0) {
                        if (timeShiftPlayerUIController.isShowing()) {
                            timeShiftPlayerUIController.hide();
                            return true;
                        } else {

                            timeShiftPlayerUIController.show();
                            return true;
                        }
                    }
                }

                if (getPlayer() != null && getPlayer().isInPlaybackState()) {
                    if (playerController != null) {
                        if (playerController.isShowing()) {
                            playerController.hide();
                            return true;
                        } else {

                            playerController.show();
                            return true;
                        }
                    }
                }

                if (getPlayer() != null && getPlayer().isInPlaybackState()) {
                    if (stbPlayerUIController != null) {
                        if (stbPlayerUIController.isShowing()) {
                            stbPlayerUIController.hide();

                        } else {
                            stbPlayerUIController.show();
                        }
                    }
                }
            }

        }
        return true;
    }

    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {

        // During ads, only DPAD_CENTER is handled.
        if (isPlayingInstreamAd && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Colour keys drop a pending live ad.
            if (keyCode == KeyEvent.KEYCODE_PROG_GREEN || keyCode == KeyEvent.KEYCODE_PROG_YELLOW || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                removeLiveAdMidRoll();
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                // Yellow seeks backward, blue forward, red plays or pauses, and green goes to live
                // or stops VOD.
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.backWard();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.backWard();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.forWard();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.forWard();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.playorpause();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.playorpause();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Center opens the full U-shape ad, or otherwise asks IMA to skip.
                    if (getActivity() != null && isShowUshape) {
                        showUshapeFullAd();
                    } else if (null != imaManager) {
                        imaManager.adsSkip();
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Back closes the full-screen ad.
                    hideUshapeFullAd(false);
                    break;

                case KeyEvent.KEYCODE_PROG_GREEN:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.seekToRealTime();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        forceStop();
                    }
                    break;
            }
        }

        // Keys are never consumed here.
        return false;
    }

    private synchronized void showUshapeFullAd () {
        Log.d("Ads", "showUshapeFullAd " + "hasClickthroughImage" +
                TVBAdManager.getInstance(getActivity()).hasClickthroughImage() + " isFullADDisplaying:" + TVBAdManager.getInstance(getActivity()).isFullADDisplaying);
        // Opens only when a clickthrough image exists and no full ad is displayed.
        if (TVBAdManager.getInstance(getActivity()).hasClickthroughImage() && !TVBAdManager.getInstance(getActivity()).isFullADDisplaying) {
            if (mUshapeAd != null) {
                mUshapeAd.performClick("ClickthroughImage");
            }

            if (lifeCycleListener != null && mUshapeAd != null) {
                NativeAd.Image urlMap = mUshapeAd.getImage("Image");
                if (urlMap != null) {
                    String imageUrl = urlMap.getUri().toString();
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_CLICK, imageUrl);
                }
            }
            TVBAdManager.getInstance(getActivity()).displayerFullAd(adPlaceHolder, mUshapeAd, new UshapeFullAdCallback() {
                @Override
                public void onSuccess() {
                    Log.d("Ads", "showUshapeFullAd onSuccess");
                    // The U-shape auto-hide is cancelled, and playback toggles to pause.
                    mHandler.removeCallbacks(ushapeHideRunnable);

                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.playorpause();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.playorpause();
                    }

                    hideUshapeShowFullAd();

                    mHandler.removeCallbacks(ushapeFullHideRunnable);
                    // The full ad closes after the exceed time.
                    if (mUshapeFullExceedTime > 0) {
                        mHandler.postDelayed(ushapeFullHideRunnable, mUshapeFullExceedTime * 1000);
                    }
                }

                @Override
                public void onError() {
                    Log.d("Ads", "showUshapeFullAd onError");
                }
            });
        }
    }

    private synchronized void hideUshapeFullAd(final boolean isExceed) {
        mHandler.removeCallbacks(ushapeFullHideRunnable);
        if (getActivity() != null && TVBAdManager.getInstance(getActivity()).isFullADDisplaying) {
            // Only runs after the U-shape was hidden for the full ad.
            if (!isShowUshape) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TVBAdManager.getInstance(getActivity()).dismissFullAd(adPlaceHolder, mUshapeAd);

                        if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                            timeShiftPlayerUIController.playorpauseToggle();
                        } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                            stbPlayerUIController.playorpause();
                        }

                        // The reported time is the time-shift offset for live and the position for
                        // VOD.
                        long currentPlayTime = 0;
                        if (player != null) {
                            if (isLive) {
                                if (null != timeShiftPlayerUIController) {
                                    currentPlayTime = timeShiftPlayerUIController.getOffset();
                                }
                            } else {
                                currentPlayTime = player.getPosition();
                            }
                        }

                        if (lifeCycleListener != null) {
                            if (isExceed) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_FULL_EXCEED, currentPlayTime);
                            } else {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_FULL_HIDE, currentPlayTime);
                            }
                        }
                    }
                });
            }
        }
    }

    private void removeLiveAdMidRoll() {
        // Drops an IMA manager for a live ad that is loaded but not yet shown.
        if (isLive && imaManager != null && !isPlayingInstreamAd && !isShowLiveAd) {
            Log.i("TimeLogManager", "onkeyevent destory");
            imaManager.onEnd();
            if (isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();
            }
            imaManager.destory();
            imaManager = null;
            if (imaVastHandler != null) {
                imaVastHandler.removeMessages(0);
            }
            isShowLiveAd = false;
            TimeLogManager.getInstance().showLiveAded();
        }
    }

    @Override
    public String getCurrentAudioLanguage() {
        // Language getters return null without a player.
        if (player != null) {
            return player.getCurrentAudioLanguage();
        }
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        if (player != null) {
            return player.getCurrentSubtitleLanguage();
        }
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {

        if (player != null) {
            return player.getAudioLanguage();
        }
        return null;

    }

    @Override
    public List<String> getSubtitleLanguage() {
        if (player != null) {
            return player.getSubtitleLanguage();
        }
        return null;

    }

    /**
     * Result of showing the full-screen ad.
     */
    public interface UshapeFullAdCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Polls playback every 800 ms and drives the progress reports, EPG, preview end, next episode,
     * watermark and mirroring block.
     */
    protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {
        int playbacktime = 0;
        int mDuration = 0;
        long show_epg_time = 0;

        @Override
        protected void onPreExecute() {
            if (player != null) {
                // Duration is read once when the task starts.
                mDuration = getPlayerDuration();
            }

            if (!isLive) {
                YouboraManager.getInstance(getActivity()).setMediaDuration((double) mDuration);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // Runs while prepared and either live or before the duration; positions are
                // published only while playing.
                while (player != null && player.isInPlaybackState() & (playbacktime < mDuration || isLive)) {
                    try {
                        if (player.isPlaying()) {
                            playbacktime = player.getPosition();
                            publishProgress(playbacktime);
                        }

                        Thread.sleep(800);
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stop playback when mirroring to an external display is blocked
            if ((isHdmi||isMutilDisplay) && isBlockMirroring && (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)) {
                // Releasing the player also ends the loop.
                if (player != null) {
                    player.release();
                    player = null;
                }
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                    String ec = String.valueOf(10006);
                    lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, ec, videoUrl);
                }
            }

            if (player != null && values != null) {
                int currentPosition = values[0];

                if (isLive) {
                    // EPG state resets when the date leaves the 10 second window.
                    if (show_epg_time != 0 && (show_epg_time > player.getCurrentDateTime() || (show_epg_time + 10000) < player.getCurrentDateTime())) {
                        show_epg_time = 0;
                    }

                    // SHOW_EPG fires once within 10 s of the episode start while the time-shift
                    // bar is hidden.
                    if (live_programe_episode_startTime > 0
                            && player.getCurrentDateTime() >= live_programe_episode_startTime
                            && player.getCurrentDateTime() <= (live_programe_episode_startTime + 10000)
                            && show_epg_time == 0) {
                        if (null != timeShiftPlayerUIController && !timeShiftPlayerUIController.isShowing()) {
                            show_epg_time = live_programe_episode_startTime;
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_EPG);
                            }
                        }
                    }
                }
                if (lifeCycleListener != null) {
                    // Live reports the date time, VOD the position.
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED, isLive ? player.getCurrentDateTime() :currentPosition);
                }
                if (isLive && lifeCycleListener != null && null != timeShiftPlayerUIController) {
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_MOVMENT_DETECTED, timeShiftPlayerUIController.getOffset());
                }

                Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition = " + currentPosition);
                // A preview pauses at its duration.
                if (isShareMoment && currentPosition >= mDuration) {
                    if (player != null) {
                        player.pause();
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
                        }
                    }
                }

                // The next episode button shows in the last 10000 ms and hides again if the
                // position moves back.
                if (mDuration - currentPosition <= 10000) {
                    if (nextEpisodeUIController != null && !shownNextEpisode && !isShareMoment) {
                        Log.e(BaseMediaSupportFragment.TAG, "show next episode button");
                        shownNextEpisode = true;
                        nextEpisodeUIController.show();
                    }
                } else if (nextEpisodeUIController != null && shownNextEpisode) {
                    Log.e(BaseMediaSupportFragment.TAG, "hide next episode button");
                    shownNextEpisode = false;
                    nextEpisodeUIController.hide();
                }

                if (isLive) {
                    if (mCurrentTimeMillis == 0) {
                        mCurrentTimeMillis = System.currentTimeMillis();
                    }

                    // The live watermark repeats every watemark_interval after each hide.
                    if (mCurrentTimeMillis != -1 && (System.currentTimeMillis() - mCurrentTimeMillis) >= watemark_interval) {
                        mCurrentTimeMillis = -1;
                        showWatermark();
                    }

                } else {
                    secondWatermarkDisplayTime = mDuration / 2 + NexStreamingPlayerFragment.this.milliSecWatermark;
                    // VOD watermarks show at 60 to 61 s and near the midpoint; duration 1200000
                    // with offset -3000 gives 597000, shown while the position in seconds is 597
                    // to 598.
                    if (currentPosition / 1000 >= 60 && currentPosition / 1000 <= (61)) {
                        Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
                        showWatermark();
                    } else if (currentPosition / 1000 >= secondWatermarkDisplayTime / 1000 && currentPosition / 1000 <= (secondWatermarkDisplayTime + 1000) / 1000) {
                        Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
                        showWatermark();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only logs when the loop ends.
            System.err.println("CalMainVideoTime:::onPostExecute");
        }
    }
// end live ad
}
