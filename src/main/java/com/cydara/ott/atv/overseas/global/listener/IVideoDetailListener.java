/*
 * Holds two callbacks. One reports whether an episode is the last viewed; the other delivers video
 * and episode details plus a stored duration, or an error with its programme id.
 */
package com.cydara.ott.atv.overseas.global.listener;

import com.cydara.go.Enum.Error;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Video;

public class IVideoDetailListener {

    public interface LastViewedEpisodeListener {
        void onLastViewedEpisodeError(String error);

        void onLastViewedEpisodeSuccess(boolean isLastViewedEpisode);
    }

    public interface VideoDetailListener {
        void onVideoDetailError(Error error, String programmeId);

        void onVideoDetailSuccess(Video videoDetails, Episode episodeDetails, double storeDuration);
    }
}
