/*
 * Creates or reuses the video player fragment. Static state keeps the device type set through
 * init, plus the live flag, DRM type and quality type of the last request. getPlayerInstance
 * reuses the given fragment, pushing the new bundle into it, only when all three match that last
 * request; otherwise it builds a new ExoPlayerFragment with the sorted listeners and the bundle as
 * arguments. The method is synchronized because the remembered request is shared by all callers.
 */
package com.cydara.media.fragment;

import android.os.Bundle;

import com.cydara.media.fragment.BaseVideoPlayerFragment.Listener;
import com.cydara.media.fragment.BaseVideoPlayerFragment.TvbPlayerLifeCycleListener;
import com.cydara.media.fragment.BaseVideoPlayerFragment.TvbPlayerTrackingController;

public class VideoPlayerFactory {

    public enum PlayMode {
        LIVE, VOD, CATCH_UP
    }
    
    public enum DeviceType {
        MOBILE, TABLET, STB, ANDROIDTV
    }

    public enum DrmType {
        VMX, MPS, PLAIN, WIDEVINE
    }

    public enum QualityType {
        QUALITY_1080P, QUALITY_4K, QUALITY_VR
    }

    /**
     * Set only by init and returned by getDeviceType; it stays null until init is called.
     */
    private static DeviceType mDeviceType;
    /**
     * These three hold the last requested settings, starting as false, null and null, and are
     * compared on the next getPlayerInstance call.
     */
    private static boolean mIsLive;
    private static DrmType mDrmType;
    private static QualityType mQualityType;
    private static String ns_uniqueID;
    private static String nu_uniqueID;
    
    public static void init(DeviceType deviceType){
        mDeviceType = deviceType;
    }

    public static synchronized BaseVideoPlayerFragment getPlayerInstance(BaseVideoPlayerFragment fragment, boolean isLive, DrmType drmType, QualityType qualityType, boolean isEnableAirPlay, Bundle bundle, Listener... listeners) {
        // For example, the first request with isLive false and PLAIN finds mDrmType still null, so
        // it builds a new fragment. A repeat of the same request with that fragment then only
        // calls updateVideo.
        if (fragment != null && mIsLive == isLive && mDrmType == drmType && mQualityType == qualityType) {
            fragment.updateVideo(bundle);
        } else {
            fragment = createPlayerInstance(mDeviceType, isLive, drmType, qualityType, isEnableAirPlay, listeners);
            // A new fragment gets the bundle as its arguments, while a reused one receives it
            // through updateVideo.
            fragment.setArguments(bundle);
        }
        // Recorded after either branch, so the next call compares against this request.
        mIsLive = isLive;
        mDrmType = drmType;
        mQualityType = qualityType;
        return fragment;
    }


    private static BaseVideoPlayerFragment createPlayerInstance(DeviceType deviceType, boolean isLive, DrmType drmType, QualityType qualityType, boolean isEnableAirPlay, Listener... listeners) {
        TvbPlayerLifeCycleListener lifeCycleListener = null;
        TvbPlayerTrackingController trackingController = null;
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                // Each role takes the first matching listener. A listener implementing both
                // interfaces fills the lifecycle slot first, and only fills the tracking slot if
                // it appears after that slot is taken.
                if (lifeCycleListener == null && listeners[i] instanceof TvbPlayerLifeCycleListener) {
                    lifeCycleListener = (TvbPlayerLifeCycleListener) listeners[i];
                } else if (trackingController == null && listeners[i] instanceof TvbPlayerTrackingController) {
                    trackingController = (TvbPlayerTrackingController) listeners[i];
                }
            }
        }

        // Either role can be null if no listener of that type was passed.
        return ExoPlayerFragment.newInstance(lifeCycleListener, trackingController);
    }


    public static DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Maps a DRM type to its lowercase name; both null and PLAIN give "plain".
     */
    public static String getDrmTypeString(DrmType drmType) {
        String drmTypeString = "plain";
        if (drmType != null) {
            if (drmType == DrmType.VMX) {
                drmTypeString = "vmx";
            } else if (drmType == DrmType.MPS) {
                drmTypeString = "mps";
            } else if (drmType == DrmType.WIDEVINE) {
                drmTypeString = "widevine";
            }
        }
        return drmTypeString;
    }


}
