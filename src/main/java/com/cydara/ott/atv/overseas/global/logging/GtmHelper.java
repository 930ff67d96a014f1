/*
 * Sends analytics hits to Firebase Analytics: screen views ("scnOpen"), button clicks
 * ("btnClick"), a popup, app start, a login state change and error events. Most public log methods
 * fill a PageViewData or EventData holder, swap the bracketed placeholders in the screen name and
 * label templates for real values, and pass the holder to logScreenView or logBtnClickEvent, which
 * copy the fields into a Bundle and call logEvent. logEvent and setCurrentScreen refresh the
 * userID, countryCode and deviceID user properties before each send. The static context and
 * FirebaseAnalytics instance are shared by every sending path, so init must run before any log
 * method.
 */
package com.cydara.ott.atv.overseas.global.logging;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Image;
import com.cydara.go.bean.Mpm;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so the helper is used through its static methods once init has stored
 * the shared context and analytics instance.
 */
public class GtmHelper {
    private static final String TAG = "GtmHelper";

    /**
     * The constant decides which placeholders logSubscriptionExpireCloseClick fills. In
     * logMpmClick it decides the ID prefix and which id field is set.
     */
    public enum Screen {
        HOME,
        LIVE_PLAYER,
        VOD_PLAYER,
        VOD_PROGRAMME,
        MPM_PROGRAMME,
        MPM_LIB,
        MPM_CHANNEL,
        MPM_EXTERNAL,
        MPM_VOTING
    }

    /**
     * Each constant carries the exact resLabel string sent with search and programme clicks.
     * getValue returns that string, so the sent value does not depend on the constant's name; for
     * example, TEXT_AREA sends "search".
     */
    public enum ResLabel {
        TEXT_AREA ("search"),
        HOT_SEARCH ("hotSearch"),
        PLAY_NOW ("playNow"),
        GO_TO_EPISODES ("gotoEpisodes"),
        ADD_FAVORITES ("addFavorites"),
        REMOVE_FAVORITES ("removeFavorites");

        private String resLabel;

        ResLabel(final String resLabel) {
            this.resLabel = resLabel;
        }

        public String getValue() {
            return this.resLabel;
        }
    }

    /**
     * Set only by init. Every send path calls methods on mFirebaseAnalytics and hands mContext to
     * UserUtils, so both must be set before any event is logged.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Context mContext;

    /**
     * Holds one screen-view hit. Every field starts as "", so a field no caller sets is sent as an
     * empty string rather than null. logScreenView copies each field to the Bundle key of the same
     * name, except the "link" key, which it reads from CoreData.currentDeepLink.
     */
    static class PageViewData {
        String screenLabel = "";
        String screenName = "";
        String label = "";
        String editorialID = "";
        String catID = "";
        String libraryID = "";
        String genreID = "";
        String programID = "";
        String episodeID = "";
        String videoID = "";
        String link = "";
    }

    /**
     * Holds one button-click hit. logBtnClickEvent copies all fourteen fields to Bundle keys of
     * the same name, and the "" defaults keep unused keys empty instead of absent.
     */
    static class EventData {
        String resAction = "";
        String resLabel = "";
        String screenName = "";
        String screenLabel = "";
        String label = "";
        String ID = "";
        String code = "";
        String editorialID = "";
        String catID = "";
        String libraryID = "";
        String genreID = "";
        String programID = "";
        String episodeID = "";
        String videoID = "";
    }

    /**
     * Holds one video state-change hit for logStreamViewEvent, which sends timeShift under the
     * lower-case key "timeshift".
     */
    static class StreamViewData {
        String resAction = "";
        String resLabel = "";
        String screenLabel = "";
        String programID = "";
        String episodeID = "";
        String videoID = "";
        String videoType = "";
        String videoLength = "";
        String timeShift = "";
        String playheadTime = "";
    }


