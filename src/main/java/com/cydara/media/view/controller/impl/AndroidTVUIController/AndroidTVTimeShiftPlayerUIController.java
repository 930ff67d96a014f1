/*
 * Drives the on-screen controls for a time-shifted live stream on a TV: it inflates the overlay
 * layout and places a rows fragment whose presenter supplies the seekbar, buttons and labels, then
 * relays clicks and D-pad keys to a view-event listener and to a MediaPlayerControl. Position is
 * kept as mOffset, the milliseconds behind the live edge, and seekbar progress, seek targets and
 * the date/time label above the thumb are all derived from a duration minus that offset.
 * Backward/forward presses add up in 30-second steps and are applied through a delayed runnable
 * after 1.5 seconds without another press. While visible, the progress bar refreshes itself every
 * second, and a second handler hides the overlay after 8 seconds without input; show does nothing
 * until enableUI has been called.
 */
package com.cydara.media.view.controller.impl.AndroidTVUIController;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;

public class AndroidTVTimeShiftPlayerUIController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnKeyListener, ViewController {
    /**
     * Seekbar scale: progress runs from 0 to 1000, so a position p in milliseconds maps to p *
     * 1000 / duration.
     */
    protected static final long PROGRESS_BAR_MAX = 1000L;
    private View controller;
    private AndroidTVControllerRowsFragment controllerRowsFragment;
    private Context context;
    private Handler handler;
    private TextView titleText, secondaryTitleText;
    private MediaPlayerControl mediaPlayerControl;
    private ViewEventListener viewEventListener;
    private boolean isControllerShowing = false;
    private boolean allowUI;

    /**
     * Milliseconds behind the live edge; 0 means live. Backward seeks and pauses raise it, and it
     * is capped at the control's duration.
     */
    private long mOffset = 0;
    /**
     * Target position of the pending seek in milliseconds; -1 means no seek is pending, and
     * updateSeekAction puts it back to -1 after seeking.
     */
    private long seekToPosition = -1l;

    /**
     * goToLive aims this many milliseconds before the end of the player's duration, not at the
     * very end.
     */
    public static long LIVE_NEED_BUFFER_TIME = 13000;

    private TextView current_date_time_for_seekbar;

    /**
     * Last label coordinates computed by moveDutationContainer, kept so the next call scrolls only
     * by the change.
     */
    private int currentX;
    private int currentY;

    private LinearLayout current_date_time_for_seekbar_container;

    private static final long DEFAULT_SEEK_TIME = 30000;
    /**
     * Quiet period before a pending seek runs; each new seek press restarts it, so a burst of
     * presses produces one seek.
     */
    private long executionDelayDuration = 1500;
    private boolean isSeekForward = false;
    /**
     * Offset at the moment of pausing; on resume the offset becomes the paused wall-clock time
     * plus this value.
     */
    private long offset4pause = 0;

    private static final int DEFAULT_TIMEOUT = 8000;

    private static final int FADE_OUT = 1;
    /**
     * Wall-clock time when playback was paused; 0 means no pause is being timed, and
     * updateProgressBar then uses mOffset directly.
     */
    private long mCurrentSystemTime = 0;

    private ImageView btn_up, btn_down;
    private static final String TAG = AndroidTVTimeShiftPlayerUIController.class.getName();
    /**
     * True from the first seek press until updateSeekAction runs, so SEEK_FROM is sent only once
     * per burst of presses.
     */
    private boolean mDragging = false;

    /**
     * Inflates with the application context and starts invisible. The rows fragment goes through
     * the activity's fragment manager, so context must be a FragmentActivity or the cast throws;
     * commitAllowingStateLoss lets the commit happen even after the activity has saved its state.
     */
    private void initView() {
        controller = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.android_tv_time_shift_player_controller, null, false);
        controller.setVisibility(View.INVISIBLE);

