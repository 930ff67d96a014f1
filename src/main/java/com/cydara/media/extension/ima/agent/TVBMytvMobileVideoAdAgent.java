/*
 * Specializes the video ad agent for the "mytv" app. Each constructor passes its arguments up and
 * then sets the app name, which the referrer URL and the guard on both request methods depend on.
 * The detailed request turns programme metadata and device details into a cust_params string and
 * URL-encodes it. It then builds the ad tag through getAdTagURL and sends it with the ad type as
 * the roll position.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.net.URLEncoder;

public class TVBMytvMobileVideoAdAgent extends TVBMobileVideoAdAgent {

    /**
     * Application Context kept here for reading the display metrics.
     */
    private Context context;

    public TVBMytvMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer) {
        super(context, videoAdPlayer);
        this.context = context.getApplicationContext();
        setAppName("mytv");
    }

    public TVBMytvMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language) {
        super(context, videoAdPlayer, language);
        this.context = context.getApplicationContext();
        setAppName("mytv");
    }

    public TVBMytvMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language, String imaPpid) {
        super(context, videoAdPlayer, language, imaPpid);
        this.context = context.getApplicationContext();
        setAppName("mytv");
    }

    @Override
    public void setAppName(String appName) {
        super.setAppName(appName);
    }

    /**
     * Both request methods return silently while this is false, for example after
     * setAppName(null).
     */
    private boolean ensureAppNameSet() {
        return getAppName() != null;
    }

    public void requestVideoAd(String preRollUrl) {
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adTag:::" + preRollUrl);
        if (!ensureAppNameSet()) {
            return;
        }
        // Passing an empty roll position leaves the stored ad type unchanged.
        requestVideoAdByAdTagURL(preRollUrl, "");
    }

    public void requestVideoAd(String category, String programme, String episode, int maxAds, int roll, String adType, String channel, String deviceType, String user) {
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::category:::" + category);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::programme:::" + programme);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::episode:::" + episode);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adRollNumber:::" + roll);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adType:::" + adType);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::channel:::" + channel);
        System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::deviceType:::" + deviceType);
        if (!ensureAppNameSet()) {
            return;
        }

        // A null programme becomes empty, so the ad unit path and params do not carry the word
        // null for it.
        if (programme == null) {
            programme = "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String dmodel = metrics.widthPixels + "x" + metrics.heightPixels;
        // dinfo joins six Build fields and the screen size with '|', ending for example in
        // "|1080x1920".
        String dinfo = Build.DEVICE + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.BRAND
                + "|" + Build.BOARD + "|" + dmodel;

        // The mid-roll index is only sent for ads that are not pre-rolls
        int midRollIndex = 0;
        if (adType == null || !adType.equals("preroll")) {
            midRollIndex = roll;
        }

        StringBuilder custParams = new StringBuilder("");
        custParams.append("dtype=" + deviceType);
        custParams.append("&programme=" + programme);
        custParams.append("&episode=" + episode);
        custParams.append("&roll=" + roll);
        custParams.append("&channel=" + channel);
        custParams.append("&dmodel=" + dinfo);
        custParams.append("&adtype=video");
        custParams.append("&user=" + user);
        custParams.append("&vpos=" + adType);
        custParams.append("&vad_type=linear");
        custParams.append("&pod=" + roll);
        custParams.append("&pmnd=0");
        custParams.append("&pmxd=100000");
        custParams.append("&pmad=" + maxAds);
        // mridx is added only for a positive index. adType "midroll" with roll 2 gives "&mridx=2",
        // while "preroll" or a roll of 0 adds nothing.
        custParams.append(midRollIndex > 0 ? "&mridx=" + midRollIndex : "");

        String cust_params = custParams.toString();

        // Encodes the whole string as one value, so "dtype=phone&roll=1" becomes
        // "dtype%3Dphone%26roll%3D1" and its own & and = do not split the outer ad tag query.
        String encodedCustParams = URLEncoder.encode(cust_params);

        // The ad unit path is category/programme/episode/roll; a null programme contributes an
        // empty segment.
        String mTVBAdUrl = getAdTagURL(category + "/" + programme + "/" + episode + "/" + roll, encodedCustParams);
        // adType doubles as the roll position, so only "preroll" or "midroll" change the stored ad
        // type.
        requestVideoAdByAdTagURL(mTVBAdUrl, adType);
    }

}
