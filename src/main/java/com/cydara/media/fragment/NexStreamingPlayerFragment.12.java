package com.cydara.media.fragment;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cydara.media.api.MediaAPI;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.mediaplayer.R;
import java.util.Timer;
import java.util.TimerTask;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener,
        HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    private ProgressBar loadingProgressBar = null;

    private PlayerGesture playerGesture;

    private NexStreamingPlayerUIController playerController;

    private STBPlayerUIController stbPlayerUIController;

    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private InteractiveLiveUIController interactiveLiveUIController;

    private SettingUIController settingUIController;

    private SubtitleUIController subtitleUIController;

    private WatermarkUIController watemarkUIController;

    private ChapterUIController chapterUIController;

    private NextEpisodeUIController nextEpisodeUIController;

    private String videoUrl = null;

    private int duration = 0;

    private IMAManager imaManager = null;

    private boolean isPlayingInstreamAd = true;

    public static final Handler mHandler;
    private AudioManager mAm;

    private FrameLayout adPlaceHolder;

    private NexVideoRenderer mVideoRendererView;

    private FrameLayout playerContainer;

    private NexVideoRenderer mAdRendererView;

    private AdaptivePlayer player;

    private AdaptivePlayer adplayer;

    private long mAdvisoryDisplayTime = -1;

    private long mlastAdvisoryShowTime = -1;

    private String memberToken = null;
    private String uuid = null;
    private Timer heartBeatTimer = null;

    static {
        mHandler = new Handler();
    }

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
                checkAdVisory();
            }
        });
    }

    Runnable adVisoryHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdVisory(true);
        }
    };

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
        if (watemarkUIController != null && watemarkUIController.isShow()) {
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

        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null) {
            if (getView().findViewById(R.id.skip_ad_layout) != null) {
                Log.d(TAG, "Build.MODEL" + Build.MODEL);
                getView().findViewById(R.id.skip_ad_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.skip_ad_container).post(new Runnable() {

                    @Override
                    public void run() {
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

    @Override
    public ViewController getController() {

        if (timeShiftPlayerUIController != null && duration > 0) {
            return timeShiftPlayerUIController;
        } else if (stbPlayerUIController != null) {
            return stbPlayerUIController;
        }

        return null;
    }

    private boolean mTouchEnable = true;

    @Override
    public boolean onTouch(View target, MotionEvent event) {

        if (!mTouchEnable) {
            return true;
        }

        if (event != null) {
            if (playerGesture != null) {
                if (playerGesture.isGestureIcon()) {
                    return true;
                }
            }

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

            if (settingUIController != null && settingUIController.isShowing()) {
                return true;
            }

            if (interactiveLiveUIController != null && interactiveLiveUIController.isShowing()) {
                return true;
            }

            // toggle the controller on touch up
            if (event.getAction() == MotionEvent.ACTION_UP) {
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

}
