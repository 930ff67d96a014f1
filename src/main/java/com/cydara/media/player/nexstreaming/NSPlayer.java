/*
 * Adapts a NexPlayer-based wrapper to the app's AdaptivePlayer and MediaPlayerControl contracts.
 * Setters only store configuration; playVideo releases any previous wrapper, builds a fresh one,
 * copies every stored value into it, registers the listener fields, attaches the two analytics
 * managers and starts asynchronous preparation. The inherited videostate field is the shared
 * state: the wrapper callbacks and the control methods move it between IDLE, PREPARING, PREPARED,
 * PLAYING, PAUSED, SEEKING, PLAYBACK_COMPLETED and ERROR, and isInPlaybackState gates most
 * controls on it. setPlayerOutputPosition turns the scale mode and video size into an output
 * rectangle and pushes it to the renderer, captions, time-shift, interactive and ad views. Three
 * handlers delay language switches and gesture seeks by one second, so the renderer view from
 * setSurface and the setters should be supplied before playVideo.
 */
package com.cydara.media.player.nexstreaming;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.nexstreaming.nexplayerengine.GLRenderer;
import com.nexstreaming.nexplayerengine.NexCaptionSetting;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.enums.StoreFront;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;

import java.util.HashMap;
import java.util.List;

/***
 * this class using for Media Player
 * Nexstreaming
 */
