/*
 * Callbacks for the video detail screen, mostly paired success and error methods for episodes,
 * programme details, profile, video lookup, episode history and list, and favorites. Errors
 * usually carry only a message, but getVideoError also receives a library Error value and
 * getInitDataError a retry flag. The two page-level loads deliver a whole VideoDetailPageModel.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.ott.atv.overseas.global.model.VideoDetailPageModel;

import java.util.List;

public interface IVideoDetailsView extends IBaseView {

    void getLastViewedEpisodeSuccess(boolean isWatched);

    void getLastViewedEpisodeError(String message);

    void getFirstEpisodeSuccess(Episode episode);

    void getFirstEpisodeError(String message);

    void getSpecifiedProgrammeAndEpisodeSuccess(VideoDetailPageModel model);

    void getSpecifiedProgrammeAndEpisodeError(String message);

    void getInitDataSuccess(VideoDetailPageModel model);

    void getInitDataError(String message, boolean isReTry);

    void getProgrammeDetailSuccess(Programme programme);

    void getProgrammeDetailError(String message);

    void getProfileSuccess(Profile profile);

    void getProfileError(String message);

    void getVideoSuccess(Video video, Episode episode, double startOver);

    void getVideoError(com.cydara.go.Enum.Error error, String message);

    void getEpisodeHistorySuccess(List<EpisodeHistory> episodeHistoryList);

    void getEpisodeHistoryError(String message);

    void getEpisodeListSuccess(EpisodeList episodeList);

    void getEpisodeListError(String message);

    void playLastEpisodeSuccess(List<EpisodeHistory> episodeHistoryList);

    void playLastEpisodeError(String message);

    void getFavoriteStatusSuccess(boolean isSet);

    /**
     * Error partner for getFavoriteStatusSuccess; getFavoriteSuccess below has no matching error
     * method.
     */
    void getFavoriteError(String message);

    void addFavoriteSuccess(ApiResponse apiResponse);

    void addFavoriteError(String message);

    void deleteFavoriteSuccess(ApiResponse apiResponse);

    void deleteFavoriteError(String message);

    /**
     * Takes a boxed Boolean, unlike getFavoriteStatusSuccess, so an implementation may receive
     * null.
     */
    void getFavoriteSuccess(Boolean isFavorite);
}
