package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the timed ID3 metadata of a stream.
import java.util.ArrayList;

public class NexID3TagInformation {
    public ArrayList<NexID3TagText> getArrExtraData() {
        return new ArrayList<>();
    }
}
