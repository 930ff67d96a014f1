/*
 * Builds a Youbora analytics `Options` object from content details, then creates the `Plugin` and
 * attaches an ExoPlayer adapter to it so playback can be reported. The calls must come in order:
 * the key, enabled and test settings are read only when `setYouboraContentInfo` builds the
 * options. The options must exist before `startMonitor`, because the plugin is created with
 * whatever options exist at that moment. `videoState` and `isStart` form a small state machine:
 * starting sets PLAYING, the play, pause, resume and end handlers move between PLAYING, PAUSED and
 * STOP, and `stopMonitor` returns to IDLE and drops the plugin. Player errors are forwarded to the
 * plugin as fatal errors.
 */
package com.cydara.media.youbora;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the Youbora analytics options and attaches an ExoPlayer adapter to the Youbora plugin.
 */
public class YouboraManager {
    /**
     * Static, so it is shared by every instance; it is read only while options are built, so
     * `setCustomerKey` must run before `setYouboraContentInfo`.
     */
    private static String CUSTOMER_KEY;

    // Whether an instream ad is currently playing.
    private boolean isPlayingInstreamAd = false;

    public enum VideoState {
        IDLE,
        PLAYING,
        PAUSED,
        STOP
    }

    public enum PlayerType {
        NATIVE,
        NEXSTREAMING,
        EXOPLAYER
    }

    private final static String TEST_KEY = "YOUR_ACCOUNT_CODE";

    public static final String TAG = "YouboraManager";
    private Options youboraOptions;

    /**
     * Created lazily by `getInstance`; the constructor stays public, so other instances can still
     * exist.
     */
    private static YouboraManager MANAGER;

    private Plugin plugin;
    private Context mContext;
    private Activity mActivity;
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Copied into the options at build time, so changing it later affects only the next
     * `setYouboraContentInfo` call.
     */
    private boolean isOpen = false;
    // enables verbose Youbora logging
    private boolean isTest = false;

    /**
     * With this default, `startMonitor` never creates a plugin until the type is set to EXOPLAYER.
     */
    private PlayerType playerType = PlayerType.NEXSTREAMING;

    private LinkedHashMap<String, Object> youboraConfig;

    private VideoState videoState = VideoState.IDLE;
    /**
     * True from a successful `startMonitor` until `stopMonitor`; together with IDLE it blocks a
     * second start while a session is active.
     */
    private boolean isStart = false;

    public YouboraManager(Context context) {
        mContext = context;
    }

    /**
     * Holds the application context rather than the caller's, and later calls ignore their
     * argument once the instance exists.
     */
    public static YouboraManager getInstance(Context context) {
        if (MANAGER == null) {
            synchronized (YouboraManager.class) {
                if (MANAGER == null)
                    MANAGER = new YouboraManager(context
                            .getApplicationContext());
            }
        }
        return MANAGER;
    }

    public void setPlayerType(PlayerType type) {
        this.playerType = type;
    }

