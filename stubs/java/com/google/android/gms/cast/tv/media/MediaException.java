package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaError;

/** Stand-in for play-services-cast-tv's MediaException (not served). */
public class MediaException extends Exception {
    public MediaException(MediaError mediaError) {
        super(mediaError.getReason());
    }
}
