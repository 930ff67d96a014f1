package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/** Stand-in for play-services-cast-tv's MediaCommandCallback (not served). */
public class MediaCommandCallback {
    public Task<Void> onSelectTracksByType(String senderId, int type, List<MediaTrack> tracks) {
        return Tasks.forResult(null);
    }

    public Task<Void> onSetPlaybackRate(String senderId, SetPlaybackRateRequestData data) {
        return Tasks.forResult(null);
    }
}