    public void setEnabled(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setCustomerKey(String key) {
        // A null key falls back to `TEST_KEY` rather than leaving the key unset.
        if (key != null) {
            CUSTOMER_KEY = key;
        } else {
            CUSTOMER_KEY = TEST_KEY;
        }
    }

    public void setYouboraContentInfo(String title, String url, boolean isLive, String ulaId, String userId, String lang, String type, Map<String, String> video_property) {
        debugLog("setYouboraContentInfo");

        // Raises the global Youbora log level; nothing here lowers it again when `isTest` is
        // false.
        if (isTest)
            YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);

        // Youbora options
        youboraOptions = new Options();
        // Each call replaces the options object, but a plugin already created keeps the options it
        // was given.
        youboraOptions.setAccountCode(CUSTOMER_KEY);
        youboraOptions.setEnabled(isOpen);
        youboraOptions.setUsername(userId);
        youboraOptions.setHttpSecure(true);
        youboraOptions.setHost("analytics.example");

        youboraOptions.setContentResource(url);
        youboraOptions.setContentIsLive(isLive);

        youboraOptions.setContentTitle(title);
        youboraOptions.setContentPlaybackType(type);

        Bundle b = new Bundle();
        b.putString("filename", title);
        // `content_id` is null when the map has no "videoId" entry.
        if (video_property != null)
            b.putString("content_id", video_property.get("videoId"));

        youboraOptions.setContentMetadata(b);

        // Custom dimensions
        youboraOptions.setContentCustomDimension1(ulaId);

        if (video_property != null) {
            // Only the program is guarded by a key check; absent keys for the dimensions below set
            // those dimensions to null.
            if(video_property.containsKey("program"))
                youboraOptions.setProgram(video_property.get("program"));

            youboraOptions.setContentCustomDimension2(video_property.get("deviceId"));
            youboraOptions.setContentCustomDimension3(video_property.get("customer_stage"));
            youboraOptions.setContentCustomDimension4(video_property.get("video_stage"));
            youboraOptions.setContentCustomDimension5(video_property.get("network_type"));
            youboraOptions.setContentCustomDimension6(video_property.get("resolution"));
            youboraOptions.setContentCustomDimension7(video_property.get("quality_label"));
            youboraOptions.setContentCustomDimension8(video_property.get("advertisingId"));
            youboraOptions.setContentCustomDimension9(video_property.get("stb_ver"));
            youboraOptions.setContentCustomDimension10(video_property.get("app_ver"));
            youboraOptions.setContentCustomDimension11(video_property.get("launcher_ver"));
        }

        // API level 19 devices are reported as STB and every other level as AndroidTV.
        if(Build.VERSION.SDK_INT == 19){
            youboraOptions.setDeviceCode("STB");
            youboraOptions.setDeviceType("stb");
        } else {
            youboraOptions.setDeviceCode("AndroidTV");
            youboraOptions.setDeviceType("tv");
        }
    }

    /**
     * Trace: playerType EXOPLAYER, options built, state IDLE, isStart false, so a plugin is
     * created, an adapter with the shared bandwidth meter and the activity is attached, and the
     * state becomes PLAYING. A repeat call does nothing until `stopMonitor`. `obj` must be a
     * `SimpleExoPlayer`, or the cast throws `ClassCastException`.
     */
    public void startMonitor(Object obj, MappingTrackSelector traceSelector) {
        debugLog("startMonitor");
        Exoplayer2Adapter adapter;

        // Only ExoPlayer is monitored
        if (plugin == null && playerType == PlayerType.EXOPLAYER) {
            plugin = new Plugin(youboraOptions, mContext);
        }

        if (plugin != null && obj != null) {
            if (videoState == VideoState.IDLE && !isStart) {
                debugLog("startMonitoring");
                SimpleExoPlayer player = (SimpleExoPlayer) obj;
                adapter = new Exoplayer2Adapter(player);
                adapter.setBandwidthMeter(BANDWIDTH_METER);
                adapter.setPlayer(player);
                plugin.setActivity(mActivity);
                plugin.setAdapter(adapter);
                videoState = VideoState.PLAYING;
                isStart = true;
            }
        }
    }

    /**
     * Same start rule as the overload above, but it attaches the adapter without a bandwidth meter
     * and without passing the activity.
     */
    public void startMonitor(Object obj) {
        debugLog("startMonitor");
        Exoplayer2Adapter adapter;

        // Only ExoPlayer is monitored
        if(plugin == null && playerType == PlayerType.EXOPLAYER) {
            plugin = new Plugin(youboraOptions, mContext);
        }

        if(plugin != null && obj != null) {
            if(videoState == VideoState.IDLE && !isStart) {
                debugLog("startMonitoring");
                SimpleExoPlayer exoPlayer = (SimpleExoPlayer) obj;
                adapter = new Exoplayer2Adapter(exoPlayer);
                plugin.setAdapter(adapter);
                videoState = VideoState.PLAYING;
                isStart = true;
            }
        }
    }

