package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): one caption the engine renders; only the members the app reads.
public class NexClosedCaption {
    public int getTextType() {
        return 0;
    }

    public byte[] getTextDataforTTML() {
        return null;
    }

    public int[] getTTMLTimeData2Array() {
        return null;
    }
}
