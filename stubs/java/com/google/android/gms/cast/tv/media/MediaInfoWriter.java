package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

/** Stand-in for play-services-cast-tv's MediaInfoWriter (not served); the plain host keeps no media info. */
public class MediaInfoWriter {
    public MediaInfoWriter(MediaInfo mediaInfo) {
    }

    public MediaInfoWriter setMetadata(MediaMetadata metadata) {
        return this;
    }
}
