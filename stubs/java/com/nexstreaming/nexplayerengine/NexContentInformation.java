package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the opened content as NexPlayer reports it; only the fields the app reads.
public class NexContentInformation {
    public int mMediaDuration, mStreamNum, mCurrAudioStreamID, mCurrTextStreamID = 1, mCurrVideoStreamID = -2, mCaptionType,
            mRotationDegree;
    public NexStreamInformation[] mArrStreamInformation = new NexStreamInformation[0];
}
