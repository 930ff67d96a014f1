/*
 * Connects the video detail page to its data: each public method shows the view's loading dialog,
 * starts a request through the callback model or the RxJava repository, then dismisses the dialog
 * and passes the result or error code on if a view is still attached. Both init overloads zip the
 * first-episode and programme-detail requests into one VideoDetailPageModel, keep it in
 * detailPageModel and share it with the repository. The logged-in init also fetches favourite
 * state and episode history. getFavoriteStatus writes into that shared model, so an init must have
 * emitted first. Rx subscriptions collect in disposables until clearDisposable ends them, and
 * RetryTransformer retries failed streams, refreshing the login when the cause reports an expired
 * token.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.util.Log;

import androidx.core.util.Pair;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.Video;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.IVideoDetailListener;
import com.cydara.ott.atv.overseas.global.model.IVideoDetailModel;
import com.cydara.ott.atv.overseas.global.model.VideoDetailModelImpl;
import com.cydara.ott.atv.overseas.global.model.VideoDetailPageModel;
import com.cydara.ott.atv.overseas.global.repository.VideoDetailRepository;
import com.cydara.ott.atv.overseas.global.view.IVideoDetailsView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoDetailPresenter extends BasePresenter<IVideoDetailsView> {
    private static final String TAG = "VideoDetailP";
    /**
     * Used both as a plain retry(3), which resubscribes up to three times after the first failure,
     * and as the limit in RetryTransformer, which also allows three retries (counts 0, 1 and 2).
     */
    private static final int RETRY_TIME = 3;
    /**
     * Holds the subscriptions of getProfile, both init overloads and getFavoriteStatus; once
     * clearDisposable disposes it, any later add disposes the new subscription at once, so this
     * presenter cannot load again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept from the constructor, but the methods reach the view through getView() instead.
     */
    IVideoDetailsView iVideoDetailsView;
    IVideoDetailModel iVideoDetailModel;
    VideoDetailRepository repository;
    /**
     * Set true when an episode page request starts and cleared only by setLoadingEpisode, never by
     * the callbacks, so the caller must reset it or no further page is fetched.
     */
    private boolean isLoadingEpisode = false;
    /**
     * Built by the init overloads on the io thread, also handed to the repository, and later
     * changed in place by getFavoriteStatus.
     */
    private VideoDetailPageModel detailPageModel;
    private Programme programme; //kept so the page can be loaded again after a re-login
    /**
     * Saved with programme so that a paired re-login can rerun the same init path.
     */
    private boolean isLogin;

    public VideoDetailPresenter(IVideoDetailsView iVideoDetailsView) {
        this.iVideoDetailsView = iVideoDetailsView;
        iVideoDetailModel = new VideoDetailModelImpl();
        repository = new VideoDetailRepository();
    }

    /**
     * The dialog is dismissed in both callbacks, but only while a view is still attached.
     */
    public void getProgrammeDetail(Programme programme) {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerProgrammeDetail(programme, new CallBackListener<Programme>() {
            @Override
            public void onSuccess(Programme programme) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getProgrammeDetailSuccess(programme);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getProgrammeDetailError(errorCode);
                }
            }
        });
    }

    /**
     * Skips the request with no dialog when pageSize is 0 or the page is past the end; for example
     * page 3 with total 3 returns at once.
     */
    public void getEpisodeList(Programme programme, int page, int pageSize, int total) {
        if (pageSize == 0) {
            return;
        }
        if (page >= total) {
            return;
        }

        // Shown before the in-flight check, so a call made while a page is loading shows the
        // dialog without sending a request.
        getView().showLoadingDialog();
        if (!isLoadingEpisode) {
            isLoadingEpisode = true;
            iVideoDetailModel.getServerEpisodeList(programme, page, pageSize, new CallBackListener<EpisodeList>() {
                @Override
                public void onSuccess(EpisodeList episodeList) {
                    if (isViewAttached()) {
                        // The dialog is not dismissed here; setLoadingEpisode dismisses it when
                        // the caller marks the load as done.
                        getView().getEpisodeListSuccess(episodeList);
                    }
                }

                @Override
                public void onError(String errorCode) {
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getEpisodeListError(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Runs on the io scheduler with RetryTransformer and delivers on the main thread; a final
     * failure is only logged, and the view gets nothing.
     */
    public void getProfile() {
        disposables.add(repository.getProfileObservable().compose(RetryTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    if (isViewAttached())
                        getView().getProfileSuccess(profile);
                }, e -> {
                    if (e.getMessage() != null) {
                        Log.d(TAG, "error: " + e.getMessage());
                    }
                }));
    }

    public void getLastViewedEpisode() {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerLastViewedEpisode(new IVideoDetailListener.LastViewedEpisodeListener() {
            @Override
            public void onLastViewedEpisodeSuccess(boolean isHavedViewedEpisodes) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getLastViewedEpisodeSuccess(isHavedViewedEpisodes);
                }
            }

            @Override
            public void onLastViewedEpisodeError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getLastViewedEpisodeError(errorCode);
                }
            }
        });
    }

    /**
     * startTime is carried through the model and returned with the video and the chosen episode.
     */
    public void getVideo(Episode episode, double startTime) {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerVideo(episode, startTime, new IVideoDetailListener.VideoDetailListener() {
            @Override
            public void onVideoDetailSuccess(Video video, Episode selectEpisode, double startTime) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getVideoSuccess(video, selectEpisode, startTime);
                }
            }

            @Override
            public void onVideoDetailError(com.cydara.go.Enum.Error error, String code) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getVideoError(error, code);
                }
            }
        });
    }

    /**
     * On success only the dialog is dismissed; the returned programme does not reach the view.
     */
    public void getSpecifiedProgrammeAndEpisode(int programmeId, int episodeId) {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerSpecifiedProgrammeAndEpisode(programmeId, episodeId, new CallBackListener<Programme>() {
            @Override
            public void onSuccess(Programme programme) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getSpecifiedProgrammeAndEpisodeError(errorCode);
                }
            }
        });
    }


    public void getFavorite() {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerFavorite(new CallBackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFavoriteSuccess(aBoolean);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFavoriteError(errorCode);
                }
            }
        });
    }

    public void deleteFavorite() {
        getView().showLoadingDialog();
        iVideoDetailModel.deleteFavorite(new CallBackListener<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteFavoriteSuccess(apiResponse);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteFavoriteError(errorCode);
                }
            }
        });
    }

    public void addFavorite() {
        getView().showLoadingDialog();
        iVideoDetailModel.addFavorite(new CallBackListener<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().addFavoriteSuccess(apiResponse);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().addFavoriteError(errorCode);
                }
            }
        });
    }

    public void getEpisodeHistory(int programmeId) {
        getView().showLoadingDialog();
        iVideoDetailModel.getServerEpisodeHistory(programmeId, new CallBackListener<List<EpisodeHistory>>() {
            @Override
            public void onSuccess(List<EpisodeHistory> episodeHistories) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getEpisodeHistorySuccess(episodeHistories);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getEpisodeHistoryError(errorCode);
                }
            }
        });
    }

    /**
     * Pairs with getEpisodeList: dismisses the dialog that was left open on success, and passing
     * false allows the next page request.
     */
    public void setLoadingEpisode(boolean loadingEpisode) {
        getView().dismissLoadingDialog();
        isLoadingEpisode = loadingEpisode;

    }

    public void playLastViewEpisode(int programmeId) {
        getView().showLoadingDialog();
        iVideoDetailModel.playLastViewEpisode(programmeId, new CallBackListener<List<EpisodeHistory>>() {
            @Override
            public void onSuccess(List<EpisodeHistory> episodeHistories) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().playLastEpisodeSuccess(episodeHistories);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().playLastEpisodeError(errorCode);
                }
            }
        });
    }


    public void getFirstEpisode(Programme programme, int page, int pageSize) {
        getView().showLoadingDialog();
        iVideoDetailModel.getFirstEpisode(programme, page, pageSize, new CallBackListener<Episode>() {
            @Override
            public void onSuccess(Episode episode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFirstEpisodeSuccess(episode);
                }
            }

            @Override
            public void onError(String errorCode) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFirstEpisodeError(errorCode);
                }
            }
        });
    }

    /**
     * Each of the two first requests is retried three times, and zip waits for both, so either one
     * failing for good fails the whole load.
     */
    public void init(Programme programme, boolean isLogin) {

        this.programme = programme;
        this.isLogin = isLogin;
        disposables.add(Observable.zip(
                        repository.getFirstEpisodeObservable(programme).retry(RETRY_TIME),
                        repository.getProgrammeDetailObservable(programme).retry(RETRY_TIME),
                        (first, second) -> {

                            // The combiner runs off the main thread and sets the model's selected
                            // video before the view sees the page.
                            iVideoDetailModel.setSelectedVideo(second);
                            detailPageModel = new VideoDetailPageModel(first, second);
                            repository.detailPageModel = detailPageModel;
                            return detailPageModel;

                        }).flatMap(videoDetailPageModel -> {
                    // A logged-out user gets no favourite and an empty history without any network
                    // call.
                    if (!isLogin) {
                        videoDetailPageModel.isFavourite = false;
                        videoDetailPageModel.episodeHistoryList = new ArrayList<>();
                        return Observable.just(videoDetailPageModel);
                    } else {
                        // Each request falls back to a default (false or an empty list) after
                        // RetryTransformer gives up, and the error is also posted to the view, so
                        // the page still loads.
                        return Observable.zip(
                                repository.getFavouriteObservable().compose(RetryTransformer()).onErrorReturn(e -> {
                                    // onErrorReturn runs on a background thread, which is why the
                                    // error goes through showInitDataError.
                                    showInitDataError(e.getMessage());
                                    return false;
                                }),
                                repository.getEpisodeHistoryObservable().compose(RetryTransformer()).onErrorReturn(e -> {
                                    showInitDataError(e.getMessage());
                                    return new ArrayList<>();
                                }),
                                (b, episodeHistories) -> {
                                    videoDetailPageModel.isFavourite = b;
                                    videoDetailPageModel.episodeHistoryList = episodeHistories;
                                    return videoDetailPageModel;
                                });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls
                    // init and the dialog shows before any request starts.
                    getView().showLoadingDialog();

                })
                .subscribe(detailPageModel -> {
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getInitDataSuccess(detailPageModel);
                    }

                }, e -> {

                    // The error reaches the view only when the exception has a message; this path
                    // passes true, where every other call passes false.
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();

                        if (e.getMessage() != null) {
                            Log.d(TAG, "onError, code: " + e.getMessage());
                            getView().getInitDataError(e.getMessage(), true);
                        }
                    }


                }));


    }

    /**
     * Opens a given episode directly and never loads favourite or history; it does not update
     * programme or isLogin, so a paired re-login reruns the other init with the values stored
     * earlier.
     */
    public void init(Programme programme, int episodeId) {

        disposables.add(Observable.zip(
                        repository.getFirstEpisodeObservable(programme).retry(RETRY_TIME),
                        repository.getSpecifiedProgrammeAndEpisodeObservable(programme.getProgrammeId(), episodeId).retry(RETRY_TIME),
                        (first, second) -> {
                            iVideoDetailModel.setSelectedVideo(second);
                            detailPageModel = new VideoDetailPageModel(first, second);
                            // Marks the page for going straight to playback.
                            detailPageModel.shouldGoToVODDirectly = true;
                            repository.detailPageModel = detailPageModel;
                            return detailPageModel;
                        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {

                    getView().showLoadingDialog();

                })
                .subscribe(detailPageModel -> {
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getInitDataSuccess(detailPageModel);
                    }

                }, e -> {

                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        if (e.getMessage() != null) {
                            Log.d(TAG, "onError, code: " + e.getMessage());
                            getView().getInitDataError(e.getMessage(), false);
                        }
                    }


                }));


    }


    /**
     * A failed favourite request counts as not favourite after its retries, so the view gets false
     * rather than an error.
     */
    public void getFavoriteStatus() {
        disposables.add(repository.getFavouriteObservable().compose(RetryTransformer()).onErrorReturn(e -> false)
                .map(b -> {
                    // Writes into the model that an earlier init built and shared with the
                    // repository.
                    detailPageModel.isFavourite = b;
                    return detailPageModel;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    getView().showLoadingDialog();

                })
                .subscribe(detailPageModel -> {
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getFavoriteStatusSuccess(detailPageModel.isFavourite);
                    }

                }, e -> {

                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        if (e.getMessage() != null) {
                            Log.d(TAG, "onError, code: " + e.getMessage());
                            getView().getInitDataError(e.getMessage(), false);
                        }
                    }


                }));

    }


    /**
     * Lets an upstream fail four times: its errors are paired with counts 0 to 3, the first three
     * resubscribe, and the fourth is passed on. For example, failures at counts 0, 1 and 2 each
     * wait one second before resubscribing, unless the cause reports an expired token, in which
     * case the login refresh is awaited first.
     */
    public <T> ObservableTransformer<T, T> RetryTransformer() {

        return upstream -> upstream.retryWhen(throwableFlowable -> {

            return throwableFlowable.zipWith(Observable.range(0, RETRY_TIME + 1), (error, retryCount) -> {

                Log.d(TAG, "retry count: " + retryCount);

                return new Pair<Throwable, Integer>(error, retryCount);
            }).flatMap(throwablePair -> {


                // True only at count 3, the fourth error, since RETRY_TIME - 1 is 2.
                if (throwablePair.second > RETRY_TIME - 1) {
                    return Observable.error(throwablePair.first);
                } else {

                    // Checks the message of the error's cause, not the error itself; an error with
                    // no cause always takes the one-second timer.
                    if (throwablePair.first != null &&
                            throwablePair.first.getCause() != null &&
                            Utils.isTokenExpiredError(throwablePair.first.getCause().getMessage())) {

                        // Any emission from the refresh, true or false, triggers a resubscribe. A
                        // refresh that gives no answer within five seconds becomes false, so a
                        // stalled login still retries.
                        return getRefreshTokenObservable()
                                .timeout(5000, TimeUnit.MILLISECONDS)
                                .onErrorReturnItem(false);
                    } else {
                        return Observable.timer(1000, TimeUnit.MILLISECONDS);
                    }

                }
            });

        });

    }

    /**
     * Turns the callback from loginAfterExpire into an Observable that emits true for login or
     * pairing and false for skip or error, and never completes. The other callbacks emit nothing,
     * so the timeout in RetryTransformer is what limits the wait.
     */
    public Observable<Boolean> getRefreshTokenObservable() {
        return Observable.create(emitter -> {
            Utils.loginAfterExpire(AndroidTVApplication.instance, new BBCCallback() {

                @Override
                public void loginCallback(ReturnObj obj) {
                    emitter.onNext(true);
                    // On that device check, the new session token is copied into shared data after
                    // each login, pairing or skip.
                    if (Utils.isA15()) {
                        Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
                    }
                }

                @Override
                public void pairedCallback() {
                    emitter.onNext(true);
                    if (Utils.isA15()) {
                        Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
                    }

                    // Pairing also reruns the whole page load with the saved programme and login
                    // flag, alongside the retried stream; this happens only once init(Programme,
                    // boolean) has stored a programme.
                    if (programme != null) {
                        init(programme, isLogin);
                    }
                }

                @Override
                public void skipCallback() {
                    emitter.onNext(false);
                    if (Utils.isA15()) {
                        Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
                    }
                }

                @Override
                public void errorCallback(AppError appError, APIError apiError) {
                    // Emits false, which RetryTransformer still treats as a reason to resubscribe.
                    emitter.onNext(false);
                }

                @Override
                public void logoutCallback(LogoutObj obj) {

                }

                @Override
                public void updateProfileCallback(ReturnObj obj) {

                }

                @Override
                public void updateLanguageCallback(ReturnObj obj) {

                }

                @Override
                public void profileCallback(CustomerProfileObj obj) {

                }

                @Override
                public void resetPinOnClickCallback() {

                }
            });
        });
    }


    /**
     * Disposes the composite only once; after this, new Rx subscriptions from this presenter are
     * cancelled as soon as they are added.
     */
    public void clearDisposable() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    // the stream's error may come on another thread, and after the view has gone
    private void showInitDataError(String message) {
        // scheduleDirect posts the check to the main thread, so whether the view is attached is
        // tested when the post runs, not when the error happened.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (isViewAttached()) {
                getView().getInitDataError(message, false);
            }
        });
    }


}
