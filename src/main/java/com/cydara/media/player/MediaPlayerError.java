package com.cydara.media.player;

/** The app's error code for an Android MediaPlayer error: 10011 (cannot play) followed by the error's code, or 10011 alone if that does not fit in an int. */
public class MediaPlayerError {
    public static int getNativeErrorCode(int what, int extra) {
        long code = Long.parseLong("10011" + Math.abs((long) (extra != 0 ? extra : what)));
        return code <= Integer.MAX_VALUE ? (int) code : 10011;
    }
}
