package com.iheartradio.m3u8.data;

// Stand-in for the open-m3u8 fork's TrackData: the served one (whose parser builds this class) gives the
// segment's #EXT-X-PROGRAM-DATE-TIME as text, the fork as a Date. Only the members the parser and
// LiveAdBreakLib use.

import java.util.Date;

public class TrackData {
    private final String mUri;
    private final TrackInfo mTrackInfo;
    private final EncryptionData mEncryptionData;
    private final String mProgramDateTime;
    private final boolean mHasDiscontinuity;

    private TrackData(Builder b) {
        mUri = b.mUri;
        mTrackInfo = b.mTrackInfo;
        mEncryptionData = b.mEncryptionData;
        mProgramDateTime = b.mProgramDateTime;
        mHasDiscontinuity = b.mHasDiscontinuity;
    }

    public String getUri() {
        return mUri;
    }

    public boolean hasTrackInfo() {
        return mTrackInfo != null;
    }

    public TrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public boolean hasEncryptionData() {
        return mEncryptionData != null;
    }

    public EncryptionData getEncryptionData() {
        return mEncryptionData;
    }

    public boolean hasProgramDateTime() {
        return mProgramDateTime != null;
    }

    public Date getProgramDateTime() {
        return DateRange.parseDate(mProgramDateTime);
    }

    public boolean hasDiscontinuity() {
        return mHasDiscontinuity;
    }

    public static class Builder {
        private String mUri;
        private TrackInfo mTrackInfo;
        private EncryptionData mEncryptionData;
        private String mProgramDateTime;
        private boolean mHasDiscontinuity;

        public Builder withUri(String uri) {
            mUri = uri;
            return this;
        }

        public Builder withTrackInfo(TrackInfo trackInfo) {
            mTrackInfo = trackInfo;
            return this;
        }

        public Builder withEncryptionData(EncryptionData encryptionData) {
            mEncryptionData = encryptionData;
            return this;
        }

        public Builder withProgramDateTime(String programDateTime) {
            mProgramDateTime = programDateTime;
            return this;
        }

        public Builder withDiscontinuity(boolean hasDiscontinuity) {
            mHasDiscontinuity = hasDiscontinuity;
            return this;
        }

        public TrackData build() {
            return new TrackData(this);
        }
    }
}
