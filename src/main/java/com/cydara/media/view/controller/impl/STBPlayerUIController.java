/*
 * Builds and drives an on-screen control overlay for a video player: it inflates a layout, shows
 * and hides it, keeps a 0–1000 seek bar and a floating time label in step with a
 * MediaPlayerControl, and turns bar drags and timed skips into seeks reported to a
 * ViewEventListener. A Handler does the timed work. FADE_OUT hides the overlay, SHOW_PROGRESS
 * redraws progress about once a second, SEEK_TO applies a pending seek and PLAYORPAUSE toggles
 * playback. The skip path and the progress redraw share the mDragging and mSeekLock flags, so
 * redraws do not overwrite a seek preview. allowUI starts false, so show() displays nothing until
 * enableUI() is called, and show() and updatePausePlay() read mPlayer, so setMediaPlayerControl
 * should come first.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class STBPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {

    /**
     * Events this controller sends through viewEventListener.onViewEvent; SEEK_FROM and SEEK_TO
     * carry a position in milliseconds as a long.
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
        CLEAR_CAPTIONSTRING
    }

    /**
     * Message codes for mHandler's what field; each one names a timed task that handleMessage
     * switches on.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    private static final int PLAYORPAUSE = 4;

    /**
     * The overlay auto-hides after 3000 ms, a skip waits 2000 ms so that repeated presses can add
     * up before the seek runs, and each backWard or forWard call moves 30000 ms.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int sDefaultSeekToTimeout = 2000;
    private static final long sDefaultSeekTime = 30000;
    private View controller;
    /**
     * True while the bar is dragged by touch or while a skip sequence is pending; setProgress
     * returns 0 without drawing while it is set.
     */
    public boolean mDragging;
    /**
     * Set by setSeekProgress and cleared once the SEEK_TO message runs; while it is set the
     * SHOW_PROGRESS loop only reschedules itself.
     */
    public boolean mSeekLock = false;
    private boolean mShowSeekbar = true;
    private boolean mShowClose = true;
    private boolean mShowing;
    private boolean mShare;
    private TimeShiftSeekBar seekBar;
    private TextView mCurrentTime;
    private boolean allowUI;
    private DisplayStatus currentDisplayStatus;
    private ViewEventListener viewEventListener = null;


    private LinearLayout stb_player_controller;
    private LinearLayout media_controller_container;
    private LinearLayout seekbar_container;
    private LinearLayout prosition_over_duration_layout;
    private LinearLayout background_top;
    private LinearLayout background_bottom;
    private FrameLayout adUiContainer;
    private TextView back_ward_time;
    private TextView for_ward_time;
    private TextView playing_time_title;
    private TextView play_title;

    private LayoutInflater inflater;
    private MediaPlayerControl mPlayer;

    private Activity mActivity;

    /**
     * Offset in milliseconds from currentPosition that builds up over repeated setSeekProgress
     * calls; removeSeekMessage sets it back to 0.
     */
    public long mSeekTime = 0;
    /**
     * Playback position at the start of a drag or skip sequence; the seek target is compared with
     * it to choose SEEK_FORWARD, SEEK_BACKWARD or SEEK_STAY.
     */
    private int currentPosition = 0;
    /**
     * Last screen coordinates computed for the time label; moveDutationContainer scrolls by the
     * difference from these, so they must track the label's current offset.
     */
    private int currentX;
    private int currentY;

    /**
     * Created with the looper of the thread that builds the controller, so every timed message
     * runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {

                case FADE_OUT:
                    hide();
                    break;
                case PLAYORPAUSE:
                    playorpause();
                    break;
                case SEEK_TO:
                    // If the message has no target, -1 is passed to seekTo and compared as the new
                    // position.
                    int seekTime = -1;
                    if (msg != null && msg.obj != null) {
                        seekTime = (int) msg.obj;
                    }
                    if (mPlayer != null) {
                        mPlayer.seekTo(seekTime);
                    }
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                    }
                    // Direction is judged against the position captured when the drag or skip
                    // sequence began, not the player's live position.
                    if (viewEventListener != null) {
                        if (seekTime > currentPosition) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                        } else if (seekTime < currentPosition) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                        } else {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                        }
                    }
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, (long) seekTime);
                    }
                    // Releasing the lock here lets the SHOW_PROGRESS loop draw player progress
                    // again after the seek has been issued.
                    mSeekLock = false;
                    break;
                case SHOW_PROGRESS:
                    // This branch always reschedules SHOW_PROGRESS, so once started the loop runs
                    // until hide() removes the message; it draws only when the overlay is visible,
                    // a player is set and no drag or seek is pending.
                    if (!mDragging && !mSeekLock
                            && mShowing && mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            pos = setProgress();
                            msg = obtainMessage(SHOW_PROGRESS);
                            // 使进度条平滑，尽可能每次都在1000的倍数处更新。
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        } else {
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000);
                        }
                    } else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }

                    break;
            }
        }
    };

    /**
     * Inflates the overlay with its controls hidden and caches each view; the bar's max of 1000
     * makes progress a per-mille share of the duration.
     */
    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.stb_player_controller, null, false);
        stb_player_controller = (LinearLayout) controller.findViewById(R.id.stb_player_controller);
        stb_player_controller.setVisibility(View.GONE);
        background_top = (LinearLayout) controller.findViewById(R.id.background_top);
        background_bottom = (LinearLayout) controller.findViewById(R.id.background_bottom);
        adUiContainer = (FrameLayout) controller.findViewById(R.id.adUiContainer);
        // While the ad container has any child, both gradient backgrounds turn transparent; they
        // return only when the last child is removed.
        adUiContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (background_top != null && background_bottom != null) {
                    background_top.setBackgroundResource(android.R.color.transparent);
                    background_bottom.setBackgroundResource(android.R.color.transparent);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (background_top != null && background_bottom != null && adUiContainer != null && adUiContainer.getChildCount() == 0) {
                    background_top.setBackgroundResource(R.color.player_background_top);
                    background_bottom.setBackgroundResource(R.color.player_background_bottom);
                }

            }
        });

        media_controller_container = (LinearLayout) controller.findViewById(R.id.media_controller_container);
        seekbar_container = (LinearLayout) controller.findViewById(R.id.seekbar_container);
        seekBar = (TimeShiftSeekBar) controller.findViewById(R.id.seekbar1);
        playing_time_title = (TextView) controller.findViewById(R.id.playing_time_title);
        play_title = (TextView) controller.findViewById(R.id.play_title);
        back_ward_time = (TextView) controller.findViewById(R.id.back_ward_title);
        for_ward_time = (TextView) controller.findViewById(R.id.for_ward_title);
        prosition_over_duration_layout = (LinearLayout) controller.findViewById(R.id.prosition_over_duration_layout);
        mCurrentTime = (TextView) controller.findViewById(R.id.current_time);
        mCurrentTime.getPaint().setFakeBoldText(true);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setMax(1000);
        }
    }


    public void setMediaPlayerControl(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller
     *                until hide() is called.
     */
    public void show(final int timeout) {

        // With the UI disabled, show() does nothing, and no progress loop or auto-hide timer is
        // started.
        if (!this.allowUI)
            return;

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mShowing) {
                    // The section labels and progress are refreshed before the overlay becomes
                    // visible, so it never shows stale values.
                    sectionTime();
                    setProgress();
                    // When hosted in a FrameLayout, the overlay takes the size of the player
                    // surface and is centred on it; this needs mPlayer and its player to be set.
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View view = mPlayer.getPlayer().getSurface();
                        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(fl);
                    }
                    stb_player_controller.setVisibility(View.VISIBLE);
                    if (prosition_over_duration_layout != null) {
                        moveDutationContainer();
                        prosition_over_duration_layout.setVisibility(View.VISIBLE);
                    }
                    mShowing = true;
                }
                updatePausePlay();
                // cause the progress bar to be updated even if mShowing
                // was already true.  This happens, for example, if we're
                // paused with the progress bar showing the user hits play.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);

                Message msg = mHandler.obtainMessage(FADE_OUT);
                // A timeout of 0 only cancels any pending fade, so the overlay stays up until
                // hide() runs; otherwise the old fade is replaced and the countdown restarts.
                if (timeout != 0) {
                    mHandler.removeMessages(FADE_OUT);
                    mHandler.sendMessageDelayed(msg, timeout);
                } else {
                    mHandler.removeMessages(FADE_OUT);
                }
            }
        });
    }

    public void hide() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing SHOW_PROGRESS here is the only place the progress loop is stopped.
                if (mShowing) {
                    try {
                        mHandler.removeMessages(SHOW_PROGRESS);
                        stb_player_controller.setVisibility(View.GONE);
                        if (prosition_over_duration_layout != null) {
                            prosition_over_duration_layout.setVisibility(View.GONE);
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
     * Cancels the pending auto-hide, leaving the overlay in its current state.
     */
    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * hide() posts its work to the UI thread, while the FADE_OUT removal happens right away on the
     * calling thread.
     */
    public void disableUI() {
        this.allowUI = false;
        hide();
        lockUI();
    }

    public void enableUI() {
        this.allowUI = true;
    }

    /**
     * Returns the playback position in milliseconds, or 0 with nothing drawn when there is no
     * player or a drag is in progress. For example, position 90000 and duration 3600000 give
     * 1000*90000/3600000 = 25 on the 0–1000 bar.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        moveDutationContainer();
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
        }

        if (mCurrentTime != null) {
            mCurrentTime.setText(Util.stringForTime(position));
        }

        return position;
    }

    /**
     * Keeps the time label centred over the bar's thumb; the work is posted so it reads positions
     * and widths after layout has run.
     */
    private void moveDutationContainer() {
        if (prosition_over_duration_layout != null && media_controller_container != null) {
            final int position[] = new int[2];
            media_controller_container.post(new Runnable() {
                @Override
                public void run() {
                    media_controller_container.getLocationOnScreen(position);
                    // The x value is the container's left edge plus both left paddings plus the
                    // thumb's share of the track, minus half the label width. For example,
                    // progress 250 of 1000 on an 800 px track adds 200 px.
                    int x = position[0] - mCurrentTime.getWidth() / 2 + seekbar_container.getPaddingLeft()
                            + seekBar.getPaddingLeft() + (int) ((float) seekBar.getProgress() / seekBar.getMax() * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
                    int y = position[1] - mCurrentTime.getHeight() - mActivity.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);
                    // scrollBy moves content opposite to its arguments, so scrolling by old minus
                    // new shifts the label by new minus old, and the running offset always ends at
                    // the latest x and y.
                    prosition_over_duration_layout.scrollBy(currentX - x, currentY - y);
                    currentY = y;
                    currentX = x;
                }
            });
        }
    }

    /**
     * The label names the action a press will take: the pause text while playing and the play text
     * otherwise.
     */
    public void updatePausePlay() {
        if (play_title == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    play_title.setText(mActivity.getString(R.string.time_shift_pause));
                } else {
                    play_title.setText(mActivity.getString(R.string.time_shift_play));
                }
            }
        });
    }

    /**
     * Sets four bar labels: "00:00" at the start, the total duration at the end and blanks
     * between.
     */
    public void sectionTime() {
        if (seekBar != null && mPlayer != null) {
            String[] sectionTime = new String[4];
            for (int i = 0; i < sectionTime.length; i++) {
                if (i == 0) {
                    sectionTime[i] = "00:00";
                } else if (i == sectionTime.length - 1) {
                    if (mPlayer != null) {
                        sectionTime[i] = Util.stringForTime(mPlayer.getDuration());
                    } else {
                        sectionTime[i] = "";
                    }
                } else {
                    sectionTime[i] = "";
                }
            }
            seekBar.setSectionTime(sectionTime);
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int i, boolean fromuser) {
        if (!fromuser) {
            moveDutationContainer();
            return;
        }
        if (mPlayer != null) {
            long newposition = (long) mPlayer.getDuration() * i / 1000L;

            if (mCurrentTime != null) {
                mCurrentTime.setText(Util.stringForTime((int) newposition));
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        mDragging = true;
        if (mPlayer != null) {
            currentPosition = mPlayer.getCurrentPosition();
            Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
        }
        show(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        mDragging = false;
        if (mPlayer != null) {
            int i = seekbar.getProgress();
            long newposition = (long) mPlayer.getDuration() * i / 1000L;

            mPlayer.seekTo((int) newposition);
            if (this.viewEventListener != null) {
                this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
            }
            if (this.viewEventListener != null) {
                if (newposition > currentPosition) {
                    this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                } else if (newposition < currentPosition) {
                    this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                } else {
                    this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                }
            }
            Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
        }
        show();
    }

    /**
     * Inflates the views right away, so getContainerView() returns a view before initialize() is
     * called.
     */
    public STBPlayerUIController(Activity activity) {
        mActivity = activity;
        initView();
    }


    @Override
    public void initialize() {
        initView();
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }


    @Override
    public void onViewEventComplete(ViewEvent viewEvent, Object... data) {

    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    /**
     * Searches only inside the inflated overlay, and returns null before any inflation.
     */
    @Override
    public View getViewById(int id) {
        if (controller == null) {
            return null;
        }
        return controller.findViewById(id);
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus displayStatus) {
        if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER && displayStatus == DisplayStatus.SHOW_UICONTROLLER) {
            this.show(0);
        } else if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER && displayStatus == DisplayStatus.HIDE_UICONTROLLER) {
            this.hide();
        }
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E e, int i) {

    }

    /**
     * Replacing any queued PLAYORPAUSE message means presses within 200 ms of each other cause a
     * single toggle.
     */
    public void playorpauseToggle() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(PLAYORPAUSE);
            mHandler.removeMessages(PLAYORPAUSE);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Playback resumes only when the player is in a playback state that is not PLAYBACK_COMPLETED;
     * otherwise only the label is refreshed.
     */
    public void playorpause() {
        if (mPlayer != null) {
            if (this.mPlayer.isPlaying()) {
                this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                this.mPlayer.controlpause();
            } else {
                if (this.mPlayer.getPlayer() != null && this.mPlayer.getPlayer().isInPlaybackState() && this.mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    this.viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                    this.mPlayer.controlstart();
                }
            }
        }
        updatePausePlay();
    }


    /**
     * backWard() and forWard() queue a 30000 ms step with the delayed seek, so repeated presses
     * add up before the player moves.
     */
    public void backWard() {
        setSeekProgress(-sDefaultSeekTime, true);
    }

    public void forWard() {
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * Cancels a pending skip, clears the built-up offset and the drag flag, and redraws progress
     * from the player.
     */
    public void removeSeekMessage() {
        Log.d("STBPlyaerUIController", "removeSeekMessage");
        if (mHandler != null) {
            mDragging = false;
            mSeekTime = 0;
            mHandler.removeMessages(SEEK_TO);
            setProgress();
        }
    }

    /**
     * The first call of a sequence, made while mDragging is false, captures the position and sends
     * SEEK_FROM; later calls add to mSeekTime. Each call shows the preview and reschedules one
     * SEEK_TO message, so only the last call in the delay window seeks.
     */
    public void setSeekProgress(final long seekTime, final boolean isDelay) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mDragging) {
                        if (mPlayer != null) {
                            currentPosition = mPlayer.getCurrentPosition();
                        }
                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, (long) currentPosition);
                        }
                    }
                    mDragging = true;
                    mSeekLock = true;
                    mHandler.removeMessages(SEEK_TO);
                    long newposition = 0;

                    if (seekBar != null && mPlayer != null) {
                        int position = currentPosition;
                        long duration = mPlayer.getDuration();
                        // A duration of zero or less can't be mapped onto the bar, so the sequence
                        // is dropped and both flags are cleared.
                        if (duration <= 0) {
                            mDragging = false;
                            mSeekLock = false;
                            return;
                        }

                        mSeekTime += seekTime;
                        // The offset is clamped so that position plus offset stays within 0 to
                        // duration. For example, at position 20000 a -30000 step becomes -20000,
                        // giving target 0.
                        if (mSeekTime + position < 0) {
                            mSeekTime = -position;
                        } else if (mSeekTime + position > duration) {
                            mSeekTime = duration - position;
                        }
                        long newPosition = position + mSeekTime;
                        System.err.println("duration" + duration);
                        System.err.println("newPosition" + newPosition);
                        // With the offset already clamped, this check only guards the target
                        // bounds again. For example, position 120000 plus three forward steps
                        // gives 210000, which is 350 on the bar for a 600000 ms duration.
                        if (newPosition >= 0) {
                            if (newPosition > duration) {
                                newposition = duration;
                            } else {
                                newposition = newPosition;
                            }
                        } else {
                            newposition = 0;
                        }

                        int newprogress = (int) (1000L * newposition / duration);
                        seekBar.setProgress(newprogress);
                    }
                    if (mCurrentTime != null) {
                        mCurrentTime.setText(Util.stringForTime((int) newposition));
                    }
                    moveDutationContainer();
                    Message msg = mHandler.obtainMessage(SEEK_TO);
                    // The target goes in obj as a boxed int, and the SEEK_TO case casts it back to
                    // int.
                    msg.obj = (int) newposition;
                    mHandler.removeMessages(SEEK_TO);
                    // The delayed send lets presses add up, while isDelay false makes the seek run
                    // on the next turn of the handler's loop.
                    if (isDelay) {
                        mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                    } else {
                        mHandler.sendMessage(msg);
                    }

                }
            });
        }
    }

}
