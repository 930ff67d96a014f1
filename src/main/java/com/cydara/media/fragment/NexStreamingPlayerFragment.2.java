package com.cydara.media.fragment;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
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
import com.cydara.media.youbora.YouboraManager;
import com.cydara.timelogmanager.TimeLogManager;
import java.util.Timer;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements
        ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener,
        HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener{

    public static final Handler mHandler = new Handler();

    private AdaptivePlayer player;
    private AdaptivePlayer adplayer;

    private NexVideoRenderer mVideoRendererView;
    private NexVideoRenderer mAdRendererView;

    private ProgressBar loadingProgressBar = null;

    private NexStreamingPlayerUIController playerController ;
    private STBPlayerUIController stbPlayerUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private SettingUIController settingUIController;
    private InteractiveLiveUIController interactiveLiveUIController;
    private ChapterUIController chapterUIController;
    private NextEpisodeUIController nextEpisodeUIController;
    private NetworkConnectUIController networkConnectUIController;
    private SubtitleUIController subtitleUIController;
    private PlayerGesture playerGesture;

    private boolean isLive = false;
    private boolean offline = false;
    private IMAManager imaManager = null;
    private boolean isPlayingInstreamAd = true;
    private boolean mEnableLiveAd = true;

    private NativeCustomTemplateAd mUshapeAd;
    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;
    private boolean isShowAdVisory = false;
    private TVBMobileVideoAdAgent.TVBAdError tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
    private long mLiveAdDisplayTime = -1;
    private long mLastLshapeShowTime = -1;
    private long mLiveAdRemainingTime = -1;
    private long mAdvisoryDisplayTime = -1;
    private long mlastAdvisoryShowTime = -1;
    private long mAdvisoryRemainingTime = -1;

    private boolean isPreRoll = true;
    private boolean isFullScreen = false;

    private boolean heartbeatEnable = false;
    private boolean isCallinBackground = false;
    private Timer heartBeatTimer = null;

    private AudioManager mAm;
    private WatermarkUIController watemarkUIController;

    private boolean isPause = false;
    private OrientationEventListener mOrientationListener;
    private boolean isPressPause = false;
    private HdmiListener mHdmiListener;
    private DisplayListener mDisplayListener;
    private boolean isEnd=false;
    private CalMainVideoTime mCalMainVideoTime;
    private FrameLayout adUiContainer;

    public static NexStreamingPlayerFragment newInstance(TvbPlayerLifeCycleListener listener, TvbPlayerTrackingController trackingController) {
        NexStreamingPlayerFragment fragment = new NexStreamingPlayerFragment();
        fragment.setListener(listener, trackingController);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");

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


        if (!isPlayingInstreamAd && heartbeatEnable) {
            Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer(true);
                heartBeatTimer.schedule(getHeartBeatTask(), 0, 300000L);
            }
        }

        if (VideoPlayerFactory.getDeviceType()!= VideoPlayerFactory.DeviceType.STB) {
            if (isShowUshape && mHandler != null && ushapeHideRunnable != null) {
                mLastLshapeShowTime = System.currentTimeMillis();
                mHandler.removeCallbacks(ushapeHideRunnable);
                mHandler.postDelayed(ushapeHideRunnable, mLiveAdRemainingTime <= 0 ? 0 : mLiveAdRemainingTime);
            }
        }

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
        isCallinBackground = true;
        Log.e(TAG, "onPause()");

        //unregister network receiver
        if (networkConnectUIController != null) {
            Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
            networkConnectUIController.unregister();
        }

        if (lifeCycleListener != null && !isPlayingInstreamAd) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
        }

        isPressPause = true;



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
        if (mVideoRendererView != null) {
            mVideoRendererView.onPause();
            mVideoRendererView.setVisibility(View.GONE);
        }

        if (mAdRendererView != null) {
            mAdRendererView.onPause();
            mAdRendererView.setVisibility(View.GONE);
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
            watemarkUIController.pauseWaterMark();
        }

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



    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            LiveAdSingleton.getInstance().stop();
            LiveAdSingleton.getInstance().onLiveAdEnd();

            TimeLogManager.getInstance().stop();

            if (mEnableLiveAd) {
                LiveAdBreakLib.stopAll();
            }


            isEnd=true;
            isFullScreen = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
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

            if (mAm != null && afChangeListener != null) {
                mAm.abandonAudioFocus(afChangeListener);
                afChangeListener = null;
                mAm = null;
            }

            if (lifeCycleListener != null) {
                lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
            }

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
     * Hides the U-shape ad
     */
    Runnable ushapeHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshape();
        }
    };

    /**
     * Hides the ad advisory
     */
    Runnable adVisoryHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdVisory(true);
        }
    };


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
                if (isLive) {
                    tvbAdError = TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR;
                    onFinishedLiveAd();
                }
                isShowLiveAd = false;

                if (isPreRoll) {
                    playMainVideo(false);
                    isPreRoll = false;
                } else {
                    playMainVideo(true);
                }
            }

        }
    };


}
