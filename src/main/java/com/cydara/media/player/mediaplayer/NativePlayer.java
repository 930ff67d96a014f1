/*
 * Wraps android.media.MediaPlayer behind the AdaptivePlayer and MediaPlayerControl contracts.
 * playVideo releases any previous player, builds a new one, wires its listeners, sets the data
 * source and calls prepareAsync. mPreparedListener then starts or seeks the player and schedules
 * the requested audio and subtitle tracks. The inherited videostate field is written by the
 * listeners, the timeout handler and the control methods, and isInPlaybackState reads it to gate
 * position, duration, seek, pause and resume. setSurface and setSubtitleController must be called
 * before playVideo or any layout pass, because onPrepared and setPlayerOutputPosition use the
 * surface, renderer and subtitle controller without null checks.
 */
package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.subtitles.SubtitleManager;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.stb.nuplayerlibrary.HYSurfaceView;
import com.cydara.stb.nuplayerlibrary.NuPlayerManager;
import com.cydara.stb.nuplayerlibrary.NuPlayerSubtitleController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativePlayer extends AdaptivePlayer implements MediaPlayerControl {
    private static final String LOGTAG = "NativePlayer";
    private static final String SET_VERMATRIX_ACTION = "com.cydara.stb.action.SET_SYSTEM_PROPERTIES";
    private static final String SET_SUBTITLE_ACTION = "com.cydara.settings.action.SUBTITLE_SETUP";
    /**
     * What codes for mLanguageHandler. The audio and subtitle messages carry a track index (an
     * index into getTrackInfo) in msg.obj; HEART_SUBTITLE carries nothing.
     */
    private static final int SET_AUDIO_LANGUAGE = 0;
    private static final int SET_SUBTITLE_LANGUAGE = 1;
    private static final int HEART_SUBTITLE = 2;
    /**
     * Static, so every NativePlayer instance posts to this one queue, and release() removes every
     * callback on it, including the caption-clearing runnables posted by the listeners.
     */
    public static final Handler mHandler = new Handler();

    private MediaPlayer mediaPlayer;

    private OnMediaPlayerListener mOnMediaPlayerListener;
    /**
     * The three capability flags stay false until onPrepared sets all of them to true, and no
     * method here sets them back to false.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    /**
     * Holds the playback position captured at the start of a drag gesture, and -1 when no drag is
     * in progress. onVideoSpeedStop consumes it and resets it to -1.
     */
    private int dragCurrentPosition = -1;
    /**
     * Wall-clock milliseconds of the last subtitle track selection. The SET_SUBTITLE_LANGUAGE
     * message and the HEART_SUBTITLE cycle update it.
     */
    public long mCurrentDate4Webvtt = -1;

    private Context mContext;
    private String path;
    /**
     * Start offset in milliseconds. A value above 0 makes onPrepared seek instead of start, and
     * leaves videostate at PREPARED.
     */
    private int startTime;
    private String userToken;
    private String vmx_env;
    /**
     * A non-empty value routes subtitles through SubtitleManager and hides the in-stream
     * controller. The value "off" keeps the manager but loads nothing. A null or empty value
     * leaves subtitles to the in-stream tracks chosen by setSubtitleLanguage.
     */
    private String subtitlePath;
    private boolean isSoftWare = false;
    private VideoPlayerFactory.DrmType mDrmType = VideoPlayerFactory.DrmType.PLAIN;
    /**
     * 30 000 ms. timeoutHandler arms it on every buffering start and cancels it on buffering end.
     */
    public static final int CONNECT_TIME_OUT = 1000 * 30;// 默认连接超时30秒

    private VideoRenderer mVideoRendererView;
    private SurfaceView mSurfaceView;

    private STBPlayerUIController playerController;

    private SubtitleUIController subtitleUIController;

    /**
     * Languages requested through setVideoAudioText. They are applied only when onPrepared runs.
     */
    private String mAudioLanguage;
    private String mSubtitleLanguage;

    /**
     * Last language actually chosen. The getters fill these fields from the subtitle controller
     * when they are null or empty.
     */
    private String mCurrentAudioLanguage;
    private String mCurrentSubtitleLanguage;

    /**
     * External duration override. getDuration prefers it whenever it is greater than 0.
     */
    private int duration;

    /**
     * Set when onPrepared seeks to startTime. On API M and above onPrepared clears it at once and
     * applies the audio language itself. Below M it stays set until the first BUFFERING_END, which
     * applies the language once.
     */
    private boolean isFirst = false;

    private PlayerGesture mPlayerGesture;

    private PowerManager.WakeLock mWakeLock = null;

    private NuPlayerSubtitleController controller;

    /**
     * Decoded video size, reported by the player or the renderer. While both values are 0, layout
     * falls back to stretching over the whole view.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private static final int SCALE_FIT_TO_SCREEN = 0;
    private static final int SCALE_ORIGINAL = 1;
    private static final int SCALE_STRETCH_TO_SCREEN = 2;

    /**
     * Starts at SCALE_FIT_TO_SCREEN and is passed to every single-argument layout recomputation.
     */
    private int mScaleMode = 0;

    private SubtitleManager subtitleManager;

    static {
        Log.i("NexStreamingVideoPlayerWrapper", "Befor loadLibrary, libViewRightWebClient");

        Log.i("NexStreamingVideoPlayerWrapper", "After loadLibrary, libViewRightWebClient");
    }

    public void initVideo() {
        // playVideo replaces this instance anyway, because it calls release() first and then
        // builds a fresh player.
        mediaPlayer = new MediaPlayer();
        videostate = VideoState.IDLE;
    }

    public NativePlayer(Context context) {
        mContext = context;
        initVideo();
    }

    @Override
    public void setPlayerController(ViewController mPlayerController) {
        // The cast throws ClassCastException for any other ViewController implementation.
        playerController = (STBPlayerUIController) mPlayerController;
    }

    @Override
    public void playVideo() {
        try {
            // Tearing everything down first (handlers, player, subtitle controller, subtitle
            // manager, captions and wake lock) makes every call restart playback from scratch.
            release();
            // Recreates the wake lock as a screen-bright lock with ON_AFTER_RELEASE, and stayAwake
            // then acquires it for the duration of playback.
            setWakeMode(mContext, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
            stayAwake(true);
            // For the VMX DRM type, a system-properties broadcast with bootaddr and company extras
            // goes out before the player is configured. A null or unrecognised vmx_env falls into
            // the final branch.
            if (mDrmType == VideoPlayerFactory.DrmType.VMX) {
                Intent intent = new Intent(SET_VERMATRIX_ACTION);
                if (vmx_env != null && vmx_env.equals("dev")) {
                    intent.putExtra("bootaddr", "acsm.vcas.example:80");
                    intent.putExtra("company", "ExampleCo");
                } else if (vmx_env != null && vmx_env.equals("prod")) {
                    intent.putExtra("bootaddr", "acsm.vcas.example:80");
                    intent.putExtra("company", "ExampleCo");
                } else {
                    intent.putExtra("bootaddr", "acsm.vcas.example:80");
                    intent.putExtra("company", "ExampleCo");
                }
                mContext.sendBroadcast(intent);
            }
            // After release() mediaPlayer is always null, so this always creates the player that
            // the rest of the method configures.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // The surface cast requires setSurface to have run with a renderer whose surface is an
            // HYSurfaceView.
            controller = new NuPlayerSubtitleController(mContext, mediaPlayer, (HYSurfaceView) mSurfaceView);

            controller.setSubtitleAnchor();

            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.i(LOGTAG, "onInfo" + what + ":::" + extra);
                    switch (what) {
                        // Restarts the 30-second connect timeout on each stall. The listener sees
                        // a stall through the same onSeekStart callback that seekTo uses.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (timeoutHandler != null) {
                                timeoutHandler.removeMessages(0);
                                timeoutHandler.sendEmptyMessageDelayed(0, CONNECT_TIME_OUT);
                            }
                            if (mOnMediaPlayerListener != null) {
                                mOnMediaPlayerListener.onSeekStart(NativePlayer.this);
                            }
                            break;
                        // Cancels the pending timeout so the stall does not turn into an error.
                        // The first buffering end after a startTime seek also applies the
                        // requested audio language while isFirst is still set.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (timeoutHandler != null) {
                                timeoutHandler.removeMessages(0);
                            }
                            if (mOnMediaPlayerListener != null) {
                                mOnMediaPlayerListener.onSeekComplete(NativePlayer.this);
                            }

                            if (isFirst) {
                                isFirst = false;
                                setAudioLanguage(mAudioLanguage, true);
                            }
                            break;
                        case 36867:
                            // bandwidth report, extra carries the bitrate
                            ConvivaManager convivaManager = ConvivaManager.getInstance(mContext);
                            if (!convivaManager.getPlayingInstreamAdStatus()) {
                                if (extra > 0) {
                                    // For example, an extra of 4 194 304 becomes 4096 for this
                                    // manager, while the second manager below receives the raw
                                    // value as a double.
                                    convivaManager.setBitrate(extra / 1024);
                                }
                            }

                            YouboraManager youboraManager = YouboraManager.getInstance(mContext);
                            if (!youboraManager.getPlayingInstreamAdStatus()) {
                                if (extra > 0) {
                                    youboraManager.setBitrate((double) extra);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning true for every code marks each info event as handled.
                    return true;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            mediaPlayer.setOnBufferingUpdateListener(
                    new MediaPlayer.OnBufferingUpdateListener() {

                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            Log.i(LOGTAG, "onBuffering" + percent);
                        }
                    });
            // The external subtitle path wins over in-stream tracks: the controller is hidden, and
            // the manager is either created or has its previous subtitle cancelled. Both branches
            // set the same data source.
            if (subtitlePath != null && !subtitlePath.equals("")) {
                if (controller != null) {
                    controller.hide();
                }
                if (subtitleManager == null) {
                    subtitleManager = new SubtitleManager(this,
                            subtitleUIController);
                } else {
                    subtitleManager.cancelSubtitle();
                }
                if (!subtitlePath.equals("off")) {
                    subtitleManager.changeSubtitlePath(subtitlePath);
                }
                mediaPlayer.setDataSource(path);
            } else {
                mediaPlayer.setDataSource(path);
            }

            // Analytics are skipped while an in-stream ad is playing. Otherwise an existing
            // session is moved to the new player, or a new one is created with custom bitrate
            // reporting turned on so the info handler's bitrate values are used.
            ConvivaManager convivaManager = ConvivaManager.getInstance(mContext);
            if (!convivaManager.getPlayingInstreamAdStatus()) {
                if (convivaManager.isCreated()) {
                    convivaManager.resumeMoitor(mediaPlayer);
                } else {
                    convivaManager.enableCustomBitrate(true);
                    convivaManager.createSession(mediaPlayer);
                }
            }

            YouboraManager youboraManager = YouboraManager.getInstance(mContext);
            if (!youboraManager.getPlayingInstreamAdStatus()) {
                // The second manager starts monitoring only from its IDLE state; otherwise it just
                // swaps in the new player instance.
                if (youboraManager.getVideoState() == YouboraManager.VideoState.IDLE) {
                    youboraManager.startMonitor(mediaPlayer);
                } else {
                    youboraManager.updatePlayer(mediaPlayer);
                }
            }
            // prepareAsync returns at once. The PREPARING state keeps isInPlaybackState false
            // until mPreparedListener runs.
            mediaPlayer.prepareAsync();
            Log.i(LOGTAG, "prepareAsync");
            videostate = VideoState.PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        mOnMediaPlayerListener = listener;
    }

    @Override
    public void resume() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            videostate = VideoState.PLAYING;
        }
    }

    @Override
    public void pause() {
        Log.i(LOGTAG, "pause");
        if (isInPlaybackState()) {
            mediaPlayer.pause();
            videostate = VideoState.PAUSED;
        }
    }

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
            Log.i(LOGTAG, "reset");
            mediaPlayer.reset();
            videostate = VideoState.IDLE;
        }
    }

    @Override
    public void release() {
        // Handlers are cleared before the player is released, so a pending timeout or delayed
        // selectTrack cannot fire against a released or null player.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (mLanguageHandler != null) {
            mLanguageHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mediaPlayer != null) {
            Log.i(LOGTAG, "release");
            mediaPlayer.release();
            mediaPlayer = null;
            videostate = VideoState.IDLE;
        }

        if (controller != null) {
            controller.reset();
            controller = null;
        }

        if (subtitleManager != null) {
            subtitleManager.cancelSubtitle();
            subtitleManager = null;
        }

        clearCaptionString();
        // Released last so the screen lock is dropped even when there was no player to release.
        stayAwake(false);
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekStart(NativePlayer.this);
            }

            // Clamps only the upper bound. For example, 125 000 ms with a 120 000 ms duration
            // seeks to 120 000. Negative values pass through, which is why the drag gesture clamps
            // at 0 itself. The mSeekCompleteListener reports the end of the seek.
            if (msec >= mediaPlayer.getDuration()) {
                msec = mediaPlayer.getDuration();
            }
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            try {
                // An override of 3 600 000 is returned instead of the player's value. Outside
                // playback states, or if the player throws, the result is 0.
                return duration > 0 ? duration : mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int getPosition() {
        if (isInPlaybackState()) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public String getUniqueID() {
        // Comes from the NuPlayerManager singleton and does not depend on the player state.
        return NuPlayerManager.getInstance().getUniqueID();
    }

    @Override
    public void setSurface(View view) {
        Log.i(LOGTAG, "setSurface");

        // The view must be a VideoRenderer. Its inner SurfaceView is later handed to setDisplay in
        // onPrepared and to the subtitle controller.
        mVideoRendererView = (VideoRenderer) view;
        mSurfaceView = mVideoRendererView.getSurface();
        mVideoRendererView.setPostSurfaceHolderCallback(callback);
        mVideoRendererView.setScreenPixelFormat(PixelFormat.RGBA_8888);
        mVideoRendererView.setListener(new VideoRenderer.IListener() {

            // The renderer reports its own video size. Storing it before the layout pass lets the
            // fit and original modes use the real dimensions.
            @Override
            public void onVideoSizeChanged() {
                Log.i(LOGTAG, "onVideoSizeChanged");
                Point point = new Point();
                mVideoRendererView.getVideoSize(point);
                mVideoWidth = point.x;
                mVideoHeight = point.y;
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onSizeChanged() {
                Log.i(LOGTAG, "onSizeChanged");
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onFirstVideoRenderCreate() {
                Log.i(LOGTAG, "onFirstVideoRenderCreate");
                setPlayerOutputPosition(mScaleMode);
            }

            @Override
            public void onDisplayedRectChanged() {
                Log.i(LOGTAG, "onDisplayedRectChanged");
            }
        });
    }

    @Override
    public void setPlayerGesture(PlayerGesture playerGesture) {
        mPlayerGesture = playerGesture;

        if (mPlayerGesture != null) {
            // A drag captures the start position, previews the clamped target while moving, and
            // seeks on release. For example, a start at 60 000 with deltax -70 000 previews 0, and
            // on release seeks to max(0, -10 000) = 0. The release also pauses, so the player
            // stays paused after the seek. If a stop arrives without a start, the base position is
            // -1.
            mPlayerGesture.setOnVideoSpeedListener(new PlayerGesture.OnVideoSpeedListener() {

                @Override
                public void onVideoSpeedStop(int deltax) {
                    clearCaptionString();
                    pause();
                    int currentPosition = dragCurrentPosition;
                    dragCurrentPosition = -1;
                    int seekposition = currentPosition + deltax;
                    if (seekposition < 0) {
                        seekposition = 0;
                    }
                    seekTo(seekposition);
                }

                @Override
                public void onVideoSpeedStart() {
                    dragCurrentPosition = getCurrentPosition();
                }

                @Override
                public void onVideoSpeedChanged(int deltax) {
                    int currentPosition = dragCurrentPosition;
                    int duration = getDuration();
                    int position = currentPosition + deltax;
                    if (position < 0) {
                        position = 0;
                    } else if (position >= duration) {
                        position = duration;
                    }
                    if (mPlayerGesture != null) {
                        mPlayerGesture.setVideoSpeedContent(Util.stringForTime(position) + " / "
                                + Util.stringForTime(duration));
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
    public Object getBasePlayer() {
        return mediaPlayer;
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
    public void onConfigurationChanged() {
        if (mediaPlayer != null) {
            if (subtitleUIController != null) {
                subtitleUIController.clearCaptionString();
            }

            if (playerController != null) {
                playerController.hide();
            }
        }

        setPlayerOutputPosition(mScaleMode);
    }

    @Override
    public void setSoftWare(boolean isSoftWare) {
        this.isSoftWare = isSoftWare;
    }

    @Override
    public void setWideVineKeyHeaders(HashMap<String, String> headers) {

    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
    }

    @Override
    public void setStoreFrontType(String type) {
    }

    @Override
    public void toggleVMXEnv(String env) {
        vmx_env = env;
    }

    @Override
    public void toggleWVKeyServer(String type) {
    }

    @Override
    public void toggleWVDeviceIdServer(String type) {
    }

    @Override
    public void toggleDrmType(VideoPlayerFactory.DrmType type) {
        mDrmType = type;
    }

    @Override
    public void setSubtitle(String path) {
        this.subtitlePath = path;
        if (path != null && !path.equals("")) {
            if (controller != null) {
                controller.hide();
            }

            mCurrentSubtitleLanguage = subtitlePath;
        } else if (path == null) {
            if (subtitleManager != null) {
                subtitleManager.cancelSubtitle();
                subtitleManager = null;
            }

            if (controller != null) {
                controller.show();
            }
        }
    }

    @Override
    public void setTimeShiftPlayerController(TimeShiftPlayerUIController playerController) {
    }

    public void setSubtitleController(SubtitleUIController subtitleUIController) {
        this.subtitleUIController = subtitleUIController;
    }

    private void toggleMediaControlsVisiblity() {
        // Flips the visibility of the controls. It requires a playerController to have been set.
        if (playerController.isShowing()) {
            playerController.hide();
        } else {
            playerController.show();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            // Needs both a playback state and the PLAYING state, so PREPARED after a startTime
            // seek, or PAUSED, reads as not playing.
            return isInPlaybackState() && videostate == VideoState.PLAYING;
        }

        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        // Any state other than ERROR, IDLE or PREPARING counts, including PLAYBACK_COMPLETED.
        // Position, duration, seek, pause and resume are all gated on this check.
        return (mediaPlayer != null
                && videostate != VideoState.ERROR
                && videostate != VideoState.IDLE
                && videostate != VideoState.PREPARING);
    }

    @Override
    public void controlstart() {
        resume();
    }

    @Override
    public void controlpause() {
        Log.i(LOGTAG, "controlpause");
        pause();
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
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

    @Override
    public void onPause() {
        Log.i(LOGTAG, "onPause");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        stayAwake(false);
    }

    public void setWakeMode(Context context, int mode) {
        // Replaces the lock with one of the new mode plus ON_AFTER_RELEASE. If the old lock was
        // held it is released and the new lock re-acquired, so changing the mode keeps the device
        // awake. Non-reference-counting means one release undoes any number of acquires.
        boolean washeld = false;

        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }

            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, NativePlayer.class.getName());
        mWakeLock.setReferenceCounted(false);

        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Acquires or releases only when that changes the held state, and does nothing before
     * setWakeMode has created a lock.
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

    @Override
    public void switchSubtitle(String path) {
        Log.e(LOGTAG, "switchSubtitle" + path);

        if (mediaPlayer != null) {
            subtitlePath = path;

            mCurrentSubtitleLanguage = subtitlePath;

            if (subtitleManager == null) {
                subtitleManager = new SubtitleManager(this,
                        subtitleUIController);
            } else {
                subtitleManager.cancelSubtitle();
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    clearCaptionString();
                }
            });

            if (subtitlePath != null && !subtitlePath.equals("")) {
                if (!subtitlePath.equals("off")) {
                    subtitleManager.changeSubtitlePath(subtitlePath);
                }
            }
        }
    }

    /**
     * Convenience overload that passes no rendering position.
     */
    public void setPlayerOutputPosition(int scale) {
        setPlayerOutputPosition(scale, null);
    }

    /**
     * Computes the output rectangle inside the renderer. For example, on a 1920x1080 view, fit
     * mode with a 720x576 video gives ratio min(2.667, 1.875) = 1.875, a size of 1350x1080, and an
     * offset of left 285, top 0. Original mode with a 1280x720 video gives left 320, top 180. A
     * video size of 0x0 forces stretch mode.
     */
    public void setPlayerOutputPosition(int scale, int[] renderingPos) {
        int screenWidth = mVideoRendererView.getWidth();
        int screenHeight = mVideoRendererView.getHeight();

        int left = 0;
        int top = 0;

        int width = 0;
        int height = 0;

        if (mVideoWidth == 0 && mVideoHeight == 0) {
            scale = SCALE_STRETCH_TO_SCREEN;
        }

        switch (scale) {
            case SCALE_STRETCH_TO_SCREEN: {
                width = screenWidth;
                height = screenHeight;
                left = 0;
                top = 0;
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    float ratio = Math.min((float) screenWidth / mVideoWidth, (float) screenHeight / mVideoHeight);
                }
            }
            break;
            case SCALE_FIT_TO_SCREEN: {
                float ratio = Math.min((float) screenWidth / mVideoWidth, (float) screenHeight / mVideoHeight);

                width = (int) (mVideoWidth * ratio);
                height = (int) (mVideoHeight * ratio);
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
            }
            break;
            case SCALE_ORIGINAL: {
                width = mVideoWidth;
                height = mVideoHeight;
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
            }
            break;
            default:
                break;
        }

        // The subtitle controller gets the video size, view size and picture offset so caption
        // placement follows the picture. A subtitle controller must have been set before any
        // layout pass.
        subtitleUIController.setVideoSizeInformation(mVideoWidth, mVideoHeight, screenWidth, screenHeight, left, top, false);
        Log.i("NexStreamingVideoPlayerWrapper", "width " + width);
        Log.i("NexStreamingVideoPlayerWrapper", "height " + height);
        Log.i("NexStreamingVideoPlayerWrapper", "screenWidth " + screenWidth);
        Log.i("NexStreamingVideoPlayerWrapper", "screenHeight " + screenHeight);
        Log.i("NexStreamingVideoPlayerWrapper", "left " + left);
        Log.i("NexStreamingVideoPlayerWrapper", "top " + top);

        // The rectangle is applied only once a surface exists. The listener is notified either
        // way.
        if (mSurfaceView != null) {
            mVideoRendererView.setOutputPos(left, top, width, height);
            // hardcoded vertical offset of the surface
            ((HYSurfaceView) mSurfaceView).setPadding(0, -(screenHeight / 18));
        }

        if (mOnMediaPlayerListener != null) {
            mOnMediaPlayerListener.onSizeChanged();
        }
    }

    /**
     * Null-safe, so the listeners can post it before a subtitle controller exists.
     */
    private void clearCaptionString() {
        if (subtitleUIController != null) {
            subtitleUIController.clearCaptionString();
        }
    }

    @Override
    public void setUserToken(String userToken) {
        // Stored only while no player exists, that is after release() and before the next
        // playVideo. While a player exists the token is ignored.
        if (mediaPlayer == null) {
            this.userToken = userToken;
        }
    }

    @Override
    public void setVideoAudioText(String audioLanguage, String subtitleLanguage) {
        // Only stored here. onPrepared applies both languages once the tracks are known.
        mAudioLanguage = audioLanguage;
        mSubtitleLanguage = subtitleLanguage;
    }

    @Override
    public void setAudioLanguage(String language) {
        setAudioLanguage(language, true);
    }

    /**
     * Picks the first audio track whose language equals the argument exactly and queues its index,
     * replacing any pending audio selection. The delay is 1000 ms when isDelay is true and 0
     * otherwise. No match, a null player or null language, or an exception from getTrackInfo
     * leaves the track unchanged.
     */
    private void setAudioLanguage(String language, boolean isDelay) {
        if (mediaPlayer == null)
            return;

        if (language == null)
            return;

        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            int index = -1;
            if (trackInfos != null && trackInfos.length > 0) {

                for (int i = 0; i < trackInfos.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                    if (mediaPlayer != null && trackInfo != null
                            && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        if (trackInfo.getLanguage().equals(language)) {
                            index = i;
                            mCurrentAudioLanguage = language;
                            mLanguageHandler.removeMessages(SET_AUDIO_LANGUAGE);
                            Message msg = mLanguageHandler.obtainMessage(SET_AUDIO_LANGUAGE);
                            msg.obj = index;
                            mLanguageHandler.sendMessageDelayed(msg, isDelay ? 1000 : 0);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSubtitleLanguage(String language) {
        Log.i(LOGTAG, "setSubtitleLanguage " + language);
        if (mediaPlayer == null)
            return;

        if (language == null)
            return;

        // "off" only hides the in-stream controller. Any other language broadcasts the
        // subtitle-setup intent with is_subtitle_open set to true and shows the controller, before
        // the matching track is looked up.
        if (language.equals("off")) {
            mCurrentSubtitleLanguage = language;

            if (controller != null) {
                controller.hide();
            }
        } else {
            Intent intent = new Intent(SET_SUBTITLE_ACTION);
            intent.putExtra("is_subtitle_open", true);
            mContext.sendBroadcast(intent);

            if (controller != null) {
                controller.show();
            }
        }

        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            int index = -1;
            if (trackInfos != null && trackInfos.length > 0) {

                for (int i = 0; i < trackInfos.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                    if (mediaPlayer != null && trackInfo != null
                            && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        if (trackInfo.getLanguage().equals(language)) {
                            index = i;
                            mCurrentSubtitleLanguage = language;
                            mLanguageHandler.removeMessages(SET_SUBTITLE_LANGUAGE);
                            Message msg = mLanguageHandler.obtainMessage(SET_SUBTITLE_LANGUAGE);
                            msg.obj = index;
                            // The matching track is selected 3 s later, and any earlier pending
                            // subtitle selection is discarded.
                            mLanguageHandler.sendMessageDelayed(msg, 3000);

                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an immediate HEART_SUBTITLE cycle, replacing any pending one. It is skipped only when
     * the current subtitle language is exactly "off".
     */
    public void heartBeatSubtitle() {
        if (mCurrentSubtitleLanguage != null && mCurrentSubtitleLanguage.equals("off")) {
            return;
        }

        mLanguageHandler.removeMessages(HEART_SUBTITLE);
        Message msg = mLanguageHandler.obtainMessage(HEART_SUBTITLE);
        mLanguageHandler.sendMessageDelayed(msg, 0);
    }

    @Override
    public long getCurrentDateTime() {
        return System.currentTimeMillis();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public String getCurrentAudioLanguage() {
        // Returns null outside playback states. If no language has been recorded yet, the subtitle
        // controller's answer is cached and returned.
        if (!isInPlaybackState()) {
            return null;
        }

        if (mCurrentAudioLanguage == null || mCurrentAudioLanguage.equals("")) {
            if (controller != null) {
                mCurrentAudioLanguage = controller.getCurrentAudioLanguage();
            }
        }
        Log.i(LOGTAG, "nuplayer getCurrentAudioLanguage " + mCurrentAudioLanguage);
        return mCurrentAudioLanguage;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        // Same lazy fill as the audio getter, but for the subtitle language. Returns null outside
        // playback states.
        if (!isInPlaybackState()) {
            return null;
        }

        if (mCurrentSubtitleLanguage == null || mCurrentSubtitleLanguage.equals("")) {
            if (controller != null) {
                mCurrentSubtitleLanguage = controller.getCurrentSubtitleLanguage();
            }
        }
        Log.i(LOGTAG, "nuplayer getCurrentSubtitleLanguage " + mCurrentSubtitleLanguage);
        return mCurrentSubtitleLanguage;
    }

    @Override
    public List<String> getAudioLanguage() {
        List<String> languages = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            if (trackInfos != null && trackInfos.length > 0) {
                for (int i = 0; i < trackInfos.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        languages.add(trackInfo.getLanguage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return languages;
    }

    @Override
    public List<String> getSubtitleLanguage() {
        List<String> languages = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            if (trackInfos != null && trackInfos.length > 0) {
                for (int i = 0; i < trackInfos.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        languages.add(trackInfo.getLanguage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return languages;
    }

    @Override
    public AdaptivePlayer getPlayer() {
        return this;
    }

    @Override
    public long getProgramTime() {
        return 0;
    }

    @Override
    public void start(boolean adjustHorizontalScroooll) {

    }

    /**
     * Records the size the player reports and recomputes the layout with the current scale mode.
     */
    MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    setPlayerOutputPosition(mScaleMode);
                }
            };

    /**
     * For example, startTime 0 starts playback, applies the audio language at once and sets
     * PLAYING. startTime 5000 seeks, sets isFirst and leaves the state at PREPARED. In that case
     * the audio language is applied after 1 s on API M and above, or at the first BUFFERING_END
     * below M. In-stream subtitle selection runs only when no external subtitle path is set.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.i(LOGTAG, "onPrepared");
            Log.i(LOGTAG, "onPrepared startTime" + startTime);
            // The display must be attached before start or seekTo so the first frames render on
            // the renderer's surface.
            mediaPlayer.setDisplay(mSurfaceView.getHolder());

            if (mediaPlayer != null) {
                if (startTime > 0) {
                    isFirst = true;

                    mediaPlayer.seekTo(startTime);
                } else {
                    mediaPlayer.start();
                }
            }

            if (startTime > 0) {
                if (isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isFirst = false;
                    setAudioLanguage(mAudioLanguage, true);
                }
            } else {
                setAudioLanguage(mAudioLanguage, false);
            }

            if (subtitlePath == null || subtitlePath.equals("")) {
                setSubtitleLanguage(mSubtitleLanguage);
            }

            // With a start offset the player is only seeked and not started, so the state stays
            // PREPARED rather than PLAYING.
            videostate = startTime > 0 ? VideoState.PREPARED : VideoState.PLAYING;
            mCanPause = mCanSeekBack = mCanSeekForward = true;
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onPrepared(NativePlayer.this);
            }
            if (playerController != null) {
                // Handing the control interface over only now means the UI cannot issue commands
                // before the player is prepared.
                playerController.setMediaPlayerControl(NativePlayer.this);
            }
        }
    };


    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so resume() restarts from here.
            videostate = VideoState.PLAYBACK_COMPLETED;
            if (playerController != null)
                playerController.hide();
            // Captions are cleared through the main handler rather than directly inside the
            // listener callback.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    clearCaptionString();
                }

            });
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onCompletion(NativePlayer.this);
            }
            stayAwake(false);
        }
    };

    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        // Returning true when a listener exists tells MediaPlayer the error was handled. Without a
        // listener it returns false, and MediaPlayer then also calls the completion listener.
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            videostate = VideoState.ERROR;
            if (playerController != null)
                playerController.hide();
            stayAwake(false);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    clearCaptionString();
                }
            });
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onError(NativePlayer.this, what, extra,
                        MediaPlayerError.getNativeErrorCode(what, extra));
                return true;
            }
            return false;
        }
    };

    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Log.i(LOGTAG, "onSeekComplete");
            // The controller's drag state is reset only when it is not seek-locked. The play/pause
            // button is refreshed either way.
            if (playerController != null && !playerController.mSeekLock) {
                playerController.mDragging = false;
                playerController.mSeekTime = 0;
            }
            if (playerController != null) {
                playerController.updatePausePlay();
            }
            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSeekComplete(NativePlayer.this);
            }
        }
    };

    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(LOGTAG, "surfaceChanged");
        }

        // Acquires the wake lock and notifies the listener when the surface appears.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(LOGTAG, "surfaceCreated");
            stayAwake(true);

            if (mOnMediaPlayerListener != null) {
                mOnMediaPlayerListener.onSurfaceCreated();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // pause() is gated on isInPlaybackState, so destroying the surface during PREPARING
            // does not pause the player. The wake lock is released either way.
            Log.i(LOGTAG, "surfaceDestroyed");
            pause();
            stayAwake(false);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this NativePlayer,
     * so every track selection runs there.
     */
    private Handler mLanguageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_AUDIO_LANGUAGE:
                    // The index is a position in the getTrackInfo array. A message that arrives
                    // after release() finds a null player and is dropped.
                    int mIndex = (Integer) msg.obj;
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.selectTrack(mIndex);
                    break;
                case SET_SUBTITLE_LANGUAGE:
                    int mIndex2 = (Integer) msg.obj;
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.selectTrack(mIndex2);
                    mCurrentDate4Webvtt = System.currentTimeMillis();
                    break;
                // Temporarily switches to the next subtitle language, then switches back. For
                // example, with languages [en, fr, de] and current de, next wraps to en: en's
                // track is selected, and 3 s later de's track is reselected. If the current
                // language is absent, next_language stays "" and normally no swap happens. With
                // duplicate languages, the last matching track index wins.
                case HEART_SUBTITLE:
                    Log.i(LOGTAG, "HEART_SUBTITLE start");
                    try {
                        List<String> languages = getSubtitleLanguage();

                        int current_index = -1;
                        int next_index = -1;
                        String next_language = "";
                        for (int i = 0; i < languages.size(); i++) {
                            if (mCurrentSubtitleLanguage.equals(languages.get(i))) {
                                if (i < languages.size() - 1) {
                                    next_language = languages.get(i + 1);
                                } else {
                                    next_language = languages.get(0);
                                }
                                break;
                            }
                        }

                        if (mediaPlayer == null) {
                            return;
                        }
                        MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
                        if (trackInfos != null && trackInfos.length > 0) {

                            for (int i = 0; i < trackInfos.length; i++) {
                                MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                                if (trackInfo != null && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {

                                    if (mediaPlayer != null && trackInfo != null && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                                        if (trackInfo.getLanguage().equals(mCurrentSubtitleLanguage)) {
                                            current_index = i;
                                        }
                                    }

                                    if (mediaPlayer != null && trackInfo != null && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                                        if (trackInfo.getLanguage().equals(next_language)) {
                                            next_index = i;
                                        }
                                    }
                                }
                            }

                            if (controller != null) {
                                controller.hide();
                            }


                            Log.i(LOGTAG, "HEART_SUBTITLE next_index" + next_index);
                            Log.i(LOGTAG, "HEART_SUBTITLE current_index" + current_index);

                            // The swap needs both indices. Otherwise the in-stream controller is
                            // just shown again.
                            if (mediaPlayer != null && current_index != -1 && next_index != -1) {
                                mediaPlayer.selectTrack(next_index);
                                final int restoreIndex = current_index;
                                final String restoreLanguage = mCurrentSubtitleLanguage;
                                mLanguageHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The captured language is compared so that a subtitle
                                        // change made during the 3-second window is not undone.
                                        if (mediaPlayer != null && restoreLanguage.equals(mCurrentSubtitleLanguage)) {
                                            mediaPlayer.selectTrack(restoreIndex);
                                            if (controller != null) {
                                                controller.show();
                                            }
                                            mCurrentDate4Webvtt = System.currentTimeMillis();
                                        }
                                    }
                                }, 3000);
                            } else if (controller != null) {
                                controller.show();
                            }

                            mCurrentDate4Webvtt = System.currentTimeMillis();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Fires CONNECT_TIME_OUT after a buffering start that had no matching end. It repeats the
     * error listener's steps itself: ERROR state, hidden controls, released wake lock and cleared
     * captions. It then reports what 0, extra 0 and the native error code derived from (0, -1012).
     */
    public Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(LOGTAG, "connect timeout");
                    videostate = VideoState.ERROR;
                    if (playerController != null)
                        playerController.hide();
                    stayAwake(false);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            clearCaptionString();
                        }
                    });
                    if (mOnMediaPlayerListener != null) {
                        mOnMediaPlayerListener.onError(NativePlayer.this, 0, 0,
                                MediaPlayerError.getNativeErrorCode(0, -1012));
                    }

                    break;
            }
        }
    };
}
