/*
 * Drives the time-shift overlay for a live video player. It inflates a set-top/TV layout or a
 * mobile layout depending on the device type, and maps a seek bar scaled 0 to 10000 onto how far
 * playback sits behind the live edge, with 10000 meaning live. Drags, play/pause, forward,
 * backward and jump-to-live requests become seeks on the underlying NexPlayer or SimpleExoPlayer
 * engine, reported through a ViewEventListener. A Handler carries fade-out, once-a-second
 * progress, debounced seek and debounced play/pause messages. Shared state in mOffset,
 * mSeekToPosition, mPause, mCurrentSystemTime and mDragging ties these paths together, and a Timer
 * watches long pauses against timeshiftBoundary.
 */
package com.cydara.media.view.controller.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers must attach a player with setMediaPlayerControl and call enableUI before show() has any
 * effect, because allowUI starts false and most methods return early when mPlayer is null.
 */
public class TimeShiftPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private LayoutInflater inflater;

    /**
     * Last screen position applied to the seek bar's date label by moveDurationContainer; each
     * call scrolls the label by the difference from these values, so they must always match the
     * label's current scroll.
     */
    private int currentX;
    private int currentY;

    private View controller;

    private boolean mShowing;
    /**
     * True from a touch drag or from setSeekProgress until seekComplete is called. While set,
     * setProgress returns at once and the progress message stops redrawing, so player callbacks
     * cannot overwrite a pending seek position.
     */
    private boolean mDragging;
    private boolean mShowSeekbar = true;
    private boolean mShowClose = true;
    /**
     * Set by pause() and cleared by play() and by each completed seek; together with
     * mCurrentSystemTime it lets the progress message keep moving the offset back while playback
     * is held.
     */
    private boolean mPause = false;
    private boolean mShowTitle = false;
    private boolean mEnableLiveAd = false;
    
    /**
     * Offset behind live, in milliseconds, at or beyond which the time-shift icon is shown and
     * seeks count as eligible for the live-ad path.
     */
    public static final int DEFAULT_TIMESHIFT_MODE_TIME = 60 * 1000;

    /**
     * Minimum distance kept between a seek target and the engine's seekable end: a target closer
     * than 32000 ms to the end is pulled back to end minus 32000.
     */
    private static long LIVE_NEED_BUFFER_TIME = 32 * 1000;

    private MediaPlayerControl mPlayer;
    private ViewEventListener viewEventListener = null;

    /**
     * Wall-clock millisecond time when pause() ran, or 0 when not paused; every elapsed-time
     * calculation checks it is above 0 before use.
     */
    private long mCurrentSystemTime = 0; //pause time
    /**
     * Absolute engine position passed to seekTo. For NexPlayer it is measured from the
     * seekable-range end minus the offset; for SimpleExoPlayer it is the seek bar position in
     * milliseconds.
     */
    private long mSeekToPosition = 0;
    /**
     * Current distance behind live in milliseconds, 0 meaning live; it is only replaced after a
     * seek is issued, so seek handlers compare the new offset with it to pick forward, backward or
     * stay.
     */
    private long mOffset = 0;

    /**
     * Auto-hide delay for show() with no argument, in milliseconds.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Step for forWard and backWard; seek bar moves are in milliseconds of the player duration.
     */
    private static final long sDefaultSeekTime = 30 * 1000; //30s

    /**
     * Delay before a button-driven seek is sent, so repeated forward/backward presses within 1.5 s
     * collapse into one engine seek.
     */
    private static final int sDefaultSeekToTimeout = 1500;
    private TextView play_title;
    private TextView setting_title;
    private TextView mTitle;
    private ImageView play_button;
    private ImageView fullscreen;
    private ImageView close;
    private SeekBar seekBar;
    private LinearLayout prosition_over_duration_layout;
    private LinearLayout time_shift_controller;

    private LinearLayout time_shift_icon;
    private TextView mPosition_over_duration;
    private TextView mCurrentDateTime;

    private LinearLayout play_button_layout;
    private LinearLayout setting_button_layout;

    private LinearLayout seekbar_container;
    
    private LinearLayout gesture_layout;

    //  current date view in seekbar
    private LinearLayout current_date_time_for_seekbar_container;
    private TextView current_date_time_for_seekbar;
    private LinearLayout media_controller_container;

    private LinearLayout background_top;
    private LinearLayout background_bottom;

    private FrameLayout adUiContainer;
    /**
     * Earliest wall-clock time playback may reach; positions before it are clamped to it and the
     * user is told with a toast or label.
     */
    private long mVodLiveStartTime = 0;
    private Toast toast;
    /**
     * Allowed overrun in seconds (multiplied by 1000 where compared) past the oldest seekable
     * point while paused before EXCEEDTIMESHIFTBOUNDARY is raised.
     */
    private int timeshiftBoundary = 0;
    /**
     * Present only between pause() and the next play(), boundary event or release; its task runs
     * on the Timer's own thread, not the UI thread.
     */
    private Timer timer;
    private TimeShiftBoundaryTimerTask timertask;
    private TextView playing_time_title;
    private TextView real_time_title;
    private TextView back_ward_time;
    private TextView for_ward_time;

    /**
     * deviceType must be read before initView, since it decides which layout is inflated and which
     * view fields stay null.
     */
    public TimeShiftPlayerUIController(Activity activity) {
        super();
        this.mActivity = activity;
        deviceType = VideoPlayerFactory.getDeviceType();
        initView();
    }
    
    /**
     * Refreshes the play/pause label right away so it matches whether the new player is already
     * playing.
     */
    public void setMediaPlayerControl(MediaPlayerControl mp) {
        mPlayer = mp;
        updatePausePlay();
    }

    public void setVodLiveStartTime(long vodStartTime) {
        this.mVodLiveStartTime = vodStartTime;
    }

    public void setTimeshiftBoundary(int timeshiftBoundary){
        this.timeshiftBoundary = timeshiftBoundary;
    }

    public long getVodLiveStartTime() {
        return mVodLiveStartTime;
    }

    /**
     * get the offset between current seek time and live
     */
    public long getOffset() {
        return mOffset;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Resizes the overlay to the player's surface size after a rotation; it only applies when the
     * overlay sits in a FrameLayout, and runs on the UI thread because it touches views.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View surface = mPlayer.getPlayer().getSurface();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    public void show() {
        show(sDefaultTimeout);
    }


    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    public void show(final int timeout) {
        // disableUI sets allowUI false, so show is ignored until enableUI; hide still works.
        if (!allowUI) return;
        if (null == mActivity) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Does nothing when already visible, so calling show again neither restarts the
                // fade-out timer nor cancels a pending one.
                if (!mShowing) {
                    // Section labels and progress text are refreshed before the overlay becomes
                    // visible so stale values never flash on screen.
                    sectionTime();
                    setProgress();
                    if (null != mPlayer && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View surface = mPlayer.getPlayer().getSurface();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(layoutParams);
                    }
                    time_shift_controller.setVisibility(View.VISIBLE);
                    time_shift_icon.setVisibility(View.GONE);

                    // Only the set-top/TV layout has the floating date label; it is placed over
                    // the thumb before being shown.
                    if (current_date_time_for_seekbar_container != null) {
                        moveDurationContainer();
                        current_date_time_for_seekbar_container.setVisibility(View.VISIBLE);
                    }

                    mShowing = true;
                    updatePausePlay();
                    updateFullScreen();

                    // Removing any queued progress message before sending one keeps exactly one
                    // progress loop running.
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);

                    // A timeout of 0, as used by onStartTrackingTouch and setViewStatus, leaves
                    // the overlay up until hide() is called.
                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(msg, timeout);
                    } else {
                        mHandler.removeMessages(FADE_OUT);
                    }
                }
            }
        });
    }

    public void hide() {
        if (null == mActivity) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowing) {
                    try {
                        // The progress loop is stopped only while playing; when paused it must
                        // keep running because its other branch advances the offset by the time
                        // spent paused.
                        if (mPlayer != null && mPlayer.isPlaying() && !mPause) {
                            mHandler.removeMessages(SHOW_PROGRESS);
                        }

                        if (null != mPlayer && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View surface = mPlayer.getPlayer().getSurface();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(layoutParams);
                        }

                        time_shift_controller.setVisibility(View.GONE);
                        time_shift_icon.setVisibility(View.GONE);
                        if (current_date_time_for_seekbar_container != null) {
                            current_date_time_for_seekbar_container.setVisibility(View.GONE);
                        }
                        // After the controls hide, the small time-shift icon stays visible
                        // whenever playback is at least 60 s behind live.
                        if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME){
                            time_shift_icon.setVisibility(View.VISIBLE);
                        }
                    } catch (IllegalArgumentException ex) {
                        Log.w("MediaController", "already removed");
                    }
                    mShowing = false;
                }
            }
        });
    }

    /**
     * Cancels only the pending auto-hide; it does not hide the overlay.
     */
    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }

    public void disableUI() {
        allowUI = false;
        hide();
        lockUI();
    }

    /**
     * Drops every queued message and nulls the Handler, so later calls that use mHandler without a
     * null check cannot run after release; it also stops the pause-boundary timer.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        destoryTimeShiftBoundaryTimer();
    }

    public void enableUI() {
        allowUI = true;
    }

    public void setEnableLiveAd(boolean enable) {
        this.mEnableLiveAd = enable;
    }

    /**
     * Cancels a debounced seek queued by setSeekProgress before it reaches the engine.
     */
    public void removeSeekTo() {
        if (null != mHandler) mHandler.removeMessages(SEEK_TO);
    }

    /**
     * Handler message codes; SEEK_TO may carry a Long offset in msg.obj, while the other codes
     * carry nothing.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    private static final int PLAYORPAUSE = 4;

    private VideoPlayerFactory.DeviceType deviceType;
    private Activity mActivity;

    /**
     * Defaults to false, so the overlay cannot be shown until enableUI is called.
     */
    private boolean allowUI;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                // Runs once a second while the loop is alive; both branches repost themselves, so
                // the loop only ends through hide() while playing, a removeMessages, or release().
                case SHOW_PROGRESS:
                    if (!mDragging && (mShowing)
                            && mPlayer != null && mPlayer.isPlaying()) {
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        // setProgress returns only 0 or 1000, so pos % 1000 is 0 and the next
                        // update is always 1000 ms away.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    } else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                        // While paused, and not dragging, the seek bar drifts left as the live
                        // edge moves on without playback.
                        if (!mDragging && null != mPlayer && !mPlayer.isPlaying() && mPause) {
                            if (null != seekBar && mCurrentSystemTime > 0) {
                                long duration = mPlayer.getDuration();
                                long currentSystemTime = System.currentTimeMillis();
                                long currentOffset = 0;
                                // Example: mOffset 20000, paused 15000 ms ago, gives 35000 behind
                                // live, capped at the player duration so it never passes the left
                                // end of the bar.
                                currentOffset = mOffset + (currentSystemTime - mCurrentSystemTime);
                                currentOffset = currentOffset > duration ? duration : currentOffset;

                                if(viewEventListener != null){
                                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR_OFFSET, currentOffset);
                                }
                                
                                long length = mPlayer.getDuration();
                                // Returning here still leaves the next progress message that was
                                // posted above, so the loop keeps running with a zero duration.
                                if (length <= 0) return;
                                long pos2 = length - currentOffset;
                                if (pos2 < 0)
                                    pos2 = 0;
                                else if (pos2 > length)
                                    pos2 = length;
                                // Example: length 120000 and offset 35000 give pos2 85000 and
                                // progress 85000 * 10000 / 120000 = 7083.
                                int progress = (int) (pos2 * 10000 / length);
                                seekBar.setProgress(progress);
                                if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                                    String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                                    mPosition_over_duration.setText(currentOffset > 0 ? "-" + Util.stringForTime((int) currentOffset) : live);
                                    setProgress();
                                } else if(null != mPosition_over_duration && deviceType != VideoPlayerFactory.DeviceType.STB){
                                    setProgress();
                                }

                                // The icon follows the growing paused offset, appearing once it
                                // reaches 60000 ms.
                                if(currentOffset >= DEFAULT_TIMESHIFT_MODE_TIME){
                                    time_shift_icon.setVisibility(View.VISIBLE);
                                }else{
                                    time_shift_icon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    break;
                // Final step of a debounced or internal seek: chooses the engine target, issues
                // the seek or hands off to the live-ad path, then updates mOffset and notifies
                // listeners.
                case SEEK_TO:
                    // -1 means no offset was attached; that value skips the direction and mOffset
                    // update further down.
                    long offset = -1;
                    if (null != msg && null != msg.obj)
                        offset = (long) msg.obj;
                    if (null != mPlayer) {
                        // Offset 0 is a jump to the live edge; each engine type is handled
                        // separately because their seekable ranges are read differently.
                        if (offset == 0) {
                            Object object = mPlayer.getPlayer().getBasePlayer();
                            if (null != object) {
                                if (object instanceof NexPlayer) {
                                    NexPlayer nexPlayer = (NexPlayer) object;
                                    // For this one reported engine version the target is moved
                                    // 8000 ms earlier, and the live-ad and 32 s buffer checks are
                                    // not applied.
                                    if (nexPlayer.getVersion(0) == 6 && nexPlayer.getVersion(1) == 53) {
                                        mPlayer.seekTo((int) mSeekToPosition - 8000);
                                    } else {
                                        boolean bLiveAd = false;
                                        // Uses the offset before this seek, since mOffset is
                                        // overwritten only further down, so leaving a position at
                                        // least 60 s behind live can go to the live-ad path.
                                        if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                                            bLiveAd = true;
                                        }
                                        long[] timeShow = nexPlayer.getSeekableRangeInfo();
                                        if (timeShow != null) {
                                            long endTime = timeShow[1];
                                            // Example: end 600000 and target 590000 differ by
                                            // 10000, below 32000, so the target becomes 568000.
                                            if (endTime > 0 && (endTime - mSeekToPosition) < LIVE_NEED_BUFFER_TIME) {
                                                mSeekToPosition = (int)(endTime - LIVE_NEED_BUFFER_TIME);
                                            }
                                        }
                                        // When the live-ad path is taken no engine seek is issued
                                        // here; the listener receives the offset instead.
                                        if (bLiveAd && mEnableLiveAd) {
                                            if(viewEventListener != null){
                                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offset);
                                            }
                                        } else
                                            mPlayer.seekTo((int) mSeekToPosition);
                                    }
                                } else if (object instanceof SimpleExoPlayer) {
                                    boolean bLiveAd = false;
                                    if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                                        bLiveAd = true;
                                    }
                                    // For SimpleExoPlayer the player duration stands in for the
                                    // seekable end when applying the 32 s buffer rule.
                                    long durationTime = mPlayer.getDuration();
                                    if (durationTime > 0 && (durationTime - mSeekToPosition) < LIVE_NEED_BUFFER_TIME) {
                                        mSeekToPosition = (int)(durationTime - LIVE_NEED_BUFFER_TIME);
                                    }
                                    if (bLiveAd && mEnableLiveAd) {
                                        if (viewEventListener != null) {
                                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offset);
                                        }
                                    } else
                                        mPlayer.seekTo((int) mSeekToPosition);
                                }
                            }
                        } else {
                            // Any nonzero offset reaches this branch, including -1 when no offset
                            // was attached.
                            if (offset >= DEFAULT_TIMESHIFT_MODE_TIME && mEnableLiveAd) {
                                if (viewEventListener != null) {
                                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offset);
                                }
                            } else {
                                // Only NexPlayer gets the 32 s buffer rule on this path; other
                                // engines seek to mSeekToPosition as stored.
                                Object object = mPlayer.getPlayer().getBasePlayer();
                                if (null != object) {
                                    if (object instanceof NexPlayer) {
                                        NexPlayer nexPlayer = (NexPlayer) object;
                                        long[] timeShow = nexPlayer.getSeekableRangeInfo();
                                        if (timeShow != null) {
                                            long endTime = timeShow[1];
                                            if (endTime > 0 && (endTime - mSeekToPosition) < LIVE_NEED_BUFFER_TIME) {
                                                mSeekToPosition = (int)(endTime - LIVE_NEED_BUFFER_TIME);
                                            }
                                        }
                                    }
                                }
                                mPlayer.seekTo((int) mSeekToPosition);

                            }
                        }
                        // A seek ends any paused state, so the progress loop stops moving the
                        // offset and play() will not add pause time again.
                        mPause = false;
                        mCurrentSystemTime = 0;
                    }
                    //clear captionString
                    if (null != viewEventListener) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                    }
                    // Direction is judged against the offset before this seek: a smaller new
                    // offset is closer to live and so counts as forward. Example: 60000 to 30000
                    // sends SEEK_FORWARD.
                    if (offset >= 0) {
                        boolean canPlayAd = false;
                        if (offset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                            canPlayAd = true;
                        }
                        if (mOffset > offset) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, offset, canPlayAd);  //forward
                        } else if (mOffset < offset) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, offset, canPlayAd);  //backward
                        } else {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, offset, canPlayAd);  //stay
                        }
                        mOffset = offset;
                    }
                    // Set-top and TV layouts show the offset as a negative time, or the live
                    // string at 0.
                    if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                        String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset) : live);
                    }

                    if(mOffset >= DEFAULT_TIMESHIFT_MODE_TIME){
                        time_shift_icon.setVisibility(View.VISIBLE);
                    }else{
                        time_shift_icon.setVisibility(View.GONE);
                    }
                    
                    // SEEK_TO is sent even when the offset was -1, carrying the unchanged mOffset.
                    if(viewEventListener != null){
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mOffset);
                    }

                    break;
                case PLAYORPAUSE:
                    playorpauseToggle();
                    break;
            }
        }
    };

    /**
     * Refreshes the time labels from the player and returns 1000, or 0 when there is no player or
     * a drag/seek is pending; the progress loop uses the return value as its position.
     */
    private int setProgress(){
        Log.i("TimeLogManager","setProgress "+mDragging);

        // Skipping updates while mDragging keeps the label on the chosen seek target until
        // seekComplete.
        if (null == mPlayer || mDragging) {
            return 0;
        }
        moveDurationContainer();
        // This is called every second by the progress loop, which keeps the play/pause label in
        // step with the player.
        updatePausePlay();

        if(null != mPlayer){
            Object object = mPlayer.getPlayer().getBasePlayer();

            // The set-top/TV branch shows the player's wall-clock time in both the header and the
            // floating seek bar label.
            if(null != mCurrentDateTime && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)){
                if (null != object) {
                    try {
                        long currentDateTime = 0;
                        if (mPlayer.getPlayer() != null) {
                            currentDateTime = mPlayer.getPlayer().getCurrentDateTime();
                        }
                        // Times before the configured start are shown as the start itself.
                        if (mVodLiveStartTime > 0 && currentDateTime < mVodLiveStartTime) {
                            currentDateTime = mVodLiveStartTime;
                        }
                        String realTime = Util.stringForProgramTime(currentDateTime);
                        String live = "Live";
                        if (mActivity != null) {
                            live = mActivity.getString(R.string.time_shift_live);
                        }
                        // A null formatted time is shown as the live string.
                        mCurrentDateTime.setText(realTime == null ? live : realTime);
                        if(null != current_date_time_for_seekbar){
                            current_date_time_for_seekbar.setText(realTime == null ? live : realTime);
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }else if (null != mPosition_over_duration && null != object) {
                try {
                    int progress = seekBar.getProgress();
                    long duration = mPlayer.getDuration();
                    // Example: progress 7500 on duration 120000 gives 90000, and the subtraction
                    // below turns it into 30000 behind live.
                    long pos = progress * duration / 10000L;
                    if (pos < 0)
                        pos = 0;
                    else if (pos > duration)
                        pos = duration;
                    pos = duration - pos;
                    long currentDateTime = 0;
                    if (mPlayer.getPlayer() != null) {
                        currentDateTime = mPlayer.getPlayer().getCurrentDateTime();
                    }
                    if (mVodLiveStartTime > 0 && currentDateTime < mVodLiveStartTime) {
                        currentDateTime = mVodLiveStartTime;
                    }
                    String formatPositionTime = Util.stringForProgramTime(currentDateTime);
                    String live = "Live";
                    if (mActivity != null) {
                        live = mActivity.getString(R.string.time_shift_live);
                    }
                    // The mobile label reads live only when the bar is at its right end; otherwise
                    // it shows the player's current wall-clock time.
                    mPosition_over_duration.setText(pos <= 0 ? live : formatPositionTime);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Always 1000 on this path, whatever the branch, so the progress loop's delay stays at one
        // second.
        return 1000;
    }
    
    /**
     * Keeps the floating date label centred above the seek bar thumb. It works in screen
     * coordinates and moves the label with scrollBy relative to its last position, so currentX and
     * currentY must be updated after every move.
     */
    private void moveDurationContainer(){
    	if (null != current_date_time_for_seekbar_container && null != media_controller_container) {

            int[] location = new int[2];
            media_controller_container.getLocationOnScreen(location);

            // Example: container x 100, label width 80, paddings 10 and 20, progress 5000 of 10000
            // on a 600 px bar with 20 px side padding gives 100 - 40 + 10 + 20 + 280 = 370.
            int locationX2 = location[0] - current_date_time_for_seekbar.getWidth()/2 +
                    seekbar_container.getPaddingLeft() +
                    seekBar.getPaddingLeft() +
                    (int)((float)seekBar.getProgress()/(float)seekBar.getMax() * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
            // The label sits above the container by its own height plus the timebox_padding_bottom
            // dimension.
            int locationY2 = location[1] - current_date_time_for_seekbar.getHeight() - mActivity.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);
            // scrollBy moves content the opposite way to its arguments, so old minus new places
            // the label at the new point; the first call, from 0, moves it the full distance.
            int diffY = currentY - locationY2;
            int diffX = currentX - locationX2;
            current_date_time_for_seekbar_container.scrollBy(diffX, diffY);
            currentX = locationX2;
            currentY = locationY2;
        }

    }

    /**
     * Buttons exist only in the mobile layout; their fields stay null on set-top/TV, where no
     * branch here matches.
     */
    @Override
    public void onClick(View v) {
        if (v == play_button_layout) {
            playorpause();
        } else if (v == setting_button_layout) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
        } else if (v == fullscreen) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
        } else if (v == close) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from the Handler or player callbacks.
     */
    public void updatePausePlay() {
        if (null == mActivity || null == mPlayer) return;
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set-top/TV changes only the text, which names the action the button would
                    // take; mobile also swaps the icon and the accessibility description.
                    if (mPlayer.isPlaying()) {
                        if((deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV) && null != play_title){
                            play_title.setText(mActivity.getString(R.string.time_shift_pause));
                        }else if(deviceType != VideoPlayerFactory.DeviceType.STB && null != play_button && null != play_title){
                            play_button.setImageResource(R.drawable.btn_player_pause);
                            play_title.setText(R.string.pause);
                            play_button_layout.setContentDescription(mActivity.getString(R.string.pause));
                        }

                    } else {
                        if((deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV) && null != play_title){
                            play_title.setText(mActivity.getString(R.string.time_shift_play));
                        }else if(deviceType != VideoPlayerFactory.DeviceType.STB && null != play_button && null != play_title) {
                            play_button.setImageResource(R.drawable.btn_player_play);
                            play_title.setText(R.string.play);
                            play_button_layout.setContentDescription(mActivity.getString(R.string.play));
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Reflects currentDisplayStatus, which only setViewStatus with FULL_SCREEN_BUTTON sets; before
     * that it is null and the non-full-screen branch runs.
     */
    private void updateFullScreen() {
        if (null == mActivity || null == fullscreen) return;
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {
                        titleVisibility(true);
                        
                        fullscreen.setImageResource(R.drawable.btn_player_mini);
                        fullscreen.setContentDescription(mActivity.getString(R.string.reduce));
                    } else {
                        titleVisibility(false);
                        
                        fullscreen.setImageResource(R.drawable.btn_player_full);
                        fullscreen.setContentDescription(mActivity.getString(R.string.enlarge));
                    }
                }
            });
        }
    }

    /**
     * Titles and the setting label are shown only in full screen; the main title also shows when
     * setTitle asked for it, and the close button follows setViewVisibility.
     */
    private void titleVisibility(final boolean show) {
        if(null == mActivity) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != play_title)
                    play_title.setVisibility(show ? View.VISIBLE : View.GONE);
                if (null != setting_title)
                    setting_title.setVisibility(show ? View.VISIBLE : View.GONE);
                if (null != mTitle)
                    mTitle.setVisibility(mShowTitle || show ? View.VISIBLE : View.GONE);
                if (null != close)
                    close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The flag must be stored before setTitle(String) runs, because that posted task reads it.
     */
    public void setTitle(final String s, boolean showTitle) {
        mShowTitle = showTitle;
        setTitle(s);
    }
    
    public void setTitle(final String title) {
        if (null == mActivity) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mTitle) {
                    if (mShowTitle) {
                        mTitle.setVisibility(View.VISIBLE);
                    }
                    mTitle.setText(title);
                }
            }
        });
    }

    /**
     * Builds four tick labels for the set-top/TV seek bar: three evenly spaced negative offsets
     * and a real-time label at the right end. Example: duration 90000 gives sections of 30000 and
     * labels for 90000, 60000 and 30000 behind live.
     */
    public void sectionTime() {
        if (null != seekBar && null != mPlayer && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
            int duration = mPlayer.getDuration();
            int sectionDuration = duration / 3;
            String[] section = new String[4];
            for (int i = 0; i < 4; i++) {
                if (i == 3)
                    section[i] = mActivity.getString(R.string.time_shift_real_time);
                else {
                    int offset = duration - sectionDuration * i;
                    section[i] = "-" + Util.stringForSectionTime(mActivity, offset);
                }
            }
            ((TimeShiftSeekBar) seekBar).setSectionTime(section);
        }
    }

    /**
     * Fires for both user drags and code calls to setProgress; only user drags update the preview
     * text here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
        // Code-driven changes only move the floating label, so setting progress from inside this
        // method does not loop.
        if (!fromUser) {
            moveDurationContainer();
            return;
        }
        if (null != mPlayer) {
            long duration = mPlayer.getDuration();
            // Example: duration 120000 and progress 2500 give newposition 30000, 90000 ms behind
            // live.
            long newposition = duration * progress / 10000L;
            if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                mPosition_over_duration.setText(duration-newposition > 0 ? "-"+Util.stringForTime((int) (duration-newposition)) : live);
            } else if (null != mPosition_over_duration && duration > 0) {

                if (null != viewEventListener)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.MOBILE_SEEK_START);

                Object object = mPlayer.getPlayer().getBasePlayer();
                // The preview time is program time plus seekable window length minus offset from
                // live, using each engine's own window.
                long currentProgramTime = mPlayer.getProgramTime();
                long offsetFromLive = duration-newposition;
                if (null != object) {
                    try {
                        long rangeTime = 0L;
                        if (object instanceof NexPlayer) {
                            NexPlayer nexPlayer = (NexPlayer) object;
                            long[] timeShow = nexPlayer.getSeekableRangeInfo();
                            if (timeShow != null) {
                                rangeTime = timeShow[1] - timeShow[0];
                            }
                        } else if (object instanceof SimpleExoPlayer) {
                            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) object;
                            rangeTime = simpleExoPlayer.getDuration();
                        }
                        long fixProgramTime = currentProgramTime + rangeTime - offsetFromLive;
                        // If the preview falls before the start time, the bar is pushed right by
                        // the gap. Example: duration 100000, newposition 20000 and a 5000 ms gap
                        // give progress (5000 + 20000) * 10000 / 100000 = 2500.
                        if (mVodLiveStartTime > 0 && fixProgramTime < mVodLiveStartTime) {
                            progress = (int)((mVodLiveStartTime - fixProgramTime + newposition) * 10000 / duration);
                            fixProgramTime = mVodLiveStartTime;
                            seekBar1.setProgress(progress);
                            if (mActivity != null) {
                                // Any toast still showing is cancelled first, so fast drags do not
                                // queue a pile of toasts.
                                if (toast != null) {
                                    toast.cancel();
                                    toast = null;
                                }
                                toast = Toast.makeText(mActivity, R.string.live_event_start_time, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                        String formatPositionTime = Util.stringForProgramTime(fixProgramTime);
                        String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(offsetFromLive <= 0 ? live : formatPositionTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only the first touch of a drag reports the starting offset; later calls keep mDragging set.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!mDragging) {

            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.MOBILE_SEEK_START);

            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        mDragging = true;
        // The overlay stays up with no timeout while the thumb is held; onStopTrackingTouch calls
        // show() again.
        show(0);
    }

    /**
     * Seeks directly without the SEEK_TO message, then reports direction and offset like SEEK_TO.
     * mDragging stays true until seekComplete.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long offset = -1;
        long newsec = 0;
        if (null != mPlayer) {
            int progress = seekBar.getProgress();
            long duration = mPlayer.getDuration();
            // Example: duration 120000 and progress 9000 give pos 108000, so offset becomes 12000
            // ms behind live.
            long pos = duration * progress / 10000L;

            Object object = mPlayer.getPlayer().getBasePlayer();
            if (null != object) {
                if (object instanceof NexPlayer) {
                    NexPlayer nexPlayer = (NexPlayer) object;
                    long [] range;
                    // For NexPlayer the target is measured back from the seekable range end; if
                    // the range is null the end stays 0.
                    if (null != (range = nexPlayer.getSeekableRangeInfo())) {
                        newsec = range[1];
                    }
                } else if (object instanceof SimpleExoPlayer) {
                    SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) object;
                    newsec = simpleExoPlayer.getDuration();
                }
                offset = duration - pos;
                // Converts the offset into an absolute engine position, as mSeekToPosition is used
                // in the SEEK_TO handler.
                pos = newsec - offset;
                mSeekToPosition = pos;
            }

            // If no base player exists, offset stays -1 and the raw bar position is used as the
            // seek target.
            int amendPos = (int) pos;
            if (null != object) {
                if (object instanceof NexPlayer) {
                    NexPlayer nexPlayer = (NexPlayer) object;
                    // The same 8000 ms earlier target as in the SEEK_TO handler, for the same
                    // reported engine version.
                    if (nexPlayer.getVersion(0) == 6 && nexPlayer.getVersion(1) == 53) {
                        amendPos = amendPos - 8000;
                    }
                }
            }
            // Jumping to live goes to the live-ad path only if the previous offset was at least 60
            // s; a drag elsewhere checks the new offset instead.
            if (offset == 0) {
                if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME && mEnableLiveAd) {
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offset);
                    }
                } else {
                    mPlayer.seekTo(amendPos);
                }
            } else {

                if (offset >= DEFAULT_TIMESHIFT_MODE_TIME && mEnableLiveAd) {
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT, offset);
                    }
                } else {
                    mPlayer.seekTo(amendPos);
                }
            }
            // Any drag-driven seek ends the paused state, like the SEEK_TO handler.
            mPause = false;
            mCurrentSystemTime = 0;
        }
        // Same direction rule as in SEEK_TO: a smaller offset than before is forward, toward live.
        if (offset >= 0) {
            boolean isLiveRange = offset >= DEFAULT_TIMESHIFT_MODE_TIME ? true : false;
            if (mOffset > offset) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, offset, isLiveRange);  //forward
            } else if (mOffset < offset) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, offset, isLiveRange);  //backward
            } else {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, offset, isLiveRange);  //stay
            }
            mOffset = offset;
        }
        if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
            String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
            mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset) : live);
        }
        if (null != viewEventListener)
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mOffset);
        if (null != viewEventListener)
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
        // Restarts the 3 s auto-hide, but only when the overlay is hidden, because show() ignores
        // calls while it is showing.
        show();
    }

    /**
     * Inflates a fresh layout and replaces every view field, so any view previously taken from
     * getContainerView is no longer the one being updated.
     */
    @Override
    public void initialize() {
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        // The set-top/TV layout has no clickable buttons and is driven by the public seek and play
        // methods; the mobile layout wires its buttons to onClick.
        if (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV) {
            controller = inflater.inflate(R.layout.time_shift_player_controller, null, false);
            seekBar = (TimeShiftSeekBar) controller.findViewById(R.id.seekbar1);

            media_controller_container = controller.findViewById(R.id.media_controller_container);
            background_bottom = controller.findViewById(R.id.background_bottom);
            background_top = controller.findViewById(R.id.background_top);
            adUiContainer = controller.findViewById(R.id.adUiContainer);
            // While the ad container holds any child, the top and bottom backgrounds are
            // transparent; they are restored only when its last child is removed.
            adUiContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View view, View view1) {
                    if (background_top != null && background_bottom != null) {
                        background_top.setBackgroundResource(android.R.color.transparent);
                        background_bottom.setBackgroundResource(android.R.color.transparent);
                    }
                }

                @Override
                public void onChildViewRemoved(View view, View view1) {
                    if (background_top != null && background_bottom != null && adUiContainer != null && adUiContainer.getChildCount() == 0) {
                        background_top.setBackgroundResource(R.color.player_background_top);
                        background_bottom.setBackgroundResource(R.color.player_background_bottom);
                    }
                }
            });

            seekbar_container = controller.findViewById(R.id.seekbar_container);
            prosition_over_duration_layout = controller.findViewById(R.id.prosition_over_duration_layout);
            playing_time_title = controller.findViewById(R.id.playing_time_title);
            mCurrentDateTime = controller.findViewById(R.id.current_date_time);
            play_title = controller.findViewById(R.id.play_title);
            real_time_title = controller.findViewById(R.id.real_time_title);
            back_ward_time = controller.findViewById(R.id.back_ward_title);
            for_ward_time = controller.findViewById(R.id.for_ward_title);
            current_date_time_for_seekbar_container = controller.findViewById(R.id.current_date_time_for_seekbar_container);
            current_date_time_for_seekbar = controller.findViewById(R.id.current_date_time_for_seekbar);
            mCurrentDateTime.getPaint().setFakeBoldText(true);
        } else {
            controller = inflater.inflate(R.layout.mobile_time_shift_player_controller, null, false);
            seekBar = controller.findViewById(R.id.seekbar1);
            play_button_layout = controller.findViewById(R.id.play_button_layout);
            setting_button_layout = controller.findViewById(R.id.setting_button_layout);
            gesture_layout = controller.findViewById(R.id.gesture_layout);
            play_button = controller.findViewById(R.id.play_button);
            fullscreen = controller.findViewById(R.id.fullscreen);
            close = controller.findViewById(R.id.close);
            play_title = controller.findViewById(R.id.play_title);
            setting_title = controller.findViewById(R.id.setting_title);
            mTitle = controller.findViewById(R.id.title);
            play_button_layout.setOnClickListener(this);
            setting_button_layout.setOnClickListener(this);
            fullscreen.setOnClickListener(this);
            close.setOnClickListener(this);
        }
        // Views below exist in both layouts and are hidden until show() or an offset of at least
        // 60 s makes them visible.
        time_shift_controller = (LinearLayout) controller.findViewById(R.id.time_shift_controller);
        time_shift_icon = (LinearLayout) controller.findViewById(R.id.time_shift_icon);
        time_shift_controller.setVisibility(View.GONE);
        time_shift_icon.setVisibility(View.GONE);
        mPosition_over_duration = (TextView) controller.findViewById(R.id.position_over_duration);
        if (null != seekBar) {
            seekBar.setOnSeekBarChangeListener(this);
            // The bar uses 10000 steps rather than milliseconds, and starting at 10000 puts it at
            // the live edge.
            seekBar.setMax(10000);
            seekBar.setProgress(10000);
        }
    }
    /**
     * Events sent to the ViewEventListener; several are sent with extra arguments such as an
     * offset in milliseconds or a live-range flag.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        PLAY_BUTTON,
        PAUSE_BUTTON,
        SEEKBAR,
        SEEK_STAY,
        SEEK_FORWARD,
        SEEK_BACKWARD,
        SEEK_FROM,
        SEEK_TO,
        CLEAR_CAPTIONSTRING,
        SETTING,
        FULL_SCREEN,
        CLOSE,
        LIVEAD_TIMESHIFT,
        GESTURE,
        MOBILE_SEEK_START,
        SEEKBAR_OFFSET,
        EXCEEDTIMESHIFTBOUNDARY;
    }


    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public View getViewById(int id) {
        if(null == controller) return null;
        return controller.findViewById(id);
    }

    /**
     * CLOSE only stores the flag, which titleVisibility applies the next time it runs; GESTURE
     * changes the gesture layout at once when it exists.
     */
    @Override
    public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
        if (PlayerUIControllerViewEvent.CLOSE == event) {
            if (visibility == View.VISIBLE) {
                mShowClose = true;
            } else {
                mShowClose = false;
            }
        }else if (PlayerUIControllerViewEvent.GESTURE == event) {
            if (null != gesture_layout) {
                gesture_layout.setVisibility(visibility);
            }
        }
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... obj) {

    }

    private DisplayStatus currentDisplayStatus;
    @Override
    public void setViewStatus(VideoPlayerUIComponent displayStatus, DisplayStatus arg) {
        if (displayStatus == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER && arg == DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER) {
            show(0);
        } else if (displayStatus == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER && arg == DisplayStatus.HIDE_TIME_SHIFT_UICONTROLLER) {
            hide();
        }else if (displayStatus == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            currentDisplayStatus = arg;
            updateFullScreen();
        }
    }

    /**
     * mOffset saved by pause(); play() and the boundary task use it to work out how much of the
     * window was left behind the paused position.
     */
    private long offset4pause = 0;
    /**
     * Debounces play/pause: each call replaces any queued toggle, so several taps within 200 ms
     * cause one toggle.
     */
    public void playorpause(){
        if(null != mHandler) {
            Message msg = mHandler.obtainMessage(PLAYORPAUSE);
            mHandler.removeMessages(PLAYORPAUSE);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * The listener hears PAUSE_BUTTON or PLAY_BUTTON before the state changes, then the button
     * label and icon are refreshed.
     */
    public void playorpauseToggle() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                if (null != viewEventListener)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                pause();
            } else {
                if (null != viewEventListener)
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                play();
            }
        }
        updatePausePlay();
        setTimeShiftIconVisibility(true);
    }

    /**
     * Starts a fresh Timer after cancelling any earlier task; the check runs every second after a
     * one-second delay.
     */
    private void initTimeShiftBoundaryTimer(){
        timer = new Timer();
        if(timertask != null){
            timertask.cancel();
        }
        timertask = new TimeShiftBoundaryTimerTask();
        timer.schedule(timertask, 1000,1000);
    }

    /**
     * Safe to call from the task itself, since cancelling a Timer from inside its own task is
     * allowed.
     */
    public void destoryTimeShiftBoundaryTimer(){
        if(timertask != null){
            timertask.cancel();
            timertask = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Resumes after a pause. Depending on how long the pause lasted, it raises the boundary event,
     * seeks to the oldest seekable point, or simply restarts the engine.
     */
    public void play() {
        destoryTimeShiftBoundaryTimer();
        if (null != mPlayer) {
            long duration = mPlayer.getDuration();
            // Time since pause() in milliseconds; the condition below uses it only when
            // mCurrentSystemTime is above 0.
            long playTime = System.currentTimeMillis() - mCurrentSystemTime;
            // Room that was left behind the paused position. Example: duration 120000 and
            // offset4pause 30000 leave 90000 ms.
            long afterPauseTime = duration - offset4pause;
            // Example: paused 100000 ms with 90000 of room and timeshiftBoundary 5 gives 10000 >=
            // 5000, so it is over the boundary.
            boolean isOverBoundary = ((playTime - afterPauseTime) >= (timeshiftBoundary*1000));
            // If the paused offset has reached the window's left end and the overrun passed the
            // boundary, the listener is told instead of resuming; the pause fields are still
            // cleared below.
            if((mOffset >= mPlayer.getDuration()) && mPause && (mCurrentSystemTime>0) && isOverBoundary) {
               if(viewEventListener != null){
                   viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY,playTime - afterPauseTime);
               }
            }else{
                // Adds the paused time to mOffset, capped at duration, and redraws the bar before
                // resuming.
                if ((mCurrentSystemTime > 0)) {
                    long currentSystemTime = System.currentTimeMillis();
                    long currentOffset = 0;
                    currentOffset = mOffset + (currentSystemTime - mCurrentSystemTime);
                    currentOffset = currentOffset > duration ? duration : currentOffset;
                    mOffset = currentOffset;

                    if(viewEventListener != null){
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR_OFFSET, mOffset);
                    }
                    long length = mPlayer.getDuration();
                    if (length <= 0) return;
                    long pos2 = length - currentOffset;
                    if (pos2 < 0)
                        pos2 = 0;
                    else if (pos2 > length)
                        pos2 = length;
                    // Example: length 120000 and offset 40000 give progress 80000 * 10000 / 120000
                    // = 6666.
                    int progress = (int) (pos2 * 10000L / length);
                    seekBar.setProgress(progress);
    
                    if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                        String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(currentOffset > 0 ? "-" + Util.stringForTime((int) currentOffset) : live);
                    } else if (null != mPosition_over_duration) {
                        setProgress();
                    }
                } 
                // The paused position has slid out of the window, so the bar goes to its left end
                // and a seek to the oldest point is queued instead of restarting the engine.
                if(mOffset >= mPlayer.getDuration() && mPause){
                    if (null != seekBar)
                        seekBar.setProgress(0);
                    long duration2 = mPlayer.getDuration();
                    Object object = mPlayer.getPlayer().getBasePlayer();
                    if (null != object) {
                        if (object instanceof NexPlayer) {
                            NexPlayer nexPlayer = (NexPlayer) object;
                            long[] timeShow = nexPlayer.getSeekableRangeInfo();
                            if (timeShow != null) {
                                // Seekable end minus duration is the start of the NexPlayer
                                // window.
                                mSeekToPosition = timeShow[1] - duration2;
                            }
                        }else if (object instanceof SimpleExoPlayer) {
                            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) object;
                            mSeekToPosition = simpleExoPlayer.getDuration() - duration2;
                        }
                        mHandler.removeMessages(SEEK_TO);
                        Message msg = mHandler.obtainMessage(SEEK_TO);
                        // The offset sent equals the duration, so SEEK_TO treats it as a full
                        // time-shift seek rather than a jump to live.
                        msg.obj = duration2;
                        mHandler.sendMessage(msg);
                    }
                }else{
                    // The offset stayed inside the window, so the engine resumes from where it
                    // stopped.
                    mPlayer.controlstart();
                }
            }
            // Clearing these ends the paused offset drift in the progress loop and in any boundary
            // task still running.
            mCurrentSystemTime = 0;
            mPause = false;
            offset4pause = 0;
        }
    }

    /**
     * Holds playback, records when and where it stopped, and starts the boundary timer; play() and
     * the progress loop depend on these values.
     */
    public void pause() {
        if (null != mPlayer) {
            mPlayer.controlpause();
            mCurrentSystemTime = System.currentTimeMillis();
            offset4pause = mOffset;
            if (mPlayer.getPlayer() != null) {
                String realTime = Util.stringForProgramTime(mPlayer.getPlayer().getCurrentDateTime());
                // Mobile layouts show the wall-clock time of the stopped frame; set-top/TV keeps
                // its offset text.
                if (null != mPosition_over_duration && deviceType != VideoPlayerFactory.DeviceType.STB && deviceType != VideoPlayerFactory.DeviceType.ANDROIDTV) {
                    mPosition_over_duration.setText(realTime);
                }
            }
            initTimeShiftBoundaryTimer();
            mPause = true;
        }
    }

    /**
     * The bar is set to the right end first, so the zero step in setSeekProgress resolves to
     * offset 0, a jump to live.
     */
    public void seekToRealTime() {
        if (!mDragging) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        if (null != seekBar)
            seekBar.setProgress(10000);
        setSeekProgress(0, true);
    }

    /**
     * Steps 30 s back through setSeekProgress, reporting the starting offset first unless a drag
     * is already in progress.
     */
    public void backWard() {
        if (!mDragging) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        setSeekProgress(-sDefaultSeekTime, true);
    }

    /**
     * Steps 30 s toward live; at the live edge the clamp in setSeekProgress keeps offset at 0.
     */
    public void forWard() {
        if (!mDragging) {
            if (null != viewEventListener)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
        }
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * Moves the bar by newTime milliseconds and queues a SEEK_TO carrying the new offset, delayed
     * 1500 ms when isDelay is true. Repeated calls cancel the queued seek, so only the last
     * position is used.
     */
    public void setSeekProgress(final long newTime, final boolean isDelay) {
        if (null == mActivity) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Blocks setProgress from overwriting the moved bar until seekComplete.
                mDragging = true;
                mHandler.removeMessages(SEEK_TO);
                boolean needStartTime = false;
                long offset = -1;
                if (null != seekBar && null != mPlayer) {
                    int pos = seekBar.getProgress();
                    long duration = mPlayer.getDuration();
                    if (duration <= 0) return;
                    // Example: progress 7500 on duration 120000 with newTime -30000 gives 60000,
                    // so the bar becomes 5000 and offset 60000 behind live.
                    long pos2 = pos * duration / 10000L + newTime;
                    if (pos2 < 0)
                        pos2 = 0;
                    else if (pos2 > duration)
                        pos2 = duration;
                    pos = (int) (pos2 * 10000L / duration);
                    Object object = mPlayer.getPlayer().getBasePlayer();
                    long newsec = 0;
                    if (null != object) {
                        long currentTime = 0;
                        if (object instanceof NexPlayer) {
                            NexPlayer nexPlayer = (NexPlayer) object;
                            long[] timeShow = nexPlayer.getSeekableRangeInfo();
                            if (timeShow != null) {
                                // For NexPlayer the wall-clock preview is program time plus the
                                // target's distance from the window start.
                                offset = duration - pos2;
                                newsec = timeShow[1];
                                mSeekToPosition = newsec - offset;
                                currentTime = mPlayer.getProgramTime() + mSeekToPosition - timeShow[0];
                            }
                        } else if (object instanceof SimpleExoPlayer) {
                            // For SimpleExoPlayer the target is the bar position itself and the
                            // preview is program time minus the offset.
                            currentTime = mPlayer.getProgramTime();
                            offset = duration - pos2;
                            currentTime = currentTime - offset;
                            mSeekToPosition = pos2;
                        }
                        // A target before the start time is moved forward by the gap in both the
                        // bar position and mSeekToPosition, and the labels say so.
                        if (mVodLiveStartTime > 0 && currentTime < mVodLiveStartTime) {
                            pos = (int)((mVodLiveStartTime - currentTime + pos2) * 10000L / duration);
                            mSeekToPosition += (mVodLiveStartTime - currentTime);
                            currentTime = mVodLiveStartTime;
                            needStartTime = true;
                        }
                        String realTime = Util.stringForProgramTime(currentTime);
                        if (null != mCurrentDateTime && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                            String live = "Live";
                            if (mActivity != null) {
                                live = mActivity.getString(R.string.time_shift_live);
                            }
                            mCurrentDateTime.setText(realTime == null ? live : realTime);
                            if (null != current_date_time_for_seekbar) {
                                if (needStartTime) {
                                    current_date_time_for_seekbar.setText(mActivity.getString(R.string.live_event_start_time));
                                } else {
                                    current_date_time_for_seekbar.setText(realTime == null ? live : realTime);
                                }
                            }
                        } else if (null != mPosition_over_duration) {
                            String live = "Live";
                            if (mActivity != null) {
                                live = mActivity.getString(R.string.time_shift_live);
                            }
                            // The mobile label reads live only when the target offset is 0 or -1.
                            mPosition_over_duration.setText(offset > 0 ? realTime : live);
                            if (mActivity != null && needStartTime) {
                                if (toast != null) {
                                    toast.cancel();
                                    toast = null;
                                }
                                toast = Toast.makeText(mActivity, R.string.live_event_start_time, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                    // Setting the bar from code triggers onProgressChanged with fromUser false,
                    // which only moves the floating label.
                    seekBar.setProgress(pos);
                }
                // move the duration box with the seek bar
                moveDurationContainer();

                if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                    String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                    // An offset of -1, left when the engine range was unavailable, also shows as
                    // live.
                    mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime((int) offset) : live);
                }

                // The message is built before removeMessages, but obtainMessage does not queue it,
                // so only this new message stays pending.
                Message msg = mHandler.obtainMessage(SEEK_TO);
                msg.obj = Long.valueOf(offset);
                mHandler.removeMessages(SEEK_TO);
                if (isDelay)
                    mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                else
                    mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Applies an offset reported from outside, setting mOffset without seeking; the bar is moved
     * only when asked, and the labels and icon follow the new offset.
     */
    public void setTimeShiftProgress(final int offset, final boolean setCocntrollerProgress) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null != seekBar && null != mPlayer) {
                    long duration = mPlayer.getDuration();
                    if (duration <= 0) return;
                    long pos2 = duration - offset;
                    if (pos2 < 0)
                        pos2 = 0;
                    else if (pos2 > duration)
                        pos2 = duration;
                    int pos = (int) (pos2 * 10000L / duration);
                    mOffset = offset;
                    if (setCocntrollerProgress) {
                        seekBar.setProgress(pos);
                    }

                    if (null != mPosition_over_duration && (deviceType == VideoPlayerFactory.DeviceType.STB || deviceType == VideoPlayerFactory.DeviceType.ANDROIDTV)) {
                        String live = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime(offset) : live);
                        setProgress();
                    } else if (null != mPosition_over_duration) {
                        setProgress();
                    }

                    if(offset >= DEFAULT_TIMESHIFT_MODE_TIME){
                        time_shift_icon.setVisibility(View.VISIBLE);
                    }else{
                        time_shift_icon.setVisibility(View.GONE);
                    }
                }
                
            }
        });
    }

    /**
     * Ends the mDragging state set by drags and setSeekProgress, letting the progress loop update
     * the labels again.
     */
    public void seekComplete() {
        Log.i("TimeLogManager","seekComplete");
        mDragging = false;
    }
    
    /**
     * With enable true the icon follows the 60 s rule on mOffset; with false it is hidden whatever
     * the offset.
     */
    public void setTimeShiftIconVisibility(boolean enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(time_shift_icon == null) return;
                if(enable) {
                    if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                        time_shift_icon.setVisibility(View.VISIBLE);
                    } else {
                        time_shift_icon.setVisibility(View.GONE);
                    }
                } else {
                    time_shift_icon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the wall-clock time for the current bar position shifted by offset milliseconds, or
     * 0 without a player, seek bar, base player or NexPlayer range.
     */
    public long getCurrentDateTime(long offset) {
        long currentTime = 0;
        if (null != mPlayer && null != seekBar) {
            int progress = seekBar.getProgress();
            long duration = mPlayer.getDuration();
            // Example: progress 5000 on duration 120000 with offset 30000 gives 90000, so the
            // point is 30000 behind live.
            long newpos = offset + progress * duration / 10000L;
            if (newpos < 0)
                newpos = 0;
            else if (newpos > duration)
                newpos = duration;
            long offsetPos = duration - newpos;
            Object object = mPlayer.getPlayer().getBasePlayer();

            if (null != object) {
                if (object instanceof NexPlayer) {
                    NexPlayer nexPlayer = (NexPlayer) object;
                    long [] range = nexPlayer.getSeekableRangeInfo();
                    long programTime = mPlayer.getProgramTime();
                    if (null != range) {
                        // Live wall-clock time is program time plus the window length; subtracting
                        // the distance behind live gives the result.
                        currentTime = programTime + range[1] - range[0] - offsetPos;
                    }
                } else if (object instanceof SimpleExoPlayer) {
                    SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) object;
                    currentTime = mPlayer.getProgramTime() + simpleExoPlayer.getDuration() - offsetPos;
                }
            }
        }
        return currentTime;
    }

    /**
     * Runs every second while paused and raises EXCEEDTIMESHIFTBOUNDARY once when the bar sits at
     * its left end and the pause has overrun the boundary.
     */
    class TimeShiftBoundaryTimerTask extends TimerTask {

        @Override
        public void run() {
            // Once the engine plays again, or no player is attached, the task stops itself and
            // clears the pause bookkeeping.
            if(mPlayer != null && mPlayer.getPlayer() != null && !mPlayer.getPlayer().isPlaying()){
                long playTime = System.currentTimeMillis() - mCurrentSystemTime;
                long afterPauseTime = mPlayer.getDuration() - offset4pause;
                int pos = 0;
                if (null != seekBar) {
                    pos = seekBar.getProgress();
                }
                // Same overrun rule as in play(): pause length minus the room left behind the
                // paused offset, compared with timeshiftBoundary seconds.
                boolean isOverBoundary = ((playTime - afterPauseTime) >= (timeshiftBoundary*1000));
                // Progress 0 means the bar has drifted to the window's left end through the
                // paused-offset updates in the progress loop.
                if(pos <= 0 && mPause && (mCurrentSystemTime>0) && isOverBoundary){
                    if(viewEventListener != null){
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY,playTime - afterPauseTime);
                    }

                    // Stops after reporting once, so the listener is not told again each second.
                    destoryTimeShiftBoundaryTimer();
                    offset4pause = 0;
                    mCurrentSystemTime = 0;
                }
            }else{
                destoryTimeShiftBoundaryTimer();
                offset4pause = 0;
                mCurrentSystemTime = 0;
            }
        }
    }
}
