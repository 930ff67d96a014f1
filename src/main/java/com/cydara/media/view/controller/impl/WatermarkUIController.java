/*
 * Overlays a watermark label from the watemark_controller layout, whose text is the current year,
 * an encoded form of the supplied value, and the month and day. Each call to showWateMark moves
 * the label to a randomly chosen edge with a matching text direction. A background Timer task
 * counts play time in one-second steps while the state is PLAYING; once INTERVAL is reached it
 * posts SHOWWATERMARK to a Handler. That handler shows the mark and schedules HIDEWATERMARK after
 * HIDETIME, which hides it and restarts the count. pauseWaterMark and playWaterMark freeze and
 * resume the count, and destoryWaterMark stops the timer and drops pending messages.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.widgets.VerticalTextView;
import com.cydara.mediaplayer.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WatermarkUIController implements ViewController {

	public enum PlayerUIControllerViewEvent implements ViewEvent {

	}

	private AdaptivePlayer mPlayer;
	private VerticalTextView watemark_textview;

	private LayoutInflater inflater;
	private Activity mActivity;
	private View controller;
	private ViewEventListener viewEventListener;
	/**
	 * Both are in milliseconds: the timer adds 1000 per tick, so INTERVAL is five seconds of
	 * counted play and HIDETIME is how long the handler keeps the mark up.
	 */
	public static final int INTERVAL = 5000;
	public static final int HIDETIME = 10000;
	private WatermarkTimerTask timertask;
	private Timer timer;
	/**
	 * Count saved by pauseWaterMark and restored by playWaterMark.
	 */
	private int lastTime;
	private STATE state = STATE.PAUSE;

	public enum STATE {
		PAUSE, PLAYING
	}

	private boolean isShow = false;
	private static final int SHOWWATERMARK = 1;
	private static final int HIDEWATERMARK = 2;
	/**
	 * Milliseconds of counted play since the mark was last hidden; -1 means the mark is due or
	 * showing and stops counting until HIDEWATERMARK resets it to 0.
	 */
	private int time;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs this controller; show() and hide() touch views directly and need that to be the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWWATERMARK:
				System.err.println("SHOWWATERMARK" + time);
				WatermarkUIController.this.show();
				mHandler.sendEmptyMessageDelayed(HIDEWATERMARK, HIDETIME);
				break;
			case HIDEWATERMARK:
				System.err.println("HIDEWATERMARK" + time);
				WatermarkUIController.this.hide();
				time = 0;
				break;
			default:
				break;
			}
		}
	};

	public WatermarkUIController(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		init();

	}

	public void setAdaptivePlayer(AdaptivePlayer mPlayer) {
		this.mPlayer = mPlayer;
	}

	private void init() {
		inflater = LayoutInflater.from(mActivity);
		controller = inflater.inflate(R.layout.watemark_controller, null, false);
		controller.setVisibility(View.GONE);
		watemark_textview = (VerticalTextView) controller.findViewById(R.id.watemark_textview);
	}

	/**
	 * Sets the watermark text: year, encoded value, then month and day.
	 */
	public void setWaterMarkValue(String watemarkValue) {
		// A null or empty value leaves the existing text unchanged.
		if (watemark_textview == null || TextUtils.isEmpty(watemarkValue)) {
			return;
		}
		watemark_textview.setText(Util.stringForyyyy() + encodeWatermark(watemarkValue) + Util.stringForMMdd());

	}

	/**
	 * Only input that Util.isInteger accepts is changed: it is subtracted from the sum of 10^1
	 * through 10^n for its n characters. Example: "42" gives fixedNum = 10 + 100 = 110, so the
	 * result is "68". Any exception, such as a parse overflow, returns the input unchanged.
	 */
	private String encodeWatermark(String waterMarkContent) {
		try {
			if (Util.isInteger(waterMarkContent)) {
				long fixedNum = 0;
				int len = waterMarkContent.length() + 1;
				for (int i = 1; i < len; i++) {
					fixedNum += (long) Math.pow(10, (i));
				}
				fixedNum -= Long.parseLong(waterMarkContent);
				waterMarkContent = fixedNum + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return waterMarkContent;
	}

	public void onConfigurationChanged() {
		if (mPlayer == null)
			return;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Same attachment check as show(): the mark is sized to the surface but
					// anchored to the top centre instead of the middle.
					if (controller.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
						View surface = mPlayer.getSurface();
						FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(),
								Gravity.CENTER_HORIZONTAL | Gravity.TOP);
						controller.setLayoutParams(layoutPara);
					}
				}
			});
		}
	}

	/**
	 * Unlike onConfigurationChanged, this does not post to the UI thread, so it must be called
	 * there; the handler calls it from handleMessage.
	 */
	public void show() {
		if (controller != null) {
			if (mPlayer == null) {
			} else {
				if (controller.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
					View surface = mPlayer.getSurface();
					FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(),
							Gravity.CENTER_HORIZONTAL | Gravity.TOP);
					controller.setLayoutParams(layoutPara);
				}
			}
			controller.setVisibility(View.VISIBLE);
		}
		// The label is repositioned every time the container is shown.
		showWateMark();
	}

	public void hide() {
		if (controller != null) {
			controller.setVisibility(View.GONE);
		}
		hideWateMark();
	}

	public void showWateMark() {
		if (watemark_textview != null) {
			System.err.println("Watermark");
			// The label is repositioned only when it sits in a RelativeLayout; otherwise it keeps
			// its place and is just made visible.
			if (watemark_textview.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
				System.err.println("Watermark.showWaterMark()");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The random value chooses top centre, left centre or right centre, each with its
				// own setDirection value; any other value leaves lp without rules.
				switch (random()) {
				case 0:
					// 设置中间
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					watemark_textview.setDirection(2);
					break;
				case 1:
					// 设置左边
					lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					watemark_textview.setDirection(1);
					break;
				case 2:
					// 设置右边
					lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					watemark_textview.setDirection(0);
					break;
				default:
					break;
				}

				watemark_textview.setLayoutParams(lp);
			}
			System.err.println("WatermarkshowWaterMark(): watemark_textview = " + watemark_textview.getText());
			watemark_textview.setVisibility(View.VISIBLE);
			isShow = true;
		}
	}

	public void hideWateMark() {

		if (watemark_textview != null) {
			isShow = false;
			watemark_textview.setVisibility(View.GONE);
		}
	}

	/**
	 * Tracks the label, not the container, and destoryWaterMark clears it without changing either
	 * view.
	 */
	public boolean isShow() {
		return isShow;
	}

	private int random() {
		int n = new Random().nextInt(2) % 3 + 0;
		return n;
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

	}

	@Override
	public void onViewEventComplete(ViewEvent event, Object... parameters) {
	}

	/**
	 * Example from time 0 while PLAYING: ticks raise it through 1000 to 5000, then the sixth tick
	 * sees 5000 >= INTERVAL, sets -1 and posts SHOWWATERMARK. The INTERVAL check does not look at
	 * state, and at -1 or in PAUSE the count stays still.
	 */
	class WatermarkTimerTask extends TimerTask {
		@Override
		public void run() {
			if (time >= INTERVAL) {
				time = -1;
				mHandler.sendEmptyMessage(SHOWWATERMARK);
			} else if (time >= 0 && state == STATE.PLAYING) {
				System.err.println("time" + time);
				time = time + 1000;
			}
		}
	}

	/**
	 * Starts a timer that counts play time every second and shows the
	 * watermark once the interval is reached.
	 */
	private void initTimer() {
		System.err.println("INTERVAL:::initTimer:::" + INTERVAL);
		timer = new Timer();
		if (timertask != null) {
			timertask.cancel();
		}
		timertask = new WatermarkTimerTask();
		// Setting PLAYING here means the first tick, one second after scheduling, starts counting
		// at once.
		state = STATE.PLAYING;
		timer.schedule(timertask, 1000, 1000);
	}

	public void pauseWaterMark() {
		state = STATE.PAUSE;
		// If paused while time is -1, playWaterMark restores -1 and counting stays off until the
		// pending hide resets it.
		lastTime = time;
	}

	public void playWaterMark() {
		time = lastTime;
		state = STATE.PLAYING;
	}

	public void destoryWaterMark() {
		if (timertask != null) {
			timertask.cancel();
			timertask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removing both message types stops any queued show or hide, but the views keep their
		// current visibility.
		if (mHandler != null) {
			mHandler.removeMessages(SHOWWATERMARK);
			mHandler.removeMessages(HIDEWATERMARK);
		}
		isShow = false;
	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent type, DisplayStatus status) {

	}
}
