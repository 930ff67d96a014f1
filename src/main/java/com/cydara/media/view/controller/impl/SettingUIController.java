/*
 * Builds a settings panel from the setting_controller layout and starts it hidden. Taps on its
 * done button and its quality, audio and subtitle rows become PlayerUIControllerViewEvent values
 * sent to the registered listener. Text updates, show and hide are posted through the activity's
 * runOnUiThread, so callers may invoke them from any thread. When a player has been set and the
 * panel already sits in a FrameLayout, showing it or a configuration change resizes it to the
 * player's surface and centres it. The host adds getContainerView() to its own layout and can
 * drive visibility through setViewStatus with SHOW_SETTING and HIDE_SETTING.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class SettingUIController implements ViewController, View.OnClickListener {

	/**
	 * onClick sends only DONE, QUALITY, AUDIO or SUBTITLE, and setViewVisibility acts on those
	 * same four.
	 */
	public enum PlayerUIControllerViewEvent implements ViewEvent {
		DONE,

		QUALITY,

		AUDIO,

		SUBTITLE,

		SPEED

	}

	/**
	 * Supplies the surface whose size the panel copies; while it is null, show() only changes
	 * visibility and onConfigurationChanged does nothing.
	 */
	private AdaptivePlayer mPlayer;

	private Button done;
	private LinearLayout audio_button_layout;
	private LinearLayout quality_button_layout;
	private LinearLayout subtitle_button_layout;
	private TextView quality_value;
	private TextView audio_value;
	private TextView subtitle_value;

	private LayoutInflater inflater;
	private Activity mActivity;
	private View controller;
	private ViewEventListener viewEventListener;

	public SettingUIController(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		init();
	}

	public void setAdaptivePlayer(AdaptivePlayer mPlayer) {
		this.mPlayer = mPlayer;
	}

	private void init() {
		inflater = LayoutInflater.from(mActivity);
		// Inflated with no parent, so the view has no layout params until the host adds it to a
		// container; the FrameLayout checks in show() and onConfigurationChanged rely on that.
		controller = inflater.inflate(R.layout.setting_controller, null, false);
		controller.setVisibility(View.GONE);
		done = (Button) controller.findViewById(R.id.done);
		quality_button_layout = (LinearLayout) controller.findViewById(R.id.quality_button_layout);
		audio_button_layout = (LinearLayout) controller.findViewById(R.id.audio_button_layout);
		subtitle_button_layout = (LinearLayout) controller.findViewById(R.id.subtitle_button_layout);
		quality_value = (TextView) controller.findViewById(R.id.quality_value);
		audio_value = (TextView) controller.findViewById(R.id.audio_value);
		subtitle_value = (TextView) controller.findViewById(R.id.subtitle_value);

		// Every listener is this object, and onClick tells the sources apart by comparing the
		// clicked view against these fields.
		done.setOnClickListener(this);
		quality_button_layout.setOnClickListener(this);
		audio_button_layout.setOnClickListener(this);
		subtitle_button_layout.setOnClickListener(this);
	}

	/**
	 * Sets the quality, audio and subtitle values shown in the settings panel.
	 */
	public void setSettingValue(String quality, String audio, String subtitle) {
		// Each setter posts its own runnable, so the three labels change in separate UI-thread
		// passes in this order.
		setQuality(quality);
		setAudio(audio);
		setSubtitle(subtitle);
	}

	/**
	 * Shows the current video quality, on the UI thread.
	 */
	public void setQuality(final String quality) {
		// With a null activity the update is dropped; otherwise the text is applied later on the
		// UI thread, possibly after this method returns.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (quality_value != null) {
						quality_value.setText(quality);
					}
				}
			});
		}
	}

	/**
	 * Shows the current audio track, on the UI thread.
	 */
	public void setAudio(final String audio) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (audio_value != null) {
						audio_value.setText(audio);
					}
				}
			});
		}
	}

	/**
	 * Shows the current subtitle, on the UI thread.
	 */
	public void setSubtitle(final String subtitle) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (subtitle_value != null) {
						subtitle_value.setText(subtitle);
					}
				}
			});
		}
	}

	public void onConfigurationChanged() {
		// Without a player there is no surface to size against, so the method returns before
		// posting anything.
		if (mPlayer == null)
			return;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// getLayoutParams() is null until the panel is attached, and instanceof fails
					// for null, so a detached panel or one in another kind of parent keeps its
					// layout. Example: a 1920x1080 surface gives the panel 1920x1080, centred both
					// ways.
					if (controller.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
						View surface = mPlayer.getSurface();
						FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(),
								Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						controller.setLayoutParams(layoutPara);
					}
				}
			});
		}
	}

	public void show() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (controller != null) {
						if (mPlayer == null) {
						} else {
							// Same resize as onConfigurationChanged, done before making the panel
							// visible so it appears at the surface's size.
							if (controller.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
								View surface = mPlayer.getSurface();
								FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(),
										Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
								controller.setLayoutParams(layoutPara);
							}
						}
						controller.setVisibility(View.VISIBLE);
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
					if (controller != null) {
						controller.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Reads visibility directly, so it reflects only show() and hide() runnables that have already
	 * run on the UI thread, not ones still queued.
	 */
	public boolean isShowing() {
		if (controller == null)
			return false;
		if (controller.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	@Override
	public void initialize() {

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
		return null;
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
	public <E extends ViewEvent> void setViewVisibility(E event, int visibilityStatus) {
		// Any other event, including SPEED, changes nothing; visibilityStatus goes straight to
		// View.setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
		if (PlayerUIControllerViewEvent.AUDIO == event) {
			audio_button_layout.setVisibility(visibilityStatus);
		} else if (PlayerUIControllerViewEvent.DONE == event) {
			done.setVisibility(visibilityStatus);
		} else if (PlayerUIControllerViewEvent.QUALITY == event) {
			quality_button_layout.setVisibility(visibilityStatus);
		} else if (PlayerUIControllerViewEvent.SUBTITLE == event) {
			subtitle_button_layout.setVisibility(visibilityStatus);
		}
	}

	@Override
	public void onViewEventComplete(ViewEvent event, Object... parameters) {
	}

	@Override
	public void onClick(View v) {
		// A click is dropped when no listener is registered.
		if (v == done) {
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
			}
		} else if (v == quality_button_layout) {
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.QUALITY);
			}
		} else if (v == audio_button_layout) {
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.AUDIO);
			}
		} else if (v == subtitle_button_layout) {
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SUBTITLE);
			}
		}
	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent type, DisplayStatus status) {
		// Acts only for SETTING_UICONTROLLER with SHOW_SETTING or HIDE_SETTING; any other pair is
		// ignored.
		if (type == VideoPlayerUIComponent.SETTING_UICONTROLLER && status == DisplayStatus.SHOW_SETTING) {
			this.show();
		} else if (type == VideoPlayerUIComponent.SETTING_UICONTROLLER && status == DisplayStatus.HIDE_SETTING) {
			this.hide();
		}
	}
}
