/*
 * Declares the operations behind a programme detail view: loading the programme, its episodes,
 * episode history, favourite state, the user profile and the playable video. Every method except
 * setSelectedVideo returns nothing and hands its outcome to a listener. Most use a generic
 * CallBackListener, and two use listener types from IVideoDetailListener. addFavorite,
 * deleteFavorite, getProfile, getServerFavorite and getServerLastViewedEpisode take no programme
 * or id, so their signatures do not say what they act on.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.IVideoDetailListener;

import java.util.List;

public interface IVideoDetailModel {
    void getServerProgrammeDetail(Programme programme, CallBackListener<Programme> listener);

    void addFavorite(CallBackListener<ApiResponse> listener);

    void deleteFavorite(CallBackListener<ApiResponse> listener);

    void getFirstEpisode(Programme programme, int programmeId, int videoId, CallBackListener<Episode> listener);

    void getProfile(CallBackListener<Profile> listener);

    void setSelectedVideo(Programme programme);

    void getServerEpisodeList(Programme programme, int programmeId, int videoId, CallBackListener<EpisodeList> listener);

    void getServerSpecifiedProgrammeAndEpisode(int videoId, int programmeId, CallBackListener<Programme> listener);

    void getServerLastViewedEpisode(IVideoDetailListener.LastViewedEpisodeListener listener);

    void getServerVideo(Episode episode, double duration, IVideoDetailListener.VideoDetailListener listener);

    void getServerEpisodeHistory(int programmeId, CallBackListener<List<EpisodeHistory>> listener);

    void getServerFavorite(CallBackListener<Boolean> listener);

    void playLastViewEpisode(int videoId, CallBackListener<List<EpisodeHistory>> listener);

}
