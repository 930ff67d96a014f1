/*
 * Hosts video playback in an Android fragment, running both in-stream ads and the main stream
 * through one PFPlayer, with UI controllers, a watermark and a gesture view layered over its
 * surface. initialize() registers HDMI and display listeners, reads the arguments bundle into
 * fields, optionally resolves a live URL, then initialUIComponents() builds the controllers,
 * creates the IMA manager and hands the view to initPlayer(). On the first onSurfaceCreated() the
 * fragment asks IMA for an ad and arms a five-second timeout; loadAd() plays an ad URL, and
 * playMainVideo() starts the main stream after an ad fetch failure or a timeout, beginning at
 * startTime. The isPlayingInstreamAd flag decides whether player callbacks go to IMA or to the
 * lifecycle listener. Once the main video is prepared, the fragment starts the watermark, the
 * heartbeat timer and the CalMainVideoTime polling task; lifecycle callbacks, updateVideo() and
 * forceStop() release the player and detach the overlays.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cydara.media.api.MediaAPI;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.panframe.PFPlayer;
import com.cydara.media.player.panframe.VRGesture;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.NetworkConnectUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.view.controller.impl.WatermarkUIController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The media player fragment backed by PFPlayer.
 */
public final class PanFramePlayerFragment extends BaseVideoPlayerFragment
		implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl,
		View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener
{
	/**
	 * Delay in milliseconds (5000) before imaVastHandler gives up on the ad request;
	 * onSurfaceCreated posts the timeout message with this delay, and loadAd or
	 * onVideoAdFetchFailure removes it, so whichever comes first decides how the main video
	 * starts.
	 */
	public static final int IMA_TIME_OUT = 1000 * 5;
	/**
	 * Broadcast receiver for the two HDMI plug actions; initialize registers a fresh one after
	 * unregistering any previous one, and onStop unregisters it, so at most one registration is
	 * live at a time.
	 */
	private HdmiListener mHdmiListener;
	/**
	 * Watches for extra displays and reports through onUpdateDisplayState; it is started in
	 * initialize and stopped in onStop, and its result feeds isMutilDisplay for the mirroring
	 * block.
	 */
	private DisplayListener mDisplayListener;
	/**
	 * Executor for the playback progress task.
	 */
	private static ExecutorService FULL_TASK_EXECUTOR = Executors
			.newCachedThreadPool();
	/**
	 * The watermark default appear interval.
	 */
	public static final int WATEMARK_DEFAULT_INTERVAL = 900000;

	/**
	 * The video heart beat interval
	 */
	public static final int HEART_BEAT_INTERVAL = 300000;
	
	/**
	 * Obtained in initialize; requestFocus dereferences it without a check, so requestFocus, and
	 * therefore playMainVideo and loadAd, must only run after initialize.
	 */
	private AudioManager mAm;

	/**
	 * Static, so all instances share it; loadingProgressBar posts visibility changes through it,
	 * so the spinner is updated on the handler's looper whatever thread the caller is on.
	 */
	public static final Handler mHandler = new Handler();
	/**
	 * Waiting for loading the video progressBar view.
	 */
	private ProgressBar loadingProgressBar = null;
	/**
	 * The url of the video.
	 */
	private String videoUrl = null;
	/**
	 * The ad tag.
	 */
	private String adTag = null;
	/**
	 * The original video path.
	 */
	private String videoPath = null;
	/**
	 * The player's surface view.
	 */
	private View mVideoSurfaceView;
	/**
	 * Playback start position.
	 */
	private int startTime = 0;
	/**
	 * Player controller UI.
	 */
	private NexStreamingPlayerUIController playerController;

	/**
	 * The single player for ads and main video alike; onError (main path), the heartbeat kick-out,
	 * the mirroring block and onDestroy set it to null, which is why nearly every method checks it
	 * first.
	 */
	private PFPlayer player;
	/**
	 * Created in initialUIComponents or onResume, registered in onResume and unregistered in
	 * onPause; onStop destroys it and clears the field, so the next onResume builds a new one and
	 * attaches it to the root view.
	 */
	private NetworkConnectUIController networkConnectUIController;
	private SettingUIController settingUIController;
	private ChapterUIController chapterUIController;
	private SubtitleUIController subtitleUIController;
	private NextEpisodeUIController nextEpisodeUIController;
	private TimeShiftPlayerUIController timeShiftPlayerUIController;
	/**
	 * Overlay view added above the controllers in initPlayer; onTouch gives it each touch event
	 * before the controllers toggle.
	 */
	private VRGesture vrGesture;
	/**
	 * Label of the current quality; it is read from "default_quality", replaced by changeQuality
	 * and passed to the setting panel.
	 */
	private String quality;
	private String dubbing;
	private String subtitle;

	/**
	 * The video duration.
	 */
	private int duration = 0;
	/**
	 * Container the ad UI is put into.
	 */
	private FrameLayout adUiContainer;

	/**
	 * The episode name.
	 */
	private String episodeName = null;
	/**
	 * The episode number.
	 */
	private int episodeNumber = 0;
	/**
	 * The programme name.
	 */
	private String programmeName = null;
	/**
	 * The next episode name.
	 */
	private String nextEpisodeName = null;
	/**
	 * The next episode thumbnail url.
	 */
	private String nextEpisodeThumbnailUrl = null;
	/**
	 * Start time of the live event.
	 */
	private long live_event_startTime = 0;
	/**
	 * The subtitle url.
	 */
	private String subtitles = null;

	/**
	 * The VMX DRM environment, e.g. prod.
	 */
	private String vmx_env = null;
	/**
	 * The player audio channel.
	 */
	private String audio_language = null;
	/**
	 * The player subtitle language.
	 */
	private String subtitle_language = null;
	/**
	 * The conviva content assetName.
	 */
	private String conviva_assetName = null;
	/**
	 * The conviva player name.
	 */
	private String conviva_playerName = null;
	/**
	 * The conviva conviva viewerId.
	 */
	private String conviva_viewerId = null;
	/**
	 * The conviva customer key.
	 */
	private String conviva_customer_key = null;
	/**
	 * The conviva tags.
	 */
	private HashMap<String, String> conviva_tags = null;
	/**
	 * The current video is live/vod.
	 */
	private boolean isLive = false;
	/**
	 * Whether the current video is DRM protected.
	 */
	private boolean isDrm = false;
	/**
	 * The DRM type.
	 */
	private VideoPlayerFactory.DrmType drmType;

	/**
	 * Whether the current video is MPS protected.
	 */
	private boolean isMps = false;
	
	/**
	 * Whether this is a shared preview clip.
	 */
	private boolean isShareMoment = false;
	
	/**
	 * Read from "share_enable" and used in initialUIComponents to choose the visibility of the
	 * SHARE button.
	 */
	private boolean shareEnable = false;

	/**
	 * Whether playback was opened from a push notification.
	 */
	private boolean isFromPush = false;

	/**
	 * Set by onUpdateHdmiState; together with isMutilDisplay and isBlockMirroring it stops
	 * playback with error code 10006 on devices that are not STB, both before playback starts and
	 * on every progress tick.
	 */
	private boolean isHdmi = false;
	private boolean isMutilDisplay = false;
	/**
	 * Whether he is TTML
	 **/
	private boolean is_ttml = false;

	/** is Block Mirroring display mode */
	private boolean isBlockMirroring = false;

	/**
	 * The breakpoint list.
	 * */
	private ArrayList<Integer> breakPointList = null;
	/**
	 * The adroll sequence list, only read for VOD video.
	 * */
	private ArrayList<Integer> adrollSequenceList = null;
	/**
	 * This is chapter mark list.
	 * */
	private ArrayList<? extends Parcelable> chapterMarkList = null;

	/**
	 * Parsed from "audio_channel_list" for VOD only; an empty or malformed string throws
	 * JSONException, which is caught, so the field keeps its previous value.
	 */
	private JSONArray audioChannel = null;

	/**
	 * Read from "vr_mode" with default 0 and passed to player.setMode each time playMainVideo
	 * configures the player.
	 */
	private int vr_mode = 0;

	/**
	 * The IMA ad manager.
	 * */
	private IMAManager imaManager = null;
	/**
	 * Routing flag: true while an ad plays, and it starts true so no main-video status is reported
	 * before the first ad decision. Player callbacks, status reports, the progress loop, key
	 * handling and the quality, audio and subtitle changes all branch on it.
	 */
	private boolean isPlayingInstreamAd = true;
	private int adSectionPassed = 0;
	private int currentAdSection = 0;

	/**
	 * False until the first onSurfaceCreated that finds the player not yet playing; that call sets
	 * it and makes the only ad request. initialize resets it, so each updateVideo gets one new ad
	 * request.
	 */
	private boolean isFrist = false;

	/**
	 * Orientation state, written by onConfigurationChanged and by the orientation listener.
	 */
	private boolean isLand = false;
	/**
	 * Whether the next episode button is shown.
	 */
	private boolean shownNextEpisode = false;

	/**
	 * Show close button
	 */
	private boolean showClose = false;

	/**
	 * Token passed to the player, to the heartbeat request and, when boss_id is empty, used as the
	 * watermark text.
	 */
	private String memberToken = null;
	/**
	 * Preferred watermark text; memberToken is used when this is null or empty.
	 */
	private String boss_id = null;
	private String memberId = null;
	/**
	 * Sent with each heartbeat request along with memberToken.
	 */
	private String uuid = null;
	/** HLS version */
	private int hls_version;
	/** Watermark enable */
	private boolean watermarkEnable = false;
	/** Heart beat API enable */
	private boolean heartbeatEnable = false;
	/** Conviva enable or not. */
	private boolean enableConviva = false;
	/** Under test mode or not. */
	private boolean testConviva = false;
	/**
	 * Set in onPause and cleared in onPrepared or on the next AUDIOFOCUS_GAIN; while it is set,
	 * regaining audio focus does not resume the player, so a video paused by going to the
	 * background stays paused.
	 */
	private boolean isCallinBackground = false;
	/**
	 * Listener built by starOrientationtListener; onDestroy disables it and clears the field.
	 */
	private OrientationEventListener mOrientationListener;

	/**
	 * Hides the watermark after it has been shown.
	 */
	private Handler watermarkDisplayHandler = new Handler()
	{
		// Runs 15 seconds after showWatermark. It hides the watermark and restarts the live
		// interval clock; this reset re-arms the live check that was disabled by setting
		// mCurrentTimeMillis to -1.
		public void handleMessage(Message msg)
		{
			if (watemarkUIController != null)
			{
				watemarkUIController.hide();
			}
			// Example with the default 900000 ms interval: the watermark shows 15 minutes into a
			// live stream, hides 15 seconds later, and the next showing comes 15 minutes after
			// that hide.
			mCurrentTimeMillis = System.currentTimeMillis();
		}
	};
	/**
	 * Random offset added to the second watermark display time.
	 */
	private int milliSecWatermark = 0;
	/**
	 * The second display watermark time, duration / 2 plus a random offset.
	 */
	private int secondWatermarkDisplayTime = 0;
	/**
	 * The native watermark view.
	 */
	private WatermarkUIController watemarkUIController;
	/**
	 * The video heart beat timer task.
	 */
	private Timer heartBeatTimer = null;
	/**
	 * Time the live watermark interval is counted from.
	 */
	private long mCurrentTimeMillis = 0;
	/**
	 * Interval of displaying the watermark, default is 15 minutes.
	 */
	private int watemark_interval = 0;
	/**
	 * The video title.
	 */
	private String title = null;
	/**
	 * Using software decoder or hardware decoder.
	 */
	private boolean isSoftWare = false;
	/**
	 * Per-package preferences loaded in initialize.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * True between onPause and onResume; onPrepared does not resume a paused fragment, and the ad
	 * timing getters return fixed values while it is true during an ad.
	 */
	private boolean isPause = false;
	/**
	 * Set when a pause button is pressed; the next onSeekComplete reports MAIN_VIDEO_PLAY and
	 * clears it.
	 */
	private boolean isPressPause = false;
	/**
	 * Set by onDestroy and forceStop and cleared by initialize; onPrepared releases the player
	 * instead of playing while it is true, so a prepare that finishes after teardown does not
	 * start sound.
	 */
	private boolean isEnd = false;
	/***
	 * user storeFront type
	 *
	 */
	private String storeFrontType = null;
	private boolean isDiscardAdBreak = false;

	/**
	 * Used when the bundle has no "block_mirroring_list"; each entry is compared with
	 * VideoPlayerFactory.getDrmTypeString(drmType) to decide isBlockMirroring.
	 */
	public static final String[] DEFAULT_BLOCK_MIRRORING = new String[]
	{ "mps", "vmx", "plain" };
	private String[] block_mirroring_list;

	/**
	 * Progress poller for the main video, started on FULL_TASK_EXECUTOR from onPrepared each time
	 * a main stream is prepared. The background loop samples the player position and publishes it;
	 * onProgressUpdate then runs on the UI thread and drives the mirroring block, the
	 * share-preview end, the next-episode button and the watermark schedule.
	 */
	protected class CalMainVideoTime extends AsyncTask<String, Integer, Object>
	{
		/**
		 * Last sampled position in milliseconds; it is compared with mDuration in the loop
		 * condition.
		 */
		int playbacktime = 0;
		/**
		 * Duration captured once before the loop, so a later change in the player's duration does
		 * not move the loop's end.
		 */
		int mDuration = 0;

		/**
		 * Runs on the UI thread before doInBackground; with no player, mDuration stays 0, so for
		 * VOD the loop condition 0 < 0 fails at once and the task ends.
		 */
		@Override
		protected void onPreExecute()
		{
			if (player != null)
			{
				mDuration = getPlayerDuration();
			}
		}

		@Override
		protected Object doInBackground(String... params)
		{
			try
			{
				// Continues while the player is in playback state, the position is below the
				// captured duration (or the stream is live) and no ad is playing; loadAd setting
				// isPlayingInstreamAd ends the loop, and the next main-video onPrepared starts a
				// new task.
				while (player != null && player.isInPlaybackState()
						& (playbacktime < mDuration || isLive)
						& isPlayingInstreamAd == false)
				{
					// The inner try keeps one failed sample from ending the task; if the player
					// field is cleared mid-iteration, the resulting exception is caught, and the
					// next loop check sees null and exits.
					try
					{
						// The position is sampled only while playing, so a paused video keeps the
						// loop alive but publishes nothing.
						if (player.isPlaying())
						{
							playbacktime = player.getPosition();
							this.publishProgress(playbacktime);
						}
						// An 800 ms poll gives at least two samples inside each two-second
						// watermark window below, for example positions 60000 to 61999 ms.
						Thread.sleep(800);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// An HDMI or second display attached mid-playback, on a non-STB device, for DRM types
			// in the block list, releases and clears the player and reports error code 10006; the
			// null check below then returns, and the loop exits on its next check.
			if ((isHdmi || isMutilDisplay) && isBlockMirroring
					&& VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)
			{
				if (player != null)
				{
					player.release();
					player = null;
				}
				if (lifeCycleListener != null)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
					lifeCycleListener.onTvbPlayerError(
							PlayerStatus.MAIN_VIDEO_ERROR,
							String.valueOf(10006));
				}
			}
			if (player == null || values == null)
			{
				return;
			}

			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED);
			}

			int currentPosition = values[0];

			Log.e(TAG, "onProgressUpdate(): currentPosition = "
					+ currentPosition);

			// A shared preview pauses once the position reaches the captured duration and reports
			// SHARING_END.
			if (isShareMoment && currentPosition >= mDuration&&player!=null)
			{
				player.pause();
				if (lifeCycleListener != null)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
				}
			}

			// Example: mDuration 1800000 and position 1791000 leave 9000 ms, which is within
			// 10000, so the next-episode button is shown once; shownNextEpisode stops repeated
			// calls, and seeking back outside the window hides it again.
			if (mDuration - currentPosition <= 10 * 1000)
			{
				if (nextEpisodeUIController != null && shownNextEpisode == false
						&& isShareMoment == false)
				{
					Log.e(TAG, "show next episode button");
					shownNextEpisode = true;
					nextEpisodeUIController.show();
				}
			} else
			{
				if (nextEpisodeUIController != null && shownNextEpisode == true)
				{
					Log.e(TAG, "hide next episode button");
					shownNextEpisode = false;
					nextEpisodeUIController.hide();
				}
			}

			if (isLive)
			{
				// For live streams mCurrentTimeMillis is 0 before the first tick, a start time
				// while counting, and -1 while a watermark is shown and waiting for
				// watermarkDisplayHandler to restart the count.
				if (mCurrentTimeMillis == 0)
				{
					mCurrentTimeMillis = System.currentTimeMillis();
				}
				if (mCurrentTimeMillis != -1
						&& System.currentTimeMillis() - mCurrentTimeMillis >= watemark_interval)
				{
					mCurrentTimeMillis = -1;
					showWatermark();
				}
			}
			else
			{
				// Example for VOD: mDuration 1800000 with offset -4000 gives 896000, so the
				// watermark shows during seconds 896 to 897, as well as during seconds 60 to 61;
				// showWatermark ignores calls while it is already visible.
				secondWatermarkDisplayTime = mDuration / 2 + milliSecWatermark;
				int currentSecond = currentPosition / 1000;
				if (currentSecond >= 60 && currentSecond <= 61)
				{
					Log.e(TAG,
							"onProgressUpdate(): currentPosition == 60 * 1000");
					showWatermark();
				} else if (currentSecond >= secondWatermarkDisplayTime / 1000
						&& currentSecond <= (secondWatermarkDisplayTime + 1000) / 1000)
				{
					Log.e(TAG,
							"onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
					showWatermark();
				}
			}
		}

		/**
		 * Runs on the UI thread once the polling loop exits, and only logs.
		 */
		@Override
		protected void onPostExecute(Object result)
		{
			System.err.println("CalMainVideoTime:::onPostExecute");
		}
	}

	/**
	 * Create the PanFramePlayerFragment instance.
	 * 
	 * @param lifeCycleListener
	 *            Core callback listener, it will tell you when the player gone
	 *            error or success or other events.
	 * @param trackingController
	 *            The tracking system callback
	 * @return The instance of PanFramePlayerFragment.
	 * **/
	public static PanFramePlayerFragment newInstance(
			TvbPlayerLifeCycleListener lifeCycleListener,
			TvbPlayerTrackingController trackingController)
	{
		PanFramePlayerFragment sPlayerFragment = new PanFramePlayerFragment();
		sPlayerFragment.setListener(lifeCycleListener, trackingController);
		return sPlayerFragment;
	}

	/**
	 * Returning to the foreground resumes a player that is already in playback state. It rebuilds
	 * the network controller that onStop destroyed and restarts the heartbeat only for the main
	 * video, and only if no timer is running.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Log.e(TAG, "onResume()");
		isPause = false;
		if (player != null && player.isInPlaybackState())
		{
			if (lifeCycleListener != null && isPlayingInstreamAd == false)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			player.resume();
		}
		if (networkConnectUIController == null)
		{
			Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
			networkConnectUIController = new NetworkConnectUIController(
					currentlyAssociatedActivity);
			// With no player or root view yet, the new container is not added here; initPlayer
			// adds the network controller's container when it runs.
			if (player != null && getView() != null)
			{
				networkConnectUIController.setAdaptivePlayer(player);
				((ViewGroup) getView()).addView(networkConnectUIController.getContainerView());
			}
		}
		if (networkConnectUIController != null)
		{
			Log.e(TAG, "onResume(): networkConnectUIController.register()");
			networkConnectUIController.register();
		}

		if (isPlayingInstreamAd == false && heartbeatEnable)
		{
			Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
			if (heartBeatTimer == null)
			{
				// Timer(true) runs on a daemon thread; the first heartbeat fires immediately and
				// then every HEART_BEAT_INTERVAL (300000 ms, five minutes).
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0,
						HEART_BEAT_INTERVAL);
			}
		}

	}

	/**
	 * Pauses playback and the time-shift bar, stops the heartbeat, pauses the watermark and
	 * cancels any pending URL redirect from the base class.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		isPause = true;
		isCallinBackground = true;
		Log.e(TAG, "onPause()");
		if (networkConnectUIController != null)
		{
			Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
			networkConnectUIController.unregister();
		}
		if (lifeCycleListener != null && isPlayingInstreamAd == false)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
		}
		if (player != null)
		{
			player.onPause();
			if (timeShiftPlayerUIController != null)
			{
				timeShiftPlayerUIController.pause();
			}
		}
		if (heartBeatTimer != null)
		{
			Log.e(TAG, "onPause(): cancel heart beat task");
			try
			{
				// A cancelled Timer cannot schedule again, so the field is cleared, and onResume
				// or onPrepared creates a new one.
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e)
			{
				heartBeatTimer = null;
			}
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.pauseWaterMark();
		}
		if (redirectVideoURLTask != null)
		{
			Log.e(TAG, "onPause(): cancel redirect video url task");
			try
			{
				redirectVideoURLTask.cancel(true);
				redirectVideoURLTask = null;
			} catch (Exception e)
			{
				redirectVideoURLTask = null;
			}
		}

	}

	/**
	 * Tears down the receivers that initialize registered; the HDMI and display listeners are
	 * created again only by initialize.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		if (networkConnectUIController != null)
		{
			networkConnectUIController.onDestroy();
			networkConnectUIController = null;
		}
		if (null != mHdmiListener && getActivity() != null)
		{
			getActivity().unregisterReceiver(mHdmiListener);
			mHdmiListener = null;
		}
		if (null != mDisplayListener)
		{
			mDisplayListener.stopListener();
			mDisplayListener = null;
		}
	}

	@Override
	public void onDestroy()
	{
		// The whole teardown sits in one try, so an exception stops the remaining steps but does
		// not leave onDestroy.
		super.onDestroy();
		try
		{
			// isEnd is set before anything else so that a prepare finishing during teardown
			// releases the player in onPrepared.
			isEnd = true;
			if (null != mAm && afChangeListener != null)
			{
				mAm.abandonAudioFocus(afChangeListener);
			}
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			if (player != null)
			{
				player.release();
				player = null;
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
			if (imaVastHandler != null)
			{
				imaVastHandler.removeMessages(0);
			}
			if (imaManager != null)
			{
				// IMA is told the ad ended before the manager is destroyed, so an ad cut off by
				// destruction still gets its end callback.
				if(isPlayingInstreamAd){
					imaManager.getAdPlayerCallback().onEnded();  
				}
				imaManager.destory();
				imaManager = null;
			}
			if (mOrientationListener != null)
			{
				mOrientationListener.disable();
				mOrientationListener = null;
			}
			if (heartBeatTimer != null)
			{
				Log.e(TAG, "onPause(): cancel heart beat task");
				try
				{
					heartBeatTimer.cancel();
					heartBeatTimer.purge();
					heartBeatTimer = null;
				} catch (Exception e)
				{
					heartBeatTimer = null;
				}
			}
			if (watemarkUIController != null)
			{
				watemarkUIController.destoryWaterMark();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Stores the new orientation and lets the player adapt; exceptions from the player are printed
	 * and swallowed.
	 */
	@Override
	public void onConfigurationChanged(boolean isLand)
	{
		this.isLand = isLand;

		if (this.player != null)
		{
			try
			{
				this.player.onConfigurationChanged();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps events from the main, STB and time-shift controllers and from the drag gesture to
	 * tracking calls and lifecycle actions. Only CHAPTER, SETTING and the panels' DONE and item
	 * events change UI state. Most branches call lifeCycleListener and trackingController without
	 * a null check, so both must be set through newInstance.
	 */
	@Override
	public void onViewEvent(final ViewController.ViewEvent event, Object... args)
	{
		if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON)
		{
			trackingController.doTvbPlayerClickEventTracking("play btn clicked");
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON)
		{
			trackingController
					.doTvbPlayerClickEventTracking("pause btn clicked");
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
			// Lets the next onSeekComplete report MAIN_VIDEO_PLAY for a pause followed by a seek.
			isPressPause = true;
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR)
		{
			trackingController.doTvbPlayerClickEventTracking("seeked");
			if (player != null)
			{
				player.resume();
			}
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
		} else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
		} else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
		} else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN||event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE||event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER)
		{
			// The main bar is told the event finished and is disabled so it cannot take input
			// while the chapter panel is open; the DONE and CHAPTER_ITEM branches re-enable it.
			playerController.onViewEventComplete(event);
			playerController.disableUI();
			chapterUIController.show();

			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING)
		{
			playerController.onViewEventComplete(event);
			playerController.disableUI();
			settingUIController.show();
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE)
		{
			settingUIController.hide();
			playerController.enableUI();
			// The time-shift bar is re-enabled too, because its own SETTING event also opens this
			// panel and disables it.
			if (timeShiftPlayerUIController != null)
			{
				timeShiftPlayerUIController.enableUI();
			}
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE)
		{
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM)
		{
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
		} else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SHARE_BUTTON_CLICKED);
		} else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
				|| event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING
				|| event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING)
		{
			if (subtitleUIController != null)
			{
				subtitleUIController.clearCaptionString();
			}

		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON)
		{
			trackingController.doTvbPlayerClickEventTracking("play btn clicked");
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD)
		{
			// Time-shift seek events pass the controller's args to the listener unchanged.
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_BACKWARD_DETECTED,args);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_FORWARD_DETECTED,args);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_STAY_DETECTED,args);
		}
		else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SETTING)
		{
			timeShiftPlayerUIController.onViewEventComplete(event);
			timeShiftPlayerUIController.disableUI();
			settingUIController.show();
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
		}
		else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.VR_MODE)
		{
			lifeCycleListener
					.onTvbPlayerAction(VideoPlayerAction.VR_MODE);
		}
	}

	/**
	 * Layout for the fragment's root; initialUIComponents looks up R.id.loading and
	 * R.id.adUiContainer in it and adds the overlays to it.
	 */
	@Override
	protected int getContentView()
	{
		return R.layout.fragment_video_player_base_pf;
	}

	/**
	 * Replaces the current video: it stops playback, IMA, the timeout and the heartbeat, removes
	 * every overlay from the root view, merges the new arguments and runs initialize again. The
	 * released player object is kept, so initPlayer reuses it, and the overlays are removed so
	 * that initPlayer's addView calls do not stack duplicates.
	 */
	@Override
	public void updateVideo(Bundle arguments)
	{
		if (player != null && mVideoSurfaceView!=null)
		{
			((ViewGroup) getView()).removeView(mVideoSurfaceView);
			mVideoSurfaceView = null;
		}
		if (imaVastHandler != null)
		{
			imaVastHandler.removeMessages(0);
		}
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}

		if (player != null)
		{
			player.release();
		}
		ConvivaManager.getInstance(getActivity()).cleanupSession();
		if (imaManager != null)
		{
			if(isPlayingInstreamAd){
				imaManager.getAdPlayerCallback().onEnded();  
			}
			imaManager.destory();
			imaManager = null;
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.destoryWaterMark();
		}

		if (subtitleUIController != null)
		{
			((ViewGroup) getView())
					.removeView(subtitleUIController.getContainerView());
		}
		if (playerController != null)
		{
			((ViewGroup) getView())
					.removeView(playerController.getContainerView());
		}
		if (settingUIController != null)
		{
			((ViewGroup) getView())
					.removeView(settingUIController.getContainerView());
		}
		if (chapterUIController != null)
		{
			((ViewGroup) getView())
					.removeView(chapterUIController.getContainerView());
		}
		if (networkConnectUIController != null)
		{
			((ViewGroup) getView())
					.removeView(networkConnectUIController.getContainerView());
		}
		if (nextEpisodeUIController != null)
		{
			((ViewGroup) getView())
					.removeView(nextEpisodeUIController.getContainerView());
		}
		if (watemarkUIController != null)
		{
			((ViewGroup) getView()).removeView(watemarkUIController
					.getContainerView());
		}
		if (timeShiftPlayerUIController != null)
		{
			((ViewGroup) getView())
					.removeView(timeShiftPlayerUIController.getContainerView());
		}
		if (vrGesture != null)
		{
			((ViewGroup) getView()).removeView(vrGesture);
		}
		if (adUiContainer != null)
		{
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}
		watemarkUIController = null;
		nextEpisodeUIController = null;
		timeShiftPlayerUIController = null;
		playerController = null;
		vrGesture = null;
		showClose = false;
		// Cleared here because extractBundledMetadate can only set it to true.
		isBlockMirroring = false;

		if (heartBeatTimer != null)
		{
			Log.e(TAG, "updateVideo(): cancel heart beat task");
			try
			{
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e)
			{
				heartBeatTimer = null;
			}
		}

		Bundle arg;
		// With no fragment arguments, initialize would read null and skip extraction, so the new
		// bundle is read into the fields directly; otherwise its keys are merged into the existing
		// arguments, overriding keys with the same name, and initialize reads the merged set.
		if (getArguments() == null)
		{
			arg = new Bundle();
			extractBundledMetadate(arguments);
		} else
		{
			arg = getArguments();
		}
		arg.putAll(arguments);
		this.initialize();
	}
	/**
	 * Changes the audio track, but not during an ad or without a player. With hls_version above 2
	 * (for example 3) the language is switched in place; at the default 2 the audio_language
	 * argument is used as a new stream URL, and playback restarts at the current position.
	 */
	@Override
	public void changeVideoChannel(String dubbing, String audio_language)
	{
		if (isPlayingInstreamAd)
		{
			return;
		}
		if (player == null)
		{
			return;
		}
		if(hls_version > 2){
			 if(settingUIController != null){
				 settingUIController.setAudio(dubbing);
			 }
			 this.audio_language = audio_language;
			 this.player.setAudioLanguage(audio_language);
		}else{
			// The position is read before release so that the restarted stream continues from the
			// same point.
			int position = player.getPosition();
			this.dubbing = dubbing;
			videoUrl = audio_language;
			loadingProgressBar(true);
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			player.release();
			// The guard at the top makes this already false; the call keeps ConvivaManager's ad
			// state in step before the restart.
			isPlayingInstreamAd = false;
			ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
			// Negative durations are clamped to 0.
			player.setDuration(duration > 0 ? duration : 0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDrmType(drmType);
			player.setStartTime(position);
			player.setVideoPath(videoUrl);
			if (settingUIController != null)
			{
				settingUIController.setAudio(this.dubbing);
			}
			if (subtitles != null)
			{
				player.setSubtitle(subtitles);
			}
			player.playVideo();
		}
	}

	/**
	 * Records the label and URL, updates the setting panel, then for HLS above version 2 without
	 * TTML selects an in-stream subtitle by newUrl; in every other case it loads newUrl as a
	 * subtitle file. playMainVideo and changeQuality use the same split.
	 */
	@Override
	public void changeSubtitle(String subtitle, String newUrl)
	{
		if (isPlayingInstreamAd)
		{
			return;
		}
		if (player == null)
		{
			return;
		}
		this.subtitle = subtitle;
		subtitles = newUrl;
		if (settingUIController != null)
		{
			settingUIController.setSubtitle(this.subtitle);
		}
		System.err.println("subtitle hls_version"+hls_version+"  is_ttml"+is_ttml+"  newUrl"+newUrl);
		if(hls_version > 2&&!is_ttml){
			 player.setSubtitleLanguage(newUrl);
		}else{
			 player.switchSubtitle(newUrl);
		}
	}

	/**
	 * Switches quality by restarting the player on newUrl at the current position with the stored
	 * DRM settings; ads in progress and a missing player make it return without change.
	 */
	@Override
	public void changeQuality(String quality, String newUrl)
	{
		if (isPlayingInstreamAd)
		{
			return;
		}
		if (player == null)
		{
			return;
		}
		int position = player.getPosition();
		this.quality = quality;
		videoUrl = newUrl;
		loadingProgressBar(true);
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		player.release();
		isPlayingInstreamAd = false;
		ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
		player.setDuration(duration > 0 ? duration : 0);
		player.toggleVMXEnv(vmx_env);
		player.toggleDrmType(drmType);
		player.setStartTime(position);
		player.setVideoPath(videoUrl);
		if (settingUIController != null)
		{
			settingUIController.setQuality(this.quality);
		}
		// HLS above version 2 without TTML takes subtitles from the stream, so no external
		// subtitle URL is given to the player.
		if (subtitles != null)
		{
			if(hls_version > 2&&!is_ttml){
				 player.setSubtitle(null);
			}else{
				 player.setSubtitle(subtitles);
			}
		}
		player.playVideo();

	}

	@Override
	public void changeVideoChannelTitle(String dubbing)
	{
		if (settingUIController != null)
		{
			settingUIController.setAudio(dubbing);
		}
	}

	@Override
	public void changeSubtitleTitle(String subtitle)
	{
		if (settingUIController != null)
		{
			settingUIController.setSubtitle(subtitle);
		}
	}

	@Override
	public void changeQualityTitle(String quality)
	{
		if (settingUIController != null)
		{
			settingUIController.setQuality(quality);
		}
	}

	/**
	 * Only TITLE is handled; a missing or non-String first result gives an empty title. The
	 * time-shift bar takes it when present for a live stream with duration, otherwise the main bar
	 * does.
	 */
	@Override
	public void updateUI(VideoPlayerUIComponent component, Object... results)
	{
		if (component != null && results != null)
		{
			if (component == VideoPlayerUIComponent.TITLE)
			{
				String title_str = "";
				if (results.length > 0 && results[0] instanceof String)
				{
					title_str = (String) results[0];
				}
				if (timeShiftPlayerUIController != null&&duration>0)
				{
					timeShiftPlayerUIController.setTitle(title_str, true);
				} else if (playerController != null)
				{
					playerController.setTitle(title_str, true);
				} 
			}
		}
	}

	/**
	 * Stops playback without rebuilding. isEnd and isPlayingInstreamAd are set first, so a late
	 * onPrepared releases the player, the progress loop exits, and main-video status reports stop.
	 * The player is released but kept, and the overlays are removed and their fields cleared.
	 */
	@Override
	public void forceStop()
	{
		isEnd = true;
		isPlayingInstreamAd = true;
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		if (player != null)
		{
			player.release();
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.destoryWaterMark();
		}

		if (subtitleUIController != null)
		{
			((ViewGroup) getView())
					.removeView(subtitleUIController.getContainerView());
		}
		if (playerController != null)
		{
			((ViewGroup) getView())
					.removeView(playerController.getContainerView());
		}
		if (settingUIController != null)
		{
			((ViewGroup) getView())
					.removeView(settingUIController.getContainerView());
		}
		if (chapterUIController != null)
		{
			((ViewGroup) getView())
					.removeView(chapterUIController.getContainerView());
		}
		if (networkConnectUIController != null)
		{
			((ViewGroup) getView())
					.removeView(networkConnectUIController.getContainerView());
		}
		if (nextEpisodeUIController != null)
		{
			((ViewGroup) getView())
					.removeView(nextEpisodeUIController.getContainerView());
		}
		if (watemarkUIController != null)
		{
			((ViewGroup) getView()).removeView(watemarkUIController
					.getContainerView());
		}
		if (timeShiftPlayerUIController != null)
		{
			((ViewGroup) getView())
					.removeView(timeShiftPlayerUIController.getContainerView());
		}
		if (vrGesture != null)
		{
			((ViewGroup) getView()).removeView(vrGesture);
		}
		if (adUiContainer != null)
		{
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}
		watemarkUIController = null;
		nextEpisodeUIController = null;
		timeShiftPlayerUIController = null;
		playerController = null;
		vrGesture = null;
	}

	/**
	 * FULL_SCREEN_BUTTON and TIME_SHIFT_PLAYER_UICONTROLLER are forwarded to their controllers,
	 * PLAYER_UICONTROLLER does nothing, and SETTING_UICONTROLLER also disables both bars for
	 * SHOW_SETTING and enables them for any other status; the result is true in every case.
	 */
	@Override
	public boolean setUIStatus(VideoPlayerUIComponent component,
			DisplayStatus status)
	{
		if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON)
		{
			if (playerController != null)
			{
				playerController.setViewStatus(component, status);
			}
		} else if (component == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER)
		{
			if (timeShiftPlayerUIController != null)
			{
				timeShiftPlayerUIController.setViewStatus(component, status);
			}
		}
		else if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER)
		{
		}
		else if (component == VideoPlayerUIComponent.SETTING_UICONTROLLER)
		{
			if (settingUIController != null)
			{
				settingUIController.setViewStatus(component, status);
			}
			if (status == DisplayStatus.SHOW_SETTING)
			{
				if (playerController != null)
				{
					playerController.disableUI();
				}
				if (timeShiftPlayerUIController != null)
				{
					timeShiftPlayerUIController.disableUI();
				}
			}
			else
			{
				if (playerController != null) 
				{
					playerController.enableUI();
				}
				if (timeShiftPlayerUIController != null)
				{
					timeShiftPlayerUIController.enableUI();
				}
			}
		}
		return true;
	}

	/**
	 * Routes by the event's enum type. A CLOSE visibility is also remembered in showClose, so
	 * initialUIComponents can reapply it when the live controls are rebuilt; updateVideo resets it
	 * to false.
	 */
	@Override
	public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent,
			int visibility)
	{
		if (viewEvent instanceof NexStreamingPlayerUIController.PlayerUIControllerViewEvent)
		{
			if (playerController != null)
			{
				playerController.setViewVisibility(viewEvent, visibility);
			}
			if (viewEvent == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE)
			{
				if (visibility == View.VISIBLE)
				{
					showClose = true;
				}
				else
				{
					showClose = false;
				}
			}
		}
		else if (viewEvent instanceof TimeShiftPlayerUIController.PlayerUIControllerViewEvent)
		{
			if (timeShiftPlayerUIController != null)
			{
				timeShiftPlayerUIController
						.setViewVisibility(viewEvent, visibility);
			}
			if (viewEvent == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE)
			{
				if (visibility == View.VISIBLE)
				{
					showClose = true;
				}
				else
				{
					showClose = false;
				}
			}
		}
	}

	/**
	 * The order matters: the audio manager must exist before playback asks for focus, listeners
	 * are replaced before the bundle is read, and the UI is built only once the final videoPath is
	 * known. It needs an attached activity, since getActivity() is dereferenced directly.
	 */
	@Override
	protected void initialize()
	{		
		sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);
		mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		currentlyAssociatedActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFrist = false;
		isEnd = false;


		
		// Unregisters the receiver left by an earlier initialize, as after updateVideo, so
		// repeated calls do not leave two receivers registered.
		if (null != mHdmiListener && getActivity() != null)
		{
			getActivity().unregisterReceiver(mHdmiListener);
			mHdmiListener = null;
		}
		
		if (null != mDisplayListener)
		{
			mDisplayListener.stopListener();
			mDisplayListener = null;
		}
		
		mHdmiListener = new HdmiListener();
		IntentFilter receiveFilter = new IntentFilter();
		receiveFilter.addAction(HdmiListener.ACTION_HDMI_PLUGGED);
		receiveFilter.addAction(HdmiListener.ACTION_HDMI_HW_PLUGGED);
		mHdmiListener.setUpdateHdmiStateListenner(this);
		getActivity().registerReceiver(mHdmiListener, receiveFilter);
		
		mDisplayListener = new DisplayListener(getActivity());
		mDisplayListener.setUpdateDisplayStateListener(this);
		mDisplayListener.startListener();
		
		extractBundledMetadate(getArguments());
		/**
		 * Check the url if we need to have redirection.
		 */
		if (isLive && !videoPath.contains("m3u8"))
		{
			// A live path without "m3u8" is resolved first by the base class, using the path with
			// "?feed" appended. The redirected URL replaces videoPath before the UI is built; if
			// the view is gone by then, INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER is reported
			// instead.
			super.handleRedirectVideoURL(new RedirectHandler()
			{
				@Override
				public void onRedirect(String redirectedURL)
				{
					videoPath = redirectedURL;
					if (getView() == null)
					{
						if (lifeCycleListener != null)
						{
							lifeCycleListener
									.onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
						}
						return;
					}
					initialUIComponents(getView());
				}
			}, videoPath + "?feed");
		}
		else
		{
			initialUIComponents(getView());
		}
	}

	/**
	 * Copies bundle values into fields with defaults, derives isMps and isBlockMirroring, reads
	 * the VOD-only keys, and configures ConvivaManager with the content info; a null bundle
	 * changes nothing.
	 */
	@Override
	protected void extractBundledMetadate(Bundle bundle)
	{
		if (bundle != null)
		{
			videoPath = bundle.getString("video_path", "");
			isLive = bundle.getBoolean("is_live", false);
			isShareMoment = bundle.getBoolean("preview", false);
			isFromPush = bundle.getBoolean("is_from_push", false);
			memberToken = bundle.getString("member_token");
			boss_id = bundle.getString("boss_id");
			memberId = bundle.getString("member_id");
			uuid = bundle.getString("uuid");
			adTag = bundle.getString("ad_tag", "");
			title = bundle.getString("title", "");
			isSoftWare = bundle.getBoolean("software_decode");
			hls_version = bundle.getInt("hls_version", 2);
			duration = bundle.getInt("duration", 0);
			vmx_env = bundle.getString("vmx_env", "prod");
			isDrm = bundle.getBoolean("is_drm", false);
			try
			{
				// A value of another type throws and is caught, leaving drmType as it was; a
				// missing key yields null.
				drmType = (VideoPlayerFactory.DrmType) bundle.getSerializable("drm_type");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// isMps works out as: VMX gives false, MPS gives true, any other type follows is_drm,
			// and a null type gives false. For example, a PLAIN type with is_drm true gives true.
			if (drmType != null)
			{
				if (drmType != null && drmType == VideoPlayerFactory.DrmType.VMX)
				{
					isMps = false;
				} else if (drmType == VideoPlayerFactory.DrmType.MPS)
				{
					isMps = true;
				} else if (isDrm)
				{
					isMps = true;
				} else
				{
					isMps = false;
				}
			}
			else
			{
				isMps = false;
			}
			audio_language = bundle.getString("audio_language");
			subtitle_language = bundle.getString("subtitle_language");
			quality = bundle.getString("default_quality");
			subtitle = bundle.getString("default_subtitle");
			dubbing = bundle.getString("default_dubbing");
			watermarkEnable = bundle.getBoolean("watermark_enable", false);
			heartbeatEnable = bundle.getBoolean("heartbeat_enable", false);
			shareEnable = bundle.getBoolean("share_enable", false);
			watemark_interval = bundle.getInt("watermark_interval",
					WATEMARK_DEFAULT_INTERVAL);
			storeFrontType = bundle.getString("STORE_FONT");
			live_event_startTime = bundle.getLong("live_event_start_time", 0);

			// A missing list falls back to DEFAULT_BLOCK_MIRRORING, so the null check below always
			// passes.
			block_mirroring_list = bundle
					.getStringArray("block_mirroring_list");
			if (null == block_mirroring_list)
			{
				block_mirroring_list = DEFAULT_BLOCK_MIRRORING;
			}
			
			vr_mode = bundle.getInt("vr_mode", 0);

			if (null != block_mirroring_list)
			{
				String drmTypeString = VideoPlayerFactory.getDrmTypeString(drmType);
				for (String type : block_mirroring_list)
				{
					// The first entry equal to the DRM type string sets isBlockMirroring; nothing
					// here sets it back to false.
					if (type.equals(drmTypeString))
					{
						isBlockMirroring = true;
						break;
					}
				}
			}

			// The VOD-only keys are read here; for live streams these fields keep their earlier
			// values. Example for the watermark offset: Math.random() of 0.37 gives (int)7.4 = 7,
			// and 7 + 1 - 10 = -2, so -2000 ms.
			if (!isLive)
			{
				startTime = bundle.getInt("start_time", 0);
				// random offset of -9 to 10 seconds
				milliSecWatermark = ((int) (Math.random() * 20) + 1 - 10) * 1000;
				episodeName = bundle.getString("episode_name", "");
				episodeNumber = bundle.getInt("episode_number", 0);
				programmeName = bundle.getString("programme_name", "");
				nextEpisodeName = bundle.getString("next_episode_name", null);
				nextEpisodeThumbnailUrl = bundle
						.getString("next_episode_thumbnail_url", null);
				subtitles = bundle.getString("subtitle", "");
				is_ttml = bundle.getBoolean("is_ttml",false);
				breakPointList = bundle.getIntegerArrayList("break_point_list");
				adrollSequenceList = bundle
						.getIntegerArrayList("adroll_sequence_list");
				chapterMarkList = bundle.getParcelableArrayList("chapter_mark_list");
				// The default "" is not a JSON array, so a missing key takes the catch path.
				String jsonString = bundle.getString("audio_channel_list", "");
				try
				{
					audioChannel = new JSONArray(jsonString);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			System.err.println(
					"subtitle 22 live" + isLive + " subtitles:" + subtitles
							+ "  subtitle_language:" + subtitle_language);
			enableConviva = bundle.getBoolean("enable_conviva", false);
			testConviva = bundle.getBoolean("test_conviva", false);
			conviva_assetName = bundle.getString("conviva_asset_name");
			conviva_playerName = bundle.getString("conviva_player_name");
			conviva_viewerId = bundle.getString("conviva_viewer_id");
			conviva_tags = (HashMap<String, String>) bundle
					.getSerializable("conviva_tags");
			conviva_customer_key = bundle.getString("conviva_customer_key");
			ConvivaManager conviva_manager = ConvivaManager.getInstance(getActivity());
			conviva_manager.setEnabled(enableConviva);
			conviva_manager.setTest(testConviva);
			conviva_manager.setCustomerKey(conviva_customer_key);
			conviva_manager.init();
			// The CDN label comes from substrings of videoPath, checked in order, with OTHER when
			// neither matches or the path is null.
			String cdn="OTHER";
			if(videoPath!=null&&videoPath.contains("edgeware")){
				cdn="INHOUSE";
			}else if(videoPath!=null&&videoPath.contains("akamai")){
				cdn="AKAMAI";
			}
			conviva_manager.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, conviva_viewerId, cdn, conviva_tags);
		}
	}

	/**
	 * Builds the controllers, applies the live and VOD visibility rules, then calls initIMA before
	 * initPlayer, so that imaManager exists by the time onSurfaceCreated looks for it.
	 */
	@Override
	protected void initialUIComponents(View view)
	{
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
		loadingProgressBar.setIndeterminate(true);
		loadingProgressBar(true);
		/**
		 * Default player controller.
		 **/
		if (playerController == null)
		{
			// Reused if still present; updateVideo and forceStop clear it, so a new video gets a
			// fresh bar.
			playerController = new NexStreamingPlayerUIController(currentlyAssociatedActivity);
		}
		playerController.setViewEventListener(this);
		settingUIController = new SettingUIController(currentlyAssociatedActivity);
		settingUIController.setViewEventListener(this);
		settingUIController.setSettingValue(quality, dubbing, subtitle);
		

		chapterUIController = new ChapterUIController(
				currentlyAssociatedActivity);
		chapterUIController.setViewEventListener(this);

		if (!isLive)
		{
			chapterUIController.setData(chapterMarkList);
		}

		// The chapter button is hidden when there are no chapter marks, including for live
		// streams, where the list is not read.
		if (chapterMarkList == null || chapterMarkList.isEmpty())
		{
			if (playerController != null)
			{
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
								View.GONE);
			}
		}


		// The next-episode overlay exists only when a next episode name was given, and its values
		// are set for VOD only.
		if (null != nextEpisodeName)
		{
			nextEpisodeUIController = new NextEpisodeUIController(
					currentlyAssociatedActivity);
			nextEpisodeUIController.setViewEventListener(this);
			if (!isLive)
			{
				nextEpisodeUIController
						.setNextEpisodeValue(
								nextEpisodeName,
								nextEpisodeThumbnailUrl == null ? ""
										: nextEpisodeThumbnailUrl);
			}
		}


		// Always created; the text is set only when the watermark is enabled, preferring boss_id
		// and falling back to memberToken.
		watemarkUIController = new WatermarkUIController(
				currentlyAssociatedActivity);
		if (watermarkEnable)
		{
			if (!TextUtils.isEmpty(boss_id))
			{
				watemarkUIController.setWaterMarkValue(boss_id);
			} else
			{
				watemarkUIController.setWaterMarkValue(memberToken);
			}
		}
		if (networkConnectUIController == null)
		{
			Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
			networkConnectUIController = new NetworkConnectUIController(
					currentlyAssociatedActivity);
		}

		subtitleUIController = new SubtitleUIController(
				currentlyAssociatedActivity);
		vrGesture = new VRGesture(currentlyAssociatedActivity);

		if (isLive)
		{
			// For live HLS below version 4, every settings row and the panel itself are hidden.
			if (settingUIController != null && hls_version < 4)
			{
				settingUIController
						.setViewVisibility(
								SettingUIController.PlayerUIControllerViewEvent.AUDIO,
								View.GONE);
				settingUIController
						.setViewVisibility(
								SettingUIController.PlayerUIControllerViewEvent.QUALITY,
								View.GONE);
				settingUIController
						.setViewVisibility(
								SettingUIController.PlayerUIControllerViewEvent.SUBTITLE,
								View.GONE);
				settingUIController
						.setViewVisibility(
								SettingUIController.PlayerUIControllerViewEvent.DONE,
								View.GONE);
				settingUIController.hide();
			}

			chapterUIController.hide();

			if (nextEpisodeUIController != null)
			{
				nextEpisodeUIController.hide();
			}

			// Live streams have no play, pause, seek, share or chapter controls on the main bar;
			// the setting button follows hls_version >= 4, and the close button follows showClose.
			if (playerController != null)
			{
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
								View.GONE);
				if (showClose)
				{
					playerController
							.setViewVisibility(
									NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
									View.VISIBLE);
				}
				else
				{
					playerController
							.setViewVisibility(
									NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
									View.GONE);
				}
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON,
								View.GONE);
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON,
								View.GONE);
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING,
								hls_version >= 4 ? View.VISIBLE : View.GONE);
				playerController.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE,
								View.GONE);
				playerController
						.setViewVisibility(
								NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR,
								View.GONE);
			}

			// A live stream given a positive duration (for example 7200000) gets the time-shift
			// bar in place of the main bar: the main bar is disabled and hidden, and every
			// settings row is made visible again.
			if (duration > 0)
			{
				timeShiftPlayerUIController = new TimeShiftPlayerUIController(
						currentlyAssociatedActivity);
				timeShiftPlayerUIController.setViewEventListener(this);
				if (timeShiftPlayerUIController != null)
				{
					if (showClose)
					{
						timeShiftPlayerUIController
								.setViewVisibility(
										TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
										View.VISIBLE);
					}
					else
					{
						timeShiftPlayerUIController
								.setViewVisibility(
										TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE,
										View.GONE);
					}
				}
				if (playerController != null)
				{
					playerController.disableUI(); 
					playerController.hide();
				}
				if (settingUIController != null)
				{
					settingUIController
							.setViewVisibility(
									SettingUIController.PlayerUIControllerViewEvent.AUDIO,
									View.VISIBLE);
					settingUIController
							.setViewVisibility(
									SettingUIController.PlayerUIControllerViewEvent.QUALITY,
									View.VISIBLE);
					settingUIController
							.setViewVisibility(
									SettingUIController.PlayerUIControllerViewEvent.SUBTITLE,
									View.VISIBLE);
					settingUIController
							.setViewVisibility(
									SettingUIController.PlayerUIControllerViewEvent.DONE,
									View.VISIBLE);
				}
			}
		}
		if (shareEnable)
		{
			if (playerController != null)
			{
				playerController.setViewVisibility(NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.VISIBLE);
			}
		}
		else
		{
			if (playerController != null)
			{
				playerController.setViewVisibility(NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE, View.GONE);
			}
		}
		// These run last, so CHAPTER, SHARE and SETTING end up hidden and VR_MODE shown on the
		// main bar whatever the earlier branches chose.
		if (playerController != null)
		{
			playerController
					.setViewVisibility(
							NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER,
							View.GONE);
			playerController
					.setViewVisibility(
							NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE,
							View.GONE);
			playerController
					.setViewVisibility(
							NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING,
							View.GONE);
			playerController
					.setViewVisibility(
							NexStreamingPlayerUIController.PlayerUIControllerViewEvent.VR_MODE,
							View.VISIBLE);
		}

		adUiContainer = (FrameLayout) view.findViewById(R.id.adUiContainer);
		/**
		 * AD Agent initialization.
		 * */
		initIMA();
		initPlayer(view);

	}

	/**
	 * A new manager is made on each UI build, with this fragment as its ad player control, so IMA
	 * drives ads through loadAd and the other AdPlayerControl methods; ad views go into
	 * adUiContainer.
	 */
	private void initIMA()
	{
		imaManager = new IMAManager(getActivity());
		imaManager.setAdPlayerControl(this);
		imaManager.setAdUiContainer(adUiContainer);
		imaManager.setAdSite("app.mytv.dev.tvb");
	}

	/**
	 * Creates the player only once and reuses it after updateVideo. It applies the decoding, DRM
	 * and user settings, gives each controller the player, then adds the surface and overlays in
	 * drawing order, surface first and time-shift bar last, so later views sit on top.
	 * surfaceCreated is called last.
	 */
	private void initPlayer(View view)
	{
		if (player == null)
		{
			player = new PFPlayer(currentlyAssociatedActivity);
		}
		player.setSoftWare(isSoftWare);
		player.toggleVMXEnv(vmx_env);
		player.toggleDrmType(drmType);
		if (playerController != null)
		{
			player.setPlayerController(playerController);
		}
		player.setTimeShiftPlayerController(timeShiftPlayerUIController);
		player.setOnMediaPlayerListener(this);
		player.setUserToken(memberToken);
		player.setStoreFrontType(storeFrontType);
		Log.e(TAG, "initPlayer() surfaceView");
		if (playerController != null)
		{
			playerController.setTitle(title);
			playerController.setShare(isShareMoment);
		}
		if(timeShiftPlayerUIController!=null){
			timeShiftPlayerUIController.setTitle(title);
			timeShiftPlayerUIController.setVodLiveStartTime(live_event_startTime);
		}
		if (chapterUIController != null)
		{
			chapterUIController.setAdaptivePlayer(player);
		}

		if (settingUIController != null)
		{
			settingUIController.setAdaptivePlayer(player);
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.setAdaptivePlayer(player);
		}
		
		if (networkConnectUIController != null)
		{
			Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
			networkConnectUIController.setAdaptivePlayer(player);
		}

		mVideoSurfaceView = player.getSurface();
		// Touches on the video surface go to onTouch, which handles the VR gesture and the
		// toggling of the controls.
		mVideoSurfaceView.setOnTouchListener(this);


		((ViewGroup) view).addView(mVideoSurfaceView);

		if (subtitleUIController != null)
		{
			subtitleUIController.setAdaptivePlayer(player);
		}

		if (subtitleUIController != null)
		{
			((ViewGroup) view).addView(subtitleUIController.getContainerView());
		}

		if (playerController != null)
		{
			((ViewGroup) view).addView(playerController.getContainerView());
		}

		if (settingUIController != null)
		{
			((ViewGroup) view).addView(settingUIController.getContainerView());
		}

		if (chapterUIController != null)
		{
			((ViewGroup) view).addView(chapterUIController.getContainerView());
		}

		if (watemarkUIController != null)
		{
			((ViewGroup) view).addView(watemarkUIController.getContainerView());
		}
		
		if (networkConnectUIController != null)
		{
			Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
			((ViewGroup) view).addView(networkConnectUIController.getContainerView());
		}
		
		if (vrGesture != null)
		{
			((ViewGroup) view).addView(vrGesture);
		}	

		if (nextEpisodeUIController != null)
		{
			nextEpisodeUIController.setAdaptivePlayer(player);
			((ViewGroup) view).addView(nextEpisodeUIController
					.getContainerView());
		}


		if (timeShiftPlayerUIController != null)
		{
			((ViewGroup) view).addView(timeShiftPlayerUIController.getContainerView());
		}
		
		player.surfaceCreated();

	}

	/**
	 * Starts the main stream after the ad stage. Audio focus must be granted, or error code 10005
	 * is reported. Mirroring to an HDMI or second display for a blocked DRM type on a non-STB
	 * device reports 10006. Otherwise the ad flag is cleared, and the player is set up with the
	 * main-video fields.
	 */
	private void playMainVideo()
	{
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
		}
		loadingProgressBar(true);
		if (adUiContainer != null)
		{
			adUiContainer.removeAllViews();
		}
		if (requestFocus())
		{
			if ((isHdmi || isMutilDisplay) && isBlockMirroring
					&& VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)
			{
				if (lifeCycleListener != null)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
					lifeCycleListener
							.onTvbPlayerError(
									PlayerStatus.MAIN_VIDEO_ERROR,
									String.valueOf(10006));
				}
				return;
			}
			isPlayingInstreamAd = false;
			ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
			if (player != null)
			{
				player.setMode(vr_mode);
				player.setDuration(duration > 0 ? duration : 0);
				player.toggleVMXEnv(vmx_env);
				player.toggleDrmType(drmType);
				// startTime holds the bundle's start position, or the position saved by loadAd
				// when an ad break interrupted the main video.
				player.setStartTime(startTime);
				player.setVideoPath(videoUrl);
				player.setVideoAudioText(audio_language, subtitle_language);
				player.setUserToken(memberToken);
				player.setStoreFrontType(storeFrontType);
				if (subtitles != null	)
				{
					if(hls_version > 2&&!is_ttml){
						 player.setSubtitle(null);
					}else{
						 player.setSubtitle(subtitles);
					}
				}

				player.playVideo();
			}
		}
		else
		{
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener
						.onTvbPlayerError(
								PlayerStatus.MAIN_VIDEO_ERROR,
								String.valueOf(10005));
			}
		}	
	}
	/**
	 * Message 0 is the ad timeout posted by onSurfaceCreated; loadAd, onVideoAdFetchFailure,
	 * updateVideo and onDestroy remove it. If it fires, IMA is destroyed and the main video plays
	 * without an ad.
	 */
	public Handler imaVastHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==0){
				Log.e(TAG, "ima vast timeout");
				if (imaManager != null)
				{
					imaManager.destory();
					imaManager = null;
				}
				isPlayingInstreamAd = false;
				playMainVideo();
			}
		}
	};
	/**
	 * Handles three cases. If the player is already in playback state, as on return from the
	 * background, it resumes. On the first surface it requests an ad with the timeout armed.
	 * Otherwise it restarts a player that is not playing.
	 */
	@Override
	public void onSurfaceCreated()
	{
		Log.e(TAG, "onSurfaceCreated()");
		if (player != null)
		{
			if (player.isInPlaybackState())
			{
				System.err.println("onSurfaceCreated resume");
				if (lifeCycleListener != null && isPlayingInstreamAd == false)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				player.resume();
				if (timeShiftPlayerUIController != null)
				{
					timeShiftPlayerUIController.play();
				}
			}
			else
			{
				if (isFrist == false)
				{
					isFrist = true;
					System.err.println("onSurfaceCreated isFrist");
					/**
					 * Request the ad first; the main video starts after the ad,
					 * on ad failure or on timeout.
					 * */
					videoUrl = videoPath;

					// Without an IMA manager neither an ad nor the main video is started from
					// here.
					if(imaManager!=null){
						if(imaVastHandler!=null){
							imaVastHandler.removeMessages(0);
							imaVastHandler.sendEmptyMessageDelayed(0, IMA_TIME_OUT);
						}
						imaManager.initAdAgent(adTag);	
					}	
				}else{
					System.err.println("onSurfaceCreated playvideo");
					loadingProgressBar(true);
					if (lifeCycleListener != null && isPlayingInstreamAd == false)
					{
						lifeCycleListener
								.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
					}
					if(!player.isInPlaybackState())
					{
						player.playVideo();
					}
				}

			}
		}
		else
		{
			System.err.println("onSurfaceCreated null");
		}
	}

	@Override
	public void onPreViewStarted(AdaptivePlayer player, long msec)
	{
		if (lifeCycleListener != null)
		{
			lifeCycleListener.onTvbPlayerAction(
					VideoPlayerAction.MPS_PREVIEW_STARTED, msec);
		}
	}

	@Override
	public void onPreViewStopped(AdaptivePlayer player, long msec)
	{
		if (lifeCycleListener != null)
		{
			lifeCycleListener.onTvbPlayerAction(
					VideoPlayerAction.MPS_PREVIEW_STOPPED, msec);
		}
	}

	/**
	 * Passes size changes on to each overlay controller that exists.
	 */
	@Override
	public void onSizeChanged()
	{
		if (chapterUIController != null)
		{
			chapterUIController.onConfigurationChanged();
		}

		if (settingUIController != null)
		{
			settingUIController.onConfigurationChanged();
		}

		if (nextEpisodeUIController != null)
		{
			nextEpisodeUIController.onConfigurationChanged();
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.onConfigurationChanged();
		}
		
		if (networkConnectUIController != null)
		{
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
		if (timeShiftPlayerUIController != null)
		{
			timeShiftPlayerUIController.onConfigurationChanged();
		}
	}

	/**
	 * Does nothing before initialUIComponents has found the spinner; otherwise the visibility
	 * change is posted through mHandler.
	 */
	private void loadingProgressBar(final boolean isShow)
	{
		if (loadingProgressBar == null)
		{
			return;
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				loadingProgressBar
						.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Shared by ads and main video. After teardown (isEnd) the player is released. A paused
	 * fragment is not resumed. During an ad, IMA is told playback began; for the main video, the
	 * watermark, heartbeat, controls and progress task start.
	 */
	@Override
	public void onPrepared(AdaptivePlayer player)
	{
		if (trackingController != null)
		{
			trackingController.doTvbPlayerVideoTracking("video prepared");
		}
		loadingProgressBar(false);
		isCallinBackground = false;
		if (player != null)
		{
			if (isEnd)
			{
				if (player != null)
				{
					player.release();
				}
				return;
			}
			if (!isPause)
			{
				player.resume();
			}

			if (lifeCycleListener != null && isPlayingInstreamAd == false)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			if (imaManager != null && isPlayingInstreamAd)
			{
				imaManager.getAdPlayerCallback().onPlay();
			}
			else if (isPlayingInstreamAd == false)
			{
				if (watemarkUIController != null && watermarkEnable)
				{
					watemarkUIController.playWaterMark();
				}
				Log.e(TAG, "onPrepared(): play main video, start heart beat");
				if (heartBeatTimer == null && heartbeatEnable)
				{
					heartBeatTimer = new Timer(true);
					heartBeatTimer.schedule(getHeartBeatTask(), 0,
							HEART_BEAT_INTERVAL);
				}
				if (playerController != null)
				{
					playerController.enableUI();
				}
				if (timeShiftPlayerUIController != null)
				{
					timeShiftPlayerUIController.enableUI();
				}

				// Versions above 10 run the task on the cached pool so it does not wait behind
				// other tasks on AsyncTask's serial executor; executeOnExecutor is unavailable on
				// older versions.
				if (Build.VERSION.SDK_INT > 10)
				{
					new CalMainVideoTime().executeOnExecutor(
							FULL_TASK_EXECUTOR, new String[0]);
				} else
				{
					new CalMainVideoTime().execute(new String[0]);
				}
			}
		}
	}

	/**
	 * An ad ending notifies IMA and reports IN_STREAM_AD_END; the main video ending reports
	 * completion and closes the Conviva session.
	 */
	@Override
	public void onCompletion(AdaptivePlayer player)
	{
		System.err.println("onCompletion");
		if (imaManager != null && isPlayingInstreamAd)
		{
			imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);	
			}
		}
		else
		{

			if (trackingController != null)
			{
				trackingController.doTvbPlayerVideoTracking("video end");
			}
			if (lifeCycleListener != null)
			{
				lifeCycleListener
				.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);	
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
		}
	}

	@Override
	public void onError(final AdaptivePlayer player, final int what,
			final int extra, final int mediaPlayerErrorTypeID)
	{
		System.err.println("onError"+mediaPlayerErrorTypeID);
		// During an ad the released player object is kept, so playMainVideo can reuse it; after a
		// main-video error it is cleared.
		if (this.player != null)
		{
			this.player.release();
			if (imaManager == null || !isPlayingInstreamAd)
			{
				this.player = null;
			}
		}
		if (imaManager != null && isPlayingInstreamAd)
		{
			imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener
						.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR,
								String.valueOf(mediaPlayerErrorTypeID));
			}
		}
		else
		{
			if (trackingController != null)
			{
				trackingController.doTvbPlayerVideoTracking("video end");
			}
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener
						.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR,
								String.valueOf(mediaPlayerErrorTypeID));
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
		}
	}

	/**
	 * Reports status only; unlike onError, it neither releases the player nor sends an error code.
	 */
	@Override
	public void onCodedError(final AdaptivePlayer player, final int what,
			final int extra)
	{
		if (imaManager != null && isPlayingInstreamAd)
		{
			imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
			}
		}
		else
		{
			if (trackingController != null)
			{
				trackingController.doTvbPlayerVideoTracking("video end");
			}
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			}
		}
	}

	/**
	 * Always treated as a main-video error, with extra as the reported code.
	 */
	@Override
	public void onDRMError(AdaptivePlayer player, int what, int extra)
	{
		if (trackingController != null)
		{
			trackingController.doTvbPlayerVideoTracking("video end");
		}
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener
					.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR,
							String.valueOf(extra));
		}
	}

	@Override
	public void onUpdateHdmiState(boolean isHdmi)
	{
		this.isHdmi = isHdmi;
	}
	@Override
	public void onUpdateDisplayState(boolean isMutilDisplay)
	{
		this.isMutilDisplay = isMutilDisplay;
	}
	@Override
	public void onSeekStart(AdaptivePlayer player)
	{
		loadingProgressBar(true);
	}

	/**
	 * Closes a pause-then-seek sequence started by the pause button with a MAIN_VIDEO_PLAY report.
	 */
	@Override
	public void onSeekComplete(AdaptivePlayer player)
	{
		loadingProgressBar(false);
		if (isPressPause)
		{
			if (lifeCycleListener != null && isPlayingInstreamAd == false)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			isPressPause = false;
		}
	}

	/**
	 * Reports error code 10007 and sends the time-shift bar back to real time.
	 */
	@Override
	public void onSeekError(AdaptivePlayer player)
	{
		if (lifeCycleListener != null)
		{
			lifeCycleListener
					.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener
					.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR,
							String.valueOf(10007));
		}
		if (timeShiftPlayerUIController != null)
		{
			timeShiftPlayerUIController.seekToRealTime();
		}
	}

	/**
	 * Clears captions and disables or hides every overlay; loadAd calls it so the controls are not
	 * used while an ad plays.
	 */
	public void hideAllController()
	{
		if (subtitleUIController != null)
		{
			subtitleUIController.clearCaptionString();
		}
		if (playerController != null)
		{
			playerController.disableUI();
		}
		if (settingUIController != null)
		{
			settingUIController.hide();
		}
		if (chapterUIController != null)
		{
			chapterUIController.hide();
		}
		if (nextEpisodeUIController != null)
		{
			nextEpisodeUIController.hide();
		}
		if (watemarkUIController != null)
		{
			watemarkUIController.hide();
		}
		if (timeShiftPlayerUIController != null)
		{
			timeShiftPlayerUIController.hide();
		}
	}

	/**
	 * Plays an ad URL from IMA on the shared player. The main position is saved only while the
	 * main video plays, so back-to-back ads keep the first saved value. The ad runs as plain
	 * content with no duration, start or subtitles. The flag is set before playVideo so the
	 * callbacks go to IMA.
	 */
	@Override
	public void loadAd(final String url)
	{
		Log.e(TAG, "loadAd()");
		if (imaVastHandler != null)
		{
			imaVastHandler.removeMessages(0);
		}
		loadingProgressBar(true);
		if (player != null && isPlayingInstreamAd == false)
		{
			startTime = player.getPosition();
		}
		if (watemarkUIController != null)
		{
			watemarkUIController.pauseWaterMark();
		}
		hideAllController();
		if (requestFocus())
		{
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START);
			}
			ConvivaManager conviva_manager = ConvivaManager.getInstance(getActivity());
			if(conviva_manager.isCreated()){
				conviva_manager.pauseMonitor();
			}	
			if (player != null)
			{
				isPlayingInstreamAd = true;
				conviva_manager.setPlayingInstreamAdStatus(isPlayingInstreamAd);
				player.setDuration(0);
				player.setStartTime(0);
				player.toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
				player.setVideoPath(url);
				player.setSubtitle(null);
				player.playVideo();
			}
		}
		else
		{
			if (lifeCycleListener != null)
			{
				lifeCycleListener
						.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener
						.onTvbPlayerError(
								PlayerStatus.IN_STRRAM_AD_ERROR,
								String.valueOf(10005));
			}
		}	
	}

	/**
	 * Required by AdPlayerControl; playAd, pauseAd and stopAd only log.
	 */
	@Override
	public void playAd()
	{
		Log.e(TAG, "playAd()");
	}

	@Override
	public void pauseAd()
	{
		Log.e(TAG, "pauseAd()");
	}

	@Override
	public void stopAd()
	{
		Log.e(TAG, "stopAd()");
	}

	/**
	 * Only clears the flag; starting the main video after an ad is not done in this method.
	 */
	@Override
	public void onFinishedVideoAd()
	{
		Log.e(TAG, "onFinishedVideoAd()");
		isPlayingInstreamAd = false;
	}

	@Override
	public void onVideoAdFetchSuccess()
	{
		Log.e(TAG, "onVideoAdFetchSuccess()");
	}

	/**
	 * Cancels the timeout so the main video is not started twice, then plays it at once.
	 */
	@Override
	public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error)
	{
		Log.e(TAG, "onVideoAdFetchFailure()");
		if (imaVastHandler != null)
		{
			imaVastHandler.removeMessages(0);
		}
		isPlayingInstreamAd = false;
		playMainVideo();
	}

	@Override
	public void onVideoAdsDataSendingRequest()
	{
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
		}
	}

	@Override
	public void onVideoAdsDataResponese(boolean success)
	{
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE,success);
		}
	}

	@Override
	public void onVideoAdsEventResponse(boolean result, 
			int adBreakNum, int totalAds, int currentAds, double adTime)
	{
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE, result, adBreakNum, totalAds, currentAds, adTime);
		}
	}

	/**
	 * While paused during an ad it returns the fixed value 60 without querying the player;
	 * otherwise it returns the player's duration, or 0 without a player. CalMainVideoTime reads it
	 * once in onPreExecute.
	 */
	@Override
	public int getPlayerDuration()
	{
		if(isPause&&isPlayingInstreamAd ==true){
			return 60;
		}
		return player == null ? 0 : player.getDuration();
	}

	/**
	 * Mirrors getPlayerDuration, returning the fixed value 10 while paused during an ad.
	 */
	@Override
	public int getPlayerCurrentPosition()
	{
		if(isPause&&isPlayingInstreamAd ==true){
			return 10;
		}
		return player == null ? 0 : player.getPosition();
	}

	/**
	 * Returns 0 when no ad is playing, so IMA sees no ad progress during the main video.
	 */
	@Override
	public int getAdDuration()
	{
		if(isPause&&isPlayingInstreamAd ==true){
			return 60;
		}
		if (player == null || isPlayingInstreamAd == false)
		{
			return 0;
		}
		return player.getDuration();
	}

	@Override
	public int getAdCurrentPosition()
	{

		if(isPause&&isPlayingInstreamAd ==true){
			return 10;
		}
		if (player == null || isPlayingInstreamAd == false)
		{
			return 0;
		}
		return player.getPosition();
	}

	@Override
	public int getPosition()
	{
		return player == null ? 0 : player.getPosition();
	}

	@Override
	public void onVideoAdsError(int errorCode)
	{
	}

	@Override
	public void onVideoAdsSkip()
	{
		if (lifeCycleListener != null)
		{
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.ADS_SKIP);
		}
	}

	/**
	 * Ignores calls while the watermark is showing; otherwise it shows the watermark and replaces
	 * any pending hide with one 15 seconds later.
	 */
	private void showWatermark()
	{
		if (watemarkUIController == null)
		{
			return;
		}
		if (watemarkUIController != null && watemarkUIController.isShow())
		{
			return;
		}

		if (watemarkUIController != null)
		{
			watemarkUIController.show();
		}
		if (watermarkDisplayHandler != null)
		{

			watermarkDisplayHandler.removeMessages(0);
			watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15 * 1000);
		}
	}

	/**
	 * Maps the device tilt to a requested screen orientation. A reading counts only if it differs
	 * from the last accepted one by 45 to 270 degrees. For example, from 0 a reading of 350
	 * differs by 350 and is dropped, while 90 is accepted.
	 */
	private final void starOrientationtListener()
	{
		mOrientationListener = new OrientationEventListener(
				currentlyAssociatedActivity, SensorManager.SENSOR_DELAY_NORMAL)
		{
			// Last accepted orientation in degrees, starting at 0, so early readings between 0 and
			// 44 are ignored.
			int lastPos = 0;
			@Override
			public void onOrientationChanged(int orientation)
			{
				if (orientation == ORIENTATION_UNKNOWN)
				{
					return;
				}

				if (Math.abs(lastPos - orientation) < 45
						|| Math.abs(lastPos - orientation) > 270)
				{
					return;
				}

				int orientationCode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				isLand = false;

				// The ranges are 45–135 for 90, 136–225 for 180 and 226–315 for 270; anything else
				// gives portrait, and the 90 and 270 branches set isLand.
				if (isInRange(orientation, 90))
				{
					if (android.os.Build.VERSION.SDK_INT >= 9)
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					}
					else
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
					isLand = true;
				}
				else if (isInRange(orientation, 180))
				{
					if (android.os.Build.VERSION.SDK_INT >= 9)
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					}
					else
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					}
				}
				else if (isInRange(orientation, 270))
				{
					if (android.os.Build.VERSION.SDK_INT >= 9)
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					}
					else
					{
						orientationCode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
					isLand = true;
				}
				else
				{
					orientationCode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
				lastPos = orientation;
				currentlyAssociatedActivity.setRequestedOrientation(orientationCode);
			}
		};

		mOrientationListener.enable();
	}

	/**
	 * Inclusive band of ±45 degrees; for example, 135 matches 90, so the 180 check never sees it.
	 */
	private boolean isInRange(int orientation, int sign)
	{
		int limit = 45;
		if (Math.abs(sign - orientation) <= limit)
		{
			return true;
		}
		return false;
	}

	/**
	 * Each run sends one heartbeat with memberToken, uuid and the interval. KICK_OUT or
	 * USAGE_EXCEED_LIMIT is reported to the listener and then tears down the player, IMA, the
	 * overlays and the timer itself; any other status changes nothing.
	 */
	private TimerTask getHeartBeatTask()
	{
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
				MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener()
				{
					@Override
					public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status)
					{
						Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = "+ status.name());
						boolean needToRelease = false;
						if (status == MediaAPI.HeartBeatStatus.KICK_OUT)
						{
							if (lifeCycleListener != null)
							{
								lifeCycleListener
										.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
							}
							needToRelease = true;
						} else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT)
						{
							if (lifeCycleListener != null)
							{
								lifeCycleListener
										.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
							}
							needToRelease = true;
						}
						if (needToRelease == true)
						{
							if (player != null)
							{
								player.release();
								player = null;
							}
							if (imaManager != null)
							{
								imaManager.destory();
								imaManager = null;
							}

							if (watemarkUIController != null)
							{
								watemarkUIController.destoryWaterMark();
							}

							if (subtitleUIController != null)
							{
								((ViewGroup) getView())
										.removeView(subtitleUIController
												.getContainerView());
							}
							if (playerController != null)
							{
								((ViewGroup) getView())
										.removeView(playerController
												.getContainerView());
							}
							if (settingUIController != null)
							{
								((ViewGroup) getView())
										.removeView(settingUIController
												.getContainerView());
							}
							if (chapterUIController != null)
							{
								((ViewGroup) getView())
										.removeView(chapterUIController
												.getContainerView());
							}
							if (nextEpisodeUIController != null)
							{
								((ViewGroup) getView())
										.removeView(nextEpisodeUIController
												.getContainerView());
							}
							if (timeShiftPlayerUIController != null)
							{
								((ViewGroup) getView())
									.removeView(timeShiftPlayerUIController
													.getContainerView());
							}
							if (watemarkUIController != null)
							{
								((ViewGroup) getView())
										.removeView(watemarkUIController
												.getContainerView());
							}
							if (vrGesture != null)
							{
								((ViewGroup) getView())
										.removeView(vrGesture);
							}
							if (adUiContainer != null)
							{
								adUiContainer.removeAllViews();
								adUiContainer = null;
							}
							watemarkUIController = null;
							nextEpisodeUIController = null;
							timeShiftPlayerUIController = null;
							playerController = null;
							vrGesture = null;
							if (heartBeatTimer != null)
							{
								Log.e(TAG, "updateVideo(): cancel heart beat task");
								try
								{
									heartBeatTimer.cancel();
									heartBeatTimer.purge();
									heartBeatTimer = null;
								} catch (Exception e)
								{
									heartBeatTimer = null;
								}
							}
						}
					}
				}, memberToken, uuid, HEART_BEAT_INTERVAL);
			}
		};
		return task;
	}
	
	/**
	 * Asks for permanent focus on the music stream and is true only when it is granted; mAm must
	 * already be set by initialize.
	 */
	private boolean requestFocus()
	{
		int audioFocus = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		Log.e(TAG, "requestFocus" + audioFocus);
		if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			return true;
		else
			return false;
	}
	
	/**
	 * Transient loss pauses playback. Gain resumes it unless the fragment went to the background,
	 * and clears that flag. Permanent loss gives focus back and pauses. Any other change only
	 * logs.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener()
	{
		public void onAudioFocusChange(int focusChange)
		{
			Log.e(TAG, "onAudioFocusChange" + focusChange);
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
			{
				Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
				if (lifeCycleListener != null && isPlayingInstreamAd == false)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				if (player != null)
				{
					if (player.isInPlaybackState())
					{
						player.pause();
					}
				}
			} 
			else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
			{
				Log.e(TAG, "AUDIOFOCUS_GAIN");
				if (lifeCycleListener != null && isPlayingInstreamAd == false)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				if (player != null)
				{
					if (player.isInPlaybackState() && !isCallinBackground)
					{
						player.resume();
					}
				}
				if (isCallinBackground)
				{
					isCallinBackground = false;
				}
			} 
			else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
			{
				Log.e(TAG, "AUDIOFOCUS_LOSS");
				if (mAm != null)
				{
					mAm.abandonAudioFocus(afChangeListener);
				}
				if (lifeCycleListener != null && isPlayingInstreamAd == false)
				{
					lifeCycleListener
							.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				if (player != null)
				{
					if (player.isInPlaybackState())
					{
						player.pause();
					}
				}
				
			} 
		}
	};
	
	/**
	 * Taps are handled in order. A VR gesture icon consumes the event. While the main video plays
	 * and the main bar is hidden, the VR gesture gets the event, and false is returned if it
	 * handled it. On release, the time-shift bar (live with duration) or else the main bar is
	 * toggled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event!=null){
			if (vrGesture != null && vrGesture.isGestureIcon())
			{
				return true;
			}
			
			if (getPlayer() != null && getPlayer().isInPlaybackState() && isPlayingInstreamAd==false)
			{
				// By operator precedence this reads as null, or non-null and not showing, which is
				// the same as the bar not being visible.
				if (playerController == null
						|| playerController != null
						&& (!playerController.isShowing()))
				{
					if (vrGesture != null && vrGesture.touch(v, event))
					{
						return false;
					}	
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (getPlayer() != null && getPlayer().isInPlaybackState())
				{
					if (timeShiftPlayerUIController != null && duration>0) 
					{
						if(timeShiftPlayerUIController.isShowing()){
							timeShiftPlayerUIController.hide();
							return true;
						}else{
							timeShiftPlayerUIController.show();
							return true;
						}
					}	
				}	
				if (getPlayer() != null && getPlayer().isInPlaybackState())
				{
					if (playerController != null)
					{
						if(playerController.isShowing()){
							playerController.hide();
						}
						else {
							playerController.show();
						}
					}	
				}	
			}
		}
		return true;
	}
	
	/**
	 * Ignored during ads. On key down, coloured program keys drive the time-shift bar only while
	 * it is visible for a live stream with duration: red toggles play, yellow steps back, blue
	 * steps forward, green jumps to real time. Every path returns false.
	 */
	@Override
	public boolean onkeyevent(View v, int code, KeyEvent event)
	{
		if (isPlayingInstreamAd == true)
		{
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (code)
			{
				case KeyEvent.KEYCODE_PROG_RED:
				{
					if (getPlayer() != null && getPlayer().isInPlaybackState())
					{

						if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing()
								&& duration > 0)
						{
							timeShiftPlayerUIController.playorpause();
						}
					}
				} break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
				{
					if (getPlayer() != null && getPlayer().isInPlaybackState())
					{

						if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing()
								&& duration > 0)
						{
							timeShiftPlayerUIController.backWard();
						}
					}
				} break;
				case KeyEvent.KEYCODE_PROG_BLUE:
				{
					if (getPlayer() != null && getPlayer().isInPlaybackState())
					{
						if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing()
								&& duration > 0)
						{
							timeShiftPlayerUIController.forWard();
						}
					}
				}break;
				case KeyEvent.KEYCODE_PROG_GREEN:
				{
					if (getPlayer() != null && getPlayer().isInPlaybackState())
					{
						if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.isShowing()
								&& duration > 0)
						{
							timeShiftPlayerUIController.seekToRealTime();
						}
					}
				} break;
				default: break;
			}
			return false;
		}
		return false;
	}

	/**
	 * The four language getters delegate to the player and return null when there is none.
	 */
	@Override
	public String getCurrentAudioLanguage()
	{
		if(player!=null){
			return player.getCurrentAudioLanguage();
		}
		return null;
	}

	@Override
	public String getCurrentSubtitleLanguage()
	{
		if(player!=null){
			return player.getCurrentSubtitleLanguage();
		}
		return null;
	}

	@Override
	public List<String> getAudioLanguage()
	{
		if(player!=null){
			return player.getAudioLanguage();
		}
		return null;
	}

	@Override
	public List<String> getSubtitleLanguage()
	{
		if(player!=null){
			return player.getSubtitleLanguage();
		}
		return null;
	}

	@Override
	public void onVideoStart() {
	}

	@Override
	public void onVideoResume() {
	}

	@Override
	public ViewController getController()
	{
		return null;
	}

	/**
	 * May be null after errors, a heartbeat kick-out or onDestroy.
	 */
	@Override
	public AdaptivePlayer getPlayer()
	{
		return player;
	}

	@Override
	public void changeQuality(String quality, String newUrl,
			HashMap<String, String> currentQualityMap) {
	}
}
