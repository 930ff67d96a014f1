package com.nexstreaming.httpretrievestoresample;

// Plain stand-in for the NexStreaming offline store/retrieve sample module: nothing is stored.
import com.nexstreaming.nexplayerengine.NexPlayer;

public class TVBHTTPStoreDataManager {
    public static void initManagerMulti(NexPlayer player, String enginePath, String storePath) {
    }

    public static void deinitManagerMulti(NexPlayer player, String enginePath) {
    }
}
