package com.cydara.media.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements
        ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    private ProgressBar loadingProgressBar = null;
    private FrameLayout playerContainer;
    private FrameLayout adUiContainer;
    private AdaptivePlayer player, adplayer;
    private NexVideoRenderer mVideoRendererView;
    private NexVideoRenderer mAdRendererView;
    private NexStreamingPlayerUIController playerController;
    private WatermarkUIController watemarkUIController;
    private SubtitleUIController subtitleUIController;
    private SettingUIController settingUIController;
    private STBPlayerUIController stbPlayerUIController;
    private InteractiveLiveUIController interactiveLiveUIController;
    private ChapterUIController chapterUIController;
    private NetworkConnectUIController networkConnectUIController;
    private PlayerGesture playerGesture;
    private VideoPlayerFactory.DrmType drmType;
    private String subtitle;
    private String subtitles;
    private String vmx_env;
    private String wv_key_server;
    private String wv_device_id_server;
    private String quality;
    private String dubbing;
    private String videoUrl;
    private String audio_language;
    private String subtitle_language;
    private boolean is_ttml;
    private int startTime;
    private int duration;
    private int hls_version;
    private IMAManager imaManager;
    private boolean isPlayingInstreamAd = true;
    private boolean isBlockMirroring;
    private HashMap<String, String> mHeaders;
    private NextEpisodeUIController nextEpisodeUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private boolean mEnableLiveAd = true;
    private boolean showClose;
    private Timer heartBeatTimer;
    private boolean isEnd;

    @Override
    public void changeVideoChannel(final String dubbing, final String audio_language) {
        if (!isPlayingInstreamAd && this.player != null) {
            if (hls_version>2){
                if(settingUIController!=null){
                    settingUIController.setAudio(dubbing);
                }
                this.audio_language=audio_language;
                player.setAudioLanguage(audio_language);
            }else{
                if (this.player.isInPlaybackState()) {
                    this.startTime = this.player.getPosition();
                    Log.e(TAG, "changeVideoChannel() startTime" + this.startTime);
                }
                this.dubbing = dubbing;
                // for older HLS streams the second argument is the URL of the dubbed stream
                this.videoUrl = audio_language;
                loadingProgressBar(true);
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_END);
                }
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

    @Override
    public void changeSubtitle(String subtitle, String newUrl) {
        if (!isPlayingInstreamAd && this.player != null) {
            this.subtitle = subtitle;
            this.subtitles = newUrl;
            if(this.settingUIController!= null) {
                this.settingUIController.setSubtitle(this.subtitle);
            }
            System.err.println("subtitle hls_version"+hls_version+ "  is_ttml"+is_ttml+"  newUrl"+newUrl);
            if (hls_version>2&&!is_ttml){
                this.subtitle_language=newUrl;
                this.player.setSubtitleLanguage(newUrl);
            }else{
                this.player.switchSubtitle(newUrl);
            }
        }
    }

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
            this.player.setVideoAudioText(this.audio_language, this.subtitle_language);

            if(this.settingUIController!= null) {
                this.settingUIController.setQuality(this.quality);
            }

            if(this.subtitles!= null) {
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

    @Override
    public void forceStop() {
        isEnd = true;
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

        YouboraManager.getInstance(this.getActivity()).stopMonitor();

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

        if(playerGesture != null && playerContainer != null){
            playerContainer.removeView(playerGesture);
        }

        if (adUiContainer != null) {
            adUiContainer.removeAllViews();
            adUiContainer = null;
        }
    }

    @Override
    public void updateVideo(Bundle bundle) {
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
        resetAdVisory();
        watemarkUIController = null;
        nextEpisodeUIController = null;
        if (timeShiftPlayerUIController !=null){
            timeShiftPlayerUIController.release();
            timeShiftPlayerUIController = null;
        }
        playerController = null;

        playerGesture = null;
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

        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.clear();
        args.putAll(bundle);
        initialize();
    }

}
