package com.cydara.media.fragment;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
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
import com.cydara.mediaplayer.R;

import java.util.ArrayList;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements
        ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener,
        HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {
    private NexVideoRenderer mVideoRendererView;
    private NexVideoRenderer mAdRendererView;
    private PlayerGesture playerGesture;

    private FrameLayout playerContainer;
    private FrameLayout adUiContainer;

    private NexStreamingPlayerUIController playerController;

    private InteractiveLiveUIController interactiveLiveUIController;
    private NetworkConnectUIController networkConnectUIController;
    private SettingUIController settingUIController;
    private WatermarkUIController watemarkUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private ChapterUIController chapterUIController;
    private NextEpisodeUIController nextEpisodeUIController;
    private SubtitleUIController subtitleUIController;

    private STBPlayerUIController stbPlayerUIController;

    private ProgressBar loadingProgressBar = null;
    private FrameLayout adPlaceHolder;

    private String quality, subtitle, dubbing;
    private float mFlingMinVelocity;

    // for programmes
    private int duration = 0; // for timeshift
    private String nextEpisodeName = null; // for continuous play
    private String nextEpisodeThumbnailUrl = null;
    private int timeshiftBoundary = 0;
    private int hls_version;

    private boolean isLive = false;
    private boolean isShareMoment = false;
    private boolean shareEnable = false;
    private boolean offline = false;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private boolean showClose = false;
    private String memberToken = null;
    private String boss_id = null;
    private boolean watermarkEnable = false;

    @Override
    protected void initialUIComponents(View root) {
        this.loadingProgressBar = (ProgressBar) root.findViewById(R.id.loading);
        this.loadingProgressBar.setIndeterminate(true);
        loadingProgressBar(true);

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
        if (!isLive)
            this.chapterUIController.setData(chapterMarkList);
        if (chapterMarkList == null || chapterMarkList.isEmpty()) {
            if (playerController != null) {
                playerController.setViewVisibility(
                        NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
                        View.GONE);
            }
        }

        if (this.nextEpisodeName != null) {
            this.nextEpisodeUIController = new NextEpisodeUIController(
                    this.currentlyAssociatedActivity);
            this.nextEpisodeUIController.setViewEventListener(this);
            if (!isLive)
                this.nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName,
                        nextEpisodeThumbnailUrl == null ? "" : nextEpisodeThumbnailUrl);
        }

        this.watemarkUIController = new WatermarkUIController(this.currentlyAssociatedActivity);
        if (watermarkEnable) {
            if (!TextUtils.isEmpty(boss_id)) {
                this.watemarkUIController.setWaterMarkValue(boss_id);
            } else {
                this.watemarkUIController.setWaterMarkValue(memberToken);
            }
        }

        if (networkConnectUIController == null) {
            Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
            networkConnectUIController = new NetworkConnectUIController(this.currentlyAssociatedActivity);
            networkConnectUIController.setOffline(offline);
        }

        this.subtitleUIController = new SubtitleUIController(this.currentlyAssociatedActivity);

        this.playerGesture = new PlayerGesture(this.currentlyAssociatedActivity);
        this.playerGesture.setViewEventListener(this);
        this.playerGesture.setFlingMinVelocity(mFlingMinVelocity);
        if (isShareMoment) {
            this.playerGesture.setEnableGestureSeek(false);
        } else if (isLive && duration <= 0) {
            this.playerGesture.setEnableGestureSeek(false);
        } else {
            this.playerGesture.setEnableGestureSeek(true);
        }

        if (isLive) {
            if (settingUIController != null) {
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

        this.initIMA();

        this.initPlayer(this.playerContainer);
    }

}
