package com.cydara.media.fragment;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdvisorySlate;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;
import com.cydara.timelogmanager.TimeLogManager;

import java.util.ArrayList;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener,
        OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {
    public static final Handler mHandler = new Handler();
    private AudioManager mAm;
    private AdaptivePlayer player;
    private AdaptivePlayer adplayer;
    private STBPlayerUIController stbPlayerUIController;
    private NexStreamingPlayerUIController playerController;
    private WatermarkUIController watemarkUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private NativeCustomTemplateAd mUshapeAd;
    private NexVideoRenderer mVideoRendererView;
    private NexVideoRenderer mAdRendererView;
    private ProgressBar loadingProgressBar = null;
    private FrameLayout adPlaceHolder;
    private String videoUrl = null;

    private int startTime = 0;
    private long live_programe_startTime = 0;
    private long live_programe_offset = 0;
    private boolean isLive = false;
    private boolean offline = false;
    private ArrayList<AdvisorySlate> advisorySlates = null;

    private IMAManager imaManager = null;
    private boolean isPlayingInstreamAd = true;
    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;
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
    private DisplayStatus mUshapeDisplayerStatus = DisplayStatus.USHAPE_ENABLE;
    private boolean isPreRoll = true;
    private boolean isFullScreen = false;
    private boolean isPause = false;

    private long LIVE_NEED_BUFFER_TIME = 32000;

    private void gotoPlayAd(String url) {
        Log.e(TAG, "loadAd()");
        isPlayingInstreamAd = true;
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }

        if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
            stbPlayerUIController.removeSeekMessage();
        }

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
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START, isPreRoll);
        }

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
    public void playAd() {
        Log.e(TAG, "playAd()");
    }

    @Override
    public void pauseAd() {
        Log.e(TAG, "pauseAd()");
    }

    @Override
    public void stopAd() {
        Log.e(TAG, "stopAd()");
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            if (getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
                getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinishedVideoAd() {
        Log.e(TAG, "onFinishedVideoAd()");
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
        if (!isLive) {
            if (imaManager != null && imaManager.hasPostRoll()) {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
                }
            }
        }
        isShowLiveAdResume = false;
    }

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
            if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_EMPTY) {
                isShowLiveAd = false;
                live_programe_offset = -1;
                live_programe_startTime = -1;
                TimeLogManager.getInstance().showLiveAded();
            } else if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR) {
                onFinishedLiveAd();
            }
        }
        if (player != null && !isPlayingInstreamAd) {
            startTime = player.getPosition();
        }
        if (imaVastHandler != null) {
            imaVastHandler.removeMessages(0);
        }
        if (lifeCycleListener != null) {
            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
        }

        if (isLive && isShowLiveAd && this.tvbAdError == TVBMobileVideoAdAgent.TVBAdError.ADS_NO_PREROLL) {
            return;
        }

        if (isPlayingInstreamAd && getActivity() != null) {
            YouboraManager.getInstance(getActivity()).ignoredAdHandler();
            YouboraManager.getInstance(getActivity()).resumeHandler();
        }
        isPlayingInstreamAd = false;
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

    private void showUshape() {
        Log.d("Ads", "showUshape mUshapeDisplayerStatus"+mUshapeDisplayerStatus+" isPlayingInstreamAd:"+isPlayingInstreamAd);
        if (mUshapeDisplayerStatus == DisplayStatus.USHAPE_DISABLE) {
            isDisableShowUshape = true;
            return;
        }

        if (isPlayingInstreamAd) {
            return;
        }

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
        mHandler.postDelayed(ushapeHideRunnable, mLiveAdDisplayTime);
    }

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

    Runnable ushapeHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshape();
        }
    };

    private int adVisoryIndex = 0;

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

    Runnable adVisoryHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdVisory(true);
        }
    };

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
}
