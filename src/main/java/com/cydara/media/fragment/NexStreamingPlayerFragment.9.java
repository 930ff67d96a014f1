package com.cydara.media.fragment;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.android.addownload.helper.AdDownloadManager;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdvisorySlate;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.nexstreaming.NSPlayer;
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
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
        implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl,
        View.OnTouchListener,
        HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    public static final Handler mHandler = new Handler();

    private ProgressBar loadingProgressBar = null;

    private AudioManager mAm;

    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mWideVineKeyHeaders;

    // content video container
    private NexVideoRenderer mVideoRendererView = null;
    // ad video container
    private NexVideoRenderer mAdRendererView = null;
    private FrameLayout adUiContainer;

    private AdaptivePlayer player;
    private AdaptivePlayer adplayer;

    private NexStreamingPlayerUIController playerController;
    private STBPlayerUIController stbPlayerUIController;
    private SubtitleUIController subtitleUIController;
    private SettingUIController settingUIController;
    private InteractiveLiveUIController interactiveLiveUIController;
    private ChapterUIController chapterUIController;
    private WatermarkUIController watemarkUIController;
    private NetworkConnectUIController networkConnectUIController;
    private VideoPlayerFactory.DrmType drmType;
    private int hls_version;
    private PlayerGesture playerGesture;
    private NextEpisodeUIController nextEpisodeUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private String videoUrl = null;
    private String adTag = null;
    private String imaPpid = null;
    // original url
    private String videoPath = null;
    private int startTime = 0;
    private int duration = 0;
    private String store_path = null;

    private long live_event_startTime = 0l;
    private String subtitles = null;
    private String vmx_env = null;
    private String wv_key_server = null;
    private String wv_device_id_server = null;
    private String audio_language = null;
    private String subtitle_language = null;

    private boolean isStreamRoot = false;
    /**
     * check the current content is live or not
     */
    private boolean isLive = false;
    private boolean isShareMoment = false;
    private boolean isHdmi = false;
    private boolean isMutilDisplay = false;
    /**
     * whether the current subtitle is the format of TTML or not
     */
    private boolean is_ttml = false;
    private boolean isBlockMirroring = false;
    /**
     * offline mode
     */
    private boolean offline = false;

    private ArrayList<AdvisorySlate> advisorySlates = null;

    private IMAManager imaManager = null;
    private boolean isPlayingInstreamAd = true;
    private boolean isFrist = false;
    private boolean isPreRoll = true;
    /**
     * whether the main video is resumed rather than started
     */
    private boolean isResume = false;
    private boolean isFullScreen = false;
    private String memberToken = null;
    private String title = null;
    //whether using sw:software decode, or hw:hardware decode - default
    private boolean isSoftWare = false;

    //whether the user press pause button (true:pause, false:play)
    private boolean isPressPause = false;

    private boolean isEnd = false;
    private String storeFrontType = null;

    private void initIMA() {
        imaManager = new IMAManager(this.getActivity());
        imaManager.setAdPlayerControl(this);
        imaManager.setAdUiContainer(adUiContainer);
        imaManager.setAdSite("YOUR_AD_SITE");
        imaManager.setPpid(imaPpid);
    }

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

        if (null != playerController)
            player.setPlayerController(playerController);
        else if (null != stbPlayerUIController)
            player.setPlayerController(stbPlayerUIController);

        player.setTimeShiftPlayerController(timeShiftPlayerUIController);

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

        player.setPlayerGesture(playerGesture);

        player.setSurface(mVideoRendererView);
        adplayer.setSurface(mAdRendererView);
    }

    private void playMainVideo(final boolean isResume) {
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

        if (null != mVideoRendererView)
            mVideoRendererView.setVisibility(View.VISIBLE);

        if (null != mAdRendererView)
            mAdRendererView.setVisibility(View.GONE);

        // notify the listener that the main video starts
        if (null != lifeCycleListener && !isResume) {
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
            isPlayingInstreamAd = false;
            //IMPORTANT: update the track status
            ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
            YouboraManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

            if (imaManager != null) {
                imaManager.checkSkipMid(startTime);
            }
            this.isResume = isResume;

            if (null != player) {
                if (isResume) {
                    loadingProgressBar(false);
                    onPrepared(player);
                } else {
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

    @Override
    public void onSurfaceCreated() {
        Log.e(TAG, "onSurfaceCreated()");

        if (null != player &&
                (isPreRoll || !isPlayingInstreamAd)) {
            if (player.isInPlaybackState()) {
                System.err.println("onSurfaceCreated resume");
                isPressPause = false;
                if (player.getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    player.resume();

                    if (null != timeShiftPlayerUIController && !isPlayingInstreamAd)
                        timeShiftPlayerUIController.play();

                    if (null != lifeCycleListener && !isPlayingInstreamAd)
                        lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY, isLive ? (null != timeShiftPlayerUIController ? timeShiftPlayerUIController.getOffset() : 0l)
                                : player.getPosition());
                }
            } else {
                if (!isFrist) {
                    isFrist = true;
                    System.err.println("onSurfaceCreated isFrist");

                    videoUrl = videoPath;

                    NetworkConnectivityManager.State state =
                            NetworkConnectivityManager.getInstance().getState();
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
                        if (imaVastHandler != null) {
                            imaVastHandler.removeMessages(0);
                            imaVastHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
                        }

                        imaManager.initAdAgent(adTag);
                    }
                } else {
                    System.err.println("onSurfaceCreated playvideo");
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
}
