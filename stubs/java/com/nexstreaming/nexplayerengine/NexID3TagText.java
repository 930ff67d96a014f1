package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): a text of an ID3 tag or a stream name.
public class NexID3TagText {
    private final byte[] mText;

    NexID3TagText(byte[] text) {
        mText = text;
    }

    public byte[] getTextData() {
        return mText;
    }

    public byte[] getExtraDataID() {
        return new byte[0];
    }
}
