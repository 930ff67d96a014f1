package com.cydara.media.conviva;

import android.content.Context;

/**
 * The Conviva video analytics session of the older players. The Conviva SDK is not part of this build: the
 * manager keeps the session (the monitored player) and whether an instream ad plays; what it would report goes nowhere.
 */
public class ConvivaManager {
    private static ConvivaManager mInstance;
    private Object mPlayer;
    private boolean mPlayingInstreamAd;

    public static synchronized ConvivaManager getInstance(Context context) {
        if (mInstance == null) mInstance = new ConvivaManager();
        return mInstance;
    }

    public void createSession(Object player) {
        mPlayer = player;
    }

    public boolean isCreated() {
        return mPlayer != null;
    }

    public void resumeMoitor(Object player) {
        mPlayer = player;
    }

    public void enableVideoBitrateOnly(boolean enable) {
    }

    public void enableCustomBitrate(boolean enable) {
    }

    public void setBitrate(int bitrate) {
    }

    public boolean getPlayingInstreamAdStatus() {
        return mPlayingInstreamAd;
    }
}
