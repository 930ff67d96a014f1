package com.cydara.media.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.extension.ima.IMAManager;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.info.AdBundle;
import com.cydara.media.info.AdNature;
import com.cydara.media.manager.TVBAdManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.timelogmanager.TimeLogManager;
import com.cydara.timelogmanager.info.AdEventPoint;

import java.util.ArrayList;
import java.util.HashMap;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements
        ViewController.ViewEventListener,
        OnMediaPlayerListener,
        AdPlayerControl,
        View.OnTouchListener,
        HdmiListener.UpdateHdmiStateListenner,
        DisplayListener.UpdateDisplayStateListener {

    private NativeCustomTemplateAd mUshapeAd;
    private HashMap<Integer, Boolean> mAdsInsertions;
    private String mLiveAdUshapeApi;
    private TimeLogManager.TimeLogMode mLiveAdUshapeMode;
    private AdaptivePlayer player;
    private ProgressBar loadingProgressBar = null;
    private String videoUrl = null;
    private ArrayList<AdEventPoint> ushapeVodBreakPointList = null;
    private HashMap<AdNature, AdBundle> adBundleMap = null;
    private int[] ushapeInterval = null;
    private long adinsertion_adjustment_time = 0;
    private IMAManager imaManager = null;

    // live ad
    private boolean live_isInsertMidroll = false;
    private long live_programe_startTime = 0;
    private long live_programe_offset = 0;
    private long last_live_startProgrameDate = 0;
    private long last_live_endProgrameDate = 0;
    private long live_programe_episode_startTime = 0;
    private boolean isLive = false;

    private boolean isPlayingInstreamAd = true;
    private DisplayStatus mLiveMRDisplayerStatus = DisplayStatus.LIVE_MR_ENABLE;
    private TimeShiftPlayerUIController timeShiftPlayerUIController;


    private boolean isShowLiveAd = false;//check if player is playing live ad : default false
    private TVBMobileVideoAdAgent.TVBAdError tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
    private long mLiveAdDisplayTime = -1;
    private boolean canShowLiveAd = true;//check if can apply other instrem ad
    private long LIVE_NEED_BUFFER_TIME = 32000L;

    private void initLiveAd() {
        TimeLogManager.getInstance().setTimeLogListener(new TimeLogManager.TimeLogListener() {
            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onRefreshError(TimeLogManager.Error error) {

            }

            @Override
            public void onLoadAd(String moduleName, String startProgramDate, String endProgramDate, String startTime, String endTime) {
                TVBAdManager.getInstance(getActivity()).loadAd(false,
                        moduleName,
                        startProgramDate,
                        endProgramDate,
                        startTime,
                        endTime, new TVBAdManager.Callback() {
                            @Override
                            public void onAdStartLoad() {
                                if (lifeCycleListener != null)
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_START_LOAD);
                            }

                            @Override
                            public void onAdReady(NativeCustomTemplateAd nativeCustomTemplateAd) {
                                mUshapeAd = nativeCustomTemplateAd;

                                if (mUshapeAd != null) {
                                    String displayTime = (String) mUshapeAd.getText("Duration");
                                    if (!TextUtils.isEmpty(displayTime)) mLiveAdDisplayTime = Long.parseLong(displayTime) * 1000;
                                }
                                TimeLogManager.getInstance().loadAded();
                            }

                            @Override
                            public void onAdClick() {
                                if (lifeCycleListener != null && mUshapeAd != null) {
                                    NativeAd.Image image = mUshapeAd.getImage("Image");
                                    if (image != null) {
                                        String clickUrl = image.getUri().toString();
                                        lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.USHAPE_CLICK, clickUrl);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onShowAd() {
                showUshape();
            }

            @Override
            public void onFinishedAd() {
                LiveAdSingleton.getInstance().onLiveAdEnd();
            }

            @Override
            public void onLoadLiveAd(long startDfn, int pos, int eventId, String hardCodeProgNo, String hardCodeEpiNo) {
                Log.i("TimeLogManager", "onLoadLiveAd " + "dfn:" + startDfn + " part:" + pos + " eventID:" + eventId + " prog_no" + hardCodeProgNo + " epi_no" + hardCodeEpiNo);
                TimeLogManager.getInstance().cancelAd();

                if (mLiveMRDisplayerStatus == DisplayStatus.LIVE_MR_DISABLE) return;

                if (imaManager != null) {
                    imaManager.onEnd();
                    if (isPlayingInstreamAd)
                        imaManager.getAdPlayerCallback().onEnded();
                    imaManager.destory();
                    imaManager = null;
                }
                initIMA();

                if (imaManager != null)
                    imaManager.contentProgressLock();
                tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
                String serverUrl = "";

                if (imaManager != null && mAdsInsertions != null) {
                    if (mAdsInsertions.containsKey(eventId)) {
                        return;
                    }

                    if (imaVastHandler != null) {
                        imaVastHandler.removeMessages(0);
                        imaVastHandler.sendEmptyMessageDelayed(0, 15000);
                    }

                    if ((timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() >= 60000) || live_isInsertMidroll) {
                        AdBundle adMiddleRoll = adBundleMap.get(AdNature.AdInsertionAtMidroll);
                        if (adMiddleRoll != null) {
                            serverUrl = adMiddleRoll.generateAdTag(startDfn == -1 ? "x" : String.valueOf(startDfn), pos == -1 ? "x" : String.valueOf(pos),
                                    "", hardCodeProgNo, hardCodeEpiNo);
                        }
                    } else {
                        AdBundle adLiveAd = adBundleMap.get(AdNature.AdInsertionAtLive);
                        if (adLiveAd != null) {
                            serverUrl = adLiveAd.generateAdTag(startDfn == -1 ? "x" : String.valueOf(startDfn), pos == -1 ? "x" : String.valueOf(pos),
                                    "", hardCodeProgNo, hardCodeEpiNo);
                        }
                    }
                    live_isInsertMidroll = false;
                    imaManager.initAdAgent(serverUrl);
                }
            }

            @Override
            public void onShowLiveAd(long startProgramDate, long endProgramDate, boolean isLock, long dfn, int pos, int evnetId) {
                if (startProgramDate != endProgramDate) {// Ushape
                    TimeLogManager.getInstance().cancelAd();
                }

                if (mLiveMRDisplayerStatus == DisplayStatus.LIVE_MR_DISABLE) return;

                isShowLiveAd = true;
                if ((tvbAdError != TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR)) {
                    if (!isLock) {
                        if (player != null) player.pause();
                        loadingProgressBar(true);
                    }
                }
                if (player != null && player.getBasePlayer() != null) {
                    if (endProgramDate > 0) {
                        // Some of the status for live playback
                        NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                        long currentProgramDate = player.getCurrentDateTime();
                        long currentPosition = player.getPosition();
                        long programDateBase = currentProgramDate - currentPosition;
                        long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                        long end = -1;
                        long start = -1;

                        if (seekableRanges != null) {
                            end = seekableRanges[1];
                            start = seekableRanges[0];
                        }
                        long offset = (programDateBase + end) - endProgramDate;

                        long currentPositionEnd = end - offset;
                        if (start > 0 && (currentPositionEnd - start) < 0) { //playing in next program
                            currentPositionEnd = start;
                        }

                        live_programe_startTime = currentPositionEnd;
                        live_programe_offset = offset;
                    }
                }
                if (imaManager != null) imaManager.contentProgressUnLock();

                if (mAdsInsertions != null && mAdsInsertions.containsKey(evnetId)) {
                    onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR);
                    return;
                }

                if (mAdsInsertions != null) mAdsInsertions.put(evnetId, true);

                if (tvbAdError == TVBMobileVideoAdAgent.TVBAdError.PLAYLIST_ERROR) {
                    tvbAdError = TVBMobileVideoAdAgent.TVBAdError.ADS_NORMRL;
                    NexStreamingPlayerFragment.this.onFinishedLiveAd();
                }
            }

            @Override
            public void onFinishedLiveAd(long startProgramDate, long endProgramDate) {
                Log.i("TimeLogManager", "onFinishedLiveAd : " + live_programe_offset + "  l1:" + endProgramDate);
                if (live_programe_offset == -1) return;
                long currentProgramDate = endProgramDate + live_programe_offset;
                if (currentProgramDate < 0) currentProgramDate = 0;
                if (timeShiftPlayerUIController != null && currentProgramDate >= 0) {
                    timeShiftPlayerUIController.setTimeShiftProgress((int) (currentProgramDate), true);
                    live_programe_offset = -1;
                }
                LiveAdSingleton.getInstance().unlock();
            }
        });

        TimeLogManager.getInstance().setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {
            @Override
            public long getVideoTime() {
                if (player != null) {
                    return isLive ? player.getCurrentDateTime() : player.getPosition();
                }
                return -1;
            }

            @Override
            public boolean canShowLiveAd() {
                return canShowLiveAd;
            }
        });

        TimeLogManager.getInstance().setMode(mLiveAdUshapeMode);
        TimeLogManager.getInstance().start(getActivity(), mLiveAdUshapeApi);

        if (mLiveAdUshapeMode == TimeLogManager.TimeLogMode.VOD)
            TimeLogManager.getInstance().setBreakPointList(ushapeVodBreakPointList);
        else TimeLogManager.getInstance().setInterval(ushapeInterval);

        LiveAdSingleton.getInstance().init(this);
        LiveAdSingleton.getInstance().setUrlAndStart(videoUrl, new LiveAdSingleton.LiveAdCallback() {
            @Override
            public void onNewUShape(int position, long dfn, long startProgramDate) {
                Log.i("TimeLogManager", "onNewUShape:" + startProgramDate);
                startProgramDate += adinsertion_adjustment_time;

                if (position == 1) live_programe_episode_startTime = startProgramDate;
                TimeLogManager.getInstance().updateUshapeContent(position,
                        dfn,
                        startProgramDate);
            }

            @Override
            public void onNewMidroll(long midrollId, long startProgramDate, long endProgramDate, long dfn, int pos, int eventId) {
                Log.i("TimeLogManager", "onNewMidroll startProgramDate:" + Util.stringForHHMMSSProgramTime(startProgramDate) + "  endProgramDate:" + Util.stringForHHMMSSProgramTime(endProgramDate) + " dfn:" + dfn + " part:" + pos);
                if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() < 60 * 1000) {//live
                    if (!adBundleMap.containsKey(AdNature.AdInsertionAtLive)) return;
                } else if (timeShiftPlayerUIController != null && timeShiftPlayerUIController.getOffset() >= 60 * 1000) {//timeshift
                    if (!adBundleMap.containsKey(AdNature.AdInsertionAtMidroll))
                        return;
                }

                long adStartDate = startProgramDate - 500;
                long adEndDate = endProgramDate + adinsertion_adjustment_time;

                if (isShowLiveAd && isPlayingInstreamAd) {
                    if (adEndDate > 0 && last_live_startProgrameDate == startProgramDate && last_live_endProgrameDate != endProgramDate) {
                        if (player != null && player.getBasePlayer() != null) {
                            NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                            long currentProgramDate = player.getCurrentDateTime();
                            long currentPosition = player.getPosition();
                            long programDateBase = currentProgramDate - currentPosition;
                            long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                            long end = -1;
                            long start = -1;
                            if (seekableRanges != null) {
                                end = seekableRanges[1];
                                start = seekableRanges[0];
                            }
                            long offset = (programDateBase + end) - adEndDate;
                            long currentPositionEnd = end - offset;
                            if (start > 0 && (currentPositionEnd - start) < 0) { // playing next program
                                currentPositionEnd = start;
                            }
                            live_programe_startTime = currentPositionEnd;
                            live_programe_offset = offset;
                        }
                    }
                    return;
                }

                last_live_startProgrameDate = startProgramDate;
                last_live_endProgrameDate = endProgramDate;
                TimeLogManager.getInstance().updateLiveAd(adStartDate,
                        adEndDate,
                        0L,
                        false,
                        dfn, pos, eventId);
            }

            @Override
            public void onInsertMidroll(long midrollId, long startProgramDate, long endProgramDate, long dfn, int pos, int eventId) {
                Log.i("TimeLogManager", "onInsertMidroll startProgramDate:" + Util.stringForHHMMSSProgramTime(startProgramDate) + "  endProgramDate:" + Util.stringForHHMMSSProgramTime(endProgramDate) + " dfn:" + dfn + " part:" + pos);
                last_live_startProgrameDate = startProgramDate;
                last_live_endProgrameDate = endProgramDate;
                long adStartDate = startProgramDate - 500;
                long adEndDate = endProgramDate + adinsertion_adjustment_time;

                boolean isPoint = false;
                if (startProgramDate > 0 && endProgramDate > 0 && startProgramDate == endProgramDate) {
                    isPoint = true;
                    live_isInsertMidroll = true;
                }
                if (adStartDate > 0 && player != null && player.getBasePlayer() != null) {
                    canShowLiveAd = false;
                    LiveAdSingleton.getInstance().lock();
                    NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                    long currentProgramDate = player.getCurrentDateTime();
                    long currentPosition = player.getPosition();
                    long programDateBase = currentProgramDate - currentPosition;
                    long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                    final long LIVE_SEEK_TO_END_TIME = 5000;
                    long end = -1;
                    long start = -1;
                    if (seekableRanges != null) {
                        end = seekableRanges[1];
                        start = seekableRanges[0];
                    }
                    long offset = (programDateBase + end) - adStartDate;

                    long currentPositionEnd = end - offset;
                    if (start > 0 && (currentPositionEnd - start) < LIVE_SEEK_TO_END_TIME) { // playing next program
                        currentPositionEnd = start;
                    } else {
                        currentPositionEnd = currentPositionEnd - LIVE_SEEK_TO_END_TIME;
                    }
                    if (end > 0 && (end - currentPositionEnd) < LIVE_NEED_BUFFER_TIME) {//playing at live time, need set spare buffer time to playback
                        currentPositionEnd = (int) (end - LIVE_NEED_BUFFER_TIME);
                    }

                    player.seekTo((int) currentPositionEnd);
                    if (timeShiftPlayerUIController != null && offset > 0)
                        timeShiftPlayerUIController.setTimeShiftProgress((int) (offset), true);
                }
                TimeLogManager.getInstance().updateLiveAd(adStartDate,
                        adEndDate,
                        0L,
                        isPoint,
                        dfn, pos, eventId);
            }

            @Override
            public void onSeek(long startProgramDate) {
                Log.i("TimeLogManager", "onSeek seekDateTime:" + startProgramDate);
                if (startProgramDate > 0 && player != null && player.getBasePlayer() != null) {
                    canShowLiveAd = false;
                    LiveAdSingleton.getInstance().lock();
                    NexPlayer basePlayer = (NexPlayer) player.getBasePlayer();
                    long currentProgramDate = player.getCurrentDateTime();
                    long currentPosition = player.getPosition();
                    long programDateBase = currentProgramDate - currentPosition;
                    long[] seekableRanges = basePlayer.getSeekableRangeInfo();
                    long end = -1;
                    long start = -1;
                    if (seekableRanges != null) {
                        end = seekableRanges[1];
                        start = seekableRanges[0];
                    }
                    long offset = (programDateBase + end) - startProgramDate;
                    Log.i("TimeLogManager", "offset" + offset);

                    long currentPositionEnd = end - offset;
                    Log.i("TimeLogManager", "position" + currentPositionEnd);

                    if (start > 0 && (currentPositionEnd - start) < 0) { // playing next program
                        currentPositionEnd = start;
                    }
                    if (end > 0 && (end - currentPositionEnd) < LIVE_NEED_BUFFER_TIME) {//playing at live time, need set spare buffer time to playback
                        currentPositionEnd = (int) (end - LIVE_NEED_BUFFER_TIME);
                    }
                    player.seekTo((int) currentPositionEnd);
                    if (timeShiftPlayerUIController != null && offset > 0)
                        timeShiftPlayerUIController.setTimeShiftProgress((int) (offset), true);
                }
            }

            @Override
            public void onCancelLiveAd() {
                TimeLogManager.getInstance().cancelAd();
            }
        });

        if (timeShiftPlayerUIController != null)
            timeShiftPlayerUIController.setEnableLiveAd(adBundleMap.containsKey(AdNature.AdInsertionAtMidroll));
    }
// end live ad
}
