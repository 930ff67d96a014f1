package com.cydara.media.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.media.youbora.YouboraManager;
import com.cydara.timelogmanager.TimeLogManager;
import java.util.List;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener,
        OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {

    private String videoUrl = null;
    private int duration = 0;
    private long live_programe_episode_startTime = 0;
    private int secondWatermarkDisplayTime = 0;
    private boolean isLive = false;
    private boolean isShareMoment = false;
    private boolean isHdmi = false;
    private boolean isMutilDisplay = false;
    private boolean isBlockMirroring = false;
    private IMAManager imaManager = null;
    private boolean isPlayingInstreamAd = true;

    private NextEpisodeUIController nextEpisodeUIController;
    private STBPlayerUIController stbPlayerUIController;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;
    private AdaptivePlayer player;

    private boolean isShowUshape = false;
    private boolean isShowLiveAd = false;

    private NativeCustomTemplateAd mUshapeAd;
    private FrameLayout adPlaceHolder;
    private long mUshapeFullExceedTime = 0;

    private boolean shownNextEpisode = false;

    public static final Handler mHandler = new Handler();

    private int milliSecWatermark = 0;

    private long mCurrentTimeMillis = 0;
    private int watemark_interval = 0;

    Runnable ushapeHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshape();
        }
    };

    Runnable ushapeFullHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUshapeFullAd(true);
        }
    };

    @Override
    public boolean onkeyevent(View v, int keyCode, KeyEvent event) {

        if (isPlayingInstreamAd && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_PROG_GREEN || keyCode == KeyEvent.KEYCODE_PROG_YELLOW || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                removeLiveAdMidRoll();
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.backWard();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.backWard();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.forWard();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.forWard();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.playorpause();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.playorpause();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (getActivity() != null && isShowUshape) {
                        showUshapeFullAd();
                    } else if (null != imaManager) {
                        imaManager.adsSkip();
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    hideUshapeFullAd(false);
                    break;

                case KeyEvent.KEYCODE_PROG_GREEN:
                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.seekToRealTime();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        forceStop();
                    }
                    break;
            }
        }

        return false;
    }

    private synchronized void showUshapeFullAd () {
        Log.d("Ads", "showUshapeFullAd " + "hasClickthroughImage" +
                TVBAdManager.getInstance(getActivity()).hasClickthroughImage() + " isFullADDisplaying:" + TVBAdManager.getInstance(getActivity()).isFullADDisplaying);
        if (TVBAdManager.getInstance(getActivity()).hasClickthroughImage() && !TVBAdManager.getInstance(getActivity()).isFullADDisplaying) {
            if (mUshapeAd != null) {
                mUshapeAd.performClick("ClickthroughImage");
            }

            if (lifeCycleListener != null && mUshapeAd != null) {
                NativeAd.Image urlMap = mUshapeAd.getImage("Image");
                if (urlMap != null) {
                    String imageUrl = urlMap.getUri().toString();
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_CLICK, imageUrl);
                }
            }
            TVBAdManager.getInstance(getActivity()).displayerFullAd(adPlaceHolder, mUshapeAd, new UshapeFullAdCallback() {
                @Override
                public void onSuccess() {
                    Log.d("Ads", "showUshapeFullAd onSuccess");
                    mHandler.removeCallbacks(ushapeHideRunnable);

                    if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                        timeShiftPlayerUIController.playorpause();
                    } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                        stbPlayerUIController.playorpause();
                    }

                    hideUshapeShowFullAd();

                    mHandler.removeCallbacks(ushapeFullHideRunnable);
                    if (mUshapeFullExceedTime > 0) {
                        mHandler.postDelayed(ushapeFullHideRunnable, mUshapeFullExceedTime * 1000);
                    }
                }

                @Override
                public void onError() {
                    Log.d("Ads", "showUshapeFullAd onError");
                }
            });
        }
    }

    private synchronized void hideUshapeFullAd(final boolean isExceed) {
        mHandler.removeCallbacks(ushapeFullHideRunnable);
        if (getActivity() != null && TVBAdManager.getInstance(getActivity()).isFullADDisplaying) {
            if (!isShowUshape) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TVBAdManager.getInstance(getActivity()).dismissFullAd(adPlaceHolder, mUshapeAd);

                        if (getPlayer() != null && getPlayer().isInPlaybackState() && timeShiftPlayerUIController != null && isLive && duration > 0) {
                            timeShiftPlayerUIController.playorpauseToggle();
                        } else if (getPlayer() != null && getPlayer().isInPlaybackState() && stbPlayerUIController != null && !isLive) {
                            stbPlayerUIController.playorpause();
                        }

                        long currentPlayTime = 0;
                        if (player != null) {
                            if (isLive) {
                                if (null != timeShiftPlayerUIController) {
                                    currentPlayTime = timeShiftPlayerUIController.getOffset();
                                }
                            } else {
                                currentPlayTime = player.getPosition();
                            }
                        }

                        if (lifeCycleListener != null) {
                            if (isExceed) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_FULL_EXCEED, currentPlayTime);
                            } else {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_FULL_HIDE, currentPlayTime);
                            }
                        }
                    }
                });
            }
        }
    }

    private void removeLiveAdMidRoll() {
        if (isLive && imaManager != null && !isPlayingInstreamAd && !isShowLiveAd) {
            Log.i("TimeLogManager", "onkeyevent destory");
            imaManager.onEnd();
            if (isPlayingInstreamAd) {
                imaManager.getAdPlayerCallback().onEnded();
            }
            imaManager.destory();
            imaManager = null;
            if (imaVastHandler != null) {
                imaVastHandler.removeMessages(0);
            }
            isShowLiveAd = false;
            TimeLogManager.getInstance().showLiveAded();
        }
    }

    @Override
    public String getCurrentAudioLanguage() {
        if (player != null) {
            return player.getCurrentAudioLanguage();
        }
        return null;
    }

    @Override
    public String getCurrentSubtitleLanguage() {
        if (player != null) {
            return player.getCurrentSubtitleLanguage();
        }
        return null;
    }

    @Override
    public List<String> getAudioLanguage() {

        if (player != null) {
            return player.getAudioLanguage();
        }
        return null;

    }

    @Override
    public List<String> getSubtitleLanguage() {
        if (player != null) {
            return player.getSubtitleLanguage();
        }
        return null;

    }

    public interface UshapeFullAdCallback {
        void onError();

        void onSuccess();
    }

    protected class CalMainVideoTime extends AsyncTask<String, Integer, Object> {
        int playbacktime = 0;
        int mDuration = 0;
        long show_epg_time = 0;

        @Override
        protected void onPreExecute() {
            if (player != null) {
                mDuration = getPlayerDuration();
            }

            if (!isLive) {
                YouboraManager.getInstance(getActivity()).setMediaDuration((double) mDuration);
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                while (player != null && player.isInPlaybackState() & (playbacktime < mDuration || isLive)) {
                    try {
                        if (player.isPlaying()) {
                            playbacktime = player.getPosition();
                            publishProgress(playbacktime);
                        }

                        Thread.sleep(800);
                        if (isCancelled()) {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stop playback when mirroring to an external display is blocked
            if ((isHdmi||isMutilDisplay) && isBlockMirroring && (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB)) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_ERROR);
                    String ec = String.valueOf(10006);
                    lifeCycleListener.onTvbPlayerError(PlayerStatus.MAIN_VIDEO_ERROR, ec, videoUrl);
                }
            }

            if (player != null && values != null) {
                int currentPosition = values[0];

                if (isLive) {
                    if (show_epg_time != 0 && (show_epg_time > player.getCurrentDateTime() || (show_epg_time + 10000) < player.getCurrentDateTime())) {
                        show_epg_time = 0;
                    }

                    if (live_programe_episode_startTime > 0
                            && player.getCurrentDateTime() >= live_programe_episode_startTime
                            && player.getCurrentDateTime() <= (live_programe_episode_startTime + 10000)
                            && show_epg_time == 0) {
                        if (null != timeShiftPlayerUIController && !timeShiftPlayerUIController.isShowing()) {
                            show_epg_time = live_programe_episode_startTime;
                            if (lifeCycleListener != null) {
                                lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_EPG);
                            }
                        }
                    }
                }
                if (lifeCycleListener != null) {
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED, isLive ? player.getCurrentDateTime() :currentPosition);
                }
                if (isLive && lifeCycleListener != null && null != timeShiftPlayerUIController) {
                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_MOVMENT_DETECTED, timeShiftPlayerUIController.getOffset());
                }

                Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition = " + currentPosition);
                if (isShareMoment && currentPosition >= mDuration) {
                    if (player != null) {
                        player.pause();
                        if (lifeCycleListener != null) {
                            lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.SHARING_END);
                        }
                    }
                }

                if (mDuration - currentPosition <= 10000) {
                    if (nextEpisodeUIController != null && !shownNextEpisode && !isShareMoment) {
                        Log.e(BaseMediaSupportFragment.TAG, "show next episode button");
                        shownNextEpisode = true;
                        nextEpisodeUIController.show();
                    }
                } else if (nextEpisodeUIController != null && shownNextEpisode) {
                    Log.e(BaseMediaSupportFragment.TAG, "hide next episode button");
                    shownNextEpisode = false;
                    nextEpisodeUIController.hide();
                }

                if (isLive) {
                    if (mCurrentTimeMillis == 0) {
                        mCurrentTimeMillis = System.currentTimeMillis();
                    }

                    if (mCurrentTimeMillis != -1 && (System.currentTimeMillis() - mCurrentTimeMillis) >= watemark_interval) {
                        mCurrentTimeMillis = -1;
                        showWatermark();
                    }

                } else {
                    secondWatermarkDisplayTime = mDuration / 2 + NexStreamingPlayerFragment.this.milliSecWatermark;
                    if (currentPosition / 1000 >= 60 && currentPosition / 1000 <= (61)) {
                        Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition == 60 * 1000");
                        showWatermark();
                    } else if (currentPosition / 1000 >= secondWatermarkDisplayTime / 1000 && currentPosition / 1000 <= (secondWatermarkDisplayTime + 1000) / 1000) {
                        Log.e(BaseMediaSupportFragment.TAG, "onProgressUpdate(): currentPosition == secondWatermarkDisplayTime");
                        showWatermark();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            System.err.println("CalMainVideoTime:::onPostExecute");
        }
    }
}
