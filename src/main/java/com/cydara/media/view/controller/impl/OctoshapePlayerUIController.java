/*
 * Builds and drives a playback control overlay. It inflates the overlay layout, shows and hides
 * the controller on the UI thread, and auto-hides it through a delayed FADE_OUT message on its own
 * Handler. Taps on its buttons and the end of a seek-bar drag are passed on as
 * PlayerUIControllerViewEvent values to the registered ViewEventListener. The seek bar runs from 0
 * to osaDuration, where the far right means live and lower values are offsets back in time, stored
 * as a positive latency. enableUI must be called before show does anything, and the overlay is
 * sized from mPlayer's surface when shown.
 */
package com.cydara.media.view.controller.impl;

import java.lang.reflect.Method;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class OctoshapePlayerUIController implements ViewController,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	
	private MediaPlayerControl mPlayer;
	private Activity mActivity;
	private boolean mShowing;
	/**
	 * Auto-hide delay in milliseconds used by show() with no argument.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SEEK_PROGRESS = 2;
	private boolean mDragging;
	/**
	 * Starts false, so show() does nothing until enableUI() is called.
	 */
	private boolean allowUI;
	private View controller;
	private SeekBar seekBar;
	private TextView position_over_duration;
	private ImageView fullscreen, close;
	private TextView mTitle, share_title, setting_title;
	private LinearLayout setting_button_layout;
	private RelativeLayout learn_more_container;
	private TextView learn_more;

	/**
	 * Events sent to viewEventListener; clicks send FULL_SCREEN, LEARN_MORE, SETTING and CLOSE,
	 * and the end of a seek-bar drag sends SEEKBAR.
	 */
	static public enum PlayerUIControllerViewEvent implements ViewEvent {
		SEEKBAR, 
		FULL_SCREEN, 
		SHARE, 
		SETTING, 
		CLOSE, 
		LEARN_MORE
	}

	private ViewEventListener viewEventListener = null;
	private View view;
	private LayoutInflater inflater;
	/**
	 * Set only through setViewStatus for the full-screen button; updateFullScreen reads it to
	 * choose the icon and title visibility.
	 */
	private DisplayStatus currentDisplayStatus;

	/**
	 * Width of the seekable window in the player's units; it also becomes the seek bar's max, so
	 * the slider's right end is live.
	 */
	private long osaDuration;
	/**
	 * How far behind live playback is, as a positive amount; the slider shows it as osaDuration
	 * minus latency.
	 */
	private long osaLatency = 0;
	


	public OctoshapePlayerUIController(Activity activity) {

		mActivity = activity;
		initView();
		
	}
	
	/**
	 * Also called by initialize(), which inflates a fresh view and replaces every view field, so
	 * earlier references from getContainerView go stale.
	 */
	private void initView() {

		inflater = LayoutInflater.from(mActivity);
		view = inflater.inflate(R.layout.octoshape_player_controller, null,
				false);
		controller = (RelativeLayout) view.findViewById(R.id.controller);
		learn_more_container = (RelativeLayout) view
				.findViewById(R.id.learn_more_container);
		learn_more = (TextView) view.findViewById(R.id.learn_more);

		mTitle = (TextView) view.findViewById(R.id.title);
		// The controller starts hidden to match mShowing being false.
		controller.setVisibility(View.GONE);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar1);
		position_over_duration = (TextView) view
				.findViewById(R.id.position_over_duration);

		fullscreen = (ImageView) view.findViewById(R.id.fullscreen);
		close = (ImageView) view.findViewById(R.id.close);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(this);
			// Placeholder range; setOsaDuration replaces it with the real window length.
			seekBar.setMax(1000);
		}
		share_title = (TextView) view.findViewById(R.id.share_title);
		setting_title = (TextView) view.findViewById(R.id.setting_title);

		// Looked up inside controller rather than the root view, so it must be a child of the
		// controller layout.
		setting_button_layout = (LinearLayout) controller
				.findViewById(R.id.setting_button_layout);

		fullscreen.setOnClickListener(this);

		learn_more.setOnClickListener(this);

		setting_button_layout.setOnClickListener(this);
		close.setOnClickListener(this);
		
		
	}

	public void setMediaPlayerControl(MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Check whether the player controller is shown
	 * 
	 * @return
	 */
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
	 * @param timeout
	 *            The timeout in milliseconds. Use 0 to show the controller
	 *            until hide() is called.
	 */
	public void show(final int timeout) {
		if (!allowUI) {
			return;
		}

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run(){
					if (!mShowing) {
						disableUnsupportedButtons();

						// Resizing applies only when the overlay sits in a FrameLayout; it then
						// takes the surface's current width and height, centred, so mPlayer must
						// be set first.
						if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
							// match the size of the video surface
							final View surface = mPlayer.getPlayer().getSurface();
							updateFullScreen();
							final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
									surface.getWidth(),
									surface.getHeight(),
									Gravity.CENTER);
							view.setLayoutParams(layoutParam);
						}
						controller.setVisibility(View.VISIBLE);

						mShowing = true;
					}

					// A non-zero timeout restarts the hide timer, while 0 just cancels any pending
					// hide so the controller stays until hide() is called.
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

	public void hide() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mShowing) {
						try {
							// The controller is only set to GONE and stays attached; mShowing is
							// cleared so the next show() runs the layout and visibility steps
							// again.
							mHandler.removeMessages(SEEK_PROGRESS);
							controller.setVisibility(View.GONE);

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
	 * Cancels a pending auto-hide without hiding anything.
	 */
	void lockUI() {
		mHandler.removeMessages(FADE_OUT);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this controller.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;

			// Posted by showLearnMore: resizes the overlay to the surface, shows titles only when
			// the display is wider than tall, then reveals the learn-more container.
			case 0:
				if(view.getLayoutParams() instanceof FrameLayout.LayoutParams){
				final View surface = mPlayer.getPlayer().getSurface();
				DisplayMetrics metrics = getDisplayMetrics(mActivity);
				boolean isLandScape = metrics.widthPixels > metrics.heightPixels;
				System.err.println("isVisible" + isLandScape);
				titleVisibility(isLandScape);
				final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
						surface.getWidth(),
						surface.getHeight(),
						Gravity.CENTER);
			
				view.setLayoutParams(layoutParam);
				}
				if (learn_more_container != null) {
					learn_more_container.setVisibility(View.VISIBLE);
				}
				break;

			}
		}
	};
	
	/**
	 * Clearing allowUI first makes later show() calls return early; hide() still runs, and lockUI
	 * drops any queued FADE_OUT.
	 */
	public void disableUI() {
		allowUI = false;
		hide();
		lockUI();
	}

	public void enableUI() {
		allowUI = true;
	}

	public boolean isEnable() {
		return allowUI;
	}

	public void showLearnMore() {
		mHandler.sendEmptyMessage(0);
		
		
		
	}

	public void hideLearnMore() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (learn_more_container != null) {
						learn_more_container.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	private void disableUnsupportedButtons() {
	}

	private void updateFullScreen() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Any status other than the two full-screen ones, including null before
					// setViewStatus is called, counts as windowed: titles hidden and the
					// enter-full-screen icon shown.
					if (currentDisplayStatus != DisplayStatus.FULL_SCREEN_LANDSCAPE
							&& currentDisplayStatus != DisplayStatus.FULL_SCREEN_PORTRAIT) {
						titleVisibility(false);
						fullscreen.setImageResource(R.drawable.btn_player_full);
					} else {
						titleVisibility(true);
						fullscreen.setImageResource(R.drawable.btn_player_mini);
					}
				}
			});
		}
	}

	public void setTitle(final String title) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTitle != null) {
						mTitle.setText(title);
					}
				}
			});
		}
	}

	/**
	 * The close button is hidden whatever isVisible is.
	 */
	private void titleVisibility(final boolean isVisible) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (share_title != null) {
						share_title.setVisibility(isVisible ? View.VISIBLE
								: View.GONE);
					}
					if (setting_title != null) {
						setting_title.setVisibility(isVisible ? View.VISIBLE
								: View.GONE);
					}
					if (mTitle != null) {
						mTitle.setVisibility(isVisible ? View.VISIBLE
								: View.GONE);
					}
					if (close != null) {
						close.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	


	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private DisplayMetrics getDisplayMetrics(Context cx) {
		DisplayMetrics metrics = new DisplayMetrics();
		
		// API 17 and up gives the full display size including system bars; 14 to 16 reads the raw
		// size through reflection and leaves width and height at 0 if that fails; older versions
		// fall back to the resource metrics.
		if (Build.VERSION.SDK_INT >= 17) {
			WindowManager wm =  (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getRealMetrics(metrics);
		}else if(Build.VERSION.SDK_INT >= 14){
			try {
				WindowManager windowService = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowService.getDefaultDisplay();
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				metrics.widthPixels = (Integer) mGetRawW.invoke(display);
				metrics.heightPixels = (Integer) mGetRawH.invoke(display);
				
			} catch (Exception e) {
				Log.i("Logger","" + e.toString());
			}
		}else{
			metrics = cx.getResources().getDisplayMetrics();
		}
		
		return metrics;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (!fromUser) // this event is not from user
		{
			// We're not interested in programmatically generated changes
			// to the progress bar's position
			return;
		}
		// Example with osaDuration 60000: progress 45000 gives -15000 and shows 15000 as a time,
		// while progress 60000 gives 0 and shows Live.
		long newposition = sliderUnitsToOctoUnits(progress);
		System.err.println("onProgressChanged" + newposition);
		if(newposition <0){
			position_over_duration.setText(Util.stringForTime((int) Math.abs(newposition)));
		}else{
			position_over_duration.setText("Live");
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		mDragging = true;

		// A timeout of 0 keeps the controller up for the whole drag.
		show(0);

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		mDragging = false;
		if (viewEventListener != null) {
			viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR);
		}
		long newposition = sliderUnitsToOctoUnits(bar.getProgress());
		// Restarts the default 3000 ms auto-hide once the finger lifts.
		show();
		octoMediaPlayerSeekTo(newposition);
	}

	public long getOsaDuration() {
		return osaDuration;
	}

	public void setOsaDuration(long osaDuration) {
		System.err.println("setOsaDuration" + osaDuration);
		this.osaDuration = osaDuration;
		// The slider is then put back at the current latency, since its position is measured
		// against the new duration.
		seekBar.setMax((int) osaDuration);

		setSliderPosInOctoUnits(-osaLatency);
	}

	public long getOsaLatency() {
		return osaLatency;
	}

	public void setOsaLatency(long latency) {
		setSliderPosInOctoUnits(-latency);
		osaLatency = latency;
	}

	/**
	 * The argument is an offset from live, 0 or negative.
	 */
	void setSliderPosInOctoUnits(long timeInWindow) {
		seekBar.setProgress(octoUnitsToSliderUnits(timeInWindow));
	}


	long sliderUnitsToOctoUnits(int sliderUnits) {
		System.err.println("sliderUnitsToOctoUnits" + getOsaDuration());
		// Converts a slider position to an offset from live: with osaDuration 60000, slider 45000
		// becomes -15000.
		return sliderUnits - getOsaDuration();
	}

	int octoUnitsToSliderUnits(long octoUnits) {
		// Inverse of sliderUnitsToOctoUnits: offset -15000 with osaDuration 60000 becomes slider
		// 45000.
		return (int) (getOsaDuration() + octoUnits);
	}

	void octoMediaPlayerSeekTo(long newposition) {
		// Negating turns the offset into a latency, so -15000 stores 15000 and moves the slider to
		// match before the player seeks.
		setOsaLatency(-newposition);
		if(mPlayer != null){
			mPlayer.controlpause();
			// The player is paused and then asked to seek using the latency, cast to int.
			mPlayer.seekTo((int) getOsaLatency());
		}
	}
	
	public void initPosition() {
		if (mActivity != null) {
			if(position_over_duration != null){
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						position_over_duration.setText("Live");
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initView.
		if (v == fullscreen) {
			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
			}
		} else if (v == learn_more) {

			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.LEARN_MORE);
			}
		} else if (v == setting_button_layout) {
			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.SETTING);
			}
		} else if (v == close) {

			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
			}
		}
	}

	@Override
	public void setViewEventListener(ViewEventListener listener) {
		viewEventListener = listener;

	}

	@Override
	public View getContainerView() {
		return view;
	}

	@Override
	public View getViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public View getViewByTag(Object tag) {
		return view.findViewWithTag(tag);
	}

	@Override
	public <E extends ViewEvent> void setViewVisibility(E enumObj,
			int visibility) {
		// Each event value picks the view that stands for it; LEARN_MORE toggles the whole
		// container and SHARE only the share title.
		if (PlayerUIControllerViewEvent.CLOSE == enumObj) {
			close.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.FULL_SCREEN == enumObj) {
			fullscreen.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.LEARN_MORE == enumObj) {
			learn_more_container.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SEEKBAR == enumObj) {
			seekBar.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SETTING == enumObj) {
			setting_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SHARE == enumObj) {
			share_title.setVisibility(visibility);
		}

	}

	@Override
	public void onViewEventComplete(ViewEvent enumObj,
			Object... arg) {

	}

	@Override
	public ViewGroup getLayoutContainer() {
		// No layout container is exposed; callers get null.
		return null;
	}

	@Override
	public void initialize() {
		initView();
	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent component,
			DisplayStatus status) {
		// Other components are ignored; for the full-screen button the status is stored and the
		// icon and titles refreshed.
		if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
			currentDisplayStatus = status;
			updateFullScreen();
		}

	}

	
}