    /**
     * Screen name templates. Bracketed parts such as [program_name] are placeholders that the log
     * methods replace with String.replace before sending.
     */
    public final static String SCREEN_NAME_HOME = "Home";
    public final static String SCREEN_NAME_HOME_MY_FAVOURITE = "Home / My Favorite";
    public final static String SCREEN_NAME_HOME_MY_HISTORY = "Home / My History";
    public final static String SCREEN_NAME_HOME_EDITORIAL = "Home / SFM Editorial Page";
    public final static String SCREEN_NAME_HOME_SEARCH = "Home / Search";
    public final static String SCREEN_NAME_SEARCH = "Search";
    public final static String SCREEN_NAME_SEARCH_RESULT = "Search Result";
    public final static String SCREEN_NAME_ACCT_ACCT_INFO = "Account / Account Info";
    public final static String SCREEN_NAME_ACCT_TNC = "Account / TNC";
    public final static String SCREEN_NAME_ACCT_LOGOUT = "Account / Logout";
    public final static String SCREEN_NAME_ACCT_LANGUAGE = "Account / Language Setting";
    public final static String SCREEN_NAME_ACCT_SUBTITLE = "Account / Sub Title Setting";
    public final static String SCREEN_NAME_ACCT_AUTOPLAY = "Account / Autoplay Setting";
    public final static String SCREEN_NAME_ACCT_SPEED_TEST = "Account / Speed Test";
    public final static String SCREEN_NAME_ACCT_EPG_PREFERENCE = "Account / EPG Preference";
    public final static String SCREEN_NAME_ACCT_VOD_AUDIO = "Account / VOD Audio Setting";
    public final static String SCREEN_NAME_ACCT_LIVE_TV_CHANNEL = "Account / Live TV Channel Setting";

    public final static String SCREEN_NAME_LIVE = "Live / [live_channel_name]";
    public final static String SCREEN_NAME_LIVE_EPG = "Live / [live_channel_name]";
    public final static String SCREEN_NAME_PROG = "Program / [program_name]";
    public final static String SCREEN_NAME_PROG_PLAYER = "Program / [program_name] / [episode_no]";

    public final static String SCREEN_NAME_LOGIN_N_PAIRING = "Login Pairing";

    public final static String SCREEN_NAME_HOME_CATCH_UP = "Home/ Catch Up";
    public final static String SCREEN_NAME_HOME_TV_GUIDE = "Home/ TV Guide";

    /**
     * Screen label templates, paired with the names above. For example, SCREEN_LABEL_PROG with
     * programme id 42 becomes "program/prog_42".
     */
    public final static String SCREEN_LABEL_HOME = "home";
    public final static String SCREEN_LABEL_HOME_MY_FAVOURITE = "home/myFavorite";
    public final static String SCREEN_LABEL_HOME_MY_HISTORY = "home/myHistory";
    public final static String SCREEN_LABEL_HOME_EDITORIAL = "home/ed_[editorial_name]";
    public final static String SCREEN_LABEL_HOME_SEARCH = "home/search";
    public final static String SCREEN_LABEL_SEARCH = "search";
    public final static String SCREEN_LABEL_SEARCH_RESULT = "searchResult/[search_result_name]";
    public final static String SCREEN_LABEL_ACCT_ACCT_INFO = "account/accountInfo";
    public final static String SCREEN_LABEL_ACCT_TNC = "account/tnc";
    public final static String SCREEN_LABEL_ACCT_LOGOUT = "account/logout";
    public final static String SCREEN_LABEL_ACCT_LANGUAGE = "account/languageSetting";
    public final static String SCREEN_LABEL_ACCT_SUBTITLE = "account/subtitleSetting";
    public final static String SCREEN_LABEL_ACCT_AUTOPLAY = "account/autoplaySetting";
    public final static String SCREEN_LABEL_ACCT_SPEED_TEST = "account/speedTest";
    public final static String SCREEN_LABEL_ACCT_EPG_PREFERENCE = "account/epgPreference";
    public final static String SCREEN_LABEL_ACCT_VOD_AUDIO = "account/vodAudioSetting";
    public final static String SCREEN_LABEL_ACCT_LIVE_TV_CHANNEL = "account/liveTVChannelSetting";
    public final static String SCREEN_LABEL_LIVE = "live/[main_category_path]/live_[live_channel_id]";
    public final static String SCREEN_LABEL_LIVE_EPG = "live/[main_category_path]/live_[live_channel_id]/epg";

    public final static String SCREEN_LABEL_PROG = "program/prog_[program_id]";
    public final static String SCREEN_LABEL_PROG_PLAYER = "program/prog_[program_id]/ep_[episode_id]";
    public final static String SCREEN_LABEL_LOGIN_N_PAIRING = "loginPairing";

    public final static String SCREEN_LABEL_HOME_CATCH_UP = "home/catchUp";
    public final static String SCREEN_LABEL_HOME_TV_GUIDE = "home/tvGuide";

