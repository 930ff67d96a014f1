package com.cydara.media.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.timelogmanager.TimeLogManager;
import java.util.HashMap;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener, OnMediaPlayerListener,
        AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    private FrameLayout adPlaceHolder;
    private SharedPreferences sharedPreferences;
    private AudioManager mAm;
    private DisplayListener mDisplayListener;
    private String videoPath = null;
    private NexVideoRenderer mVideoRendererView;
    private NexStreamingPlayerUIController playerController;
    private SettingUIController settingUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private STBPlayerUIController stbPlayerUIController;
    private InteractiveLiveUIController interactiveLiveUIController;
    private NativeCustomTemplateAd mUshapeAd;

    private int startTime = 0;
    private int duration = 0;
    private boolean live_isInsertMidroll = false;
    private long live_programe_episode_startTime = 0;
    private boolean isLive = false;
    private boolean isHdmi = false;
    private boolean isMutilDisplay = false;

    private HdmiListener mHdmiListener;
    private boolean isPlayingInstreamAd = true;
    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;
    private boolean canShowLiveAd = true;
    private boolean isShowLiveAdResume = false;
    private HashMap<Integer, Boolean> mAdsInsertions;
    private boolean isDisableShowUshape = false;
    private DisplayStatus mUshapeDisplayerStatus = DisplayStatus.USHAPE_ENABLE;
    private DisplayStatus mLiveMRDisplayerStatus = DisplayStatus.LIVE_MR_ENABLE;
    private boolean isFrist = false;
    private boolean isPreRoll = true;
    private boolean isResume = false;
    private boolean isFullScreen = false;
    private boolean showClose = false;
    private boolean isEnd = false;
    private boolean mTouchEnable = true;
    private long mLoadedBannerTime = -1;
    private boolean mIsLoadedBanner = false;

    /**
     * Returns false only when a U-shape ad is already showing and the U-shape status is left unchanged.
     */
    @Override
    public boolean setUIStatus(VideoPlayerUIComponent name, DisplayStatus status) {
        Log.i(TAG, "setUIStatus VideoPlayerUIComponent " + name + " DisplayStatus" + status);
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

            mUshapeDisplayerStatus = status;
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
            mTouchEnable = (status != DisplayStatus.DISABLE_TOUCH);
        } else if (name == VideoPlayerUIComponent.OTHER_BANNER) {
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

    @Override
    protected void initialize() {
        sharedPreferences = getActivity().getSharedPreferences(
                getActivity().getPackageName(),
                Context.MODE_PRIVATE);
        mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startTime = 0;
        live_programe_episode_startTime = 0;
        isFrist = false;
        isPreRoll = true;
        isResume = false;
        isEnd = false;
        isPlayingInstreamAd = true;
        isHdmi = false;
        isMutilDisplay = false;
        isShowLiveAd = false;
        live_isInsertMidroll = false;
        isShowLiveAdResume = false;
        canShowLiveAd = true;
        mIsLoadedBanner = false;
        mAdsInsertions = new HashMap<>();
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
        if (isLive && !videoPath.contains("m3u8")) {
            final String query = "?feed";
            handleRedirectVideoURL(new RedirectHandler() {
                @Override
                public void onRedirect(String finalURL) {
                    videoPath = finalURL;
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

}
