package com.cydara.go.AsyncTask;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydara.go.Config.UserSubscribedLibConfig;
import com.cydara.go.Enum.ApiType;
import com.cydara.go.Enum.Language;
import com.cydara.go.Go;
import com.cydara.go.bean.AllEpg;
import com.cydara.go.bean.AllowCountryCheck;
import com.cydara.go.bean.AllowCountryList;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.ArtistSearchResult;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.ChannelsData;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Epg;
import com.cydara.go.bean.EpgProgramme;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.EpisodeRecommendation;
import com.cydara.go.bean.Error;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.HasMore;
import com.cydara.go.bean.History;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.HotSearchResult;
import com.cydara.go.bean.LastSeenEpisode;
import com.cydara.go.bean.Lib;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Messages;
import com.cydara.go.bean.Mpm;
import com.cydara.go.bean.ProfileData;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeExtraInfo;
import com.cydara.go.bean.ProgrammeList;
import com.cydara.go.bean.ProgrammeRecommendation;
import com.cydara.go.bean.ProgrammeRecommendationData;
import com.cydara.go.bean.ProgrammeSearchResult;
import com.cydara.go.bean.SearchNameKeyPair;
import com.cydara.go.bean.SearchResult;
import com.cydara.go.bean.SideAndBottomCategories;
import com.cydara.go.home.HomeRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every call enqueued here reports back to onResponse or onFailure on this same object, and those
 * pick a parser or an error variant from the type field. goCallback receives either the parsed
 * bean or an Error built by the gen*Error methods; when goCallback is null, nothing is parsed or
 * reported.
 */
public class Controller implements Callback<String> {
    private static final String TAG = "Controller";
    /**
     * Programme to look for when a TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME response arrives;
     * getLastSeenEpisodeInProgramme(int, ...) stores it before enqueuing its call.
     */
    private int programmeId;
    /**
     * Favourite and history groups are fetched for the home only when this is true; only
     * getHomeByCountry sets it, and both the Rx pipeline and the callback chain in onResponse read
     * it.
     */
    private boolean isLogin;
    /**
     * Request arguments stored by the home methods so that follow-up calls fired from onResponse
     * (getRecommendation, getFavoriteFromHome, getHistoryV2FromHome) can reuse them. A non-null
     * countryCode also switches on the country filters and is the value filterCountry checks the
     * lists against.
     */
    private String platform, language, countryCode, userDomain, recommendationDomain, sessionToken;
    /**
     * Home being assembled across several responses. replaceRecommendation, replaceEditorialGroup
     * and the three filter methods all write through this field rather than a parameter, so it
     * must be set before any of them run.
     */
    private Home home;
    /**
     * Programme whose libs decide, in the TYPE_EPISODE response, whether each episode is free;
     * getEpisodeList stores it.
     */
    private Programme currentProgramme;
    /**
     * Search pair remembered by getSearchResult so that a TYPE_SEARCH_RESULT response can add it
     * to the saved search history.
     */
    private SearchNameKeyPair mNameKeyPair;
    /**
     * When true, both home flows use the V2 recommendation call, which also takes the country
     * code, instead of the older one.
     */
    private boolean newRecommendation;
    /**
     * When null, onResponse skips parsing entirely and the Rx home flows drop their result or
     * error without reporting it.
     */
    public GoCallback goCallback;
    /**
     * Decides which parser onResponse runs and which error variant the gen*Error methods return.
     * The constructor sets it; getProgrammeRecommendationFromHome, getFavoriteFromHome and
     * getHistoryV2FromHome overwrite it to steer the home callback chain.
     */
    private ApiType type;
    /**
     * Supplies the cache directory in getAdapter and is a precondition of saveSearchRecord; a null
     * context makes getAdapter throw, so every Retrofit-based request needs it.
     */
    private Context context;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, the size limit of the disk cache given to each OkHttp
     * client.
     */
    private final int CACHE_SIZE_BYTES = 2 * 1024 * 1024;

    /**
     * The type passed here must fit the request method called afterwards, because the response
     * body is parsed by type alone. For example, getEpisodeList needs TYPE_EPISODE; with another
     * type the body is read into a different bean, or lands in the default branch and reports
     * nothing.
     */
    public Controller(ApiType type, GoCallback goCallback, Context context) {
        this.type = type;
        this.goCallback = goCallback;
        this.context = context;
    }

    /**
     * get programme list API
     */
    public void getProgrammeList(int pageNo, final int pageSize, String platform, String language, int startIndex, int endIndex, String superstoreDomain) {
        // Same steps as the other request methods: a new client and Retrofit for the given base
        // URL, a String-typed call, then enqueue. Under TYPE_PROGRAMME_LIST the body is handed on
        // as a ProgrammeList.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call programmeListAPI");
        GetProgrammeListAPI mGetProgrammeListAPI = retrofit.create(GetProgrammeListAPI.class);
        Call<String> call = mGetProgrammeListAPI.load(pageNo, pageSize, platform, language, startIndex, endIndex);
        // enqueue returns at once and the request runs off the calling thread; Retrofit on Android
        // posts onResponse and onFailure to the main thread.
        call.enqueue(this);
    }

    /**
     * Country-aware variant; the only difference is that countryCode is also sent, through
     * GetProgrammeListWithCountryAPI.
     */
    public void getProgrammeList(int pageNo, final int pageSize, String platform, String language, String countryCode, int startIndex, int endIndex, String domain) {
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call programmeListWithCountryAPI");
        GetProgrammeListWithCountryAPI mGetProgrammeListWithCountryAPI = retrofit.create(GetProgrammeListWithCountryAPI.class);
        Call<String> call = mGetProgrammeListWithCountryAPI.load(pageNo, pageSize, platform, language, countryCode, startIndex, endIndex);
        call.enqueue(this);
    }

    /**
     * programme must be non-null because its id is read here; under TYPE_PROGRAMME_EXTRA_INFO the
     * answer is delivered as a ProgrammeExtraInfo.
     */
    public void getProgrammeExtraInfo(final Programme programme, String platform, String language, String domain) {
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call programmeExtraInfoAPI");
        GetProgrammeExtraInfoAPI getProgrammeExtraInfoAPI = retrofit.create(GetProgrammeExtraInfoAPI.class);
        Call<String> call = getProgrammeExtraInfoAPI.load(programme.getProgrammeId(), platform, language);
        call.enqueue(this);
    }

    /**
     * get programme API
     */
    public void getProgrammeDetail(String platform, String language, Programme programme, String superstoreDomain) {
        // Under TYPE_PROGRAMME_DETAIL the body becomes a Programme, and genLibId runs on it before
        // it reaches the callback.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call programmeDetailAPI");
        GetProgrammeDetailAPI getProgrammeDetailAPI = retrofit.create(GetProgrammeDetailAPI.class);
        Call<String> call = getProgrammeDetailAPI.load(platform, language, programme.getProgrammeId());
        call.enqueue(this);
    }

    /**
     * V2 detail request; it adds countryCode as a request argument and otherwise matches the
     * overload above.
     */
    public void getProgrammeDetail(String platform, String language, String countryCode, Programme programme, String domain) {
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call programmeDetailAPIV2");
        GetProgrammeDetailAPIV2 getProgrammeDetailAPIV2 = retrofit.create(GetProgrammeDetailAPIV2.class);
        Call<String> call = getProgrammeDetailAPIV2.load(platform, language, countryCode, programme.getProgrammeId());
        call.enqueue(this);
    }

    /**
     * get user home
     */
    public void getHome(String platform, String language, String userDomain, String recommendationDomain, String sessionToken) {
        // These fields are kept because a home with a recommendation group makes onResponse call
        // getRecommendation, which needs platform, language, token and recommendation domain
        // again. userDomain is not stored here, and isLogin keeps its previous value, which is
        // false for a new controller.
        this.platform = platform;
        this.language = language;
        this.recommendationDomain = recommendationDomain;
        this.sessionToken = sessionToken;
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HomeAPI");
        GetHomeAPI mGetHomeAPI = retrofit.create(GetHomeAPI.class);
        // Only platform and language go into the home request itself; the session token is kept
        // for the follow-up calls.
        Call<String> call = mGetHomeAPI.load(platform, language);
        call.enqueue(this);
    }

    /**
     * Same as the overload above, but it also stores countryCode. A non-null country code makes
     * onResponse run the country and empty-group filters before delivering the home, and lets
     * getRecommendation use the V2 call when newRecommendation is set.
     */
    public void getHome(String countryCode, String platform, String language, String userDomain, String recommendationDomain, String sessionToken) {
        this.countryCode = countryCode;
        this.platform = platform;
        this.language = language;
        this.recommendationDomain = recommendationDomain;
        this.sessionToken = sessionToken;
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HomeAPI from countryCode " + countryCode);
        GetHomeAPI mGetHomeAPI = retrofit.create(GetHomeAPI.class);
        Call<String> call = mGetHomeAPI.load(platform, language);
        call.enqueue(this);
    }

    public void getHomeByCountry(String countryCode, String platform, String language, String userDomain, String recommendationDomain, String superstoreDomain, String sessionToken, boolean isLogin) {
        // Defaults newRecommendation to false.
        this.getHomeByCountry(false, countryCode, platform, language, userDomain, recommendationDomain, superstoreDomain, sessionToken, isLogin);
    }

    public void getHomeByCountry(boolean newRecommendation, String countryCode, String platform, String language, String userDomain, String recommendationDomain, String superstoreDomain, String sessionToken, boolean isLogin) {
        // Defaults isFilterFavHis to true, so empty favourite and history groups are dropped
        // whenever a country code is given.
        this.getHomeByCountry(newRecommendation, countryCode, platform, language, userDomain, recommendationDomain, superstoreDomain, sessionToken, isLogin, true);
    }

