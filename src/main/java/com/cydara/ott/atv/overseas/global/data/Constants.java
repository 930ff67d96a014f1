/*
 * Holds the app's shared string keys, codes and fixed values as static final fields, grouped into
 * nested static classes by area: intent extras, preferences, user data, login flags, error codes,
 * audio and subtitle languages, and player settings. Only the two menu arrays and the two audio
 * lists are built when their nested class is initialized; every other value is a constant,
 * including the store links, which are joined by concatenation at compile time. String and int
 * fields with constant initializers are inlined into the classes that read them, so a changed
 * value reaches those classes only after they are recompiled.
 */
package com.cydara.ott.atv.overseas.global.data;

import com.cydara.ott.atv.overseas.global.R;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final String EMPTY = "";

    public static final String ANDROID = "android";

    public static final String LINE_KEY = "YOUR_LINE_CHANNEL_ID";
    public static final String APP_TYPE = "SG";
    public static final String VOD = "vod";
    public static final String DEVICE_TOKEN = "YOUR_DEVICE_TOKEN";

    /**
     * Base address ending in a slash, so appending a path that itself begins with '/' gives a
     * double slash.
     */
    public static final String DOMAIN = "http://staging.example/";

    /**
     * Lowercase labels; String.equals is case-sensitive, so a value such as 'WiFi' does not equal
     * WIFI.
     */
    public static final String WIRED = "wired";
    public static final String WIFI = "wifi";

    /**
     * Zero-based, unlike Steps.FIRST, which is 1, so the two FIRST constants are not
     * interchangeable.
     */
    public static final int FIRST = 0;

    public static final String CAMPAIGN = "campaign";
    public static final String RECOMMENDATION_GROUP_TYPE = "recommendation";
    public static final String IMAGE_ORI = "ori";
    /**
     * DEFAULT_ID (1) and INVALID_ID (-1) differ from each other and from zero, so an int field
     * left at Java's default of 0 matches neither.
     */
    public static final int DEFAULT_ID = 1;
    public static final int INVALID_ID = -1;
    /**
     * MIME pattern with a wildcard subtype, so it matches any image type such as image/png or
     * image/jpeg.
     */
    public static final String IMAGE_FILE_TYPE = "image/*";
    public static final String FB_KEY = "YOUR_FACEBOOK_APP_ID";
    public static final String GLOBAL_SEARCH = "GLOBALSEARCH";
    public static final String PLATFORM_ANDROID_TV = "smart_tv";
    public static final String PLATFORM_A15 = "androidtvstb";
    public static final int HEARTBEAT_DELAY = 5000;

    public static final int MIN_PASSWORD_HEIGHT = 8;

    public static final String CATCHUP = "catchup";
    public static final String PRODUCT_NAME = "TVB Anywhere SG";
    public static final String PLAYER_NAME = "tvb_anywhere_sg_android";
    public static final int MAX_SEARCH_RECORDS = 30;

    /**
     * Same value as PrefKey.LANGUAGE, so either constant reads and writes the same entry when used
     * with the same store.
     */
    public static final String PREF_LANGUAGE = "language";

    public static final String NO_CONNECTION = "no_connection";
    public static final String BRAND_TVB = "TVB";
    /**
     * DAYS and HOURS are one-letter labels, and the bracket pair wraps text: START_BRACKET + "x" +
     * END_BRACKET gives "[x]".
     */
    public static final String DAYS = "D";
    public static final String HOURS = "H";
    public static final String START_BRACKET = "[";
    public static final String END_BRACKET = "]";
    public static final String BBC_PACKAGE = "hk.com.tvb.bigbigchannel";
    /**
     * Both links are built by concatenating BBC_PACKAGE onto a fixed prefix; every part is a
     * constant, so the result is a compile-time constant too, and a change to the package updates
     * both links.
     */
    public static final String BBC_MARKET_LINK = "market://details?id=" + BBC_PACKAGE;
    public static final String BBC_GP_LINK = "https://play.google.com/store/apps/details?id=" + BBC_PACKAGE;

    public static final String ERROR = "Error";

    public static class StarHub {
        public static final String RESPONSE_TYPE = "code";
        public static final String LITE = "lite";
        public static final String MAIN = "main";
    }

    /**
     * PARAM_PROGRAMME has the same value as IntentKeys.PROGRAMME, so a string matched against one
     * also matches the other.
     */
    public static class DeepLinkData {
        public static final String PARAM_LIVE = "live";
        public static final String PARAM_PROGRAMME = "programme";
        public static final String PARAM_EPISODE = "episode";
    }

    /**
     * The two codes are distinct (1001 and 1234), so a result callback can tell which request
     * returned; a new code needs a value not already used here.
     */
    public static class RequestCode {
        public static final int GUEST_LOGIN = 1001;
        public static final int DEEP_LINK = 1234;
    }

    /**
     * Bundle lookups use the exact, case-sensitive key, and a missing key returns the getter's
     * default, for example null from getString, so sender and receiver need the same constant.
     */
    public static class IntentKeys {
        public static final String REQUEST_CODE = "request_code";
        public static final String LIVE_CHANNEL_ID = "channelId";
        public static final String PLAY_LIVE_WITH_LIVE_ID = "playLiveWithLiveId";
        /**
         * 'Live' here differs from Player.IS_LIVE, which is 'isLive'; the two keys address
         * different entries.
         */
        public static final String IS_LIVE = "Live";
        public static final String PROGRAMME = "programme";
        public static final String POSITION = "position";
        public static final String PROGRAMME_ID = "programme_id";
        public static final String EPISODE_ID = "episode_id";
    }

    /**
     * Four keys have a 'BC_' counterpart: user hash, access token, device id and device hash. Each
     * counterpart has a different value from its plain key, so the plain and BC_ forms address
     * separate entries. DATA equals ApiKeys.DATA.
     */
    public static class UserKeys {

        public static final String SHARED_USER_HASH = "BC_user_hash";
        public static final String USER_BIRTHDAY = "user_birthday";
        public static final String DEVICE_HASH = "device_hash";
        public static final String SHARED_ACCESS_TOKEN = "BC_Access_token";
        public static final String USER_BACKGROUND_URL = "user_background_url";
        public static final String USER_HASH = "user_hash";
        public static final String SHARED_DEVICE_ID = "BC_device_id";
        public static final String SESSION_TOKEN = "session_token";
        public static final String FEMALE_ID = "female";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String DATA = "data";
        public static final String DEVICE_ID = "device_id";
        public static final String NOT_SPECIFIED = "other";
        public static final String TYPE = "type";
        public static final String USER_ID = "user_id";
        public static final String USER_NICKNAME = "user_nickname";
        public static final String USER_TOKEN = "user_token";
        public static final String SHARED_DEVICE_HASH = "BC_device_hash";
        public static final String USER_EMAIL = "user_email";
        public static final String MALE_ID = "male";
        public static final String JSON = "json";
        public static final String USER_MOBILE = "user_mobile";
        public static final String USER_IMAGE_URL = "user_image_url";
        public static final String USER_FULL_NAME = "user_full_name";
    }

    /**
     * The six HIDE_ keys are lowercase, while LINE_CHANNEL_ID and FACEBOOK_ID keep uppercase
     * values, so a lookup has to match each spelling exactly.
     */
    public static class LoginKeys {
        public static final String LINE_CHANNEL_ID = "LINE_CHANNEL_ID";
        public static final String TERMS_URL = "terms_url";
        public static final String PROMO_URL = "promo_url";

        public static final String HIDE_USER_REGISTER = "hide_user_register";
        public static final String HIDE_FACEBOOKLOGIN = "hide_facebooklogin";
        public static final String HIDE_LINELOGIN = "hide_linelogin";
        public static final String FACEBOOK_ID = "FACEBOOK_ID";
        public static final String HIDE_MYTVSUPERLOGIN = "hide_mytvsuperlogin";
        public static final String HIDE_RESET_PW = "hide_reset_pw";
        public static final String HIDE_USER_SKIP = "hide_user_skip";
    }

    /**
     * Inside Constants the simple name Extra means this nested class, which hides the package's
     * top-level Extra enum; code elsewhere writes Constants.Extra to reach it.
     */
    public static class Extra {
        public static final String FORM_DATA = "formData";
        public static final String STEP_INDEX = "stepIndex";
    }

    /**
     * Steps count from 1 to 3, unlike the zero-based top-level FIRST.
     */
    public static class Steps {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
    }

    /**
     * Each element is an int id from the generated R class, resolved to text with getString. The
     * final modifier fixes only the array reference, so assigning an element changes the array for
     * every reader.
     */
    public static class Setting {
        // String resource ids of the settings menu entries
        public static final int[] MENU_GUEST = {R.string.change_language, R.string.tnc, R.string.speed_test, R.string.login};
        /**
         * Holds 11 ids against the 4 in MENU_GUEST. change_language, tnc and speed_test appear in
         * both arrays, and logout takes the place of login.
         */
        public static final int[] MENU_LOGGED_IN_USER = {R.string.account_setting, R.string.change_language, R.string.default_quality, R.string.default_audio, R.string.default_subtitle,
                R.string.default_live_channel, R.string.auto_play, R.string.epg_layout, R.string.tnc, R.string.speed_test, R.string.logout};
    }

    public static class ApiKeys {
        public static final String DONE = "done";
        public static final String DATA = "data";
        public static final String MESSAGE = "message";
    }

    /**
     * Separate from Extra and Constants.Extra by its plural name; KEYWORD's value is uppercase, so
     * a key written as 'keyword' does not match it.
     */
    public static class Extras {
        public static final String KEYWORD = "KEYWORD";
    }

    /**
     * Region-tagged forms in BCP 47 language-script-region style. They pair by field name with
     * Lang's short codes: 'tc' with zh-hant-hk, 'sc' with zh-hans-hk and 'en' with en-hk. The
     * simplified field here is spelled SINPLIFIED_CHINESE.
     */
    public static class UpdateAppLangCodes {
        public static final String TRADITIONAL_CHINESE = "zh-hant-hk";
        public static final String SINPLIFIED_CHINESE = "zh-hans-hk";
        public static final String ENGLISH = "en-hk";
    }

    /**
     * 'tc' and 'en' also appear as Sub.TRADITIONAL and Sub.ENGLISH, and 'sc' as Sub.SIMPLIFY.
     */
    public static class Lang {
        public static final String TRADITIONAL_CHINESE = "tc";
        public static final String SIMPLIFIED_CHINESE = "sc";
        public static final String ENGLISH = "en";
    }

    /**
     * Each nested group's values start with their own letter: G, S, B, R, A and H. Some values
     * repeat, so an equals check cannot tell the members of such a pair apart, and a string switch
     * that lists both of a pair as case labels fails to compile.
     */
    public static class ErrorCodes {
        public static class GENERAL {
            public static final String CANT_GET_NEXT_2 = "G_00000012";
            /**
             * DEFAULT and CONNECTION are both GC00002, so any code that equals one also equals the
             * other.
             */
            public static final String DEFAULT = "GC00002";
            public static final String CONNECTION = "GC00002";
        }

        public static class SFM {
            public static final String INVALID_SESSION_TOKEN = "S_00000001";
            public static final String WRONG_COUNTRY = "S_00001010";
            public static final String WRONG_COUNTRY_2 = "S_00001011";
            public static final String GEO_CHECK_FAIL = "S_00000009";
            /**
             * CANT_GET_NEXT here (S_00000008) and GENERAL.CANT_GET_NEXT_2 (G_00000012) are
             * different codes, so one equals check covers only one of them.
             */
            public static final String CANT_GET_NEXT = "S_00000008";
            /**
             * CHECKOUT_ERROR_1 and NO_SUBSCRIPTION are both S_00001022, so a match on that code
             * satisfies both names.
             */
            public static final String CHECKOUT_ERROR_1 = "S_00001022";
            public static final String CHECKOUT_ERROR_2 = "S_00001023";
            public static final String CHECKOUT_ERROR_3 = "S_00001003";
            public static final String NO_SUBSCRIPTION = "S_00001022";
        }

        public static class BOSS {
            public static final String STARHUB_NO_ACCESS = "B_20020103";
            public static final String STARHUB_ALREADY_LINKED = "B_20020104";
            public static final String STARHUB_ERROR = "B_20020105";
            /**
             * TOKEN_EXPIRED_2, _3 and _4 live in three groups with three different codes, so a
             * single equals check covers only one of them.
             */
            public static final String TOKEN_EXPIRED_2 = "B_00000013";
            public static final String TOKEN_NOT_FOUND = "B_00000015";
        }

        public static class Recommendation {
            public static final String TOKEN_EXPIRED_3 = "R_10000002";
        }

        public static class AUTH {
            public static final String TOKEN_EXPIRED_4 = "A_00000013";
            /**
             * Four consecutive codes, A_10004001 to A_10004004, one constant each.
             */
            public static final String CHANGE_PASSWORD_1 = "A_10004001";
            public static final String CHANGE_PASSWORD_2 = "A_10004002";
            public static final String CHANGE_PASSWORD_3 = "A_10004003";
            public static final String CHANGE_PASSWORD_4 = "A_10004004";
        }

        public static class HEARTBEAT {
            /**
             * Four consecutive codes, H_00000101 to H_00000104, one constant each.
             */
            public static final String HEARTBEAT_PING_ERROR_1 = "H_00000101";
            public static final String HEARTBEAT_PING_ERROR_2 = "H_00000102";
            public static final String HEARTBEAT_PING_ERROR_3 = "H_00000103";
            public static final String HEARTBEAT_PING_ERROR_4 = "H_00000104";
        }
    }

    /**
     * Speed.MEDIUM and Speed.HIGH equal Quality.MEDIUM and Quality.HIGH. A stored 'medium' or
     * 'high' alone does not show which group it came from, while 'auto' and 'low' exist only here
     * and 'normal' only in Speed.
     */
    public static class Quality {
        public static final String AUTO = "auto";
        public static final String LOW = "low";
        public static final String MEDIUM = "medium";
        public static final String HIGH = "high";
    }

    public static class Speed {
        public static final String NORMAL = "normal";
        public static final String MEDIUM = "medium";
        public static final String HIGH = "high";
    }

    /**
     * Each language has a capitalized and a lowercase constant. Since String.equals is
     * case-sensitive, a list holding both forms matches either spelling, but not a form such as
     * 'CANTONESE'.
     */
    public static class Audio {
        public static final String CANTONESE = "Cantonese";
        public static final String CANTONESE_LOWERCASE = "cantonese";
        public static final String MANDARIN = "Mandarin";
        public static final String MANDARIN_LOWERCASE = "mandarin";
        public static final String ENGLISH = "English";
        public static final String ENGLISH_LOWERCASE = "english";
        public static final String VIETNAMESE = "Vietnamese";
        public static final String VIETNAMESE_LOWERCASE = "vietnamese";
        public static final String THAI = "Thai";
        public static final String THAI_LOWERCASE = "thai";
        public static final String JAPANESE = "Japanese";
        public static final String JAPANESE_LOWERCASE = "japanese";
        public static final String KOREAN = "Korean";
        public static final String KOREAN_LOWERCASE = "korean";
        public static final String FRENCH = "French";
        public static final String FRENCH_LOWERCASE = "french";
        public static final String POLISH = "Polish";
        public static final String POLISH_LOWERCASE = "polish";
        public static final String OTHER = "Other";
        public static final String OTHER_LOWERCASE = "other";

        /**
         * Holds the first five languages, Cantonese to Thai, in both spellings. contains returns
         * false for Japanese, Korean, French, Polish and Other. Arrays.asList gives a fixed-size
         * list backed by the array: set works, while add and remove throw
         * UnsupportedOperationException.
         */
        public static final List<String> SUPPORTED_DEFAULT_AUDIO_LIST = Arrays.asList(new String[]{CANTONESE, CANTONESE_LOWERCASE, MANDARIN, MANDARIN_LOWERCASE, ENGLISH,
                ENGLISH_LOWERCASE, VIETNAMESE, VIETNAMESE_LOWERCASE, THAI, THAI_LOWERCASE});

        /**
         * The ten capitalized forms take indices 0 to 9 and the lowercase forms start at 10, so
         * indexOf("Mandarin") is 1 and indexOf("mandarin") is 11. A value not in the list gives
         * -1, which is below every listed index.
         */
        public static final List<String> SORTED_AUDIO_LIST = Arrays.asList(new String[]{CANTONESE, MANDARIN, ENGLISH, VIETNAMESE, THAI, JAPANESE,
                KOREAN, FRENCH, POLISH, OTHER, CANTONESE_LOWERCASE, MANDARIN_LOWERCASE, ENGLISH_LOWERCASE,
                VIETNAMESE_LOWERCASE, THAI_LOWERCASE, FRENCH_LOWERCASE, JAPANESE_LOWERCASE, KOREAN_LOWERCASE,
                KOREAN_LOWERCASE, POLISH_LOWERCASE, OTHER_LOWERCASE});
    }

    /**
     * TRADITIONAL ('tc') and TRADITIONAL2 ('zh') hold different values, so an equals check against
     * one does not match the other. id, vi, th and ja are ISO 639-1 codes; tc and sc are not, and
     * OFF sits beside them as a non-language value.
     */
    public static class Sub {
        public static final String ENGLISH = "en";
        public static final String TRADITIONAL = "tc";

        public static final String TRADITIONAL2 = "zh";
        public static final String INDONESIA = "id";
        public static final String VIETNAMESE = "vi";
        public static final String THAI = "th";
        public static final String JAPANESE = "ja";
        public static final String SIMPLIFY = "sc";
        public static final String OFF = "off";
    }

    public static class PrefKey {
        public static final String QUALITY = "quality";
        public static final String SUBTITLE = "subtitle";
        public static final String AUDIO = "audio";
        public static final String AUTOPLAY = "autoplay";
        public static final String LANGUAGE = "language";
    }

    /**
     * Key spellings mix capitalized ('Device', 'Media', 'Properties'), camel case ('isLive',
     * 'deviceId') and snake case ('content_id'), and lookups match exactly. IS_LIVE here is
     * 'isLive', not IntentKeys.IS_LIVE's 'Live'.
     */
    public static class Player {
        public static final String DEVICE = "Device";
        public static final String MEDIA = "Media";
        public static final String RESOURCE = "resource";
        public static final String TITLE = "title";
        public static final String IS_LIVE = "isLive";
        public static final String FILENAME = "filename";
        public static final String USERNAME = "username";
        public static final String DEVICE_ID = "deviceId";
        public static final String ACCOUNT_CODE = "accountCode";
        public static final String ENABLE_ANALYTICS = "enableAnalytics";
        public static final String PROPERTIES = "Properties";
        public static final String PARAM1 = "param1";
        public static final String PARAM2 = "param2";
        public static final String PARAM3 = "param3";
        public static final String PARAM4 = "param4";
        public static final String PARAM5 = "param5";
        public static final String PARAM6 = "param6";
        public static final String PARAM7 = "param7";
        public static final String PARAM8 = "param8";
        public static final String EXTRA_PARAMS = "extraParams";
        public static final String CONTENT_ID = "content_id";
        public static final String YOUBORA_CONFIG = "YouboraConfig";
        public static final String HTTP_SECURE = "httpSecure";
    }

    /**
     * An Android receiver's intent filter matches the action string exactly, so sender and
     * receiver need the same constant.
     */
    public static class BroadcastAction {
        public static final String ACTION_GO_TO_LAUNCHER = "GO_TO_LAUNCHER";
        public static final String ACTION_STOP_HEARTBEAT = "STOP_HEARTBEAT";
    }

    public static class EditorialGroupType {
        public static final String TOP_10 = "top10";
        public static final String FAVORITE = "favorite";
        public static final String HISTORY = "history";
    }

    public static class YOUBORA {
        /**
         * Holds a different value from the top-level PLAYER_NAME, so the two constants are not
         * interchangeable.
         */
        public static final String PLAYER_NAME = "tvb_anywhere_gb_tv";
    }

    public static class Cast {
        /**
         * Custom message namespace in the urn:x-cast: form, with the identifier following the
         * prefix.
         */
        public static final String MESSAGE_NAMESPACE = "urn:x-cast:com.cydara.ott.overseas.sg";
        public static final String IOS = "iOS";
    }
}