    /**
     * Works only during a started session; it swaps in an adapter for a new player and leaves
     * `videoState` unchanged.
     */
    public void updatePlayer(Object obj) {
        if(plugin != null && obj != null) {
            if(isStart) {
                Exoplayer2Adapter adapter;
                SimpleExoPlayer player = (SimpleExoPlayer) obj;
                adapter = new Exoplayer2Adapter(player);
                adapter.setBandwidthMeter(BANDWIDTH_METER);
                adapter.setPlayer(player);
                plugin.setActivity(mActivity);
                plugin.setAdapter(adapter);
            }
        }
    }

    public void pauseMonitor() {
        debugLog("pauseMonitor");
    }

    public void resumeMonitor() {
        debugLog("resumeMonitor");
    }

    /**
     * Clearing the plugin means the next `startMonitor` creates a new one from the current
     * options.
     */
    public void stopMonitor() {
        debugLog("stopMonitor");
        if(plugin != null) {
            plugin.removeAdapter();
            videoState = VideoState.IDLE;
            isStart = false;
            plugin = null;
        }
    }

    /**
     * Moves PLAYING or PAUSED to STOP; nothing happens while IDLE or before a start.
     */
    public void endedHandler() {
        debugLog("endedHandler");
        if(plugin != null) {
            if (videoState != VideoState.IDLE && isStart) {
                videoState = VideoState.STOP;
            }
        }
    }

    public void playHandler() {
        debugLog("playHandler");
        if(plugin != null) {
            // Only STOP returns to PLAYING here; PAUSED is resumed by `resumeHandler`.
            if (videoState == VideoState.STOP && isStart) {
                videoState = VideoState.PLAYING;
            }
        }
    }

    public void pauseHandler() {
        debugLog("pauseHandler");
        if(plugin != null) {
            // PLAYING becomes PAUSED; any other state is left as it is.
            if (videoState == VideoState.PLAYING && isStart) {
                videoState = VideoState.PAUSED;
            }
        }
    }

    public void resumeHandler() {
        debugLog("resumeHandler");
        if(plugin != null) {
            // PAUSED becomes PLAYING; any other state is left as it is.
            if (videoState == VideoState.PAUSED && isStart) {
                videoState = VideoState.PLAYING;
            }
        }
    }

    /**
     * The enum name becomes the message and its integer code becomes the code; nothing is sent
     * when no plugin exists.
     */
    public void errorHandler(NexPlayer.NexErrorCode error) {
        debugLog("errorHandler");
        if (plugin != null)
            plugin.fireFatalError(error.name(), Integer.toString(error.getIntegerCode()), null, null);
    }

    public void errorHandler(ExoPlaybackException error) {
        debugLog("errorHandler");
        if (plugin == null)
            return;

        final String errorMessage;
        // A null exception is reported as "Unknown error" with code "-1"; otherwise the exception
        // message and its numeric `type` are sent.
        if (error == null) {
            errorMessage = "Unknown error";
            plugin.fireFatalError(errorMessage, "-1", null, null);
        } else {
            errorMessage = error.getMessage();
            plugin.fireFatalError(errorMessage, Integer.toString(error.type), null, null);
        }
    }

    public void ignoringAdHandler() {
        debugLog("ignoringAdHandler");
    }

    public void ignoredAdHandler() {
        debugLog("ignoredAdHandler");
    }

    public void setPlayingInstreamAdStatus(boolean isPlaying) {
        // The value is only stored and read back through `getPlayingInstreamAdStatus`.
        isPlayingInstreamAd = isPlaying;
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public boolean getPlayingInstreamAdStatus() {
        return isPlayingInstreamAd;
    }

    public void setBitrate(Double bitrate) {
    }

    public void setMediaDuration(Double mediaDuration) {
    }

    public void setPlayheadPosition(Double playheadPosition) {
    }

    public void debugLog(String message) {
        // Logs at info level whether or not `isTest` is set.
        Log.i(TAG, message);
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
    }
}
