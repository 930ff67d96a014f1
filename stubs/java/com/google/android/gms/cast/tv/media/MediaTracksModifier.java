package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for play-services-cast-tv's MediaTracksModifier (not served): keeps what is set until cleared. */
public class MediaTracksModifier {
    private long[] activeTrackIds;
    private final Map<Integer, List<MediaTrack>> activeTracksByType = new HashMap<>();

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public MediaTracksModifier setActiveTrackIds(long[] activeTrackIds) {
        this.activeTrackIds = activeTrackIds;
        return this;
    }

    public List<MediaTrack> getActiveTracksByType(int type) {
        return activeTracksByType.get(type);
    }

    public MediaTracksModifier setActiveTracksByType(int type, List<MediaTrack> tracks) {
        activeTracksByType.put(type, tracks);
        return this;
    }

    void clear() {
        activeTrackIds = null;
        activeTracksByType.clear();
    }
}
