package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaTrack;

import java.util.List;

/** Stand-in for play-services-cast-tv's MediaInfoModifier (not served): keeps what is set until clear(). */
public class MediaInfoModifier {
    private final MediaMetadataModifier metadataModifier = new MediaMetadataModifier();
    private List<MediaTrack> mediaTracks;
    private List<AdBreakInfo> adBreaks;
    private List<AdBreakClipInfo> adBreakClips;
    private Integer streamType;
    private Long streamDuration;

    public MediaMetadataModifier getMetadataModifier() {
        return metadataModifier;
    }

    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    public MediaInfoModifier setMediaTracks(List<MediaTrack> mediaTracks) {
        this.mediaTracks = mediaTracks;
        return this;
    }

    public List<AdBreakInfo> getAdBreaks() {
        return adBreaks;
    }

    public MediaInfoModifier setAdBreaks(List<AdBreakInfo> adBreaks) {
        this.adBreaks = adBreaks;
        return this;
    }

    public List<AdBreakClipInfo> getAdBreakClips() {
        return adBreakClips;
    }

    public MediaInfoModifier setAdBreakClips(List<AdBreakClipInfo> adBreakClips) {
        this.adBreakClips = adBreakClips;
        return this;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public MediaInfoModifier setStreamType(Integer streamType) {
        this.streamType = streamType;
        return this;
    }

    public Long getStreamDuration() {
        return streamDuration;
    }

    public MediaInfoModifier setStreamDuration(Long streamDuration) {
        this.streamDuration = streamDuration;
        return this;
    }

    void clear() {
        metadataModifier.clear();
        mediaTracks = null;
        adBreaks = null;
        adBreakClips = null;
        streamType = null;
        streamDuration = null;
    }
}
