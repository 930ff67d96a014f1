/*
 * Wraps an ExoPlayer instance behind the app's AdaptivePlayer and MediaPlayerControl interfaces,
 * playing a DASH stream with optional Widevine DRM, side-loaded TTML subtitles and IMA ads.
 * Callers first use setters to supply the path, headers, DRM type, license URLs, languages and UI
 * controller, then call initializePlayer. initializePlayer builds the media sources, the track
 * selector and the player, then prepares playback. Player callbacks drive the rest: the first
 * STATE_READY after prepare picks an audio track and reports onPrepared, onTracksChanged refreshes
 * the available and current format lists, and ad events switch playback speed and the UI. The UI
 * controller is held as a plain Object, and each call is dispatched by instanceof to the
 * controller classes it recognises, while a wake lock follows play and pause.
 */
package com.cydara.media.player.exoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.ttml.SubtitleManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.cydara.media.api.dataobject.SubtitleItemObject;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.AdStatus;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVPlayerUIController;
import com.cydara.media.view.controller.impl.AndroidTVUIController.AndroidTVTimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoAdaptivePlayer extends AdaptivePlayer implements Player.EventListener, MediaPlayerControl, MetadataOutput {
    private static final String TAG = ExoAdaptivePlayer.class.getName();

    private static final int MIN_RETRY_COUNT = 6;
    private Context context;


    /**
     * Held as Object so it can be any of several controller classes; every use tests it with
     * instanceof and does nothing for a type it does not recognise.
     */
    private Object playerController;


    /**
     * Every notification site checks this for null first, so leaving it unset silently drops all
     * player events.
     */
    public OnMediaPlayerListener mOnMediaPlayerListener;
    /**
     * Set by setSurface; initializePlayer attaches the player to it and styles its subtitle view,
     * and it is also handed to AdsMediaSource for the ad overlay.
     */
    private PlayerView playerView;

    /**
     * License URL and DRM scheme read by getDrmSessionManager; a null UUID means a clear stream
     * and no DRM session manager at all.
     */
    private String drmLicenseUrl;
    private UUID drmTypeUUID;



    private SimpleExoPlayer player;


    private DefaultTrackSelector trackSelector;

    /**
     * Requested languages, passed to the track selector as preferred languages at init;
     * audioLanguage is also compared with currentAudioFormat on the first ready state.
     */
    private String audioLanguage;
    private String subtitleLanguage;
    /**
     * Filled by onTracksChanged with only the formats the renderer reports as handled; each stays
     * null until the first track change for that renderer type.
     */
    private ArrayList<Format> availableAudioTracks;
    private ArrayList<Format> availableVideoTracks;
    private ArrayList<Format> availableSubtitleTracks;
    /**
     * Formats of the currently selected audio and text tracks, as recorded by onTracksChanged.
     */
    private Format currentAudioFormat;
    private Format currentSubtitleFormat;
    /**
     * Tracks the last play or pause request; releasePlayer overwrites it with the player's own
     * value just before releasing.
     */
    private boolean playWhenReady = false;

    /**
     * currentWindow and playbackPosition are snapshots taken by releasePlayer when the old player
     * is torn down.
     */
    private int currentWindow;
    private long playbackPosition;
    /**
     * Start offset in milliseconds; C.TIME_UNSET, set by clearStartPosition, or any value of 0 or
     * less means initializePlayer does not seek.
     */
    private long startPosition;
    private String mediaPath;
    private String subtitlePath;

    /**
     * Each item becomes its own TTML media source merged with the main stream, and
     * setSubtitleLanguage searches this list by exact language.
     */
    private ArrayList<SubtitleItemObject> subtitleList;

    private VideoPlayerFactory.PlayMode playMode;
    private SubtitleManager mSubtitleManager;
    /**
     * Reapplied at init and after ads; zero, the default, or a negative value falls back to 1.0.
     */
    private float playSpeed;

    /**
     * Reused Period holder so getCurrentDateTime does not allocate a new one on each call.
     */
    private Timeline.Period timelinePeriodHolder;

    /**
     * Externally supplied duration; in LIVE mode it is the only duration getDuration reports.
     */
    private int duration;
    /**
     * True from prepare until the first non-ad STATE_READY or the ad resume event, whichever runs
     * the one-time prepared handling first.
     */
    private boolean isPreparing = false;

    /**
     * Used only by the DASH branch of createLeafMediaSource; buildMediaSource builds its own
     * OkHttp factories instead.
     */
    private final DataSource.Factory dataSourceFactory;

    /**
     * When non-null, enables ads, the initial seek, Youbora monitoring at init and seek-complete
     * reports, and switches license requests to the plain HTTP callback; getDrmSessionManager sets
     * it to a fixed value for clear streams.
     */
    public String authDeviceId;
    private String deviceIdServer;
    /**
     * Key headers go on license requests only; stream headers go on every manifest and chunk
     * request.
     */
    private HashMap<String, String> wideVineKeyHeaders;
    private HashMap<String, String> wideVineStreamHeaders;
    /**
     * Last playback state seen by onPlayerStateChanged and exposed through getPlayerState; 0 until
     * the first callback.
     */
    private int playerState = 0;
    private String mAdTag;
    /**
     * Null until playVideo calls setWakeMode, so stayAwake has no effect before the first
     * playVideo.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Built once and kept across quality changes so ad state survives a re-init; releaseAdsLoader
     * clears it.
     */
    private ImaAdsLoader mAdsLoader;
    /**
     * Created once in initializePlayer and shared by the player and the chunk data source, so
     * bandwidth estimates carry across re-inits.
     */
    private DefaultBandwidthMeter bandwidthMeter;
    /**
     * Passed to the ads loader builder, so a change only affects a loader built after it.
     */
    private boolean playAdBeforeStartPosition = true;
    private AdPlayerControl adPlayerControl;

    /**
     * Builds a default data source factory whose user agent combines the app with a fixed suffix;
     * the player itself is not created until initializePlayer.
     */
    public ExoAdaptivePlayer(Context context) {
        this.context = context;
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Android TV"));

    }

    /**
     * Returns the underlying SimpleExoPlayer, or null before initializePlayer and after release.
     */
    @Override
    public Object getBasePlayer() {
        return player;
    }

    @Override
    public void setVideoPath(String path) {
        mediaPath = path;
    }

    @Override
    public String getVideoPath() {
        return mediaPath;
    }

    /**
     * A null or empty tag disables ads at the next initializePlayer.
     */
    public void setAdTag(String adTagUri) {
        mAdTag = adTagUri;
    }

    @Override
    public void setSubtitle(String path) {
        this.subtitlePath = path;
    }

    /**
     * Read at initializePlayer to build subtitle sources and by setSubtitleLanguage to repoint the
     * subtitle manager.
     */
    public void setSubtitleList(ArrayList<SubtitleItemObject> subtitleItemObjectArraylist) {
        this.subtitleList = subtitleItemObjectArraylist;
    }

    /**
     * Widens the int milliseconds into the long start position used by the next initializePlayer.
     */
    @Override
    public void setStartTime(int time) {
        this.startPosition = time;
    }

    /**
     * Unlike resume, recreates the wake lock as a screen-bright lock before acquiring it; with no
     * player yet, only the flag and the controller's play/pause icon change.
     */
    @Override
    public void playVideo() {
        playWhenReady = true;
        if (player != null) {
            setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            stayAwake(true);
            player.setPlayWhenReady(playWhenReady);
        }
        toggleControllerPlayPause();
    }

    /**
     * Acquires the wake lock only if an earlier playVideo created it, since stayAwake does nothing
     * while the lock is null; onVideoResume is sent even when there is no player.
     */
    @Override
    public void resume() {
        playWhenReady = true;
        if (player != null) {
            player.setPlayWhenReady(true);
        }

        if (mOnMediaPlayerListener != null)
            mOnMediaPlayerListener.onVideoResume();

        toggleControllerPlayPause();
        stayAwake(true);
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (player != null)
            player.setPlayWhenReady(false);

        toggleControllerPlayPause();
        stayAwake(false);
    }

    /**
     * Same as pause: the player is only paused, not stopped or released, so position and buffers
     * are kept.
     */
    @Override
    public void stop() {
        playWhenReady = false;
        if (player != null) player.setPlayWhenReady(false);
        toggleControllerPlayPause();
        stayAwake(false);
    }

    /**
     * The ads loader is detached and released before the player, the start position is cleared so
     * a later init does not seek, and the overlay views are removed because false is passed.
     */
    @Override
    public void release() {
        releaseAdsLoader();
        clearStartPosition();
        releasePlayer(false);
        stayAwake(false);
    }

    /**
     * onSeekStart fires before the seek and even without a player; completion is reported later
     * from onSeekProcessed or onPlayerStateChanged.
     */
    @Override
    public void seekTo(int milestone) {

        if (mOnMediaPlayerListener != null)
            mOnMediaPlayerListener.onSeekStart(this);

        if (player != null) {
            Log.d(TAG, "[exoplayer] seekTo: " + milestone);
            player.seekTo(milestone);
        }
    }

    @Override
    public void setDuration(int time) {
        duration = time;
    }

    @Override
    public void controlstart() {
        playVideo();

    }

    @Override
    public void controlpause() {
        pause();
    }

    /**
     * In LIVE mode the supplied duration is returned even when it is 0. Otherwise a positive
     * supplied value wins and the player's value is the fallback, e.g. duration 0 and a 3,600,000
     * ms stream give 3,600,000.
     */
    @Override
    public int getDuration() {
        if (player == null) return 0;

        if (playMode == VideoPlayerFactory.PlayMode.LIVE)
            return duration;
        else
            return duration > 0 ? duration : (int) player.getDuration();

    }

    /**
     * Positions are the player's long milliseconds cast to int; getPosition returns the same
     * value.
     */
    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    /**
     * Stored only; read when the DRM session manager is built during initializePlayer.
     */
    @Override
    public void toggleWVKeyServer(String url) {
        drmLicenseUrl = url;

    }

    @Override
    public void toggleWVDeviceIdServer(String url) {
        Log.d(TAG, "toggleWVDeviceIdServer " + url);
        deviceIdServer = url;
    }

    /**
     * Maps the app's DRM enum to ExoPlayer's scheme UUID; any other enum value leaves the previous
     * UUID in place.
     */
    @Override
    public void toggleDrmType(VideoPlayerFactory.DrmType drmType) {
        switch (drmType) {
            case PLAIN:
                drmTypeUUID = null;
                break;
            case WIDEVINE:
                drmTypeUUID = C.WIDEVINE_UUID;
                break;
        }
    }

    /**
     * The view must be a PlayerView, or the cast fails; the player is attached to it only at the
     * next initializePlayer.
     */
    @Override
    public void setSurface(View surface) {
        playerView = (PlayerView) surface;
        if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onSurfaceCreated();
    }

    @Override
    public View getSurface() {
        return playerView;
    }

    @Override
    public void setPlayerController(ViewController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        this.mOnMediaPlayerListener = listener;
    }

    /**
     * Counts as playing only with both a play request and a ready state, so buffering with
     * playWhenReady true reads as not playing.
     */
    @Override
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady() &&
                player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Same test as isPlaying.
     */
    @Override
    public boolean canPause() {
        return player != null && player.getPlayWhenReady() &&
                player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Seeking in either direction is allowed only while the player is ready.
     */
    @Override
    public boolean canSeekBackward() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public boolean canSeekForward() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Returns the manifest's publish time in milliseconds, or 0 before a manifest is loaded. The
     * cast relies on buildMediaSource always creating a DASH source.
     */
    @Override
    public long getProgramTime() {
        if (player == null) return 0;
        DashManifest dashManifest = (DashManifest) player.getCurrentManifest();
        return dashManifest != null ? dashManifest.publishTimeMs : 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Audio is applied before subtitles; each stores its language and, when a player exists,
     * overrides the matching track.
     */
    @Override
    public void setVideoAudioText(String audioLanguage, String subtitleLanguage) {
        setAudioLanguage(audioLanguage);
        setSubtitleLanguage(subtitleLanguage);
    }

    /**
     * Falls back to the player's current audio format when onTracksChanged has not yet recorded
     * one, and caches it in currentAudioFormat.
     */
    @Override
    public String getCurrentAudioLanguage() {
        if (currentAudioFormat == null && player != null) {
            currentAudioFormat = player.getAudioFormat();
        }
        return currentAudioFormat == null ? null : currentAudioFormat.language;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        return currentSubtitleFormat == null ? null : currentSubtitleFormat.language;
    }

    /**
     * Languages come in the order onTracksChanged found supported formats, so they may repeat when
     * several tracks share a language.
     */
    @Override
    public List<String> getAudioLanguage() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (availableAudioTracks != null) {
            for (Format format : availableAudioTracks) {
                stringArrayList.add(format.language);
            }
        }
        return stringArrayList;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (availableSubtitleTracks != null) {
            for (Format format : availableSubtitleTracks) {
                stringArrayList.add(format.language);
            }
        }
        return stringArrayList;
    }

    /**
     * Stored even without a player so initializePlayer can pass it to the selector as the
     * preferred audio language.
     */
    @Override
    public void setAudioLanguage(String lang) {
        Log.d(TAG, "setAudioLanguage:" + lang);
        audioLanguage = lang;

        if (player != null)
            applyTrackSelection(C.TRACK_TYPE_AUDIO, lang);
    }

    /**
     * Besides overriding the text track, repoints the subtitle manager, if present, to the URL of
     * the first side-loaded item whose language matches exactly.
     */
    @Override
    public void setSubtitleLanguage(String lang) {
        Log.d(TAG, "setSubtitleLanguage:" + lang);
        subtitleLanguage = lang;

        if (player != null)
            applyTrackSelection(C.TRACK_TYPE_TEXT, lang);

        if (subtitleList != null && subtitleList.size() > 0) {
            for (SubtitleItemObject subtitleItemObject : subtitleList) {
                Log.i(TAG, "[exoplayer] subtitleItemObject getLanguage:" + subtitleItemObject.getLanguage() + " getUrl:" + subtitleItemObject.getUrl());
                if (subtitleItemObject.getLanguage().equals(subtitleLanguage)) {
                    if (mSubtitleManager != null) {
                        mSubtitleManager.cancelSubtitle();
                        mSubtitleManager.changeSubtitlePath(subtitleItemObject.getUrl());
                    }

                    break;
                }
            }
        }
    }

    /**
     * Stored so initializePlayer and the ad resume handler can reapply it; applied at once only
     * when a player exists.
     */
    @Override
    public void setPlaySpeed(float playSpeed) {

        this.playSpeed = playSpeed;
        PlaybackParameters param = new PlaybackParameters(playSpeed);
        if (player != null)
            player.setPlaybackParameters(param);

    }

    /**
     * Kept locally too because getDuration, initializePlayer and the subtitle padding read it.
     */
    @Override
    public void setPlayMode(VideoPlayerFactory.PlayMode playMode) {
        super.setPlayMode(playMode);
        this.playMode = playMode;
    }

    /**
     * Measures the position from the start of the current period rather than the window. For
     * example, 12,000 ms in a period that starts 2,000 ms into the window gives 10,000; with an
     * empty timeline the raw position is returned.
     */
    @Override
    public long getCurrentDateTime() {

        if (timelinePeriodHolder == null) {
            timelinePeriodHolder = new Timeline.Period();
        }

        if (player == null) {
            return 0;
        }

        long currentTime = player.getCurrentPosition();
        long period_position = 0;
        Timeline timeline = player.getCurrentTimeline();

        if (!timeline.isEmpty()) {
            period_position = timeline.getPeriod(player.getCurrentPeriodIndex(), timelinePeriodHolder).getPositionInWindowMs();
            currentTime = currentTime - period_position;
        }

        Log.w(TAG, "Position relative to current time: " + currentTime + "\n" +
                "currentPosition: " + player.getCurrentPosition() + "\n" +
                "periodPosition: " + period_position + "\n" +
                "duration: " + player.getDuration());

        return currentTime;
    }

    @Override
    public void toggleVMXEnv(String url) {

    }

    /**
     * Read when buildMediaSource runs, so these must be set before initializePlayer.
     */
    @Override
    public void setHeaders(HashMap<String, String> headers) {
        wideVineStreamHeaders = headers;
    }

    @Override
    public void setWideVineKeyHeaders(HashMap<String, String> headers) {
        wideVineKeyHeaders = headers;
    }

    @Override
    public void setPlayerGesture(PlayerGesture playerGesture) {

    }

    /**
     * A lifecycle pause maps to pause, which also releases the wake lock.
     */
    @Override
    public void onPause() {
        pause();
    }

    /**
     * A configuration change only hides the controller.
     */
    @Override
    public void onConfigurationChanged() {
        hideController();
    }

    /**
     * Seek completion is reported here only when authDeviceId is set. The STB controller's drag
     * state and seek time are reset unless its seek lock is held.
     */
    @Override
    public void onSeekProcessed() {

        Log.w(TAG, "onSeekProcessed");

        toggleControllerPlayPause();
        if (authDeviceId != null) {
            if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onSeekComplete(this);
            if (((this.playerController instanceof STBPlayerUIController) && !((STBPlayerUIController) this.playerController).mSeekLock)) {
                ((STBPlayerUIController) this.playerController).mDragging = false;
                ((STBPlayerUIController) this.playerController).mSeekTime = 0;
            }
        }

    }

    @Override
    public void start(boolean playImmediately) {
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void reset() {

    }

    /**
     * Errors whose message contains "cryptoexception", compared case-insensitively, are reported
     * with code 99 in place of the ExoPlayback error type. Youbora gets the error only when it was
     * idle, and it starts monitoring first.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "[exoplayer] onPlayerError error:" + error + " type:" + error.type + "message: " + error.getMessage());

        if (mOnMediaPlayerListener != null) {
            if (error.getMessage().toLowerCase().contains("cryptoexception".toLowerCase())) {
                mOnMediaPlayerListener.onError(this, 0, 0, 99);
            } else {
                mOnMediaPlayerListener.onError(this, 0, 0, error.type);
            }
        }

        if (this.playerController instanceof AndroidTVPlayerUIController) {
            ((AndroidTVPlayerUIController) this.playerController).enableUI();
        } else if (this.playerController instanceof AndroidTVTimeShiftPlayerUIController) {
            ((AndroidTVTimeShiftPlayerUIController) this.playerController).enableUI();
        }

        YouboraManager youboraManager = YouboraManager.getInstance(context);
        if (youboraManager.getVideoState() == YouboraManager.VideoState.IDLE) {
            youboraManager.startMonitor(player, trackSelector);
            youboraManager.errorHandler(error);
        }

        stayAwake(false);
    }

    /**
     * On the first STATE_READY after initializePlayer outside an ad, runs the one-time prepared
     * handling. Ready, ended and idle states each report onSeekComplete so any pending seek UI is
     * released.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged playbackState:" + playbackState + " isAdPlaying" + isAdPlaying() + " playWhenReady:" + playWhenReady);

        playerState = playbackState;

        switch (playbackState) {
            case Player.STATE_READY:
                if (playWhenReady) {
                    if (mOnMediaPlayerListener != null)
                        mOnMediaPlayerListener.onVideoStart();
                }

                if (isPreparing && !isAdPlaying()) {
                    boolean selectFlag = false;

                    // Reselects when no audio language was requested, or when a non-empty one
                    // differs from the current track, e.g. requested "eng" while "yue" plays. An
                    // empty string never triggers a reselection.
                    if (audioLanguage == null || (!TextUtils.isEmpty(audioLanguage) && currentAudioFormat != null && !audioLanguage.equals(currentAudioFormat.language))) {
                        selectFlag = true;
                    }

                    // The first non-null supported format wins, overriding the preferred language
                    // given to the track selector.
                    if (selectFlag && availableAudioTracks != null && availableAudioTracks.size() > 0) {
                        for (Format format : availableAudioTracks) {
                            if (format != null) {
                                Log.d(TAG, "availableAudioTracks:" + format.language);
                                setAudioLanguage(format.language);
                                break;
                            }
                        }
                    }
                    if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onPrepared(this);

                    hideController();
                    isPreparing = false;

                    // Forces playback on after preparing, whatever was requested while loading.
                    player.setPlayWhenReady(true);

                } else if (isAdPlaying()) {
                    // During ads the controller is hidden and playback forced on, but the prepared
                    // handling waits for content.
                    hideController();
                    player.setPlayWhenReady(true);
                }

                if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onSeekComplete(this);

                // While paused on a time-shift controller, its displayed system time is refreshed.
                if (!playWhenReady && playerController != null) {
                    if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                        ((AndroidTVTimeShiftPlayerUIController) playerController).setCurrentSystemTime();
                    }
                }
                break;

            // On completion the listener hears both onCompletion and onSeekComplete, in that
            // order.
            case Player.STATE_ENDED:
                if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onCompletion(this);
                hideController();
                if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onSeekComplete(this);
                break;

            case Player.STATE_BUFFERING:
                break;

            case Player.STATE_IDLE:
                hideController();
                if (mOnMediaPlayerListener != null) mOnMediaPlayerListener.onSeekComplete(this);
                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Skipped during ads so ad tracks never replace the content track lists.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged");
        if (isAdPlaying()) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (mappedTrackInfo == null)
            return;

        // Index i addresses the same renderer in the mapped info, the player and trackSelections.
        // Renderers with no track groups leave their previous list untouched.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            int rendererType = player.getRendererType(i);
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
            TrackSelection trackSelection = trackSelections.get(i);
            if (trackGroupArray.length > 0) {
                ArrayList<Format> formatArrayList = new ArrayList<>();

                for (int trackGroupIndex = 0; trackGroupIndex < trackGroupArray.length; trackGroupIndex++) {
                    TrackGroup trackGroup = trackGroupArray.get(trackGroupIndex);

                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        Format trackFormat = trackGroup.getFormat(trackIndex);

                        // The selected format is recorded before the support check, so the current
                        // format is kept even when that format is not reported as handled.
                        if (isTrackSelected(trackSelection, trackGroup, trackIndex)) {
                            if (rendererType == C.TRACK_TYPE_TEXT) {
                                currentSubtitleFormat = trackFormat;
                            } else if (rendererType == C.TRACK_TYPE_AUDIO) {
                                currentAudioFormat = trackFormat;
                            }
                        }


                        // Only formats the renderer fully handles go into the available lists.
                        if (mappedTrackInfo.getTrackSupport(i, trackGroupIndex, trackIndex) != RendererCapabilities.FORMAT_HANDLED) {
                            continue;
                        }
                        Format.toLogString(trackGroup.getFormat(trackIndex));
                        formatArrayList.add(trackFormat);
                    }
                }

                // Each renderer's list replaces the stored one; with two renderers of the same
                // type, the later one wins.
                switch (rendererType) {
                    case C.TRACK_TYPE_AUDIO:
                        availableAudioTracks = formatArrayList;
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        availableVideoTracks = formatArrayList;
                        break;
                    case C.TRACK_TYPE_TEXT:
                        availableSubtitleTracks = formatArrayList;
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public boolean isAdPlaying() {
        if (player == null)
            return false;
        else
            return player.isPlayingAd();
    }

    public boolean isPlayerRelease() {
        return player == null;
    }

    /**
     * Only sets the flag; initializePlayer always starts playback, and releasePlayer overwrites
     * this flag.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.playWhenReady = autoPlay;
    }

    public void setAuthDeviceId(String authDeviceId) {
        this.authDeviceId = authDeviceId;
    }

    public void initializePlayer() {
        initializePlayer(false);
    }

    /**
     * The controller is wired to this object first, then any previous player is released, keeping
     * overlay views when isChangeQuality is true, before a new one is built. An empty path only
     * reports error code 0.
     */
    public void initializePlayer(boolean isChangeQuality) {
        initializeInternalComponents();
        releasePlayer(isChangeQuality);

        if (TextUtils.isEmpty(mediaPath)) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onError(this, 0, 0, 0);
            }

        } else {

            // bandwidthMeter must exist before buildMediaSource, which hands it to the chunk data
            // source; both it and the track selector survive re-inits.
            if (bandwidthMeter == null) {
                bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            }

            if (trackSelector == null) {
                trackSelector = new DefaultTrackSelector(context);
            }
            // Used only for the side-loaded subtitle sources, with a fixed user agent string.
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, "ua");
            ArrayList<MediaSource> mediaSourceList = new ArrayList<>();
            // The main stream goes first. buildMediaSource calls getDrmSessionManager, which sets
            // authDeviceId for clear streams, so the ad, seek and monitoring branches below then
            // see a non-null id.
            mediaSourceList.add(buildMediaSource(mediaPath));
            Log.d(TAG, "[exoplayer] subtitleLanguage: " + subtitleLanguage);
            Log.d(TAG, "[exoplayer] audioLanguage: " + audioLanguage);

            // Preferred languages let the selector pick tracks before any override exists; the
            // text setting is driven by whether the mode is LIVE.
            DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(context)
                    .setRendererDisabled(C.TRACK_TYPE_TEXT, playMode == VideoPlayerFactory.PlayMode.LIVE)
                    .setPreferredTextLanguage(subtitleLanguage)
                    .setPreferredAudioLanguage(audioLanguage)
                    .build();

            trackSelector.setParameters(parameters);

            // Releasing waits up to 3000 ms for the player's internal thread.
            SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter)
                    .setReleaseTimeoutMs(3000);
            // On API 19 and below, a custom load control pre-allocates 800 segments of
            // C.DEFAULT_BUFFER_SEGMENT_SIZE bytes and trims on reset.
            if (Build.VERSION.SDK_INT <= 19) {
                DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 800);
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).build();
                playerBuilder.setLoadControl(loadControl);
            }
            player = playerBuilder.build();

            // Each item becomes a TTML single-sample source of unknown duration; load errors end
            // that track instead of failing playback.
            if (subtitleList != null && subtitleList.size() > 0) {

                for (SubtitleItemObject subtitleItemObject : subtitleList) {
                    Log.i(TAG, "[exoplayer] subtitleItemObject getLanguage:" + subtitleItemObject.getLanguage() + " getUrl:" + subtitleItemObject.getUrl());

                    Uri subtitleUri = Uri.parse(subtitleItemObject.getUrl());

                    MediaItem.Subtitle subtitle = new MediaItem.Subtitle(
                            subtitleUri, MimeTypes.APPLICATION_TTML, subtitleItemObject.getLanguage(),
                            C.SELECTION_FLAG_DEFAULT);

                    mediaSourceList.add(new SingleSampleMediaSource.Factory(defaultDataSourceFactory)
                            .setTreatLoadErrorsAsEndOfStream(true)
                            .createMediaSource(subtitle, C.TIME_UNSET));
                }
            }

            // Outside LIVE mode an empty-URI track labelled "off" is added, so "off" appears in
            // getSubtitleLanguage and setSubtitleLanguage("off") can select it.
            if (playMode != VideoPlayerFactory.PlayMode.LIVE) {
                MediaItem.Subtitle subtitle = new MediaItem.Subtitle(
                        Uri.EMPTY, MimeTypes.APPLICATION_TTML, "off",
                        C.SELECTION_FLAG_DEFAULT);

                mediaSourceList.add(new SingleSampleMediaSource.Factory(defaultDataSourceFactory)
                        .setTreatLoadErrorsAsEndOfStream(true)
                        .createMediaSource(subtitle, 0));
            }

            MediaSource[] mediaSources = mediaSourceList.toArray(new MediaSource[mediaSourceList.size()]);

            // All sources play side by side as one item: the DASH stream supplies video and audio,
            // the others supply text tracks.
            MergingMediaSource mergingMediaSource = new MergingMediaSource(mediaSources);
            CompositeMediaSource primaryMediaSource = mergingMediaSource;

            AdsMediaSource adsMediaSource = null;
            // Builds the ad media through DefaultMediaSourceFactory; its DRM field is filled at
            // construction, which calls getDrmSessionManager once more.
            MediaSourceFactory adMediaSourceFactory = new MediaSourceFactory() {
                private DrmSessionManager drmSessionManager = getDrmSessionManager();

                @Override
                public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
                    this.drmSessionManager = drmSessionManager;
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
                    return this;
                }

                @Override
                public MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
                    return null;
                }

                @Override
                public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory factory) {
                    return null;
                }

                @Override
                public MediaSourceFactory setDrmUserAgent(String s) {
                    return null;
                }

                @Override
                public int[] getSupportedTypes() {
                    return new int[]{C.TYPE_DASH, C.TYPE_OTHER};
                }

                @Override
                public MediaSource createMediaSource(MediaItem mediaItem) {
                    DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(context);
                    return defaultMediaSourceFactory.createMediaSource(mediaItem);
                }
            };

            // Ads need both an auth id and a non-empty tag; otherwise the merged source is
            // prepared directly.
            if (authDeviceId != null && !TextUtils.isEmpty(mAdTag)) {

                // On a quality change the existing loader is reused and only rebound to the new
                // player.
                if (isChangeQuality && mAdsLoader != null) {
                    Log.d(TAG,"[player] isChangeQuality");
                    mAdsLoader.setSupportedContentTypes(C.TYPE_OTHER);
                    mAdsLoader.setPlayer(player);

                    // The ads id pairs the merged item's media id with the tag, tying ad state to
                    // that content and tag.
                    adsMediaSource = new AdsMediaSource(
                            primaryMediaSource,
                            new DataSpec(Uri.parse(mAdTag)),
                            Pair.create(mergingMediaSource.getMediaItem().mediaId, mAdTag),
                            adMediaSourceFactory,
                            mAdsLoader,
                            playerView);
                } else {
                    ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();

                    // The IMA language is "zh-TW" for Chinese with no country; otherwise language
                    // and country are joined, e.g. "en" and "US" give "en-US".
                    if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals(""))
                        imaSdkSettings.setLanguage(Locale.getDefault().getLanguage() + "-TW");
                    else
                        imaSdkSettings.setLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

                    if (mAdsLoader == null) {

                        // The listener reads fields when each event arrives, so it sees the
                        // current player and settings rather than those at build time.
                        mAdsLoader = new ImaAdsLoader.Builder(context).setAdEventListener(new AdEvent.AdEventListener() {
                                    @Override
                                    public void onAdEvent(AdEvent event) {
                                        Log.d(TAG, "[exoplayer] Event: " + event.getType());

                                        switch (event.getType()) {

                                            case STARTED:
                                                if (adPlayerControl != null)
                                                    adPlayerControl.playAd(AdStatus.generateAdStatus(event));
                                                break;

                                            case COMPLETED:
                                                if (adPlayerControl != null)
                                                    adPlayerControl.stopAd(AdStatus.generateAdStatus(event));
                                                break;
                                            case SKIPPED:
                                                if (adPlayerControl != null)
                                                    adPlayerControl.skipAd(AdStatus.generateAdStatus(event));
                                                break;

                                            case LOG:
                                                if (event.getAdData() != null) {
                                                    Log.d(TAG, "LOG: " + event.getAdData().toString());
                                                }
                                                break;

                                            // Ads play at normal speed; the content speed is
                                            // restored on resume.
                                            case CONTENT_PAUSE_REQUESTED:
                                                if (player != null && player.getPlaybackParameters() != null && player.getPlaybackParameters().speed != 1f) {
                                                    PlaybackParameters param = new PlaybackParameters(1f);
                                                    player.setPlaybackParameters(param);
                                                }
                                                break;

                                            // Repeats the first-ready handling: restores speed
                                            // (1.0 when unset), re-enables the UI, picks audio
                                            // under the same rule, reports onPrepared, clears
                                            // isPreparing and resumes. It then passes ADS_NORMRL
                                            // to onVideoAdFetchFailure.
                                            case CONTENT_RESUME_REQUESTED:

                                                if (player != null && player.getPlaybackParameters() != null && player.getPlaybackParameters().speed != playSpeed) {
                                                    PlaybackParameters param = new PlaybackParameters(playSpeed > 0 ? playSpeed : 1.0f);
                                                    player.setPlaybackParameters(param);
                                                }

                                                enableController();

                                                boolean firstAudioFlag = false;
                                                if (audioLanguage == null || (!TextUtils.isEmpty(audioLanguage) && currentAudioFormat != null && !audioLanguage.equals(currentAudioFormat.language))) {
                                                    firstAudioFlag = true;
                                                }

                                                if (firstAudioFlag && availableAudioTracks != null) {
                                                    for (Format format : availableAudioTracks) {
                                                        if (format != null) {
                                                            Log.d(TAG, "availableAudioTracks:" + format.language);
                                                            setAudioLanguage(format.language);
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (mOnMediaPlayerListener != null)
                                                    mOnMediaPlayerListener.onPrepared(ExoAdaptivePlayer.this);

                                                hideController();
                                                isPreparing = false;

                                                if (player != null) {
                                                    player.setPlayWhenReady(true);
                                                }

                                                if (adPlayerControl != null)
                                                    adPlayerControl.onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL);
                                                break;
                                            case ALL_ADS_COMPLETED:

                                                if (adPlayerControl != null) {
                                                    adPlayerControl.onFinishedVideoAd();
                                                }
                                                break;
                                        }

                                    }
                                }).setFocusSkipButtonWhenAvailable(true)
                                .setMediaLoadTimeoutMs(10000)
                                .setVastLoadTimeoutMs(10000)
                                .setPlayAdBeforeStartPosition(playAdBeforeStartPosition)
                                .setImaSdkSettings(imaSdkSettings).build();
                    }

                    // The content type is restricted to C.TYPE_OTHER before the loader is bound to
                    // the player.
                    mAdsLoader.setSupportedContentTypes(C.TYPE_OTHER);
                    mAdsLoader.setPlayer(player);

                    adsMediaSource = new AdsMediaSource(
                            primaryMediaSource,
                            new DataSpec(Uri.parse(mAdTag)),
                            Pair.create(mergingMediaSource.getMediaItem().mediaId, mAdTag),
                            adMediaSourceFactory,
                            mAdsLoader,
                            playerView);
                }
            }

            // Subtitles ignore styles and sizes embedded in the TTML. They show white text on the
            // app's subtitle background with a black outline, scaled by the system caption font
            // scale.
            if (playerView != null) {
                playerView.setPlayer(player);
                playerView.getSubtitleView().setApplyEmbeddedStyles(false);
                playerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
                playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.WHITE, context.getResources().getColor(R.color.subtitle_background), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null));
                playerView.getSubtitleView().setFractionalTextSize(getFontScale() * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION);
                // Outside VOD the subtitles are lifted by subtitlePaddingBottom.
                if (playMode != VideoPlayerFactory.PlayMode.VOD)
                    playerView.getSubtitleView().setPadding(0, 0, 0, subtitlePaddingBottom());
                playerView.setBackgroundColor(Color.BLACK);
            }

            // Listeners are attached before prepare so no state change is missed.
            player.addListener(this);
            player.addMetadataOutput(this);

            PlaybackParameters param = new PlaybackParameters(playSpeed > 0 ? playSpeed : 1.0f);
            player.setPlaybackParameters(param);

            // The start seek is made before prepare, which does not reset position, so a start of
            // 90,000 ms begins playback 90 s in.
            if (authDeviceId != null) {
                boolean haveStartPosition = startPosition != C.TIME_UNSET;
                if (haveStartPosition && startPosition > 0) {
                    player.seekTo(startPosition);
                }

                // Youbora is left alone while an in-stream ad plays. Otherwise it starts
                // monitoring when idle or is pointed at the new player.
                final YouboraManager youboraManager = YouboraManager.getInstance(context);
                if (!youboraManager.getPlayingInstreamAdStatus()) {
                    if (youboraManager.getVideoState() == YouboraManager.VideoState.IDLE) {
                        youboraManager.startMonitor(player, trackSelector);
                    } else {
                        youboraManager.updatePlayer(player);
                    }
                }
            }

            // resetPosition and resetState are false, so the earlier seek is kept.
            player.prepare(adsMediaSource != null ? adsMediaSource : primaryMediaSource, false, false);

            player.setPlayWhenReady(true);
            // Set after prepare so the next non-ad STATE_READY runs the one-time prepared block.
            isPreparing = true;
        }
    }

    /**
     * 5.33% of the subtitle view's current height, e.g. 720 px gives 38 px after truncation.
     */
    private int subtitlePaddingBottom() {
        return (int) (playerView.getSubtitleView().getHeight() * 0.0533f);
    }

    /**
     * API 19 and up uses the user's caption font scale; otherwise the scale is 1.
     */
    private float getFontScale() {
        return Util.SDK_INT >= 19 ? getUserCaptionFontScaleV19() : 1;
    }

    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    /**
     * Gives each recognised controller a reference back to this player; unrecognised types are
     * left alone.
     */
    private void initializeInternalComponents() {
        if (playerController != null) {
            if (playerController instanceof STBPlayerUIController) {
                ((STBPlayerUIController) playerController).setMediaPlayerControl(this);
            } else if (playerController instanceof AndroidTVPlayerUIController) {
                ((AndroidTVPlayerUIController) playerController).setMediaPlayerControl(this);
            } else if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                ((AndroidTVTimeShiftPlayerUIController) playerController).setMediaPlayerControl(this);
            }
        }
    }

    /**
     * Both branches share one FrameworkMediaDrm through a provider that ignores the requested
     * UUID. Without an auth id, license traffic goes through CustomHttpMediaDrmCallback with the
     * device-ID server URL. With one, an HTTP callback posts to the license URL over OkHttp with
     * 30 s timeouts. Throws UnsupportedDrmException when the scheme is unavailable.
     */
    private DefaultDrmSessionManager buildDrmSessionManager(
            UUID uuid, String licenseServerUrl, String deviceIdServerUrl) throws UnsupportedDrmException {

        final FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);

        DefaultDrmSessionManager drmSessionManager;
        if (authDeviceId == null) {

            Log.d(TAG, "deviceIdServer" + deviceIdServerUrl);
            CustomHttpMediaDrmCallback callback = new CustomHttpMediaDrmCallback(deviceIdServerUrl, this, context);

            DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.Provider() {
                        @Override
                        public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
                            return mediaDrm;
                        }
                    });

            drmSessionManager = builder.build(callback);

        } else {

            OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                    .callTimeout(30000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();

            OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(mOkHttpClient, TAG);
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseServerUrl, dataSourceFactory);

            if (wideVineKeyHeaders != null && !wideVineKeyHeaders.isEmpty()) {
                for (Map.Entry<String, String> header : wideVineKeyHeaders.entrySet()) {
                    drmCallback.setKeyRequestProperty(header.getKey(), header.getValue());
                }
            }

            // Set after the key headers, so it replaces any map entry with the same name.
            if (authDeviceId != null)
                drmCallback.setKeyRequestProperty("X-Auth-Device-ID", authDeviceId);

            DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.Provider() {
                        @Override
                        public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
                            return mediaDrm;
                        }
                    });

            drmSessionManager = builder.build(drmCallback);
        }

        return drmSessionManager;
    }

    /**
     * Treats every URL as DASH whatever its extension. Cookies persist in shared preferences
     * across sessions; if the jar cannot be built, the client runs without cookies.
     */
    private MediaSource buildMediaSource(String url) {
        Uri uri = Uri.parse(url);
        PersistentCookieJar cookieJar;
        try {
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            cookieJar = null;
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
                .callTimeout(30000L, TimeUnit.MILLISECONDS)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS);
        if (cookieJar != null) {
            okHttpClientBuilder.cookieJar(cookieJar);
        }
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        // chunk requests feed the bandwidth meter, manifest requests do not
        OkHttpDataSourceFactory chunkDataSourceFactory = new OkHttpDataSourceFactory(okHttpClient, TAG, bandwidthMeter);
        OkHttpDataSourceFactory manifestDataSourceFactory = new OkHttpDataSourceFactory(okHttpClient, TAG);

        // Stream headers go on both manifest and chunk requests.
        if (wideVineStreamHeaders != null && !wideVineStreamHeaders.isEmpty()) {
            for (Map.Entry<String, String> header : wideVineStreamHeaders.entrySet()) {
                chunkDataSourceFactory.getDefaultRequestProperties().set(header.getKey(), header.getValue());
                manifestDataSourceFactory.getDefaultRequestProperties().set(header.getKey(), header.getValue());
            }
        }

        DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(chunkDataSourceFactory);
        // A null manager, for clear streams or unsupported DRM, gives a source without DRM.
        DrmSessionManager drmSessionManager = getDrmSessionManager();
        if (drmSessionManager != null) {
            return new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
        }
        return new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory).createMediaSource(uri);
    }

    /**
     * True when the selection covers this exact group, compared by reference, and contains the
     * track at the given index in it.
     */
    private static boolean isTrackSelected(TrackSelection selection, TrackGroup group,
                                           int groupIndex) {
        return selection != null
                && selection.getTrackGroup() == group
                && selection.indexOf(groupIndex) != C.INDEX_UNSET;
    }

    private void applyTrackSelection(int rendererIndex, String trackName) {
        applyTrackSelection(rendererIndex, trackName, false, false);
    }

    /**
     * Handles only the first renderer whose type equals the given value. The first format across
     * its groups whose language equals the name or its normalised code becomes the override; with
     * no match, overrides are cleared so preferences apply again. Any exception is caught and
     * printed.
     */
    private void applyTrackSelection(int rendererIndex, String trackName, boolean isRendererDisable, boolean rendererDisable) {
        try {
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == rendererIndex) {
                    DefaultTrackSelector.SelectionOverride override = null;

                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector == null ? null :
                            trackSelector.getCurrentMappedTrackInfo();

                    TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);

                    // The current disabled flag is read so the rebuilt parameters keep it unless
                    // isRendererDisable is true.
                    boolean rDisable = trackSelector.getParameters().getRendererDisabled(i);

                    outerloop:
                    for (int j = 0; j < trackGroupArray.length; j++) {
                        TrackGroup trackGroup = trackGroupArray.get(j);
                        for (int k = 0; k < trackGroup.length; k++) {
                            Format trackFormat = trackGroup.getFormat(k);
                            Log.d(TAG, "[exoplayer] applyTrackSelection trackFormat: " + trackFormat.language + " selected: " + trackName);

                            if (trackFormat.language.equals(trackName) || trackFormat.language
                                    .equals(Util.normalizeLanguageCode(trackName))) {
                                override = new DefaultTrackSelector.SelectionOverride(j, k);
                                break outerloop;
                            }
                        }
                    }

                    DefaultTrackSelector.ParametersBuilder builder = this.trackSelector.buildUponParameters();

                    builder.setRendererDisabled(i, !isRendererDisable ? rDisable : rendererDisable);

                    if (override != null) {
                        builder.setSelectionOverride(i, trackGroupArray, override);
                    } else {
                        builder.clearSelectionOverrides(i);
                    }
                    // New parameters make the selector reselect tracks, which can in turn trigger
                    // onTracksChanged.
                    this.trackSelector.setParameters(builder);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * STB controllers can be hidden but have no enable or disable path below.
     */
    private void hideController() {
        if (playerController != null) {
            if (playerController instanceof STBPlayerUIController) {
                ((STBPlayerUIController) playerController).hide();
            } else if (playerController instanceof AndroidTVPlayerUIController) {
                ((AndroidTVPlayerUIController) playerController).hide();
            } else if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                ((AndroidTVTimeShiftPlayerUIController) playerController).hide();
            }
        }
    }

    public void disableController() {
        if (playerController != null) {
            if (playerController instanceof AndroidTVPlayerUIController) {
                ((AndroidTVPlayerUIController) playerController).disableUI();
            } else if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                ((AndroidTVTimeShiftPlayerUIController) playerController).disableUI();
            }
        }
    }

    private void enableController() {
        if (playerController != null) {
            if (playerController instanceof AndroidTVPlayerUIController) {
                ((AndroidTVPlayerUIController) playerController).enableUI();
            } else if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                ((AndroidTVTimeShiftPlayerUIController) playerController).enableUI();
            }
        }
    }

    /**
     * Asks the controller to refresh its play/pause icon; called after every play, pause, stop and
     * processed seek.
     */
    private void toggleControllerPlayPause() {
        if (playerController != null) {
            if (playerController instanceof STBPlayerUIController) {
                ((STBPlayerUIController) playerController).updatePausePlay();
            } else if (playerController instanceof AndroidTVPlayerUIController) {
                ((AndroidTVPlayerUIController) playerController).updatePausePlay();
            } else if (playerController instanceof AndroidTVTimeShiftPlayerUIController) {
                ((AndroidTVTimeShiftPlayerUIController) playerController).updatePausePlay();
            }
        }
    }

    /**
     * The player is detached before release, and the field is nulled so the next init builds a new
     * loader.
     */
    public void releaseAdsLoader() {
        if (mAdsLoader != null) {
            mAdsLoader.setPlayer(null);
            mAdsLoader.release();
            mAdsLoader = null;
        }
    }

    /**
     * Snapshots position, window index and play flag before release. When ignoreRemoveOverlay is
     * true, as on a quality change, overlay views are kept; errors while clearing them are printed
     * and ignored.
     */
    public void releasePlayer(boolean ignoreRemoveOverlay) {
        Log.d(TAG, "releasePlayer");
        // The subtitle manager is cancelled, released and dropped on every release.
        if (mSubtitleManager != null) {
            mSubtitleManager.cancelSubtitle();
            mSubtitleManager.release();
        }

        mSubtitleManager = null;

        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        try {
            if (!ignoreRemoveOverlay) {
                if (playerView != null)
                    playerView.getOverlayFrameLayout().removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress updates stop for the Android TV controllers; STB controllers are not touched
        // here.
        if (playerController != null && playerController instanceof AndroidTVPlayerUIController)
            ((AndroidTVPlayerUIController) playerController).stopProgressBarUpdate();
        else if (playerController != null && playerController instanceof AndroidTVTimeShiftPlayerUIController)
            ((AndroidTVTimeShiftPlayerUIController) playerController).stopProgressBarUpdate();
    }

    /**
     * Only SCTE-35 splice commands are logged; other metadata entries are skipped.
     */
    @Override
    public void onMetadata(Metadata metadata) {
        Log.d(TAG, "onMetadata [");
        printMetadata(metadata, "  ");
        Log.d(TAG, "]");
    }

    private void printMetadata(Metadata metadata, String prefix) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof SpliceCommand) {
                String description =
                        String.format("SCTE-35 splice command: type=%s.", entry.getClass().getSimpleName());

                Log.d(TAG, prefix + description);
            }
        }
    }

    /**
     * Picks a source by the type inferred from the URI or override extension. DASH uses the
     * constructor's factory, other files go progressive over OkHttp with persistent cookies and 30
     * s timeouts, and any other type throws IllegalStateException.
     */
    private MediaSource createLeafMediaSource(
            Uri uri,
            String overrideExtension,
            DrmSessionManager drmSessionManager) {

        Log.d(TAG, "uri" + uri);
        int type = Util.inferContentType(uri, overrideExtension);

        switch (type) {
            case C.TYPE_DASH:
                return drmSessionManager != null ?
                        new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri) : new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                PersistentCookieJar cookieJar = null;
                try {
                    cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
                        .callTimeout(30000L, TimeUnit.MILLISECONDS)
                        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                        .readTimeout(30000L, TimeUnit.MILLISECONDS);
                if (cookieJar != null) {
                    okHttpClientBuilder.cookieJar(cookieJar);
                }
                OkHttpClient okHttpClient = okHttpClientBuilder.build();
                DataSource.Factory dataSourceFactory = new OkHttpDataSourceFactory(okHttpClient, TAG, bandwidthMeter);

                if (drmSessionManager != null)
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
                else
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }


    }

    public void setAdPlayerControl(AdPlayerControl adPlayerControl) {
        this.adPlayerControl = adPlayerControl;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * Builds a new session manager on each call when a DRM UUID is set, or returns null for clear
     * streams after setting authDeviceId to a fixed value. An UnsupportedDrmException is printed
     * and also yields null, so callers continue without DRM.
     */
    public DrmSessionManager getDrmSessionManager() {
        DrmSessionManager drmSessionManager = null;
        try {
            if (drmTypeUUID != null) {
                drmSessionManager = buildDrmSessionManager(drmTypeUUID, drmLicenseUrl, deviceIdServer);
            } else {
                setAuthDeviceId("dummy");
            }
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        if (drmSessionManager == null) {
            Log.i(TAG, "This device does not support the required DRM scheme. Will ignore and continue to init player.");
        }

        return drmSessionManager;
    }

    /**
     * Replaces any lock with a new one of the given mode plus ON_AFTER_RELEASE, re-acquiring it
     * only if the old one was held. The lock is not reference counted, so a single release frees
     * it however often it was acquired.
     */
    @SuppressLint("Wakelock")
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;

        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, ExoAdaptivePlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Does nothing until setWakeMode has created a lock, and acquires or releases only when the
     * held state must change.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock == null) {
            return;
        }
        if (awake && !mWakeLock.isHeld()) {
            Log.e(TAG, "wake lock acquire media player");
            mWakeLock.acquire();
        } else if (!awake && mWakeLock.isHeld()) {
            Log.e(TAG, "wake lock release media player");
            mWakeLock.release();
        }
    }

    /**
     * Uses the content position, which excludes ad time, clamped at 0, so the next
     * initializePlayer resumes there.
     */
    public void updateStartPosition() {
        if (player != null) {
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * TIME_UNSET stops the next initializePlayer from seeking.
     */
    protected void clearStartPosition() {
        startPosition = C.TIME_UNSET;
    }

    @Override
    public String getUniqueID() {
        return null;
    }

    public void setPlayAdBeforeStartPosition(boolean playAdBeforeStartPosition) {
        this.playAdBeforeStartPosition = playAdBeforeStartPosition;
    }

    @Override
    public void switchSubtitle(String url) {
    }

    @Override
    public void setSoftWare(boolean enableSoftWare) {
    }

    @Override
    public void setUserToken(String userToken) {

    }

    @Override
    public void setStoreFrontType(String storeFrontType) {

    }

    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }
}
