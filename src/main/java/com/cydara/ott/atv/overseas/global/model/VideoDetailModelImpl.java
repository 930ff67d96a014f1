/*
 * Fetches programme details, episode pages, viewing history, favourites, playback video and the
 * user profile through the static Go client, and reports each outcome to a listener supplied by
 * the caller. Every request uses an anonymous GoTvCallback whose onRetry and
 * onUpdateSessionTokenSuccess re-issue the same Go call with the same callback instance, so a
 * repeated request still ends in the same listener. Some results are cached in fields: the
 * selected programme drives favourite and history matching, and the last episode page changes how
 * a history failure is reported. setSelectedVideo or getServerProgrammeDetail should run first,
 * because addFavorite and deleteFavorite send nothing while no programme is selected and
 * getServerFavorite then reports false.
 */
package com.cydara.ott.atv.overseas.global.model;

import android.content.Context;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.listener.IVideoDetailListener;

import java.util.List;

public class VideoDetailModelImpl implements IVideoDetailModel {
    /**
     * Programme the page is showing. It is replaced by setSelectedVideo or by a successful detail
     * fetch, and it is read when matching favourites and history and when adding or removing a
     * favourite.
     */
    private Programme mSelectedVideo;
    /**
     * Latest episode history response, stored by getServerEpisodeHistory and playLastViewEpisode
     * before their listener is notified. It may be null if the server returned null.
     */
    private List<EpisodeHistory> episodeHistory;
    /**
     * Episodes from the most recent successful getServerEpisodeList page. A non-empty value makes
     * getServerLastViewedEpisode treat a history failure as "not viewed".
     */
    private List<Episode> episodeList;

    public VideoDetailModelImpl() {
        super();
    }

    @Override
    public void setSelectedVideo(Programme videoObj) {
        mSelectedVideo = videoObj;
    }

