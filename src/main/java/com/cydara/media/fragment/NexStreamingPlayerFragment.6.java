package com.cydara.media.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.info.AdvisorySlate;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.timelogmanager.TimeLogManager;
import com.cydara.timelogmanager.info.AdEventPoint;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
                                        implements ViewController.ViewEventListener,
                                                   OnMediaPlayerListener, AdPlayerControl,
                                                   View.OnTouchListener
                                                   , HdmiListener.UpdateHdmiStateListenner
                                                   , DisplayListener.UpdateDisplayStateListener{

    private float mFlingMinVelocity;

    // preview mode
    private boolean isShareMoment = false;

    // String value of AdTagUrl
    private String adTag = null;
    // String value of imaPpid
    private String imaPpid = null;
    private String live_mr_adtag = null;
    // Video path / LiveURL
    private String videoPath = null;
    // playback start time
    private int startTime = 0;

    private int duration = 0;

    private int timeshiftBoundary = 0;
    //Name of the episode
    private String episodeName = null;
    //Number of the episode
    private int episodeNumber = 0;
    //Programme name
    private String programmeName = null;
    //Next episode name
    private String nextEpisodeName = null;
    //Next episode thumbnail url
    private String nextEpisodeThumbnailUrl = null;
    // drm vmx environment
    private String vmx_env = null;
    // subtitle value
    private String subtitles = null;

    private String subtitle_language = null;
    private String audio_language = null;

    private String quality;
    private String subtitle;
    private String dubbing;

    private String store_path = null;

    // is live content flag
    private boolean isLive = false;
    //flag to control shareMoment
    private boolean shareEnable = false;
    // is DRM content flag
    private boolean isDrm = false;
    // is mps flag
    private boolean isMps = false;
    // version of hls stream
    private int hls_version;
    private String title = null;

    private boolean isStreamRoot = false;

    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private ArrayList<? extends Parcelable> adList = null;
    private JSONArray audioChannel = null;


    private long live_event_startTime = 0;

    private ArrayList<AdBundle> adBundles = null;
    private ArrayList<AdvisorySlate> advisorySlates = null;
    private HashMap<AdNature, AdBundle> adBundleMap = null;

    private String wv_key_server = null;
    private String wv_device_id_server = null;

    //offline download flag
    private boolean offline = false;

    private String memberToken = null;
    private String boss_id = null;
    private String memberId = null;
    private String uuid = null;

    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    private boolean watermarkEnable = false;
    private boolean heartbeatEnable = false;
    private int milliSecWatermark = 0;
    private int watemark_interval = 0;

    private boolean enableConviva = false;
    private boolean testConviva = false;

    private String youbora_assetName = null;
    private String youbora_playerName = null;
    private String youbora_viewerId = null;
    private String youbora_customer_key = null;
    private HashMap<String, String> youbora_tags = null;

    private boolean enableYoubora = false;
    private boolean testYoubora = false;

    private boolean mEnableLiveAd = true;

    private TimeLogManager.TimeLogMode mLiveAdUshapeMode;
    private long mLiveAdDisplayTime = -1;
    private String mLiveAdUshapeApi;
    private long mUshapeFullExceedTime = 0 ;

    private boolean is_ttml = false;
    private String[] block_mirroring_list;
    private boolean isBlockMirroring = false;

    public static final String[] DEFAULT_BLOCK_MIRRORING = new String[]{
            "mps",
            "vmx",
            "plain" };
    private VideoPlayerFactory.DrmType drmType;
    private ArrayList<AdEventPoint> ushapeVodBreakPointList = null;
    private long adinsertion_adjustment_time = 0;

    private boolean isFromPush = false;

    private String storeFrontType = null;

    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mWideVineKeyHeaders;

    private int[] ushapeInterval = null;
    private boolean isSoftWare = false;

    @Override
    protected void extractBundledMetadate(Bundle argument){
        if (argument != null) {
            videoPath = argument.getString("video_path", "");
            isLive = argument.getBoolean("is_live", false);
            isStreamRoot = argument.getBoolean("is_streamroot", false);
            isShareMoment = argument.getBoolean("preview", false);
            isFromPush = argument.getBoolean("is_from_push", false);

            memberToken = argument.getString("member_token");
            boss_id = argument.getString("boss_id");
            memberId = argument.getString("member_id");
            uuid = argument.getString("uuid");

            adTag = argument.getString("ad_tag", "");
            imaPpid = argument.getString("imaPpid", "");
            live_mr_adtag = argument.getString("live_mr_adtag", "");
            title = argument.getString("title", "");

            isSoftWare = argument.getBoolean("software_decode");

            hls_version = argument.getInt("hls_version", 2);
            duration = argument.getInt("duration", 0);
            timeshiftBoundary = argument.getInt("timeshiftBoundary", 60);
            vmx_env = argument.getString("vmx_env", "prod");

            wv_key_server = argument.getString("wv_key", "");

            wv_device_id_server = argument.getString("wv_device_id_server","");

            isDrm = argument.getBoolean("is_drm", false);
            try {
                drmType = (VideoPlayerFactory.DrmType) argument.getSerializable("drm_type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != drmType) {
                if (null != drmType && drmType == VideoPlayerFactory.DrmType.VMX) {
                    isMps = false;
                } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
                    isMps = true;
                } else {
                    if(isDrm) {
                        isMps = true;
                    } else {
                        isMps = false;
                    }
                }
            } else {
                isMps = false;
            }


            audio_language = argument.getString("audio_language");
            subtitle_language = argument.getString("subtitle_language");

            quality = argument.getString("default_quality");
            subtitle = argument.getString("default_subtitle");
            dubbing = argument.getString("default_dubbing");

            watermarkEnable = argument.getBoolean("watermark_enable", false);
            heartbeatEnable = argument.getBoolean("heartbeat_enable", false);

            shareEnable = argument.getBoolean("share_enable", false);
            watemark_interval = argument.getInt("watermark_interval", 15 * 60 * 1000);

            storeFrontType = argument.getString("STORE_FONT");

            live_event_startTime = argument.getLong("live_event_start_time" , 0);

            block_mirroring_list = argument.getStringArray("block_mirroring_list");
            if (block_mirroring_list == null) {
                block_mirroring_list = DEFAULT_BLOCK_MIRRORING;
            }
            if (block_mirroring_list != null) {
                String buff = VideoPlayerFactory.getDrmTypeString(drmType);
                for (String value : block_mirroring_list) {
                    if (value.equals(buff)) {
                        isBlockMirroring = true;
                        break;
                    }
                }
            }

            offline = argument.getBoolean("offline" , false);

            store_path = argument.getString("store_path");

            adList = argument.getParcelableArrayList("ad_list");

            mFlingMinVelocity = argument.getFloat("gesture_fling_min_velocity", 0.1f);
            if (!isLive) {
                startTime = argument.getInt("start_time", 0);
                Log.i(TAG, "START_TIME:" + startTime);

                // random watermark offset of -9 to 10 seconds
                milliSecWatermark = ((int) (Math.random() * 20.0) + 1 - 10) * 1000;

                episodeName = argument.getString("episode_name", "");
                episodeNumber = argument.getInt("episode_number", 0);
                programmeName = argument.getString("programme_name", "");

                nextEpisodeName = argument.getString("next_episode_name", null);

                nextEpisodeThumbnailUrl = argument.getString("next_episode_thumbnail_url", null);

                subtitles = argument.getString("subtitle", "");

                is_ttml = true;

                breakPointList = argument.getIntegerArrayList("break_point_list");
                adrollSequenceList = argument.getIntegerArrayList("adroll_sequence_list");
                ushapeVodBreakPointList = argument.getParcelableArrayList("ushape_vod_break_point_list");

                chapterMarkList = argument.getParcelableArrayList("chapter_mark_list");

                try {
                    audioChannel = new JSONArray(argument.getString("audio_channel_list",""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ushapeInterval = argument.getIntArray("ushape_interval");

            System.err.println("subtitle 22 live"+isLive + " subtitles:" + subtitles + "  subtitle_language:" + subtitle_language);
            enableConviva = argument.getBoolean("enable_conviva", false);
            testConviva = argument.getBoolean("test_conviva", false);
            conviva_assetName = argument.getString("conviva_asset_name");
            conviva_playerName = argument.getString("conviva_player_name");
            conviva_viewerId = argument.getString("conviva_viewer_id");
            conviva_tags = (HashMap<String, String>) argument.getSerializable("conviva_tags");

            conviva_customer_key = argument.getString("conviva_customer_key");

            ConvivaManager convivaManager = ConvivaManager.getInstance(getActivity());
            convivaManager.setEnabled(enableConviva);
            convivaManager.setTest(testConviva);
            convivaManager.setCustomerKey(conviva_customer_key);
            convivaManager.init();

            String cdn = "OTHER";
            if (videoPath != null && videoPath.contains("edgeware")) {
                cdn = "INHOUSE";
            } else if (videoPath != null && videoPath.contains("akamai")) {
                cdn = "AKAMAI";
            }

            convivaManager.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, conviva_viewerId, cdn, conviva_tags);

            enableYoubora = argument.getBoolean("enable_youbora", false);
            testYoubora = argument.getBoolean("test_youbora", false);
            youbora_assetName = argument.getString("youbora_asset_name");
            youbora_playerName = argument.getString("youbora_player_name");
            youbora_viewerId = argument.getString("youbora_viewer_id");

            youbora_tags = (HashMap<String, String>) argument.getSerializable("youbora_tags");

            youbora_customer_key = argument.getString("youbora_customer_key");

            YouboraManager youboraManager = YouboraManager.getInstance(getActivity());
            youboraManager.setEnabled(enableYoubora);
            youboraManager.setTest(testYoubora);
            youboraManager.setCustomerKey(youbora_customer_key);
            youboraManager.setPlayerType(YouboraManager.PlayerType.NEXSTREAMING);
            youboraManager.setYouboraContentInfo(youbora_assetName, videoPath, isLive, youbora_playerName, youbora_viewerId, cdn, youbora_tags);



            mLiveAdDisplayTime = argument.getLong("ushape_display_time");
            mLiveAdUshapeApi = argument.getString("ushape_ad_api");
            mUshapeFullExceedTime = argument.getLong("ushape_full_exceed_time");
            int liveAdUshapeMode = argument.getInt("ushape_mode",0);
            if(liveAdUshapeMode == 1){
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.NON_SCTE;
            }else if(liveAdUshapeMode == 2){
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.VOD;
            }else{
                mLiveAdUshapeMode = TimeLogManager.TimeLogMode.SCTE ;
            }

            mPlayMode = argument.getInt( "play_mode", 0 );
            mEnableLiveAd = argument.getBoolean("enable_livead", true);

            mHeaders = (HashMap<String, String>)argument.getSerializable("headers");

            mWideVineKeyHeaders = (HashMap<String, String>)argument.getSerializable("widevine_key_headers");

            adinsertion_adjustment_time = argument.getLong("adinsertion_adjustment_time",0);

            adBundles = argument.getParcelableArrayList("adbundles");
            advisorySlates = argument.getParcelableArrayList("advisoryslate");

            adBundleMap = new HashMap<>();

            if (adBundles != null && adBundles.size() > 0) {
                for (AdBundle adBundle : adBundles) {
                    AdNature type = adBundle.getAdNature();
                    if (type == AdNature.Ushape || type == AdNature.AdInsertionAtMidroll || type == AdNature.AdInsertionAtLive) {
                        adBundleMap.put(type, adBundle);
                    } else if (type == AdNature.InStreamAd) {

                        adTag = adBundle.generateAdTag("x", "x", "x", "x", "x");

                    }
                }

            }
            TVBAdManager tvbAdManager = TVBAdManager.getInstance(getActivity());
            if (adBundleMap.containsKey(AdNature.Ushape)) {
                AdBundle ushapeAd = adBundleMap.get(AdNature.Ushape);

                if (ushapeAd != null)
                    tvbAdManager.initAd(ushapeAd.getAdUnit(), ushapeAd.getTemplateId(), ushapeAd.generateCustParamsForUShapeAd());
            }
            tvbAdManager.setPpid(imaPpid);
        }
    }
}
