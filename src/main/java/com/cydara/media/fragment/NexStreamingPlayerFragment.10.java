package com.cydara.media.fragment;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import com.cydara.android.addownload.helper.AdDownloadManager;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.media.conviva.ConvivaManager;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.util.Util;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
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
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment
		implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener,
		HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

	public static final Handler mHandler = new Handler();

	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

	private AdaptivePlayer player;

	private NexStreamingPlayerUIController playerController;
	private SubtitleUIController subtitleUIController;
	private SettingUIController settingUIController;
	private InteractiveLiveUIController interactiveLiveUIController;
	private ChapterUIController chapterUIController;
	private NextEpisodeUIController nextEpisodeUIController;
	private WatermarkUIController watemarkUIController;
	private NetworkConnectUIController networkConnectUIController;
	private TimeShiftPlayerUIController timeShiftPlayerUIController;
	private STBPlayerUIController stbPlayerUIController;
	private ProgressBar loadingProgressBar = null;
	private PlayerGesture playerGesture;


	private SharedPreferences sharedPreferences;

	private CalMainVideoTime mCalMainVideoTime;

	private String videoUrl = null;
	private long live_programe_startTime = 0L;
	private boolean live_isInsertMidroll = false;

	private IMAManager imaManager = null;
	private boolean isPlayingInstreamAd = true;
	private boolean mEnableLiveAd = true;

	private boolean isShowLiveAd = false;
	private boolean canShowLiveAd = true;
	private boolean isPreRoll = true;
	private boolean isLive = false;
	private boolean isHdmi = false;
	private boolean isMutilDisplay = false;

	private boolean offline = false;
	private boolean isResume = false;
	private boolean watermarkEnable = false;
	private boolean heartbeatEnable = false;
	private boolean isCallinBackground = false;
	private Timer heartBeatTimer = null;
	private boolean isPause = false;
	private boolean isPressPause = false;
	private boolean isEnd = false;

	long last_live_programe_startTime = 0;

	@Override
	public void onVideoStart() {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PREPAREDSTART);
		}
	}

	@Override
	public void onPreViewStarted(AdaptivePlayer mp, long type) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STARTED, type);
		}
	}

	@Override
	public void onPreViewStopped(AdaptivePlayer mp, long type) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.MPS_PREVIEW_STOPPED, type);
		}
		ConvivaManager.getInstance(getActivity()).cleanupSession();
		YouboraManager.getInstance(getActivity()).stopMonitor();
	}

	@Override
	public void onVideoResume() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.i("TimeLogManager", "onVideoResume isLive:" + isLive + " live_programe_startTime:" + live_programe_startTime + " isShowLiveAd:" + isShowLiveAd);
				if (isLive && live_programe_startTime > 0 && (!isShowLiveAd || VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)) {
					Log.i("TimeLogManager", "onsizechange");

					if (player != null) {

						if (last_live_programe_startTime != 0) {
							Log.i("TimeLogManager", "onsizechange offset" + Util.stringForHHMMSSProgramTime(live_programe_startTime - last_live_programe_startTime));

						}

						Log.i("TimeLogManager", "onsizechange ad_time" + Util.stringForTime((int) (live_programe_startTime - player.getPosition())));
						player.seekTo(checkProgrameStartTime(live_programe_startTime));
						last_live_programe_startTime = live_programe_startTime;
						live_programe_startTime = -1;

					}
				}
			}
		});
	}

	@Override
	public void onSizeChanged() {
		if (chapterUIController != null) {
			chapterUIController.onConfigurationChanged();
		}
		if (settingUIController != null) {
			settingUIController.onConfigurationChanged();
		}
		if (interactiveLiveUIController != null) {
			interactiveLiveUIController.onConfigurationChanged();
		}

		if (nextEpisodeUIController != null) {
			nextEpisodeUIController.onConfigurationChanged();
		}
		if (watemarkUIController != null) {
			watemarkUIController.onConfigurationChanged();
		}
		if (networkConnectUIController != null) {
			Log.e(TAG, "onConfigurationChanged(): networkConnectUIController.onConfigurationChanged()");
			networkConnectUIController.onConfigurationChanged();
		}
		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.onConfigurationChanged();
		}

		if (playerController != null) {
			playerController.onConfigurationChanged();
		}
	}

	private void loadingProgressBar(final boolean isShow) {
		if (loadingProgressBar == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});

	}

	@Override
	public void onPrepared(AdaptivePlayer player) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video prepared");
		}

		loadingProgressBar(false);

		isCallinBackground = false;

		if (player == null) {
			return;
		}
		if (isEnd) {
			if (player != null) {
				player.release();
			}

			return;
		}
		if (!isPause) {
			player.resume();
		}

		if (imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onPlay();
		} else if (!isPlayingInstreamAd) {
			if (watemarkUIController != null && watermarkEnable) {
				watemarkUIController.playWaterMark();
			}
			Log.e(TAG, "onPrepared(): play main video, start heart beat");
			if (heartBeatTimer == null && heartbeatEnable) {
				heartBeatTimer = new Timer(true);
				heartBeatTimer.schedule(getHeartBeatTask(), 0, 300000);
			}
			if (playerController != null) {
				playerController.enableUI();
			}

			if (stbPlayerUIController != null) {
				stbPlayerUIController.enableUI();
			}

			if (timeShiftPlayerUIController != null) {
				timeShiftPlayerUIController.enableUI();
			}

			if (!isLive && playerGesture != null && sharedPreferences != null
					&& !sharedPreferences.getBoolean("GESTURE_ICON_SHOW", false)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("GESTURE_ICON_SHOW", true);
				editor.commit();
				if (VideoPlayerFactory.getDeviceType() != null
						&& VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
					playerGesture.showPlayerGestureIcon();
				}

			}

			if (isResume) {
				isResume = false;

				return;
			}

			if (mCalMainVideoTime != null) {
				mCalMainVideoTime.cancel(true);
				mCalMainVideoTime = null;
			}

			mCalMainVideoTime = new CalMainVideoTime();

			if (Build.VERSION.SDK_INT > 10) {
				mCalMainVideoTime.executeOnExecutor(FULL_TASK_EXECUTOR);
			} else {
				mCalMainVideoTime.execute();
			}

			if (mEnableLiveAd) {
				initLiveAd();
			}
		}
	}

	@Override
	public void onCompletion(AdaptivePlayer mp) {
		System.err.println("onCompletion");
		isPressPause = false;
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STREAM_AD_END);
			}

		} else {
			if (trackingController != null) {
				trackingController.doTvbPlayerVideoTracking("video end");
			}

			if (this.imaManager != null && this.imaManager.hasPostRoll()) {
				this.imaManager.contentComplete();
			} else {
				if (lifeCycleListener != null) {
					lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_COMPLETION);
				}

			}

			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).stopMonitor();
		}
	}

	@Override
	public void onError(AdaptivePlayer mp, int what, int model, int errorCode) {
		System.err.println("onError" + errorCode);
		isPressPause = false;
		loadingProgressBar(false);
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onEnded();
			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(errorCode),
						videoUrl);
			}
		} else {
			if (trackingController != null) {
				trackingController.doTvbPlayerVideoTracking("video end");
			}

			if (lifeCycleListener != null) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
				lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
			}

			ConvivaManager.getInstance(getActivity()).cleanupSession();
			YouboraManager.getInstance(getActivity()).stopMonitor();
		}
	}

	@Override
	public void onCodedError(AdaptivePlayer mp, int what, int errorCode) {

		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(what), videoUrl);
		}

	}

	@Override
	public void onDRMError(AdaptivePlayer mp, int what, int errorCode) {
		if (trackingController != null) {
			trackingController.doTvbPlayerVideoTracking("video end");
		}

		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(errorCode), videoUrl);
		}
	}

	@Override
	public void onUpdateHdmiState(boolean isHdmi) {
		this.isHdmi = isHdmi;
	}

	@Override
	public void onUpdateDisplayState(boolean isMutilDisplay) {
		this.isMutilDisplay = isMutilDisplay;
	}

	@Override
	public void onSeekStart(AdaptivePlayer mp) {
		Log.e(TAG, "onSeekStart()");
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onPause();
		} else if (this.imaManager != null && !isLive) {
			imaManager.contentProgressLock();
		}
		loadingProgressBar(true);
	}

	@Override
	public void onSeekComplete(AdaptivePlayer mp) {
		Log.e(TAG, "onSeekComplete");
		loadingProgressBar(false);

		if (isPressPause) {

			if (lifeCycleListener != null && !isPlayingInstreamAd) {
				lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
			}

			isPressPause = false;

		}
		if (mp != null) {

			canShowLiveAd = true;
			if (!live_isInsertMidroll) {
				LiveAdSingleton.getInstance().unlock();
			}
			if (this.imaManager != null && !isLive)
				this.imaManager.contentProgressUnLock();
		}
		if (this.imaManager != null && isPlayingInstreamAd) {
			this.imaManager.getAdPlayerCallback().onResume();
		}

	}

	@Override
	public void onSeekError(AdaptivePlayer mp) {
		if (lifeCycleListener != null) {
			lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
			lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, String.valueOf(10007), videoUrl);
		}

		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.seekToRealTime();
		}
	}

	public void hideAllController() {
		if (subtitleUIController != null) {
			subtitleUIController.clearCaptionString();
		}
		if (playerController != null) {
			playerController.disableUI();
		}
		if (stbPlayerUIController != null) {
			stbPlayerUIController.disableUI();
		}
		if (settingUIController != null) {
			settingUIController.hide();
		}
		if (interactiveLiveUIController != null) {
			interactiveLiveUIController.hide();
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
		if (timeShiftPlayerUIController != null) {
			timeShiftPlayerUIController.hide();
		}
	}

	@Override
	public void loadAd(final String url) {
		if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB && getView() != null
				&& getView().findViewById(R.id.skip_ad_layout) != null) {
			getView().findViewById(R.id.skip_ad_layout).setVisibility(View.GONE);
		}
		if (lifeCycleListener != null) {
			if (lifeCycleListener != null) {
				String contentPath = URLUtil.guessFileName(url, null, null);

				lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.REACH_REPORT_INSTREAM_ADS, contentPath,
						isPreRoll);
			}
		}

		if (offline || VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
			AdDownloadManager.GetAdCallback callback = new AdDownloadManager.GetAdCallback() {

				@Override
				public void onAdDownloadComplete(String path) {
					Log.d(TAG, "onAdDownloadComplete" + path);
					if (!TextUtils.isEmpty(path)) {

						gotoPlayAd(path);
					} else {
						gotoPlayAd(url);
					}
				}

				@Override
				public void onAdDownloadError(AdDownloadManager.AdError error) {
					if (imaManager != null && isPlayingInstreamAd) {
						int code = 12303;
						if (error != null) {

							int errorCode = 0;
							if (error == AdDownloadManager.AdError.AD_FILE_DELETED) {
								errorCode = 0;
							} else if (error == AdDownloadManager.AdError.NETWORK_ERROR) {
								errorCode = 1;
							} else if (error == AdDownloadManager.AdError.NO_AD_AVAILABLE) {
								errorCode = 2;
							} else if (error == AdDownloadManager.AdError.GENERAL_ERROR) {
								errorCode = 3;
							}

							code = Integer.parseInt(String.valueOf(code) + errorCode);
						}
						if (lifeCycleListener != null) {
							lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.IN_STRRAM_AD_ERROR);
							lifeCycleListener.onTvbPlayerError(PlayerStatus.IN_STRRAM_AD_ERROR, String.valueOf(code),
									videoUrl);
						}
					}
					gotoPlayAd(url);

				}

			};

			AdDownloadManager.getInstance().getAd(currentlyAssociatedActivity, url, callback);
		} else {
			gotoPlayAd(url);
		}
	}

}
