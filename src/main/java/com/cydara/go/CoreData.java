/*
 * Holds the path templates used by the Retrofit interfaces: each {name} is replaced by the @Path
 * argument of the same name, so renaming a placeholder means renaming the matching @Path in every
 * interface that binds it. Templates that begin with a slash resolve from the base URL's host
 * root, while those without one are appended to the base URL's own path. The GET entries are
 * referenced directly in annotations, while the shown DELETE interfaces spell out their paths as
 * literals instead of using the DELETE constants here.
 */
package com.cydara.go;

public class CoreData {

    /**
     * Related with GET API
     */

    public static final String API_GET_HOME = "/home/{platform}/{language}/home.json";

    /**
     * Fills platform, language and programme_id, and the .json suffix stays literal, so
     * programme_id 123 gives /programme/<platform>/<language>/123.json.
     */
    public static final String API_GET_PROGRAMME_DETAIL = "/programme/{platform}/{language}/{programme_id}.json";

    public static final String API_GET_PROGRAMME_DETAIL_V2 = "/programme/{country}/{platform}/{language}/{programme_id}.json";

    /**
     * The keyword sits in a path segment, so Retrofit percent-encodes it; a keyword containing a
     * space is sent with %20 in that position.
     */
    public static final String API_GET_SEARCH_PROGRAMME_RESULT = "/search/wildcard/programme/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_ARTIST_RESULT = "/search/wildcard/artist/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_PROGRAMME_BY_ARTIST = "/search/artist/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_AUTOCOMPLETE = "/search/autocomplete/keyword/{keyword}";

    public static final String API_GET_HOTSEARH = "/search/hotsearch";

    public static final String API_GET_HOTSEARH_V2 = "/search/v2/hotsearch/{language}";

    public static final String API_GET_HOTSEARH_V3 = "/search/v3/hotsearch/{language}";

    public static final String API_GET_HOTSEARH_LANGUAGE = "/search/hotsearch/language/{language}";

    /**
     * Offset and limit are labelled path segments; an offset of 20 and a limit of 10 produce a
     * path ending /offset/20/limit/10.
     */
    public static final String API_GET_SEARCH_RESULT = "/search/wildcard/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_PROGRAMME_BY_ARTIST_WITH_COUNTRY = "/search/artist/keyword/{keyword}/country/{country}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_RESULT_WITH_COUNTRY = "/search/wildcard/keyword/{keyword}/country/{country}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_SUBTITLE_AUDIO = "/search/subtitle_audio/{type}/list/{keyword}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_SEARCH_SUBTITLE_AUDIO_WITH_COUNTRY = "/search/subtitle_audio/{type}/list/{keyword}/country/{country}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_EPISODE = "/episode/list/platform/{platform}/language/{language}/programme_id/{programme_id}/offset/{offset}/limit/{limit}";

    public static final String API_GET_EPISODEV2 = "/episode/list/country_code/{country_code}/platform/{platform}/language/{language}/programme_id/{programme_id}/offset/{offset}/limit/{limit}";

    /**
     * Has no leading slash, as do the other checkout templates down to API_GET_LIVE, so it
     * resolves under the base URL's path; with a base path of /api/ it becomes
     * /api/video/checkout.
     */
    public static final String API_GET_VIDEO = "video/checkout";

    public static final String API_GET_VIDEO_V2 = "video/v2/checkout";

    public static final String API_GET_VIDEO_DOWNLOAD = "video/v2/checkout/download";

    public static final String API_GET_VIDEO_PLAY = "video/v2/checkout/play";

    public static final String API_GET_LIVE = "video/channel/checkout";

    /**
     * Bound by GetFavoriteAPI; with language en the request path is /favorite/get/language/en,
     * taken from the host root because of the leading slash.
     */
    public static final String API_GET_FAVORITE = "/favorite/get/language/{language}";

    public static final String API_GET_HISTORY = "/history/list/language/{language}";

    public static final String API_GET_HISTORY_V2 = "/history/v2/list/language/{language}";

    public static final String API_GET_EPISODE_HISTORY = "/history/list/programme/{programme_id}";

    public static final String API_GET_LAST_SEEN_EPISODE = "/history/lastSeenEpisode/language/{language}";

    public static final String API_GET_VIDEO_DOWNLOAD_LIST = "/videoDownloadlist/language/{language}";

    public static final String API_GET_VIDEO_DOWNLOAD_LIST_BY_PROGRAMME_ID = "/videoDownloadlist/programme_id/{programme_id}/language/{language}";

    public static final String API_GET_GEO = "/geoip/check/platform/{platform}";

    public static final String API_GET_GEO_V2 = "/geoip/v2/check/platform/{platform}";

    public static final String API_GET_CHANNEL_LIST = "/channel/list/platform/{platform}/country_code/{country_code}/lib_id/{lib_id}/language/{language}";

    public static final String API_GET_CHANNEL_BY_CHANNEL_ID = "/channel/channel_id/{channel_id}/country_code/{country_code}/language/{language}";

    /**
     * Bound by GetEpisodeRecommendationAPI; like the two programme-recommendation templates after
     * it, it has no leading slash and so resolves under the base URL's path.
     */
    public static final String API_GET_EPISODE_RECOMMENDATION = "episode/platform/{platform}/language/{language}/programme/{programme}/episode/{episode}/offset/{offset}/limit/{limit}";

