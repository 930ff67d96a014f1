/*
 * Drives an on-screen playback controller for a TV remote. It inflates a controller layout and
 * hosts a rows fragment whose presenter supplies the play button, seek bar, time labels and option
 * buttons. Clicks and D-pad centre presses become ViewEvents for the registered listener and calls
 * on the MediaPlayerControl. show and hide flip the panel's visibility on the UI thread and record
 * it in isControllerShowing, and a FADE_OUT message hides it after eight idle seconds. While
 * shown, a one-second refresh loop updates the seek bar, and bursts of seek presses add up into
 * one seek that runs once the presses pause.
 */
package com.cydara.media.view.controller.impl.AndroidTVUIController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;

public class AndroidTVPlayerUIController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnKeyListener, ViewController {

    private static final String TAG = AndroidTVPlayerUIController.class.getName();
    private Context context;
    private AndroidTVControllerRowsFragment controllerRowsFragment;
    private View controller;
    private static final long DEFAULT_SEEK_TIME = 30000; // step for each following press
    private static final long DEFAULT_SEEK_TIME_ONE_TIME = 10000; // step for the first press
    /**
     * Milliseconds of inactivity after which the queued FADE_OUT message hides the controller.
     */
    private static final int DEFAULT_TIMEOUT = 8000;
    /**
     * Message code for mHandler; it is the only code handleMessage reacts to.
     */
    private static final int FADE_OUT = 1;
    /**
     * Starts false, so show does nothing until enableUI has been called.
     */
    private boolean allowUI;
    private boolean isControllerShowing = false;
    /**
     * Pause in milliseconds after the last seek press before updateSeekAction runs; each new press
     * restarts this wait.
     */
    private long executionDelayDuration = 1500;
    /**
     * Direction of the most recent seek press, read later by updateSeekAction.
     */
    private boolean isSeekForward = false;
    /**
     * Events sent to the ViewEventListener. LOAD_EPISODE carries the thumbnail's content
     * description, and SEEK_FROM and SEEK_TO carry a position in milliseconds as a Long.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        PLAY,
        PAUSE,
        SEEKBAR,
        SEEK_FORWARD,
        SEEK_BACKWARD,
        SEEK_FROM,
        SEEK_TO,
        CLOSE,
        NEXT,
        PREVIOUS,
        LOAD_EPISODE,
        SUBTITLE,
        CHANGE_AUDIO,
        QUALITY,
        LOAD_MOREVIDEO,
        EPG,
        SPEED
    }

    /**
     * Signed offset in milliseconds built up by the presses of one seek burst and clamped so the
     * target stays inside the media; updateSeekAction resets it to zero.
     */
    private long seekTime;
    /**
     * True from the first press of a seek burst until updateSeekAction runs; SEEK_FROM is only
     * reported while it is false.
     */
    private boolean mDragging = false;
    /**
     * Picks the 10 second step for the first press of a burst; later presses in the same burst
     * step 30 seconds.
     */
    private boolean isFirstDragging = true;
    /**
     * Target position in milliseconds worked out by setSeekProgress and applied by
     * updateSeekAction.
     */
    private long newPosition;
    private ViewEventListener viewEventListener;
    private MediaPlayerControl mediaPlayerControl;
    /**
     * Scale of the seek bar: a position is shown as position * 1000 / duration.
     */
    protected static final long PROGRESS_BAR_MAX = 1000l;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
            }
        }
    };
    private VideoPlayerFactory.PlayMode playMode;
    private String videoId;


    /**
     * The context must be a FragmentActivity, because initView casts it to attach the fragment and
     * show and hide cast it to Activity. playMode and videoId are stored first because initView
     * passes them to the fragment.
     */
    public AndroidTVPlayerUIController(Context context, VideoPlayerFactory.PlayMode playMode, String videoId) {
        this.context = context;
        this.playMode = playMode;
        this.videoId = videoId;
        initView();
        handler = new Handler();
    }

    private TextView titleText;
    private TextView secondaryTitleText;
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only a D-pad centre key-down is handled. On the backward or forward button it advances
        // the seek preview, and on any view it restarts the auto-hide timer.
        Log.d(TAG, "onKey View id:" + view.getId() + " keyCode " + i + " keyEvent" + keyEvent);
        int id = view.getId();
        if(i == KeyEvent.KEYCODE_DPAD_CENTER) {
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (id == R.id.backward_button) {
                    setSeekProgress(false);
                } else if (id == R.id.forward_button) {
                    setSeekProgress(true);
                }
                resetAutoHideControllerTimer();
            }
        }
        // The key is not consumed, so the view's normal key handling, including its click, still
        // runs.
        return false;
    }

    /**
     * Inflates the panel without a parent, finds the title views and attaches the rows fragment
     * with commitAllowingStateLoss, which lets the commit go through even after the activity state
     * was saved.
     */
    private void initView() {
        controller = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.android_tv_player_controller, null, false);
        // The panel starts hidden; isControllerShowing starts false to match.
        controller.findViewById(R.id.controller).setVisibility(View.INVISIBLE);

        controllerRowsFragment = AndroidTVControllerRowsFragment.newInstance(this, this, this, playMode, videoId);
        controllerRowsFragment.setOnLoadMoreListener(new AndroidTVControllerRowsFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // viewEventListener has no null check here, so it must be set before the fragment
                // asks for more videos.
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LOAD_MOREVIDEO);
            }
        });


        titleText = controller.findViewById(R.id.video_title);
        secondaryTitleText = controller.findViewById(R.id.video_sub_title);

        View transparentView = controller.findViewById(R.id.catchup_icon);
        // The catch-up icon shows only in CATCH_UP mode and is removed from layout otherwise.
        transparentView.setVisibility((playMode != VideoPlayerFactory.PlayMode.CATCH_UP) ? View.GONE : View.VISIBLE);

        ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.more_videos_container, controllerRowsFragment).commitAllowingStateLoss();
    }

    public boolean isShowing() {
        Log.d(TAG, "isShowing"+isControllerShowing);
        return isControllerShowing;
    }

    /**
     * Returns early while UI is disabled. The panel work runs on the UI thread and only when the
     * panel is hidden, so calling show on a visible panel neither refocuses nor restarts the hide
     * timer. updatePausePlay runs either way.
     */
    public void show() {
        Log.d(TAG, "show");
        if (!allowUI){
            return;
        }
        if (context != null){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isControllerShowing) {
                        controller.findViewById(R.id.controller).setVisibility(View.VISIBLE);
                        isControllerShowing = true;
                        // Refreshing here also starts the one-second refresh loop.
                        updateProgressBar();

                        if(controllerRowsFragment.getPresenter().getPlayButton() != null) {
                            controllerRowsFragment.getPresenter().getPlayButton().requestFocus();
                        }
                        if(null != mediaPlayerControl && null != mediaPlayerControl.getPlayer()) {
                            // The audio button can take focus only with more than one audio
                            // language; the subtitle button needs at least one subtitle language.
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
     * Stops the refresh loop before hiding, so no ticks keep running for a hidden panel. A second
     * hide is a no-op because of the isControllerShowing check.
     */
    public void hide() {
        if (context != null){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isControllerShowing) {
                        stopProgressBarUpdate();
                        try {
                            controller.findViewById(R.id.controller).setVisibility(View.INVISIBLE);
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
     * Restarts the timer after which the controller is hidden when there is
     * no interaction.
     */
    public void resetAutoHideControllerTimer() {
        // The new message is obtained before queued FADE_OUT messages are removed and is then
        // sent, so each call restarts the full 8 second window. A key at 0 s and another at 5 s
        // hide the panel at 13 s.
        Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
    }

    /**
     * Clears every pending mHandler message and drops the handler and context. Afterwards show,
     * hide and updatePausePlay do nothing, and resetAutoHideControllerTimer must not be called.
     */
    public void release(){
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        context = null;
    }

    /**
     * Hides now and keeps show blocked until enableUI.
     */
    public void disableUI(){
        allowUI = false;
        hide();
    }

    public void enableUI(){
        allowUI = true;
    }

    /**
     * position is in seek-bar units from 0 to PROGRESS_BAR_MAX. The presenter may return no seek
     * bar, and then nothing is set.
     */
    protected void setSeekbarPosition(int position) {
        SeekBar seekbar = controllerRowsFragment.getPresenter().getSeekbar();
        if (seekbar != null) {
            seekbar.setProgress(position);
        }
    }

    /**
     * The second position indicator of SeekBar in android defines how far the media
     * is previously buffered.
     * @param position the buffered position as a progress value of the seek bar
     */
    protected void setSeekbarSecondaryPosition(int position) {
        SeekBar seekbar = controllerRowsFragment.getPresenter().getSeekbar();
        if (seekbar != null) {
            seekbar.setSecondaryProgress(position);
        }
    }

    protected void setPositionText(String textString) {
        TextView positionText = controllerRowsFragment.getPresenter().getPositionText();
        if (positionText != null) {
            positionText.setText(textString);
        }
    }

    protected void setDurationText(String textString) {
        TextView durationText = controllerRowsFragment.getPresenter().getDurationText();
        if (durationText != null) {
            durationText.setText(textString);
        }
    }

    /**
     * Used by updateProgressBar to compare the shown duration before rewriting it.
     */
    public TextView getDurationText() {
        return controllerRowsFragment.getPresenter().getDurationText();
    }

    public void setMoreVideoList(ArrayList videoList){
        controllerRowsFragment.setMoreVideoList(videoList);
    }
    public void addMoreVideoList(ArrayList videoList){
        controllerRowsFragment.addMoreVideoList(videoList);
    }

    /**
     * visibility is one of the View visibility constants.
     */
    public void setSpeedButtonVisibility(int visibility){
        if(controllerRowsFragment.getPresenter().getSpeedButton() != null)
            controllerRowsFragment.getPresenter().getSpeedButton().setVisibility(visibility);
    }

    public void setVideoTitle(String title){
        titleText.setText(title);
    }
    public void setSecondaryTitleText(String string) {
        secondaryTitleText.setText(string);
    }

    /**
     * Only focusability changes: the button stays on screen, but the D-pad cannot move onto it.
     */
    private void setAudioButton(boolean isVisible) {
        controllerRowsFragment.getPresenter().getAudioButton().setFocusable(isVisible);
    }

    private void setSubtitleButton(boolean isVisible) {
        controllerRowsFragment.getPresenter().getSubtitleButton().setFocusable(isVisible);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. Progress set from code, as in updateProgressBar, is ignored
        // here.
        if (!fromUser) {
            return;
        }
        if (mediaPlayerControl != null) {
            // Turns progress back into milliseconds without seeking; the multiply is done in long.
            // A duration of 3,600,000 ms and progress 250 give 900,000 ms for the position label.
            long newPosition = ((long) mediaPlayerControl.getDuration() * progress) / PROGRESS_BAR_MAX;
            TextView positionText = controllerRowsFragment.getPresenter().getPositionText();
            if (positionText != null) {
                positionText.setText(Util.stringForTime((int) newPosition, true));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Does nothing without a listener. While the panel is hidden, any click only shows it and that
     * click's own action is dropped. The play button needs mediaPlayerControl to be set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(viewEventListener != null) {
            if (!isControllerShowing) {
                show();
            } else if (id == R.id.play_button) {
                if (mediaPlayerControl.isPlaying()) {
                    mediaPlayerControl.controlpause();
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE);
                } else {
                    mediaPlayerControl.controlstart();
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY);
                }
                updatePausePlay();
            } else if (id == R.id.quit_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
                stopProgressBarUpdate();
            } else if (id == R.id.previous_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PREVIOUS);
            } else if (id == R.id.next_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NEXT);
            } else if (id == R.id.subtitle_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SUBTITLE);
            } else if (id == R.id.audio_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHANGE_AUDIO);
            } else if (id == R.id.quality_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.QUALITY);
            } else if (id == R.id.video_item_container) {
                // Sends the clicked item's thumbnail content description as the payload.
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.LOAD_EPISODE, v.findViewById(R.id.video_thumbnail).getContentDescription());
            }else if (id == R.id.epg_button){
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.EPG);
            }else if(id == R.id.backward_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
            }else if(id == R.id.forward_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
            }else if(id == R.id.speed_button) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SPEED);
            }
        }
    }
    /**
     * Inflates a new panel and a new rows fragment, replacing the title views and the container
     * view returned by getContainerView.
     */
    @Override
    public void initialize() {
        initView();
    }

    /**
     * Views are not looked up by id or tag here; they are reached through the fragment's
     * presenter.
     */
    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent uiComponent, DisplayStatus displayStatus) {
        Log.d(TAG,"[toggle] setViewStatus");
        // Only the PLAYER_UICONTROLLER component is handled, and only its show and hide statuses.
        if(uiComponent == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
            Log.d(TAG,"[toggle] setViewStatus PLAYER_UICONTROLLER");
            if(displayStatus == DisplayStatus.SHOW_UICONTROLLER) {
                show();
            } else if(displayStatus == DisplayStatus.HIDE_UICONTROLLER) {
                hide();
            }
        }
    }

    @Override
    public void onViewEventComplete(@NonNull ViewEvent fromEvent, Object... systemEvents) {

    }

    /**
     * The play button is refreshed at once to match the new control's state.
     */
    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
        updatePausePlay();
    }
    /**
     * The stop drawable and label show while playing, and play otherwise. Nothing happens until
     * context and both presenter views exist; past that check, mediaPlayerControl must be
     * non-null.
     */
    public void updatePausePlay() {
        final ImageView button = controllerRowsFragment.getPresenter().getPlayButton();
        final TextView label = controllerRowsFragment.getPresenter().getPlayButtonLabel();
        if(context != null && button != null && label != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayerControl.isPlaying()) {
                        button.setImageDrawable(getContainerView().getResources().getDrawable(R.drawable.btn_stop));
                        label.setText(R.string.stop_label);
                    } else {
                        button.setImageDrawable(getContainerView().getResources().getDrawable(R.drawable.btn_play));
                        label.setText(R.string.play_label);
                    }
                }
            });
        }
    }

    /**
     * The event goes out before the player call. Resuming needs a player in playback state that
     * has not completed; otherwise only the button is refreshed. viewEventListener must be set.
     */
    public void playOrPause() {
        if(null != mediaPlayerControl) {
            if(mediaPlayerControl.isPlaying()) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE);
                mediaPlayerControl.controlpause();
            } else {
                if (mediaPlayerControl.getPlayer() != null && mediaPlayerControl.getPlayer().isInPlaybackState() && mediaPlayerControl.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY);
                    mediaPlayerControl.controlstart();
                }
            }
        }
        updatePausePlay();
    }

    /**
     * Starts only a player that is in playback state and not completed, then refreshes the button
     * in any case.
     */
    public void play() {
        if(null != mediaPlayerControl) {
            if (mediaPlayerControl.getPlayer() != null && mediaPlayerControl.getPlayer().isInPlaybackState() && mediaPlayerControl.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY);
                mediaPlayerControl.controlstart();
            }
        }
        updatePausePlay();
    }

    /**
     * Pauses only while playing; the PAUSE event is sent before the pause call.
     */
    public void pause() {
        if(null != mediaPlayerControl) {
            if(mediaPlayerControl.isPlaying()) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE);
                mediaPlayerControl.controlpause();
            }
        }
        updatePausePlay();
    }

    /**
     * Created in the constructor and shared by the progress loop and the deferred seek; each
     * removeCallbacks names its own runnable, so the two never cancel each other.
     */
    private Handler handler;
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };
    /**
     * With no control, both times read as 0. The duration label is rewritten only when its text
     * changes. Buffered progress comes from the base player cast to SimpleExoPlayer.
     */
    private void updateProgressBar() {
        long duration = mediaPlayerControl == null ? 0 : mediaPlayerControl.getDuration();
        long position = mediaPlayerControl == null ? 0 : mediaPlayerControl.getCurrentPosition();

        setSeekbarPosition(progressBarValue(position));

        setPositionText(Util.stringForTime((int) position, true));
        if (getDurationText() != null) {
            if (!Util.stringForTime((int) duration, true).equals(getDurationText().getText())) {
                setDurationText(Util.stringForTime((int) duration, true));
            }
        }

        try {
            setSeekbarSecondaryPosition(progressBarValue((mediaPlayerControl != null && mediaPlayerControl.getPlayer() != null && mediaPlayerControl.getPlayer().getBasePlayer() != null ? ((SimpleExoPlayer) mediaPlayerControl.getPlayer().getBasePlayer()).getBufferedPosition() : 0)));

            // Pending ticks are removed before reposting, so calls from show, seeks and the loop
            // itself never run two chains at once.
            handler.removeCallbacks(updateProgressAction);
            int playbackState = mediaPlayerControl.getPlayer().getBasePlayer() == null ? Player.STATE_IDLE
                    : ((SimpleExoPlayer)mediaPlayerControl.getPlayer().getBasePlayer()).getPlaybackState();
            // The loop reposts itself every second until the player is idle or ended. Any
            // exception above, for example from a missing player, is printed and skips the repost,
            // which ends the loop.
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                handler.postDelayed(updateProgressAction, 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void stopProgressBarUpdate() {
        handler.removeCallbacks(updateProgressAction);
    }

    /**
     * An unset or zero duration gives 0. Position 900,000 ms with duration 3,600,000 ms gives
     * 900,000 * 1000 / 3,600,000 = 250.
     */
    private int progressBarValue(long position) {
        long duration = mediaPlayerControl == null ? C.TIME_UNSET : mediaPlayerControl.getDuration();
        return (duration == C.TIME_UNSET || duration == 0) ? 0 : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }
    /**
     * Runs once the seek presses pause. It clears the drag state and seeks to newPosition. It then
     * reports SEEK_TO with the position read after the seek, zeroes the offset and restarts the
     * refresh loop.
     */
    private final Runnable updateSeekAction = new Runnable() {
        @Override
        public void run() {
            mDragging = false;
            isFirstDragging = true;
            if(isSeekForward) {
                mediaPlayerControl.seekTo((int) newPosition);
                SeekBar seekbar = controllerRowsFragment.getPresenter().getSeekbar();
                seekbar.setProgress(progressBarValue(newPosition));
            } else {
                mediaPlayerControl.seekTo((int) newPosition);
                SeekBar seekbar = controllerRowsFragment.getPresenter().getSeekbar();
                seekbar.setProgress(progressBarValue(newPosition));
            }
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, mediaPlayerControl != null ? (long) mediaPlayerControl.getCurrentPosition() : 0L);
            }
            seekTime = 0;
            updateProgressBar();
        }
    };

    /**
     * Each press restarts the deferred seek, adds one step to seekTime and shows the target on the
     * label and seek bar without seeking yet. mediaPlayerControl must be set.
     */
    public void setSeekProgress(boolean isSeekForward) {

        Log.d(TAG, "[longpress] setSeekProgress: " + isSeekForward);
        if (!mDragging) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, mediaPlayerControl != null ? (long) mediaPlayerControl.getCurrentPosition() : 0L);
            }
        }
        mDragging = true;
        this.isSeekForward = isSeekForward;
        // the actual seek runs once the key presses have paused
        handler.removeCallbacks(updateSeekAction);
        handler.postDelayed(updateSeekAction, executionDelayDuration);

        // curPos is read again on every press while playback continues. With curPos 60,000 ms,
        // three forward presses give offsets of 10,000, 40,000 and 70,000, so the target is
        // 130,000.
        long duration = mediaPlayerControl.getDuration();
        long curPos = mediaPlayerControl.getCurrentPosition();
        final long delta = isFirstDragging ? DEFAULT_SEEK_TIME_ONE_TIME : DEFAULT_SEEK_TIME;
        if (isFirstDragging) {
            isFirstDragging = false;
        }
        seekTime = seekTime + (isSeekForward ? delta : -delta);

        // The offset is clamped so the target stays between 0 and duration. One backward press at
        // 5,000 ms gives -10,000, clamped to -5,000, so the target is 0.
        if (seekTime + curPos < 0) {
            seekTime = -curPos;
        } else if (seekTime + curPos > duration) {
            seekTime = duration - curPos;
        }

        newPosition = curPos + seekTime;
        if (newPosition < 0) {
            newPosition = 0;
        } else if (newPosition > duration) {
            newPosition = duration - 3000;
        }

        // Stops the refresh loop so its ticks do not overwrite the preview position before the
        // seek runs.
        stopProgressBarUpdate();
        setPositionText(Util.stringForTime((int) newPosition, true));
        setSeekbarPosition(progressBarValue(newPosition));
    }

}
