/*
 * Wraps each callback-based Go request used by the video detail page in an RxJava Observable.
 * Every method follows one pattern: Observable.create registers a GoCallback whose onSuccess emits
 * the result with onNext. Its onError converts the Go Error through getThrowable and signals it,
 * unless the subscriber has already disposed. The request runs only when something subscribes, and
 * each new subscription issues a new request. Two methods read the shared detailPageModel field,
 * so callers must fill in its programme before using them.
 */
package com.cydara.ott.atv.overseas.global.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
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
import com.cydara.ott.atv.overseas.global.model.VideoDetailPageModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class VideoDetailRepository {
    /**
     * Set from outside. getFavouriteObservable reads its programme only when the favourites
     * arrive, and getEpisodeHistoryObservable reads it when a subscriber subscribes, not when the
     * Observable is built.
     */
    public VideoDetailPageModel detailPageModel;

    public Observable<Profile> getProfileObservable() {
        return Observable.create(emitter -> {
            Go.getProfile(new GoCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    emitter.onNext(profile);
                }

                @Override
                public void onError(Error error) {
                    // Skipping onError after disposal stops RxJava from passing an error with no
                    // listener to the global RxJavaPlugins error handler. onNext needs no such
                    // check because a disposed emitter ignores it.
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Episode> getFirstEpisodeObservable(Programme programme) {
        return Observable.create(emitter -> {
            Go.getEpisodeList(programme, CoreData.country, 0, 1, new GoCallback<EpisodeList>() {
                @Override
                public void onSuccess(EpisodeList result) {
                    // Only the first entry is used. A null result, a null list or an empty list
                    // instead yields a new Episode with episode number 0. So a successful call
                    // always emits a value, and subscribers see number 0 when no episode came
                    // back.
                    if(result!=null&&result.getEpisodes()!=null&&result.getEpisodes().size()>0){
                        Episode episode = result.getEpisodes().get(0);
                        emitter.onNext(episode);
                    }else {
                        Episode episode = new Episode();
                        episode.setEpisodeNo(0);
                        emitter.onNext(episode);
                    }
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Programme> getProgrammeDetailObservable(Programme programme) {
        return Observable.create(emitter -> {
            Go.getProgrammeDetail(programme, new GoCallback<Programme>() {
                @Override
                public void onSuccess(Programme programme) {
                    emitter.onNext(programme);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Boolean> getFavouriteObservable() {
        return Observable.create(emitter -> {
            Go.getFavorite(new GoCallback<List<Favorite>>() {
                @Override
                public void onSuccess(List<Favorite> list) {
                    boolean isFavourite = false;
                    // The loop stops at the first favourite whose programme id equals the page
                    // programme's id. A null list, null entries, null ids or a null page programme
                    // all leave the result false. For example, favourites with ids A and B and a
                    // page programme with id B emit true on the second pass.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        Favorite favorite = list.get(i);
                        if (favorite != null && detailPageModel.programme != null) {
                            if (favorite.getProgrammeId() != null && favorite.getProgrammeId().equals(detailPageModel.programme.getProgrammeId())) {
                                isFavourite = true;
                                break;
                            }
                        }
                    }
                    emitter.onNext(isFavourite);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<List<EpisodeHistory>> getEpisodeHistoryObservable() {
        return Observable.create(emitter -> {
            // The programme id is read when a subscriber subscribes, so detailPageModel and its
            // programme must be non-null by then.
            Go.getEpisodeHistory(detailPageModel.programme.getProgrammeId(), new GoCallback<List<EpisodeHistory>>() {
                @Override
                public void onSuccess(List<EpisodeHistory> histories) {
                    emitter.onNext(histories);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Programme> getSpecifiedProgrammeAndEpisodeObservable(int programmeId, int episodeNo) {
        return Observable.create(emitter -> {
            Go.getSpecifiedProgrammeAndEpisode(programmeId, episodeNo, new GoCallback<Programme>() {
                @Override
                public void onSuccess(Programme programme) {
                    emitter.onNext(programme);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Video> getVideo(Integer videoId) {
        // The quality preference is read once, when getVideo is called, and not on each
        // subscription. Subscribing again to the same Observable reuses that value and the same
        // Episode. With nothing stored, "auto" is requested.
        SharedPreferences sharedPreferences = AndroidTVApplication.instance.
                getSharedPreferences("setting", Context.MODE_PRIVATE);
        String selectedQuality = sharedPreferences.getString("quality", "auto");
        // Only the video id is filled in on the Episode passed to Go.getVideo.
        Episode episode = new Episode();
        episode.setVideoId(videoId);

        return Observable.create(emitter -> {
            Go.getVideo(episode, selectedQuality, new GoCallback<Video>() {
                @Override
                public void onSuccess(Video video) {
                    emitter.onNext(video);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    public Observable<Video> getVideoByCast(Integer videoId, String previewType, String previewParams, String previewEnd) {
        return Observable.create(emitter -> {
            // The three preview arguments pass through unchanged, and unlike getVideo no quality
            // preference is read here.
            Go.getVideoForCast(videoId, previewType, previewParams, previewEnd, new GoCallback<Video>() {
                @Override
                public void onSuccess(Video video) {
                    emitter.onNext(video);
                }

                @Override
                public void onError(Error error) {
                    if (emitter.isDisposed()) return;
                    emitter.onError(getThrowable(error));
                }
            });
        });
    }

    private Throwable getThrowable(Error error) {
        // The message is the text from Utils.getErrorMessage, the same text AccountFragment shows
        // in its error dialog. error.getCode() is wrapped in a nested cause, so subscribers find
        // the code through getCause(), not getMessage().
        return new Throwable(Utils.getErrorMessage(error), new Throwable(error.getCode()));
    }
}
