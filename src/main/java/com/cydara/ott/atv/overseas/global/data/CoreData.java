/*
 * Mixes fixed service addresses, relative paths and identifiers with mutable public static fields
 * (country, favorites, user, platform, bossId, currentDeepLink, userSubscribedLibId,
 * castSenderId). Those fields act as shared state that any class can read or overwrite; a write
 * replaces the value for every later reader.
 */
package com.cydara.ott.atv.overseas.global.data;

import com.cydara.bbcmembership.network.ENVType;
import com.cydara.go.bean.Favorite;

import java.util.ArrayList;
import java.util.List;

public class CoreData {
    /**
     * Starts null, while platform, bossId, currentDeepLink and castSenderId start as empty
     * strings.
     */
    public static String country;
    public static final String RECOMMENDATION_DOMAIN = "https://papi.ott.example/";
    public static final String SFM_DOMAIN = "https://apisfm.ott.example/";
    public static final String SFM_STATIC_DOMAIN = "https://staticsfm.ott.example/";
    public static final String SFM_USER_DOMAIN = "https://uapisfm.ott.example/";
    public static final String KEY_SERVER = "https://wv.broadcaster.example";
    /**
     * Holds the same value as KEY_SERVER.
     */
    public static final String DEVICE_ID_SERVER = "https://wv.broadcaster.example";
    public static final String SERVICE_ID = "tvbint_sg";
    public static final String HEARTBEAT = "https://apihb.ott.example";
    /**
     * The heartbeat paths carry no host; HEARTBEAT, which has no trailing slash, supplies it.
     */
    public static final String HEARTBEAT_PING = " /api/?action=/token/ping";
    public static final String HEARTBEAT_INIT = " /api/?action=/token";
    public static final String HEARTBEAT_STOP = "/api/?action=/token/stop";
    public static final String LIVE_CHECKOUT = " /video/channel/checkout";
    public static final String speedTestURL = "http://apisfm.ott.example/SpeedTest";
    public static final String BOSS_DOMAIN = "https://apiboss.ott.example/";

    public static final ENVType LOGIN_ENV_TYPE = ENVType.ENV_PROD;


    public static final String LOGIN_DEVICE_TYPE = "prod";

    /**
     * favorites and user stay null until some class assigns them, so readers need a null check
     * first.
     */
    public static List<Favorite> favorites;
    public static com.cydara.go.bean.Profile user;

    public static String platform = "";
    public static final String FORCE_UPDATE_DOMAIN = "http://api.broadcaster.example/";
    public static final String FORCE_UPDATE_ENV = "prod";
    public static final String FORCE_UPDATE_API = "/platform/version.php?";
    public static String bossId = "";

    public static String currentDeepLink = "";

    /**
     * Starts as an empty ArrayList, so callers can add without a null check; the list is shared,
     * so an add or clear by one class shows for all.
     */
    public static List<Integer> userSubscribedLibId = new ArrayList<>();

    public static final String YOUBORA_CUSTOMER_KEY = "tvb";

    /**
     * These are format templates: String.format(TNC, code) fills the single %s, while
     * PURCHASE_LINK needs two arguments, filled in order. Too few arguments throw
     * MissingFormatArgumentException.
     */
    public static final String EXPIRE = "http://staticsfm.ott.example/html/%s/stbexpiryreminder.html";
    public static final String TNC = "https://staticsfm.ott.example/html/%s/tos-tv.html";
    public static final String PURCHASE_LINK = "https://www.ott-global.example/%s/p/%s";

    public static final String PREROLL_ID = "YOUR_PREROLL_AD_UNIT_ID";

    public static String castSenderId = "";
    public static final String login = "prod";

}