public class NSPlayer extends AdaptivePlayer implements MediaPlayerControl,
        NexPlayer.IVideoRendererListener {
    private final static String LOGTAG = "NSPlayer";
    /**
     * Message codes for mSubtitleHandler; they share values with the language and gesture codes,
     * which is harmless because each handler only sees its own messages.
     */
    private final static int SHOW_SUBTITLE = 0;
    private final static int CLEAR_SUBTITLE = 1;
    /**
     * Message codes for mLanguageHandler, which applies audio and text stream changes after a
     * delay.
     */
    private final static int SET_AUDIO_LANGUAGE = 0;
    private final static int SET_SUBTITLE_LANGUAGE = 1;
    /**
     * One-second delay used both for language stream switches and for the seek sent when a drag
     * gesture ends, so rapid repeated requests collapse into the last one.
     */
    private final static int SHOW_SUBTITLE_TIME_DELAY = 1 * 1000;
    /**
     * Only message code of mGestureHandler; its obj carries the target position in milliseconds as
     * an Integer.
     */
    private final static int GESTURE_SEEKTO = 0;
    /**
     * Scale modes understood by setPlayerOutputPosition; any other value there produces a
     * zero-sized output rectangle.
     */
    public static final int SCALE_FIT_TO_SCREEN = 0x0;
    public static final int SCALE_ORIGINAL = 0x1;
    public static final int SCALE_STRETCH_TO_SCREEN = 0x2;

    /**
     * Static, so one Handler bound to the thread that loads the class is shared by every instance;
     * release() removes all of its pending callbacks, including ones posted by other instances.
     */
    public static final Handler mHandler = new Handler();

    private OnMediaPlayerListener mOnMediaPlayerListener;
    /**
     * Null until playVideo or getUniqueID creates it, and set back to null by release(), so nearly
     * every method checks it before use.
     */
    private NexStreamingVideoPlayerWrapper mediaPlayer;
    /**
     * Drag start position in milliseconds; -1 means no drag is active. Set when a speed gesture
     * starts and reset to -1 in onSeekComplete.
     */
    private int dragCurrentPosition = -1;
    /**
     * Duration supplied from outside; when positive, getDuration returns it instead of asking the
     * wrapper.
     */
    private int duration;
    private String path;
    private NexStreamingPlayerUIController playerController;
    private STBPlayerUIController stbPlayerUIController;
    private SubtitleUIController subtitleUIController;
    private InteractiveLiveUIController interactiveLiveUIController;
    /**
     * Start offset passed to the wrapper both by start() and by the auto-start in onPrepared.
     */
    private int startTime;
    private boolean isSoftWare = false;
    /**
     * Assigned once by the first setSurface call; later calls keep this view.
     */
    private NexVideoRenderer mVideoRendererView;
    /**
     * Its width, when positive, is used instead of the renderer width to centre the caption
     * drawing area and as the pivot of overlay containers.
     */
    private View mFragmentView;
    private VideoPlayerFactory.DrmType mDrmType = VideoPlayerFactory.DrmType.PLAIN;

    /**
     * Fields from here down are only stored by setters; playVideo copies them into each newly
     * built wrapper, so changes after playVideo take effect on the next playVideo.
     */
    private HashMap<String, String> headers;
    private HashMap<String, String> widevine_key_headers;
    private String vmx_env;
    private String wv_key_server;
    private String wv_device_id_server;
    private String subtitlePath;
    /**
     * Preferred audio language handed to the wrapper before init; the subtitle counterpart below
     * is also checked in onPrepared for the value "off".
     */
    private String mAduioLanguage;
    private String mSubtitleLanguage;
    private String userToken;
    private String storeFrontType;

    private boolean isOffline = false;
    private boolean isLive = false;
    private boolean isStreamRoot = false;
    private boolean isAutoStart = true;
    private boolean isKaraoke = false;
    private String storePath;
    /**
     * Created by setWakeMode; stayAwake does nothing while it is still null.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private PlayerGesture mPlayerGesture;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    /**
     * Video size in pixels from the renderer, swapped for rotated content; both being 0 means
     * unknown and forces stretch mode in setPlayerOutputPosition.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Only onPrepared assigns these, setting all three to true; before the first prepare they are
     * false.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    /**
     * Passed by every internal re-layout call, so the output always uses this mode unless
     * setPlayerOutputPosition is called directly with another.
     */
    private int mScaleMode = SCALE_FIT_TO_SCREEN;

    private Context mContext;

    /**
     * The context is kept for creating wrappers, the wake lock and reading resources and
     * orientation; initVideo puts the inherited state into IDLE.
     */
    public NSPlayer(Context context) {
        mContext = context;
        initVideo();
    }

    public void initVideo() {
        videostate = VideoState.IDLE;
    }

    /**
     * Keeps only the two controller types it knows; anything else, including null, is ignored and
     * leaves earlier controllers in place. When both are set, the NexStreaming controller takes
     * priority wherever one of them is chosen.
     */
    @Override
    public void setPlayerController(ViewController controller) {
        if (controller != null && controller instanceof NexStreamingPlayerUIController) {
            playerController = (NexStreamingPlayerUIController) controller;
        } else if (controller != null && controller instanceof STBPlayerUIController) {
            stbPlayerUIController = (STBPlayerUIController) controller;
        }
    }

    public void setSubtitleController(SubtitleUIController subtitleUIController) {
        this.subtitleUIController = subtitleUIController;
    }

    public void setInteractiveLiveController(InteractiveLiveUIController interactiveLiveUIController) {
        this.interactiveLiveUIController = interactiveLiveUIController;
    }

    /**
     * Order matters: release() clears the old wrapper and pending messages first, so the field is
     * null and a new wrapper is always built here, with languages and karaoke set before init as
     * the wrapper expects.
     */
    @Override
    public void playVideo() {
        try {
            release();
            // Replaces the wake lock with a screen-bright one, then acquires it for the duration
            // of playback.
            setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            stayAwake(true);
            if (mediaPlayer == null) {
                mediaPlayer = new NexStreamingVideoPlayerWrapper(mContext);
                mediaPlayer.setVideoAudioText(mAduioLanguage, mSubtitleLanguage);
                mediaPlayer.setKaraoke(isKaraoke);
                mediaPlayer.init();
            }
            // Listeners are registered on every new wrapper; they are the only path by which
            // videostate leaves PREPARING.
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mediaPlayer.setOnSubtitleUpdateListener(mSubtitleUpdateListener);
            mediaPlayer.setOnVideoBufferingListener(mVideoBufferingListener);
            mediaPlayer.setOnPreViewListener(mPreViewListener);
            mediaPlayer.setOnPlayPauseListener(mPlayPauseListener);
            mediaPlayer.setStoreFrontType(StoreFront.getStoreFront(storeFrontType));
            mediaPlayer.setUserToken(userToken);
            mediaPlayer.setHeader(headers);
            mediaPlayer.setWidevineKeyHeader(widevine_key_headers);
            // May pass null if setSurface has not been called yet; setSurface later hands the view
            // to the wrapper itself.
            mediaPlayer.setView(mVideoRendererView);
            mediaPlayer.toggleVMXEnv(vmx_env);
            mediaPlayer.toggleWVKey(wv_key_server);
            mediaPlayer.toggleDeviceId(wv_device_id_server);
            mediaPlayer.toggleDrmType(mDrmType);
            mediaPlayer.setOffline(isOffline);
            mediaPlayer.setStorePath(storePath);
            mediaPlayer.setStreamRoot(isStreamRoot);
            Log.i(LOGTAG, "subtitlePath" + subtitlePath);
            // Null, empty or "off" all mean no side-loaded subtitle, so only the media path is
            // given as the data source.
            if (subtitlePath == null || subtitlePath.equals("") || subtitlePath.equals("off")) {
                mediaPlayer.setDataSource(path, null);
            } else {
                mediaPlayer.setDataSource(path, subtitlePath);
            }

            // Analytics is skipped while an in-stream ad is flagged as playing; otherwise an
            // existing session is pointed at the new engine instance, or a new session is created
            // for it.
            ConvivaManager convivaManager = ConvivaManager.getInstance(mContext);
            if (!convivaManager.getPlayingInstreamAdStatus())
                if (convivaManager.isCreated()) {
                    convivaManager.resumeMoitor(mediaPlayer.getPlayer());
                } else {
                    convivaManager.enableVideoBitrateOnly(true);
                    convivaManager.createSession(mediaPlayer.getPlayer());
                }
            // Same pattern for the second analytics manager: a fresh monitor when it is idle,
            // otherwise the new engine instance replaces the old one.
            YouboraManager youboraManager = YouboraManager.getInstance(mContext);
            if (!youboraManager.getPlayingInstreamAdStatus())
                if (youboraManager.getVideoState() == YouboraManager.VideoState.IDLE) {
                    youboraManager.startMonitor(mediaPlayer.getPlayer());
                } else {
                    youboraManager.updatePlayer(mediaPlayer.getPlayer());
                }
            // Preparation completes asynchronously in mPreparedListener; until then PREPARING
            // keeps isInPlaybackState false, so start, pause, seek and position queries are
            // no-ops.
            mediaPlayer.prepareAsync();
            System.err.println("prepareAsync");
            videostate = VideoState.PREPARING;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener onMediaPlayerListener) {
        mOnMediaPlayerListener = onMediaPlayerListener;
    }

    /**
     * Ignored before preparation finishes and after completion; a completed stream needs playVideo
     * again.
     */
    @Override
    public void start(boolean isOrgVideo) {
        Log.i(LOGTAG, "start");
        if (isInPlaybackState() && videostate != VideoState.PLAYBACK_COMPLETED) {
            mediaPlayer.start(startTime, isOrgVideo);
            videostate = VideoState.PLAYING;
        }
    }

    @Override
    public void resume() {
        Log.i(LOGTAG, "resume");
        if (isInPlaybackState() && videostate != VideoState.PLAYBACK_COMPLETED) {
            mediaPlayer.resume();
            videostate = VideoState.PLAYING;
        }
    }

    /**
     * When the renderer uses OpenGL but is not initialised yet, the call returns without pausing
     * and without changing videostate.
     */
    @Override
    public void pause() {
        Log.i(LOGTAG, "pause");
        if (isInPlaybackState() && videostate != VideoState.PLAYBACK_COMPLETED) {
            if (mVideoRendererView != null && mVideoRendererView.isUsingOpenGL() && !mVideoRendererView.isInitialized()) {
                return;
            }
            mediaPlayer.pause();
            videostate = VideoState.PAUSED;
        }
    }

    /**
     * The wrapper is kept, but IDLE makes isInPlaybackState false, so controls stay inert until
     * playVideo rebuilds it.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            videostate = VideoState.IDLE;
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            videostate = VideoState.IDLE;
        }
    }

    /**
     * Clears every pending delayed action (posted caption clears, language switches, gesture
     * seeks) before dropping the wrapper, so none of them fires against the next one. Repeating
     * the call only repeats these clears.
     */
    @Override
    public void release() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mLanguageHandler != null) mLanguageHandler.removeCallbacksAndMessages(null);
        if (mSubtitleHandler != null) mSubtitleHandler.removeCallbacksAndMessages(null);
        if (mGestureHandler != null) mGestureHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            System.err.println("release");
            mediaPlayer.release();
            mediaPlayer = null;
            videostate = VideoState.IDLE;
        }
        clearCaptionString();
        stayAwake(false);
    }

    /**
     * State stays SEEKING until onSeekComplete calls resume(), which sets PLAYING; so seeking from
     * PAUSED ends in playback.
     */
    @Override
    public void seekTo(int i) {
        if (isInPlaybackState() && videostate != VideoState.PLAYBACK_COMPLETED) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekStart(this);
            }
            videostate = VideoState.SEEKING;
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Example: after setDuration(3600000) this returns 3600000; with 0 it falls back to the
     * wrapper's value narrowed to int. Before preparation it returns 0.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            return (int) mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Without a wrapper it builds and inits one with no listeners just to read the ID; a later
     * playVideo releases that wrapper and builds its own. Returns null when there is neither
     * wrapper nor context.
     */
    @Override
    public String getUniqueID() {
        if (mediaPlayer != null)
            return mediaPlayer.getUniqueID();
        else {
            if (mContext != null) {
                mediaPlayer = new NexStreamingVideoPlayerWrapper(mContext);
                mediaPlayer.init();
                return mediaPlayer.getUniqueID();
            }
        }
        return null;
    }

    /**
     * The surface must be a NexVideoRenderer or the cast throws. Only the first call installs the
     * holder callback, renderer listeners and size handling; every call re-attaches the view to an
     * existing wrapper and notifies the listener.
     */
    @Override
    public void setSurface(View surface) {
        Log.i(LOGTAG, "setSurface");
        if (mVideoRendererView == null) {
            mVideoRendererView = (NexVideoRenderer) surface;
            mVideoRendererView.setPostSurfaceHolderCallback(callback);
            mVideoRendererView.setPostNexPlayerVideoRendererListener(this);
            mVideoRendererView.setPostGLRendererListener(new GLRenderer.IListener() {
                @Override
                public void onGLChangeSurfaceSize(int width, int height) {
                    Log.i(LOGTAG, "onGLChangeSurfaceSize");
                }
            });
            mVideoRendererView.setScreenPixelFormat(1);
            mVideoRendererView.setListener(new NexVideoRenderer.IListener() {
                @Override
                public void onFirstVideoRenderCreate() {
                    Log.i(LOGTAG, "onFirstVideoRenderCreate");
                    // First frame creation is the earliest point where a meaningful output
                    // rectangle can be laid out.
                    setPlayerOutputPosition(mScaleMode);
                }

                @Override
                public void onDisplayedRectChanged() {
                    Log.i(LOGTAG, "onDisplayedRectChanged");
                }

                @Override
                public void onSizeChanged() {
                    Log.i(LOGTAG, "onSizeChanged");
                    setPlayerOutputPosition(mScaleMode);
                }

                // Reads the decoded size, then on non-STB devices with engine version 6 and minor
                // version at least 60 swaps it for 90 or 270 degree rotation. Example: 1920x1080
                // content with rotation 90 becomes 1080x1920 before re-layout.
                @Override
                public void onVideoSizeChanged() {
                    Log.i(LOGTAG, "onVideoSizeChanged");
                    Point videoSize = new Point();
                    mVideoRendererView.getVideoSize(videoSize);
                    mVideoWidth = videoSize.x;
                    mVideoHeight = videoSize.y;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.getPlayer() != null) {
                            if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                                NexPlayer nexplayer = mediaPlayer.getPlayer();
                                if (nexplayer.getVersion(0) == 6 && nexplayer.getVersion(1) >= 60) {
                                    NexContentInformation info = mediaPlayer.getPlayer().getContentInfo();
                                    if (info != null && (90 == info.mRotationDegree || 270 == info.mRotationDegree)) {
                                        int temp = mVideoWidth;
                                        mVideoWidth = mVideoHeight;
                                        mVideoHeight = temp;
                                    }
                                }
                            }
                        }
                    }
                    setPlayerOutputPosition(mScaleMode);
                }
            });
        }
        if (mediaPlayer != null) {
            Log.i(LOGTAG, "setView 1111");
            mediaPlayer.setView(mVideoRendererView);
        }
        if (mOnMediaPlayerListener != null) {
            mOnMediaPlayerListener.onSurfaceCreated();
        }
    }

    /**
     * Two gesture modes: with a time-shift controller the drag works on its offset and wall-clock
     * time; otherwise it works on the playback position captured at drag start.
     */
    @Override
    public void setPlayerGesture(PlayerGesture playerGesture) {
        mPlayerGesture = playerGesture;
        if (mPlayerGesture != null) {
            mPlayerGesture.setOnVideoSpeedListener(new PlayerGesture.OnVideoSpeedListener() {
                @Override
                public void onVideoSpeedStart() {
                    if (timeShiftPlayerUIController != null) {
                        if (mPlayerGesture != null) {
                            mPlayerGesture.seekFrom(timeShiftPlayerUIController.getOffset());
                            mPlayerGesture.gestureChanged();
                        }
                    } else {
                        // The start position is captured only once per drag; -1 marks no active
                        // drag, and none starts while a seek is still running or before
                        // preparation.
                        if (dragCurrentPosition == -1) {
                            if (isInPlaybackState() && videostate != VideoState.SEEKING) {
                                dragCurrentPosition = getCurrentPosition();
                                if (mPlayerGesture != null) {
                                    mPlayerGesture.seekFrom(dragCurrentPosition);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onVideoSpeedChanged(int offsetTime) {
                    if (timeShiftPlayerUIController != null) {
                        long time = timeShiftPlayerUIController.getCurrentDateTime(offsetTime);
                        time = timeShiftPlayerUIController.getVodLiveStartTime() > 0 && time < timeShiftPlayerUIController.getVodLiveStartTime() ? timeShiftPlayerUIController.getVodLiveStartTime() : time;
                        String formatTime = Util.stringForHHMMSSProgramTime(time);
                        if (mPlayerGesture != null) {
                            mPlayerGesture.setVideoSpeedContent(formatTime);
                            mPlayerGesture.gestureChanged();
                        }
                    } else {
                        // Preview only: example with the drag started at 60000 ms, offset -90000
                        // shows 0; with duration 100000 and offset +50000 it shows 100000.
                        if (dragCurrentPosition < 0) return;
                        int currentPosition = dragCurrentPosition;
                        int duration = getDuration();
                        int newPosition = currentPosition + offsetTime;
                        if (newPosition < 0) {
                            newPosition = 0;
                        } else if (newPosition >= duration) {
                            newPosition = duration;
                        }
                        if (mPlayerGesture != null) {
                            mPlayerGesture.setVideoSpeedContent(Util.stringForTime(newPosition) + " / " + Util.stringForTime(duration));
                        }
                    }
                }

                @Override
                public void onVideoSpeedStop(int offsetTime) {
                    // In time-shift mode the final offset goes straight to the controller, which
                    // performs its own seek.
                    if (timeShiftPlayerUIController != null) {
                        if (timeShiftPlayerUIController != null) {
                            timeShiftPlayerUIController.setSeekProgress(offsetTime, true);
                        }
                    } else {
                        // A negative target becomes 0 in the message; the seek is sent after the
                        // one-second delay and a newer drag end replaces a pending one.
                        // dragCurrentPosition stays set until onSeekComplete clears it.
                        if (dragCurrentPosition < 0) return;
                        clearCaptionString();
                        int newPosition = dragCurrentPosition;
                        if (newPosition >= 0) {
                            newPosition += offsetTime;
                            mGestureHandler.removeMessages(GESTURE_SEEKTO);
                            Message msg = mGestureHandler.obtainMessage(GESTURE_SEEKTO);
                            msg.obj = (newPosition >= 0 ? newPosition : 0);
                            mGestureHandler.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
                            if (mPlayerGesture != null) {
                                mPlayerGesture.seekTo(newPosition);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public View getSurface() {
        return mVideoRendererView;
    }

    @Override
    public void setVideoPath(String path) {
        this.path = path;
    }

    @Override
    public String getVideoPath() {
        return path;
    }

    @Override
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setAutoStart(boolean isAutoStart) {
        this.isAutoStart = isAutoStart;
    }

    /**
     * Only acts once a wrapper exists: captions are cleared and all controllers hidden so they can
     * be re-shown for the new configuration.
     */
    @Override
    public void onConfigurationChanged() {
        if (mediaPlayer != null) {
            if (subtitleUIController != null) {
                subtitleUIController.clearCaptionString();
            }
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.hide();
            }

            if (playerController != null) {
                playerController.hide();
            }
            if (stbPlayerUIController != null) {
                stbPlayerUIController.hide();
            }
        }
    }

    @Override
    public void setSoftWare(boolean isSoftWare) {
        this.isSoftWare = isSoftWare;
    }

    @Override
    public void toggleVMXEnv(String vmx_env) {
        this.vmx_env = vmx_env;
    }

    @Override
    public void toggleWVKeyServer(String wv_key_server) {
        this.wv_key_server = wv_key_server;
    }

    @Override
    public void toggleWVDeviceIdServer(String wv_device_id_server) {
        this.wv_device_id_server = wv_device_id_server;
    }

    @Override
    public void toggleDrmType(VideoPlayerFactory.DrmType drmType) {
        mDrmType = drmType;
    }

    /**
     * Kept both in the superclass and locally; playVideo reads the local copy when configuring the
     * wrapper.
     */
    @Override
    public void setOffline(boolean isOffline) {
        super.setOffline(isOffline);
        this.isOffline = isOffline;
    }

    @Override
    public void setLive(boolean isLive) {
        super.setLive(isLive);
        this.isLive = isLive;
    }

    @Override
    public void setStreamRoot(boolean isStreamRoot) {
        super.setStreamRoot(isStreamRoot);
        this.isStreamRoot = isStreamRoot;
    }

    @Override
    public void setKaraoke(boolean isKaraoke) {
        Log.i(LOGTAG, "setKaraoke isKaraoke" + isKaraoke);
        this.isKaraoke = isKaraoke;
    }

    @Override
    public void setStorePath(String storePath) {
        super.setStorePath(storePath);
        this.storePath = storePath;
    }

    /**
     * Applied at once when a wrapper exists; the superclass copy is set in every case.
     */
    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        if (mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setWideVineKeyHeaders(HashMap<String, String> widevine_key_headers) {
        this.widevine_key_headers = widevine_key_headers;
    }

    @Override
    public void setSubtitle(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    /**
     * Flips visibility of whichever control UI is set, preferring the NexStreaming controller over
     * the STB one.
     */
    private void toggleMediaControlsVisiblity() {
        if (playerController != null) {
            if (playerController.isShowing()) {
                playerController.hide();
            } else {
                playerController.show();
            }
        } else if (stbPlayerUIController != null) {
            if (stbPlayerUIController.isShowing()) {
                stbPlayerUIController.hide();
            } else {
                stbPlayerUIController.show();
            }
        }
    }

    /**
     * Runs when asynchronous preparation finishes: lays out the output, enables pause and seeking,
     * applies subtitle choices, optionally starts playback, then hands this player to the
     * controllers.
     */
    NexStreamingVideoPlayerWrapper.OnPreparedListener mPreparedListener = new NexStreamingVideoPlayerWrapper.OnPreparedListener() {
        @Override
        public void onPrepared(NexStreamingVideoPlayerWrapper arg0) {
            System.err.println("onPrepared");
            setPlayerOutputPosition(mScaleMode);
            videostate = VideoState.PREPARED;
            mCanPause = mCanSeekBack = mCanSeekForward = true;
            System.err.println("onPrepared startTime" + startTime);

            // When the preferred subtitle language is "off" and no side-loaded subtitle is active
            // (null, empty or "off"), the off choice goes through setSubtitleLanguage and so
            // reaches the engine one second later.
            if (NSPlayer.this.mSubtitleLanguage != null && (mSubtitleLanguage.equals("off") && (TextUtils.isEmpty(subtitlePath) || subtitlePath != null && subtitlePath.equals("off")))) {
                setSubtitleLanguage(NSPlayer.this.mSubtitleLanguage);
            }
            // An explicit "off" subtitle path disables the text stream and hides the caption view
            // through switchSubtitle.
            if (subtitlePath != null && subtitlePath.equals("off")) {
                switchSubtitle(subtitlePath);
            }
            // Auto-start calls the wrapper directly, so videostate stays PREPARED here; it becomes
            // PLAYING through start, resume or onPlayPause.
            if (mediaPlayer != null && isAutoStart) {
                mediaPlayer.start(startTime);
            }
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onPrepared(NSPlayer.this);
            }
            // Controllers receive the control interface only after preparation, so they cannot
            // query position or duration earlier.
            if (playerController != null) {
                playerController.setMediaPlayerControl(NSPlayer.this);
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.setMediaPlayerControl(NSPlayer.this);
            }
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.setMediaPlayerControl(NSPlayer.this);
            }
        }
    };

    /**
     * PLAYBACK_COMPLETED blocks start, resume, pause and seek until playVideo is called again; the
     * caption clear is posted to mHandler's thread.
     */
    NexStreamingVideoPlayerWrapper.OnCompletionListener mCompletionListener = new NexStreamingVideoPlayerWrapper.OnCompletionListener() {
        @Override
        public void onCompletion(NexStreamingVideoPlayerWrapper arg0) {
            videostate = VideoState.PLAYBACK_COMPLETED;
            if (playerController != null) {
                playerController.hide();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.hide();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearCaptionString();
                }
            });

            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onCompletion(NSPlayer.this);
            }
            stayAwake(false);
        }
    };

    /**
     * Moves to ERROR, which makes isInPlaybackState false. Returns true only when a listener
     * exists to take the error; with no listener the wrapper is told it was not handled.
     */
    NexStreamingVideoPlayerWrapper.OnErrorListener mErrorListener = new NexStreamingVideoPlayerWrapper.OnErrorListener() {
        @Override
        public boolean onError(NexStreamingVideoPlayerWrapper arg0, int arg1, int arg2, int errorCode) {
            Log.i(LOGTAG, "onErrorarg1:" + arg1 + " arg2:" + arg2 + " errorCode:" + errorCode);
            videostate = VideoState.ERROR;
            if (playerController != null) {
                playerController.hide();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.hide();
            }
            stayAwake(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearCaptionString();
                }
            });
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onError(NSPlayer.this, arg1, arg2, errorCode);
                return true;
            }
            return false;
        }

        // Forwards the coded error without changing videostate, the controllers or the wake lock.
        @Override
        public boolean onCodedError(NexStreamingVideoPlayerWrapper arg0, int arg1, int arg2) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onCodedError(NSPlayer.this, arg1, arg2);
                return true;
            }
            return false;
        }

        // Same teardown as onError minus the caption clear; the listener decides what to show.
        @Override
        public boolean onDRMError(NexStreamingVideoPlayerWrapper arg0, int what, int extra) {
            videostate = VideoState.ERROR;
            if (playerController != null) {
                playerController.hide();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.hide();
            }
            stayAwake(false);
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onDRMError(NSPlayer.this, what, extra);
                return true;
            }
            return false;
        }
    };

    /**
     * resume() moves SEEKING back to PLAYING; the STB drag flags are reset only when its seek lock
     * is not held, and the time-shift controller is notified only for live streams.
     */
    NexStreamingVideoPlayerWrapper.OnSeekCompleteListener mSeekCompleteListener = new NexStreamingVideoPlayerWrapper.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(NexStreamingVideoPlayerWrapper arg0) {
            resume();
            dragCurrentPosition = -1;
            if (stbPlayerUIController != null && !stbPlayerUIController.mSeekLock) {
                stbPlayerUIController.mDragging = false;
                stbPlayerUIController.mSeekTime = 0;
            }

            if (playerController != null) {
                playerController.updatePausePlay();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.updatePausePlay();
            }

            if (mSubtitleHandler != null) {
                // The message is obtained before pending CLEAR_SUBTITLE messages are removed, so
                // only older queued ones are dropped and this one is still sent.
                Message msg = mSubtitleHandler.obtainMessage(CLEAR_SUBTITLE);
                mSubtitleHandler.removeMessages(CLEAR_SUBTITLE);
                mSubtitleHandler.sendMessage(msg);
            }
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekComplete(NSPlayer.this);
            }
            if (isLive)
                if (timeShiftPlayerUIController != null) {
                    timeShiftPlayerUIController.seekComplete();
                }

        }

        @Override
        public void onSeekError(NexStreamingVideoPlayerWrapper arg0) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekError(NSPlayer.this);
            }
        }
    };

    /**
     * Ties the wake lock to the surface: acquired when it appears, released when it goes;
     * destruction also pauses, which pause() may skip while OpenGL is uninitialised.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(LOGTAG, "surfaceCreated");
            stayAwake(true);
            NexStreamingVideoPlayerWrapper wrapper = mediaPlayer;
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSurfaceCreated();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(LOGTAG, "surfaceChanged");
            if (mediaPlayer != null) {
                mediaPlayer.onSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(LOGTAG, "surfaceDestroyed");
            pause();
            if (mediaPlayer != null) {
                mediaPlayer.onSurfaceDestroyed();
            }
            stayAwake(false);
        }
    };

    /**
     * Caption view control: SHOW_SUBTITLE shows the view only when a side-loaded subtitle other
     * than "off" is set; CLEAR_SUBTITLE empties it.
     */
    private Handler mSubtitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SUBTITLE: {
                    if (subtitleUIController != null && subtitlePath != null && !subtitlePath.equals("off")) {
                        subtitleUIController.clearCaptionString();
                        subtitleUIController.show();
                    }
                }
                break;
                case CLEAR_SUBTITLE: {
                    if (subtitleUIController != null) {
                        subtitleUIController.clearCaptionString();
                    }
                }
                break;
            }
        }
    };

    /**
     * Applies delayed language switches; the wrapper is checked again because it may have been
     * released while the message waited.
     */
    private Handler mLanguageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_AUDIO_LANGUAGE: {
                    String language = (String) msg.obj;
                    if (mediaPlayer != null) mediaPlayer.setAudioStream(language);
                }
                break;
                case SET_SUBTITLE_LANGUAGE: {
                    String language = (String) msg.obj;
                    if (mediaPlayer != null) mediaPlayer.setTextStream(language);
                }
                break;
            }
        }
    };

    /**
     * Unboxes the target position; seekTo then ignores it unless the player is in a seekable
     * state.
     */
    private Handler mGestureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GESTURE_SEEKTO: {
                    int newPosition = (Integer) msg.obj;
                    seekTo(newPosition);
                }
                break;
            }
        }
    };

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return isInPlaybackState() && videostate == VideoState.PLAYING;
        } else {
            return false;
        }
    }

    /**
     * True for PREPARED, PLAYING, PAUSED, SEEKING and PLAYBACK_COMPLETED with a wrapper present;
     * callers that must exclude completion check that separately.
     */
    @Override
    public boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                videostate != VideoState.ERROR &&
                videostate != VideoState.IDLE &&
                videostate != VideoState.PREPARING);
    }

    @Override
    public void controlstart() {
        resume();
    }

    @Override
    public void controlpause() {
        pause();
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
    }

    /**
     * Buffering progress is not reported; always 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    /**
     * -1 when no wrapper exists, otherwise whatever the wrapper reports.
     */
    @Override
    public long getProgramTime() {
        if (mediaPlayer != null)
            return mediaPlayer.getProgramTime();
        else
            return -1;
    }

    /**
     * Forwards the lifecycle pause and drops the wake lock without touching videostate.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null) mediaPlayer.onPause();
        stayAwake(false);
    }

    /**
     * Replaces the wake lock with one of the given mode, re-acquiring it if the old one was held
     * so holding state survives the swap. Not reference counted, so one release undoes any number
     * of acquires; ON_AFTER_RELEASE keeps the screen lit briefly after release.
     */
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
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, NSPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Checks isHeld before acting, so repeated calls with the same value are no-ops, as is any
     * call before setWakeMode.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                Log.e(LOGTAG, "wake lock acquire media player");
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                Log.e(LOGTAG, "wake lock release media player");
                mWakeLock.release();
            }
        }
    }

    /**
     * Does nothing, not even storing the path, when no wrapper exists. Null or "off" disables the
     * engine text stream and hides the caption view; any other path shows the view first and then
     * switches the wrapper to that subtitle.
     */
    @Override
    public void switchSubtitle(String subtitlePath) {
        if (mediaPlayer != null) {
            Log.i(LOGTAG, "switchSubtitle" + subtitlePath);
            this.subtitlePath = subtitlePath;
            if (subtitlePath == null || subtitlePath.equals("off")) {
                mediaPlayer.setTextStream(-2);
                mSubtitleHandler.removeMessages(SHOW_SUBTITLE);
                if (subtitleUIController != null) {
                    subtitleUIController.hide();
                }
            } else {
                if (subtitleUIController != null) {
                    subtitleUIController.show();
                }
                mediaPlayer.setTextStream(-1);
                mediaPlayer.switchSubtitle(this.subtitlePath);
            }
        }
    }

    /**
     * Renderer callbacks from the engine; all of them only log, and layout is driven by the
     * NexVideoRenderer listener instead.
     */
    @Override
    public void onVideoRenderCreate(NexPlayer arg0, int arg1, int arg2, Object arg3) {
        Log.i(LOGTAG, "onVideoRenderCreate");
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexPlayer) {
        Log.i(LOGTAG, "onVideoRenderDelete");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexPlayer, int i, int i1, int i2, Object o) {
        Log.i(LOGTAG, "onVideoRenderCapture");
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer arg0) {
        Log.i(LOGTAG, "onVideoRenderPrepared");
    }

    @Override
    public void onVideoRenderRender(NexPlayer arg0) {
    }

    /**
     * Convenience form without a cropped size.
     */
    public void setPlayerOutputPosition(int scaleMode) {
        setPlayerOutputPosition(scaleMode, null);
    }

    /**
     * Requires setSurface to have run, since the renderer's size is read first. Example in fit
     * mode: 1920x1080 view, 1080x1920 video gives ratio min(1.777, 0.5625) = 0.5625, height 1080,
     * width 607, left 656, top 0; with a 2400-wide fragment drawX is 896.
     */
    public void setPlayerOutputPosition(int scaleMode, int[] vr360CroppedSize) {
        int width, height, left, top;
        int screenWidth = mVideoRendererView.getWidth();
        int screenHeight = mVideoRendererView.getHeight();

        if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            // In landscape while the ad shape is showing, a renderer still sized taller than wide
            // is skipped; a later size change lays it out again.
            if (mContext != null && mContext.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE && TVBAdManager.getInstance(mContext).isShowingForShape()) {
                if (screenWidth < screenHeight) {
                    Log.i(LOGTAG, "landscape return");
                    return;
                }
            }
        }

        int frameLayoutWidth = 0;
        if (mFragmentView != null) frameLayoutWidth = mFragmentView.getWidth();

        // With no known video size the view is simply filled, which also keeps the fit-mode ratio
        // from being computed from a zero size.
        if (mVideoWidth == 0 && mVideoHeight == 0) {
            scaleMode = SCALE_STRETCH_TO_SCREEN;
        }

        int drawX = 0;
        float ratio = 1;
        switch (scaleMode) {
            case SCALE_STRETCH_TO_SCREEN:
                width = screenWidth;
                height = screenHeight;
                left = top = 0;
                // The view is filled regardless of aspect; the fit ratio is still computed so
                // captions scale as for fit mode. Example: 1920x1080 view, 1280x720 video gives
                // ratio 1.5.
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    ratio = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
                }
                break;
            // Native size centred in the view; offsets go negative when the video is larger than
            // the view, and ratio stays 1.
            case SCALE_ORIGINAL:
                width = mVideoWidth;
                height = mVideoHeight;
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                break;
            case SCALE_FIT_TO_SCREEN:
                height = (int) (mVideoHeight * (ratio = Math.min((float) screenWidth / mVideoWidth,
                        (float) screenHeight / mVideoHeight)));
                width = (int) (mVideoWidth * ratio);
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                // Caption drawing is centred within the fragment width when known, so it can
                // differ from left, which is centred in the renderer width.
                drawX = ((frameLayoutWidth > 0 ? frameLayoutWidth : screenWidth) - width) / 2;
                break;
            default:
                width = height = left = top = 0;
                break;
        }

        int leftMargin = 0;
        int topMargin = 0;
        // On non-STB devices the renderer's layout params must be FrameLayout params; their
        // margins shift the caption rectangle and are passed to the subtitle view.
        if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoRendererView.getLayoutParams();
            leftMargin = lp.leftMargin;
            topMargin = lp.topMargin;
            Log.i(LOGTAG, "leftMargin " + lp.leftMargin);
            Log.i(LOGTAG, "topMargin " + lp.topMargin);
        }

        // Subtitle container updates are posted to mHandler's thread; non-STB devices pass the
        // renderer margins as origin, STB devices the computed left and top.
        if (subtitleUIController != null && subtitleUIController.getContainerView() != null) {
            final int landscapeWidth = frameLayoutWidth;
            final int finalLeft = VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB ? leftMargin : left;
            final int finalTop = VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB ? topMargin : top;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    subtitleUIController.getContainerView().setPivotX(landscapeWidth / 2f);
                    subtitleUIController.getContainerView().setPivotY(0);
                    subtitleUIController.setVideoSizeInformation(
                            mVideoWidth, mVideoHeight,
                            screenWidth, screenHeight,
                            finalLeft, finalTop, isLive
                    );
                }
            });
        }

        // The time-shift container is resized to the renderer's current size and pinned to the top
        // centre, with its pivot at the fragment's horizontal middle.
        if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getContainerView() != null && mVideoRendererView != null) {
            final int fragmentWidth = frameLayoutWidth;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    timeShiftPlayerUIController.getContainerView().setPivotX(fragmentWidth / 2f);
                    timeShiftPlayerUIController.getContainerView().setPivotY(0);
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(mVideoRendererView.getWidth(), mVideoRendererView.getHeight(),
                            Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    timeShiftPlayerUIController.getContainerView().setLayoutParams(lParams);
                    timeShiftPlayerUIController.getContainerView().requestLayout();
                }
            });

        }

        Log.i(LOGTAG, "width " + width);
        Log.i(LOGTAG, "height " + height);
        Log.i(LOGTAG, "screenWidth " + screenWidth);
        Log.i(LOGTAG, "screenHeight " + screenHeight);
        Log.i(LOGTAG, "left " + left);
        Log.i(LOGTAG, "top " + top);
        // Bottom caption padding is 5% of the output height; example: 1080 gives 54.
        final int padding = height / 20;
        float displayScale = 1.f;
        if (null != mContext) {
            // Ratio of the renderer height to the display's shorter side; example 1080 / 1080 =
            // 1.0, used to normalise font sizes.
            displayScale = (float) screenHeight / Math.min(mContext.getResources().getDisplayMetrics().heightPixels, mContext.getResources().getDisplayMetrics().widthPixels);
        }
        // Integer division before widening: a 1080-high output gives 72 on phones and 60 on
        // tablets.
        float fontSize = (null != mContext && Util.isTabletDevice(mContext)) ? height / 18 : height / 15;
        if (getBasePlayer() != null) {
            NexPlayer nexPlayer = (NexPlayer) getBasePlayer();
            // For engine version at least 6 with minor at least 55 the size is divided again by
            // displayScale: example 1080 / 44 = 24, tablet 16, STB 19, each then divided by
            // displayScale.
            if (nexPlayer != null && nexPlayer.getVersion(0) >= 6 && nexPlayer.getVersion(1) >= 55) {
                fontSize = (null != mContext && Util.isTabletDevice(mContext)) ? height / 66 / displayScale : height / 44 / displayScale;
                if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
                    fontSize = height / 55 / displayScale;
                }
            }
        }

        // Caption style is rewritten on every layout: uniform black edge of width 3, bottom
        // padding, and a window covering 100% of the area; newer engines get a font scale (1.2, or
        // 1.0 on STB) instead of the computed font size.
        if (subtitleUIController != null && subtitleUIController.getCaptionRenderer() != null) {
            NexCaptionSetting captionSetting = subtitleUIController.getCaptionRenderer().getUserCaptionSettings();
            captionSetting.mEdgeStyle = NexCaptionSetting.EdgeStyle.UNIFORM;
            captionSetting.mEdgeWidth = 3;
            captionSetting.mEdgeColor = Color.BLACK;
            if (subtitleUIController.getCaptionRenderer().getCaptionType() == 0x50000001) {
                captionSetting.mPaddingBottom = padding;
            } else {
                captionSetting.mPaddingBottom = padding;
            }
            captionSetting.mRelativeWindowRect.widthPercent = 100;
            captionSetting.mRelativeWindowRect.heightPercent = 100;
            if (getBasePlayer() != null) {
                NexPlayer nexPlayer = (NexPlayer) getBasePlayer();
                if (nexPlayer != null && nexPlayer.getVersion(0) >= 6 && nexPlayer.getVersion(1) >= 55) {
                    captionSetting.mFontScale = 1.2f;
                    if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
                        captionSetting.mFontScale = 1.0f;
                    }
                } else {
                    captionSetting.mFontSize = fontSize;
                }
            } else {
                captionSetting.mFontSize = fontSize;
            }
            subtitleUIController.getCaptionRenderer().setUserCaptionSettings(captionSetting);
            // Caption area in renderer coordinates plus margins; continuing the fit example with
            // zero margins: Rect(896, 0, 1503, 1080) with ratio 0.5625.
            subtitleUIController.getCaptionRenderer().setRenderingArea(
                    new Rect(
                            drawX + leftMargin, top + topMargin,
                            drawX + leftMargin + width, top + topMargin + height),
                    ratio);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    subtitleUIController.getCaptionRenderer().invalidate();
                }
            });
        }

        // The interactive overlay receives the rectangle without margins or the fragment-based
        // drawX.
        if (interactiveLiveUIController != null) {
            interactiveLiveUIController.setOutputPos(left, top, width, height);
        }

        final int outputLeft = left;
        final int outputTop = top;
        final int outputWidth = width;
        final int outputHeight = height;
        // The ad manager is updated on mHandler's thread with the live flag and the same output
        // rectangle as the renderer.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                TVBAdManager.getInstance(mContext).setLive(isLive);
                TVBAdManager.getInstance(mContext).setOutputPos(outputLeft, outputTop, outputWidth, outputHeight);

            }
        });


        // The renderer output is only set while a wrapper exists; before that just the overlays
        // are laid out.
        if (mVideoRendererView != null && mediaPlayer != null) {
            mVideoRendererView.setOutputPos(left, top, width, height);
        }

        if (mOnMediaPlayerListener != null) {
            mOnMediaPlayerListener.onSizeChanged();
        }
    }

    private void clearCaptionString() {
        if (subtitleUIController != null) {
            subtitleUIController.clearCaptionString();
        }
    }

    /**
     * Caption data is handed over on the callback thread, while clears are posted to mHandler's
     * thread.
     */
    NexStreamingVideoPlayerWrapper.OnSubtitleUpdateListener mSubtitleUpdateListener = new NexStreamingVideoPlayerWrapper.OnSubtitleUpdateListener() {
        @Override
        public void onSubtitleUpdated(NexStreamingVideoPlayerWrapper mediaPlayer, int trackNo, NexClosedCaption captionStringInfo) {
            if (subtitleUIController != null) {
                subtitleUIController.setData(captionStringInfo);
            }
        }

        @Override
        public void onSubtitleClear(NexStreamingVideoPlayerWrapper mediaPlayer) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearCaptionString();
                }
            });
        }

        @Override
        public void onSubtitleType(int captionCategory) {
            if (subtitleUIController != null) {
                // re-layout the output when the caption type changes
                int oldTextType = subtitleUIController.getCaptionRenderer().getCaptionType();
                subtitleUIController.setTextType(captionCategory);

                if (oldTextType != captionCategory) {
                    setPlayerOutputPosition(mScaleMode);
                }
            }
        }
    };

    /**
     * Buffering is reported through the seek callbacks; the stop callback passes null instead of
     * this player.
     */
    NexStreamingVideoPlayerWrapper.OnVideoBufferingListener mVideoBufferingListener = new NexStreamingVideoPlayerWrapper.OnVideoBufferingListener() {
        @Override
        public void onVideoBufferingStarted(NexStreamingVideoPlayerWrapper arg0) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekStart(NSPlayer.this);
            }
        }

        @Override
        public void onVideoBufferingStopped(NexStreamingVideoPlayerWrapper arg0) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekComplete(null);
            }
        }
    };

    NexStreamingVideoPlayerWrapper.OnPreViewListener mPreViewListener = new NexStreamingVideoPlayerWrapper.OnPreViewListener() {
        @Override
        public void onPreViewStarted(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long restTime) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onPreViewStarted(NSPlayer.this, restTime);
            }
        }

        // The end of a preview is handled like completion: controls hidden, captions cleared, wake
        // lock dropped, and PLAYBACK_COMPLETED blocks further controls.
        @Override
        public void onPreViewStopped(NexStreamingVideoPlayerWrapper nexStreamingVideoPlayerWrapper, long restTime) {
            videostate = VideoState.PLAYBACK_COMPLETED;
            if (playerController != null) {
                playerController.hide();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.hide();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearCaptionString();
                }
            });

            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onPreViewStopped(NSPlayer.this, restTime);
            }
            stayAwake(false);
        }
    };

    NexStreamingVideoPlayerWrapper.OnPlayPauseListener mPlayPauseListener = new NexStreamingVideoPlayerWrapper.OnPlayPauseListener() {
        @Override
        public void onPlayPause(NexStreamingVideoPlayerWrapper mediaPlayer) {
            // Any play/pause notification from the wrapper sets PLAYING and refreshes the
            // play/pause buttons of every set controller.
            videostate = VideoState.PLAYING;
            if (playerController != null) {
                playerController.updatePausePlay();
            } else if (stbPlayerUIController != null) {
                stbPlayerUIController.updatePausePlay();
            }
            if (timeShiftPlayerUIController != null) {
                timeShiftPlayerUIController.updatePausePlay();
            }
        }

        @Override
        public void onStart() {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onVideoStart();
            }
        }

        @Override
        public void onResume() {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onVideoResume();
            }
        }
    };

    /**
     * Always stored for the next playVideo, and also forwarded when a wrapper already exists.
     */
    @Override
    public void setUserToken(String userToken) {
        if (mediaPlayer != null) {
            this.userToken = userToken;
            mediaPlayer.setUserToken(userToken);
        } else {
            this.userToken = userToken;
        }
    }

    /**
     * Read when playVideo builds a new wrapper; the subtitle value is also checked in onPrepared
     * for "off".
     */
    @Override
    public void setVideoAudioText(String audio, String text) {
        this.mAduioLanguage = audio;
        this.mSubtitleLanguage = text;
    }

    /**
     * Language queries return null when no wrapper exists.
     */
    @Override
    public String getCurrentAudioLanguage() {
        if (null != mediaPlayer) {
            return mediaPlayer.getCurrentAudioLanguage();
        }
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        if (null != mediaPlayer)
            return mediaPlayer.getCurrentSubtitleLanguage();
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAudioLanguage();
        }
        return null;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        if (mediaPlayer != null) {
            return mediaPlayer.getSubtitleLanguage();
        }
        return null;
    }

    /**
     * The selection is recorded at once when non-empty and a wrapper exists, while the stream
     * switch waits one second; calls within that second replace the pending switch, so only the
     * last language is applied.
     */
    @Override
    public void setAudioLanguage(String language) {
        if (mediaPlayer != null) {
            if (!TextUtils.isEmpty(language)) {
                mediaPlayer.setCurrentAudioLanguage(language);
            }
        }
        if (mLanguageHandler != null) {
            mLanguageHandler.removeMessages(SET_AUDIO_LANGUAGE);
            Message msg = mLanguageHandler.obtainMessage(SET_AUDIO_LANGUAGE);
            msg.obj = language;
            mLanguageHandler.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
        }
    }

    /**
     * Same delayed pattern as setAudioLanguage, used for the text stream.
     */
    @Override
    public void setSubtitleLanguage(String language) {
        if (mediaPlayer != null) {
            if (!TextUtils.isEmpty(language)) {
                mediaPlayer.setCurrentSubtitleLanguage(language);
            }
        }

        if (mLanguageHandler != null) {
            mLanguageHandler.removeMessages(SET_SUBTITLE_LANGUAGE);
            Message msg = mLanguageHandler.obtainMessage(SET_SUBTITLE_LANGUAGE);
            msg.obj = language;
            mLanguageHandler.sendMessageDelayed(msg, SHOW_SUBTITLE_TIME_DELAY);
        }
    }

    @Override
    public void setStoreFrontType(String storeFrontType) {
        this.storeFrontType = storeFrontType;
    }

    /**
     * Wall-clock time as first program time plus position; example 5000 + 2000 = 7000. Returns 0
     * when either part is not positive or the player is not in a playback state.
     */
    @Override
    public long getCurrentDateTime() {
        if (isInPlaybackState()) {
            long programTime = 0;
            if (mediaPlayer != null) {
                programTime = mediaPlayer.getFirstProgramTime();
            }
            long time = getCurrentPosition();
            return (programTime > 0 && time > 0) ? (programTime + time) : 0;
        }
        return 0;
    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
        timeShiftPlayerUIController = controller;
    }

    /**
     * Raw NexPlayer instance, or null without a wrapper; setPlayerOutputPosition reads its version
     * to choose caption sizing.
     */
    @Override
    public Object getBasePlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayer();
        }
        return null;
    }

    /**
     * The view whose width setPlayerOutputPosition uses for caption centring and overlay pivots.
     */
    public void setFragmentView(View view) {
        mFragmentView = view;
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }
}