    public static final String API_GET_PROGRAMME_RECOMMENDATION = "programme/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_PROGRAMME_RECOMMENDATION_V2 = "programme/region/{region}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    /**
     * Bound by GetEpgAPI, whose String offset fills the final unlabelled segment, unlike the
     * labelled offset segments in the search templates.
     */
    public static final String API_GET_EPG = "/epg/get/{network_code}/{date}/language/{language}/{offset}";

    public static final String API_GET_EPG_V2 = "/epg/v2/get/{network_code}/{date}/language/{language}/{offset}";

    public static final String API_GET_CHANNEL_LIST_BY_CAT = "/channel/list/platform/{platform}/country_code/{country_code}/main_cat_id/{main_cat_id}/language/{language}";

    public static final String API_GET_PROGRAMME_LIST_WITH_COUNTRY = "/programme/list/lib_id/{lib_id}/attribute_id/{attribute_id}/country_code/{country_code}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_PROGRAMME_LIST = "/programme/list/lib_id/{lib_id}/attribute_id/{attribute_id}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}";

    public static final String API_GET_PROGRAMME_EXTRA_INFO = "/programme/extra_info/programme_id/{programme_id}/platform/{platform}/language/{language}";

    public static final String API_GET_NEXT_EPISODE = "/episode/next/platform/{platform}/language/{language}/programme_id/{programme_id}/episode_id/{episode_id}";

    public static final String API_GET_NEXT_EPISODE_V2 = "/episode/next/country_code/{country_code}/platform/{platform}/language/{language}/programme_id/{programme_id}/episode_id/{episode_id}";

    public static final String API_GET_PREVIOUS_EPISODE = "/episode/previous/platform/{platform}/language/{language}/programme_id/{programme_id}/episode_id/{episode_id}";

    public static final String API_SPECIFIED_PROGRAMME_AND_EPISODE = "/programme/programme_id/{programme_id}/episode_id/{episode_id}/platform/{platform}/language/{language}";

    public static final String API_GET_ALL_CHANNEL_LIST = "/channel/get/all/channel/platform/{platform}/country_code/{country_code}/language/{language}";

    /**
     * Bound by GetAllEpgAPI; timezone is the last segment, and Retrofit percent-encodes any slash
     * in it, so the value stays a single segment.
     */
    public static final String API_GET_ALL_EPG = "/epg/getall/{date}/language/{language}/{timezone}";

    public static final String API_GET_ALL_EPG_V2 = "/epg/v2/getall/{date}/language/{language}/{timezone}";

    /**
     * Bound by GetAllEpgAPIV3; here language precedes date, the reverse of the older getall
     * templates, which affects only the URL because Retrofit binds by name.
     */
    public static final String API_GET_ALL_EPG_V3 = "/epg/v3/getall/{platform}/{country_code}/{language}/{date}/{timezone}";

    public static final String API_GET_EDITORIAL_GROUP = "/home/platform/{platform}/language/{language}/editorial_group_id/{editorial_group_id}/offset/{offset}/limit/{limit}";

    public static final String API_GET_EDITORIAL_GROUP_V2 = "/v2/home/country_code/{country_code}/platform/{platform}/language/{language}/editorial_group_id/{editorial_group_id}/offset/{offset}/limit/{limit}";

    public static final String API_GET_PROFILE = "/frontend/customer/profile";

    public static final String API_GET_CATEGORY = "/category/{platform}/{language}/category.json";

    public static final String API_GET_CATEGORY_V2 = "/v2/category/{platform}/{language}/{country_code}/category.json";

    /**
     * Bound by GetAllowCountryCheckAPI, whose country_code fills the last segment;
     * GetAllowCountryListAPI uses the placeholder-free list template that follows.
     */
    public static final String API_GET_ALLOW_COUNTRY_CHECK = "/geo/v2/allow_country_check/{country_code}";

    public static final String API_GET_ALLOW_COUNTRY_LIST = "/geo/allow_country_list";


    /**
     * Related with PUT API
     */

    public static final String API_PUT_FAVORITE = "/favorite/add";

    public static final String API_PUT_HISTORY = "/history/add";


    /**
     * Related with DELETE API
     */

    public static final String API_DELETE_FAVORITE = "/favorite/delete";

    /**
     * Holds the same string as the literal in DeleteFavoriteByProgrammeIdsAPI; the delete
     * templates have no placeholders, since their data travels in the request body.
     */
    public static final String API_DELETE_FAVORITE_BY_PROGRAMME_IDS = "/favorite/programmes";

    public static final String API_DELETE_HISTORY = "/history/delete";

    public static final String API_DELETE_PROGRAMME_HISTORY = "/history/programme/delete";

    public static final String API_DELETE_PROGRAMME_HISTORY_BY_PROGRAMME_IDS = "/history/programmes";

    public static final String API_DELETE_VIDEO_BY_VIDEO_ID = "/videoDownloadlist/deleteVideoId";

    public static final String API_DELETE_VIDEO_BY_PROGRAMME_ID = "/videoDownloadlist/deleteProgrammeId";
}