    /**
     * Builds the home with RxJava instead of the callback chain. The home request is followed by
     * up to three further fetches whose results are merged in, then filtering and shuffling, and
     * finally goCallback on the main thread. Nothing here passes through onResponse, so the type
     * field matters only when an error variant is picked.
     */
    public void getHomeByCountry(boolean newRecommendation, String countryCode, String platform, String language, String userDomain, String recommendationDomain, String superstoreDomain, String sessionToken, boolean isLogin, boolean isFilterFavHis) {
        this.newRecommendation = newRecommendation;
        this.countryCode = countryCode;
        this.platform = platform;
        this.language = language;
        this.recommendationDomain = recommendationDomain;
        // The userDomain field is filled from superstoreDomain here; getFavoriteFromHome and
        // getHistoryV2FromHome read that field as their base URL.
        this.userDomain = superstoreDomain;
        this.sessionToken = sessionToken;
        this.isLogin = isLogin;
        Log.d(TAG, "Start call Home(v2) API from countryCode " + countryCode + " isFilterFavHis: " + isFilterFavHis);
        HomeRepository homeRepository = new HomeRepository(countryCode, platform, language, userDomain, recommendationDomain, superstoreDomain, sessionToken, this.context);
        homeRepository.getHome().flatMap(home -> {
            // The field must hold this home before the zip combiner runs, because
            // replaceRecommendation and replaceEditorialGroup write through this.home, not through
            // the lambda's argument.
            this.home = home;
            // The request is only chosen here; it is subscribed to only when the home has a
            // recommendation group.
            Observable<ProgrammeRecommendation> getRecommendation = newRecommendation ? homeRepository.getProgrammeRecommendationAPIV2() : homeRepository.getProgrammeRecommendation();
            // Each flag scans the group list by exact type string. A null group list, or a group
            // with a null type, makes hasEditorialGroupType throw and sends the chain to the error
            // handler.
            boolean hasRecommendation = hasEditorialGroupType(home, "recommendation");
            boolean hasFavorite = hasEditorialGroupType(home, "favorite");
            boolean hasHistoryV2 = hasEditorialGroupType(home, "history");
            // zip waits for one item from each of the three sources. A source that is not needed
            // is replaced by Observable.just with an empty value, so it emits at once. An error
            // from any source ends the chain in the error handler, and no home is delivered.
            return Observable.zip(
                    hasRecommendation ? getRecommendation : Observable.just(new ProgrammeRecommendation()),
                    isLogin && hasFavorite ? homeRepository.getFavorite() : Observable.just(new ArrayList<Programme>()),
                    isLogin && hasHistoryV2 ? homeRepository.getHistoryV2() : Observable.just(new ArrayList<Programme>()),
                    (recommendation, favorite, history) -> {
                        // An empty ProgrammeRecommendation from a skipped fetch, or a real one
                        // lacking data or programmes, leaves the recommendation group with
                        // whatever the home response gave it.
                        if (hasRecommendation && recommendation != null && recommendation.getData() != null && recommendation.getData().getProgrammes() != null) {
                            replaceRecommendation(recommendation.getData());
                        }
                        // For a logged-out user whose home has a favourite group, the stub emits
                        // an empty list, so the group is emptied here.
                        // filterEmptyFavoriteAndHistory later drops it when a country code is set
                        // and isFilterFavHis is true.
                        if (hasFavorite && favorite != null) {
                            replaceEditorialGroup(favorite, "favorite");
                        }
                        if (hasHistoryV2 && history != null) {
                            replaceEditorialGroup(history, "history");
                        }
                        // Returns the same object that this.home holds, so doOnNext below sees the
                        // merged groups.
                        return home;
                    });
        }).doOnNext(home -> {
            // Country filters run only with a country code, and in a fixed order. Each filter
            // reads the list the one before just wrote to this.home, since the lambda's home and
            // the field are the same object here.
            if (countryCode != null) {
                filterMpm(home.getMpms());
                filterEditorialGroup(home.getEditorialGroups());
                // isFilterFavHis switches off only the removal of empty favourite and history
                // groups; the country filters above still run.
                if (isFilterFavHis)
                    filterEmptyFavoriteAndHistory(home.getEditorialGroups());
            }
            // Iterates the list that is left after filtering, so only groups that survive
            // filtering are shuffled.
            for (EditorialGroup editorialGroup : home.getEditorialGroups()) {
                if (editorialGroup.isRandom()) {
                    // In a random group with programmes, only the programmes are shuffled;
                    // channels are shuffled only when the programme list is null or empty.
                    if (editorialGroup.getProgrammes() != null && editorialGroup.getProgrammes().size() > 0) {
                        Collections.shuffle(editorialGroup.getProgrammes());
                    } else if (editorialGroup.getChannels() != null && editorialGroup.getChannels().size() > 0) {
                        Collections.shuffle(editorialGroup.getChannels());
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> {
                    if (goCallback != null) {
                        goCallback.onSuccess(home);
                    }
                }, throwable -> {
                    // Timeouts, unknown hosts and refused connections become the network error. An
                    // HttpException with code 500 or above becomes the server error. Any other
                    // HTTP code or exception, parse failures included, becomes the
                    // invalid-response error; for example, a 404 from any of the zipped calls
                    // yields genInvalidResponseError for the current type.
                    throwable.printStackTrace();
                    if (goCallback != null) {
                        if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                            goCallback.onError(genNetworkError());
                        } else if (throwable instanceof HttpException) {
                            HttpException e = (HttpException) throwable;
                            if (e.code() >= 500) {
                                goCallback.onError(genServerError());
                            } else {
                                goCallback.onError(genInvalidResponseError());
                            }
                        } else {
                            goCallback.onError(genInvalidResponseError());
                        }
                    }
                });
    }

    /**
     * Loads a home for the given ids through HomeRepository. Unlike getHomeByCountry, it does no
     * merging of recommendations, favourites or history, no country filtering and no shuffling:
     * the result is passed on as it arrives.
     */
    public void getHomeSpecial(String countryCode, String platform, String language, String userDomain, String recommendationDomain, String superstoreDomain, String sessionToken, Integer... ids) {
        this.countryCode = countryCode;
        this.platform = platform;
        this.language = language;
        this.recommendationDomain = recommendationDomain;
        this.userDomain = superstoreDomain;
        this.sessionToken = sessionToken;
        Log.d(TAG, "Start call homespecial API => ids: " + ids);
        HomeRepository homeRepository = new HomeRepository(countryCode, platform, language, userDomain, recommendationDomain, superstoreDomain, sessionToken, this.context);
        // Threading and error mapping are the same as in getHomeByCountry.
        homeRepository
                .getHomeSpecial(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> {
                    if (goCallback != null) {
                        goCallback.onSuccess(home);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (goCallback != null) {
                        if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                            goCallback.onError(genNetworkError());
                        } else if (throwable instanceof HttpException) {
                            HttpException e = (HttpException) throwable;
                            if (e.code() >= 500) {
                                goCallback.onError(genServerError());
                            } else {
                                goCallback.onError(genInvalidResponseError());
                            }
                        } else {
                            goCallback.onError(genInvalidResponseError());
                        }
                    }
                });
    }

    /**
     * Sends the geo request with the platform only and no session token; under TYPE_GEO the answer
     * becomes a Geo.
     */
    public void getGeo(String platform, String superstoreDomain) {
        this.sessionToken = sessionToken;
        this.platform = platform;
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getGeo");
        GetGeoAPI mGetGeoAPI = retrofit.create(GetGeoAPI.class);
        Call<String> call = mGetGeoAPI.load(platform);
        call.enqueue(this);
    }

    public void getGeo(String platform, String superstoreDomain, String sessionToken) {
        this.sessionToken = sessionToken;
        this.platform = platform;
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getGeo v2");
        GetGeoAPIV2 getGeoAPIV2 = retrofit.create(GetGeoAPIV2.class);
        // A token is sent only when sessionToken is non-null and non-empty, as "Bearer " plus the
        // token; otherwise the one-argument load is used. The favourite, history and download
        // calls add the same prefix, while the profile, recommendation, EPG V3 and country-aware
        // search calls pass the token bare.
        if (sessionToken != null && !sessionToken.equals(""))
            getGeoAPIV2.load(platform, "Bearer " + sessionToken).enqueue(this);
        else
            getGeoAPIV2.load(platform).enqueue(this);
    }

    public void getAllowCountryList(String domain) {
        // The two log lines surround only the enqueue; the list itself arrives later in onResponse
        // as an AllowCountryList under TYPE_ALLOW_COUNTRY_LIST.
        Log.d(TAG, String.format("[getAllowCountryList] start: domain: %s", domain));
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        GetAllowCountryListAPI getAllowCountryListAPI = retrofit.create(GetAllowCountryListAPI.class);
        Call<String> call = getAllowCountryListAPI.load();
        call.enqueue(this);
        Log.d(TAG, "[getAllowCountryList] end");
    }

    public void getAllowCountryCheck(String countryCode, String domain) {
        // Under TYPE_ALLOW_COUNTRY_CHECK the answer for this country code is delivered as an
        // AllowCountryCheck.
        Log.d(TAG, String.format("[getAllowCountryCheck] start: countryCode: %s, domain: %s", countryCode, domain));
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        GetAllowCountryCheckAPI getAllowCountryCheckAPI = retrofit.create(GetAllowCountryCheckAPI.class);
        Call<String> call = getAllowCountryCheckAPI.load(countryCode);
        call.enqueue(this);
        Log.d(TAG, "[getAllowCountryCheck] end");
    }

    public void getCategory(String platform, String language, String superstoreDomain) {
        // Under TYPE_CAT the category tree is passed through getCategory(List), so hidden
        // categories disappear while their visible children stay.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call CategoryAPI");
        GetCategoryAPI mGetCategoryAPI = retrofit.create(GetCategoryAPI.class);
        Call<String> call = mGetCategoryAPI.load(platform, language);
        call.enqueue(this);
    }

    public void getCategoryV2(String platform, String language, String countryCode, String superstoreDomain) {
        // Under TYPE_CAT_V2 the side and bottom category lists are each filtered in the same way
        // and rewrapped in a new SideAndBottomCategories.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call CategoryAPIV2");
        GetCategoryAPIV2 mGetCategoryAPIV2 = retrofit.create(GetCategoryAPIV2.class);
        Call<String> call = mGetCategoryAPIV2.load(platform, language, countryCode);
        call.enqueue(this);
    }

    public void getEpisodeList(String platform, String language, final Programme programme, int pageNo, final int pageSize, String domain) {
        // programme must be non-null, with non-null libs and tracking, since both are logged. It
        // is stored in currentProgramme because onResponse uses its libs to mark each returned
        // episode free or not, and genLibId runs on it before the request.
        Log.d("getEpisode", "programme: " + programme.getLibs().toString() + " " + programme.getTracking().toString());
        currentProgramme = programme;
        programme.genLibId();
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call episodeAPI");
        Call<String> call = retrofit.create(GetEpisodeAPI.class).load(platform, language, programme.getProgrammeId(), pageNo, pageSize);
        call.enqueue(this);
    }

    /**
     * Country-aware variant with the same currentProgramme and genLibId steps.
     */
    public void getEpisodeList(String platform, String language, String countryCode, final Programme programme, int pageNo, final int pageSize, String domain) {
        Log.d("getEpisode", "programme: " + programme.getLibs().toString() + " " + programme.getTracking().toString());
        currentProgramme = programme;
        programme.genLibId();
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call episodeAPIV2");
        Call<String> call = retrofit.create(GetEpisodeAPIV2.class).load(platform, language, countryCode, programme.getProgrammeId(), pageNo, pageSize);
        call.enqueue(this);
    }

    public void getNextEpisode(String platform, String language, int programmeId, int episodeId, String domain) {
        // Under TYPE_NEXT_EPISODE the answer is a single Episode.
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call nextEpisodeAPI");
        Call<String> call = retrofit.create(GetNextEpisodeAPI.class).load(platform, language, programmeId, episodeId);
        call.enqueue(this);
    }

    public void getNextEpisode(String platform, String language, String countryCode, int programmeId, int episodeId, String domain) {
        // V2 variant of the next-episode call; it also sends countryCode.
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call nextEpisodeAPIV2");
        Call<String> call = retrofit.create(GetNextEpisodeAPIV2.class).load(platform, language, countryCode, programmeId, episodeId);
        call.enqueue(this);
    }

    public void getPreviousEpisode(String platform, String language, int programmeId, int episodeId, String domain) {
        // Under TYPE_PREVIOUS_EPISODE the answer is a single Episode.
        Retrofit retrofit = getAdapter(domain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call previousEpisodeAPI");
        Call<String> call = retrofit.create(GetPreviousEpisodeAPI.class).load(platform, language, programmeId, episodeId);
        call.enqueue(this);
    }

    public void getProgrammeRecommendationFromHome(String platform, String language, String sessionToken, int offset, int limit, String recommendationDomain) {
        // Overwrites type so that onResponse treats the answer as one step of the home chain. The
        // recommendations are merged into this.home and the chain moves on to favourites or
        // history, instead of the recommendation being delivered on its own.
        type = ApiType.TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME;
        Retrofit retrofit = getAdapter(recommendationDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call recommendationFromHomeAPI: " + recommendationDomain + " " + platform + " " + language + " " + offset + " " + limit);
        GetProgrammeRecommendationAPI getProgrammeRecommendationAPI = retrofit.create(GetProgrammeRecommendationAPI.class);
        Call<String> call = getProgrammeRecommendationAPI.load(platform, language, offset, limit, sessionToken);
        call.enqueue(this);
    }

    public void getProgrammeRecommendationFromHome(String countryCode, String platform, String language, String sessionToken, int offset, int limit, String recommendationDomain) {
        // Same as above, but through the V2 interface with countryCode first; getRecommendation
        // picks this overload when newRecommendation is true.
        type = ApiType.TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME;
        Retrofit retrofit = getAdapter(recommendationDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call recommendationFromHomeAPIV2: " + recommendationDomain + " " + countryCode + " " + platform + " " + language + " " + offset + " " + limit);
        GetProgrammeRecommendationAPIV2 getProgrammeRecommendationAPIV2 = retrofit.create(GetProgrammeRecommendationAPIV2.class);
        Call<String> call = getProgrammeRecommendationAPIV2.load(countryCode, platform, language, offset, limit, sessionToken);
        call.enqueue(this);
    }

    public void getFavoriteFromHome() {
        // Home chain step that reuses the language, sessionToken and userDomain fields, so it is
        // meaningful only after a home method has stored them; the answer replaces the favourite
        // group.
        type = ApiType.TYPE_GET_FAVOURITE_FROM_HOME;
        getFavorite(language, sessionToken, userDomain);
    }

    public void getHistoryV2FromHome() {
        // Home chain step, like getFavoriteFromHome; its answer replaces the history group and
        // then the home is delivered.
        type = ApiType.TYPE_HISTORY_V2_FROM_HOME;
        getHistoryV2(language, sessionToken, userDomain);
    }

    public void putFavorite(int programmeId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call putFavoriteAPI: programmeId: " + programmeId);
        // The body is a one-field JSON object such as {"programme_id":42}, sent as
        // application/json with the bearer token.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("programme_id", programmeId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(PutFavoriteAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void getFavorite(String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call favoriteAPI: " + userDomain + " " + language);
        // Under TYPE_GET_FAVOURITE the body is read as a list of Favorite; the home chain reuses
        // this call under another type and reads the same body as a list of Programme.
        Call<String> call = retrofit.create(GetFavoriteAPI.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void getHistory(String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call historyAPI: " + userDomain + " " + language);
        // Under TYPE_HISTORY the body is read as a list of History.
        Call<String> call = retrofit.create(GetHistoryAPI.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void getHistoryV2(String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call historyAPIV2: " + userDomain + " " + language);
        // Under TYPE_HISTORY_V2 the body is read as a list of Programme.
        Call<String> call = retrofit.create(GetHistoryAPIV2.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void deleteHistory(int episodeId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteHistoryAPI: episodeId: " + episodeId);
        // Body example: {"episode_id":17}.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("episode_id", episodeId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(DeleteHistoryAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void deleteProgrammeHistory(int programmeId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteProgrammeHistory: programmeId: " + programmeId);
        // Body example: {"programme_id":42}; the answer is delivered as an ApiResponse.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("programme_id", programmeId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(DeleteProgrammeHistory.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void deleteProgrammeHistoryByProgrammeIds(ArrayList<Integer> programmeIds, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteProgrammeHistoryByProgrammeIds");
        // Sends all ids in one JSON array: for example, [3, 7] becomes {"programme_id":[3,7]}. If
        // building the body throws, the exception is only printed, no request goes out and
        // goCallback hears nothing.
        try {
            JSONArray jsonArray = new JSONArray(programmeIds);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("programme_id", jsonArray);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
            retrofit.create(DeleteProgrammeHistoryByProgrammeIdsAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFavorite(int programmeId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteFavoriteAPI: programmeId: " + programmeId);
        // Body example: {"programme_id":42}; under TYPE_DELETE_FAVOURITE the answer is an
        // ApiResponse.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("programme_id", programmeId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(DeleteFavoriteAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void deleteFavoriteByProgrammeIds(ArrayList<Integer> programmeIds, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteFavoriteByProgrammeIds");
        // Same body shape as deleteProgrammeHistoryByProgrammeIds, with the same print-only
        // handling when building the JSON fails.
        try {
            JSONArray jsonArray = new JSONArray(programmeIds);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("programme_id", jsonArray);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
            retrofit.create(DeleteFavoriteByProgrammeIdsAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLastSeenEpisodeInProgramme(int programmeId, String language, String sessionToken, String userDomain) {
        // Fetches the whole history list and remembers programmeId; onResponse then picks that
        // programme's entry using the public overload further down. This needs a controller built
        // with TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME.
        this.programmeId = programmeId;
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getLastSeenEpisode historyAPI: " + programmeId + " " + userDomain + " " + language);
        Call<String> call = retrofit.create(GetHistoryAPI.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void putHistory(int programmeId, int episodeId, int videoId, double lastViewDuration, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call putHistoryAPI: programmeId: " + programmeId + " episodeId: " + episodeId + " videoId: " + videoId + " lastViewDuration: " + lastViewDuration);
        // Example body for programme 5, episode 12, video 30 and 95.5:
        // {"programme_id":5,"episode_id":12,"video_id":30,"last_view_duration":95.5}. The duration
        // is a double, so fractions are kept.
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("programme_id", programmeId);
        jsonParams.addProperty("episode_id", episodeId);
        jsonParams.addProperty("video_id", videoId);
        jsonParams.addProperty("last_view_duration", lastViewDuration);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(PutHistoryAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void getLastSeenEpisode(String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call lastSeenEpisodeAPI");
        // Under TYPE_LAST_SEEN_EPISODE the answer is a single LastSeenEpisode.
        Call<String> call = retrofit.create(GetLastSeenEpisodeAPI.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void getProgrammeRecommendation(String platform, String language, String sessionToken, int offset, int limit, String userDomain) {
        // Unlike the FromHome variant, this keeps the constructor's type, so under
        // TYPE_PROGRAMME_RECOMMENDATION only the data part of the answer is delivered. The token
        // is passed without a Bearer prefix.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call recommendationAPI: " + userDomain + " " + platform + " " + language + " " + offset + " " + limit);
        GetProgrammeRecommendationAPI getProgrammeRecommendationAPI = retrofit.create(GetProgrammeRecommendationAPI.class);
        Call<String> call = getProgrammeRecommendationAPI.load(platform, language, offset, limit, sessionToken);
        call.enqueue(this);
    }

    public void getProgrammeRecommendation(String countryCode, String platform, String language, String sessionToken, int offset, int limit, String userDomain) {
        // Country-aware recommendation call through the V2 interface; it also keeps the
        // constructor's type.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call recommendationAPI: " + userDomain + " " + countryCode + " " + platform + " " + language + " " + offset + " " + limit);
        GetProgrammeRecommendationAPIV2 getProgrammeRecommendationAPIV2 = retrofit.create(GetProgrammeRecommendationAPIV2.class);
        Call<String> call = getProgrammeRecommendationAPIV2.load(countryCode, platform, language, offset, limit, sessionToken);
        call.enqueue(this);
    }

    public void getProfile(String sessionToken, String userDomain) {
        // The token is passed as given; under TYPE_GET_PROFILE only the profile inside the
        // ProfileData is delivered.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call profileAPI: " + userDomain);
        GetProfileAPI getProfileAPI = retrofit.create(GetProfileAPI.class);
        Call<String> call = getProfileAPI.load(sessionToken);
        call.enqueue(this);
    }

    public void getEpisodeRecommendation(String platform, String language, int programmeId, int episodeId, String sessionToken, int offset, int limit, String userDomain) {
        // Under TYPE_EPISODE_RECOMMENDATION only the data part of the EpisodeRecommendation is
        // delivered.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call episodeRecommendationAPI: " + userDomain + " " + platform + " " + language + " " + programmeId + " " + offset + " " + limit);
        GetEpisodeRecommendationAPI getEpisodeRecommendationAPI = retrofit.create(GetEpisodeRecommendationAPI.class);
        Call<String> call = getEpisodeRecommendationAPI.load(platform, language, programmeId, episodeId, offset, limit, sessionToken);
        call.enqueue(this);
    }

    public void getEditorialGroup(final String platform, final String language, final int editorialGroupId, int offset, int limit, String userDomain) {
        // Under TYPE_EDITORIAL_GROUP one page of the group, from offset up to limit items, is
        // delivered as an EditorialGroup.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call editorialGroupAPI");
        GetEditorialGroupAPI getEditorialGroupAPI = retrofit.create(GetEditorialGroupAPI.class);
        Call<String> call = getEditorialGroupAPI.load(platform, language, editorialGroupId, offset, limit);
        call.enqueue(this);
    }

    public void getEditorialGroup(final String platform, final String language, String countryCode, final int editorialGroupId, int offset, int limit, String userDomain) {
        // Country-aware V2 variant of the editorial group request.
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call editorialGroupAPI with country code");
        GetEditorialGroupAPIV2 getEditorialGroupAPIV2 = retrofit.create(GetEditorialGroupAPIV2.class);
        Call<String> call = getEditorialGroupAPIV2.load(platform, language, countryCode, editorialGroupId, offset, limit);
        call.enqueue(this);
    }

    public void getChannelList(String platform, String language, int pageNo, String countryCode, String superstoreDomain) {
        // Under TYPE_CHANNEL_LIST the page is delivered as a ChannelsData.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call GetChannelListAPI");
        GetChannelListAPI mGetChannelListAPI = retrofit.create(GetChannelListAPI.class);
        Call<String> call = mGetChannelListAPI.load(platform, language, pageNo, countryCode);
        call.enqueue(this);
    }


    public void getChannelListByCat(String platform, String language, int catId, String countryCode, String superstoreDomain) {
        // Under TYPE_CHANNEL_LIST_BY_CAT the body is a list of LibChannel, reduced by
        // getVisibleChannels before delivery.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call GetChannelListByCatAPI");
        GetChannelListByCatAPI mGetChannelListByCatAPI = retrofit.create(GetChannelListByCatAPI.class);
        Call<String> call = mGetChannelListByCatAPI.load(platform, language, catId, countryCode);
        call.enqueue(this);
    }

    public void getAllChannels(String platform, String language, String countryCode, String superstoreDomain) {
        // Under TYPE_ALL_CHANNEL_LIST the body is a list of LibChannel; hidden channels are
        // removed before delivery.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call GetAllChannelListAPI");
        GetAllChannelListAPI mGetAllChannelListAPI = retrofit.create(GetAllChannelListAPI.class);
        Call<String> call = mGetAllChannelListAPI.load(platform, language, countryCode);
        call.enqueue(this);
    }

    public void getChannelByChannelId(int channelId, String platform, String language, String superstoreDomain) {
        // Under TYPE_CHANNEL_BY_CHANNEL_ID the answer is delivered as a ChannelsData.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call GetChannelByChannelIdAPI");
        GetChannelByChannelIdAPI mGetChannelByChannelIdAPI = retrofit.create(GetChannelByChannelIdAPI.class);
        Call<String> call = mGetChannelByChannelIdAPI.load(channelId, platform, language);
        call.enqueue(this);
    }

    public void getEpg(String platform, String language, String countryCode, String superstoreDomain) {
        // The device's current UTC offset from getTimeZoneOffset, for example "+8.0", is sent with
        // the request. Under TYPE_EPG each programme then gets a duration from
        // addDurationToEpgProgrammes.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getEpgAPI");
        GetEpgAPI mGetEpgAPI = retrofit.create(GetEpgAPI.class);
        Call<String> call = mGetEpgAPI.load(platform, language, countryCode, getTimeZoneOffset());
        call.enqueue(this);
    }

    public void getEpgV2(String platform, String language, String countryCode, String superstoreDomain) {
        // Under TYPE_EPG_V2 the schedule goes through processEpg, which clips programmes to the
        // day and sets catch-up times.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getEpgAPIV2");
        GetEpgAPIV2 mGetEpgAPIV2 = retrofit.create(GetEpgAPIV2.class);
        Call<String> call = mGetEpgAPIV2.load(platform, language, countryCode, getTimeZoneOffset());
        call.enqueue(this);
    }

    public void getAllEpg(String platform, String language, String superstoreDomain) {
        // Under TYPE_ALL_EPG every day or channel schedule gets durations from
        // addDurationToAllEpgProgrammes.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getAllEpgAPI");
        GetAllEpgAPI mGetAllEpgAPI = retrofit.create(GetAllEpgAPI.class);
        Call<String> call = mGetAllEpgAPI.load(platform, language, getTimeZoneOffset());
        call.enqueue(this);
    }

    public void getAllEpgV2(String platform, String language, String superstoreDomain) {
        // Under TYPE_ALL_EPG_V2 every schedule goes through processAllEpg.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getAllEpgAPIV2");
        GetAllEpgAPIV2 mGetAllEpgAPIV2 = retrofit.create(GetAllEpgAPIV2.class);
        Call<String> call = mGetAllEpgAPIV2.load(platform, language, getTimeZoneOffset());
        call.enqueue(this);
    }

    public void getAllEpgV3(String platform, String language, String countryCode, String sessionToken, String superstoreDomain) {
        // Like V2, but it also sends countryCode and the bare session token; under TYPE_ALL_EPG_V3
        // it is processed the same way.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getAllEpgAPIV3");
        GetAllEpgAPIV3 mGetAllEpgAPIV3 = retrofit.create(GetAllEpgAPIV3.class);
        Call<String> call = mGetAllEpgAPIV3.load(platform, language, countryCode, sessionToken, getTimeZoneOffset());
        call.enqueue(this);
    }

    public void getSearchResult(SearchNameKeyPair nameKeyPair, String language, int offset, int limit, String superstoreDomain) {
        // The pair is kept in mNameKeyPair and only its search key is sent; its display name is
        // used later by saveSearchRecord.
        mNameKeyPair = nameKeyPair;
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchResultAPI");
        GetSearchResultAPI mGetSearchResultAPI = retrofit.create(GetSearchResultAPI.class);
        Call<String> call = mGetSearchResultAPI.load(nameKeyPair.getSearchKey(), language, offset, limit);
        call.enqueue(this);
    }

    public void getSearchResult(SearchNameKeyPair nameKeyPair, String platform, String language, String countryCode, int offset, int limit, String superstoreDomain) {
        // Country-aware search, with the same mNameKeyPair bookkeeping.
        mNameKeyPair = nameKeyPair;
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchResultAPI");
        GetSearchResultWithCountryAPI mGetSearchResultWithCountryAPI = retrofit.create(GetSearchResultWithCountryAPI.class);
        Call<String> call = mGetSearchResultWithCountryAPI.load(nameKeyPair.getSearchKey(), platform, language, countryCode, offset, limit);
        call.enqueue(this);
    }

    public void getSearchSubtitleAudioResult(String keyword, String platform, String language, int offset, int limit, String bffDomain) {
        // Parsed as a SearchResult like the normal search, but under
        // TYPE_SEARCH_SUBTITLE_AUDIO_RESULT nothing is added to the search history.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchSubtitleAudioResult");
        GetSearchSubtitleAudioResultAPI mGetSearchSubtitleAudioResultAPI = retrofit.create(GetSearchSubtitleAudioResultAPI.class);
        Call<String> call = mGetSearchSubtitleAudioResultAPI.load(keyword, platform, language, offset, limit);
        call.enqueue(this);
    }

    public void getSearchSubtitleAudioResult(String keyword, String platform, String language, String countryCode, String sessionToken, int offset, int limit, String bffDomain) {
        // Country-aware variant; the session token is passed bare.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchSubtitleAudioResult");
        GetSearchSubtitleAudioResultWithCountryAPI mGetSearchSubtitleAudioResultWithCountryAPI = retrofit.create(GetSearchSubtitleAudioResultWithCountryAPI.class);
        Call<String> call = mGetSearchSubtitleAudioResultWithCountryAPI.load(keyword, platform, language, countryCode, sessionToken, offset, limit);
        call.enqueue(this);
    }

    public void getProgrammeByArtist(String platform, String language, int libId, int artistId, String bffDomain) {
        // Under TYPE_SEARCH_PROGRAMME_BY_ARTIST the answer is a ProgrammeList.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchProgrammeByArtistAPI");
        GetProgrammeByArtist mProgrammeByArtist = retrofit.create(GetProgrammeByArtist.class);
        Call<String> call = mProgrammeByArtist.load(platform, language, libId, artistId);
        call.enqueue(this);
    }

    public void getProgrammeByArtist(String platform, String language, String countryCode, String sessionToken, int libId, int artistId, String bffDomain) {
        // Country-aware variant of the artist lookup, sending the token bare.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchProgrammeByArtistAPI");
        GetProgrammeByArtistWithCountry mProgrammeByArtistWithCountry = retrofit.create(GetProgrammeByArtistWithCountry.class);
        Call<String> call = mProgrammeByArtistWithCountry.load(platform, language, countryCode, sessionToken, libId, artistId);
        call.enqueue(this);
    }

    public void getArtistSearchResult(String keyword, String language, int offset, int limit, String bffDomain) {
        // Under TYPE_ARTIST_SEARCH_RESULT the answer is an ArtistSearchResult.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchArtistResultAPI");
        GetArtistSearchResultAPI mGetArtistSearchResultAPI = retrofit.create(GetArtistSearchResultAPI.class);
        Call<String> call = mGetArtistSearchResultAPI.load(keyword, language, offset, limit);
        call.enqueue(this);
    }

    public void getProgrammeSearchResult(String keyword, String language, int offset, int limit, String bffDomain) {
        // Under TYPE_PROGRAMME_SEARCH_RESULT the answer is a ProgrammeSearchResult.
        Retrofit retrofit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call SearchProgrammeResultAPI");
        GetProgrammeSearchResultAPI mGetProgrammeSearchResultAPI = retrofit.create(GetProgrammeSearchResultAPI.class);
        Call<String> call = mGetProgrammeSearchResultAPI.load(keyword, language, offset, limit);
        call.enqueue(this);
    }

    public void getHotSearch(String superstoreDomain) {
        // Under TYPE_HOTSEARCH the raw body is split into plain strings by
        // genSearchResultStrArray.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HotSearchAPI");
        GetHotSearchAPI mGetHotSearchAPI = retrofit.create(GetHotSearchAPI.class);
        Call<String> call = mGetHotSearchAPI.load();
        call.enqueue(this);
    }

    public void getHotSearchWithLanguage(String language, String superstoreDomain) {
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HotSearchWithLanguageAPI");
        GetHotSearchWithLanguageAPI mGetHotSearchWithLanguageAPI = retrofit.create(GetHotSearchWithLanguageAPI.class);
        Call<String> call = mGetHotSearchWithLanguageAPI.load(language);
        call.enqueue(this);
    }

    public void getHotSearchV2(String language, String superstoreDomain) {
        // Under TYPE_HOTSEARCH_V2 the answer is parsed as a HotSearchResult.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HotSearchAPIV2");
        GetHotSearchAPIV2 mGetHotSearchAPIV2 = retrofit.create(GetHotSearchAPIV2.class);
        Call<String> call = mGetHotSearchAPIV2.load(language);
        call.enqueue(this);
    }

    public void getHotSearchV3(String language, String superstoreDomain) {
        // Under TYPE_HOTSEARCH_V3 the answer is parsed as a HotSearchResult, the same as V2.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call HotSearchAPIV3");
        GetHotSearchAPIV3 mGetHotSearchAPIV3 = retrofit.create(GetHotSearchAPIV3.class);
        Call<String> call = mGetHotSearchAPIV3.load(language);
        call.enqueue(this);
    }

    public void getEpisodeHistory(int programmeId, String sessionToken, String bffDomain) {
        Retrofit retroFit = getAdapter(bffDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call EpisodeHistoryAPI");
        GetEpisodeHistory mGetEpisodeHistory = retroFit.create(GetEpisodeHistory.class);
        // Under TYPE_EPISODE_HISTORY the body is read as a list of EpisodeHistory for this
        // programme.
        Call<String> call = mGetEpisodeHistory.load(programmeId, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void getAutocomplete(String keyword, String superstoreDomain) {
        // Under TYPE_AUTOCOMPLETE the raw body is split into strings by genSearchResultStrArray.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call AutocompleteAPI");
        GetAutocompleteAPI mGetAutocompleteAPI = retrofit.create(GetAutocompleteAPI.class);
        Call<String> call = mGetAutocompleteAPI.load(keyword);
        call.enqueue(this);
    }

    public void getSpecifiedProgrammeAndEpisode(int episodeId, int seriesId, String platform, String language, String superstoreDomain) {
        // Under TYPE_SPECIFIED_PROGRAMME_AND_EPISODE the answer is a Programme, delivered without
        // genLibId.
        Retrofit retrofit = getAdapter(superstoreDomain).addConverterFactory(new ToStringConverterFactory()).build();
        GetSpecifiedProgrammeAndEpisode mGetSpecifiedProgrammeAndEpisode = retrofit.create(GetSpecifiedProgrammeAndEpisode.class);
        Call<String> call = mGetSpecifiedProgrammeAndEpisode.load(episodeId, seriesId, platform, language);
        call.enqueue(this);
    }

    public void getVideoDownloadList(String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call videoDownloadListAPI: " + userDomain + " " + language);
        // Under TYPE_VIDEO_DOWNLOAD_LIST the body is read as a list of Programme.
        Call<String> call = retrofit.create(GetVideoDownloadListAPI.class).load(language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void getVideoDownloadListByProgrammeId(int programmeId, String language, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call getVideoDownloadListByProgrammeIdAPI: " + userDomain + " " + language);
        // Under TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID the body is read as a list of Episode.
        Call<String> call = retrofit.create(GetVideoDownloadListByProgrammeIdAPI.class).load(programmeId, language, "Bearer " + sessionToken);
        call.enqueue(this);
    }

    public void deleteVideoByVideoId(int videoId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteVideoByVideoIdAPI: videoId: " + videoId);
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("video_id", videoId);
        // Body example: {"video_id":30}; this type and TYPE_DELETE_VIDEO_BY_PROGRAMME_ID share one
        // ApiResponse branch in onResponse.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(DeleteVideoByVideoIdAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    public void deleteVideoByProgrammeId(int programmeId, String sessionToken, String userDomain) {
        Retrofit retrofit = getAdapter(userDomain).addConverterFactory(new ToStringConverterFactory()).build();
        Log.d(TAG, "Start call deleteVideoByProgrammeId: programmeId: " + programmeId);
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("programme_id", programmeId);
        // Body example: {"programme_id":42}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());
        retrofit.create(DeleteVideoByProgrammeIdAPI.class).load(body, "Bearer " + sessionToken).enqueue(this);
    }

    /**
     * get Builder of Retrofit
     */
    public Retrofit.Builder getAdapter(String domain) {
        // Each call builds a new OkHttpClient with its own Cache over the app cache directory,
        // capped at CACHE_SIZE_BYTES, with 20-second connect and read timeouts. The caller adds
        // the converter and calls build, so the returned builder has none yet.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.cache(new Cache(context.getCacheDir(), CACHE_SIZE_BYTES));
        OkHttpClient client = clientBuilder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // domain becomes Retrofit's base URL; Retrofit rejects a base URL whose path does not end
        // in a slash.
        builder.baseUrl(domain).client(client);
        return builder;
    }

    private String getTimeZoneOffset() {
        Calendar cal = new GregorianCalendar();
        // The total offset in milliseconds is the standard zone offset plus any daylight-saving
        // offset in force now.
        int timeZoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

        // toHours truncates toward zero, so in a negative zone the hours and the remaining minutes
        // carry the same sign. For UTC-3:30, -12,600,000 ms gives hour -3, and the remaining
        // -1,800,000 ms gives -30 minutes.
        long hour = TimeUnit.MILLISECONDS.toHours(timeZoneOffset);
        timeZoneOffset -= TimeUnit.HOURS.toMillis(hour);
        long min = TimeUnit.MILLISECONDS.toMinutes(timeZoneOffset);

        // Minutes become a fraction of an hour: for UTC+5:30, hour is 5, min is 30, hr is 0.5, so
        // offset is 5.5.
        float hr = min / (float) 60.0;
        float offset = hour + hr;
        Log.d(TAG, "getTimeZoneOffset: " + offset + " hours: " + hour + " minutes: " + hr + " ZONE_OFFSET: " + cal.get(Calendar.ZONE_OFFSET) + " DST_OFFSET: " + cal.get(Calendar.DST_OFFSET));
        // A plus sign is added for zero and positive offsets; negatives already carry their minus.
        // The result is a float's text form such as "+8.0", "+5.5" or "-3.5", not an hh:mm string.
        return (offset >= 0 ? "+" : "") + offset;
    }

    /**
     * True as soon as any group's type equals the given string exactly. Requires a non-null group
     * list in which every group has a non-null type; otherwise this throws.
     */
    private boolean hasEditorialGroupType(Home home, String editorialGroupType) {
        List<EditorialGroup> editorialGroupList = home.getEditorialGroups();
        for (int i = 0; i < editorialGroupList.size(); i++) {
            if (editorialGroupList.get(i).getEditorialGroupType().equals(editorialGroupType)) {
                return true;
            }
        }
        return false;
    }

    private void getRecommendation() {
        // Always asks for the first page, offset 0 and limit 10, using the arguments stored by the
        // home method. The V2 overload adds the stored countryCode.
        if (newRecommendation) {
            this.getProgrammeRecommendationFromHome(countryCode, platform, language, sessionToken, 0, 10, recommendationDomain);
        } else {
            this.getProgrammeRecommendationFromHome(platform, language, sessionToken, 0, 10, recommendationDomain);
        }
    }

    /**
     * Every group of type "recommendation", not just the first, gets the same programme list and
     * hasMore from the data. The list is then set back on this.home, which must be non-null, as
     * must recommendationData.
     */
    private void replaceRecommendation(ProgrammeRecommendationData recommendationData) {
        List<EditorialGroup> editorialGroupList = home.getEditorialGroups();
        for (int i = 0; i < editorialGroupList.size(); i++) {
            if (editorialGroupList.get(i).getEditorialGroupType().equals("recommendation")) {
                editorialGroupList.get(i).setProgrammes(recommendationData.getProgrammes());
                editorialGroupList.get(i).setHasMore(recommendationData.getHasMore());
            }
        }
        home.setEditorialGroups(editorialGroupList);
    }

    /**
     * Every group of the given type gets the programme list and a HasMore built from four false
     * values. The list is written back to this.home, so home must be set first.
     */
    private void replaceEditorialGroup(List<Programme> programmes, String editorialGroupType) {
        List<EditorialGroup> editorialGroupList = home.getEditorialGroups();
        for (int i = 0; i < editorialGroupList.size(); i++) {
            if (editorialGroupList.get(i).getEditorialGroupType().equals(editorialGroupType)) {
                editorialGroupList.get(i).setProgrammes(programmes);
                HasMore hasMore = new HasMore(false, false, false, false);
                editorialGroupList.get(i).setHasMore(hasMore);
            }
        }
        home.setEditorialGroups(editorialGroupList);
    }

    /**
     * Changes each episode in place and returns the same list. free comes from
     * UserSubscribedLibConfig.isFree against the programme's libs, viewable is set equal to free,
     * and the remaining period is computed the same way. A null episode list makes this throw.
     */
    private List<Episode> checkEpisode(List<Episode> episodes, List<Lib> libs) {
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).setFree(UserSubscribedLibConfig.isFree(libs, episodes.get(i)));
            episodes.get(i).setViewable(episodes.get(i).isFree());
            episodes.get(i).setRemainingPeriod(UserSubscribedLibConfig.remainPeriod(libs, episodes.get(i)));
        }
        return episodes;
    }

    /**
     * Returns true when an item must be hidden for the stored countryCode. Both lists null keeps
     * the item; a null list counts as empty. With only a black list, the item hides when the code
     * is in it; with only a white list, it hides when the code is not in it. With both, the item
     * is kept only when the code is in the white list and not in the black list; for example, code
     * "SG" with white list ["TW"] hides. Two empty lists keep the item.
     */
    private boolean filterCountry(List<String> blackList, List<String> whiteList) {
        Log.d(TAG, "filterCountry: " + whiteList + " " + blackList);
        if (blackList == null && whiteList == null) {
            return false;
        }
        if (whiteList == null) {
            whiteList = new ArrayList<>();
        }
        if (blackList == null) {
            blackList = new ArrayList<>();
        }
        Log.d(TAG, "filterCountryB: " + whiteList.toString() + " " + blackList.toString());
        if (whiteList.size() == 0) {
            if (blackList.contains(countryCode)) {
                return true;
            } else {
                return false;
            }
        } else if (blackList.size() == 0) {
            if (whiteList.contains(countryCode)) {
                return false;
            } else {
                return true;
            }
        } else {
            if (whiteList.contains(countryCode)) {
                if (blackList.contains(countryCode)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Keeps only the Mpm entries that filterCountry does not hide, preserving their order, and
     * stores the new list in this.home; a null argument leaves home unchanged.
     */
    private void filterMpm(List<Mpm> mpms) {
        if (mpms != null) {
            List<Mpm> result = new ArrayList<>();
            for (int i = 0; i < mpms.size(); i++) {
                if (!filterCountry(mpms.get(i).getBlackList(), mpms.get(i).getWhiteList())) {
                    result.add(mpms.get(i));
                }
            }
            home.setMpms(result);
        }
    }

    /**
     * Builds a new list of the groups that filterCountry does not hide, in their original order,
     * and sets it on this.home. Later steps read the groups back from home, not from the argument.
     */
    private void filterEditorialGroup(List<EditorialGroup> editorialGroups) {
        if (editorialGroups != null) {
            List<EditorialGroup> result = new ArrayList<>();
            for (int i = 0; i < editorialGroups.size(); i++) {
                if (!filterCountry(editorialGroups.get(i).getBlackList(), editorialGroups.get(i).getWhiteList())) {
                    result.add(editorialGroups.get(i));
                }
            }
            home.setEditorialGroups(result);
        }
    }

    // drops favorite and history groups that have no programmes
    private void filterEmptyFavoriteAndHistory(List<EditorialGroup> editorialGroups) {
        // A group survives if its type is neither "favorite" nor "history", or if its programme
        // list is non-null and non-empty; groups of other types are kept even when empty. Every
        // group needs a non-null type.
        if (editorialGroups != null) {
            List<EditorialGroup> result = new ArrayList<>();

            for (EditorialGroup editorialGroup : editorialGroups) {
                if (!(editorialGroup.getEditorialGroupType().equals("favorite") || editorialGroup.getEditorialGroupType().equals("history")) || (editorialGroup.getProgrammes() != null && editorialGroup.getProgrammes().size() != 0)) {
                    result.add(editorialGroup);
                }
            }
            home.setEditorialGroups(result);
        }
    }

    /**
     * Sets each programme's duration, in seconds, to the gap until the next programme starts; the
     * last one runs until one calendar day after epg.getDate(). Example for day start D: starts at
     * D, D+3600 and D+82800 give durations 3600, 79200 and 3600. The same Epg is changed in place
     * and returned.
     */
    private Epg addDurationToEpgProgrammes(Epg epg) {
        if (epg.getProgrammes() != null) {
            for (int i = 0; epg.getProgrammes().size() > i; i++) {
                if (epg.getProgrammes().size() - 1 > i) {
                    EpgProgramme epgProg1 = epg.getProgrammes().get(i);
                    EpgProgramme epgProg2 = epg.getProgrammes().get(i + 1);
                    epgProg1.setDuration(epgProg2.getStartDateTime() - epgProg1.getStartDateTime());
                } else {
                    Calendar calendar = GregorianCalendar.getInstance();
                    // epg.getDate() and start times are seconds, so they are scaled by 1000 for
                    // the Calendar and the result is divided back to seconds. Adding one local
                    // calendar day can span 23 or 25 hours across a daylight-saving change.
                    calendar.setTimeInMillis(epg.getDate() * 1000L);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    EpgProgramme epgProg1 = epg.getProgrammes().get(i);
                    epgProg1.setDuration((calendar.getTimeInMillis() - epgProg1.getStartDateTime() * 1000L) / 1000L);
                }
            }
        }
        return epg;
    }

    /**
     * Returns a new list holding the same Epg objects, each changed in place; a null input yields
     * an empty list, never null.
     */
    private List<Epg> addDurationToAllEpgProgrammes(List<Epg> epgList) {
        List<Epg> results = new ArrayList<Epg>();
        if (epgList != null) {
            for (int i = 0; i < epgList.size(); i++) {
                results.add(addDurationToEpgProgrammes(epgList.get(i)));
            }
        }
        return results;
    }

    /**
     * Applies processEpg to each schedule and collects the results in a new list; a null input
     * gives an empty list.
     */
    private List<Epg> processAllEpg(List<Epg> epgList) {
        List<Epg> results = new ArrayList<>();
        if (epgList != null) {
            for (int i = 0; i < epgList.size(); i++) {
                results.add(processEpg(epgList.get(i)));
            }
        }
        return results;
    }

    /**
     * Rebuilds the programme list so that it covers only the day starting at epg.getDate(). It
     * sets catch-up start and stop times and a duration in seconds on each programme kept. A null
     * epg or programme list is returned as it is.
     */
    private Epg processEpg(Epg epg) {
        List<EpgProgramme> programmes = new ArrayList<>();
        if (epg != null && epg.getProgrammes() != null) {
            long epgStartDateTime = epg.getDate();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(epgStartDateTime * 1000L);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Unlike epgStartDateTime, which is in seconds, epgEndDateTime is in milliseconds, so
            // every comparison against it below multiplies a start time by 1000.
            long epgEndDateTime = calendar.getTimeInMillis();
            for (int j = 0; j < epg.getProgrammes().size(); j++) {
                EpgProgramme epgProg = epg.getProgrammes().get(j);
                long progStartDateTime = epgProg.getStartDateTime();
                if (j < epg.getProgrammes().size() - 1) {
                    // For every programme but the last, the catch-up window starts at its own
                    // start and stops at the next programme's start.
                    long nextProgStartDateTime = epg.getProgrammes().get(j + 1).getStartDateTime();
                    epgProg.setCatchupStartTime(progStartDateTime);
                    epgProg.setCatchupStopTime(nextProgStartDateTime);
                    // A programme that began before the day is kept only if it runs into the day.
                    // Its start and catch-up start are moved to the day start and its duration is
                    // cut to match. With day start D and programmes at D-1800 and D+3600, the
                    // first becomes start D with duration 3600.
                    if (progStartDateTime < epgStartDateTime) {
                        if (nextProgStartDateTime > epgStartDateTime) {
                            epgProg.setStartDateTime(epgStartDateTime);
                            epgProg.setCatchupStartTime(epgStartDateTime);
                            epgProg.setDuration(nextProgStartDateTime - epgStartDateTime);
                            programmes.add(epgProg);
                        }
                    } else {
                        // A programme starting inside the day lasts until the next start, or is
                        // cut at the day end when the next one starts after it. Programmes
                        // starting at or after the day end are dropped.
                        if (progStartDateTime * 1000L < epgEndDateTime) {
                            if (nextProgStartDateTime * 1000L < epgEndDateTime) {
                                epgProg.setDuration(nextProgStartDateTime - progStartDateTime);
                            } else {
                                epgProg.setDuration((epgEndDateTime - progStartDateTime * 1000L) / 1000L);
                            }
                            programmes.add(epgProg);
                        }
                    }
                } else {
                    // The last programme is kept only if it starts before the day end, and it runs
                    // until the day end; for example, a start of D+86000 on a 86,400-second day
                    // gives 400 seconds, with catch-up stopping at D+86400.
                    if (progStartDateTime * 1000L < epgEndDateTime) {
                        epgProg.setCatchupStartTime(progStartDateTime);
                        epgProg.setCatchupStopTime((epgEndDateTime / 1000L));
                        epgProg.setDuration((epgEndDateTime - progStartDateTime * 1000L) / 1000L);
                        programmes.add(epgProg);
                    }
                }
            }
            epg.setProgrammes(programmes);
        }
        return epg;
    }

    /**
     * Parses a finished call by the current type and delivers the result. The home types continue
     * a chain in which each handler may fire the next request on this same object before anything
     * is delivered. Non-2xx answers are turned into a partial home or an error.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Gson gson = new Gson();
        // isSuccessful means a status from 200 to 299; any other status goes to the error branch
        // further down.
        if (response.isSuccessful()) {
            Log.d(TAG, "onResponse: " + response.body());
            try {
                if (goCallback != null) {
                    switch (type) {
                        case TYPE_HOME:
                            // After getHome, a home with a recommendation group starts the chain
                            // through getRecommendation. Otherwise it is filtered, when a country
                            // code is set, and delivered at once.
                            this.home = gson.fromJson(response.body(), Home.class);
                            if (hasEditorialGroupType(home, "recommendation")) {
                                getRecommendation();
                            } else {
                                if (countryCode != null) {
                                    filterMpm(home.getMpms());
                                    filterEditorialGroup(home.getEditorialGroups());
                                    filterEmptyFavoriteAndHistory(home.getEditorialGroups());
                                }
                                goCallback.onSuccess(home);
                            }
                            break;
                        case TYPE_HOME_BY_COUNTRY:
                            this.home = gson.fromJson(response.body(), Home.class);
                            // In OkHttp, a null networkResponse means the answer came wholly from
                            // the cache, and a network 304 means a cached copy was revalidated;
                            // either fact is marked on the home for the caller.
                            if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 304)
                                home.setResponseStatus("304");
                            else if (response.raw().networkResponse() == null)
                                home.setResponseStatus("cache");
                            // The chain runs in a fixed order: recommendations, then favourites,
                            // then history, then delivery. Each later handler checks only the
                            // steps after it, so a home with a favourite and a history group needs
                            // three more round trips when the user is logged in.
                            if (hasEditorialGroupType(home, "recommendation")) {
                                getRecommendation();
                            } else if (isLogin && hasEditorialGroupType(home, "favorite")) {
                                getFavoriteFromHome();
                            } else if (isLogin && hasEditorialGroupType(home, "history")) {
                                getHistoryV2FromHome();
                            } else {
                                if (countryCode != null) {
                                    filterMpm(home.getMpms());
                                    filterEditorialGroup(home.getEditorialGroups());
                                    filterEmptyFavoriteAndHistory(home.getEditorialGroups());
                                }
                                goCallback.onSuccess(home);
                            }
                            break;
                        case TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME:
                            ProgrammeRecommendation programmeRecommendation = gson.fromJson(response.body(), ProgrammeRecommendation.class);
                            // The recommendation data is merged into this.home, which must still
                            // be the home from the previous step; the chain then continues with
                            // favourites or history, or delivers.
                            replaceRecommendation(programmeRecommendation.getData());
                            if (isLogin && hasEditorialGroupType(home, "favorite")) {
                                getFavoriteFromHome();
                            } else if (isLogin && hasEditorialGroupType(home, "history")) {
                                getHistoryV2FromHome();
                            } else {
                                if (countryCode != null) {
                                    filterMpm(home.getMpms());
                                    filterEditorialGroup(home.getEditorialGroups());
                                    filterEmptyFavoriteAndHistory(home.getEditorialGroups());
                                }
                                goCallback.onSuccess(home);
                            }
                            break;
                        case TYPE_GET_FAVOURITE_FROM_HOME:
                            Type typeFav = new TypeToken<List<Programme>>() {
                            }.getType();
                            // The same favourite endpoint is read here as a list of Programme,
                            // because it fills an editorial group rather than the Favorite list
                            // that TYPE_GET_FAVOURITE delivers.
                            List<Programme> favorite = gson.fromJson(response.body(), typeFav);
                            replaceEditorialGroup(favorite, "favorite");
                            if (isLogin && hasEditorialGroupType(home, "history")) {
                                getHistoryV2FromHome();
                            } else {
                                if (countryCode != null) {
                                    filterMpm(home.getMpms());
                                    filterEditorialGroup(home.getEditorialGroups());
                                    filterEmptyFavoriteAndHistory(home.getEditorialGroups());
                                }
                                goCallback.onSuccess(home);
                            }
                            break;
                        case TYPE_HISTORY_V2_FROM_HOME:
                            Type typeHis = new TypeToken<List<Programme>>() {
                            }.getType();
                            // Last step of the chain: history replaces its group, and then the
                            // filters run and the home is delivered.
                            List<Programme> histories = gson.fromJson(response.body(), typeHis);
                            replaceEditorialGroup(histories, "history");
                            if (countryCode != null) {
                                filterMpm(home.getMpms());
                                filterEditorialGroup(home.getEditorialGroups());
                                filterEmptyFavoriteAndHistory(home.getEditorialGroups());
                            }
                            goCallback.onSuccess(home);
                            break;
                        case TYPE_PROGRAMME_RECOMMENDATION:
                            ProgrammeRecommendation programmeRecommendation2 = gson.fromJson(response.body(), ProgrammeRecommendation.class);
                            // Only the data part is delivered, so a body without data reaches the
                            // callback as null.
                            goCallback.onSuccess(programmeRecommendation2.getData());
                            break;
                        case TYPE_EPISODE_RECOMMENDATION:
                            EpisodeRecommendation episodeRecommendation = gson.fromJson(response.body(), EpisodeRecommendation.class);
                            goCallback.onSuccess(episodeRecommendation.getData());
                            break;
                        case TYPE_NEXT_EPISODE:
                            Episode nextEpisode = gson.fromJson(response.body(), Episode.class);
                            goCallback.onSuccess(nextEpisode);
                            break;
                        case TYPE_PREVIOUS_EPISODE:
                            Episode previousEpisode = gson.fromJson(response.body(), Episode.class);
                            goCallback.onSuccess(previousEpisode);
                            break;
                        case TYPE_CAT:
                            // The top-level Category only wraps the real list; getCategory returns
                            // a filtered copy, or null when the list is empty.
                            Category category = gson.fromJson(response.body(), Category.class);
                            List<Category> catList = category.getCategories();
                            Log.d(TAG, "CatList: " + catList.toString() + " " + catList.size());
                            goCallback.onSuccess(getCategory(catList));
                            break;
                        case TYPE_CAT_V2:
                            SideAndBottomCategories sideAndBottomCategories = gson.fromJson(response.body(), SideAndBottomCategories.class);
                            List<Category> sideCatList = sideAndBottomCategories.getSideCategory();
                            Log.d(TAG, "CatListV2: " + sideCatList.toString() + " " + sideCatList.size());
                            List<Category> bottomCatList = sideAndBottomCategories.getBottomCategory();
                            Log.d(TAG, "CatListV2: " + bottomCatList.toString() + " " + bottomCatList.size());
                            // Each list is filtered separately; a list that is empty after parsing
                            // becomes null in the new object.
                            sideAndBottomCategories = new SideAndBottomCategories(getCategory(sideCatList), getCategory(bottomCatList));
                            goCallback.onSuccess(sideAndBottomCategories);
                            break;
                        case TYPE_PROGRAMME_LIST:
                            ProgrammeList programmeList = gson.fromJson(response.body(), ProgrammeList.class);
                            goCallback.onSuccess(programmeList);
                            break;
                        case TYPE_SEARCH_PROGRAMME_BY_ARTIST:
                            ProgrammeList programmeListByArtist = gson.fromJson(response.body(), ProgrammeList.class);
                            goCallback.onSuccess(programmeListByArtist);
                            break;
                        case TYPE_EDITORIAL_GROUP:
                            EditorialGroup editorialGroup = gson.fromJson(response.body(), EditorialGroup.class);
                            goCallback.onSuccess(editorialGroup);
                            break;
                        case TYPE_PROGRAMME_EXTRA_INFO:
                            ProgrammeExtraInfo programmeExtraInfo = gson.fromJson(response.body(), ProgrammeExtraInfo.class);
                            goCallback.onSuccess(programmeExtraInfo);
                            break;
                        case TYPE_PROGRAMME_DETAIL:
                            Programme programme = gson.fromJson(response.body(), Programme.class);
                            programme.getEpisodes();
                            programme.genLibId();
                            goCallback.onSuccess(programme);
                            break;
                        case TYPE_EPISODE:
                            EpisodeList episodeList = gson.fromJson(response.body(), EpisodeList.class);
                            // currentProgramme must have been stored by getEpisodeList on this
                            // object; its libs decide free, viewable and remaining period for each
                            // episode.
                            episodeList.setEpisodes(checkEpisode(episodeList.getEpisodes(), currentProgramme.getLibs()));
                            goCallback.onSuccess(episodeList);
                            break;
                        case TYPE_SEARCH_RESULT:
                            // saveSearchRecord runs before the body is parsed, so the search is
                            // recorded even if parsing then fails.
                            saveSearchRecord(mNameKeyPair);
                            // falls through to parse the search result
                        case TYPE_SEARCH_SUBTITLE_AUDIO_RESULT:
                            SearchResult searchResult = gson.fromJson(response.body(), SearchResult.class);
                            goCallback.onSuccess(searchResult);
                            break;
                        case TYPE_ARTIST_SEARCH_RESULT:
                            ArtistSearchResult artistSearchResult = gson.fromJson(response.body(), ArtistSearchResult.class);
                            goCallback.onSuccess(artistSearchResult);
                            break;
                        case TYPE_PROGRAMME_SEARCH_RESULT:
                            ProgrammeSearchResult programmeSearchResult = gson.fromJson(response.body(), ProgrammeSearchResult.class);
                            goCallback.onSuccess(programmeSearchResult);
                            break;
                        case TYPE_AUTOCOMPLETE:
                            // The body is not parsed with Gson; it is cut into strings by bracket
                            // and quote position.
                            goCallback.onSuccess(genSearchResultStrArray(response.body()));
                            break;
                        case TYPE_HOTSEARCH:
                            goCallback.onSuccess(genSearchResultStrArray(response.body()));
                            break;
                        case TYPE_HOTSEARCH_V2:
                            HotSearchResult hotSearchResult = gson.fromJson(response.body(), HotSearchResult.class);
                            goCallback.onSuccess(hotSearchResult);
                            break;
                        case TYPE_HOTSEARCH_V3:
                            HotSearchResult hotSearchResult2 = gson.fromJson(response.body(), HotSearchResult.class);
                            goCallback.onSuccess(hotSearchResult2);
                            break;
                        case TYPE_HISTORY:
                            Type typeHistory = new TypeToken<List<History>>() {
                            }.getType();
                            List<History> history = new Gson().fromJson(response.body(), typeHistory);
                            goCallback.onSuccess(history);
                            break;
                        case TYPE_HISTORY_V2:
                            Type typeHistorV2y = new TypeToken<List<Programme>>() {
                            }.getType();
                            List<Programme> historyV2 = new Gson().fromJson(response.body(), typeHistorV2y);
                            goCallback.onSuccess(historyV2);
                            break;
                        case TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME:
                            Type typeHistory1 = new TypeToken<List<History>>() {
                            }.getType();
                            List<History> history1 = new Gson().fromJson(response.body(), typeHistory1);
                            // Delivers the first history entry whose programme id equals the
                            // stored programmeId, or null when none does.
                            goCallback.onSuccess(getLastSeenEpisodeInProgramme(history1, programmeId));
                            break;
                        case TYPE_PUT_HISTORY:
                            ApiResponse putHistoryApiResponse = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(putHistoryApiResponse);
                            break;
                        case TYPE_GET_PROFILE:
                            ProfileData profileData = gson.fromJson(response.body(), ProfileData.class);
                            goCallback.onSuccess(profileData.getProfile());
                            break;
                        case TYPE_LAST_SEEN_EPISODE:
                            LastSeenEpisode lastSeenEpisode = gson.fromJson(response.body(), LastSeenEpisode.class);
                            goCallback.onSuccess(lastSeenEpisode);
                            break;
                        case TYPE_GET_FAVOURITE:
                            Type typeFavorite = new TypeToken<List<Favorite>>() {
                            }.getType();
                            List<Favorite> favorites = new Gson().fromJson(response.body(), typeFavorite);
                            goCallback.onSuccess(favorites);
                            break;
                        case TYPE_PUT_FAVOURITE:
                            ApiResponse putFavoriteApiResponse = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(putFavoriteApiResponse);
                            break;
                        case TYPE_DELETE_FAVOURITE:
                            ApiResponse delFavoriteApiResponse = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(delFavoriteApiResponse);
                            break;
                        case TYPE_DELETE_FAVOURITE_BY_PROGRAMME_IDS:
                            ApiResponse apiResponse = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(apiResponse);
                            break;
                        case TYPE_DELETE_PROGRAMME_HISTORY:
                            ApiResponse apiResponse2 = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(apiResponse2);
                            break;
                        case TYPE_DELETE_PROGRAMME_HISTORY_BY_PROGRAMME_IDS:
                            ApiResponse apiResponse3 = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(apiResponse3);
                            break;
                        case TYPE_DELETE_HISTORY:
                            ApiResponse delHistoryApiResponse = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(delHistoryApiResponse);
                            break;
                        case TYPE_GEO:
                            Geo geo = gson.fromJson(response.body(), Geo.class);
                            goCallback.onSuccess(geo);
                            break;
                        case TYPE_ALLOW_COUNTRY_CHECK:
                            AllowCountryCheck allowCountryCheck = gson.fromJson(response.body(), AllowCountryCheck.class);
                            goCallback.onSuccess(allowCountryCheck);
                            break;
                        case TYPE_ALLOW_COUNTRY_LIST:
                            AllowCountryList allowCountryList = gson.fromJson(response.body(), AllowCountryList.class);
                            goCallback.onSuccess(allowCountryList);
                            break;
                        case TYPE_CHANNEL_LIST:
                            ChannelsData channelsData = gson.fromJson(response.body(), ChannelsData.class);
                            goCallback.onSuccess(channelsData);
                            break;
                        case TYPE_ALL_CHANNEL_LIST:
                            // This local, named type, hides the type field from here to the end of
                            // the switch; the field is read again only in the catch and error
                            // branches outside the switch.
                            Type type = new TypeToken<List<LibChannel>>() {
                            }.getType();
                            List<LibChannel> libChannelList = new Gson().fromJson(response.body(), type);
                            // Hidden channels are removed before delivery, so the caller gets a
                            // possibly empty list, never null.
                            goCallback.onSuccess(getVisibleChannels(libChannelList));
                            break;
                        case TYPE_CHANNEL_LIST_BY_CAT:
                            Type type2 = new TypeToken<List<LibChannel>>() {
                            }.getType();
                            List<LibChannel> libChannelList2 = new Gson().fromJson(response.body(), type2);
                            goCallback.onSuccess(getVisibleChannels(libChannelList2));
                            break;
                        case TYPE_CHANNEL_BY_CHANNEL_ID:
                            ChannelsData channelsDataByChannelId = gson.fromJson(response.body(), ChannelsData.class);
                            goCallback.onSuccess(channelsDataByChannelId);
                            break;
                        case TYPE_EPG:
                            Epg epg = gson.fromJson(response.body(), Epg.class);
                            // Durations are added in place by addDurationToEpgProgrammes; V1
                            // schedules are not clipped to the day.
                            goCallback.onSuccess(addDurationToEpgProgrammes(epg));
                            break;
                        case TYPE_ALL_EPG:
                            AllEpg allEpg = gson.fromJson(response.body(), AllEpg.class);
                            // The parsed list of schedules is replaced by a new list holding the
                            // same Epg objects with durations added.
                            allEpg.setEpgs(addDurationToAllEpgProgrammes(allEpg.getEpgs()));
                            goCallback.onSuccess(allEpg);
                            break;
                        case TYPE_EPG_V2:
                            Epg epgV2 = gson.fromJson(response.body(), Epg.class);
                            // V2 schedules are clipped to their day and get catch-up times from
                            // processEpg.
                            goCallback.onSuccess(processEpg(epgV2));
                            break;
                        case TYPE_ALL_EPG_V2:
                            AllEpg allEpgV2 = gson.fromJson(response.body(), AllEpg.class);
                            allEpgV2.setEpgs(processAllEpg(allEpgV2.getEpgs()));
                            goCallback.onSuccess(allEpgV2);
                            break;
                        case TYPE_ALL_EPG_V3:
                            AllEpg allEpgV3 = gson.fromJson(response.body(), AllEpg.class);
                            allEpgV3.setEpgs(processAllEpg(allEpgV3.getEpgs()));
                            goCallback.onSuccess(allEpgV3);
                            break;
                        case TYPE_EPISODE_HISTORY:
                            Type typeEpisodeHistory = new TypeToken<List<EpisodeHistory>>() {}.getType();
                            List<EpisodeHistory> episodeHistories = new Gson().fromJson(response.body(), typeEpisodeHistory);
                            goCallback.onSuccess(episodeHistories);
                            break;
                        case TYPE_SPECIFIED_PROGRAMME_AND_EPISODE:
                            Programme specifiedProgrammeAndEpisode = gson.fromJson(response.body(), Programme.class);
                            goCallback.onSuccess(specifiedProgrammeAndEpisode);
                            break;
                        case TYPE_VIDEO_DOWNLOAD_LIST:
                            Type videoDownloadList = new TypeToken<List<Programme>>() {
                            }.getType();
                            List<Programme> videoDownloadListResult = new Gson().fromJson(response.body(), videoDownloadList);
                            goCallback.onSuccess(videoDownloadListResult);
                            break;
                        case TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID:
                            Type videoDownloadListByProgrammeId = new TypeToken<List<Episode>>() {
                            }.getType();
                            List<Episode> videoDownloadListByProgrammeIdResult = new Gson().fromJson(response.body(), videoDownloadListByProgrammeId);
                            goCallback.onSuccess(videoDownloadListByProgrammeIdResult);
                            break;
                        case TYPE_DELETE_VIDEO_BY_VIDEO_ID:
                        case TYPE_DELETE_VIDEO_BY_PROGRAMME_ID:
                            // Both delete-video types share this branch and deliver the plain
                            // ApiResponse.
                            ApiResponse apiResponse4 = gson.fromJson(response.body(), ApiResponse.class);
                            goCallback.onSuccess(apiResponse4);
                            break;
                        // An ApiType with no case here gets no callback at all.
                        default:
                            break;
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if ((type == ApiType.TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME) && home != null) {
                    goCallback.onSuccess(home);
                } else {
                    goCallback.onError(genInvalidResponseError());
                }
            }
        } else {
            if (goCallback != null) {
                // In the home chain, a failed recommendation, favourite or history step still
                // delivers the home built so far, provided one exists. Otherwise, a status of 500
                // or above gives the server error.
                if ((type == ApiType.TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME || type == ApiType.TYPE_GET_FAVOURITE_FROM_HOME || type == ApiType.TYPE_HISTORY_V2_FROM_HOME) && home != null) {
                    goCallback.onSuccess(home);
                } else if (response.code() >= 500) {
                    goCallback.onError(genServerError());
                } else {
                    try {
                        // For other statuses, the error body is read as an Error; an Error that
                        // wraps another under errors is unwrapped to the inner one.
                        Error error = gson.fromJson(response.errorBody().string(), Error.class);
                        if (error != null) {
                            if (error.getErrors() != null)
                                error = error.getErrors();
                            Messages messages = error.getMessages();
                            // The message display language is set from the global Go config before
                            // the Error is turned into the callback's error type.
                            messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                            error.setMessages(messages);
                            goCallback.onError(genError(error));
                        } else {
                            goCallback.onError(genInvalidResponseError());
                        }
                    } catch (Exception e) {
                        // A missing body, unreadable JSON or any other exception while building
                        // the error falls back to the invalid-response error for the current type.
                        goCallback.onError(genInvalidResponseError());
                    }
                }
            }
            try {
                Log.d(TAG, "onResponseError: " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search returning the first entry whose programme id matches, or null. Every entry
     * needs a non-null programme, and a null list makes this throw.
     */
    public History getLastSeenEpisodeInProgramme(List<History> list, int programmeId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProgramme().getProgrammeId() == programmeId) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Strips the outer brackets, splits on commas and strips the quotes around each item: the body
     * ["ab","cd"] gives ab and cd. An item that itself contains a comma is split into pieces. The
     * body [] gives an array holding one empty string; a null or empty body gives an empty array.
     */
    public String[] genSearchResultStrArray(String result) {
        if (result != null && result.length() > 0) {
            result = result.substring(1, result.length() - 1);
            String[] strArray = result.split(",");
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i] != null && strArray[i].length() > 0)
                    strArray[i] = strArray[i].substring(1, strArray[i].length() - 1);
            }
            return strArray;
        } else {
            return new String[]{};
        }
    }

    /**
     * Moves the search to the front of the saved history. Entries with the same display name are
     * removed first, so there are no duplicates, then the pair is inserted at index 0 and one
     * entry past the configured maximum is cut. Example with a maximum of 3: [b,c,d] plus e
     * becomes [e,b,c,d], then [e,b,c].
     */
    private void saveSearchRecord(SearchNameKeyPair nameKeyPair) {
        if (nameKeyPair != null && context != null) {
            List<SearchNameKeyPair> searchNameKeyPairList = Go.getSearchRecord();
            ListIterator iterator = searchNameKeyPairList.listIterator();
            while (iterator.hasNext()) {
                SearchNameKeyPair record = (SearchNameKeyPair) iterator.next();
                if (record.getDisplayName().equals(nameKeyPair.getDisplayName())) {
                    iterator.remove();
                }
            }
            searchNameKeyPairList.add(0, nameKeyPair);
            if (searchNameKeyPairList.size() > Go.goConfig.getMaxSearchRecord()) {
                searchNameKeyPairList.remove(Go.goConfig.getMaxSearchRecord());
            }
            Go.saveSearchRecord(searchNameKeyPairList);
        }
    }

    /**
     * Returns a filtered copy of the tree. A visible category is cloned and its children are
     * filtered the same way. A hidden one is dropped, but its visible descendants are lifted to
     * its level: [A visible {B hidden {C visible}}] gives [A' {C'}]. A null or empty list gives
     * null, so a leaf's copy has null children.
     */
    public List<Category> getCategory(List<Category> categoryList) {
        List<Category> categories = new ArrayList<>();
        if (categoryList != null && categoryList.size() > 0) {
            for (Category category : categoryList) {
                if (category.getIsVisible()) {
                    try {
                        Category newCat = (Category) category.clone();
                        newCat.setCategories(getCategory(category.getCategories()));
                        categories.add(newCat);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (category != null && category.getCategories() != null && category.getCategories().size() > 0) {
                        categories.addAll(getCategory(category.getCategories()));
                    }
                }
            }
            return categories;
        } else {
            return null;
        }
    }

    /**
     * Keeps visible channels in their order; a null or empty input gives an empty list, never
     * null.
     */
    public List<LibChannel> getVisibleChannels(List<LibChannel> channels) {
        List<LibChannel> visibleChannels = new ArrayList<>();
        if (channels != null && channels.size() > 0) {
            for (LibChannel channel : channels) {
                if (channel.isVisible()) {
                    visibleChannels.add(channel);
                }
            }
        }
        return visibleChannels;
    }

    /**
     * Wraps a server error as an OTHER_ERROR carrying the server's code and message;
     * error.getMessages() must be non-null.
     */
    public com.cydara.go.Enum.Error genError(Error error) {
        com.cydara.go.Enum.Error myError = new com.cydara.go.Enum.Error(com.cydara.go.Enum.Error.OTHER_ERROR);
        myError.setCode(error.getCode());
        myError.setMessage(error.getMessages().getMessage());
        return myError;
    }

    /**
     * History (V1 and V2), favourite and geo requests get their own network error, and every other
     * type the generic one; the same grouping holds in the two methods below.
     */
    public com.cydara.go.Enum.Error genNetworkError() {
        switch (type) {
            case TYPE_HISTORY:
            case TYPE_HISTORY_V2:
                return com.cydara.go.Enum.Error.HISTORY_NETWORK_ERROR;
            case TYPE_GET_FAVOURITE:
                return com.cydara.go.Enum.Error.FAVOURITE_NETWORK_ERROR;
            case TYPE_GEO:
                return com.cydara.go.Enum.Error.GEO_NETWORK_ERROR;
            default:
                return com.cydara.go.Enum.Error.NETWORK_ERROR;
        }
    }

    /**
     * Same type grouping as genNetworkError, for statuses of 500 and above.
     */
    public com.cydara.go.Enum.Error genServerError() {
        switch (type) {
            case TYPE_HISTORY:
            case TYPE_HISTORY_V2:
                return com.cydara.go.Enum.Error.HISTORY_SERVER_ERROR;
            case TYPE_GET_FAVOURITE:
                return com.cydara.go.Enum.Error.FAVOURITE_SERVER_ERROR;
            case TYPE_GEO:
                return com.cydara.go.Enum.Error.GEO_SERVER_ERROR;
            default:
                return com.cydara.go.Enum.Error.SERVER_ERROR;
        }
    }

    /**
     * Same type grouping, used for unparseable or unexpected answers.
     */
    public com.cydara.go.Enum.Error genInvalidResponseError() {
        switch (type) {
            case TYPE_HISTORY:
            case TYPE_HISTORY_V2:
                return com.cydara.go.Enum.Error.HISTORY_INVALID_RESPONSE;
            case TYPE_GET_FAVOURITE:
                return com.cydara.go.Enum.Error.FAVOURITE_INVALID_RESPONSE;
            case TYPE_GEO:
                return com.cydara.go.Enum.Error.GEO_INVALID_RESPONSE;
            default:
                return com.cydara.go.Enum.Error.INVALID_RESPONSE;
        }
    }

    /**
     * Called when no HTTP answer arrived at all. Timeouts, unknown hosts and refused connections
     * become the type's network error. For any other failure, the exception message is tried as a
     * server Error JSON.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();
        if (t != null)
            Log.d(TAG, "onFailure: " + t.getMessage());
        if (goCallback != null) {
            if (t instanceof SocketTimeoutException || t instanceof UnknownHostException || t instanceof ConnectException) {
                goCallback.onError(genNetworkError());
            } else {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a null message, which leads to the invalid-response
                    // error; a message that is not JSON throws JsonSyntaxException and ends the
                    // same way.
                    Error error = gson.fromJson(t.getMessage(), Error.class);
                    if (error != null) {
                        if (error.getErrors() != null)
                            error = error.getErrors();
                        Messages messages = error.getMessages();
                        messages.setDisplay(Language.getSuperstoreLanguage(Go.goConfig.getLanguage()));
                        error.setMessages(messages);
                        goCallback.onError(genError(error));
                    } else {
                        goCallback.onError(genInvalidResponseError());
                    }
                } catch (JsonSyntaxException e) {
                    goCallback.onError(genInvalidResponseError());
                }
            }
        }
    }
}
