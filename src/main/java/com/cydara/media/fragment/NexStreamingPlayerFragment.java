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

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener,OnMediaPlayerListener,AdPlayerControl,View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner,
        DisplayListener.UpdateDisplayStateListener{
    private ProgressBar loadingProgressBar = null;
    private FrameLayout playerContainer;
    private FrameLayout adPlaceHolder;
    private FrameLayout adUiContainer;

    private AdaptivePlayer player;
    private AdaptivePlayer adplayer;
    private NexVideoRenderer mVideoRendererView;
    private NexVideoRenderer mAdRendererView;

    //variable
    public static final int IMA_TIME_OUT = 15000;
    public static final int WATEMARK_DEFAULT_INTERVAL = 15 * 60 * 1000;
    public static final int HEART_BEAT_INTERVAL = 5 * 60 * 1000;
    public static final long LOADED_BANNER_EXCEED_TIME = 5000L;
    public static final Handler mHandler = new Handler();
    public static final String[] DEFAULT_BLOCK_MIRRORING = {"mps", "vmx", "plain"};

    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    private String videoUrl = null;
    private String adTag = null;
    private String imaPpid = null;
    private String live_mr_adtag = null;

    private String videoPath = null;
    private int startTime = 0;
    private int duration = 0;
    private String quality;
    private String subtitle;
    private String dubbing;

    private String episodeName = null;
    private int episodeNumber = 0;
    private String programmeName = null;

    //Next Episode
    private String nextEpisodeName = null;
    private String nextEpisodeThumbnailUrl = null;

    private String store_path = null;

    private long live_event_startTime = 0;
    private long live_programe_startTime = 0;
    private long live_programe_offset = 0;
    private long last_live_startProgrameDate = 0;
    private long last_live_endProgrameDate = 0;

    private long adinsertion_adjustment_time = 0;
    private int timeshiftBoundary = 0;

    private boolean live_isInsertMidroll = false;
    private long live_programe_episode_startTime = 0;

    private String subtitles = null;
    private String vmx_env = null;
    private String wv_key_server = null;
    private String wv_device_id_server = null;

    private String audio_language = null;
    private String subtitle_language = null;

    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    private String youbora_assetName = null;
    private String youbora_playerName = null;
    private String youbora_viewerId = null;
    private String youbora_customer_key = null;
    private HashMap<String, String> youbora_tags = null;

    private boolean isStreamRoot = false;
    private boolean isLive = false;
    private boolean isDrm = false;

    private boolean isMps = false;
    private boolean isShareMoment = false;
    private boolean shareEnable = false;
    private boolean isFromPush = false;

    private boolean isHdmi = false;
    private boolean isMutilDisplay = false;
    private boolean is_ttml = false;

    private boolean isBlockMirroring = false;
    private boolean offline = false;

    private VideoPlayerFactory.DrmType drmType;
    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private ArrayList<? extends Parcelable> adList = null;
    private ArrayList<AdEventPoint> ushapeVodBreakPointList = null;

    private ArrayList<AdBundle> adBundles = null;
    private ArrayList<AdvisorySlate> advisorySlates = null;
    private HashMap<AdNature, AdBundle> adBundleMap = null;
    private HashMap<Integer, Boolean> mAdsInsertions;
    private int[] ushapeInterval = null;

    private JSONArray audioChannel = null;

    private IMAManager imaManager = null;
    private CalMainVideoTime mCalMainVideoTime;
    private NativeCustomTemplateAd mUshapeAd;

    private boolean isPlayingInstreamAd = true;
    private int adSectionPassed = 0;
    private int currentAdSection = 0;
    private boolean mEnableLiveAd = true;
    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;
    private boolean canShowLiveAd = true;
    private boolean isShowAdVisory = false;
    private TVBMobileVideoAdAgent.TVBAdError tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;

    private boolean isShowLiveAdResume = false;
    private boolean isDisableShowUshape = false;
    private long mLiveAdDisplayTime = -1;
    private long mLastLshapeShowTime = -1;
    private long mLiveAdRemainingTime = -1;

    private long mAdvisoryDisplayTime = -1;
    private long mlastAdvisoryShowTime = -1;
    private long mAdvisoryRemainingTime = -1;
    private long mUshapeFullExceedTime = 0;

    private String[] block_mirroring_list;
    private DisplayStatus mUshapeDisplayerStatus = DisplayStatus.USHAPE_ENABLE;
    private DisplayStatus mLiveMRDisplayerStatus = DisplayStatus.LIVE_MR_ENABLE;

    private boolean isFrist = false;
    private boolean isPreRoll = true;
    private boolean isResume = false;
    private boolean isFullScreen = false;
    private boolean shownNextEpisode = false;
    private boolean showClose = false;

    private String memberToken = null;
    private String boss_id = null;
    private String memberId = null;
    private String uuid = null;

    private boolean watermarkEnable = false;
    private boolean heartbeatEnable = false;

    private boolean enableConviva = false;
    private boolean testConviva = false;
    private boolean enableYoubora = false;
    private boolean testYoubora = false;
    private boolean isCallinBackground = false;

    private HashMap<String, String> mWideVineKeyHeaders;
    private HashMap<String, String> mHeaders;

    private String mLiveAdUshapeApi;
    private TimeLogManager.TimeLogMode mLiveAdUshapeMode;

    //controller
    private NexStreamingPlayerUIController playerController;
    private InteractiveLiveUIController interactiveLiveUIController;

    private STBPlayerUIController stbPlayerUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private SettingUIController settingUIController;

    private SubtitleUIController subtitleUIController;

    private WatermarkUIController watemarkUIController;
    private NetworkConnectUIController networkConnectUIController;
    private ChapterUIController chapterUIController;
    private NextEpisodeUIController nextEpisodeUIController;

    private AudioManager mAm;

    private PlayerGesture playerGesture;
    private float mFlingMinVelocity;

    private OrientationEventListener mOrientationListener;

    private SharedPreferences sharedPreferences;
    private HdmiListener mHdmiListener;
    private DisplayListener mDisplayListener;

    // hides the watermark and records when it was hidden
    private Handler watermarkDisplayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(watemarkUIController != null)
                watemarkUIController.hide();
            mCurrentTimeMillis = System.currentTimeMillis();
        }
    };

    private int milliSecWatermark = 0;
    private int secondWatermarkDisplayTime = 0;
    private Timer heartBeatTimer = null;
    private long mCurrentTimeMillis = 0L;
    private int watemark_interval = 0;
    private String title = null;
    private boolean isSoftWare = false;
    private boolean mTouchEnable = true;

    OnMediaPlayerListener adMediaPlayerListener = new OnMediaPlayerListener() {
        @Override
        public void onSurfaceCreated() {
            Log.e(TAG, "ad onSurfaceCreated()");
            if(adplayer != null && isPreRoll == false && isPlayingInstreamAd){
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

            if (trackingController != null){
                trackingController.doTvbPlayerVideoTracking("video prepared");
            }

            loadingProgressBar(false);
            isCallinBackground = false;
            if(subtitleUIController!= null)
                subtitleUIController.clearCaptionString();
            if(mp != null){
                if(isEnd) {
                    if(mp != null) mp.release();
                    return;
                }
                if(!isPause) mp.resume();

                if(imaManager != null && isPlayingInstreamAd) {
                    imaManager.getAdPlayerCallback().onPlay();
                }
            }
        }

        @Override
        public void onCompletion(AdaptivePlayer mp) {
            System.err.println("onCompletion");

            isPressPause = false;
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
            if (imaManager != null) {
                imaManager.getAdPlayerCallback().onPause();
            }
            loadingProgressBar(true);
        }

        @Override
        public void onSeekComplete(AdaptivePlayer mp) {
            Log.e(TAG, "ad onSeekComplete");
            loadingProgressBar(false);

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

    private long LIVE_NEED_BUFFER_TIME = 32000L;

    Runnable ushapeHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshape();
        }
    };

    private int adVisoryIndex = 0;
    Runnable adVisoryHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdVisory(true);
        }
    };

    private long mLoadedBannerTime = -1;
    private boolean mIsLoadedBanner = false;

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange"+focusChange);

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");

                if(lifeCycleListener != null && !isPlayingInstreamAd) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                }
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
                if(adplayer != null && adplayer.isInPlaybackState() && !isCallinBackground) {
                    adplayer.resume();
                }else if(player != null && player.isInPlaybackState() && !isCallinBackground){
                    player.resume();
                }
                if(isCallinBackground) isCallinBackground = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(TAG, "AUDIOFOCUS_LOSS");

                // a focus loss shortly after a banner was loaded is ignored
                if(System.currentTimeMillis() - mLoadedBannerTime <= LOADED_BANNER_EXCEED_TIME || mIsLoadedBanner){
                    mIsLoadedBanner = false;
                    return;
                }

                if(mAm != null){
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

    Runnable ushapeFullHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshapeFullAd(true);
        }
    };

    long last_live_programe_startTime = 0;

    private boolean isPause = false;
    private boolean isPressPause = false;
    private boolean isEnd = false;
    private String storeFrontType = null;

    private boolean isDiscardAdBreak = false;


}