    /**
     * Keeps the context for the later UserUtils lookups and caches the FirebaseAnalytics instance
     * that every send uses.
     */
    public static void init(Context context) {
        mContext = context;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    // File name of the first image at position "h", or "" if there is none
    private static String getMpmImageFileName(Mpm mpm) {
        String imageFileName="";
        List<Image> imgaesList = mpm.getImages();
        // A null or empty image list returns "" at once, so the click is sent with an empty label.
        if(imgaesList==null||imgaesList.size()==0){
            return imageFileName;
        }

        for (int index = 0; index < imgaesList.size(); index++) {
            Image image = imgaesList.get(index);
            // Only the first image whose position is "h" counts, because the break stops the scan
            // at the first match.
            if (image.getPosition().equals("h")) {
                String imagePath=image.getImagePath();
                // Keeps the text after the last slash: "img/a/b.jpg" gives "b.jpg". A path with no
                // slash gives lastIndexOf -1, so substring starts at 0 and the whole path is kept.
                imageFileName=imagePath.substring(imagePath.lastIndexOf('/')+1,imagePath.length());
                break;
            }
        }
        return imageFileName;
    }


    // Pageview hits information
    public static void logAcctNSetting(String screenName, String screenLabel, Activity mActivity) {
        // Besides the scnOpen event, this method and logHome also report the screen through
        // setCurrentScreen, using the given name and no class override.
        PageViewData data = new PageViewData();
        data.screenName = screenName;
        data.screenLabel = screenLabel;
        logScreenView(data);
        setCurrentScreen(mActivity, screenName, null);
    }

    public static void logHome(Activity mActivity) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_HOME;
        data.screenLabel = SCREEN_LABEL_HOME;
        logScreenView(data);
        setCurrentScreen(mActivity, SCREEN_NAME_HOME, null);
    }

    public static void logHomeSFMEditorial(String editorialID, String editorialName) {
        PageViewData data = new PageViewData();
        // The editorial name fills the label while the id travels in editorialID; for example,
        // "Drama" gives "home/ed_Drama".
        data.screenLabel = SCREEN_LABEL_HOME_EDITORIAL.replace("[editorial_name]", editorialName);
        data.screenName = SCREEN_NAME_HOME_EDITORIAL;
        data.editorialID = editorialID;
        logScreenView(data);
    }

    public static void logHomeMyHistory() {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_HOME_MY_HISTORY;
        data.screenLabel = SCREEN_LABEL_HOME_MY_HISTORY;
        logScreenView(data);
    }

    public static void logHomeMyFavorite() {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_HOME_MY_FAVOURITE;
        data.screenLabel = SCREEN_LABEL_HOME_MY_FAVOURITE;
        logScreenView(data);
    }