        controllerRowsFragment = AndroidTVControllerRowsFragment.newInstance(this, this, this, VideoPlayerFactory.PlayMode.LIVE);
        titleText = controller.findViewById(R.id.video_title);
        secondaryTitleText = controller.findViewById(R.id.video_sub_title);
        current_date_time_for_seekbar_container = controller.findViewById(R.id.current_date_time_for_seekbar_container);
        current_date_time_for_seekbar = controller.findViewById(R.id.current_date_time_for_seekbar);

        ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.more_videos_container, controllerRowsFragment)
                .commitAllowingStateLoss();

    }

    /**
     * initView runs before the handler is made, and the no-argument Handler binds to the looper of
     * the constructing thread, which then runs the progress and seek runnables.
     */
    public AndroidTVTimeShiftPlayerUIController(Context context) {
        this.context = context;
        initView();
        handler = new Handler();
    }

    /**
     * Always returns false, so the key event goes on to normal handling and may also produce an
     * onClick. Except on the quit and EPG buttons, any key restarts the auto-hide timer and is
     * ignored unless the player is in a playback state. A DPAD_CENTER key-down on the backward or
     * forward button moves the pending seek by one step.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean isConsume = false;

        if (mediaPlayerControl == null || mediaPlayerControl.getPlayer() == null) {
            return isConsume;
        }

        if (v.getId() != R.id.quit_button && v.getId() != R.id.epg_button) {
            resetAutoHideControllerTimer();
            MediaPlayerControl mediaPlayerControl = this.mediaPlayerControl;
            if (mediaPlayerControl == null || mediaPlayerControl.getPlayer() == null || !mediaPlayerControl.getPlayer().isInPlaybackState()) {
                return isConsume;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (v.getId() == R.id.backward_button) {
                    setSeekProgress(false);
                } else if (v.getId() == R.id.forward_button) {
                    setSeekProgress(true);
                }
            }
        }

        return isConsume;
    }

    /**
     * Re-reads the real visibility of the inflated view, so the flag stays correct even if the
     * view was hidden elsewhere.
     */
    public boolean isShowing() {
        Log.d(TAG, "onKeyDown exo isShowing" + isControllerShowing);
        if (controller != null) {
            isControllerShowing = controller.getVisibility() == View.VISIBLE;
        }
        return isControllerShowing;
    }

    /**
     * The UI work runs on the activity's UI thread and only when the overlay is hidden: section
     * labels, visibility, start of the progress loop, the date label only if duration is above 0,
     * focus on play, audio enabled when there is more than one language, subtitles when there is
     * at least one, then the auto-hide timer. updatePausePlay runs outside the runnable and posts
     * its own.
     */
    public void show() {
        Log.d(TAG, "[controller] show allowUI: " + allowUI);
        if (!allowUI) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "[controller] show isControllerShowing: " + isControllerShowing);
                    if (!isControllerShowing) {
                        sectionTime();
                        Log.d(TAG, "[controller] show controller.setVisibility(View.VISIBLE)");
                        controller.setVisibility(View.VISIBLE);
                        isControllerShowing = true;
                        updateProgressBar();
                        if (current_date_time_for_seekbar_container != null && mediaPlayerControl != null && mediaPlayerControl.getDuration() > 0) {
                            current_date_time_for_seekbar_container.setVisibility(View.VISIBLE);
                        }

                        if (controllerRowsFragment.getPresenter().getPlayButton() != null) {
                            controllerRowsFragment.getPresenter().getPlayButton().requestFocus();
                        }
                        if (mediaPlayerControl != null && mediaPlayerControl.getPlayer() != null) {
                            setAudioButton(mediaPlayerControl.getPlayer().getAudioLanguage().size() > 1);
                            setSubtitleButton(mediaPlayerControl.getPlayer().getSubtitleLanguage().size() > 0);
                        }
                        resetAutoHideControllerTimer();
                    }
                }
            });
        }
        updatePausePlay();

    }

    /**
     * Stops the one-second progress loop before hiding, so no refresh runs against a hidden
     * overlay; the date label is set to GONE rather than INVISIBLE.
     */
    public void hide() {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isControllerShowing) {
                        stopProgressBarUpdate();
                        try {
                            controller.setVisibility(View.INVISIBLE);
                            if (current_date_time_for_seekbar_container != null)
                                current_date_time_for_seekbar_container.setVisibility(View.GONE);
                        } catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }
                        isControllerShowing = false;
                    }
                }
            });
        }
    }

    /**
     * Posting FADE_OUT here is what makes the overlay hide itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
            }
        }
    };

    /**
     * Removing pending FADE_OUT messages first leaves one timer, so each call pushes the hide 8000
     * ms further out. The message obtained beforehand is not yet queued, so the removal does not
     * affect it.
     */
    public void resetAutoHideControllerTimer() {
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
    }

    /**
     * Drops queued hide messages and the context. After this, show, hide and updatePausePlay do
     * nothing because they check context, and resetAutoHideControllerTimer must not be called
     * because mHandler is null.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        context = null;
    }

    /**
     * allowUI makes later show calls return at once, and the overlay is hidden now as well.
     */
    public void disableUI() {
        allowUI = false;
        hide();
    }

    public void enableUI() {
        allowUI = true;
    }

    /**
     * Does nothing when the presenter has no seekbar; the same holds for the other small setters
     * below.
     */
    protected void setSeekbarPosition(int position) {
        SeekBar seekBar = controllerRowsFragment.getPresenter().getSeekbar();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
    }

    protected void setSeekbarSecondaryPosition(int position) {
        SeekBar seekBar = controllerRowsFragment.getPresenter().getSeekbar();
        if (seekBar != null) {
            seekBar.setSecondaryProgress(position);
        }
    }

    protected void setPositionText(String position) {

        TextView positionText = controllerRowsFragment.getPresenter().getPositionText();
        if (positionText != null) {
            positionText.setText(position);
        }
    }

    protected void setDurationText(String duration) {
        TextView durationText = controllerRowsFragment.getPresenter().getDurationText();
        if (durationText != null) {
            durationText.setText(R.string.time_shift_live);
        }
    }

    public TextView getDurationText() {
        return controllerRowsFragment.getPresenter().getDurationText();
    }

    public void setMoreVideoList(ArrayList data) {
        controllerRowsFragment.setMoreVideoList(data);
    }

    public void addMoreVideoList(ArrayList data) {
        controllerRowsFragment.addMoreVideoList(data);
    }

    public void setVideoTitle(String data) {

        titleText.setText(data);
    }

    public void setSecondaryTitleText(String data) {

        secondaryTitleText.setText(data);
    }

    /**
     * A disabled button can't take D-pad focus and is tinted gray; a filter colour of 0
     * (transparent) leaves the icon untinted.
     */
    private void setAudioButton(boolean isEnable) {
        controllerRowsFragment.getPresenter().getAudioButton().setFocusable(isEnable);
        controllerRowsFragment.getPresenter().getAudioButton().setColorFilter(isEnable ? 0 : Color.GRAY);
    }

    private void setSubtitleButton(boolean isEnable) {
        controllerRowsFragment.getPresenter().getSubtitleButton().setFocusable(isEnable);
        controllerRowsFragment.getPresenter().getSubtitleButton().setColorFilter(isEnable ? 0 : Color.GRAY);
    }

    /**
     * A duration of 0 hides the seek controls. Otherwise the seekbar gets four labels: the full
     * duration, two-thirds and one-third of it with a leading minus, then the real-time string.
     * For a duration of 5400000 ms the section is 1800000, giving labels for 5400000, 3600000 and
     * 1800000 ms; integer division means 10000 gives 10000, 6667 and 3334.
     */
    public void sectionTime() {
        if (mediaPlayerControl == null || controllerRowsFragment == null || controllerRowsFragment.getPresenter() == null || controllerRowsFragment.getPresenter().getSeekbar() == null) {
            return;
        }
        int duration = mediaPlayerControl.getDuration();
        Log.d(TAG, "sectionTime duration: " + duration);
        if (duration == 0) {
            zeroTimeShift();
        } else {
            controllerRowsFragment.getPresenter().getSeekbarRow().setVisibility(View.VISIBLE);
            controllerRowsFragment.getPresenter().getBackwardButton().setVisibility(View.VISIBLE);
            controllerRowsFragment.getPresenter().getPlayButton().setVisibility(View.VISIBLE);
            controllerRowsFragment.getPresenter().getForwardButton().setVisibility(View.VISIBLE);
            controllerRowsFragment.getPresenter().getGoToLiveButton().setVisibility(View.VISIBLE);
            int sectionDuration = duration / 3;
            int sectionCount = 4;
            String[] section = new String[sectionCount];
            for (int i = 0; i < sectionCount; i++) {
                if (i == 3) {
                    section[i] = context.getString(R.string.time_shift_real_time);
                } else {
                    section[i] = "-" + Util.stringForSectionTime(context, duration - (sectionDuration * i));
                }
            }
            TimeShiftSeekBar seekBar = (TimeShiftSeekBar) controllerRowsFragment.getPresenter().getSeekbar();
            seekBar.setSectionTime(section);
        }
    }

    private void zeroTimeShift() {
        controllerRowsFragment.getPresenter().getSeekbarRow().setVisibility(View.INVISIBLE);
        controllerRowsFragment.getPresenter().getBackwardButton().setVisibility(View.INVISIBLE);
        controllerRowsFragment.getPresenter().getPlayButton().setVisibility(View.INVISIBLE);
        controllerRowsFragment.getPresenter().getForwardButton().setVisibility(View.INVISIBLE);
        controllerRowsFragment.getPresenter().getGoToLiveButton().setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored while an ad plays. Except on quit and EPG, clicks need a playback state, and nothing
     * happens without a listener. A click while the overlay is hidden only shows it. Pausing
     * records the offset and wall-clock time; resuming sets the offset to paused time plus that
     * offset, so 20000 ms paused for 60000 ms gives 80000. If that reaches the duration, it is
     * clamped and the player seeks to its own duration minus the offset, never below 0.
     */
    @Override
    public void onClick(View view) {
        if (mediaPlayerControl != null
                && mediaPlayerControl.getPlayer() != null
                && mediaPlayerControl.getPlayer().getBasePlayer() != null
                && ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).isPlayingAd()) {
            return;
        }
        if (view.getId() != R.id.quit_button && view.getId() != R.id.epg_button) {
            MediaPlayerControl mediaPlayerControl = this.mediaPlayerControl;
            if (mediaPlayerControl == null || mediaPlayerControl.getPlayer() == null || !mediaPlayerControl.getPlayer().isInPlaybackState()) {
                return;
            }
        }
        if (viewEventListener != null) {
            if (!isControllerShowing) {
                Log.d(TAG, "show controller");
                show();
            } else {
                if (view.getId() == R.id.play_button) {
                    if (mediaPlayerControl.isPlaying()) {
                        mediaPlayerControl.controlpause();
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE);
                        offset4pause = mOffset;
                        mCurrentSystemTime = System.currentTimeMillis();
                    } else {
                        mOffset = System.currentTimeMillis() - mCurrentSystemTime + offset4pause;

                        if(mediaPlayerControl != null
                                        && mOffset >= mediaPlayerControl.getDuration()
                        ){
                            mOffset = mediaPlayerControl.getDuration();
                            if(mediaPlayerControl != null
                                            && mediaPlayerControl.getPlayer() != null
                                            && mediaPlayerControl.getPlayer().getBasePlayer() != null){
                                long seekTime = ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getDuration() - mOffset;
                                seekTime = seekTime < 0 ? 0 : seekTime;
                                mediaPlayerControl.seekTo((int) seekTime);
                            }
                        }

                        mediaPlayerControl.controlstart();
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY);
                        // Clearing the pause time stops updateProgressBar from adding paused time
                        // to the seekbar.
                        mCurrentSystemTime = 0;
                    }
                    updatePausePlay();
                } else if (view.getId() == R.id.go_to_catchup_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.GO_TO_CATCHUP);
                } else if (view.getId() == R.id.previous_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PREVIOUS);
                } else if (view.getId() == R.id.next_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NEXT);
                } else if (view.getId() == R.id.subtitle_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SUBTITLE);
                } else if (view.getId() == R.id.audio_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHANGE_AUDIO);
                } else if (view.getId() == R.id.quality_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.QUALITY);
                } else if (view.getId() == R.id.video_item_container) {
                    View hiddenTV = view.findViewById(R.id.video_thumbnail);
                    // The thumbnail's content description is passed as the episode argument, so
                    // the item view must contain a video_thumbnail view.
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LOAD_EPISODE, hiddenTV.getContentDescription());
                } else if (view.getId() == R.id.epg_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EPG);
                } else if (view.getId() == R.id.go_to_live_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.GO_TO_LIVE);
                    // The listener is told first, then the local offset and seek are reset to the
                    // live position.
                    goToLive();
                } else if (view.getId() == R.id.backward_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                } else if (view.getId() == R.id.forward_button) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                } else if (view.getId() == R.id.speed_button) {
                    viewEventListener.onViewEvent(AndroidTVPlayerUIController.PlayerUIControllerViewEvent.SPEED);
                }
            }

        }
    }

    /**
     * Moves the date label with the thumb on every change, from user or code. Position text scales
     * the progress by the duration: progress 500 of a 3600000 ms duration gives 1800000 ms. The
     * date label shows program time minus the current offset.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Log.d(TAG, "onProgressChanged fromUser:" + b);
        moveDutationContainer();
        if (mediaPlayerControl != null) {
            long progress = (long) (mediaPlayerControl.getDuration()) * i / PROGRESS_BAR_MAX;
            long newDateTime = mediaPlayerControl.getProgramTime() - mOffset;

            Log.d(TAG, "onProgressChanged newDateTime:" + Util.stringForProgramTime(newDateTime));
            if (current_date_time_for_seekbar != null) {
                current_date_time_for_seekbar.setText(Util.stringForProgramTime(newDateTime));
            }
            TextView positionText = controllerRowsFragment.getPresenter().getPositionText();
            if (positionText != null) {
                positionText.setText(Util.stringForTime((int) progress, true));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Inflates a new overlay and replaces the fragment again, so the earlier view and presenter
     * references are dropped.
     */
    @Override
    public void initialize() {
        initView();
    }

    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        this.viewEventListener = listener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E child, int visibility) {

    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... argsList) {

    }

    /**
     * Reacts only to the time-shift component and only to its show and hide statuses; anything
     * else is ignored.
     */
    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus displayStatus) {
        Log.d(TAG, "[toggle] setViewStatus");
        if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER) {
            Log.d(TAG, "[toggle] setViewStatus TIME_SHIFT_PLAYER_UICONTROLLER");
            if (displayStatus == DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER) {
                show();
            } else if (displayStatus == DisplayStatus.HIDE_TIME_SHIFT_UICONTROLLER) {
                hide();
            }
        }
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    /**
     * Events sent through the listener; SEEK_FROM and SEEK_TO carry mOffset, and LOAD_EPISODE
     * carries the thumbnail's content description.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        PLAY, PAUSE, SEEKBAR, SEEK_FORWARD, SEEK_BACKWARD, SEEK_FROM, SEEK_TO, CLOSE, NEXT, PREVIOUS, LOAD_EPISODE, SUBTITLE, CHANGE_AUDIO, QUALITY, LOAD_MOREVIDEO, EPG, UP, DOWN,
        GO_TO_LIVE, GO_TO_CATCHUP, SPEED
    }

    /**
     * Refreshes the play/stop button at once for the new control's state.
     */
    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
        updatePausePlay();
    }

    /**
     * Shows the stop icon and label while playing and the play icon otherwise, on the UI thread.
     * Any exception inside, including one from a missing media player control, is caught and
     * printed, so the button simply keeps its old look.
     */
    public void updatePausePlay() {
        ImageView pauseButton = controllerRowsFragment.getPresenter().getPlayButton();
        final TextView playText = controllerRowsFragment.getPresenter().getPlayButtonLabel();
        if (context != null && pauseButton != null && playText != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayerControl.isPlaying()) {
                            pauseButton.setImageDrawable(getContainerView().getResources().getDrawable(R.drawable.btn_stop));
                            playText.setText(R.string.stop_label);
                        } else {
                            pauseButton.setImageDrawable(getContainerView().getResources().getDrawable(R.drawable.btn_play));
                            playText.setText(R.string.play_label);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Unlike the play button path in onClick, this toggle does not update the pause timing fields.
     * The listener gets AndroidTVPlayerUIController events before the player call, so the listener
     * must be set. Starting needs a playback state that is not PLAYBACK_COMPLETED.
     */
    public void playOrPause() {
        if (mediaPlayerControl != null) {
            if (mediaPlayerControl.isPlaying()) {
                viewEventListener.onViewEvent(AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PAUSE);
                mediaPlayerControl.controlpause();
            } else {
                if (mediaPlayerControl.getPlayer() != null
                        && mediaPlayerControl.getPlayer().isInPlaybackState()
                        && mediaPlayerControl.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    viewEventListener.onViewEvent(AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PLAY);
                    mediaPlayerControl.controlstart();
                }
            }
        }
        updatePausePlay();
    }

    /**
     * Same start rule as playOrPause; the button is refreshed whether or not playback started.
     */
    public void play() {
        if (mediaPlayerControl != null
                && mediaPlayerControl.getPlayer() != null
                && mediaPlayerControl.getPlayer().isInPlaybackState()
                && mediaPlayerControl.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
            viewEventListener.onViewEvent(AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PLAY);
            mediaPlayerControl.controlstart();
        }
        updatePausePlay();
    }

    /**
     * Pauses only when playing; the listener must be set in that case.
     */
    public void pause() {
        if (mediaPlayerControl != null && mediaPlayerControl.isPlaying()) {
            viewEventListener.onViewEvent(AndroidTVPlayerUIController.PlayerUIControllerViewEvent.PAUSE);
            mediaPlayerControl.controlpause();
        }
        updatePausePlay();
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    /**
     * Reschedules itself every 1000 ms until the base player is idle or ended, removing the
     * earlier callback so only one is pending. While paused, the thumb keeps sliding back:
     * duration 3600000, offset4pause 0 and 60000 ms paused give (3540000 * 1000) / 3600000 = 983.
     * Otherwise progress is duration minus mOffset. Secondary progress is the base player's
     * buffered position on the same 0–1000 scale.
     */
    private void updateProgressBar() {
        if (mediaPlayerControl == null || mediaPlayerControl.getPlayer() == null || mediaPlayerControl.getPlayer().getBasePlayer() == null) {
            return;
        }
        long duration = mediaPlayerControl == null ? 0 : mediaPlayerControl.getDuration();
        long position = mediaPlayerControl == null ? 0 : mediaPlayerControl.getCurrentPosition();
        if (mediaPlayerControl != null) {
            long newDateTime = mediaPlayerControl.getProgramTime() - mOffset;

            Log.d(TAG, "[controller] onProgressChanged newDateTime:" + Util.stringForProgramTime(newDateTime));
            if (current_date_time_for_seekbar != null) {
                current_date_time_for_seekbar.setText(Util.stringForProgramTime(newDateTime));
            }
        }

        // While paused the live edge keeps moving, so the offset grows with the time spent paused
        if (mediaPlayerControl != null && !mediaPlayerControl.isPlaying() && mCurrentSystemTime > 0) {
            setSeekbarPosition(progressBarValue(duration - (System.currentTimeMillis() - mCurrentSystemTime + offset4pause)));
        } else {
            setSeekbarPosition(progressBarValue(duration - mOffset));
        }
        setPositionText(Util.stringForTime((int) position, true));
        if (getDurationText() != null) {
            if (!(Util.stringForTime((int) duration, true).equals(getDurationText().getText()))) {
                setDurationText(Util.stringForTime((int) duration, true));
            }
        }
        setSeekbarSecondaryPosition(progressBarValue(mediaPlayerControl != null ? ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getBufferedPosition() : 0));
        handler.removeCallbacks(updateProgressAction);
        int playbackState = 0;
        moveDutationContainer();
        if (mediaPlayerControl.getPlayer().getBasePlayer() == null) {
            playbackState = Player.STATE_IDLE;
        } else {
            playbackState = ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getPlaybackState();
        }
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            handler.postDelayed(updateProgressAction, 1000);
        }
    }

    /**
     * Moves the date/time label to follow the thumb. The x target is the row's screen x plus row
     * and seekbar padding, plus the progress fraction times the track width, minus half the label
     * width; with progress 500 of 1000 and an 800 px track, 400 px is added. The y target puts the
     * label one label height above the row. Scrolling by the old target minus the new one moves
     * the content by exactly the change.
     */
    private void moveDutationContainer() {
        if (current_date_time_for_seekbar_container != null && controllerRowsFragment != null && controllerRowsFragment.getPresenter() != null && controllerRowsFragment.getPresenter().getSeekbar() != null) {

            int[] location = new int[2];
            controllerRowsFragment.getPresenter().getSeekbarRow().getLocationOnScreen(location);

            // Keep the date/time label centred above the seekbar thumb
            int scrollX = location[0] - current_date_time_for_seekbar.getWidth() / 2
                    + controllerRowsFragment.getPresenter().getSeekbarRow().getPaddingLeft()
                    + controllerRowsFragment.getPresenter().getSeekbar().getPaddingLeft()
                    + ((int) ((float) controllerRowsFragment.getPresenter().getSeekbar().getProgress() / (float) controllerRowsFragment.getPresenter().getSeekbar().getMax()
                    * (float) ((controllerRowsFragment.getPresenter().getSeekbar().getWidth() - controllerRowsFragment.getPresenter().getSeekbar().getPaddingLeft() - controllerRowsFragment.getPresenter().getSeekbar().getPaddingRight()))));
            int scrollY = location[1] - current_date_time_for_seekbar.getHeight();
            current_date_time_for_seekbar_container.scrollBy(currentX - scrollX, currentY - scrollY);
            this.currentX = scrollX;
            this.currentY = scrollY;
        }
    }

    /**
     * Cancels only the progress loop; a pending seek in updateSeekAction still runs.
     */
    public void stopProgressBarUpdate() {
        handler.removeCallbacks(updateProgressAction);
    }

    /**
     * Returns 0 when the duration is unknown or 0, which also avoids dividing by zero. The
     * multiplication is in long, so a position of 1800000 with a duration of 3600000 gives 500
     * without int overflow.
     */
    private int progressBarValue(long position) {
        long duration = mediaPlayerControl == null ? C.TIME_UNSET : mediaPlayerControl.getDuration();
        return duration == C.TIME_UNSET || duration == 0 ? 0 : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }

    /**
     * Runs once the seek presses have stopped for executionDelayDuration. It reports SEEK_TO with
     * the final offset, seeks, puts the thumb on the target, clears the pending target and
     * restarts the progress loop, which the seek presses had stopped.
     */
    private final Runnable updateSeekAction = new Runnable() {
        @Override
        public void run() {
            mDragging = false;
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mOffset);
            }
            if (isSeekForward) {
                mediaPlayerControl.seekTo((int) seekToPosition);
                SeekBar seekBar = controllerRowsFragment.getPresenter().getSeekbar();
                seekBar.setProgress(progressBarValue(seekToPosition));
            } else {
                mediaPlayerControl.seekTo((int) seekToPosition);
                SeekBar seekBar = controllerRowsFragment.getPresenter().getSeekbar();
                seekBar.setProgress(progressBarValue(seekToPosition));
            }
            seekToPosition = -1l;
            updateProgressBar();
        }
    };


    /**
     * Resets the offset to 0 and aims just short of the live edge: a base-player duration of
     * 3600000 gives a target of 3587000. The thumb and position text move at once, while the real
     * seek waits the usual delay.
     */
    private void goToLive() {
        isSeekForward = true;
        handler.removeCallbacks(updateSeekAction);
        handler.postDelayed(updateSeekAction, executionDelayDuration);
        mOffset = 0;
        // Stay slightly behind the live edge so the player has data to buffer
        seekToPosition = ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getDuration();
        seekToPosition -= LIVE_NEED_BUFFER_TIME;
        Log.d(TAG, "goToLive: " + seekToPosition);
        stopProgressBarUpdate();
        setPositionText(Util.stringForTime((int) seekToPosition, true));
        setSeekbarPosition(progressBarValue(seekToPosition));
    }

    /**
     * Each press moves the offset by 30000 ms: forward clamps at 0, backward at the control's
     * duration. The target is the base player's duration minus the offset, clamped at 0. From
     * offset 0 with a duration of 3600000, one backward press targets 3570000, and a second press
     * within 1.5 s targets 3540000 and restarts the timer. The progress loop is stopped so it
     * won't overwrite the preview thumb.
     */
    public void setSeekProgress(boolean seekForward) {
        if (!mDragging) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mOffset);
            }
        }
        mDragging = true;
        this.isSeekForward = seekForward;
        handler.removeCallbacks(updateSeekAction);
        handler.postDelayed(updateSeekAction, executionDelayDuration);

        long duration = mediaPlayerControl.getPlayer().getBasePlayer() != null ? ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getDuration() : 0;

        if (seekToPosition == -1) {
            seekToPosition = mediaPlayerControl.getCurrentPosition();
        }

        if (seekForward) {
            mOffset -= DEFAULT_SEEK_TIME;
            if (mOffset < 0) {
                mOffset = 0;
            }
        } else {
            mOffset += DEFAULT_SEEK_TIME;

            if( mediaPlayerControl != null
                            && mOffset >= mediaPlayerControl.getDuration()
            ){
                mOffset = mediaPlayerControl.getDuration();
            }
        }
        seekToPosition = duration - mOffset;
        if (seekToPosition < 0) {
            seekToPosition = 0;
        }

        stopProgressBarUpdate();
        setPositionText(Util.stringForTime((int) seekToPosition, true));
        setSeekbarPosition(progressBarValue(seekToPosition));
    }

    /**
     * Starts pause timing the same way the pause branch of onClick does, for pauses made outside
     * this controller.
     */
    public void setCurrentSystemTime() {
        mCurrentSystemTime = System.currentTimeMillis();
        offset4pause = mOffset;
    }

    /**
     * Sets the offset to how far the local clock is ahead of the server time: 5000 ms ahead gives
     * 5000, a negative difference gives 0. A server time of 0 or less leaves the offset unchanged.
     */
    public void setOffsetTime(long systemTime, long timeFromServer) {
        if (timeFromServer > 0) {
            long timeDiff = systemTime - timeFromServer;
            if (timeDiff >= 0) {
                mOffset = timeDiff;
            } else {
                mOffset = 0;
            }
        }
    }

    /**
     * Takes the offset from the player's actual position after a seek: a duration of 3600000 and a
     * position of 3500000 give 100000.
     */
    public void setPositionAfterSeek() {
        long duration = mediaPlayerControl == null ? 0 : mediaPlayerControl.getDuration();
        long currentPosition = mediaPlayerControl == null ? 0 : mediaPlayerControl.getCurrentPosition();

        mOffset = duration - currentPosition;

    }

    public long getOffset() {
        return 0l;
    }
}
