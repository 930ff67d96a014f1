package com.iheartradio.m3u8.data;

// Stand-in for the open-m3u8 fork's MediaPlaylist: the served one (whose parser builds this class) has no
// date ranges. The served parser, in ParsingMode.LENIENT, hands the #EXT-X-DATERANGE lines over as unknown
// tags; getDateRanges() reads them. Only the members the parser and LiveAdBreakLib use.

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPlaylist {
    private final List<TrackData> mTracks;
    private final List<String> mUnknownTags;
    private final int mTargetDuration;
    private final int mMediaSequenceNumber;
    private final boolean mIsIframesOnly;
    private final boolean mIsOngoing;
    private final PlaylistType mPlaylistType;
    private final StartData mStartData;

    private MediaPlaylist(Builder b) {
        mTracks = b.mTracks;
        mUnknownTags = b.mUnknownTags;
        mTargetDuration = b.mTargetDuration;
        mMediaSequenceNumber = b.mMediaSequenceNumber;
        mIsIframesOnly = b.mIsIframesOnly;
        mIsOngoing = b.mIsOngoing;
        mPlaylistType = b.mPlaylistType;
        mStartData = b.mStartData;
    }

    public List<TrackData> getTracks() {
        return mTracks;
    }

    public List<DateRange> getDateRanges() {
        List<DateRange> out = new ArrayList<>();
        for (String tag : getUnknownTags()) if (tag.startsWith(DateRange.TAG)) out.add(new DateRange(tag));
        return out;
    }

    public int getTargetDuration() {
        return mTargetDuration;
    }

    public int getMediaSequenceNumber() {
        return mMediaSequenceNumber;
    }

    public boolean isIframesOnly() {
        return mIsIframesOnly;
    }

    public boolean isOngoing() {
        return mIsOngoing;
    }

    public boolean hasUnknownTags() {
        return !getUnknownTags().isEmpty();
    }

    public List<String> getUnknownTags() {
        return mUnknownTags == null ? Collections.<String>emptyList() : mUnknownTags;
    }

    public boolean hasStartData() {
        return mStartData != null;
    }

    public StartData getStartData() {
        return mStartData;
    }

    public PlaylistType getPlaylistType() {
        return mPlaylistType;
    }

    public static class Builder {
        private List<TrackData> mTracks;
        private List<String> mUnknownTags;
        private int mTargetDuration;
        private int mMediaSequenceNumber;
        private boolean mIsIframesOnly;
        private boolean mIsOngoing;
        private PlaylistType mPlaylistType;
        private StartData mStartData;

        public Builder withTracks(List<TrackData> tracks) {
            mTracks = tracks;
            return this;
        }

        public Builder withUnknownTags(List<String> unknownTags) {
            mUnknownTags = unknownTags;
            return this;
        }

        public Builder withTargetDuration(int targetDuration) {
            mTargetDuration = targetDuration;
            return this;
        }

        public Builder withStartData(StartData startData) {
            mStartData = startData;
            return this;
        }

        public Builder withMediaSequenceNumber(int mediaSequenceNumber) {
            mMediaSequenceNumber = mediaSequenceNumber;
            return this;
        }

        public Builder withIsIframesOnly(boolean isIframesOnly) {
            mIsIframesOnly = isIframesOnly;
            return this;
        }

        public Builder withIsOngoing(boolean isOngoing) {
            mIsOngoing = isOngoing;
            return this;
        }

        public Builder withPlaylistType(PlaylistType playlistType) {
            mPlaylistType = playlistType;
            return this;
        }

        public MediaPlaylist build() {
            return new MediaPlaylist(this);
        }
    }
}
