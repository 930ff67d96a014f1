/*
 * Runs an on-screen overlay of video playback controls. It inflates a controls layout, binds its
 * buttons and seek bar to a MediaPlayerControl, and reports each user action to a
 * ViewEventListener as a PlayerUIControllerViewEvent. show() makes the overlay visible, refreshes
 * its progress and schedules an auto-hide. A Handler then repeats SHOW_PROGRESS about once a
 * second, runs FADE_OUT to hide the overlay, and runs queued SEEK_TO seeks. allowUI starts false,
 * so show() does nothing until enableUI() is called. Most view changes are posted through
 * Activity.runOnUiThread.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.cydara.media.player.panframe.PFPlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

/**
 * Acts as the listener for its own seek bar and buttons, so every touch on the overlay arrives in
 * onProgressChanged, the tracking callbacks or onClick.
 */
public class NexStreamingPlayerUIController implements ViewController,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * These values are sent to the listener when the user acts, and setViewVisibility also uses
	 * them as keys to choose which view to change.
	 */
	public enum PlayerUIControllerViewEvent implements ViewEvent {
		PLAY_BUTTON, PAUSE_BUTTON, SEEKBAR, SEEK_STAY, SEEK_FORWARD, SEEK_BACKWARD, SEEK_FROM, SEEK_TO, FULL_SCREEN, SHARE, SETTING, CHAPTER, CLOSE, CLEAR_CAPTIONSTRING, VR_MODE, GESTURE, INTERACTIVE_LIVE
	}

	/**
	 * Milliseconds the overlay stays up after show() before FADE_OUT hides it.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Milliseconds skipped by each forWard or backWard call.
	 */
	private final static long sDefaultSeekTime = 30000;
	/**
	 * Delay before a queued seek runs, so that quick repeated skips add up in mSeekTime; for
	 * example, three forWard calls within 2 s give one seek of 90000 ms past the position read on
	 * the last call.
	 */
	private static final int sDefaultSeekToTimeout = 2000;

	private Activity mActivity;
	private LayoutInflater inflater;
	private View controller;
	private MediaPlayerControl mPlayer;
	private TextView mTitle, mCurrentTime, mEndTime, play_title,
			chapter_title, share_title, setting_title, interactive_live_title;
	private ImageView play_button, fullscreen, vr_mode, close;
	private SeekBar seekBar;
	private LinearLayout play_button_layout, gesture_layout, chapter_button_layout, share_button_layout,
			setting_button_layout, vr_mode_button_layout, interactive_live_button_layout, middle_right;

	/**
	 * mShowing tracks whether the overlay is visible, mDragging stops progress updates while the
	 * thumb is held, and allowUI gates show().
	 */
	private boolean mShowing, mDragging, mShare, allowUI;
	/**
	 * These flags are remembered and applied the next time visibility is recomputed, not only at
	 * the moment they are set.
	 */
	private boolean mShowSeekbar = true, mShowClose = true, mShowTitle = false;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SEEK_TO = 3;

	/**
	 * Sum of the pending skip offsets; it is reset to 0 when the SEEK_TO message runs.
	 */
	private long mSeekTime = 0;
	private ViewEventListener viewEventListener = null;
	/**
	 * Position in ms taken when a drag starts; both seek paths compare their target against it to
	 * pick SEEK_FORWARD, SEEK_BACKWARD or SEEK_STAY.
	 */
	private int currentPosition = 0;
	/**
	 * Set through setViewStatus for the full-screen button and read by updateFullScreen.
	 */
	private DisplayStatus currentDisplayStatus;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this controller.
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
				// The progress loop keeps posting itself on every branch; only hide() or show(0)
				// removes it.
				if (!mDragging && mShowing) {

					if (mPlayer != null && mPlayer.isPlaying()) {
						pos = setProgress();
						msg = obtainMessage(SHOW_PROGRESS);
						// Aligns the next tick to the next whole second of playback; at position
						// 12345 the delay is 1000 - 345 = 655 ms.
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
			case SEEK_TO:
				// A message without an Integer payload seeks to -1.
				int seekTo = -1;
				if (msg != null && msg.obj != null)
					seekTo = (int) msg.obj;

				if (mPlayer != null) {
					// Clearing the offset makes the next skip start from the player's real
					// position.
					mSeekTime = 0;
					mPlayer.seekTo(seekTo);
				}

				// currentPosition is changed only by onStartTrackingTouch, so this direction is
				// relative to the start of the last drag.
				if (seekTo > currentPosition) {
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
				} else if (seekTo < currentPosition){
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
				} else {
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
				}

				if (viewEventListener != null)
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, (long) seekTo);
				break;
			}
		}
	};

	/**
	 * Builds the whole view tree at once, so getContainerView is usable right after construction.
	 */
	public NexStreamingPlayerUIController(Activity activity) {
		super();
		this.mActivity = activity;
		initView();

	}

	private void initView() {
		inflater = LayoutInflater.from(mActivity);
		// Inflated without a parent, so the caller must attach getContainerView itself; it starts
		// as GONE until show() runs.
		controller = inflater.inflate(R.layout.player_controller, null, false);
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
			// The seek bar works in parts per thousand of the duration, not in milliseconds;
			// setProgress and the seek handlers convert between the two.
			seekBar.setMax(1000);
		}

		play_title = (TextView) controller.findViewById(R.id.play_title);
		chapter_title = (TextView) controller.findViewById(R.id.chapter_title);
		share_title = (TextView) controller.findViewById(R.id.share_title);
		setting_title = (TextView) controller.findViewById(R.id.setting_title);
		interactive_live_title = (TextView) controller.findViewById(R.id.interactive_live_title);
		play_button_layout = (LinearLayout) controller
				.findViewById(R.id.play_button_layout);
		chapter_button_layout = (LinearLayout) controller
				.findViewById(R.id.chapter_button_layout);
		setting_button_layout = (LinearLayout) controller
				.findViewById(R.id.setting_button_layout);
		share_button_layout = (LinearLayout) controller
				.findViewById(R.id.share_button_layout);
		vr_mode_button_layout = (LinearLayout) controller
				.findViewById(R.id.vr_mode_button_layout);
		interactive_live_button_layout = (LinearLayout) controller
				.findViewById(R.id.interactive_live_button_layout);
		gesture_layout = (LinearLayout) controller
				.findViewById(R.id.gesture_layout);
		middle_right = (LinearLayout) controller.findViewById(R.id.middle_right);

		// Every one of these routes to onClick, which tells the views apart by identity.
		play_button_layout.setOnClickListener(this);
		chapter_button_layout.setOnClickListener(this);
		setting_button_layout.setOnClickListener(this);
		share_button_layout.setOnClickListener(this);
		vr_mode_button_layout.setOnClickListener(this);
		interactive_live_button_layout.setOnClickListener(this);
		fullscreen.setOnClickListener(this);
		close.setOnClickListener(this);

	}

	public void setMediaPlayerControl(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Resizes the overlay to the player surface's current width and height, centred, but only when
	 * it sits in a FrameLayout.
	 */
	public void onConfigurationChanged() {
		if (mPlayer != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {

						View player = mPlayer.getPlayer().getSurface();

						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								player.getWidth(), player.getHeight(),
								Gravity.CENTER);
						controller.setLayoutParams(lp);
						// Redraws directly on the main thread and through postInvalidate from any
						// other thread.
						if (Looper.getMainLooper() == Looper.myLooper())
							controller.invalidate();
						else
							controller.postInvalidate();
					}
				}
			});
		}
	}

	/**
	 * Shows the overlay with the default 3000 ms auto-hide.
	 */
	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * A timeout of 0 keeps the overlay up with no auto-hide and no progress loop; this is used
	 * while the seek bar is dragged.
	 */
	public void show(final int timeout) {
		if (!allowUI)
			return;

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The one-time setup runs only when the overlay is hidden; later calls just
					// refresh the play/pause state and restart the timers.
					if (!mShowing) {
						setProgress();
						if (play_button != null) {
							play_button.requestFocus();
						}
						disableUnsupportedButtons();

						if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
							View player = mPlayer.getPlayer().getSurface();
							updateFullScreen();

							if (mPlayer != null
									&& mPlayer.getPlayer() != null
									&& mPlayer.getPlayer() instanceof PFPlayer) {
								updateVRMode(((PFPlayer) mPlayer.getPlayer())
										.isCardboard());
							}

							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									player.getWidth(), player.getHeight(),
									Gravity.CENTER);
							controller.setLayoutParams(lp);
						}
						// Applies the share mode before the overlay becomes visible, so it never
						// appears in the wrong mode.
						showShareController();
						controller.setVisibility(View.VISIBLE);
						mShowing = true;
					}
					updatePausePlay();

					if (timeout != 0) {
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					} else {
						mHandler.removeMessages(SHOW_PROGRESS);
					}
					Message msg = mHandler
							.obtainMessage(FADE_OUT);
					if (timeout != 0) {
						// Removing the old FADE_OUT first restarts the countdown, so each show()
						// call lengthens the time the overlay stays visible.
						mHandler.removeMessages(FADE_OUT);
						mHandler.sendMessageDelayed(msg, timeout);
					} else
						mHandler.removeMessages(FADE_OUT);
				}
			});
		}
	}

	/**
	 * Also stops the progress loop; FADE_OUT messages already queued are left in place.
	 */
	public void hide() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mShowing) {
						try {
							mHandler.removeMessages(SHOW_PROGRESS);
							controller.setVisibility(View.GONE);
						} catch (IllegalArgumentException ex) {
							// Failing to hide is only logged, and mShowing is still cleared.
							Log.w("MediaController", "already removed");
						}
						mShowing = false;
					}
				}
			});
		}
	}

	/**
	 * Cancels the pending auto-hide.
	 */
	void lockUI() {
		mHandler.removeMessages(FADE_OUT);
	}

	/**
	 * After this call show() returns at once until enableUI is called again.
	 */
	public void disableUI() {
		allowUI = false;
		hide();
		lockUI();
	}

	public void enableUI() {
		allowUI = true;
	}

	public void setShare(boolean share) {
		mShare = share;
	}

	public boolean isShare() {
		return mShare;
	}

	/**
	 * In share mode the seek bar becomes INVISIBLE, so it keeps its layout space, and the
	 * middle_right group is removed; outside share mode the seek bar still follows mShowSeekbar.
	 */
	public void showShareController() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (seekBar != null)
						seekBar.setVisibility((!isShare() && mShowSeekbar) ? View.VISIBLE : View.INVISIBLE);

					if (middle_right != null)
						middle_right.setVisibility(isShare() ? View.GONE : View.VISIBLE);

				}
			});
		}
	}

	public void showChapterMark() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (chapter_button_layout != null)
						chapter_button_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void hideChapterMark() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (chapter_button_layout != null)
						chapter_button_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showShare() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (share_button_layout != null)
						share_button_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void hideShare() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (share_button_layout != null)
						share_button_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Turns the play button off when the player cannot pause; nothing in this class turns it back
	 * on.
	 */
	private void disableUnsupportedButtons() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (play_button != null && !mPlayer.canPause()) {
							play_button.setEnabled(false);
						}
					} catch (IncompatibleClassChangeError ex) {
						// An older player control without canPause(); the
						// button is left enabled.
					}
				}
			});
		}
	}

	/**
	 * The icon, label and accessibility text reflect isPlaying at the moment the posted runnable
	 * runs, not at the moment of the call.
	 */
	public void updatePausePlay() {
		if (play_button == null)
			return;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mPlayer.isPlaying()) {
						play_button.setImageResource(R.drawable.btn_player_pause);
						play_title.setText(R.string.pause);
						play_button_layout.setContentDescription(mActivity
								.getString(R.string.pause));
					} else {
						play_button.setImageResource(R.drawable.btn_player_play);
						play_title.setText(R.string.play);
						play_button_layout.setContentDescription(mActivity
								.getString(R.string.play));
					}
				}
			});
		}
	}

	/**
	 * In either full-screen state the button labels show and the icon offers to shrink; in other
	 * states the labels are hidden and the icon offers to enlarge.
	 */
	private void updateFullScreen() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE ||
							currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {
						titleVisibility(true);
						fullscreen
							.setImageResource(R.drawable.btn_player_mini);
						fullscreen.setContentDescription(mActivity
							.getString(R.string.reduce));

					} else {
						titleVisibility(false);
						fullscreen
							.setImageResource(R.drawable.btn_player_full);
						fullscreen.setContentDescription(mActivity
							.getString(R.string.enlarge));

					}
				}
			});
		}
	}

	/**
	 * Picks the VR button icon from the cardboard flag that show() reads from a PFPlayer.
	 */
	public void updateVRMode(final boolean cardboard) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (cardboard) {
						vr_mode.setImageResource(R.drawable.btn_vr_360icon);
					} else {
						vr_mode.setImageResource(R.drawable.btn_vr_vricon);
					}
				}
			});
		}
	}

	/**
	 * Stores the flag before the text update, so the posted runnable reads the new value.
	 */
	public void setTitle(String title, boolean showTitle) {
		mShowTitle = showTitle;
		setTitle(title);
	}

	public void setTitle(final String title) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTitle != null) {
						// This path can only make the title visible; titleVisibility is what hides
						// it.
						if (mShowTitle)
							mTitle.setVisibility(View.VISIBLE);
						mTitle.setText(title);
					}
				}
			});
		}
	}

	/**
	 * Button labels follow isVisible, the main title shows when either mShowTitle or isVisible is
	 * true, and the close button follows mShowClose.
	 */
	private void titleVisibility(final boolean isVisible) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (play_title != null)
						play_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					if (chapter_title != null)
						chapter_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					if (share_title != null)
						share_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					if (setting_title != null)
						setting_title
								.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					if (interactive_live_title != null)
						interactive_live_title
								.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					if (mTitle != null)
						mTitle.setVisibility((mShowTitle || isVisible) ? View.VISIBLE : View.GONE);
					if (close != null)
						close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	/**
	 * From API 17 it reads the real display size, system bars included. On API 14 to 16 it calls
	 * getRawWidth and getRawHeight through reflection, filling only the width and height and
	 * logging any failure. Below API 14 it returns the resource metrics.
	 */
	private DisplayMetrics getDisplayMetrics(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= 17) {
			WindowManager windowManager = (WindowManager) cx
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getRealMetrics(dm);
		} else if (Build.VERSION.SDK_INT >= 14) {
			try {
				WindowManager windowManager = (WindowManager) cx
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				dm.widthPixels = (Integer) Display.class
						.getMethod("getRawWidth").invoke(display);
				dm.heightPixels = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
			} catch (Exception ex) {
				Log.i("Logger", ex.toString());
			}
		} else {
			dm = cx.getResources().getDisplayMetrics();
		}
		return dm;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromuser) {
		// Skips changes made in code, such as those from setProgress, so only user drags change
		// the time text.
		if (!fromuser) {
			return;
		}

		if (mPlayer != null) {
			// Converts parts per thousand to ms; for a 3,600,000 ms video at progress 250 this
			// gives 900,000 ms. The long multiply avoids int overflow, since 3,600,000 × 1000 is
			// past the int range.
			long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;

			if (mCurrentTime != null) {
				mCurrentTime.setText(Util.stringForTime((int) newposition));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		if (mPlayer != null && mPlayer.isPlaying()) {

			// The start position and SEEK_FROM are recorded only while the media is playing.
			currentPosition = mPlayer.getCurrentPosition();

			Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = " + this.mPlayer.getCurrentPosition());

			if (!mDragging) {
				if (viewEventListener != null)
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, (long)currentPosition);
			}
		}

		// Setting mDragging makes setProgress leave the thumb where the user holds it.
		mDragging = true;
		// Keeps the overlay up with no auto-hide for the whole drag.
		show(0);
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		mDragging = false;

		// The seek runs only in a playback state that has not completed; otherwise the drag is
		// dropped, but the overlay is still shown again below.
		if (mPlayer != null && mPlayer.getPlayer() != null
				&& mPlayer.getPlayer().isInPlaybackState()
				&& mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
			int progress = sb.getProgress();
			long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;

			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

			mPlayer.seekTo((int) newposition);

			if (newposition > currentPosition) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
			} else if (newposition < currentPosition){
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
			} else {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
			}

			Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = " + this.mPlayer.getCurrentPosition());

			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, newposition);
		}
		// Brings back the default auto-hide and restarts the progress loop that show(0) stopped.
		show();
	}

	/**
	 * Returns the position in ms that the progress loop aligns to, or 0 when there is no player or
	 * a drag is in progress. A duration of 0 or less leaves the thumb unchanged. For example,
	 * 45000 of 180000 ms sets progress 250.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();

		if (seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
		}

		if (mEndTime != null) {
			mEndTime.setText(Util.stringForTime(duration));
		}

		if (mCurrentTime != null) {
			mCurrentTime.setText(Util.stringForTime(position));
		}
		return position;
	}

	@Override
	public void onClick(View v) {
		// Pause is sent whenever the media is playing, but play is sent only in a playback state
		// that has not completed; in both cases the button image is refreshed afterwards.
		if (v == play_button_layout) {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
					mPlayer.controlpause();
				} else if (mPlayer.getPlayer() != null
						&& mPlayer.getPlayer().isInPlaybackState()
						&& mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
					viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
					mPlayer.controlstart();
				}
			}
			updatePausePlay();

		} else if (v == fullscreen) {
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
		} else if (v == chapter_button_layout) {
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER);

		} else if (v == setting_button_layout) {
			// Settings are reported only while the player is in a playback state that has not
			// completed.
			if (viewEventListener != null && mPlayer.getPlayer() != null
					&& mPlayer.getPlayer().isInPlaybackState()
					&& mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED){
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
			}

		} else if (v == close) {
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);

		} else if (v == share_button_layout) {
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHARE);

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

	@Override
	public void initialize() {
		initView();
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
	public View getViewById(int id) {
		return controller.findViewById(id);
	}

	@Override
	public View getViewByTag(Object tag) {
		return controller.findViewWithTag(tag);
	}

	/**
	 * Completion callbacks are accepted but ignored.
	 */
	@Override
	public void onViewEventComplete(ViewEvent viewEvent, Object... objects) {
	}

	@Override
	public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
		// PLAY_BUTTON and PAUSE_BUTTON both control the same shared layout; CLOSE only sets
		// mShowClose, which takes effect on the next titleVisibility call.
		if (PlayerUIControllerViewEvent.CHAPTER == event) {
			chapter_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.CLOSE == event) {
			if (visibility == View.VISIBLE)
				mShowClose = true;
			else
				mShowClose = false;
		} else if (PlayerUIControllerViewEvent.FULL_SCREEN == event) {
			fullscreen.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.PAUSE_BUTTON == event) {
			play_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.PLAY_BUTTON == event) {
			play_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SEEKBAR == event) {

			// Keeps the flag so that showShareController applies the same choice to the seek bar
			// later.
			if (visibility == View.VISIBLE)
				mShowSeekbar = true;
			else
				mShowSeekbar = false;

			if (seekBar != null)
				seekBar.setVisibility(visibility);
			if (mEndTime != null)
				mEndTime.setVisibility(visibility);
			if (mCurrentTime != null)
				mCurrentTime.setVisibility(visibility);

		} else if (PlayerUIControllerViewEvent.SETTING == event) {
			setting_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SHARE == event) {
			share_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.VR_MODE == event) {
			vr_mode_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.GESTURE == event) {
			if (gesture_layout != null)
				gesture_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.INTERACTIVE_LIVE == event) {
			if (interactive_live_button_layout != null)
				interactive_live_button_layout.setVisibility(visibility);
		}

		// After any change, the middle_right group and its background are removed when the
		// chapter, share, setting and interactive-live buttons are all GONE; the VR button is not
		// part of this check.
		if (chapter_button_layout.getVisibility() == View.GONE &&
			share_button_layout.getVisibility() == View.GONE &&
			setting_button_layout.getVisibility() == View.GONE &&
			interactive_live_button_layout.getVisibility() == View.GONE) {
			middle_right.setVisibility(View.GONE);

			// setBackground exists from API 16, and setBackgroundDrawable is used before that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				middle_right.setBackground(null);
			} else {
				middle_right.setBackgroundDrawable(null);
			}

		} else {
			middle_right.setVisibility(View.VISIBLE);
			middle_right.setBackgroundResource(R.drawable.half_circle);
		}

	}

	/**
	 * A full-screen-button status is stored and applied to the button and labels, while controller
	 * statuses enable or disable the whole overlay; other pairs are ignored.
	 */
	@Override
	public void setViewStatus(VideoPlayerUIComponent videoPlayerUIComponent,
			DisplayStatus displayStatus) {

		if (videoPlayerUIComponent == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
			currentDisplayStatus = displayStatus;
			updateFullScreen();

		} else if (videoPlayerUIComponent == VideoPlayerUIComponent.PLAYER_UICONTROLLER) {
			if (displayStatus == DisplayStatus.DISABLE_UICONTROLLER) {
				disableUI();
			} else if (displayStatus == DisplayStatus.ENABLE_UICONTROLLER) {
				enableUI();
			}
		}
	}

	@Override
	public ViewGroup getLayoutContainer() {
		// There is no separate layout container; callers get null.
		return null;
	}

	/**
	 * Unlike onClick, this toggle starts playback without checking the playback state.
	 */
	public void playorpause(){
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
	 * Both skip directions are delayed, so quick repeated calls merge into one seek.
	 */
	public void backWard() {
		setSeekProgress(-sDefaultSeekTime, true);
	}

	public void forWard() {
		setSeekProgress(sDefaultSeekTime, true);
	}

	/**
	 * Each call adds seekTime to mSeekTime and targets the current position plus that sum, kept
	 * between 0 and the duration. For example, at 100000 ms of a 120000 ms video, two forWard
	 * calls target 160000, which is clamped to 120000. Without a seek bar or player the target
	 * stays 0.
	 */
	public void setSeekProgress(final long seekTime, final boolean isDelay) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long newposition = 0;
					// Dropping any queued seek means that only the newest target will run.
					mHandler.removeMessages(SEEK_TO);

					if (viewEventListener != null)
					    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);

					if (seekBar != null && mPlayer != null) {
						int pos = mPlayer.getCurrentPosition();
						long duration = mPlayer.getDuration();
						mSeekTime = mSeekTime + seekTime;
						long newpos = pos + mSeekTime;

						System.err.println("duration" + duration);
						System.err.println("newPosition" + newpos);

						if (newpos < 0) {
							newposition = 0;
						} else {
							if (newpos > duration) {
								newposition = duration;
							} else {
								newposition = newpos;
							}
						}
					}

					// The time text shows the target at once, before the seek itself runs.
					if (mCurrentTime != null) {
						mCurrentTime.setText(Util
								.stringForTime((int) newposition));
					}

					Message msg = mHandler.obtainMessage(SEEK_TO);
					// The target is boxed as an Integer, which the handler casts back.
					msg.obj = (int) newposition;

					mHandler.removeMessages(SEEK_TO);
					// With isDelay false the seek is queued to run at once, without waiting to
					// merge with further skips.
					if (isDelay)
						mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
					else
						mHandler.sendMessage(msg);
				}

			});
		}
	}
}
