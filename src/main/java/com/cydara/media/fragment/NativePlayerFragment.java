/*
 * Plays an optional in-stream ad and then a main video on one AdaptivePlayer inside a fragment,
 * with UI controllers layered over a VideoRenderer surface. initialize reads the argument bundle
 * through extractBundledMetadate, builds the controllers in initialUIComponents, then creates the
 * ad manager and the player. The first time the surface is created, onSurfaceCreated requests ads
 * with a timeout. loadAd then plays an ad on the same player, or the timeout or fetch-failure path
 * calls playMainVideo. The shared flag isPlayingInstreamAd decides whether player callbacks such
 * as onPrepared, onCompletion and onError count as ad events or main-video events. During main
 * playback a CalMainVideoTime task polls the position to drive progress reports, the next-episode
 * button and the watermark, and a daemon Timer sends heart beats that can stop playback; the
 * lifecycle methods pause, cancel or release all of these.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.player.mediaplayer.VideoRenderer;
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
import com.cydara.media.youbora.YouboraManager;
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

public final class NativePlayerFragment extends BaseVideoPlayerFragment 
							  implements ViewController.ViewEventListener,
							  			 OnMediaPlayerListener,
							  			 AdPlayerControl,
							  			 View.OnTouchListener {

	/**
	 * Milliseconds that imaVastHandler waits after initAdAgent before it drops the ad manager and
	 * starts the main video instead.
	 */
	public static final int IMA_TIME_OUT = 5000;

    /**
     * Five minutes in milliseconds between heart-beat requests; the same value is also passed to
     * requestVideoHeartBeat as its interval argument.
     */
    public static final int HEART_BEAT_INTERVAL = 300000;

    /**
     * Fifteen minutes in milliseconds; used as the live-stream watermark interval when the bundle
     * has no watermark_interval key.
     */
    public static final int WATEMARK_DEFAULT_INTERVAL = 900000;

    /**
     * Static, so it is shared by every instance of this fragment and bound to the looper of the
     * thread that loaded the class; loadingProgressBar posts through it, and onDestroy clears
     * every pending post on it, not only this fragment's.
     */
    public static final Handler mHandler = new Handler();

    /**
     * Cached pool given to CalMainVideoTime, so its long polling loop runs on its own thread
     * rather than occupying the default AsyncTask executor.
     */
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
	
	private STBPlayerUIController playerController;
	private PlayerGesture playerGesture;
	private SettingUIController settingUIController;
	private ChapterUIController chapterUIController;
	private NextEpisodeUIController nextEpisodeUIController;
	private NetworkConnectUIController networkConnectUIController;
	private SubtitleUIController subtitleUIController;
	private WatermarkUIController watemarkUIController;
	private FrameLayout adUiContainer;

	private VideoRenderer mVideoRendererView;
	private AdaptivePlayer player;
	private OrientationEventListener mOrientationListener;
	private CalMainVideoTime mCalMainVideoTime;
	private SharedPreferences sharedPreferences;
	private AudioManager mAm;

	/**
	 * Read from the "drm_type" bundle key and may stay null; it is handed to the player again
	 * before each new main-video playback, while ads always use PLAIN.
	 */
	private VideoPlayerFactory.DrmType drmType;
	
	private ProgressBar loadingProgressBar = null;	
	
    private String videoUrl = null;
    private String adTag = null;
    private String videoPath = null;
    /**
     * Main-video start position in milliseconds; loadAd and onVideoAdFetchFailure overwrite it
     * with the current main position, so the main video resumes where the ad break interrupted it.
     */
    private int startTime = 0;

    /**
     * Main-video length from the bundle; for share-moment previews it is the length passed to the
     * player so the preview cut-off applies.
     */
    private int duration = 0;
    private String audio_language;
	private String subtitle_language;
    private String vmx_env = null;
    private String episodeName = null;
    private int episodeNumber = 0;
    private String programmeName = null;
    private String nextEpisodeName = null;
    private String nextEpisodeThumbnailUrl = null;
    private String subtitles = null;
    /**
     * Defaults to 2 when the bundle lacks it; a value above 2 makes audio changes switch tracks by
     * language on the running stream, while lower values reload a new URL.
     */
    private int hls_version;

    private String conviva_assetName = null;
    private String conviva_playerName = null;
    private String conviva_viewerId = null;
    private String conviva_customer_key = null;
    private HashMap<String, String> conviva_tags = null;

    private String youbora_assetName = null;
    private String youbora_playerName = null;
    private String youbora_viewerId = null;
    private String youbora_customer_key = null;
    private HashMap<String, String> youbora_tags = null;

    private boolean isLive = false;
    private boolean isDrm = false;
    private boolean isMps = false;
	private boolean isShareMoment = false;
	private boolean shareEnable = false;
	private boolean isFromPush = false;
	private boolean is_ttml = false;
    private ArrayList<Integer> breakPointList = null;
    private ArrayList<Integer> adrollSequenceList = null;
    private ArrayList<? extends Parcelable> chapterMarkList = null;
    private ArrayList<AdBundle> adBundles = null;
    
    private JSONArray audioChannel = null;

    private IMAManager imaManager = null;
   
    /**
     * True from initialize until playMainVideo or an ad failure clears it, and set again by
     * loadAd; player callbacks, heart beat start and status reports all branch on it.
     */
    private boolean isPlayingInstreamAd = true;
    private int adSectionPassed = 0;
    private int currentAdSection = 0;
    /**
     * Guards onSurfaceCreated so ads are requested only once per initialize, even if the surface
     * is created again before playback starts.
     */
    private boolean isFrist =false;
    /**
     * True until the first ad fetch fails or times out; loadAd passes it to the listener so ads
     * that start before that point are reported as pre-roll.
     */
    private boolean isPreRoll = true;
    
    private String quality;
    private String subtitle;
    private String dubbing;
    /**
     * Updated from onConfigurationChanged; true means landscape.
     */
    private boolean isLand = false;
    /**
     * Remembers whether the next-episode button is up, so onProgressUpdate calls show or hide only
     * when the state flips rather than on every tick.
     */
    private boolean shownNextEpisode = false;
    private String memberToken = null;
    private String boss_id = null;
    private String memberId = null;
    private String uuid = null;
    private boolean watermarkEnable = false;
    private boolean heartbeatEnable = false;
    private boolean enableConviva = false;
    private boolean testConviva = false;
    private boolean enableYoubora = false;
    private boolean testYoubora = false;
    /**
     * Set in onPause and cleared in onPrepared or on the next AUDIOFOCUS_GAIN; while set, a focus
     * gain does not resume the player, so coming back from the background does not start playback
     * on its own.
     */
    private boolean isCallinBackground = false;
    
    /**
     * Receives the message that showWatermark sends 15 seconds after showing the watermark; it
     * hides the watermark and resets mCurrentTimeMillis to now, which restarts the live-stream
     * watermark interval.
     */
    private Handler watermarkDisplayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(watemarkUIController!=null){
				watemarkUIController.hide();
			}
			mCurrentTimeMillis = System.currentTimeMillis();
		}
	};

	/**
	 * Message 0 is the ad timeout armed in onSurfaceCreated; loadAd, onVideoAdFetchFailure,
	 * updateVideo and onDestroy remove it, so it only fires when none of those ran within
	 * IMA_TIME_OUT.
	 */
	private Handler imaVastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Log.e(TAG, "ima vast timeout");
				// The ad manager is destroyed and nulled so that a late ad response cannot start
				// an ad after the main video has begun.
				if (imaManager != null) {
					imaManager.destory();
					imaManager = null;
				}
		    	isPlayingInstreamAd = false;
		    	if(isPreRoll){
					isPreRoll = false;
				}
		    	playMainVideo();
			}
		}
	};
	
	/**
	 * Random offset in whole seconds: (int)(Math.random()*20) gives 0..19, and adding 1 and
	 * subtracting 10 gives -9..10, so the value lies between -9000 and 10000 ms. It shifts the
	 * second VOD watermark away from the exact midpoint.
	 */
	private int milliSecWatermark = 0;
    /**
     * Recomputed on each progress update as half the duration plus milliSecWatermark.
     */
    private int secondWatermarkDisplayTime = 0;
    private Timer heartBeatTimer = null;
    /**
     * Clock for the live watermark: 0 means the interval has not started, -1 means the watermark
     * is showing and waiting for its hide message, and any other value is the wall-clock start of
     * the current interval.
     */
    private long mCurrentTimeMillis = 0;
    private int watemark_interval = 0;
	private String title = null;
	
	private boolean isSoftWare = false;
	/**
	 * True between onPause and onResume; it stops onPrepared from resuming playback and makes the
	 * ad position getters return fixed values.
	 */
	private boolean isPause = false;
	/**
	 * Set whenever playback is paused by the user, by onPause or by a loss of audio focus;
	 * onSeekComplete uses it to report MAIN_VIDEO_PLAY once and then clears it.
	 */
	private boolean isPressPause = false;
	/**
	 * Set by onDestroy and cleared by initialize; while true, playMainVideo returns at once and
	 * onPrepared releases a player that finished preparing too late.
	 */
	private boolean isEnd = false;

	/**
	 * Factory method to initialize the instance.
	 */
	public static NativePlayerFragment newInstance(TvbPlayerLifeCycleListener lifeCycleListener, TvbPlayerTrackingController trackingController) {
		// The listeners are attached before the fragment is added, so callbacks made during its
		// first lifecycle steps can use them.
		NativePlayerFragment fragment = new NativePlayerFragment();
		fragment.setListener(lifeCycleListener, trackingController);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume()");
		isPause = false;
		if (mVideoRendererView != null) {
			mVideoRendererView.setVisibility(View.VISIBLE);
		}

		if (getActivity() != null && YouboraManager.getInstance(getActivity()).getVideoState() != YouboraManager.VideoState.IDLE) {
			YouboraManager.getInstance(getActivity()).playHandler();
		}

		// Created here if still missing so registration can happen; initialUIComponents checks for
		// null and reuses this instance instead of making a second one.
		if (networkConnectUIController == null) {
			Log.e(TAG, "onResume(): controller == null, new NetworkConnectUIController");
			networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
		}
		if (networkConnectUIController != null) {
			Log.e(TAG, "onResume(): networkConnectUIController.register()");
			networkConnectUIController.register();
			networkConnectUIController.onResume();
		}
		if (!isPlayingInstreamAd && heartbeatEnable) {
			Log.e(TAG, "onResume(): !isPlayingInstreamAd, schedule timer task");
			// The null check avoids a second timer when onPrepared has already started one; a
			// delay of 0 sends the first beat at once.
			if (heartBeatTimer == null) {
				// A daemon timer thread does not keep the process alive on its own.
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		// Makes the next AUDIOFOCUS_GAIN skip its resume until onPrepared or that gain clears the
		// flag.
		isCallinBackground = true;
		Log.e(TAG, "onPause()");

		if (networkConnectUIController != null) {
			Log.e(TAG, "onPause(): networkConnectUIController.unregister()");
			networkConnectUIController.unregister();
		}
		// Only main-video pauses are reported; a pause during an ad sends no status.
		if (lifeCycleListener != null && !isPlayingInstreamAd) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
		}

		isPressPause = true;
		
		if(player!=null&&player.isInPlaybackState()){
			player.onPause();
		}

		if (getActivity() != null && YouboraManager.getInstance(getActivity()).getVideoState() != YouboraManager.VideoState.IDLE) {
			YouboraManager.getInstance(getActivity()).endedHandler();
		}

		if (mVideoRendererView != null) {
			mVideoRendererView.setVisibility(View.GONE);
		}
		
		// A cancelled Timer cannot take new tasks, so the field is nulled and onResume or
		// onPrepared builds a fresh one; it is nulled even if cancel throws.
		if (heartBeatTimer != null) {
			Log.e(TAG, "onPause(): cancel heart beat task");
			try {
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e) {
				heartBeatTimer = null;
			}
		}

		if (watemarkUIController != null) {
			watemarkUIController.pauseWaterMark();
		}
		
		// A redirect callback arriving after the pause would rebuild the UI, so the lookup is
		// cancelled with interruption and the reference dropped.
		if (redirectVideoURLTask != null) {
			Log.e(TAG, "onPause(): cancel redirect video url task");
			try {
				redirectVideoURLTask.cancel(true);
				redirectVideoURLTask = null;
			} catch (Exception e) {
				redirectVideoURLTask = null;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Set before anything else so that a player finishing preparation during teardown is
			// released in onPrepared instead of starting.
			isEnd = true;
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			if (watermarkDisplayHandler != null) {
				watermarkDisplayHandler.removeCallbacksAndMessages(null);
			}
			if (imaVastHandler != null) {
				imaVastHandler.removeCallbacksAndMessages(null);
			}

			if (networkConnectUIController != null) {
				Log.e(TAG, "onDestroy(): networkConnectUIController.onDestroy()");
				networkConnectUIController.onDestroy();
				networkConnectUIController = null;
			}
			
			// Focus is abandoned with the same listener that requested it; the listener and
			// manager are nulled so nothing can request focus again.
			if (mAm != null && afChangeListener != null) {
				mAm.abandonAudioFocus(afChangeListener);
				afChangeListener = null;
				mAm = null;
			}
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			// The player is nulled here, unlike in updateVideo or forceStop, so this fragment
			// cannot play again after onDestroy.
			if(player!=null){
				player.release();
				player = null;
			}
			if (mVideoRendererView != null) {
				mVideoRendererView.release();
				mVideoRendererView = null;
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).stopMonitor();
	
			if (imaVastHandler != null) {
				imaVastHandler.removeMessages(0);
			}
			if(imaManager != null){
				imaManager.destory();
				imaManager = null;
			}
			if(mOrientationListener!= null) {
				mOrientationListener.disable();
				mOrientationListener = null;
			}
			if (heartBeatTimer != null) {
				Log.e(TAG, "onPause(): cancel heart beat task");
				try {
					heartBeatTimer.cancel();
					heartBeatTimer.purge();
					heartBeatTimer = null;
				} catch (Exception e) {
					heartBeatTimer = null;
				}
			}

			if (watemarkUIController != null) {
				watemarkUIController.destoryWaterMark();
			}
	
			if(subtitleUIController != null){
				subtitleUIController.clearCaptionString();
			}

			loadingProgressBar = null;
			playerController = null;
			settingUIController = null;
			chapterUIController = null;
			watemarkUIController = null;
			nextEpisodeUIController = null;
			networkConnectUIController = null;
			subtitleUIController = null;
			playerGesture = null;
	
			// cancel(true) interrupts the Thread.sleep in doInBackground, and the outer catch
			// there ends the polling loop.
			if (mCalMainVideoTime != null) {
				mCalMainVideoTime.cancel(true);
				mCalMainVideoTime = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onConfigurationChanged(boolean isLand){
    	this.isLand = isLand;
    	if(player!=null){
    		try {
				player.onConfigurationChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

	@Override
	public void onViewEvent(ViewController.ViewEvent event, Object... obj) {
		if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON) {
			trackingController.doTvbPlayerClickEventTracking("play btn clicked");
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
			isPressPause = false;
		}else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON) {
			trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
			isPressPause = true;
		}else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
			trackingController.doTvbPlayerClickEventTracking("seeked");
			// After a seek-bar drag the player is resumed directly, without a new status report.
			if(player!=null){
				player.resume();
			}
		}else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_FROM, obj);
		} else if (event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_TO, obj);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
			settingUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
			settingUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
			// Builds a copy of the player's audio language list and finds the index of the current
			// language; position stays 0 unless an entry matches. This branch uses player without
			// a null check, so it relies on a player having been created.
			settingUIController.hide();
			playerController.enableUI();
			ArrayList<String> addList = new ArrayList<String>();
			List<String> audioLList = player.getAudioLanguage();
			int position = 0;
			String selected = "";
			for (int i = 0; i < audioLList.size(); i++) {
				if (audioLList.get(i) == player.getCurrentAudioLanguage()) {
					selected = audioLList.get(i);
					position = i;
				}
				addList.add(audioLList.get(i));
			}
			// With at least one language the listener gets "v4" plus the index and list; otherwise
			// it gets only "v2".
			if (addList.size() > 0 && audioLList != null && audioLList.size() > 0) {
				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v4", position, addList);
			} else {
				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION, "v2");
			}
		} else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
			settingUIController.hide();
			playerController.enableUI();
			ArrayList<String> subtitleList = new ArrayList<String>();
			// Same steps as the audio branch, using the subtitle languages and "v4" or "v2".
			List<String> subList = player.getSubtitleLanguage();
			int position = 0;
			String selected = "";
			for (int i = 0; i < subList.size(); i++) {
				if (subList.get(i) == player.getCurrentSubtitleLanguage()) {
					selected = subList.get(i);
					position = i;
				}
				subtitleList.add(subList.get(i));
			}
			if (subtitleList.size() > 0 && subList != null && subList.size() > 0) {
				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v4", position, subtitleList);
			} else {
				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION, "v2");
			}
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.DONE) {
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED);
		} else if (event == ChapterUIController.PlayerUIControllerViewEvent.CHAPTER_ITEM) {
			chapterUIController.hide();
			playerController.enableUI();
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED);
		} else if (event == NextEpisodeUIController.PlayerUIControllerViewEvent.NEXT_EPISODE) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED);
		}else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING ||
				  event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING ||
				  event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING) {
			if(subtitleUIController != null){
				subtitleUIController.clearCaptionString();
			}
		}
	}
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_video_player_base_native;
	}
	
	@Override
	public void updateVideo(Bundle bundle) {
		if (imaVastHandler != null) {
			imaVastHandler.removeMessages(0);
		}
		
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		// The player is released but kept, so initPlayer reuses the same NativePlayer instance for
		// the new video.
		if(player!=null){
			player.release();
		}

		ConvivaManager.getInstance(getActivity()).cleanupSession();
		YouboraManager.getInstance(getActivity()).stopMonitor();

		if(imaManager != null){
			imaManager.destory();
			imaManager = null;
		}
		
		if (mVideoRendererView != null) {
			mVideoRendererView.setVisibility(View.GONE);
		}
		if(watemarkUIController != null){
			watemarkUIController.destoryWaterMark();
		}

		if(subtitleUIController != null){
			subtitleUIController.clearCaptionString();
		}
		// initialUIComponents creates fresh controllers and initPlayer adds their views again, so
		// the old views are removed first to avoid stacked duplicate overlays.
		if(subtitleUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
		}
		if(playerController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(playerController.getContainerView());
		}
		if(settingUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(settingUIController.getContainerView());
		}
		if(chapterUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
		}
		if(networkConnectUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(networkConnectUIController.getContainerView());
		}
		if(nextEpisodeUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
		}
		if(watemarkUIController != null&&getView()!=null){
			((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
		}
		if (playerGesture != null) {
			((ViewGroup) getView()).removeView(playerGesture);
		}
		
		if(adUiContainer!=null){
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}

		// Only these four are nulled; the other controllers are replaced in initialUIComponents.
		// The network controller object is kept, because initialUIComponents only builds one when
		// it is null and initPlayer re-adds its view.
		watemarkUIController = null;
		nextEpisodeUIController = null;
		playerController = null;
		playerGesture = null;
		
		System.gc();
		
		if (heartBeatTimer != null) {
			Log.e(TAG, "updateVideo(): cancel heart beat task");
			try {
				heartBeatTimer.cancel();
				heartBeatTimer.purge();
				heartBeatTimer = null;
			} catch (Exception e) {
				heartBeatTimer = null;
			}
		}
		
		// When the fragment has arguments, the new keys are merged into them and initialize reads
		// the merged set. Without arguments, the new bundle is read into the fields here, and
		// initialize's own read of the null arguments returns without changing them.
		Bundle extras = getArguments();
		if (extras == null) {
			extras = new Bundle();
			extractBundledMetadate(bundle);
		}
		extras.putAll(bundle);
		
		initialize();
	}

	@Override
	public void changeVideoChannel(String dubbing,String audio_language) {
		if (!isPlayingInstreamAd&&player!=null) {
			if(hls_version>2){
				if (settingUIController != null) {
					settingUIController.setAudio(dubbing);
				}
				this.audio_language = audio_language;
				player.setAudioLanguage(audio_language);
			}else{
				// The position is read before release so the reloaded stream continues from it;
				// for example 120000 ms becomes the new start time.
				int position = player.getPosition();
				this.dubbing = dubbing;
				this.videoUrl = audio_language;
				loadingProgressBar(true);
				if (lifeCycleListener != null) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
				}
				player.release();
				
				isPlayingInstreamAd = false;
				ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
				YouboraManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
	
				// A share-moment preview keeps its preview duration so its cut-off still applies;
				// full playback passes 0.
				player.setDuration(isShareMoment ? duration : 0);
				player.toggleVMXEnv(vmx_env);
				player.toggleDrmType(drmType);
				player.setStartTime(position);
				player.setVideoPath(videoUrl);
				if(settingUIController!=null){
					settingUIController.setAudio(this.dubbing);
				}
				if (subtitles != null) {
					player.setSubtitle(subtitles);
				}
				player.playVideo();
			}
		}
	}

	@Override
	public void changeSubtitle(String subtitle,String subtitles) {
		if (!isPlayingInstreamAd&&player!=null) {
			this.subtitle = subtitle;
			this.subtitles = subtitles;
			if (settingUIController != null) {
				settingUIController.setSubtitle(this.subtitle);
			}
			// extractBundledMetadate sets is_ttml to true whenever it reads non-live metadata, so
			// video on demand always takes the switchSubtitle branch.
			if(hls_version>2&&!is_ttml){
				this.subtitle_language = subtitles;
				player.setSubtitleLanguage(subtitles);
			}else{
				player.switchSubtitle(subtitles);
			}
		}
	}

	@Override
	public void changeQuality(String quality,String videoUrl) {
		if (!isPlayingInstreamAd&&player!=null) {
			int position = player.getPosition();
			this.quality = quality;
			this.videoUrl = videoUrl;
			loadingProgressBar(true);
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
			}
			player.release();
			
			isPlayingInstreamAd = false;
			ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
			YouboraManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

			player.setDuration(isShareMoment ? duration : 0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDrmType(drmType);
			player.setStartTime(position);
			player.setVideoPath(this.videoUrl);
			player.setVideoAudioText(this.audio_language, this.subtitle_language);
			if (settingUIController != null) {
				settingUIController.setQuality(this.quality);
			}
			// For in-stream subtitles no subtitle source is given to the player and the language
			// set through setVideoAudioText applies instead.
			if (subtitles != null) {
				if(hls_version>2&&!is_ttml){
					player.setSubtitle(null);
				}else{
					player.setSubtitle(subtitles);
				}
			}
			player.playVideo();
		}
	}

	@Override
	public void changeVideoChannelTitle(String dubbing) {
		if(settingUIController!=null){
			settingUIController.setAudio(dubbing);
		}
	}

	@Override
	public void changeSubtitleTitle(String subtitle) {
		if(settingUIController!=null){
			settingUIController.setSubtitle(subtitle);
		}
	}

	@Override
	public void changeQualityTitle(String quality) {
		if(settingUIController!=null){
			settingUIController.setQuality(quality);
		}
	}

	@Override
	public void forceStop() {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_END);
		}
		if(player!=null){
			player.release();
		}

		YouboraManager.getInstance(getActivity()).stopMonitor();

		if (watemarkUIController != null) {
			watemarkUIController.destoryWaterMark();
		}
		
		if (subtitleUIController != null) {
			subtitleUIController.clearCaptionString();
		}
		
		if (subtitleUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
		}
		if (playerController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(playerController.getContainerView());
		}
		if (settingUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(settingUIController.getContainerView());
		}
		if (chapterUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
		}
		if (networkConnectUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(networkConnectUIController.getContainerView());
		}
		if (nextEpisodeUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
		}
		if (this.watemarkUIController != null&&getView()!=null) {
			((ViewGroup) getView()).removeView(this.watemarkUIController.getContainerView());
		}
		if (playerGesture != null) {
			((ViewGroup) getView()).removeView(playerGesture);
		}
		
		if(adUiContainer!=null){
			adUiContainer.removeAllViews();
			adUiContainer = null;
		}

	}
	
	@Override
	public boolean setUIStatus(VideoPlayerUIComponent comonents,DisplayStatus displayStatus) {
		if (comonents == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
			playerController.setViewStatus(comonents, displayStatus);
			if (player != null) {
				player.onConfigurationChanged();
			}
		} else if(comonents == VideoPlayerUIComponent.PLAYER_UICONTROLLER){
			if(playerController!=null){
				playerController.setViewStatus(comonents, displayStatus);
			}
		}
		return true;
	}

	@Override
	public boolean onkeyevent(View view, int keyCode, KeyEvent event) {
		if (isPlayingInstreamAd) {
			return false;
		}
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (imaManager != null) {
					imaManager.adsSkip();
				}
				break;
			case KeyEvent.KEYCODE_PROG_RED:
				if (getPlayer() != null && getPlayer().isInPlaybackState()) {
					if (playerController != null && !isLive) {
						playerController.playorpause();
					}
				}
				break;
			case KeyEvent.KEYCODE_PROG_GREEN:
				if (getPlayer() != null && getPlayer().isInPlaybackState()) {
					if (!isLive) {
						forceStop();
					}
				}
				break;
			case KeyEvent.KEYCODE_PROG_YELLOW:
				if (getPlayer() != null && getPlayer().isInPlaybackState()) {
					if (playerController != null && !isLive) {
						playerController.backWard();
					}
				}
				break;

			case KeyEvent.KEYCODE_PROG_BLUE:
				if (getPlayer() != null && getPlayer().isInPlaybackState()) {
					if (playerController != null && !isLive) {
						playerController.forWard();
					}
				}
				break;
			}
		}
		return false;
	}

	@Override
	protected void initialize() {
		sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		mAm = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		currentlyAssociatedActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFrist = false;
		isPreRoll = true;
		isEnd = false;
		// Starts in ad mode so that player callbacks before the main video begins are treated as
		// ad events.
		isPlayingInstreamAd = true;
		extractBundledMetadate(getArguments());
		
		if (isLive && !videoPath.contains("m3u8")) {
			handleRedirectVideoURL(new RedirectHandler() {
	        	
				@Override
				public void onRedirect(String url) {
					// The resolved address replaces videoPath, which onSurfaceCreated later copies
					// into videoUrl for playback.
					videoPath = url;
			        if (getView() == null) {
			        	lifeCycleListener.onTvbPlayerError(PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER);
			        	return;
			        }

			        initialUIComponents(getView());
				}
	        }, videoPath + "?feed");
		} else {
	        initialUIComponents(getView());
		}
	}

	@Override
	protected void extractBundledMetadate(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		
        videoPath = bundle.getString("video_path", "");
        isLive = bundle.getBoolean("is_live", false);
        isShareMoment = bundle.getBoolean("preview", false);
        isFromPush = bundle.getBoolean("is_from_push", false);
        memberToken = bundle.getString("member_token");
        boss_id = bundle.getString("boss_id");
        memberId = bundle.getString("member_id");
        uuid = bundle.getString("uuid");
        adTag = bundle.getString("ad_tag", "");
        title = bundle.getString("title","");
        isSoftWare = bundle.getBoolean("software_decode");
        hls_version = bundle.getInt("hls_version", 2);
        duration = bundle.getInt("duration", 0);
        vmx_env = bundle.getString("vmx_env", "prod");
        isDrm = bundle.getBoolean("is_drm", false);
        try {
        	// A missing key gives null; a value of another type fails the cast, which is caught,
        	// leaving drmType unchanged.
        	drmType = (VideoPlayerFactory.DrmType) bundle.getSerializable("drm_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A VMX type keeps isDrm as given with isMps false, an MPS type sets isMps, any other type
		// clears both flags, and no type clears isMps only.
		if (drmType != null) {
			if (drmType != null && drmType == VideoPlayerFactory.DrmType.VMX) {
	    		isMps = false;
	        } else if (drmType == VideoPlayerFactory.DrmType.MPS) {
	        	isMps = true;
	        } else {
	        	isDrm = false;
	        	isMps = false;
	        }
		} else {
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
        watemark_interval = bundle.getInt("watermark_interval",WATEMARK_DEFAULT_INTERVAL);
        
        // For live streams these keys are not read, so the fields keep whatever an earlier bundle
        // set.
        if (!isLive) {
            startTime = bundle.getInt("start_time", 0);
            milliSecWatermark = ((int) (Math.random() * 20) + 1 - 10) * 1000;
            episodeName = bundle.getString("episode_name", "");
            episodeNumber = bundle.getInt("episode_number", 0);
            programmeName = bundle.getString("programme_name", "");
            nextEpisodeName = bundle.getString("next_episode_name", null);
            nextEpisodeThumbnailUrl = bundle.getString("next_episode_thumbnail_url", null);
            subtitles = bundle.getString("subtitle", "");
            is_ttml = true;
            Log.e(TAG, "is_ttml"+is_ttml);

            breakPointList = bundle.getIntegerArrayList("break_point_list");
            adrollSequenceList = bundle.getIntegerArrayList("adroll_sequence_list");
            chapterMarkList = bundle.getParcelableArrayList("chapter_mark_list");
            
            try {
            	// A missing key gives "", which the JSONArray constructor rejects; the exception
            	// is caught and audioChannel keeps its previous value.
            	audioChannel = new JSONArray(bundle.getString("audio_channel_list", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        enableConviva = bundle.getBoolean("enable_conviva", false);
        testConviva = bundle.getBoolean("test_conviva", false);
        conviva_assetName = bundle.getString("conviva_asset_name");
        conviva_playerName = bundle.getString("conviva_player_name");
        conviva_viewerId = bundle.getString("conviva_viewer_id");
        conviva_tags = (HashMap<String, String>)bundle.getSerializable("conviva_tags");
        conviva_customer_key = bundle.getString("conviva_customer_key");

        ConvivaManager conva = ConvivaManager.getInstance(getActivity());
        conva.setEnabled(enableConviva);
        conva.setTest(testConviva);
        conva.setCustomerKey(conviva_customer_key);
        conva.init();

        // The CDN label comes from the first of two substring checks on the path that matches; a
        // path matching neither, or a null path, gets "OTHER".
        String cdnName = "";
        if (videoPath != null && videoPath.contains("edgeware")) {
        	cdnName = "INHOUSE";
        } else if (videoPath != null && videoPath.contains("akamai")) {
        	cdnName = "AKAMAI";
        } else {
        	cdnName = "OTHER";
        }
        conva.setConvivaContentInfo(conviva_assetName, videoPath, isLive, conviva_playerName, conviva_viewerId, cdnName, conviva_tags);

        enableYoubora = bundle.getBoolean("enable_youbora", false);
        testYoubora = bundle.getBoolean("test_youbora", false);
        youbora_assetName = bundle.getString("youbora_asset_name");
        youbora_playerName = bundle.getString("youbora_player_name");
        youbora_viewerId = bundle.getString("youbora_viewer_id");
        youbora_tags = (HashMap<String, String>)bundle.getSerializable("youbora_tags");
        youbora_customer_key = bundle.getString("youbora_customer_key");

        YouboraManager youbora = YouboraManager.getInstance(getActivity());
        youbora.setEnabled(enableYoubora);
        youbora.setTest(testYoubora);
        youbora.setCustomerKey(youbora_customer_key);
        youbora.setPlayerType(YouboraManager.PlayerType.NATIVE);
        youbora.setYouboraContentInfo(youbora_assetName, videoPath, isLive, youbora_playerName, youbora_viewerId, cdnName, youbora_tags);

        // Each in-stream entry overwrites adTag, so the last one in the list wins; with no such
        // entry the "ad_tag" value stays.
        adBundles = bundle.getParcelableArrayList("adbundles");
		if (adBundles != null && adBundles.size()>0) {
			for (AdBundle adBundle : adBundles) {
				if (adBundle.getAdNature() == AdNature.InStreamAd) {
					adTag = adBundle.generateAdTag("x", "x", "x", "x", "x");
				}
	        }
		}
	}

	@Override
	protected void initialUIComponents(View view) {
		loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading);
		loadingProgressBar.setIndeterminate(true);
		loadingProgressBar(true);
		
		playerController = new STBPlayerUIController(currentlyAssociatedActivity);
		playerController.setViewEventListener(this);

		settingUIController = new SettingUIController(currentlyAssociatedActivity);
		settingUIController.setViewEventListener(this);
		settingUIController.setSettingValue(quality, dubbing, subtitle);

		chapterUIController = new ChapterUIController(currentlyAssociatedActivity);
		chapterUIController.setViewEventListener(this);
		if (!isLive) {
			chapterUIController.setData(chapterMarkList);
		}

		// The next-episode controller exists only when a next episode name was given; for live
		// streams it is created but gets no values.
		if (nextEpisodeName != null) {
			nextEpisodeUIController = new NextEpisodeUIController(currentlyAssociatedActivity);
			nextEpisodeUIController.setViewEventListener(this);
			if (!isLive) {
				nextEpisodeUIController.setNextEpisodeValue(nextEpisodeName, nextEpisodeThumbnailUrl==null?"":nextEpisodeThumbnailUrl);
			}
		}

		watemarkUIController = new WatermarkUIController(currentlyAssociatedActivity);
		// The watermark shows boss_id when it is non-empty and falls back to the member token;
		// with watermarks disabled no text is set.
		if(watermarkEnable){
			if (!TextUtils.isEmpty(boss_id)) {
				watemarkUIController.setWaterMarkValue(boss_id);
			} else {
				watemarkUIController.setWaterMarkValue(memberToken);
			}
		}

		if (networkConnectUIController == null) {
			Log.e(TAG, "initialUIComponents(): controller == null, new NetworkConnectUIController()");
			networkConnectUIController = new NetworkConnectUIController(currentlyAssociatedActivity);
		}

		subtitleUIController = new SubtitleUIController(currentlyAssociatedActivity);
		playerGesture = new PlayerGesture(currentlyAssociatedActivity);
		
		if (isLive) {
			if (settingUIController != null) {
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.AUDIO, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.QUALITY, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.SUBTITLE, View.GONE);
				settingUIController.setViewVisibility(SettingUIController.PlayerUIControllerViewEvent.DONE, View.GONE);
				settingUIController.hide();
			}
			chapterUIController.hide();
			if (nextEpisodeUIController != null) {
				nextEpisodeUIController.hide();
			}
		}
		
		adUiContainer = (FrameLayout) view.findViewById(R.id.adUiContainer);
		initIMA();
		initPlayer(view);
	}
	
	/**
	 * A new ad manager is made for each initialize; this fragment is its AdPlayerControl, so the
	 * manager calls back into loadAd, stopAd and the position getters.
	 */
	private void initIMA(){
		imaManager = new IMAManager(getActivity());
		imaManager.setAdPlayerControl(this);
		imaManager.setAdUiContainer(adUiContainer);
		imaManager.setAdSite("app.mytv.dev.tvb");
	}
	
	/**
	 * Reuses the existing player, or creates one the first time, then points every controller at
	 * it. Controller views are appended to the root in a fixed order, so later ones draw above
	 * earlier ones: subtitles at the bottom and the next-episode view on top.
	 */
	private void initPlayer(View view) {
		if (player == null) {
			player = new NativePlayer(currentlyAssociatedActivity);
		}
		
		player.setSoftWare(isSoftWare);
		player.toggleVMXEnv(vmx_env);
		player.toggleDrmType(drmType);
		if (playerController != null) {
			player.setPlayerController(playerController);
		}
		player.setOnMediaPlayerListener(this);
		player.setUserToken(this.memberToken);
		
		Log.e(TAG, "initPlayer() surfaceView");
		if (chapterUIController != null) {
			chapterUIController.setAdaptivePlayer(player);
		}

		if (settingUIController != null) {
			settingUIController.setAdaptivePlayer(player);
		}

		if (watemarkUIController != null) {
			watemarkUIController.setAdaptivePlayer(player);
		}

		if (networkConnectUIController != null) {
			Log.e(TAG, "initPlayer(): networkConnectUIController.setAdaptivePlayer(player)");
			networkConnectUIController.setAdaptivePlayer(player);
		}

		if (subtitleUIController != null) {
			// The cast holds because this class only ever assigns a NativePlayer to player.
			subtitleUIController.setAdaptivePlayer(player);
			((NativePlayer) player).setSubtitleController(subtitleUIController);
		}

		if (subtitleUIController != null) {
			((ViewGroup) view).addView(subtitleUIController.getContainerView());
		}
		if (playerController != null) {
			((ViewGroup) view).addView(playerController.getContainerView());
		}
		if (settingUIController != null) {
			((ViewGroup) view).addView(settingUIController.getContainerView());
		}
		if (chapterUIController != null) {
			((ViewGroup) view).addView(chapterUIController.getContainerView());
		}
		if (watemarkUIController != null) {
			((ViewGroup) view).addView(watemarkUIController.getContainerView());
		}
		if (networkConnectUIController != null) {
			Log.e(TAG, "initPlayer(): addView(networkConnectUIController.getContainerView())");
			((ViewGroup) view).addView(networkConnectUIController.getContainerView());
		}
		if (playerGesture != null) {
			((ViewGroup) view).addView(playerGesture);
		}

		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.setAdaptivePlayer(player);
			((ViewGroup) view).addView(nextEpisodeUIController.getContainerView());
		}

		player.setPlayerGesture(playerGesture);
		
		// The renderer sends its touches to onTouch and becomes the player's output surface.
		mVideoRendererView = (VideoRenderer) view.findViewById(R.id.video_renderer);
		mVideoRendererView.setOnTouchListener(this);
		player.setSurface(mVideoRendererView);
		mVideoRendererView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts or resumes the main video from startTime at videoUrl. It returns early when the
	 * fragment has ended or there is no AudioManager, and reports an error when audio focus is
	 * refused. Otherwise it leaves ad mode, tells analytics and the ad manager, and configures the
	 * player before playing.
	 */
	private void playMainVideo(){
		isPressPause = false;
		if(isEnd){
			return;
		}
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
		}
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_START);
		}
		loadingProgressBar(true);
		if(adUiContainer!=null){
			// Removes leftover ad views so they do not cover the main video.
			adUiContainer.removeAllViews();
		}
		if (mAm == null) {
			Log.e(TAG, "the AudioManager is null, so return");
			return;
		} else if (!requestFocus()) {
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10005), videoUrl);
			}
			return;
		}
		
		isPlayingInstreamAd = false;
		ConvivaManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);
		YouboraManager.getInstance(getActivity()).setPlayingInstreamAdStatus(isPlayingInstreamAd);

		if (imaManager != null) {
			imaManager.checkSkipMid(startTime);
		}

		if (player != null) {
			// A negative duration is passed as 0.
			player.setDuration(duration > 0 ? duration : 0);
			player.toggleVMXEnv(vmx_env);
			player.toggleDrmType(drmType);
			player.setStartTime(startTime);
			player.setVideoPath(videoUrl);
			player.setVideoAudioText(audio_language, subtitle_language);
			player.setUserToken(memberToken);
			if (subtitles != null) {
				if(hls_version>2&&!is_ttml){
					player.setSubtitle(null);
				}else{
					player.setSubtitle(subtitles);
				}
			}
			player.playVideo();
		}
	}
	
	@Override
	public void onSurfaceCreated() {
		if(player!=null){
			if (player.isInPlaybackState()) {
				System.err.println("onSurfaceCreated resume");
				if (lifeCycleListener != null&&!isPlayingInstreamAd) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				isPressPause = false;
				player.resume();
			} else {
				if(!isFrist){
					isFrist = true;
					System.err.println("onSurfaceCreated isFrist");
				    videoUrl = videoPath;
					if(imaManager != null){
						if(imaVastHandler!=null){
							// Removing first ensures that only one timeout is pending.
							imaVastHandler.removeMessages(0);
				            imaVastHandler.sendEmptyMessageDelayed(0,IMA_TIME_OUT);
						}
						imaManager.initAdAgent(adTag);
					}
				}
			}
		}else{
			System.err.println("onSurfaceCreated null");
		}
	}

	@Override
	public void onSizeChanged() { 
		if (chapterUIController != null) {
			chapterUIController.onConfigurationChanged();
		}

		if (settingUIController != null) {
			settingUIController.onConfigurationChanged();
		}
		
		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.onConfigurationChanged();
		}
		
		if(watemarkUIController != null){
			watemarkUIController.onConfigurationChanged();
		}

		if (networkConnectUIController != null) {
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
	}
	
	/**
	 * Visibility is changed through a post to mHandler, so callers on other threads can use it.
	 * onDestroy clears mHandler's posts before nulling the bar, so a queued post does not run
	 * against a null bar.
	 */
	private void loadingProgressBar(final boolean isShow){
		if(loadingProgressBar==null){
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadingProgressBar.setVisibility(isShow?View.VISIBLE:View.GONE );
			}
		});
	}

	@Override
	public void onPrepared(AdaptivePlayer mp) {
		trackingController.doTvbPlayerVideoTracking("video prepared");
		loadingProgressBar(false);
		isCallinBackground = false;
		if(mp!=null){
			if(isEnd){
				if(mp!=null){
					mp.release();
				}
				return;
			}
			if(!isPause){
				mp.resume();
			}
			if (lifeCycleListener != null&&!isPlayingInstreamAd) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}
			isPressPause = false;
			if(imaManager != null&&isPlayingInstreamAd){
				imaManager.getAdPlayerCallback().onPlay();
			}else{
				if(!isPlayingInstreamAd){
					if(watemarkUIController!=null && watermarkEnable){
						watemarkUIController.playWaterMark();
					}

					Log.e(TAG, "onPrepared(): play main video, start heart beat");
					if (heartBeatTimer == null && heartbeatEnable) {
						heartBeatTimer = new Timer(true);
						heartBeatTimer.schedule(getHeartBeatTask(), 0, HEART_BEAT_INTERVAL);
					}

					if (playerController != null) {
						playerController.enableUI();
					}
					
					if(!isLive&&playerGesture!=null){
						// The flag is saved before the hint is shown, so the hint appears at most
						// once per installation; on set-top boxes the flag is set but no hint is
						// shown.
						if(sharedPreferences!=null&&!sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false))
						{
							SharedPreferences.Editor edit = sharedPreferences.edit();
							edit.putBoolean("GESTURE_ICON_SHOW", true);
							edit.commit();
							if(VideoPlayerFactory.getDeviceType()!=null&&VideoPlayerFactory.getDeviceType()!=VideoPlayerFactory.DeviceType.STB){
								playerGesture.showPlayerGestureIcon();
							}
						}
					}
					// Any earlier polling task is cancelled so that only one reports progress.
					if (mCalMainVideoTime != null) {
						mCalMainVideoTime.cancel(true);
						mCalMainVideoTime = null;
					}
					mCalMainVideoTime = new CalMainVideoTime();
					// executeOnExecutor is available from API 11 on; older devices fall back to
					// the default executor.
					if (android.os.Build.VERSION.SDK_INT > 10) {
						mCalMainVideoTime.executeOnExecutor(FULL_TASK_EXECUTOR, new String[0]);
					} else {
						mCalMainVideoTime.execute(new String[0]);
					}
				}
			}
		}
	}
	
	@Override
	public void onCompletion(AdaptivePlayer mp) {
		System.err.println("onCompletion");
		if(player!=null&&!isPlayingInstreamAd){
			player.release();
		}
		if(imaManager != null&&isPlayingInstreamAd){
			imaManager.getAdPlayerCallback().onEnded();
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
		}else{
			trackingController.doTvbPlayerVideoTracking("video end");
			if (imaManager != null && imaManager.hasPostRoll()) {
				imaManager.contentComplete();
			} else {
				if (lifeCycleListener != null) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
				}
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).onCompletion((MediaPlayer)mp.getBasePlayer());
		}
	}

	@Override
	public void onError(AdaptivePlayer mp, int what, int extra, int errorCode) {
		System.err.println("onErrorarg1:" + what + " arg2:" + extra +" errorCode:"+errorCode);
		isPressPause = false;
		
		if(player!=null){
			player.release();
		}

		if(imaManager != null&&isPlayingInstreamAd){
			imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode), videoUrl);
			}
		}else{
			trackingController.doTvbPlayerVideoTracking("video end");
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
			}
			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).onError((MediaPlayer)mp.getBasePlayer(), what, extra);
			YouboraManager.getInstance(getActivity()).stopMonitor();
		}
	}

	@Override
	public void onCodedError(AdaptivePlayer mp, int arg1, int arg2) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(arg1), videoUrl);
		}
	}

	@Override
	public void onDRMError(AdaptivePlayer mp, int arg1, int arg2) {
		trackingController.doTvbPlayerVideoTracking("video end");
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(arg2), videoUrl);
		}
	}

	@Override
	public void onSeekStart(AdaptivePlayer mp) { 
		loadingProgressBar(true);
	}

	@Override
	public void onSeekComplete(AdaptivePlayer mp) {
		loadingProgressBar(false);
		// A pause recorded before the seek is reported as play again once, because the seek left
		// the player running.
		if(isPressPause){
			if(mp!=null){
				if (lifeCycleListener != null&&!isPlayingInstreamAd) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				isPressPause = false;
			}
		}
	}
	
	/**
	 * Hides or disables every main-video overlay; loadAd calls it so no main-video UI shows over
	 * an ad.
	 */
	public void hideAllController() {
		if (subtitleUIController != null) {
			subtitleUIController.clearCaptionString();
		}

		if (playerController != null) {
			playerController.disableUI();
		}

		if (settingUIController != null) {
			settingUIController.hide();
		}

		if (chapterUIController != null) {
			chapterUIController.hide();
		}

		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.hide();
		}

		if (watemarkUIController != null) {
			watemarkUIController.hide();
		}
	}
	
	@Override
	public void loadAd(String mediaFileUrl) {
		Log.e(TAG, "loadAd()");
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
		}

		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.REACH_REPORT_INSTREAM_ADS, mediaFileUrl, isPreRoll);
		}
		
		if (imaVastHandler != null) {
			imaVastHandler.removeMessages(0);
		}

		loadingProgressBar(true);
		// The position is saved only when coming from the main video, so back-to-back ads do not
		// overwrite it with an ad position.
		if (player != null&&!isPlayingInstreamAd) {
			startTime = player.getPosition();
			Log.e(TAG, "startTime " + startTime);
		}
		if (watemarkUIController != null) {
			watemarkUIController.pauseWaterMark();
		}
		
		hideAllController();

		if (mAm == null) {
			Log.e(TAG, "the AudioManager is null, so return");
			return;
		} else if (!requestFocus()) {
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(10005), videoUrl);
			}
			return;
		}
		
		ConvivaManager conva = ConvivaManager.getInstance(getActivity());
		if (conva.isCreated()) {
			conva.pauseMonitor();
		}
		YouboraManager youbora = YouboraManager.getInstance(getActivity());
		youbora.pauseHandler();
		youbora.ignoringAdHandler();
		
		// The status is reported even when no player exists, before the player check below.
		lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_START, isPreRoll);

		if (this.player != null) {
			isPlayingInstreamAd = true;
			conva.setPlayingInstreamAdStatus(isPlayingInstreamAd);
			youbora.setPlayingInstreamAdStatus(isPlayingInstreamAd);
			this.player.setDuration(0);
			this.player.setStartTime(0);
			this.player.toggleDrmType(VideoPlayerFactory.DrmType.PLAIN);
			this.player.setVideoPath(mediaFileUrl);
			this.player.setSubtitle(null);
			this.player.playVideo();
		}
	}

	@Override
	public void playAd() {
		Log.e(TAG, "playAd()");
	}

	@Override
	public void pauseAd() {
		Log.e(TAG, "pauseAd()");
	}

	@Override
	public void stopAd() {
		Log.e(TAG, "stopAd()");
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onFinishedVideoAd() {		
		Log.e(TAG, "onFinishedVideoAd()");
		isPlayingInstreamAd = false;
	}

	@Override
	public void onVideoAdFetchSuccess() {
		Log.e(TAG, "onVideoAdFetchSuccess()");
	}

	@Override
	public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error) {
		Log.e(TAG, "onVideoAdFetchFailure()");
		
		if (player != null&&!isPlayingInstreamAd) {
        	startTime = player.getPosition();
        }

		if (imaVastHandler != null) {
			imaVastHandler.removeMessages(0);
		}
		
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_SET_COMPLETED);
		}
		
		//ad enter halted
		if (isPlayingInstreamAd &&getActivity()!=null) {
			YouboraManager youbora = YouboraManager.getInstance(getActivity());
			youbora.ignoredAdHandler();
			youbora.resumeHandler();
		}

		isPlayingInstreamAd = false;
		if(isPreRoll){
			isPreRoll = false;
		}
		playMainVideo();
	}

	@Override
	public int getPlayerDuration() {
		if(isPause&&isPlayingInstreamAd){
			return 60;
		}
		if(player==null){
			return 0;
		}
		return player.getDuration();
	}

	@Override
	public int getPlayerCurrentPosition() {
		if(isPause&&isPlayingInstreamAd){
			return 10;
		}
		if(player==null){
			return 0;
		}
		return player.getPosition();
	}
	
	@Override
	public int getAdDuration() {
		if(isPause&&isPlayingInstreamAd){
			return 60;
		}
		if(player==null||!isPlayingInstreamAd){
			return 0;
		}
		return player.getDuration();
	}

	@Override
	public int getAdCurrentPosition() {
		if(isPause&&isPlayingInstreamAd){
			return 10;
		}
		if(player==null||!isPlayingInstreamAd){
			return 0;
		}
		return player.getPosition();
	}

	@Override
	public int getPosition() {
		if(player==null){
			return 0;
		}
		return player.getPosition();
	}
	
	/**
	 * Does nothing while the watermark is already visible; otherwise shows it and schedules its
	 * hide 15 seconds later, replacing any earlier pending hide.
	 */
	private void showWatermark() {
		if(watemarkUIController==null){
			return;
		}
		if (watemarkUIController != null&&watemarkUIController.isShow()) {
			return;
		}
		if (watemarkUIController != null) {
			watemarkUIController.show();
		}
		if (watermarkDisplayHandler != null) {
			watermarkDisplayHandler.removeMessages(0);
			watermarkDisplayHandler.sendEmptyMessageDelayed(0, 15 * 1000);
		}
	}
	
	private boolean isInRange(int value, int target) {
		return Math.abs(target - value) <= 45;
	}

	private final void starOrientationtListener() {
		 mOrientationListener = new OrientationEventListener(currentlyAssociatedActivity, SensorManager.SENSOR_DELAY_NORMAL) {
			 int lastPos = 0;
			 @Override
			 public void onOrientationChanged(int arg0) {
				 if (arg0 == ORIENTATION_UNKNOWN) {
					 return;
				 }
				 int differ = Math.abs(lastPos - arg0);
				 if (differ < 45 || differ > 270) {
					 return;
				 }
				 int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				 isLand = false;
				 if(isInRange(arg0, 90)){
					 if(Build.VERSION.SDK_INT>=9){
						 orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					 }else{
						 orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					 }
					 isLand = true;
				 }else if(isInRange(arg0, 180)){
					 if(Build.VERSION.SDK_INT>=9){
						 orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					 }else{
						 orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					 }
					 isLand = false;
				 }else if(isInRange(arg0, 270)){
					 if(Build.VERSION.SDK_INT>=9){
						 orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					 }else{
						 orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					 }
					 isLand = true;
				 }else{
					 orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				 }
				 lastPos = arg0;
				 currentlyAssociatedActivity.setRequestedOrientation(orientation);
			 }
		 };
		 mOrientationListener.enable();
	 }

	/**
	 * Builds a new TimerTask on each call because a TimerTask cannot be scheduled twice. Each run
	 * sends a heart beat with the member token and uuid. A KICK_OUT or USAGE_EXCEED_LIMIT reply
	 * notifies the listener and tears playback down, and any other status leaves playback running.
	 */
	private TimerTask getHeartBeatTask() {
		return new TimerTask() {

			@Override
			public void run() {
				Log.e(TAG, "VideoHeartBeatHelper.run(): Send heart beat");
				MediaAPI.requestVideoHeartBeat(new MediaAPI.VideoHeartBeatListener() {
					
					@Override
					public void onReceiveHeartBeat(MediaAPI.HeartBeatStatus status) {
						Log.e(TAG, "VideoHeartBeatHelper.onReceiveHeartBeat(): status = " + status.name());
						boolean needStop = false;

						if (status == MediaAPI.HeartBeatStatus.KICK_OUT) {
							needStop = true;
							if (lifeCycleListener != null) {
								lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_KICK_OUT);
							}
						} else if (status == MediaAPI.HeartBeatStatus.USAGE_EXCEED_LIMIT) {
							needStop = true;
							if (lifeCycleListener != null) {
								lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT);
							}
						} else if (status == MediaAPI.HeartBeatStatus.UNKNOWN) {
							
						}
						
						// Teardown mirrors updateVideo's cleanup; it also cancels this timer, so
						// no further beats are sent until onResume or onPrepared starts a new one.
						if (needStop) {
							if (player != null) {
								player.release();
							}
							
							if (imaManager != null) {
								imaManager.destory();
								imaManager = null;
							}
							
							if (mVideoRendererView != null) {
								mVideoRendererView.setVisibility(View.GONE);
							}
							
							if (watemarkUIController != null) {
								watemarkUIController.destoryWaterMark();
							}
					
							if (subtitleUIController != null && getView() != null) {
								((ViewGroup) getView()).removeView(subtitleUIController.getContainerView());
							}
							if (playerController != null && getView() != null) {
								((ViewGroup) getView()).removeView(playerController.getContainerView());
							}
							if (settingUIController != null && getView() != null) {
								((ViewGroup) getView()).removeView(settingUIController.getContainerView());
							}
							if (chapterUIController != null && getView() != null) {
								((ViewGroup) getView()).removeView(chapterUIController.getContainerView());
							}
							if (nextEpisodeUIController != null && getView() != null) {
								((ViewGroup) getView()).removeView(nextEpisodeUIController.getContainerView());
							}
							if (watemarkUIController != null && getView() != null) {
								((ViewGroup) getView()).removeView(watemarkUIController.getContainerView());
							}
							if (playerGesture != null) {
								((ViewGroup) getView()).removeView(playerGesture);
							}

							watemarkUIController = null;
							nextEpisodeUIController = null;
							playerGesture = null;

							if (heartBeatTimer != null) {
								Log.e(TAG, "updateVideo(): cancel heart beat task");
								try {
									heartBeatTimer.cancel();
									heartBeatTimer.purge();
									heartBeatTimer = null;
								} catch (Exception e) {
									heartBeatTimer = null;
								}
							}
						}
					}
				}, memberToken, uuid, HEART_BEAT_INTERVAL);
			}
		};
	}
	
    /**
     * Polls the main-video position every 800 ms on a background thread and publishes it to the
     * main thread, where onProgressUpdate drives progress reports, the preview cut-off, the
     * next-episode button and the watermark.
     */
    protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {

        int mDuration = 0;
        int playbacktime = 0;

        @Override
        protected void onPreExecute() {
            if (player != null) {
                mDuration = getPlayerDuration();
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // Polling runs only while a player exists, is in a playback state and plays the
                // main video, and only for live streams or before the position reaches mDuration;
                // positions are published only while actually playing.
                while (player != null && player.isInPlaybackState()& (playbacktime < mDuration || isLive)&!isPlayingInstreamAd) {
                    try {
                        if (player.isPlaying()) {
                            // A position lower than the last one is logged and then adopted, so
                            // reports can move backwards.
                            if (playbacktime > player.getPosition()) {
                                Log.e(TAG, "live error = playbacktime " + playbacktime + " getPosition" + player.getPosition());
                            }
                            playbacktime = player.getPosition();
                            publishProgress(playbacktime);
                        }

                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(800);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (player == null || values == null) {
                return;
            }
            int currentPosition = values[0]; 
            if(lifeCycleListener!=null){
            	lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED,isLive?player.getCurrentDateTime():currentPosition);
            }
            Log.e(TAG, "onProgressUpdate(): currentPosition = " + currentPosition);
            
            // Once paused, isPlaying turns false and no more positions are published, so
            // SHARING_END is reported once the preview length is reached.
            if(isShareMoment&&(currentPosition >= mDuration)){
            	if(player!=null){
            		player.pause();
                	lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
            	}
            }

            // Example: with mDuration 1500000 and position 1491000 the remainder is 9000, which is
            // at most 10000, so the button shows; seeking back past the window hides it again.
            // Previews never show it.
            if ((mDuration - currentPosition) <= 10 * 1000) {
                if (nextEpisodeUIController != null && !shownNextEpisode&&!isShareMoment) {
                	Log.e(TAG, "show next episode button");
                    shownNextEpisode = true;
                    nextEpisodeUIController.show();
                }
            } else {
                if (nextEpisodeUIController != null && shownNextEpisode) {
                	Log.e(TAG, "hide next episode button");
                    shownNextEpisode = false;
                    nextEpisodeUIController.hide();
                }
            }
            
            if(isLive){
    			if(mCurrentTimeMillis == 0) 
    				mCurrentTimeMillis = System.currentTimeMillis();
    			
    			// Example with interval 900000: the clock starts at T, the watermark shows at
    			// T+900000 and sets -1, the hide 15 s later resets the clock to T+915000, and the
    			// next showing is at T+1815000.
    			if(mCurrentTimeMillis != -1)
    				if((System.currentTimeMillis() - mCurrentTimeMillis)>= watemark_interval){
    					mCurrentTimeMillis = -1;
        				showWatermark();
        			}
    		}else{
				// Example: mDuration 1800000 and offset -3000 give 897000, so the second showing
				// happens while the position in whole seconds is 897 or 898; the first showing is
				// at 60 or 61 seconds.
				secondWatermarkDisplayTime = (mDuration/2) + milliSecWatermark;
				int tempCurrentPosition = currentPosition/1000;
				if(tempCurrentPosition>=60&&tempCurrentPosition<=61){
					Log.e(TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
					showWatermark();
				}else if(tempCurrentPosition>=(secondWatermarkDisplayTime/1000)&&tempCurrentPosition<=((secondWatermarkDisplayTime+1000)/1000)){
					Log.e(TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
					showWatermark();
				}
    		}
        }

        @Override
        protected void onPostExecute(Object result) {
            System.err.println("CalMainVideoTime:::onPostExecute");
        }
    }

    /**
     * Requests full, long-term focus on the music stream; true only when the request is granted at
     * once.
     */
    private boolean requestFocus(){
    	int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    	Log.e(TAG, "requestFocus" + result);
    	return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    
    /**
     * A transient loss pauses playback, and a full loss also abandons focus so the next
     * playMainVideo or loadAd must request it again. A gain resumes playback unless the fragment
     * went to the background since the last prepare. Other focus changes, such as ducking, are
     * only logged.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.e(TAG, "onAudioFocusChange" + focusChange);
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.e(TAG,"AUDIOFOCUS_LOSS_TRANSIENT");
				if (lifeCycleListener != null&&!isPlayingInstreamAd) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				isPressPause = true;
				if(player!=null&&player.isInPlaybackState()){
					player.pause();
				}
		    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
		    	Log.e(TAG,"AUDIOFOCUS_GAIN");
		    	if (lifeCycleListener != null&&!isPlayingInstreamAd) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
				}
				isPressPause = false;
				if(player!=null&&player.isInPlaybackState()){
					// After a return from the background the first gain only clears the flag,
					// leaving the player paused.
					if(!isCallinBackground)
						player.resume();
				}
				if(isCallinBackground)
					isCallinBackground = false;
		    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e(TAG,"AUDIOFOCUS_LOSS");
		    	if (mAm != null) {
		    		mAm.abandonAudioFocus(afChangeListener);
		        }
		    	if (lifeCycleListener != null&&!isPlayingInstreamAd) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
				}
				isPressPause = true;
				if(player!=null&&player.isInPlaybackState()){
					player.pause();
				}
		    }
		}
	};

	@Override
	public AdaptivePlayer getPlayer() {
		return player;
	}

	@Override
	public ViewController getController() {
		if (playerController != null) {
			return playerController;
		}
		return null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event != null) {
			if (playerGesture != null && playerGesture.isGestureIcon()) {
				return true;
			}
			if (getPlayer() != null && getPlayer().isInPlaybackState() && !isLive && !isPlayingInstreamAd) {
				if (playerController == null || (playerController != null && !playerController.isShowing())) {
					if (playerGesture != null && playerGesture.touch(view, event)) {
						return true;
					}
				}
			}
			if(settingUIController!=null && settingUIController.isShowing()){
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (getPlayer() != null && getPlayer().isInPlaybackState()) {
						if (playerController != null) {
							if (playerController.isShowing()) {
								playerController.hide();
							} else {
								playerController.show();
							}
						}
				}
			}
		}
		return true;
	}

	@Override
	public void onVideoAdsDataSendingRequest() {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST);
		}
	}

	@Override
	public void onVideoAdsDataResponese(boolean status) {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE, status);
		}
	}

	@Override
	public void onVideoAdsEventResponse(boolean status, int cue, int sequence, int duration, double ratio) {
		if(trackingController != null){
			trackingController.doTvbInStreamAdTracking(VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE, status, cue, sequence, duration, ratio);
		}
	}

	@Override
	public void onVideoAdsSkip() {
		if (lifeCycleListener != null){
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.ADS_SKIP);
		}
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null && getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
		
	}

	@Override
	public void updateUI(VideoPlayerUIComponent comonents, Object... objs) {
		
	}

	@Override
	public void changeQuality(String title, String url, HashMap<String, String> tags) {
	
	}

	@Override
	public void onPreViewStarted(AdaptivePlayer player, long time) {
	
	}

	@Override
	public void onPreViewStopped(AdaptivePlayer player, long time) {
	
	}

	@Override
	public void onVideoResume() {
	
	}

	@Override
	public void onVideoStart() {
	
	}

	@Override
	public void onVideoAdsError(int type) {
	
	}

	@Override
	public void onSeekError(AdaptivePlayer adaptivePlayer) {

	}

	@Override
	public String getCurrentAudioLanguage() {
		if(player!=null){
			return player.getCurrentAudioLanguage();
		}
		return null;
	}

	@Override
	public String getCurrentSubtitleLanguage() {
		if(player!=null){
			return player.getCurrentSubtitleLanguage();
		}
		return null;
	}

	@Override
	public List<String> getAudioLanguage() {
		if(player!=null){
			return player.getAudioLanguage();
		}
		return null;
	}

	@Override
	public List<String> getSubtitleLanguage() {
		if(player!=null){
			return player.getSubtitleLanguage();
		}
		return null;
	}
}
