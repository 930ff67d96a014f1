package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.cast.MediaLiveSeekableRange;

/** Stand-in for play-services-cast-tv's MediaStatusModifier (not served): keeps what is set until clear(). */
public class MediaStatusModifier {
    private final MediaInfoModifier mediaInfoModifier = new MediaInfoModifier();
    private final MediaTracksModifier mediaTracksModifier = new MediaTracksModifier();
    private long supportedMediaCommands;
    private Integer playerState;
    private MediaLiveSeekableRange liveSeekableRange;
    private Long streamPosition;
    private Double playbackRate;
    private AdBreakStatus adBreakStatus;

    public MediaInfoModifier getMediaInfoModifier() {
        return mediaInfoModifier;
    }

    public MediaTracksModifier getMediaTracksModifier() {
        return mediaTracksModifier;
    }

    public long getSupportedMediaCommands() {
        return supportedMediaCommands;
    }

    public MediaStatusModifier setMediaCommandSupported(long command, boolean supported) {
        supportedMediaCommands = supported ? supportedMediaCommands | command : supportedMediaCommands & ~command;
        return this;
    }

    public Integer getPlayerState() {
        return playerState;
    }

    public MediaStatusModifier setPlayerState(int playerState) {
        this.playerState = playerState;
        return this;
    }

    public MediaLiveSeekableRange getLiveSeekableRange() {
        return liveSeekableRange;
    }

    public MediaStatusModifier setLiveSeekableRange(MediaLiveSeekableRange liveSeekableRange) {
        this.liveSeekableRange = liveSeekableRange;
        return this;
    }

    public Long getStreamPosition() {
        return streamPosition;
    }

    public MediaStatusModifier setStreamPosition(Long streamPosition) {
        this.streamPosition = streamPosition;
        return this;
    }

    public Double getPlaybackRate() {
        return playbackRate;
    }

    public MediaStatusModifier setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
        return this;
    }

    public AdBreakStatus getAdBreakStatus() {
        return adBreakStatus;
    }

    public MediaStatusModifier setAdBreakStatus(AdBreakStatus adBreakStatus) {
        this.adBreakStatus = adBreakStatus;
        return this;
    }

    public void clear() {
        mediaInfoModifier.clear();
        mediaTracksModifier.clear();
        supportedMediaCommands = 0;
        playerState = null;
        liveSeekableRange = null;
        streamPosition = null;
        playbackRate = null;
        adBreakStatus = null;
    }
}
