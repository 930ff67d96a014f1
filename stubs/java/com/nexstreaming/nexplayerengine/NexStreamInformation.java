package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): one stream of the content (type 0 audio, 2 text), one track each.
public class NexStreamInformation {
    public final int mID, mType, mTrackCount = 1, mCurrTrackID = 0;
    public final NexID3TagText mName, mLanguage;
    public final NexTrackInformation[] mArrTrackInformation = {new NexTrackInformation()};

    NexStreamInformation(int id, int type, String language) {
        mID = id;
        mType = type;
        mName = mLanguage = new NexID3TagText(language.getBytes());
    }

    public static class NexTrackInformation {
        public int mTrackID, mBandWidth;
    }
}
