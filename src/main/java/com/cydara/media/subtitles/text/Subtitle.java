package com.cydara.media.subtitles.text;

import java.util.List;

/** A parsed subtitle file: the cues shown at a time. */
public interface Subtitle {
    /** @param timeUs the media time, in microseconds */
    List<Cue> getCues(long timeUs);
}