    @Override
    public void getServerProgrammeDetail(Programme programme, CallBackListener<Programme> callBackListener) {
        // Passing this callback on retry or after a session token refresh keeps the same listener
        // and the same caching step for the repeated request.
        Go.getProgrammeDetail(programme, new GoTvCallback<Programme>() {
                    @Override
                    public void onHttpSuccess(Programme response) {
                        // The listener is notified before mSelectedVideo is replaced. Any
                        // synchronous read of the selection inside onSuccess, such as addFavorite,
                        // still sees the previous programme.
                        callBackListener.onSuccess(response);
                        mSelectedVideo = response;
                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {
                        callBackListener.onError(Utils.getErrorMessage(error));
                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {
                        Go.getProgrammeDetail(programme, this);
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj response) {
                        Go.getProgrammeDetail(programme, this);
                    }
                }
        );
    }

    @Override
    public void getServerEpisodeList(Programme programme, int start, int max, CallBackListener<EpisodeList> callBackListener) {
        GoTvCallback<EpisodeList> callback = new GoTvCallback<EpisodeList>() {
            @Override
            public void onHttpSuccess(EpisodeList response) {
                // The episodes are cached before the listener runs so that
                // getServerLastViewedEpisode can fall back on them later.
                episodeList = response.getEpisodes();
                callBackListener.onSuccess(response);
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getEpisodeList(programme, CoreData.country, start, max, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.getEpisodeList(programme, CoreData.country, start, max, this);
            }
        };
        // The callback captures start and max, so a retry asks for the same page.
        // CoreData.country, however, is read again on every retry.
        Go.getEpisodeList(programme, CoreData.country, start, max, callback);
    }

    @Override
    public void getServerLastViewedEpisode(IVideoDetailListener.LastViewedEpisodeListener callBackListener) {
        GoTvCallback<List<Programme>> callback = new GoTvCallback<List<Programme>>() {
            @Override
            public void onHttpSuccess(List<Programme> programmes) {
                // Reports true only when some non-null entry has the same programme id as
                // mSelectedVideo, compared with equals. For example, history ids [12, 40] with
                // selected id 40 give true. An empty or null list, or no selected programme, gives
                // false.
                if (programmes != null && programmes.size() > 0) {
                    boolean isContain = false;
                    for (int i = 0; i < programmes.size(); i++) {
                        if (programmes.get(i) != null && mSelectedVideo != null && programmes.get(i).getProgrammeId().equals(mSelectedVideo.getProgrammeId())) {
                            isContain = true;
                            callBackListener.onLastViewedEpisodeSuccess(true);
                            break;
                        }
                    }
                    if (!isContain) {
                        callBackListener.onLastViewedEpisodeSuccess(false);
                    }
                } else {
                    callBackListener.onLastViewedEpisodeSuccess(false);
                }
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                // A failed history lookup becomes a plain false result when an episode list is
                // already cached, so the page can still show its episodes. The error message is
                // passed on only when no episodes are cached.
                if (episodeList != null && episodeList.size() > 0) {
                    callBackListener.onLastViewedEpisodeSuccess(false);
                } else {
                    callBackListener.onLastViewedEpisodeError(Utils.getErrorMessage(error));
                }
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getHistoryV2(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.getHistoryV2(this);
            }
        };
        Go.getHistoryV2(callback);
    }

    @Override
    public void getServerVideo(Episode mCurrentEpisode, double lastViewDuration, IVideoDetailListener.VideoDetailListener callBackListener) {
        // Stream quality comes from the private "setting" preferences under the key "quality" and
        // defaults to "auto". It is read once, so retries reuse the same value.
        String quality = AndroidTVApplication.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("quality", "auto");
        // If the episode has no video id, no request is sent and the listener is not called.
        if (mCurrentEpisode.getVideoId() != null) {
            Go.getVideo(mCurrentEpisode, quality, new GoTvCallback<Video>() {
                        @Override
                        public void onHttpSuccess(Video response) {
                            // The episode and resume position go back to the listener unchanged,
                            // alongside the fetched video.
                            callBackListener.onVideoDetailSuccess(response, mCurrentEpisode, lastViewDuration);
                        }

                        @Override
                        public void onHttpError(com.cydara.go.Enum.Error error) {
                            // Entitlement errors carry the marker "errordialog" in place of a
                            // message, which lets the listener tell them apart from ordinary text
                            // errors.
                            if (Utils.shouldShowEntitlementDialog(error)) {
                                callBackListener.onVideoDetailError(error, "errordialog");
                            } else {
                                callBackListener.onVideoDetailError(error, Utils.getErrorMessage(error));
                            }
                        }

                        @Override
                        public void onRetry(com.cydara.go.Enum.Error error) {
                            Go.getVideo(mCurrentEpisode, quality, this);
                        }

                        @Override
                        public void onUpdateSessionTokenSuccess(ReturnObj response) {
                            Go.getVideo(mCurrentEpisode, quality, this);
                        }
                    }
            );
        }
    }


    @Override
    public void getServerSpecifiedProgrammeAndEpisode
            (int programId, int episodeId, CallBackListener<Programme> callBackListener) {
        // If either id is -1, no request is made and the listener is not called.
        if (programId != -1 && episodeId != -1) {
            Go.getSpecifiedProgrammeAndEpisode(programId, episodeId, new GoTvCallback<Programme>() {
                @Override
                public void onHttpSuccess(Programme response) {
                    // A null programme produces neither onSuccess nor onError.
                    if (response != null) {
                        callBackListener.onSuccess(response);
                    }

                }

                @Override
                public void onHttpError(com.cydara.go.Enum.Error error) {
                    callBackListener.onError(Utils.getErrorMessage(error));
                }

                @Override
                public void onRetry(com.cydara.go.Enum.Error error) {
                    Go.getSpecifiedProgrammeAndEpisode(programId, episodeId, this);
                }

                @Override
                public void onUpdateSessionTokenSuccess(ReturnObj response) {
                    Go.getSpecifiedProgrammeAndEpisode(programId, episodeId, this);
                }
            });
        }
    }

    @Override
    public void getServerFavorite(CallBackListener<Boolean> callBackListener) {
        Go.getFavorite(new GoTvCallback<List<Favorite>>() {
                    @Override
                    public void onHttpSuccess(List<Favorite> response) {
                        // The programme counts as a favourite when any non-null entry's programme
                        // id equals the selected programme's. With no selection or a null list,
                        // the result is false rather than an error.
                        boolean isFav = false;
                        if (response != null) {
                            for (int i = 0; i < response.size(); i++) {
                                Favorite favObj = response.get(i);
                                if (favObj != null && mSelectedVideo != null) {
                                    if (favObj.getProgrammeId().equals(mSelectedVideo.getProgrammeId())) {
                                        isFav = true;
                                        break;
                                    }
                                }
                            }
                        }
                        callBackListener.onSuccess(isFav);
                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {
                        callBackListener.onError(Utils.getErrorMessage(error));
                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {
                        Go.getFavorite(this);
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj response) {
                        Go.getFavorite(this);
                    }
                }
        );
    }

    @Override
    public void getServerEpisodeHistory(int programmeId, CallBackListener<List<EpisodeHistory>> callBackListener) {
        Go.getEpisodeHistory(programmeId, new GoTvCallback<List<EpisodeHistory>>() {
                    @Override
                    public void onHttpSuccess(List<EpisodeHistory> response) {
                        episodeHistory = response;
                        callBackListener.onSuccess(response);
                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {
                        callBackListener.onError(Utils.getErrorMessage(error));
                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {
                        Go.getEpisodeHistory(programmeId, this);
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj response) {
                        Go.getEpisodeHistory(programmeId, this);
                    }
                }
        );
    }

    @Override
    public void deleteFavorite(CallBackListener<ApiResponse> callBackListener) {
        GoTvCallback<ApiResponse> callback = new GoTvCallback<ApiResponse>() {
            @Override
            public void onHttpSuccess(ApiResponse response) {
                callBackListener.onSuccess(response);
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                // Retries read mSelectedVideo again at retry time instead of reusing the id sent
                // by the first attempt.
                Go.deleteFavorite(mSelectedVideo.getProgrammeId(), this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.deleteFavorite(mSelectedVideo.getProgrammeId(), this);
            }
        };

        // Nothing is sent and the listener is not called while no programme is selected.
        if (mSelectedVideo != null) {
            Go.deleteFavorite(mSelectedVideo.getProgrammeId(), callback);
        }
    }

    @Override
    public void addFavorite(CallBackListener<ApiResponse> callBackListener) {
        GoTvCallback<ApiResponse> callback = new GoTvCallback<ApiResponse>() {
            @Override
            public void onHttpSuccess(ApiResponse response) {
                callBackListener.onSuccess(response);
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                // As in deleteFavorite, the programme id is read from mSelectedVideo again on each
                // retry.
                Go.addFavorite(mSelectedVideo.getProgrammeId(), this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.addFavorite(mSelectedVideo.getProgrammeId(), this);
            }
        };

        // No request is made and the listener stays silent when no programme is selected.
        if (mSelectedVideo != null) {
            Go.addFavorite(mSelectedVideo.getProgrammeId(), callback);
        }
    }

    @Override
    public void getProfile(CallBackListener<Profile> listener) {
        GoTvCallback<Profile> callback = new GoTvCallback<Profile>() {
            @Override
            public void onHttpSuccess(Profile response) {
                // A null profile is dropped without calling the listener.
                if (response != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                listener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getProfile(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.getProfile(this);
            }
        };

        Go.getProfile(callback);
    }


    @Override
    public void playLastViewEpisode(int programmeId, CallBackListener<List<EpisodeHistory>> callBackListener) {
        // Uses the same request and caching as getServerEpisodeHistory, and the listener receives
        // the whole history list.
        Go.getEpisodeHistory(programmeId, new GoTvCallback<List<EpisodeHistory>>() {
                    @Override
                    public void onHttpSuccess(List<EpisodeHistory> response) {
                        episodeHistory = response;
                        callBackListener.onSuccess(response);
                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {
                        callBackListener.onError(Utils.getErrorMessage(error));
                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {
                        Go.getEpisodeHistory(programmeId, this);
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj response) {
                        Go.getEpisodeHistory(programmeId, this);
                    }
                }
        );
    }

    @Override
    public void getFirstEpisode(Programme programme, int start, int max, CallBackListener<Episode> callBackListener) {
        GoTvCallback<EpisodeList> callback = new GoTvCallback<EpisodeList>() {
            @Override
            public void onHttpSuccess(EpisodeList response) {
                // Yields the first episode of the requested page, or null when the response, its
                // list or the page is empty. Null is still delivered through onSuccess, and unlike
                // getServerEpisodeList nothing is cached here.
                Episode episode = response != null && response.getEpisodes() != null && response.getEpisodes().size() > 0 ?
                        response.getEpisodes().get(0) : null;
                callBackListener.onSuccess(episode);
            }

            @Override
            public void onHttpError(com.cydara.go.Enum.Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(com.cydara.go.Enum.Error error) {
                Go.getEpisodeList(programme, CoreData.country, start, max, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj response) {
                Go.getEpisodeList(programme, CoreData.country, start, max, this);
            }
        };
        Go.getEpisodeList(programme, CoreData.country, start, max, callback);
    }
}
