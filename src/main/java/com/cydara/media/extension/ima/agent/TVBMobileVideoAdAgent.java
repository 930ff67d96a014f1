/*
 * Requests IMA video ads, plays them and reports their progress to a TVBMobileVideoAdListener.
 * requestVideoAdByAdTagURL first calls playAd, which builds a display container and a fresh
 * AdsLoader bound to it, then asks that loader for ads. The loaded listener stores the AdsManager
 * and initializes it, and its event listener starts playback and maps IMA events to listener
 * callbacks. Content pause, content resume, errors and completion are posted to a static Handler,
 * so those callbacks run on that handler's thread. isRequest makes the data-response callback fire
 * at most once per request, and isEnd makes a manager that arrives after destory be torn down.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TVBMobileVideoAdAgent extends TVBMobileAd {

    /**
     * Created when the class is first initialized, so it uses the Looper of that thread. Every
     * instance shares it and posts its pause, resume and completion callbacks through it.
     */
    private static final Handler mHandler = new Handler();

    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private String videoAdType;
    private TVBMobileVideoAdListener videoAdListener;
    private AdErrorEvent.AdErrorListener adErrorListener;
    private AdsLoadedListener adsLoadedListener;
    private AdsManager mAdsManager;
    /**
     * Decides whether a content resume is reported as ADS_NORMRL or ADS_NO_PREROLL. It is set by a
     * handled pause request or a RESUMED event and cleared by a resume or a PAUSED event.
     */
    private boolean mIsAdPlaying;

    private String adSite = null;
    private String language = "zh-TW";
    private AdDisplayContainer mAdDisplayContainer;
    private String imaPpid;

    /**
     * Raised when a request is sent while a listener is set, and cleared by the first loader error
     * or manager load, so onVideoAdsDataResponese fires at most once per request.
     */
    private boolean isRequest = false;
    /**
     * Set by destory and never cleared afterwards, so any manager that loads later is destroyed
     * instead of initialized.
     */
    private boolean isEnd = false;
    /**
     * Reset by every initAdsLoader call and set when a loaded manager's cue points include a
     * post-roll.
     */
    public boolean hasPostRoll = false;

    protected VideoAdPlayer videoAdPlayer;

    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer) {
        super(context);

        this.videoAdPlayer = videoAdPlayer;
        initAdsLoader();
    }

    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language) {
        super(context);
        this.videoAdPlayer = videoAdPlayer;
        this.language = language;
        initAdsLoader();
    }

    public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language, String imaPpid) {
        super(context);
        this.videoAdPlayer = videoAdPlayer;
        this.language = language;
        this.imaPpid = imaPpid;
        initAdsLoader();
    }

    /**
     * Rebuilds the loader on every call, so each call returns a new AdsLoader carrying new
     * listeners.
     */
    public AdsLoader getAdsLoader() {
        initAdsLoader();
        return mAdsLoader;
    }

    public void setAdSite(String adSite) {
        this.adSite = adSite;
    }

    /**
     * Must run before each request. The loader is recreated after the container so that it is
     * bound to this container instead of the null one used at construction. A video ad listener
     * must already be set to supply the UI container.
     */
    protected void playAd() {
        mAdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(getVideoAdListener().getAdUiContainer(), videoAdPlayer);
        initAdsLoader();
    }

    /**
     * Builds a DFP VAST ad tag URL. sz follows the device class (1024x768 on tablets, 480x320
     * otherwise), and iu joins adSite and video_ad_path under the fixed network prefix. url
     * carries the app referrer, and correlator is the current local time as a 14-digit
     * yyyyMMddHHmmss string, so it changes each second. cust_params is appended unchanged, so the
     * caller must URL-encode it, and the result ends with '&'.
     */
    protected String getAdTagURL(String video_ad_path, String cust_params) {
        StringBuffer sb = new StringBuffer("");
        sb.append("http://pubads.g.doubleclick.net/gampad/ads?");
        sb.append("sz=" + this.getVideoAdSize());
        sb.append("&iu=/7299/" + adSite + "/" + video_ad_path);
        sb.append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast");
        sb.append("&url=" + getReferrelUrl());
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = df.format(date);
        sb.append("&correlator=" + time);
        sb.append("&cust_params=" + cust_params);
        sb.append("&");

        return sb.toString();
    }

    /**
     * Returns the same string that the two-argument overload builds for the same path and params.
     */
    protected String getAdTagURL(String video_ad_path, String cust_params, HashMap<String, String> searchParams) {
        StringBuffer sb = new StringBuffer("");
        sb.append("http://pubads.g.doubleclick.net/gampad/ads?");
        sb.append("sz=" + this.getVideoAdSize());
        sb.append("&iu=/7299/" + adSite + "/" + video_ad_path);
        sb.append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast");
        sb.append("&url=" + getReferrelUrl());
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = df.format(date);
        sb.append("&correlator=" + time);
        sb.append("&cust_params=" + cust_params);
        sb.append("&");

        return sb.toString();
    }

    public void requestVideoAdByAdTagURL(String adTagURL, String adRollPosition) {
        playAd();
        System.err.println("VIDEO_AD:::requestVideoAdByAdtagURL:::adTagUrl is:::" + adTagURL);
        System.err.println("VIDEO_AD:::requestVideoAdByAdtagURL:::adType is:::" + adRollPosition);
        // Only "preroll" and "midroll" update the stored ad type; any other value, including null
        // or the empty string, keeps the previous one.
        if (adRollPosition != null && (adRollPosition.equals("preroll") || adRollPosition.equals("midroll"))) {
            setVideoAdType(adRollPosition);
        }

        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagURL);
        if (getVideoAdListener() != null) {
            request.setContentProgressProvider(getVideoAdListener().getContentProgressProvider());
        }
        mAdsLoader.requestAds(request);
        // isRequest is raised only when a listener exists, so loader callbacks report a data
        // response only to a listener that saw the sending notice.
        if (getVideoAdListener() != null) {
            isRequest = true;
            getVideoAdListener().onVideoAdsDataSendingRequest();
        }

    }

    /**
     * Replaces the SDK settings and the AdsLoader, resets the post-roll and playing flags, and
     * attaches new error and loaded listeners to the new loader. The display container passed in
     * is whatever playAd last created, or null before the first playAd.
     */
    private void initAdsLoader() {
        hasPostRoll = false;
        mIsAdPlaying = false;
        mSdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = mSdkFactory.createImaSdkSettings();
        // The language tag comes from the default Locale: language zh with country TW gives
        // "zh-TW".
        settings.setLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        // A PPID is set only when the four-argument constructor received a non-empty one.
        if (!TextUtils.isEmpty(this.imaPpid)) {
            settings.setPpid(this.imaPpid);
        }
        mAdsLoader = mSdkFactory.createAdsLoader(getContext().getApplicationContext(), settings, mAdDisplayContainer);
        if (mAdsLoader != null && adErrorListener != null) {
            mAdsLoader.removeAdErrorListener(adErrorListener);
            adErrorListener = null;
        }
        adErrorListener = new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // Reports a failed data response only while a request is outstanding, and clears
                // the flag so a later manager load does not report a second time.
                if (getVideoAdListener() != null && isRequest == true) {
                    isRequest = false;
                    getVideoAdListener().onVideoAdsDataResponese(false);
                }
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getMessage());
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getErrorCodeNumber());
                log("AdsLoader Ad Error: " + adErrorEvent.getError().getErrorCode());
                // UNKNOWN_AD_RESPONSE is reported as PLAYLIST_EMPTY and every other loader error
                // as PLAYLIST_ERROR. Both go through resumeContent, so the listener receives
                // onVideoAdFetchFailure on the handler thread.
                if (adErrorEvent != null && adErrorEvent.getError() != null && adErrorEvent.getError().getErrorCode() == AdError.AdErrorCode.UNKNOWN_AD_RESPONSE) {
                    resumeContent(TVBAdError.PLAYLIST_EMPTY);
                } else {
                    resumeContent(TVBAdError.PLAYLIST_ERROR);
                }
            }
        };
        mAdsLoader.addAdErrorListener(adErrorListener);

        if (mAdsLoader != null && adsLoadedListener != null) {
            mAdsLoader.removeAdsLoadedListener(adsLoadedListener);
            adsLoadedListener = null;
        }
        adsLoadedListener = new AdsLoadedListener();
        mAdsLoader.addAdsLoadedListener(adsLoadedListener);
    }

    /**
     * Runs once the loader produces an AdsManager. It stores the manager, reports a successful
     * data response for an outstanding request, attaches error and event listeners and scans the
     * cue points. It then initializes the manager, or destroys it if destory has already run.
     */
    private class AdsLoadedListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            log("Ad onAdsManagerLoaded: ");
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            if (getVideoAdListener() != null && isRequest == true) {
                isRequest = false;
                getVideoAdListener().onVideoAdsDataResponese(true);
            }

            // A playback error reports an empty pod (false and zeros) and then resumes content
            // with ADS_ERROR.
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    log("Ad Error: " + adErrorEvent.getError().getMessage());
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0);
                    }
                    resumeContent(TVBAdError.ADS_ERROR);
                }
            });
            List<Float> cuePoints = mAdsManager.getAdCuePoints();
            for (float cuePoint : cuePoints) {
                log("getAdCuePoints: " + cuePoint);
                // A cue point of -1 marks a post-roll
                if (cuePoint == -1f) {
                    hasPostRoll = true;
                }
            }
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    log("Event: " + adEvent.getType());
                    switch (adEvent.getType()) {
                        // The init call at the end of onAdsManagerLoaded leads to LOADED, which
                        // starts playback here.
                        case LOADED:
                            if (mAdsManager != null) {
                                mAdsManager.start();
                            }
                            break;
                        // Reports whether the ad can be skipped and its skip offset, then the pod
                        // totals and position. An ad without pod info is reported as false with
                        // zeros.
                        case STARTED:
                            if (adEvent.getAd() != null) {
                                double skipTimeOffset = adEvent.getAd().getSkipTimeOffset();
                                boolean isSkippable = adEvent.getAd().isSkippable();
                                if (getVideoAdListener() != null) {
                                    getVideoAdListener().onVideoAdsSkip(isSkippable, skipTimeOffset);
                                }
                            }
                            if (adEvent.getAd() != null && adEvent.getAd().getAdPodInfo() != null) {
                                int totalAds = adEvent.getAd().getAdPodInfo().getTotalAds();
                                int adPosition = adEvent.getAd().getAdPodInfo().getAdPosition();
                                int podIndex = adEvent.getAd().getAdPodInfo().getPodIndex();
                                double maxDuration = adEvent.getAd().getAdPodInfo().getMaxDuration();
                                log("totalAds: " + totalAds);
                                log("adPosition: " + adPosition);
                                log("podIndex: " + podIndex);
                                log("maxDuration: " + maxDuration);
                                if (getVideoAdListener() != null) {
                                    getVideoAdListener().onVideoAdsEventResponse(true, totalAds, adPosition, podIndex, maxDuration);
                                }
                            } else {
                                if (getVideoAdListener() != null) {
                                    getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0);
                                }
                            }
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            pauseContent();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // A resume while an ad is marked as playing reports ADS_NORMRL; a
                            // resume with no ad marked as playing reports ADS_NO_PREROLL.
                            resumeContent(mIsAdPlaying ? TVBAdError.ADS_NORMRL : TVBAdError.ADS_NO_PREROLL);
                            break;
                        case PAUSED:
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            mIsAdPlaying = true;
                            break;
                        // The finished callback is posted, but the manager is destroyed and
                        // cleared at once. After that, discardAdBreak and adsSkip do nothing and
                        // getAdCuePoints returns null.
                        case ALL_ADS_COMPLETED:
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getVideoAdListener() != null) {
                                            getVideoAdListener().onFinishedVideoAd();
                                        }
                                    }
                                });
                            }
                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // destory may have run while the request was in flight; in that case the new manager
            // is torn down instead of started. Otherwise it is initialized to accept only MP4
            // media.
            if (isEnd) {
                destory();
            } else {
                AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
                ArrayList<String> mimeTypes = new ArrayList<String>();
                mimeTypes.add("video/mp4");
                adsRenderingSettings.setMimeTypes(mimeTypes);
                mAdsManager.init(adsRenderingSettings);
            }
        }
    }

    /**
     * Gives "app.<appName>.android.tvb", for example "app.mytv.android.tvb" for the Mytv agent, or
     * null when no app name is set.
     */
    private String getReferrelUrl() {
        String url = "";
        if (getAppName() != null) {
            url = "app." + getAppName() + ".android.tvb";
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Chooses the sz value of the ad tag from the tablet flag set in the base constructor.
     */
    private String getVideoAdSize() {
        return isTablet ? "1024x768" : "480x320";
    }

    public void setVideoAdListener(TVBMobileVideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    protected TVBMobileVideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    protected String getVideoAdType() {
        return videoAdType;
    }

    protected void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    private static final String PREFS_NAME = "TimeslotPrefsFile";

    /**
     * On the handler thread, tells the listener the ad fetch succeeded and marks an ad as playing.
     */
    private void pauseContent() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdFetchSuccess();
                    }
                    mIsAdPlaying = true;
                }
            });
        }
    }

    /**
     * On the handler thread, passes the reason to onVideoAdFetchFailure and marks no ad as
     * playing. Every content resume goes through here, including a normal one after ads.
     */
    private void resumeContent(final TVBAdError reason) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getVideoAdListener() != null) {
                        getVideoAdListener().onVideoAdFetchFailure(reason);
                    }
                    mIsAdPlaying = false;
                }
            });
        }
    }

    public void discardAdBreak() {
        if (mAdsManager != null) {
            mAdsManager.discardAdBreak();
        }
    }

    public void adsSkip() {
        if (mAdsManager != null) {
            mAdsManager.skip();
        }
    }

    /**
     * Returns null until a manager has loaded, and again after all ads complete or destory runs.
     */
    public List<Float> getAdCuePoints() {
        if (mAdsManager != null) {
            return mAdsManager.getAdCuePoints();
        }
        return null;
    }

    /**
     * Reason passed to onVideoAdFetchFailure. PLAYLIST_EMPTY and PLAYLIST_ERROR come from loader
     * errors, ADS_ERROR from manager errors, and ADS_NORMRL and ADS_NO_PREROLL from a content
     * resume request.
     */
    public enum TVBAdError {
        PLAYLIST_EMPTY, PLAYLIST_ERROR, ADS_ERROR, ADS_NORMRL, ADS_NO_PREROLL,
    }

    private void log(String str) {
        System.err.println("TVBMobileVideoAdAgent: " + str);
    }

    /**
     * Tells the loader the main content has finished, which lets a scheduled post-roll play.
     */
    public void contentComplete() {
        if (mAdsLoader != null) {
            mAdsLoader.contentComplete();
        }
    }

    /**
     * Marks the agent ended, destroys the manager, detaches the loader listeners and drops the
     * listener reference, then signals content complete and drops the loader. Because the handler
     * is static, clearing its queue also drops callbacks still pending from other instances.
     * Repeat calls find everything already null.
     */
    public void destory() {
        isEnd = true;
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (mAdsLoader != null) {
            if (adErrorListener != null) {
                mAdsLoader.removeAdErrorListener(adErrorListener);
                adErrorListener = null;
            }
            if (adsLoadedListener != null) {
                mAdsLoader.removeAdsLoadedListener(adsLoadedListener);
                adsLoadedListener = null;
            }
            if (videoAdListener != null) {
                videoAdListener = null;
            }
            mAdsLoader.contentComplete();
            mAdsLoader = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAdDisplayContainer != null) {
            mAdDisplayContainer = null;
        }
    }
}
