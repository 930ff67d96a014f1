/*
 * Exposes the content, user-data and playback APIs as static methods that share one configuration,
 * one Android context and an optional session token, all set through init and setSessionToken.
 * Each network method follows the same path: it logs, asks configIsNotFinish whether the settings
 * its ApiType needs are present, and only when that returns false builds a new Controller or
 * VideoController for that ApiType, callback and context. It then hands that controller the
 * platform, the language mapped through Language.getSuperstoreLanguage, the needed domain and, for
 * user-specific calls, a session token. Results and configuration errors reach the caller through
 * the GoCallback. init must run before anything else, because every method reads goConfig or
 * context. Recent searches are kept apart from the network calls, as a Gson-encoded list in
 * SharedPreferences.
 */
package com.cydara.go;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydara.bbcmembership.Membership;
import com.cydara.go.AsyncTask.Controller;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.AsyncTask.VideoController;
import com.cydara.go.Config.GoConfig;
import com.cydara.go.Enum.ApiType;
import com.cydara.go.Enum.Error;
import com.cydara.go.Enum.Language;
import com.cydara.go.bean.AllEpg;
import com.cydara.go.bean.AllowCountryCheck;
import com.cydara.go.bean.AllowCountryList;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.ArtistSearchResult;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.ChannelsData;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Epg;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.EpisodeRecommendationData;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.History;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.HotSearchResult;
import com.cydara.go.bean.LastSeenEpisode;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Profile;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeExtraInfo;
import com.cydara.go.bean.ProgrammeList;
import com.cydara.go.bean.ProgrammeRecommendationData;
import com.cydara.go.bean.ProgrammeSearchResult;
import com.cydara.go.bean.SearchNameKeyPair;
import com.cydara.go.bean.SearchResult;
import com.cydara.go.bean.SideAndBottomCategories;
import com.cydara.go.bean.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Go {
    /**
     * Log tag used by every method in this class. It ends with a space, so a logcat filter has to
     * match "Go " including that space.
     */
    private static final String TAG = "Go ";
    /**
     * Read by every request method and by configIsNotFinish. It is null until init runs, and
     * because it is public other code can replace it directly between calls.
     */
    public static GoConfig goConfig;
    /**
     * Passed to every Controller and VideoController, to each new Membership and to the
     * SharedPreferences lookups. It is set only by init.
     */
    private static Context context;
    /**
     * Explicit token set by setSessionToken. When it is null or empty, getSessionToken falls back
     * to Membership.
     */
    private static String sessionToken;

    /**
     * Must be called before any other method. Both references are stored as given, and a later
     * call to init replaces them for all subsequent requests.
     */
    public static void init(GoConfig config, Context mContext) {
        goConfig = config;
        context = mContext;
    }

    /**
     * Overrides the token that Membership would supply. Passing null or "" hands the choice back
     * to Membership on the next getSessionToken call.
     */
    public static void setSessionToken(String sessionToken) {
        Go.sessionToken = sessionToken;
    }

    public static String getSessionToken() {
        // The explicit token wins only when it has content. TextUtils.isEmpty also treats null as
        // empty, so "" and null both take the fallback branch.
        if (Go.sessionToken != null && !TextUtils.isEmpty(Go.sessionToken)) {
            return Go.sessionToken;
        } else {
            // A new Membership is built on every fallback and nothing is cached here. The value
            // therefore reflects whatever Membership reports at the moment of each request.
            Membership membership = new Membership(context);
            return membership.getSessionToken();
        }
    }

    public static boolean isLogin() {
        // A new Membership is built per call and asked about the configured platform.
        // getHome(countryCode) and the getHomeByCountryWithFilter overloads call this on each
        // request, so their login flag is evaluated fresh every time.
        Membership membership = new Membership(context);
        return membership.checkLoggedIn(goConfig.getPlatform());
    }

    public static void getHome(GoCallback<Home> callback) {
        Log.d(TAG, "getHome");
        // configIsNotFinish returns true when something is missing, and it has already called
        // onError by then, so the request is built only on false. For TYPE_HOME it requires the
        // language, the platform, the Sfm domain and the recommendation domain.
        if (!configIsNotFinish(ApiType.TYPE_HOME, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOME, callback, context);
            // The session token is resolved at this moment. A token set with setSessionToken after
            // this call does not affect this request.
            controller.getHome(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()),
                    goConfig.getApiConfig().getSfmDomain(), goConfig.getApiConfig().getRecommendationDomain(), getSessionToken());
        }
    }

    public static void getHome(String countryCode, GoCallback<Home> callback) {
        Log.d(TAG, "getHomeWithCountryCode");
        // For TYPE_HOME_BY_COUNTRY, configIsNotFinish checks language and platform. The only
        // domain rule it applies is that ApiConfig is non-null, because this type has no case in
        // its domain switch.
        if (!configIsNotFinish(ApiType.TYPE_HOME_BY_COUNTRY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOME_BY_COUNTRY, callback, context);
            // Unlike the no-argument getHome, this variant also sends the Sfm user domain and the
            // current login state from isLogin.
            controller.getHomeByCountry(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()),
                    goConfig.getApiConfig().getSfmDomain(), goConfig.getApiConfig().getRecommendationDomain(), goConfig.getApiConfig().getSfmUserDomain(), getSessionToken(), isLogin());
        }
    }

    public static void getHomeByCountryWithFilter(String countryCode, GoCallback<Home> callback) {
        // Convenience form that delegates with isShowLessConstraint set to false.
        getHomeByCountryWithFilter(false, countryCode, callback);
    }

    public static void getHomeByCountryWithFilter(boolean isShowLessConstraint, String countryCode, GoCallback<Home> callback) {
        Log.d(TAG, "getHomeByCountryWithFilter");
        // Uses the same ApiType, and therefore the same configuration checks, as
        // getHome(countryCode).
        if (!configIsNotFinish(ApiType.TYPE_HOME_BY_COUNTRY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOME_BY_COUNTRY, callback, context);
            // isShowLessConstraint goes first to Controller, followed by the same arguments that
            // getHome(countryCode) sends.
            controller.getHomeByCountry(isShowLessConstraint, countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()),
                    goConfig.getApiConfig().getSfmDomain(), goConfig.getApiConfig().getRecommendationDomain(), goConfig.getApiConfig().getSfmUserDomain(), getSessionToken(), isLogin());
        }
    }

    public static void getHomeByCountryWithFilter(boolean isShowLessConstraint, boolean isHomeByCountry, String countryCode, GoCallback<Home> callback) {
        Log.d(TAG, "getHomeByCountryWithFilter");
        // Same checks as the other country-based home calls.
        if (!configIsNotFinish(ApiType.TYPE_HOME_BY_COUNTRY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOME_BY_COUNTRY, callback, context);
            // Identical to the three-argument overload except that isHomeByCountry is forwarded as
            // an extra trailing argument.
            controller.getHomeByCountry(isShowLessConstraint, countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()),
                    goConfig.getApiConfig().getSfmDomain(), goConfig.getApiConfig().getRecommendationDomain(),
                    goConfig.getApiConfig().getSfmUserDomain(), getSessionToken(), isLogin(), isHomeByCountry);
        }
    }

    /**
     * videoIds is a varargs parameter. A caller may pass no ids, in which case an empty array is
     * forwarded.
     */
    public static void getHomeSpecial(String countryCode, GoCallback<Home> callback, Integer... videoIds) {
        Log.d(TAG, "getHomeSpecial");
        // TYPE_HOME_SPECIAL requires the language, the platform and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_HOME_SPECIAL, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOME_SPECIAL, callback, context);
            controller.getHomeSpecial(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()),
                    goConfig.getApiConfig().getSfmDomain(), goConfig.getApiConfig().getRecommendationDomain(), goConfig.getApiConfig().getSfmUserDomain(), getSessionToken(), videoIds);
        }
    }

    public static void getGeo(GoCallback<Geo> callback) {
        Log.d(TAG, "getGeo");
        // For TYPE_GEO, configIsNotFinish checks the platform and the Sfm domain. No language is
        // required or sent.
        if (!configIsNotFinish(ApiType.TYPE_GEO, callback)) {
            Controller controller = new Controller(ApiType.TYPE_GEO, callback, context);
            controller.getGeo(goConfig.getPlatform(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getGeoV2(GoCallback<Geo> callback) {
        Log.d(TAG, "getGeoV2");
        // Same ApiType and checks as getGeo. The only difference is that the session token is sent
        // as well.
        if (!configIsNotFinish(ApiType.TYPE_GEO, callback)) {
            Controller controller = new Controller(ApiType.TYPE_GEO, callback, context);
            controller.getGeo(goConfig.getPlatform(), goConfig.getApiConfig().getSfmUserDomain(), getSessionToken());
        }
    }

    /**
     * 取得允許地區名單
     */
    public static void getAllowCountryList(GoCallback<AllowCountryList> callback) {
        Log.d(TAG, "[getAllowCountryList] start");
        // For TYPE_ALLOW_COUNTRY_LIST only the Sfm domain is checked, and no language or platform
        // is sent.
        if (!configIsNotFinish(ApiType.TYPE_ALLOW_COUNTRY_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALLOW_COUNTRY_LIST, callback, context);
            controller.getAllowCountryList(goConfig.getApiConfig().getSfmDomain());
        }
        // This is logged once the request has been handed off, not when the response arrives,
        // because the result comes back later through the callback.
        Log.d(TAG, "[getAllowCountryList] end");
    }

    /**
     * 查詢指定國家是否允許國家
     *
     * @param countryCode 國家政府代號
     */
    public static void getAllowCountryCheck(String countryCode, GoCallback<AllowCountryCheck> callback) {
        Log.d(TAG, "[getAllowCountryCheck] start, countryCode: " + countryCode);
        // countryCode is logged and forwarded without any validation. The check needs only the Sfm
        // domain.
        if (!configIsNotFinish(ApiType.TYPE_ALLOW_COUNTRY_CHECK, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALLOW_COUNTRY_CHECK, callback, context);
            controller.getAllowCountryCheck(countryCode, goConfig.getApiConfig().getSfmDomain());
        }
        Log.d(TAG, "[getAllowCountryCheck] end");
    }

    public static void getCategory(GoCallback<List<Category>> callback) {
        Log.d(TAG, "getCategory");
        // This overload delivers a List of Category, while the id overload delivers
        // SideAndBottomCategories. Both require the language, the platform and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_CAT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_CAT, callback, context);
            controller.getCategory(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getCategory(String id, GoCallback<SideAndBottomCategories> callback) {
        Log.d(TAG, "getCategoryV2");
        // TYPE_CAT_V2 appears in the same case lists as TYPE_CAT, so the configuration
        // requirements are identical.
        if (!configIsNotFinish(ApiType.TYPE_CAT_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_CAT_V2, callback, context);
            controller.getCategoryV2(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), id, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeList(int page, int pageSize, int sort_type, int sort_order, GoCallback<ProgrammeList> callback) {
        Log.d(TAG, "getProgrammeList");
        // page, pageSize, sort_type and sort_order go to Controller unchanged. No range checks are
        // made here.
        if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_LIST, callback, context);
            controller.getProgrammeList(page, pageSize, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), sort_type, sort_order, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeList(int page, int pageSize, int sort_type, int sort_order, String countryCode, GoCallback<ProgrammeList> callback) {
        Log.d(TAG, "getProgrammeList");
        if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_LIST, callback, context);
            // In Controller's argument order, countryCode sits between pageSize and the platform.
            controller.getProgrammeList(page, pageSize, countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), sort_type, sort_order, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeExtraInfo(Programme programme, GoCallback<ProgrammeExtraInfo> callback) {
        Log.d(TAG, "getProgrammeExtraInfo");
        // A null programme is reported as MISSING_PROGRAMME before the config is checked. In that
        // case no config error is sent and no controller is built.
        if (programme == null) {
            callback.onError(Error.MISSING_PROGRAMME);
        } else if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_EXTRA_INFO, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_EXTRA_INFO, callback, context);
            // The whole Programme object is forwarded, not just its id.
            controller.getProgrammeExtraInfo(programme, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeDetail(Programme programme, GoCallback<Programme> callback) {
        Log.d(TAG, "getProgrammeDetail");
        // The null check runs first, so a null programme yields exactly one onError call.
        if (programme == null) {
            callback.onError(Error.MISSING_PROGRAMME);
        } else if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_DETAIL, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_DETAIL, callback, context);
            // Note the argument order here: platform and language come before the programme.
            controller.getProgrammeDetail(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programme, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeDetail(Programme programme, String countryCode, GoCallback<Programme> callback) {
        Log.d(TAG, "getProgrammeDetail with country code");
        // Same null handling as the overload without a country code.
        if (programme == null) {
            callback.onError(Error.MISSING_PROGRAMME);
        } else if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_DETAIL, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_DETAIL, callback, context);
            // countryCode is prepended to the argument list of the plain detail call.
            controller.getProgrammeDetail(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programme, goConfig.getApiConfig().getSfmDomain());
        }
    }


    public static void getEpisodeList(Programme programme, int page, int pageSize, GoCallback<EpisodeList> callback) {
        Log.d(TAG, "getEpisodeList");
        // A null programme short-circuits with MISSING_PROGRAMME, and configIsNotFinish is not
        // consulted.
        if (programme == null) {
            callback.onError(Error.MISSING_PROGRAMME);
        } else if (!configIsNotFinish(ApiType.TYPE_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPISODE, callback, context);
            // page and pageSize are passed through without validation. TYPE_EPISODE requires the
            // language, the platform and the Sfm domain.
            controller.getEpisodeList(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programme, page, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getEpisodeList(Programme programme, String countryCode, int page, int pageSize, GoCallback<EpisodeList> callback) {
        Log.d(TAG, "getEpisodeList with country code");
        if (programme == null) {
            callback.onError(Error.MISSING_PROGRAMME);
        } else if (!configIsNotFinish(ApiType.TYPE_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPISODE, callback, context);
            // countryCode is placed first, ahead of the platform and language.
            controller.getEpisodeList(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programme, page, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getNextEpisode(int programmeId, int episodeId, GoCallback<Episode> callback) {
        Log.d(TAG, "getNextEpisode");
        // Both ids are primitives, so there is no null check. TYPE_NEXT_EPISODE requires the
        // language, the platform and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_NEXT_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_NEXT_EPISODE, callback, context);
            controller.getNextEpisode(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programmeId, episodeId, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getNextEpisode(int programmeId, int episodeId, String countryCode, GoCallback<Episode> callback) {
        // Despite the "V2" in the log message, this uses the same ApiType and checks as the
        // overload without a country code.
        Log.d(TAG, "getNextEpisodeV2");
        if (!configIsNotFinish(ApiType.TYPE_NEXT_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_NEXT_EPISODE, callback, context);
            controller.getNextEpisode(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programmeId, episodeId, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getPreviousEpisode(int programmeId, int episodeId, GoCallback<Episode> callback) {
        Log.d(TAG, "getPreviousEpisode");
        // TYPE_PREVIOUS_EPISODE shares its configuration requirements with TYPE_NEXT_EPISODE.
        if (!configIsNotFinish(ApiType.TYPE_PREVIOUS_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PREVIOUS_EPISODE, callback, context);
            controller.getPreviousEpisode(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programmeId, episodeId, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeRecommendation(int programmeId, int episodeId, GoCallback<ProgrammeRecommendationData> callback) {
        Log.d(TAG, "getProgrammeRecommendation");
        // Recommendation types are checked against the recommendation domain rather than the Sfm
        // domain. The language and platform are also required.
        if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_RECOMMENDATION, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_RECOMMENDATION, callback, context);
            // The request goes to the recommendation domain and carries the session token.
            controller.getProgrammeRecommendation(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), programmeId, episodeId, goConfig.getApiConfig().getRecommendationDomain());
        }
    }

    public static void getProgrammeRecommendation(String countryCode, int programmeId, int episodeId, GoCallback<ProgrammeRecommendationData> callback) {
        Log.d(TAG, "getProgrammeRecommendation");
        if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_RECOMMENDATION, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_RECOMMENDATION, callback, context);
            // Same checks as above, with countryCode placed first in the controller call.
            controller.getProgrammeRecommendation(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), programmeId, episodeId, goConfig.getApiConfig().getRecommendationDomain());
        }
    }

    public static void getProfile(GoCallback<Profile> callback) {
        Log.d(TAG, "getProfile");
        // TYPE_GET_PROFILE has no case in the first switch of configIsNotFinish, so neither
        // language nor platform is required. Only the Boss domain is checked.
        if (!configIsNotFinish(ApiType.TYPE_GET_PROFILE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_GET_PROFILE, callback, context);
            // This is the only call in the class that uses the Boss domain.
            controller.getProfile(getSessionToken(), goConfig.getApiConfig().getBossDomain());
        }
    }

    public static void getEpisodeRecommendation(int programmeId, int episodeId, int page, int pageSize, GoCallback<EpisodeRecommendationData> callback) {
        Log.d(TAG, "getEpisodeRecommendation");
        // TYPE_EPISODE_RECOMMENDATION requires the language, the platform and the recommendation
        // domain.
        if (!configIsNotFinish(ApiType.TYPE_EPISODE_RECOMMENDATION, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPISODE_RECOMMENDATION, callback, context);
            controller.getEpisodeRecommendation(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), programmeId, episodeId, getSessionToken(), page, pageSize, goConfig.getApiConfig().getRecommendationDomain());
        }
    }

    public static void addFavorite(int programmeId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "addFavorite");
        // TYPE_PUT_FAVOURITE needs only the Sfm user domain. No language or platform is checked or
        // sent.
        if (!configIsNotFinish(ApiType.TYPE_PUT_FAVOURITE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PUT_FAVOURITE, callback, context);
            controller.putFavorite(programmeId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getFavorite(GoCallback<List<Favorite>> callback) {
        Log.d(TAG, "getFavorite");
        // Requires both the language and the Sfm user domain. The mapped language is sent together
        // with the session token.
        if (!configIsNotFinish(ApiType.TYPE_GET_FAVOURITE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_GET_FAVOURITE, callback, context);
            controller.getFavorite(Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteFavorite(int programmeId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteFavorite");
        // Like addFavorite, only the Sfm user domain is checked.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_FAVOURITE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_FAVOURITE, callback, context);
            controller.deleteFavorite(programmeId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteFavoriteByProgrammeIds(ArrayList<Integer> programmeIds, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteFavoriteByProgrammeIds");
        // TYPE_DELETE_FAVOURITE_BY_PROGRAMME_IDS has no case in either switch, so the only
        // requirement is a non-null ApiConfig. The list is forwarded exactly as given.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_FAVOURITE_BY_PROGRAMME_IDS, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_FAVOURITE_BY_PROGRAMME_IDS, callback, context);
            controller.deleteFavoriteByProgrammeIds(programmeIds, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getHistory(GoCallback<List<History>> callback) {
        Log.d(TAG, "getHistory");
        // TYPE_HISTORY requires the language and the Sfm user domain.
        if (!configIsNotFinish(ApiType.TYPE_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HISTORY, callback, context);
            controller.getHistory(Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getHistoryV2(GoCallback<List<Programme>> callback) {
        Log.d(TAG, "getHistory");
        // The V2 history delivers Programme objects instead of History entries. It has the same
        // requirements as TYPE_HISTORY.
        if (!configIsNotFinish(ApiType.TYPE_HISTORY_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HISTORY_V2, callback, context);
            controller.getHistoryV2(Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getHistoryV2(GoCallback<List<Programme>> callback, String sessionToken) {
        Log.d(TAG, "getHistoryV2with sessionToken param");
        if (!configIsNotFinish(ApiType.TYPE_HISTORY_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HISTORY_V2, callback, context);
            // A null or empty token argument falls back to getSessionToken. For example, passing
            // "" behaves exactly like the one-argument overload.
            controller.getHistoryV2(Language.getSuperstoreLanguage(goConfig.getLanguage()), TextUtils.isEmpty(sessionToken) ? getSessionToken() : sessionToken, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLastSeenEpisodeInProgramme(int programmeId, GoCallback<History> callback) {
        Log.d(TAG, "getLastSeenEpisodeInProgramme");
        // Requires the language and the Sfm user domain. programmeId is forwarded without checks.
        if (!configIsNotFinish(ApiType.TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME, callback)) {
            Controller controller = new Controller(ApiType.TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME, callback, context);
            controller.getLastSeenEpisodeInProgramme(programmeId, Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLastSeenEpisode(GoCallback<LastSeenEpisode> callback) {
        Log.d(TAG, "getLastSeenEpisode");
        // TYPE_LAST_SEEN_EPISODE has the same requirements as the history calls: language and Sfm
        // user domain.
        if (!configIsNotFinish(ApiType.TYPE_LAST_SEEN_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_LAST_SEEN_EPISODE, callback, context);
            controller.getLastSeenEpisode(Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void addHistory(int programmeId, int episodeId, int videoId, double position, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "addHistory");
        // TYPE_PUT_HISTORY needs only the Sfm user domain. position is a double and is forwarded
        // unchanged.
        if (!configIsNotFinish(ApiType.TYPE_PUT_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PUT_HISTORY, callback, context);
            controller.putHistory(programmeId, episodeId, videoId, position, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void addHistoryForCast(int programmeId, int episodeId, int videoId, double position, String sessionToken, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "addHistoryForCast");
        // Uses the same ApiType and checks as addHistory.
        if (!configIsNotFinish(ApiType.TYPE_PUT_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PUT_HISTORY, callback, context);
            // The caller's token is used as is, with no fallback to getSessionToken. This lets the
            // write be made on behalf of a session other than the local one.
            controller.putHistory(programmeId, episodeId, videoId, position, sessionToken, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteHistory(int historyId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteHistory");
        // historyId names a single history entry. deleteProgrammeHistory, by contrast, takes a
        // programme id.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_HISTORY, callback, context);
            controller.deleteHistory(historyId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteProgrammeHistory(int programmeId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteHistory");
        // TYPE_DELETE_PROGRAMME_HISTORY needs only the Sfm user domain.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_PROGRAMME_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_PROGRAMME_HISTORY, callback, context);
            controller.deleteProgrammeHistory(programmeId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteProgrammeHistoryByProgrammeIds(ArrayList<Integer> programmeIds, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteProgrammeHistoryByProgrammeIds");
        // This batch variant is checked for the Sfm user domain. The id list is forwarded as
        // given.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_PROGRAMME_HISTORY_BY_PROGRAMME_IDS, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_PROGRAMME_HISTORY_BY_PROGRAMME_IDS, callback, context);
            controller.deleteProgrammeHistoryByProgrammeIds(programmeIds, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getEditorialGroup(int id, int page, int pageSize, GoCallback<EditorialGroup> callback) {
        Log.d(TAG, "getEditorialGroup");
        // TYPE_EDITORIAL_GROUP requires the language, the platform and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_EDITORIAL_GROUP, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EDITORIAL_GROUP, callback, context);
            controller.getEditorialGroup(goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), id, page, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getEditorialGroup(String countryCode, int id, int page, int pageSize, GoCallback<EditorialGroup> callback) {
        Log.d(TAG, "getEditorialGroup with country code");
        if (!configIsNotFinish(ApiType.TYPE_EDITORIAL_GROUP, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EDITORIAL_GROUP, callback, context);
            // countryCode comes first, then the same arguments as the overload without a country
            // code.
            controller.getEditorialGroup(countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), id, page, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getChannelList(String epgId, int page, GoCallback<ChannelsData> callback) {
        Log.d(TAG, "getChannelList");
        // For TYPE_CHANNEL_LIST the language and the Sfm domain are checked. The platform is
        // forwarded without being checked.
        if (!configIsNotFinish(ApiType.TYPE_CHANNEL_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_CHANNEL_LIST, callback, context);
            controller.getChannelList(goConfig.getPlatform(), epgId, page, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig
                    .getApiConfig().getSfmDomain());
        }
    }

    public static void getChannelListByCat(String epgId, int page, GoCallback<List<LibChannel>> callback) {
        Log.d(TAG, "getChannelListByCat");
        // Same checks as getChannelList. The result is a List of LibChannel rather than
        // ChannelsData.
        if (!configIsNotFinish(ApiType.TYPE_CHANNEL_LIST_BY_CAT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_CHANNEL_LIST_BY_CAT, callback, context);
            controller.getChannelListByCat(goConfig.getPlatform(), epgId, page, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig
                    .getApiConfig().getSfmDomain());
        }
    }


    public static void getAllChannels(String epgId, GoCallback<List<LibChannel>> callback) {
        Log.d(TAG, "getAllChannelList");
        // Takes no page argument. It is checked for the language and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_ALL_CHANNEL_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALL_CHANNEL_LIST, callback, context);
            controller.getAllChannels(goConfig.getPlatform(), epgId, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getChannelByChannelId(String epgId, int channelId, GoCallback<ChannelsData> callback) {
        Log.d(TAG, "getChannelByChannelId");
        // Among config fields, TYPE_CHANNEL_BY_CHANNEL_ID has only the language checked, plus the
        // requirement of a non-null ApiConfig.
        if (!configIsNotFinish(ApiType.TYPE_CHANNEL_BY_CHANNEL_ID, callback)) {
            Controller controller = new Controller(ApiType.TYPE_CHANNEL_BY_CHANNEL_ID, callback, context);
            // Unlike the other channel calls, channelId comes before epgId here and no platform is
            // sent.
            controller.getChannelByChannelId(channelId, epgId, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getEpg(String epgId, String date, GoCallback<Epg> callback) {
        Log.d(TAG, "getEpg");
        // date is forwarded as an unparsed string. TYPE_EPG requires the language and the Sfm
        // domain.
        if (!configIsNotFinish(ApiType.TYPE_EPG, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPG, callback, context);
            controller.getEpg(epgId, date, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getEpgV2(String epgId, String date, GoCallback<Epg> callback) {
        Log.d(TAG, "getEpgV2");
        // For TYPE_EPG_V2, the language is the only specific requirement.
        if (!configIsNotFinish(ApiType.TYPE_EPG_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPG_V2, callback, context);
            controller.getEpgV2(epgId, date, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getAllEpg(String date, GoCallback<AllEpg> callback) {
        Log.d(TAG, "getAllEpg");
        // TYPE_ALL_EPG requires the language and the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_ALL_EPG, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALL_EPG, callback, context);
            controller.getAllEpg(date, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getAllEpgV2(String date, GoCallback<AllEpg> callback) {
        Log.d(TAG, "getAllEpgV2");
        // For TYPE_ALL_EPG_V2, only the language is checked.
        if (!configIsNotFinish(ApiType.TYPE_ALL_EPG_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALL_EPG_V2, callback, context);
            controller.getAllEpgV2(date, Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getAllEpgV3(String epgId, String date, GoCallback<AllEpg> callback) {
        Log.d(TAG, "getAllEpgV3");
        // TYPE_ALL_EPG_V3 checks only the language, yet this call additionally sends the platform
        // and an epgId.
        if (!configIsNotFinish(ApiType.TYPE_ALL_EPG_V3, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ALL_EPG_V3, callback, context);
            controller.getAllEpgV3(goConfig.getPlatform(), epgId, date,
                    Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getLive(int channelId, String drm_parameter, GoCallback<Video> callback) {
        Log.d(TAG, "getLive " + channelId);
        // TYPE_LIVE has no case in either switch of configIsNotFinish, so only a non-null
        // ApiConfig is required. Playback requests go through VideoController instead of
        // Controller.
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            // Uses the configured platform and the resolved session token.
            controller.getLive(channelId, drm_parameter, goConfig.getPlatform(), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLiveForCast(int channelId, String drm_parameter, String token, String deviceId, GoCallback<Video> callback) {
        Log.d(TAG, "getLiveForCast " + channelId);
        // The token and deviceId supplied by the caller are used directly, with no fallback to
        // getSessionToken.
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            controller.getLive(channelId, drm_parameter, goConfig.getPlatform(), token, deviceId, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLiveForCast(int channelId, String drm_parameter, String platform, String token, String deviceId, GoCallback<Video> callback) {
        Log.d(TAG, "getLiveForCast " + channelId);
        // Same as the overload above, except that the platform argument replaces
        // goConfig.getPlatform().
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            controller.getLive(channelId, drm_parameter, platform, token, deviceId, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLive(int channelId, String drm_parameter, long start_time, long end_time, GoCallback<Video> callback) {
        Log.d(TAG, "getLive " + channelId);
        // start_time and end_time are forwarded as given. Their order and range are not checked
        // here.
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            controller.getLive(channelId, drm_parameter, goConfig.getPlatform(), start_time, end_time, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLiveForCast(int channelId, String drm_parameter, long start_time, long end_time, String token, String deviceId, GoCallback<Video> callback) {
        Log.d(TAG, "getLiveForCast " + channelId);
        // This variant adds a caller-supplied token and deviceId to the time-window request.
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            controller.getLive(channelId, drm_parameter, goConfig.getPlatform(), start_time, end_time, token, deviceId, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getLiveForCast(int channelId, String drm_parameter, String platform, long start_time, long end_time, String token, String deviceId, GoCallback<Video> callback) {
        Log.d(TAG, "getLiveForCast " + channelId);
        // Combines an explicit platform with the time window and the caller's credentials.
        if (!configIsNotFinish(ApiType.TYPE_LIVE, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_LIVE, callback, context);
            controller.getLive(channelId, drm_parameter, platform, start_time, end_time, token, deviceId, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getVideo(Episode episode, GoCallback<Video> callback) {
        // A null episode produces only a log line. No onError call and no request follow it.
        if (episode != null) {
            Log.d(TAG, "getVideo " + episode.getVideoId());
            // TYPE_VIDEO requires the platform and the Sfm user domain. The video id is taken from
            // the episode.
            if (!configIsNotFinish(ApiType.TYPE_VIDEO, callback)) {
                VideoController controller = new VideoController(ApiType.TYPE_VIDEO, callback, context);
                controller.getVideo(episode.getVideoId(), goConfig.getPlatform(), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
            }
        } else {
            Log.d(TAG, "getVideo episode: " + episode);
        }
    }

    public static void getVideo(Episode episode, String superstore, GoCallback<Video> callback) {
        if (episode != null) {
            Log.d(TAG, "getVideoV2 " + episode.getVideoId());
            // TYPE_VIDEO_V2 has no case in either switch, so only a non-null ApiConfig is
            // required. The superstore string is forwarded unchecked.
            if (!configIsNotFinish(ApiType.TYPE_VIDEO_V2, callback)) {
                VideoController controller = new VideoController(ApiType.TYPE_VIDEO_V2, callback, context);
                controller.getVideo(episode.getVideoId(), goConfig.getPlatform(), superstore, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
            }
        } else {
            // As with getVideo, a null episode leads only to this log line.
            Log.d(TAG, "getVideoV2 episode: " + episode);
        }
    }

    public static void getVideoGuest(Episode episode, String superstore, GoCallback<Video> callback) {
        if (episode != null) {
            Log.d(TAG, "getVideoGuest " + episode.getVideoId());
            // TYPE_VIDEO_GUEST also has no case in either switch. The resolved session token is
            // still sent.
            if (!configIsNotFinish(ApiType.TYPE_VIDEO_GUEST, callback)) {
                VideoController controller = new VideoController(ApiType.TYPE_VIDEO_GUEST, callback, context);
                controller.getVideoGuest(episode.getVideoId(), goConfig.getPlatform(), superstore, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
            }
        } else {
            Log.d(TAG, "getVideoGuest episode: " + episode);
        }
    }

    public static void getVideoForCast(int videoId, String superstore, String deviceId, String token, GoCallback<Video> callback) {
        Log.d(TAG, "getVideoForCast " + videoId);
        // Takes a raw videoId instead of an Episode. The parameters arrive in the order deviceId
        // then token, but VideoController receives them as token then deviceId.
        if (!configIsNotFinish(ApiType.TYPE_VIDEO_V2, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_VIDEO_V2, callback, context);
            controller.getVideo(videoId, goConfig.getPlatform(), superstore, token, deviceId, goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getVideoPlay(int videoId, GoCallback<Video> callback) {
        Log.d(TAG, "getVideoPlay " + videoId);
        // TYPE_VIDEO_PLAY needs only a non-null ApiConfig. No platform is sent for this request.
        if (!configIsNotFinish(ApiType.TYPE_VIDEO_PLAY, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_VIDEO_PLAY, callback, context);
            controller.getVideoPlay(videoId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getVideoDownload(int videoId, String superstore, GoCallback<Video> callback) {
        Log.d(TAG, "getVideoDownload " + videoId);
        // TYPE_VIDEO_DOWNLOAD needs only a non-null ApiConfig. It forwards the platform,
        // superstore and session token.
        if (!configIsNotFinish(ApiType.TYPE_VIDEO_DOWNLOAD, callback)) {
            VideoController controller = new VideoController(ApiType.TYPE_VIDEO_DOWNLOAD, callback, context);
            controller.getVideoDownload(videoId, goConfig.getPlatform(), superstore, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getSearchResult(String keyword, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchResult");
        // Only null is rejected here. An empty keyword such as "" passes this check and is sent.
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_RESULT, callback, context);
            // The plain keyword is used as both fields of SearchNameKeyPair. This overload sends
            // neither a type nor a platform.
            controller.getSearchResult(new SearchNameKeyPair(keyword, keyword), Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getSearchResult(SearchNameKeyPair searchNameKeyPair, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchResult");
        // A null pair is reported as MISSING_KEYWORD. The fields inside the pair are not checked.
        if (searchNameKeyPair == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_RESULT, callback, context);
            controller.getSearchResult(searchNameKeyPair, Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getSearchResult(String keyword, String type, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchResult");
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_RESULT, callback, context);
            // Same keyword wrapping as the two-int overload, with the type string and the platform
            // added.
            controller.getSearchResult(new SearchNameKeyPair(keyword, keyword), type, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getSearchResult(SearchNameKeyPair searchNameKeyPair, String type, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchResult");
        if (searchNameKeyPair == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_RESULT, callback, context);
            // A caller-built pair is forwarded as is, together with the type and the platform.
            controller.getSearchResult(searchNameKeyPair, type, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getSearchSubtitleAudioResult(String subtitleAudio, String keyword, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchSubtitleAudioResult");
        // Only the keyword is null-checked. subtitleAudio may be null and is forwarded unchanged.
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_SUBTITLE_AUDIO_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_SUBTITLE_AUDIO_RESULT, callback, context);
            controller.getSearchSubtitleAudioResult(subtitleAudio, keyword, Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getSearchSubtitleAudioResult(String subtitleAudio, String keyword, String countryCode, int from, int pageSize, GoCallback<SearchResult> callback) {
        Log.d(TAG, "getSearchSubtitleAudioResult");
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_SUBTITLE_AUDIO_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_SUBTITLE_AUDIO_RESULT, callback, context);
            // countryCode and the platform are added compared with the overload without a country
            // code.
            controller.getSearchSubtitleAudioResult(subtitleAudio, keyword, countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeByArtist(String keyword, int from, int pageSize, GoCallback<ProgrammeList> callback) {
        Log.d(TAG, "getProgrammeByArtist");
        // Requires the language and the Sfm domain. A null keyword is rejected before the config
        // is read.
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_PROGRAMME_BY_ARTIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_PROGRAMME_BY_ARTIST, callback, context);
            controller.getProgrammeByArtist(keyword, Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeByArtist(String keyword, String countryCode, int from, int pageSize, GoCallback<ProgrammeList> callback) {
        Log.d(TAG, "getProgrammeByArtist");
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_SEARCH_PROGRAMME_BY_ARTIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SEARCH_PROGRAMME_BY_ARTIST, callback, context);
            // The country-code form also sends the platform, unlike the overload above.
            controller.getProgrammeByArtist(keyword, countryCode, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getArtistSearchResult(String keyword, int from, int pageSize, GoCallback<ArtistSearchResult> callback) {
        Log.d(TAG, "getArtistSearchResult");
        // TYPE_ARTIST_SEARCH_RESULT requires the language and the Sfm domain.
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_ARTIST_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_ARTIST_SEARCH_RESULT, callback, context);
            controller.getArtistSearchResult(keyword, Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getProgrammeSearchResult(String keyword, int from, int pageSize, GoCallback<ProgrammeSearchResult> callback) {
        Log.d(TAG, "getProgrammeSearchResult");
        // TYPE_PROGRAMME_SEARCH_RESULT requires the language and the Sfm domain.
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_PROGRAMME_SEARCH_RESULT, callback)) {
            Controller controller = new Controller(ApiType.TYPE_PROGRAMME_SEARCH_RESULT, callback, context);
            controller.getProgrammeSearchResult(keyword, Language.getSuperstoreLanguage(goConfig.getLanguage()), from, pageSize, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getHotSearch(GoCallback<String[]> callback) {
        Log.d(TAG, "getHotSearch");
        // TYPE_HOTSEARCH checks only the Sfm domain. No language is checked or sent.
        if (!configIsNotFinish(ApiType.TYPE_HOTSEARCH, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOTSEARCH, callback, context);
            controller.getHotSearch(goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getHotSearchWithLan(GoCallback<String[]> callback) {
        Log.d(TAG, "getHotSearchWithLan");
        // Shares TYPE_HOTSEARCH with getHotSearch, so the language is mapped and sent here even
        // though configIsNotFinish does not require it for this type.
        if (!configIsNotFinish(ApiType.TYPE_HOTSEARCH, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOTSEARCH, callback, context);
            controller.getHotSearchWithLanguage(Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getHotSearchV2(GoCallback<HotSearchResult> callback) {
        Log.d(TAG, "getHotSearchV2");
        // TYPE_HOTSEARCH_V2 is checked only for the Sfm domain.
        if (!configIsNotFinish(ApiType.TYPE_HOTSEARCH_V2, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOTSEARCH_V2, callback, context);
            controller.getHotSearchV2(Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getHotSearchV3(GoCallback<HotSearchResult> callback) {
        Log.d(TAG, "getHotSearchV3");
        // TYPE_HOTSEARCH_V3 is checked only for the Sfm domain, the same as V2.
        if (!configIsNotFinish(ApiType.TYPE_HOTSEARCH_V3, callback)) {
            Controller controller = new Controller(ApiType.TYPE_HOTSEARCH_V3, callback, context);
            controller.getHotSearchV3(Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getEpisodeHistory(int programmeId, GoCallback<List<EpisodeHistory>> callback) {
        Log.d(TAG, "getEpisodeHistory");
        // For TYPE_EPISODE_HISTORY, configIsNotFinish requires the language, the platform and the
        // Sfm domain. The request itself carries the token and goes to the Sfm user domain.
        if (!configIsNotFinish(ApiType.TYPE_EPISODE_HISTORY, callback)) {
            Controller controller = new Controller(ApiType.TYPE_EPISODE_HISTORY, callback, context);
            controller.getEpisodeHistory(programmeId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getAutocomplete(String keyword, GoCallback<String[]> callback) {
        Log.d(TAG, "getAutocomplete");
        if (keyword == null) {
            callback.onError(Error.MISSING_KEYWORD);
        } else if (!configIsNotFinish(ApiType.TYPE_AUTOCOMPLETE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_AUTOCOMPLETE, callback, context);
            controller.getAutocomplete(keyword, goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static List<SearchNameKeyPair> getSearchRecord() {
        // The file "searchRecord" and its key are shared with saveSearchRecord. MODE_PRIVATE keeps
        // the file readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("searchRecord", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // When the key is absent, the default is "".
        String searchRecordListJson = sharedPreferences.getString("searchRecordList", "");
        // An empty stored string yields a new empty ArrayList, so callers can add to the result
        // without a null check.
        if (searchRecordListJson.equals(""))
            return new ArrayList<>();
        // The anonymous TypeToken subclass captures the full generic type. This lets Gson build
        // SearchNameKeyPair elements instead of generic maps.
        Type type = new TypeToken<List<SearchNameKeyPair>>() {
        }.getType();
        // Gson builds new objects on each call. Changes to the returned list persist only once
        // they are passed to saveSearchRecord.
        return (List<SearchNameKeyPair>) gson.fromJson(searchRecordListJson, type);
    }

    public static void deleteSearchRecord(String searchKeyword) {
        // The whole list is read, filtered and written back in one pass. Nothing is kept in memory
        // between calls.
        List<SearchNameKeyPair> searchRecordList = getSearchRecord();
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list during a for-each would throw.
        ListIterator iterator = searchRecordList.listIterator();
        while (iterator.hasNext()) {
            SearchNameKeyPair record = (SearchNameKeyPair) iterator.next();
            // Matches on the display name only and removes every match. For example, the display
            // names [a, b, a] become [b] when "a" is deleted.
            if (record.getDisplayName().equals(searchKeyword)) {
                iterator.remove();
            }
        }
        // The list is written back even when nothing matched, which rewrites the same content.
        saveSearchRecord(searchRecordList);
    }

    public static void saveSearchRecord(List<SearchNameKeyPair> searchRecordList) {
        // Uses the same preferences file as getSearchRecord. The whole stored list is replaced,
        // not merged.
        SharedPreferences sharedPreferences = context.getSharedPreferences("searchRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // An empty list is stored as "[]". getSearchRecord decodes that through Gson into an empty
        // list instead of taking its "" shortcut.
        String searchRecordListJson = gson.toJson(searchRecordList);
        editor.putString("searchRecordList", searchRecordListJson);
        // apply updates the in-memory preferences at once and writes to disk in the background. An
        // immediate getSearchRecord therefore already sees the new list.
        editor.apply();
    }

    public static void getSpecifiedProgrammeAndEpisode(int programmeId, int episodeId, GoCallback<Programme> callback) {
        // TYPE_SPECIFIED_PROGRAMME_AND_EPISODE has no case in either switch, so only a non-null
        // ApiConfig is required.
        if (!configIsNotFinish(ApiType.TYPE_SPECIFIED_PROGRAMME_AND_EPISODE, callback)) {
            Controller controller = new Controller(ApiType.TYPE_SPECIFIED_PROGRAMME_AND_EPISODE, callback, context);
            controller.getSpecifiedProgrammeAndEpisode(programmeId, episodeId, goConfig.getPlatform(), Language.getSuperstoreLanguage(goConfig.getLanguage()), goConfig.getApiConfig().getSfmDomain());
        }
    }

    public static void getVideoDownloadList(GoCallback<List<Programme>> callback) {
        Log.d(TAG, "getVideoDownloadList");
        // TYPE_VIDEO_DOWNLOAD_LIST requires the language and the Sfm user domain.
        if (!configIsNotFinish(ApiType.TYPE_VIDEO_DOWNLOAD_LIST, callback)) {
            Controller controller = new Controller(ApiType.TYPE_VIDEO_DOWNLOAD_LIST, callback, context);
            controller.getVideoDownloadList(Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void getVideoDownloadListByProgrammeId(int programmeId, GoCallback<List<Episode>> callback) {
        Log.d(TAG, "getVideoDownloadList");
        // Requires the language and the Sfm user domain. The result is a list of Episode objects
        // for that programme.
        if (!configIsNotFinish(ApiType.TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID, callback)) {
            Controller controller = new Controller(ApiType.TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID, callback, context);
            controller.getVideoDownloadListByProgrammeId(programmeId, Language.getSuperstoreLanguage(goConfig.getLanguage()), getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteVideoByVideoId(int videoId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteVideoByVideoId");
        // Requires the language and the Sfm user domain, although the request sends only the video
        // id and the token.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_VIDEO_BY_VIDEO_ID, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_VIDEO_BY_VIDEO_ID, callback, context);
            controller.deleteVideoByVideoId(videoId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    public static void deleteVideoByProgrammeId(int programmeId, GoCallback<ApiResponse> callback) {
        Log.d(TAG, "deleteVideoByProgrammeId");
        // Same requirements as deleteVideoByVideoId, but keyed by programme id.
        if (!configIsNotFinish(ApiType.TYPE_DELETE_VIDEO_BY_PROGRAMME_ID, callback)) {
            Controller controller = new Controller(ApiType.TYPE_DELETE_VIDEO_BY_PROGRAMME_ID, callback, context);
            controller.deleteVideoByProgrammeId(programmeId, getSessionToken(), goConfig.getApiConfig().getSfmUserDomain());
        }
    }

    /**
     * Returns true when a needed setting is absent, having already reported each gap through
     * callback.onError, so callers start the request only on false. One check can fire onError
     * several times. For example, TYPE_HOME with no language and no recommendation domain sends
     * MISSING_LANGUAGE and then MISSING_RECOMMENDATION_DOMAIN, and returns true.
     */
    public static boolean configIsNotFinish(ApiType type, GoCallback callback) {
        // The flag is accumulated across both switches, so the second stage still runs and reports
        // its own gaps after the first has found one.
        boolean isMissing = false;
        // The first stage covers language and platform. Types with no case here, such as TYPE_LIVE
        // or TYPE_PUT_FAVOURITE, skip this stage entirely.
        switch (type) {
            case TYPE_HOME:
            case TYPE_HOME_BY_COUNTRY:
            case TYPE_HOME_SPECIAL:
            case TYPE_PROGRAMME_LIST:
            case TYPE_PROGRAMME_DETAIL:
            case TYPE_PROGRAMME_EXTRA_INFO:
            case TYPE_NEXT_EPISODE:
            case TYPE_PREVIOUS_EPISODE:
            case TYPE_EPISODE:
            case TYPE_EPISODE_HISTORY:
            case TYPE_PROGRAMME_RECOMMENDATION:
            case TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME:
            case TYPE_EPISODE_RECOMMENDATION:
            case TYPE_EDITORIAL_GROUP:
            case TYPE_CAT:
            case TYPE_CAT_V2:
                // Language is tested before platform in an else-if chain. When both are null, only
                // MISSING_LANGUAGE is reported for these types.
                if (goConfig.getLanguage() == null) {
                    callback.onError(Error.MISSING_LANGUAGE);
                    isMissing = true;
                } else if (goConfig.getPlatform() == null) {
                    callback.onError(Error.MISSING_PLATFORM);
                    isMissing = true;
                }
                break;
            case TYPE_VIDEO:
            case TYPE_GEO:
                // TYPE_VIDEO and TYPE_GEO need the platform but not the language.
                if (goConfig.getPlatform() == null) {
                    callback.onError(Error.MISSING_PLATFORM);
                    isMissing = true;
                }
                break;
            case TYPE_GET_FAVOURITE:
            case TYPE_HISTORY:
            case TYPE_HISTORY_V2:
            case TYPE_LAST_SEEN_EPISODE:
            case TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME:
            case TYPE_VIDEO_DOWNLOAD_LIST:
            case TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID:
            case TYPE_DELETE_VIDEO_BY_VIDEO_ID:
            case TYPE_DELETE_VIDEO_BY_PROGRAMME_ID:
            case TYPE_CHANNEL_LIST:
            case TYPE_ALL_CHANNEL_LIST:
            case TYPE_CHANNEL_LIST_BY_CAT:
            case TYPE_CHANNEL_BY_CHANNEL_ID:
            case TYPE_EPG:
            case TYPE_EPG_V2:
            case TYPE_ALL_EPG:
            case TYPE_ALL_EPG_V2:
            case TYPE_ALL_EPG_V3:
                // These user-data, channel and EPG types need only a language from this stage.
                if (goConfig.getLanguage() == null) {
                    callback.onError(Error.MISSING_LANGUAGE);
                    isMissing = true;
                }
                break;
            case TYPE_SEARCH_RESULT:
            case TYPE_SEARCH_SUBTITLE_AUDIO_RESULT:
            case TYPE_SEARCH_PROGRAMME_BY_ARTIST:
            case TYPE_ARTIST_SEARCH_RESULT:
            case TYPE_PROGRAMME_SEARCH_RESULT:
                // The search types apply the same language rule as the group above, listed as a
                // separate case group.
                if (goConfig.getLanguage() == null) {
                    callback.onError(Error.MISSING_LANGUAGE);
                    isMissing = true;
                }
                break;
        }
        // Domain checks run only when an ApiConfig exists. A null ApiConfig is reported once as
        // MISSING_DOMAIN instead.
        if (goConfig.getApiConfig() != null) {
            switch (type) {
                case TYPE_HOME:
                    // TYPE_HOME is the only type checked against two domains. The two ifs are
                    // independent, so both errors can be sent in one call.
                    if (goConfig.getApiConfig().getSfmDomain() == null) {
                        callback.onError(Error.MISSING_SFM_DOMAIN);
                        isMissing = true;
                    }
                    if (goConfig.getApiConfig().getRecommendationDomain() == null) {
                        callback.onError(Error.MISSING_RECOMMENDATION_DOMAIN);
                        isMissing = true;
                    }
                    break;
                case TYPE_PROGRAMME_LIST:
                case TYPE_PROGRAMME_EXTRA_INFO:
                case TYPE_PROGRAMME_DETAIL:
                case TYPE_NEXT_EPISODE:
                case TYPE_PREVIOUS_EPISODE:
                case TYPE_EPISODE:
                case TYPE_EPISODE_HISTORY:
                case TYPE_EDITORIAL_GROUP:
                case TYPE_GEO:
                case TYPE_SEARCH_PROGRAMME_BY_ARTIST:
                case TYPE_ARTIST_SEARCH_RESULT:
                case TYPE_PROGRAMME_SEARCH_RESULT:
                case TYPE_SEARCH_SUBTITLE_AUDIO_RESULT:
                case TYPE_SEARCH_RESULT:
                case TYPE_HOTSEARCH_V2:
                case TYPE_HOTSEARCH_V3:
                case TYPE_CHANNEL_LIST:
                case TYPE_ALL_CHANNEL_LIST:
                case TYPE_EPG:
                case TYPE_CHANNEL_LIST_BY_CAT:
                case TYPE_ALL_EPG:
                case TYPE_CAT:
                case TYPE_CAT_V2:
                case TYPE_HOTSEARCH:
                case TYPE_AUTOCOMPLETE:
                case TYPE_HOME_SPECIAL:
                case TYPE_ALLOW_COUNTRY_CHECK:
                case TYPE_ALLOW_COUNTRY_LIST:
                    // Content, search, channel, category and country-list types all need the Sfm
                    // domain.
                    if (goConfig.getApiConfig().getSfmDomain() == null) {
                        callback.onError(Error.MISSING_SFM_DOMAIN);
                        isMissing = true;
                    }
                    break;
                case TYPE_PROGRAMME_RECOMMENDATION:
                case TYPE_PROGRAMME_RECOMMENDATION_FROM_HOME:
                case TYPE_EPISODE_RECOMMENDATION:
                    // The recommendation types need the recommendation domain instead of the Sfm
                    // domain.
                    if (goConfig.getApiConfig().getRecommendationDomain() == null) {
                        callback.onError(Error.MISSING_RECOMMENDATION_DOMAIN);
                        isMissing = true;
                    }
                    break;
                case TYPE_VIDEO:
                case TYPE_PUT_FAVOURITE:
                case TYPE_GET_FAVOURITE:
                case TYPE_DELETE_FAVOURITE:
                case TYPE_HISTORY:
                case TYPE_HISTORY_V2:
                case TYPE_LAST_SEEN_EPISODE:
                case TYPE_LAST_SEEN_EPISODE_IN_PROGRAMME:
                case TYPE_PUT_HISTORY:
                case TYPE_DELETE_HISTORY:
                case TYPE_DELETE_PROGRAMME_HISTORY:
                case TYPE_VIDEO_DOWNLOAD_LIST:
                case TYPE_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID:
                case TYPE_DELETE_VIDEO_BY_VIDEO_ID:
                case TYPE_DELETE_VIDEO_BY_PROGRAMME_ID:
                case TYPE_DELETE_PROGRAMME_HISTORY_BY_PROGRAMME_IDS:
                    // User-specific types need the Sfm user domain.
                    if (goConfig.getApiConfig().getSfmUserDomain() == null) {
                        callback.onError(Error.MISSING_SFM_USER_DOMAIN);
                        isMissing = true;
                    }
                    break;
                case TYPE_GET_PROFILE:
                    // TYPE_GET_PROFILE is the only type that needs the Boss domain.
                    if (goConfig.getApiConfig().getBossDomain() == null) {
                        callback.onError(Error.MISSING_BOSS_DOMAIN);
                        isMissing = true;
                    }
                    break;
            }
        } else {
            // Every type fails here when ApiConfig is null, including those absent from both
            // switches, such as TYPE_LIVE or TYPE_VIDEO_V2.
            callback.onError(Error.MISSING_DOMAIN);
            isMissing = true;
        }
        // true means do not send. The caller has already been told why through onError.
        return isMissing;
    }
}
