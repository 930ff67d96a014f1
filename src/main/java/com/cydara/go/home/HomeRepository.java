/*
 * Fetches home-screen data, programme recommendations, favourites, watch history and channel lists
 * over HTTP as RxJava Observables. The constructor stores the country, platform, language and
 * session token, then builds three HomeService clients, one per endpoint, that share one static
 * OkHttp disk cache. Recommendation, favourite, history and channel calls turn failures into empty
 * values. getHome retries and then passes the error on, and getHomeSpecial passes errors straight
 * through.
 */
package com.cydara.go.home;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.cydara.go.bean.Home;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeRecommendation;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeRepository {
    private final static String TAG = "HomeRepository";
    private HomeService service;
    private HomeService userService;
    private HomeService recommendationService;
    private String countryCode;
    private String platform;
    private String language;
    private String sessionToken;
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    private final int CACHE_SIZE_BYTES = 1024 * 1024 * 2;
    /**
     * Static, so every instance and every client it builds share one cache, created lazily in
     * getSharedCache.
     */
    private static Cache sharedCache;


    public HomeRepository(String country_code,
                          String platform,
                          String language,
                          String endpoint_programme,
                          String endpoint_recommendation,
                          String endpoint_favorite,
                          String sessionToken,
                          Context context) {
        this.countryCode = country_code;
        this.platform = platform;
        this.language = language;
        this.sessionToken = sessionToken;

        // Each service gets its own OkHttpClient over the shared Cache; Retrofit rejects an
        // endpoint that is not a base URL ending in '/'.
        service = getAdapterForRx(endpoint_programme, context).build().create(HomeService.class);
        userService = getAdapterForRx(endpoint_favorite, context).build().create(HomeService.class);
        recommendationService = getAdapterForRx(endpoint_recommendation, context).build().create(HomeService.class);
    }

    private Retrofit.Builder getAdapterForRx(String endpoint,Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
        okHttpClientBuilder.cache(getSharedCache(context));

        // Connect and read each time out after 20 seconds.
        OkHttpClient okClient = okHttpClientBuilder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(okClient);
        return builder;
    }

    private Cache getSharedCache(Context context) {
        // Locking on the class keeps concurrent callers from creating two caches; the first
        // caller's context picks the cache directory.
        synchronized (HomeRepository.class) {
            if (sharedCache == null) {
                sharedCache = new Cache(context.getCacheDir(), CACHE_SIZE_BYTES);
            }
            return sharedCache;
        }
    }

    public Observable<Home> getHome() {
        return service.getHome(countryCode, platform, language).flatMap(response -> {
            Home home = response.body();
            if (response.isSuccessful() && home != null) {
                // OkHttp gives a 304 network response when a cached copy was revalidated, and no
                // network response when the cache answered alone; a plain network fetch leaves the
                // status unset.
                if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 304){
                    home.setResponseStatus("304");
                }
                else if(response.raw().networkResponse() == null){
                    home.setResponseStatus("cache");
                }
                return Observable.just(home);
            }
            // Non-2xx replies and empty bodies become errors, so retry(3) resubscribes; counting
            // network failures too, up to four requests run before the error reaches the caller.
            return Observable.error(new HttpException(response));
        }).retry(3);
    }

    public Observable<Home> getHomeSpecial(Integer... editorial_group_id) {
        // Each id becomes a repeated editorial_group_id query value.
        return service.getHomeSpecial(countryCode, platform, language, editorial_group_id);
    }

    public Observable<ProgrammeRecommendation> getProgrammeRecommendation() {
        // Requests the first ten items (offset 0, limit 10); a failure becomes an empty
        // ProgrammeRecommendation with no retry.
        return recommendationService.getProgrammeRecommendation(platform, language, 0, 10, sessionToken)
                .onErrorReturn(throwable -> new ProgrammeRecommendation());
    }

    public Observable<ProgrammeRecommendation> getProgrammeRecommendationAPIV2() {
        return recommendationService.getProgrammeRecommendationAPIV2(countryCode, platform, language, 0, 10, sessionToken)
                .onErrorReturn(throwable -> new ProgrammeRecommendation());
    }

    public Observable<List<Programme>> getFavorite() {
        // The token goes out as a Bearer Authorization value; three retries, then an empty list.
        return userService.getFavorite(language, "Bearer "+sessionToken).retry(3).onErrorReturn(throwable -> new ArrayList<>());
    }

    public Observable<List<Programme>> getHistoryV2() {
        return userService.getHistoryV2(language, "Bearer " + sessionToken).retry(3).onErrorReturn(throwable -> new ArrayList<>());
    }

    public Observable<List<LibChannel>> getAllChannels() {
        return service.getAllChannels(platform, countryCode, language).retry(3).onErrorReturn(throwable -> new ArrayList<>());
    }

    /**
     * Unlike retry(3), waits 500 ms between attempts. Errors pair with indexes 0 to 3: failures
     * one to three get 0, 1 and 2 and trigger a timer and resubscription; the fourth gets 3, above
     * 2, and is re-emitted as the final error.
     */
    public <T> ObservableTransformer<T, T> RetryTransformer() {
        return tObservable -> tObservable.retryWhen(
                errors ->
                        errors
                                .zipWith(Observable.range(0, 4),
                                        (Throwable throwable, Integer integer) -> {
                                            Log.d(TAG, "retry count: " + String.valueOf(integer));
                                            return new Pair<>(throwable, integer);
                                        }
                                )
                                .flatMap(pair -> {
                                    if (pair.second > 2) {
                                        return Observable.error(pair.first); // retry count > 2, emit error
                                    } else {
                                        return Observable.timer(500, TimeUnit.MILLISECONDS); // retry after 500 ms
                                    }
                                })
        );
    }
}