    public static void logLivePlayer(String categoryPath, String livechannelId, String livechannelName) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_LIVE;
        // String.replace throws NullPointerException when the replacement is null, so
        // livechannelName and livechannelId must not be null. A null categoryPath is turned into
        // "" on the next lines, so the label becomes "live//live_7" for channel 7.
        data.screenName = data.screenName.replace("[live_channel_name]", livechannelName);
        data.screenLabel = SCREEN_LABEL_LIVE;
        data.screenLabel = data.screenLabel.replace("[main_category_path]", categoryPath == null ? "" : categoryPath);
        data.screenLabel = data.screenLabel.replace("[live_channel_id]", livechannelId);
        // With categoryPath "news" and id "7", the label is "live/news/live_7" and videoID is
        // "live_7".
        data.videoID = "live_" + livechannelId;
        logScreenView(data);
    }

    public static void logLiveEpg(String categoryPath, String livechannelId, String livechannelName) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_LIVE;
        data.screenName = data.screenName.replace("[live_channel_name]", livechannelName);
        // Uses the EPG label template, so the same inputs give "live/news/live_7/epg", and videoID
        // becomes "live_7/epg".
        data.screenLabel = SCREEN_LABEL_LIVE_EPG;
        data.screenLabel = data.screenLabel.replace("[main_category_path]", categoryPath == null ? "" : categoryPath);
        data.screenLabel = data.screenLabel.replace("[live_channel_id]", livechannelId);
        data.videoID = String.format("live_%s/epg", livechannelId);
        logScreenView(data);
    }

    public static void logCategory(String categoryPath, String catID, String libraryID, String genreID) {
        PageViewData data = new PageViewData();
        // No template is used here: both strings are built straight from categoryPath, so "Movies"
        // gives "Category / Movies" and "cat/Movies".
        data.screenName = "Category / " + categoryPath;
        data.screenLabel = "cat/" + categoryPath;
        data.catID = catID;
        data.libraryID = libraryID;
        data.genreID = genreID;

        logScreenView(data);
    }

    public static void logProg(Programme programme) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_PROG;
        data.screenName = data.screenName.replace("[program_name]", programme.getProgrammeName());
        data.screenLabel = SCREEN_LABEL_PROG;
        // Appending "" turns the numeric id into text for replace and for programID.
        data.screenLabel = data.screenLabel.replace("[program_id]", programme.getProgrammeId() + "");
        data.programID = programme.getProgrammeId() + "";
        logScreenView(data);
    }

    /**
     * The episode number goes into the screen name while the episode id goes into the label. For
     * programme "Show" with id 42, episodeNo 3 and episodeId 901, the name is "Program / Show / 3"
     * and the label is "program/prog_42/ep_901".
     */
    public static void logProgPlayer(Programme programme, int episodeNo, int episodeId, int videoId) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_PROG_PLAYER;
        data.screenName = data.screenName.replace("[program_name]", programme.getProgrammeName());
        data.screenName = data.screenName.replace("[episode_no]", episodeNo + "");
        data.screenLabel = SCREEN_LABEL_PROG_PLAYER;
        data.screenLabel = data.screenLabel.replace("[program_id]", programme.getProgrammeId() + "");
        data.screenLabel = data.screenLabel.replace("[episode_id]", episodeId + "");
        data.programID = programme.getProgrammeId() + "";
        data.episodeID = episodeId + "";
        data.videoID = videoId + "";
        logScreenView(data);
    }

    public static void logSearch() {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_SEARCH;
        data.screenLabel = SCREEN_LABEL_SEARCH;
        logScreenView(data);
    }

    public static void logSearchResult(String searchResultName) {
        PageViewData data = new PageViewData();
        data.screenName = SCREEN_NAME_SEARCH_RESULT;
        data.screenLabel = SCREEN_LABEL_SEARCH_RESULT;
        // The result name fills the label, so "abc" gives "searchResult/abc".
        data.screenLabel = data.screenLabel.replace("[search_result_name]", searchResultName);
        logScreenView(data);
    }

    public static void logTnC() {
        // Builds the popup Bundle directly, without a holder class and without the Logcat dump
        // that the other senders write.
        Bundle bundle = new Bundle();
        bundle.putString("event", "popup");
        bundle.putString("resAction", "popupMsg");
        //"msg_TandC"
        bundle.putString("resLabel", "msg_TandC");

        logEvent("popup", bundle);
    }

    /**
     * Shared sink for the screen-view methods. It sends first, then clears the pending deep link,
     * so push attribution is attached only to the first screen view after a deep link is stored.
     */
    public static void logScreenView(PageViewData data) {
        Bundle bundle = new Bundle();
        bundle.putString("event", "scnOpen");
        bundle.putString("screenName", data.screenName);
        bundle.putString("screenLabel", data.screenLabel);
        bundle.putString("label", data.label);
        bundle.putString("editorialID", data.editorialID);
        bundle.putString("catID", data.catID);
        bundle.putString("libraryID", data.libraryID);
        bundle.putString("genreID", data.genreID);
        bundle.putString("programID", data.programID);
        bundle.putString("episodeID", data.episodeID);
        bundle.putString("videoID", data.videoID);
        bundle.putString("link", CoreData.currentDeepLink);
        // When a deep link is pending, source, medium and campaign are all set to "Push".
        // Otherwise those three keys are left out of the Bundle.
        if (!TextUtils.isEmpty(CoreData.currentDeepLink)) {
            bundle.putString("source", "Push");
            bundle.putString("medium", "Push");
            bundle.putString("campaign", "Push");
        }
        logEvent("scnOpen", bundle);
        // Cleared after the send, so later screen views report an empty link until
        // CoreData.currentDeepLink is set again.
        CoreData.currentDeepLink = "";
        String bundleStr = "";
        // Joins each key as "key=value, " in whatever order the Bundle's key set yields, for the
        // Log.d line.
        Iterator<String> iter = bundle.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            bundleStr += s + "=" + bundle.get(s) + ", ";
        }
        Log.d(TAG, bundleStr);
    }

    /**
     * Shared sink for every click method. Unlike logScreenView, it writes the Logcat line before
     * the event is sent.
     */
    private static void logBtnClickEvent(EventData data) {
        Bundle bundle = new Bundle();
        bundle.putString("event", "btnClick");
        bundle.putString("resAction", data.resAction);
        bundle.putString("resLabel", data.resLabel);
        bundle.putString("screenName", data.screenName);
        bundle.putString("screenLabel", data.screenLabel);
        bundle.putString("label", data.label);
        bundle.putString("ID", data.ID);
        bundle.putString("code", data.code);
        bundle.putString("editorialID", data.editorialID);
        bundle.putString("catID", data.catID);
        bundle.putString("libraryID", data.libraryID);
        bundle.putString("genreID", data.genreID);
        bundle.putString("programID", data.programID);
        bundle.putString("episodeID", data.episodeID);
        bundle.putString("videoID", data.videoID);
        String bundleStr = "";
        Iterator<String> iter = bundle.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            bundleStr += s + "=" + bundle.get(s) + ", ";
        }
        Log.d(TAG, bundleStr);
        logEvent("btnClick", bundle);
    }

    /**
     * Sends the video state-change hit under the event name "videoStateChange" after writing the
     * same Logcat dump as the other senders.
     */
    private static void logStreamViewEvent(StreamViewData data) {
        Bundle bundle = new Bundle();
        bundle.putString("event", "videoStateChange");
        bundle.putString("resAction", data.resAction);
        bundle.putString("resLabel", data.resLabel);
        bundle.putString("screenLabel", data.screenLabel);
        bundle.putString("programID", data.programID);
        bundle.putString("episodeID", data.episodeID);
        bundle.putString("videoID", data.videoID);
        bundle.putString("videoType", data.videoType);
        bundle.putString("videoLength", data.videoLength);
        bundle.putString("timeshift", data.timeShift);
        bundle.putString("playheadTime", data.playheadTime);
        String bundleStr = "";
        Iterator<String> iter = bundle.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            bundleStr += s + "=" + bundle.get(s) + ", ";
        }
        Log.d(TAG, bundleStr);
        logEvent("videoStateChange", bundle);
    }

    // Interaction hits information
    public static void logRefreshPINClick() {
        // Sends fixed values only. No id fields are set, so they all go out as "".
        EventData data = new EventData();
        data.resAction = "refreshPINClick";
        //"refreshPIN"
        data.resLabel = "refreshPIN";
        //"Login Pairing"
        data.screenName = SCREEN_NAME_LOGIN_N_PAIRING;
        //"loginPairing"
        data.screenLabel = SCREEN_LABEL_LOGIN_N_PAIRING;

        logBtnClickEvent(data);
    }

    /**
     * The screen picks the ID prefix and which id field is filled. MPM_PROGRAMME with ref id 12
     * gives ID "prog_12" and programID "12". MPM_LIB fills libraryID instead, MPM_CHANNEL sets
     * only ID, and MPM_EXTERNAL and MPM_VOTING build ID from the MPM URL rather than the ref id.
     */
    public static void logMpmClick(Screen screen, Mpm mpm) {
        EventData data = new EventData();
        // HOME and the player or programme screens match no case, so ID stays "" while the rest of
        // the event is still sent.
        switch (screen) {
            case MPM_PROGRAMME:
                data.ID = "prog_" + mpm.getMpmRefId();
                data.programID = String.valueOf(mpm.getMpmRefId());
                break;
            case MPM_LIB:
                data.ID = "lib_" + mpm.getMpmRefId();
                data.libraryID = String.valueOf(mpm.getMpmRefId());
                break;
            case MPM_CHANNEL:
                data.ID = "live_" + mpm.getMpmRefId();
                break;
            case MPM_EXTERNAL:
                data.ID = "ext_" + mpm.getMpmUrl();
                break;
            case MPM_VOTING:
                data.ID = "voting_" + mpm.getMpmUrl();
                break;
        }
        // The screen name and label are always the Home constants, whatever screen is passed.
        data.resAction = "mpmClick";
        //[mpm_type]
        data.resLabel = mpm.getMpmType();
        //Home
        data.screenName = SCREEN_NAME_HOME;
        //home
        data.screenLabel = SCREEN_LABEL_HOME;

        // The label is the file name from getMpmImageFileName, or "" when the MPM has no image at
        // position "h".
        data.label = getMpmImageFileName(mpm);
        //[mpm_id]
        data.code = String.valueOf(mpm.getMpmId());


        logBtnClickEvent(data);
    }


    /**
     * Sends fixed values that pair the Home side-menu entry with the Home screen constants.
     */
    public static void logHomeSideMenuClick() {
        EventData data = new EventData();
        //Home
        data.resAction = "sideMenuClick / Home";
        //home
        data.resLabel = "home";
        //Home
        data.screenName = SCREEN_NAME_HOME;
        //home
        data.screenLabel = SCREEN_LABEL_HOME;

        logBtnClickEvent(data);
    }

    /**
     * screenLabel is the category name itself, with any literal [library_id] or [genre_id] text in
     * it replaced by the given ids. For that reason libraryID and genreID must not be null, and
     * they are used only in those replacements, not as fields of their own. For example, catID "5"
     * gives ID "cat_5".
     */
    public static void logSideMenuClick(String categoryName, String catID, String libraryID, String genreID) {
        EventData data = new EventData();

        data.resAction = "sideMenuClick / " + categoryName + "";
        data.resLabel = "category";
        data.screenName = "Category / " + categoryName;
        data.screenLabel = categoryName;
        data.screenLabel = data.screenLabel.replace("[library_id]", libraryID);
        data.screenLabel = data.screenLabel.replace("[genre_id]", genreID);
        data.label = categoryName;
        data.catID = catID;
        data.ID = "cat_" + catID;

        logBtnClickEvent(data);
    }


    /**
     * This method and the next three side-menu methods send fixed values only. Each pairs a
     * resLabel with the Home sub-screen constants for the entry it opens.
     */
    public static void logCatchUpSideMenuClick() {
        EventData data = new EventData();
        data.resAction = "sideMenuClick/ Catch Up";
        data.resLabel = "catchup";
        data.screenName = SCREEN_NAME_HOME_CATCH_UP;
        data.screenLabel = SCREEN_LABEL_HOME_CATCH_UP;

        logBtnClickEvent(data);
    }

    public static void logTvGuideSideMenuClick() {
        EventData data = new EventData();
        data.resAction = "sideMenuClick/ TV Guide";
        data.resLabel = "tvGuide";
        data.screenName = SCREEN_NAME_HOME_TV_GUIDE;
        data.screenLabel = SCREEN_LABEL_HOME_TV_GUIDE;

        logBtnClickEvent(data);
    }

    public static void logFavoritesSideMenuClick() {
        EventData data = new EventData();
        data.resAction = "sideMenuClick/ Favorites";
        data.resLabel = "favorites";
        data.screenName = SCREEN_NAME_HOME_MY_FAVOURITE;
        data.screenLabel = SCREEN_LABEL_HOME_MY_FAVOURITE;

        logBtnClickEvent(data);
    }

    public static void logHistorySideMenuClick() {
        EventData data = new EventData();
        data.resAction = "sideMenuClick/ History";
        data.resLabel = "history";
        data.screenName = SCREEN_NAME_HOME_MY_HISTORY;
        data.screenLabel = SCREEN_LABEL_HOME_MY_HISTORY;

        logBtnClickEvent(data);
    }

    /**
     * label is sent as given, and resLabel.getValue() supplies the sent string; for example,
     * HOT_SEARCH sends "hotSearch". A null resLabel throws NullPointerException before anything is
     * sent.
     */
    public static void logSearchClick(String label, ResLabel resLabel) {
        EventData data = new EventData();
        data.resAction = "searchClick";
        data.resLabel = resLabel.getValue();
        data.screenName = SCREEN_NAME_HOME_SEARCH;
        data.screenLabel = SCREEN_LABEL_HOME_SEARCH;

        data.label = label;

        logBtnClickEvent(data);
    }

    /**
     * The Account entry reports the account info screen constants.
     */
    public static void logAccountSideMenuClick() {
        EventData data = new EventData();
        data.resAction = "sideMenuClick / Account";
        data.resLabel = "account";
        data.screenName = SCREEN_NAME_ACCT_ACCT_INFO;
        data.screenLabel = SCREEN_LABEL_ACCT_ACCT_INFO;


        logBtnClickEvent(data);
    }

    /**
     * Appending "" means a null programme name appears as the text "null" instead of throwing. ID
     * uses the prefix "pro_", not the "prog_" used by logMpmClick, so id 42 gives "pro_42".
     */
    public static void logProgrammeClick(ResLabel resLabel, Programme programme) {
        EventData data = new EventData();
        data.resAction = "programmeClick";
        data.resLabel = resLabel.getValue();
        data.screenName = SCREEN_NAME_PROG;
        data.screenName = data.screenName.replace("[program_name]", programme.getProgrammeName() + "");
        data.screenLabel = SCREEN_LABEL_PROG;
        data.screenLabel = data.screenLabel.replace("[program_id]", programme.getProgrammeId() + "");

        data.ID = "pro_" + programme.getProgrammeId();
        data.programID = programme.getProgrammeId() + "";
        logBtnClickEvent(data);
    }

    /**
     * The screen name uses the episode number and the label uses the episode id. Only programID
     * and ID carry ids as fields; episodeID and videoID stay "".
     */
    public static void logPlayerVODClick(String resLable, Programme programme, Episode episode) {
        EventData data = new EventData();
        data.resAction = "playerVODClick";
        data.resLabel = resLable;
        data.screenName = SCREEN_NAME_PROG_PLAYER;
        data.screenName = data.screenName.replace("[program_name]", programme.getProgrammeName() + "");
        data.screenName = data.screenName.replace("[episode_no]", episode.getEpisodeNo() + "");
        data.screenLabel = SCREEN_LABEL_PROG_PLAYER;
        data.screenLabel = data.screenLabel.replace("[program_id]", programme.getProgrammeId() + "");
        data.screenLabel = data.screenLabel.replace("[episode_id]", episode.getEpisodeId() + "");

        data.ID = "pro_" + programme.getProgrammeId();
        data.programID = programme.getProgrammeId() + "";
        logBtnClickEvent(data);
    }

    /**
     * Appending "" turns a null name or id into the text "null". videoID holds the bare channel
     * id, while logLivePlayer sends "live_" followed by the id.
     */
    public static void logPlayerLiveClick(String categoryPath, String resLabel, String liveChannelId, String liveChannelName) {
        EventData data = new EventData();
        data.resAction = "playerLiveClick";
        data.resLabel = resLabel;
        data.screenName = SCREEN_NAME_LIVE;
        data.screenName = data.screenName.replace("[live_channel_name]", liveChannelName + "");
        data.screenLabel = SCREEN_LABEL_LIVE;
        data.screenLabel = data.screenLabel.replace("[main_category_path]", categoryPath == null ? "" : categoryPath);
        data.screenLabel = data.screenLabel.replace("[live_channel_id]", liveChannelId + "");

        data.ID = "live_" + liveChannelId;

        data.videoID = liveChannelId;

        logBtnClickEvent(data);
    }

    /**
     * Uses the EPG label template, and the channel id doubles as videoID and the ID suffix.
     * channelName and videoID go straight into replace, so they must not be null.
     */
    public static void logCloseEpg(String categoryPath, String resLabel, String videoID, String channelName) {
        EventData data = new EventData();
        data.resAction = "playerLiveEPGClick";
        data.resLabel = resLabel;
        data.screenName = SCREEN_NAME_LIVE;
        data.screenName = data.screenName.replace("[live_channel_name]", channelName);
        data.screenLabel = SCREEN_LABEL_LIVE_EPG;
        data.screenLabel = data.screenLabel.replace("[main_category_path]", categoryPath == null ? "" : categoryPath);
        data.screenLabel = data.screenLabel.replace("[live_channel_id]", videoID);
        data.ID = "live_" + videoID;


        data.videoID = videoID;
        logBtnClickEvent(data);
    }

    /**
     * args is read by position for each screen: LIVE_PLAYER takes {channelId, channelName},
     * VOD_PLAYER takes {programId, episodeId, programName, episodeNo}, and VOD_PROGRAMME takes
     * {programId, programName}. HOME needs no args.
     */
    public static void logSubscriptionExpireCloseClick(Screen screen, String... args) {
        EventData data = new EventData();
        data.resAction = "subscriptionsExpirePopup";
        //close
        data.resLabel = "close";
        // A short args array or a null element throws inside the try. The catch prints the stack
        // trace, and no event is sent for that call.
        try {
            switch (screen) {
                case HOME:
                    data.screenName = SCREEN_NAME_HOME;
                    data.screenLabel = SCREEN_LABEL_HOME;
                    break;
                case LIVE_PLAYER:
                    data.screenName = SCREEN_NAME_LIVE;
                    data.screenName = data.screenName.replace("[live_channel_name]", args[1]);
                    data.screenLabel = SCREEN_LABEL_LIVE;
                    data.screenLabel = data.screenLabel.replace("[live_channel_id]", args[0]);

                    break;
                case VOD_PLAYER:
                    data.screenName = SCREEN_NAME_PROG_PLAYER;
                    data.screenName = data.screenName.replace("[program_name]", args[2]);
                    data.screenName = data.screenName.replace("[episode_no]", args[3]);
                    data.screenLabel = SCREEN_LABEL_PROG_PLAYER;
                    data.screenLabel = data.screenLabel.replace("[program_id]", args[0]);
                    data.screenLabel = data.screenLabel.replace("[episode_id]", args[1]);
                    break;
                case VOD_PROGRAMME:
                    data.screenName = SCREEN_NAME_PROG;
                    data.screenName = data.screenName.replace("[program_name]", args[1]);
                    data.screenLabel = SCREEN_LABEL_PROG;
                    data.screenLabel = data.screenLabel.replace("[program_id]", args[0]);
                    break;
                // The MPM screens leave screen name and label as "", but the event is still sent.
                case MPM_PROGRAMME:
                    break;
                case MPM_LIB:
                    break;
                case MPM_CHANNEL:
                    break;
                case MPM_EXTERNAL:
                    break;
                case MPM_VOTING:
                    break;
            }
            logBtnClickEvent(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logTnCOkClick() {
        // Sends fixed values that record the OK press on the terms popup, reported against the
        // Home screen.
        EventData data = new EventData();
        data.resAction = "TandCPopup";
        data.resLabel = "ok";
        data.screenName = SCREEN_NAME_HOME;
        data.screenLabel = SCREEN_LABEL_HOME;


        logBtnClickEvent(data);
    }


    // "Collection Method" information
    public static void logAppStart() {
        // Builds the Bundle directly with an empty screenLabel and writes it to Logcat before
        // sending.
        Bundle bundle = new Bundle();
        bundle.putString("event", "appStart");
        bundle.putString("resAction", "appStart");
        bundle.putString("resLabel", "appStart");
        bundle.putString("screenLabel", "");

        String bundleStr = "";
        Iterator<String> iter = bundle.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            bundleStr += s + "=" + bundle.get(s) + ", ";
        }
        Log.d(TAG, bundleStr);

        logEvent("appStart", bundle);
    }

    public static void logStateChange() {
        // Sends fixed values that record login, tied to the pairing screen label.
        Bundle bundle = new Bundle();
        bundle.putString("event", "stateChange");
        bundle.putString("resAction", "stateChange");
        bundle.putString("resLabel", "login");


        bundle.putString("screenLabel", "loginPairing");
        String bundleStr = "";
        Iterator<String> iter = bundle.keySet().iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            bundleStr += s + "=" + bundle.get(s) + ", ";
        }
        Log.d(TAG, bundleStr);
        logEvent("stateChange", bundle);
    }


    public static void logErrorEvent(com.cydara.go.Enum.Error error) {
        // Sends only when the error is non-null and its code is non-empty. The code is sent as
        // resLabel, and no Logcat line is written.
        if(error!=null&&!TextUtils.isEmpty(error.getCode())) {
            Bundle bundle = new Bundle();
            bundle.putString("event", "error");
            bundle.putString("resAction", "error");
            bundle.putString("resLabel", error.getCode());
            logEvent("error", bundle);
        }
    }

    private static void setGeneralUserProperty() {
        String userId = "";
        // An empty or null id reports userID "guest" and does not set countryCode. A logged-in
        // user gets both the id and CoreData.country.
        if (TextUtils.isEmpty(UserUtils.getBossId(mContext))) {
            mFirebaseAnalytics.setUserProperty("userID", "guest");
        } else {
            userId = UserUtils.getBossId(mContext);
            mFirebaseAnalytics.setUserProperty("userID", userId);
            mFirebaseAnalytics.setUserProperty("countryCode", CoreData.country);

        }
    }

    /**
     * Every event goes through this method, so the user properties are refreshed before each send.
     * The deviceID comes from UserUtils.getSerialNumber when Utils.isA15() is true and from
     * getAAID otherwise.
     */
    private static void logEvent(String eventName, Bundle bundle) {
        setGeneralUserProperty();
        String aaid = "";
        if (Utils.isA15()) {
            aaid = UserUtils.getSerialNumber(mContext);
        } else {
            aaid = UserUtils.getAAID(mContext);
        }
        mFirebaseAnalytics.setUserProperty("deviceID", aaid);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Runs the same property refresh as logEvent, then reports the screen for the activity. Only
     * logHome and logAcctNSetting call it.
     */
    private static void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        setGeneralUserProperty();
        String aaid = "";
        if (Utils.isA15()) {
            aaid = UserUtils.getSerialNumber(mContext);
        } else {
            aaid = UserUtils.getAAID(mContext);
        }
        mFirebaseAnalytics.setUserProperty("deviceID", aaid);
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClassOverride);
    }
}
