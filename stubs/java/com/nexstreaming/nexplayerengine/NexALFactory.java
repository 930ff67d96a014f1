package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the engine's audio/video layer factory.
import android.content.Context;

public class NexALFactory {
    public boolean init(Context context, String deviceModel, String strRenderMode, int logLevel, int colorFormat) {
        return true;
    }

    public void release() {
    }
}
