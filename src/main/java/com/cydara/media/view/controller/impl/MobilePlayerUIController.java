/*
 * Drives an on-screen playback control overlay for a MediaPlayerControl: it inflates one of two
 * layouts, wires its buttons and a 0–1000 seek bar, and turns user actions into player calls plus
 * ViewEvent notifications to one listener. Visibility changes are posted to the UI thread, and a
 * Handler runs three timed jobs: auto-hide after a timeout, a progress refresh about once a
 * second, and a delayed seek used by the skip methods. The flags mShowing, mDragging, allowUI and
 * mFullScreenMode coordinate these paths. enableUI must run before show has any effect, and show
 * reads the player's surface when the overlay sits in a FrameLayout.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.lang.reflect.Method;

/**
 * Acts as its own seek bar and click listener, so onClick tells buttons apart by comparing the
 * clicked view with the stored view references.
 */
public class MobilePlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Activity mActivity;
    private View controller;
    private ImageView fullscreen;
    private ImageView play_button;
    private ImageView vr_mode;
    private ImageView close;

    /**
     * These values are sent to the listener as notifications and also serve as keys for
     * setViewVisibility.
     */
    public enum PlayerUIControllerViewEvent implements ViewController.ViewEvent {
        PLAY_BUTTON, PAUSE_BUTTON, SEEKBAR, SEEK_STAY, SEEK_FORWARD, SEEK_BACKWARD, SEEK_FROM, SEEK_TO, FULL_SCREEN, SHARE, SETTING, CHAPTER, CLOSE, CLEAR_CAPTIONSTRING, VR_MODE, GESTURE, INTERACTIVE_LIVE, SHOW, HIDE
    }

    /**
     * Only one listener is held; setViewEventListener replaces any earlier one.
     */
    private ViewController.ViewEventListener viewEventListener = null;

    private MediaPlayerControl mPlayer;
    private LayoutInflater inflater;
    /**
     * True while the overlay is visible; show and hide use it to skip repeated set-up, and the
     * progress refresh only updates while it is set.
     */
    private boolean mShowing;
    private boolean mShare;
    /**
     * Set from onStartTrackingTouch until onStopTrackingTouch; while true, setProgress leaves the
     * bar alone so the periodic refresh does not move the thumb under the user's finger.
     */
    private boolean mDragging;

    /**
     * Recorded by setViewVisibility(SEEKBAR) so that showShareController does not bring back a
     * seek bar that was hidden on purpose.
     */
    private boolean mShowSeekbar = true;
    /**
     * Applied to the close button by titleVisibility, not when it is set.
     */
    private boolean mShowClose = true;
    private boolean mShowTitle = false;
    /**
     * When true, the full-screen button goes through an extra zoom-fill step before reporting
     * FULL_SCREEN.
     */
    private boolean mCanZoomToFill = false;

    private SeekBar seekBar;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private TextView mTitle;
    /**
     * Skip offset in ms accumulated by setSeekProgress since the last executed seek; the SEEK_TO
     * handler resets it to 0.
     */
    private long mSeekTime = 0;
    private TextView play_title;
    private TextView chapter_title;
    private TextView share_title;
    private TextView setting_title;
    private TextView interactive_live_title;
    private LinearLayout play_button_layout;
    private LinearLayout chapter_button_layout;
    private LinearLayout setting_button_layout;
    private LinearLayout share_button_layout;
    private LinearLayout vr_mode_button_layout;
    private LinearLayout interactive_live_button_layout;

    private LinearLayout gesture_layout;
    private LinearLayout seekbar_layout;
    private LinearLayout middle_right;

    /**
     * Playback position captured when a drag starts; later seeks are classified as forward,
     * backward or stay against it.
     */
    private int currentPosition = 0;
    private DisplayStatus currentDisplayStatus;
    /**
     * Either 0 or 1 in full screen: 0 shows the zoom-fill icon and 1 shows the mini icon.
     */
    private int mFullScreenMode = 0;
    /**
     * Delay in ms before a queued skip seek is executed, so quick repeated presses merge into one
     * seek.
     */
    private static final int sDefaultSeekToTimeout = 2000;
    /**
     * Each forWard or backWard call moves by 30 s.
     */
    private static final long sDefaultSeekTime = 30 * 1000;
    /**
     * Default auto-hide delay in ms used by show().
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes handled by mHandler.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;

    /**
     * False by default, so show does nothing until enableUI is called; disableUI clears it again.
     */
    private boolean allowUI;


    public MobilePlayerUIController(Activity activity, int type) {
        mActivity = activity;
        // mType must be set before initView because it picks the layout; its field initializer
        // runs before the constructor body, so this assignment is the value that counts.
        mType = type;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        // Type 0 inflates the standard layout and type 1 the alternative one; both must provide
        // the ids looked up below.
        if (mType == 0) {
            controller = inflater.inflate(R.layout.player_controller, null, false);
        } else if (mType == 1) {
            controller = inflater.inflate(R.layout.player_controller_anywhere, null, false);
        }
        // The overlay starts hidden; show makes it visible.
        controller.setVisibility(View.GONE);
        seekBar = (SeekBar) controller.findViewById(R.id.seekbar1);
        mCurrentTime = (TextView) controller.findViewById(R.id.position);
        mEndTime = (TextView) controller.findViewById(R.id.duration);
        mTitle = (TextView) controller.findViewById(R.id.title);
        play_button = (ImageView) controller.findViewById(R.id.play_button);
        fullscreen = (ImageView) controller.findViewById(R.id.fullscreen);
        vr_mode = (ImageView) controller.findViewById(R.id.vr_mode);
        close = (ImageView) controller.findViewById(R.id.close);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // A maximum of 1000 makes progress a per-mille of the duration: with a duration of
            // 120000 ms, progress 250 means 30000 ms.
            seekBar.setMax(1000);
        }

        play_title = (TextView) controller.findViewById(R.id.play_title);
        chapter_title = (TextView) controller.findViewById(R.id.chapter_title);
        share_title = (TextView) controller.findViewById(R.id.share_title);
        setting_title = (TextView) controller.findViewById(R.id.setting_title);
        interactive_live_title = (TextView) controller.findViewById(R.id.interactive_live_title);
        play_button_layout = (LinearLayout) controller.findViewById(R.id.play_button_layout);
        chapter_button_layout = (LinearLayout) controller.findViewById(R.id.chapter_button_layout);
        setting_button_layout = (LinearLayout) controller.findViewById(R.id.setting_button_layout);
        share_button_layout = (LinearLayout) controller.findViewById(R.id.share_button_layout);
        vr_mode_button_layout = (LinearLayout) controller.findViewById(R.id.vr_mode_button_layout);
        interactive_live_button_layout = (LinearLayout) controller.findViewById(R.id.interactive_live_button_layout);
        gesture_layout = (LinearLayout) controller.findViewById(R.id.gesture_layout);
        middle_right = (LinearLayout) controller.findViewById(R.id.middle_right);
        seekbar_layout = (LinearLayout) controller.findViewById(R.id.seekbar_layout);
        // Forwards touches near the seek bar to it, clamped to the bar's horizontal bounds.
        seekbar_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect r = new Rect();
                seekBar.getHitRect(r);
                float x = 0;
                // A touch is forwarded only when its x lies within the bar's hit rect and its y
                // within 500 px above or below it; for a rect with top 900 and bottom 960, y from
                // 400 to 1460 qualifies.
                if (event.getY() < r.top - 500 || event.getY() > r.bottom + 500 || event.getX() < r.left || event.getX() > r.right) {
                    // When the finger lifts outside the band after a forwarded drag, an UP is
                    // replayed at the last forwarded point so the seek bar can finish its drag.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mLastXForSeekbarLayout >= 0) {
                            MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                                    mLastXForSeekbarLayout, mLastYForSeekbarLayout, event.getMetaState());
                            return seekBar.onTouchEvent(me);
                        } else {
                            mLastXForSeekbarLayout = -1;
                            mLastYForSeekbarLayout = -1;
                        }
                    }
                    return false;
                }
                // y is pinned to the bar's vertical centre and x made relative to its left edge,
                // clamped to its width; with left 40 and width 1000, a touch at x 540 gives x 500.
                float y = r.top + r.height() / 2;
                x = event.getX() - r.left;
                if (x < 0) {
                    x = 0;
                } else if (x > r.width()) {
                    x = r.width();
                }
                // Remembered so an UP outside the band can be replayed at this point.
                mLastYForSeekbarLayout = y;
                mLastXForSeekbarLayout = x;
                // The new event keeps the original down time, event time and action, so the seek
                // bar sees the same down, move and up sequence.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y,
                        event.getMetaState());
                return seekBar.onTouchEvent(me);
            }
        });
        // All button clicks go to onClick, which dispatches by view identity.
        play_button_layout.setOnClickListener(this);
        chapter_button_layout.setOnClickListener(this);
        setting_button_layout.setOnClickListener(this);
        share_button_layout.setOnClickListener(this);
        vr_mode_button_layout.setOnClickListener(this);
        interactive_live_button_layout.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * Immediately refreshes the play/pause icon, which asks the new player whether it is playing.
     */
    public void setMediaPlayerControl(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public void setCanZoomToFill(boolean b) {
        mCanZoomToFill = b;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void onConfigurationChanged() {
        if (mPlayer != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Resizes only when the controller has FrameLayout parameters, matching it to
                    // the player's surface size and centring it so the overlay covers the video
                    // area.
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View v = mPlayer.getPlayer().getSurface();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight(),
                                Gravity.CENTER);
                        controller.setLayoutParams(params);
                        // invalidate must be called on the main thread; elsewhere postInvalidate
                        // schedules the redraw.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            controller.invalidate();
                        } else {
                            controller.postInvalidate();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the overlay with the default 3 s auto-hide.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A timeout of 0 keeps the overlay up with no auto-hide and stops the progress refresh; any
     * other value starts the refresh and reschedules the auto-hide.
     */
    public void show(final int timeout) {
        if (!allowUI) return;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Set-up runs only when the overlay goes from hidden to shown; while it is
                    // already shown, a call only refreshes the icon and timers, which is how
                    // repeated calls extend its visibility.
                    if (!mShowing) {
                        // Progress is refreshed before the overlay becomes visible so the first
                        // frame shows current times.
                        setProgress();
                        if (play_button != null) {
                            play_button.requestFocus();
                        }
                        disableUnsupportedButtons();
                        if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View v = mPlayer.getPlayer().getSurface();
                            updateFullScreen();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight(),
                                    Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        // Share-mode visibility is reapplied each time the overlay appears, so a
                        // setShare change takes effect here.
                        showShareController();
                        controller.setVisibility(View.VISIBLE);
                        if (viewEventListener != null) {
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHOW);
                        }
                        mShowing = true;
                    }
                    updatePausePlay();
                    if (timeout != 0) {
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    } else {
                        mHandler.removeMessages(SHOW_PROGRESS);
                    }
                    // Any pending fade-out is removed before the new one is queued, so the overlay
                    // hides timeout ms after the latest show call.
                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(msg, timeout);
                    } else {
                        mHandler.removeMessages(FADE_OUT);
                    }
                }
            });
        }
    }

    /**
     * Stops the progress refresh and hides the overlay; a fade-out still queued later finds
     * mShowing false and does nothing.
     */
    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mShowing) {
                        try {
                            mHandler.removeMessages(SHOW_PROGRESS);
                            controller.setVisibility(View.GONE);
                            if (viewEventListener != null) {
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.HIDE);
                            }

                        } catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }
                        mShowing = false;
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = 0;
                    // Updates the bar only while the overlay is shown, playback runs and no drag
                    // is active, otherwise it checks again in 1 s; both branches reschedule, so
                    // the chain stops only when SHOW_PROGRESS messages are removed, as hide and
                    // show(0) do.
                    if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lines the next tick up with the next whole second: at 45300 ms
                        // the wait is 700 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    } else {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                case SEEK_TO:
                    // -1 is used when the message carries no position.
                    pos = -1;
                    if (msg != null && msg.obj != null) {
                        pos = (int) msg.obj;
                    }
                    if (mPlayer != null) {
                        // Clearing mSeekTime ends the current run of skips, so the next skip
                        // counts from the position at that time.
                        mSeekTime = 0;
                        mPlayer.seekTo(pos);
                    }

                    // The comparison uses currentPosition, the position captured at the last drag
                    // start, not the position before this skip.
                    if (pos > currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                    } else if (pos < currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                    } else {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                    }
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, (long) pos);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Cancels a pending auto-hide without hiding.
     */
    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }
    /**
     * allowUI is cleared first so no later show call can reopen the overlay; then it hides and
     * drops any queued fade-out.
     */
    public void disableUI() {
        allowUI = false;
        hide();
        lockUI();
    }
    public void enableUI() {
        allowUI = true;
    }

    /**
     * Layout selector read by initView; with type 1 the settings button is ignored when deciding
     * whether middle_right is shown.
     */
    private int mType = 0;

    /**
     * Takes effect the next time showShareController runs, for example on show.
     */
    public void setShare(boolean isShare) {
        mShare = isShare;
    }

    public boolean isShare() {
        return mShare;
    }

    /**
     * Last point forwarded to the seek bar in its own coordinates; -1 means none recorded.
     */
    private float mLastXForSeekbarLayout = -1f;
    private float mLastYForSeekbarLayout = -1f;

    /**
     * In share mode the seek bar turns INVISIBLE, keeping its space, and middle_right is removed;
     * otherwise the seek bar follows mShowSeekbar.
     */
    public void showShareController() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (seekBar != null) {
                        seekBar.setVisibility((!isShare() && mShowSeekbar) ? View.VISIBLE : View.INVISIBLE);
                    }

                    if (middle_right != null) {
                        middle_right.setVisibility(isShare() ? View.GONE : View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * These chapter and share toggles change only the button's own visibility and do not recompute
     * middle_right as setViewVisibility does.
     */
    public void showChapterMark() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (chapter_button_layout != null) {
                        chapter_button_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideChapterMark() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (chapter_button_layout != null) {
                        chapter_button_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showShare() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (share_button_layout != null) {
                        share_button_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideShare() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (share_button_layout != null) {
                        share_button_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Runs on every show from hidden; it only disables the play button when the player reports it
     * cannot pause and never enables it again.
     */
    private void disableUnsupportedButtons() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The player is queried when the runnable runs, not when the call is made.
                        if (play_button != null && !mPlayer.canPause()) {
                            play_button.setEnabled(false);
                        }
                    } catch (IncompatibleClassChangeError ex) {
                        // Ignored: the play button stays enabled.
                    }
                }
            });
        }
    }

    /**
     * Shows pause artwork, label and content description while playing, and the play versions
     * otherwise; the state is read when the posted runnable runs.
     */
    public void updatePausePlay() {
        if (play_button == null)
            return;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mPlayer.isPlaying()) {
                        play_button.setImageResource(R.drawable.btn_player_pause);
                        play_title.setText(R.string.pause);
                        play_button_layout.setContentDescription(mActivity.getString(R.string.pause));
                    } else {
                        play_button.setImageResource(R.drawable.btn_player_play);
                        play_title.setText(R.string.play);
                        play_button_layout.setContentDescription(mActivity.getString(R.string.play));
                    }
                }
            });
        }
    }

    /**
     * In full screen the icon reflects the zoom step and labels are shown; outside full screen the
     * enlarge icon and hidden labels are applied.
     */
    private void updateFullScreen() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {

                        titleVisibility(true);
                        // Without zoom-to-fill the intermediate step is skipped by forcing mode 1,
                        // so the mini icon shows straight away.
                        if (!mCanZoomToFill) {
                            mFullScreenMode = 1;
                        }
                        if (mFullScreenMode == 0) {
                            fullscreen.setImageResource(R.drawable.icon_full_screen_fill);
                        } else if (mFullScreenMode == 1) {
                            fullscreen.setImageResource(R.drawable.btn_player_mini);
                        }
                        fullscreen.setContentDescription(mActivity.getString(R.string.reduce));
                    } else {
                        // Leaving full screen resets the zoom step so the next entry starts at
                        // mode 0.
                        mFullScreenMode = 0;
                        titleVisibility(false);
                        fullscreen.setImageResource(R.drawable.btn_player_full);
                        fullscreen.setContentDescription(mActivity.getString(R.string.enlarge));
                    }
                }
            });
        }
    }

    /**
     * The card-board mode flag picks one of two icons; the flag itself is not stored.
     */
    public void updateVRMode(boolean isCardBoardMode) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (isCardBoardMode) {
                        vr_mode.setImageResource(R.drawable.btn_vr_360icon);
                    } else {
                        vr_mode.setImageResource(R.drawable.btn_vr_vricon);
                    }

                }
            });
        }
    }

    public void setTitle(String mediaTitle, boolean show) {
        // mShowTitle is set before posting so the runnable sees the new value.
        mShowTitle = show;
        setTitle(mediaTitle);
    }

    public void setTitle(final String t) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mTitle != null) {
                        // This path can only make the title visible; hiding it is left to
                        // titleVisibility.
                        if (mShowTitle) {
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        mTitle.setText(t);
                    }
                }
            });
        }
    }

    /**
     * Button labels show only when isVisible is true, the main title when requested or isVisible,
     * and the close button follows mShowClose in both cases.
     */
    private void titleVisibility(final boolean isVisible) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (play_title != null) {
                        play_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                    if (chapter_title != null) {
                        chapter_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                    if (share_title != null) {
                        share_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                    if (setting_title != null) {
                        setting_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }
                    if (interactive_live_title != null) {
                        interactive_live_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    }

                    if (mTitle != null) {
                        mTitle.setVisibility((mShowTitle || isVisible) ? View.VISIBLE : View.GONE);
                    }
                    if (close != null) {
                        close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Picks the way to read the full screen size by API level; only width and height are filled on
     * the reflection path.
     */
    private DisplayMetrics getDisplayMetrics(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            // for API level 17 or higher, use the "real" size.
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        } else if (Build.VERSION.SDK_INT >= 14) {
            // for API level 14 up to API level 16, reflectively call
            // getRawWidth and getRawHeight
            try {
                Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                metrics.widthPixels = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                metrics.heightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                // On failure the exception is logged and the metrics keep the values of the
                // freshly created object.
                Log.i("Logger", e.toString());
            }
        } else {
            // for API level 13 and below, use the normal way.
            metrics = mContext.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    /**
     * Only updates the time label while the thumb moves; the actual seek happens in
     * onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        if (mPlayer == null) {
            return;
        }

        // Converts per-mille progress to ms: a duration of 200000 ms and progress 375 give 75000
        // ms.
        long newposition = (mPlayer.getDuration() * (long) progress) / 1000L;
        if (mCurrentTime != null) {
            mCurrentTime.setText(Util.stringForTime((int) newposition));
        }

    }

    public void onStartTrackingTouch(SeekBar arg0) {

        if (mPlayer != null && mPlayer.getPlayer() != null) {
            // The start position is captured only when the player is in a playback state and has
            // not completed.
            if (mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                currentPosition = mPlayer.getCurrentPosition();
                Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
                // SEEK_FROM goes out only for the first start of a drag, since mDragging is still
                // false here.
                if (!mDragging && viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, (long) currentPosition);
                }
            }
        }
        // Set even when no position was captured, so setProgress stops moving the bar for the
        // whole drag.
        mDragging = true;

        // Keep the controller visible and stop progress updates while dragging.
        this.show(0);
    }

    public void onStopTrackingTouch(SeekBar arg0) {

        // Cleared first so the progress refresh can resume after this method.
        mDragging = false;

        if (mPlayer != null && mPlayer.getPlayer() != null) {
            if (mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                int progress = arg0.getProgress();
                long duration = mPlayer.getDuration();
                // With a duration of 180000 ms and progress 500, the target is 90000 ms.
                long newposition = (duration * (long) progress) / 1000L;
                if (viewEventListener != null) {
                    // Captions are cleared before the seek so stale text is not shown at the new
                    // position.
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                }
                mPlayer.seekTo((int) newposition);
                // Direction is judged against the position captured when the drag started.
                if (newposition > currentPosition) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                } else if (newposition < currentPosition) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                } else {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                }
                Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = " + mPlayer.getCurrentPosition());
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, newposition);

                }
            }
        }
        // Restarts the default 3 s auto-hide that show(0) suspended during the drag.
        show();
    }

    /**
     * Returns the current position in ms, or 0 with no player or during a drag; at 45000 ms of
     * 180000 ms the bar is set to 250, and a duration of 0 leaves the bar untouched but still sets
     * both time labels.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();

        if (seekBar != null && duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        if (mEndTime != null)
            mEndTime.setText(Util.stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(Util.stringForTime(position));

        return position;
    }

    public void onClick(View v) {
        if (v == play_button_layout) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                    mPlayer.controlpause();
                } else {
                    // Play starts only in a playback state that has not completed; otherwise the
                    // click just refreshes the icon.
                    if (mPlayer.getPlayer() != null && mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                        mPlayer.controlstart();
                    }
                }
            }
            updatePausePlay();
        } else if (v == fullscreen) {
            // In full screen with zoom-to-fill, the first tap moves from mode 0 to 1 and changes
            // the icon without an event; the next tap resets to 0 and reports FULL_SCREEN.
            if (mCanZoomToFill && mFullScreenMode == 0 && (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT)) {
                mFullScreenMode++;
                updateFullScreen();
            } else {
                mFullScreenMode = 0;
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
                }
            }

        } else if (v == chapter_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER);
            }
        } else if (v == setting_button_layout) {
                // Settings are reported only when the player is ready and has not completed
                // playback.
                if (viewEventListener != null && mPlayer.getPlayer() != null && mPlayer.getPlayer().isInPlaybackState() && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
                }
        } else if (v == close) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
            }

        } else if (v == share_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHARE);
            }
        } else if (v == vr_mode_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.VR_MODE);
            }
        } else if (v == interactive_live_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.INTERACTIVE_LIVE);
            }
        }
    }

    /**
     * Runs initView again, inflating a new layout and replacing every view reference and listener;
     * the earlier view is no longer updated by this object.
     */
    @Override
    public void initialize() {
        initView();
    }

    @Override
    public void setViewEventListener(ViewController.ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        // No separate layout container is exposed; callers use getContainerView.
        return null;
    }

    /**
     * Both lookups search only inside the inflated controller view.
     */
    public View getViewById(int id) {
        return controller.findViewById(id);
    }

    public View getViewByTag(Object tag) {
        return controller.findViewWithTag(tag);
    }

    @Override
    public void onViewEventComplete(ViewEvent e, Object... params) {
        if (PlayerUIControllerViewEvent.CHAPTER == e) {

        }

    }

    /**
     * Applies visibility to the component named by the event, then recomputes whether the
     * right-hand group has anything to show.
     */
    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E e, int visibility) {
        if (PlayerUIControllerViewEvent.CHAPTER == e) {
            chapter_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.CLOSE == e) {
            // CLOSE only records the flag; the button changes on the next titleVisibility call.
            if (visibility == View.VISIBLE) {
                mShowClose = true;
            } else {
                mShowClose = false;
            }
        } else if (PlayerUIControllerViewEvent.FULL_SCREEN == e) {
            fullscreen.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.PAUSE_BUTTON == e) {
            // Pause and play share one layout, so either key changes the same view.
            play_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.PLAY_BUTTON == e) {
            play_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.SEEKBAR == e) {
            // Hiding the seek bar also hides both time labels, and the flag keeps
            // showShareController from showing it again.
            if (visibility == View.VISIBLE) {
                mShowSeekbar = true;
            } else {
                mShowSeekbar = false;
            }
            if (seekBar != null) {
                seekBar.setVisibility(visibility);
            }
            if (mEndTime != null) {
                mEndTime.setVisibility(visibility);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setVisibility(visibility);
            }
        } else if (PlayerUIControllerViewEvent.SETTING == e) {
            setting_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.SHARE == e) {
            share_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.VR_MODE == e) {
            vr_mode_button_layout.setVisibility(visibility);
        } else if (PlayerUIControllerViewEvent.GESTURE == e) {
            if (gesture_layout != null) {
                gesture_layout.setVisibility(visibility);
            }
        } else if (PlayerUIControllerViewEvent.INTERACTIVE_LIVE == e) {
            if (interactive_live_button_layout != null) {
                interactive_live_button_layout.setVisibility(visibility);
            }
        }
        // countRShow is only ever 0 or 1; it records whether any right-hand button is not GONE,
        // with settings counted only when mType is not 1.
        int countRShow = 0;
        if (chapter_button_layout.getVisibility() != View.GONE || share_button_layout.getVisibility() != View.GONE || (mType != 1 && setting_button_layout.getVisibility() != View.GONE)
                || interactive_live_button_layout.getVisibility() != View.GONE) {
            countRShow++;
        }
        if (countRShow > 0) {
            middle_right.setVisibility(View.VISIBLE);
            // A visible group gets the half-circle background; an empty one is removed and loses
            // its background.
            middle_right.setBackgroundResource(R.drawable.half_circle);
        } else {
            middle_right.setVisibility(View.GONE);
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                middle_right.setBackground(null);
            } else {
                middle_right.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus displayStatus) {
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            currentDisplayStatus = displayStatus;
            updateFullScreen();
        } else if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
            if (displayStatus == DisplayStatus.DISABLE_UICONTROLLER) {
                disableUI();
            } else if (displayStatus == DisplayStatus.ENABLE_UICONTROLLER) {
                enableUI();
            }
        }
    }
    /**
     * Unlike the play button click, this starts playback without checking the player's state.
     */
    public void playorpause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                mPlayer.controlpause();
            } else {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                mPlayer.controlstart();
            }
        }
        updatePausePlay();
    }

    /**
     * Both skip methods queue a delayed seek, so quick presses add up before one seek runs.
     */
    public void backWard() {
        setSeekProgress(-1 * sDefaultSeekTime, true);
    }

    public void forWard() {
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * Adds the offset to mSeekTime, computes a clamped target from the current position, shows it
     * at once and queues one SEEK_TO, replacing any pending one.
     */
    public void setSeekProgress(final long addTransitionTime, final boolean isDelay) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Removing the pending seek makes repeated calls merge into one.
                    mHandler.removeMessages(SEEK_TO);
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                    }
                    long newposition = 0;
                    if (seekBar != null && mPlayer != null) {

                        int position = mPlayer.getCurrentPosition();
                        long duration = mPlayer.getDuration();

                        // Two forward presses within 2 s at position 10000 give mSeekTime 60000
                        // and target 70000, capped at the duration.
                        mSeekTime += addTransitionTime;

                        newposition = position + mSeekTime;
                        System.err.println("duration" + duration);
                        System.err.println("newPosition" + newposition);
                        // Keeps the target within 0 and the duration.
                        if (newposition < 0) {
                            newposition = 0;
                        } else if (newposition > duration) {
                            newposition = duration;
                        }
                    }
                    // The label shows the target before the seek runs.
                    if (mCurrentTime != null) {
                        mCurrentTime.setText(Util.stringForTime((int) newposition));
                    }
                    Message message = Message.obtain();
                    message.what = SEEK_TO;
                    // The handler reads this boxed int back as the seek position.
                    message.obj = (int) newposition;

                    mHandler.removeMessages(SEEK_TO);
                    // Skips wait 2 s so more presses can add up; otherwise the handler seeks on
                    // its next pass.
                    if (isDelay) {
                        mHandler.sendMessageDelayed(message, sDefaultSeekToTimeout);
                    } else {
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }
}
