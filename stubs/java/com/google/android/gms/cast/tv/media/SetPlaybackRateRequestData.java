package com.google.android.gms.cast.tv.media;

/** Stand-in for play-services-cast-tv's SetPlaybackRateRequestData (not served). */
public class SetPlaybackRateRequestData {
    private final Double playbackRate;

    public SetPlaybackRateRequestData(Double playbackRate) {
        this.playbackRate = playbackRate;
    }

    public Double getPlaybackRate() {
        return playbackRate;
    }
}
