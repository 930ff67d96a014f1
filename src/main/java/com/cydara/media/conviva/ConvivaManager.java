package com.cydara.media.conviva;

import android.content.Context;

/**
 * The Conviva video analytics session of the older players. The Conviva SDK is not part of this build: the
 * manager keeps the session's state (created, monitoring, instream ad playing, bitrate) for the players.
 */
public class ConvivaManager {
    private static ConvivaManager mInstance;
    private Object mPlayer;
    private boolean mMonitoring, mPlayingInstreamAd, mVideoBitrateOnly, mCustomBitrate;
    private int mBitrate;

    public static synchronized ConvivaManager getInstance(Context context) {
        if (mInstance == null) mInstance = new ConvivaManager();
        return mInstance;
    }

    public void createSession(Object player) {
        mPlayer = player;
        mMonitoring = true;
    }

    public boolean isCreated() {
        return mPlayer != null;
    }

    public void resumeMoitor(Object player) {
        mPlayer = player;
        mMonitoring = true;
    }

    public void enableVideoBitrateOnly(boolean enable) {
        mVideoBitrateOnly = enable;
    }

    public void enableCustomBitrate(boolean enable) {
        mCustomBitrate = enable;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public boolean getPlayingInstreamAdStatus() {
        return mPlayingInstreamAd;
    }
}
