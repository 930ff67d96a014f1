package com.cydara.media.player;

/** The app's error code for an Android MediaPlayer error: 10011 (cannot play) followed by the error's code. */
public class MediaPlayerError {
    public static int getNativeErrorCode(int what, int extra) {
        return Integer.parseInt("10011" + Math.abs(extra != 0 ? extra : what));
    }
}
