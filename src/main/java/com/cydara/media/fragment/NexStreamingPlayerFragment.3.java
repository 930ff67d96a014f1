package com.cydara.media.fragment;

import android.util.Log;
import android.view.View;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.cydara.android.livead.LiveAdSingleton;
import com.cydara.media.display.DisplayListener;
import com.cydara.media.display.HdmiListener;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.ChapterUIController;
import com.cydara.media.view.controller.impl.InteractiveLiveUIController;
import com.cydara.media.view.controller.impl.NexStreamingPlayerUIController;
import com.cydara.media.view.controller.impl.NextEpisodeUIController;
import com.cydara.media.view.controller.impl.STBPlayerUIController;
import com.cydara.media.view.controller.impl.SettingUIController;
import com.cydara.media.view.controller.impl.SubtitleUIController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;
import com.cydara.mediaplayer.R;

public final class NexStreamingPlayerFragment extends BaseVideoPlayerFragment implements ViewController.ViewEventListener, OnMediaPlayerListener, AdPlayerControl, View.OnTouchListener, HdmiListener.UpdateHdmiStateListenner, DisplayListener.UpdateDisplayStateListener {
    private NexStreamingPlayerUIController playerController;

    private boolean isLive = false;

    private TimeShiftPlayerUIController timeShiftPlayerUIController;

    private SubtitleUIController subtitleUIController;

    private SettingUIController settingUIController;

    private ChapterUIController chapterUIController;

    private InteractiveLiveUIController interactiveLiveUIController;

    private AdaptivePlayer player;


    private boolean isPressPause = false;

    @Override
    public void onViewEvent(ViewController.ViewEvent event, Object... os) {
        if (!(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON)) {
            if (!(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == STBPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PAUSE_BUTTON)) {
                if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR) {
                    trackingController.doTvbPlayerClickEventTracking("seeked");
                    if (null != player) {
                        player.resume();
                    }
                } else if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
                    if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
                        if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY && event != STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
                            if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_FORWARD_DETECTED);
                            } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_BACKWARD_DETECTED);
                            } else if (event == PlayerGesture.PlayerUIControllerViewEvent.DRAG_SEEK_STAY) {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.DRAG_SEEK_STAY_DETECTED);
                            } else if (event != NexStreamingPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN && event != TimeShiftPlayerUIController.PlayerUIControllerViewEvent.FULL_SCREEN) {
                                if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_TO || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_TO) {
                                    Log.i("SEEK_TO", "onTvbPlayerAction");
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_TO, os);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == STBPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FROM || event == PlayerGesture.PlayerUIControllerViewEvent.SEEK_FROM) {
                                    Log.i("SEEK_FROM", "onTvbPlayerAction");
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEK_FROM, os);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLOSE || event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLOSE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CLOSE_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CHAPTER) {
                                    this.playerController.onViewEventComplete(event);
                                    this.playerController.disableUI();
                                    this.chapterUIController.show();
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
                                    playerController.onViewEventComplete(event);
                                    playerController.disableUI();
                                    settingUIController.show();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.INTERACTIVE_LIVE) {
                                    playerController.onViewEventComplete(event);
                                    playerController.disableUI();
                                    if (interactiveLiveUIController != null) {
                                        interactiveLiveUIController.show();
                                    }
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_BUTTON_CLICKED);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.DONE) {
                                    settingUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.QUALITY) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_QUALITY_SELECTION);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.AUDIO) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION);
                                } else if (event == SettingUIController.PlayerUIControllerViewEvent.SUBTITLE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHOW_SUBTITLE_SELECTION);
                                } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.DONE) {
                                    this.interactiveLiveUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_DONE_BUTTON_CLICKED);
                                } else if (event == InteractiveLiveUIController.PlayerUIControllerViewEvent.CHANNEL) {
                                    this.interactiveLiveUIController.hide();
                                    playerController.enableUI();
                                    if(timeShiftPlayerUIController!=null)
                                        timeShiftPlayerUIController.enableUI();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.INTERACTIVE_LIVE_ITEM_CLICKED, os);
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
                                } else if (event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.SHARE) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SHARE_BUTTON_CLICKED);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.PLAY_BUTTON){
                                    trackingController.doTvbPlayerClickEventTracking("play btn clicked");
                                    this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
                                    isPressPause = false;
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_BACKWARD) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_BACKWARD_DETECTED,os);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_FORWARD) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_FORWARD_DETECTED,os);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEK_STAY) {
                                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_STAY_DETECTED,os);
                                }else if(event == NexStreamingPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING||event == STBPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING||event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING){
                                    if(subtitleUIController!=null)
                                        subtitleUIController.clearCaptionString();
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SETTING) {
                                    timeShiftPlayerUIController.onViewEventComplete(event);
                                    timeShiftPlayerUIController.disableUI();
                                    settingUIController.show();
                                    lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SETTING_BUTTON_CLICKED);
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.LIVEAD_TIMESHIFT) {
                                    if (os != null && os.length > 0){
                                        long difference = (long)os[0];
                                        if(player!=null&&player.getBasePlayer()!=null) {
                                            NexPlayer nexPlayer = ((NexPlayer)player.getBasePlayer());
                                            // Date time of the stream start plus the seekable end, shifted back by the offset
                                            long seekableStartPos = player.getCurrentDateTime() - player.getPosition();
                                            long[] seekableRangeInfo =  nexPlayer.getSeekableRangeInfo();
                                            long seekableEndPos = (seekableRangeInfo==null)?-1:seekableRangeInfo[1];
                                            long step1 = seekableStartPos + seekableEndPos;
                                            long seekToDateTime = step1 - difference;
                                            Log.i("TimeLogManager", "offset"+ difference);
                                            Log.i("TimeLogManager", "seekToDateTime"+ seekToDateTime);
                                            LiveAdSingleton.getInstance().timeShift(seekToDateTime);
                                        }
                                    }
                                } else if(event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.MOBILE_SEEK_START || event == PlayerGesture.PlayerUIControllerViewEvent.GESTURE_CHANGED){
                                    removeLiveAdMidRoll();
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.SEEKBAR_OFFSET) {
                                    if (os != null && os.length > 0){
                                        long difference = (long)os[0];
                                        if(isLive && lifeCycleListener != null) {
                                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_SEEKBAR_MOVMENT_DETECTED,difference);
                                        }
                                    }
                                } else if (event == TimeShiftPlayerUIController.PlayerUIControllerViewEvent.EXCEEDTIMESHIFTBOUNDARY) {
                                    if (os != null && os.length > 0){
                                        long difference = (long)os[0];
                                        if(isLive && lifeCycleListener != null) {
                                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.TIME_SHIFT_EXCEEDTIMESHIFTBOUNDARY,difference);
                                        }
                                    }
                                }
                            } else {
                                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED);
                            }
                        } else {
                            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_STAY_DETECTED);
                        }
                    } else {
                        this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED);
                    }
                } else {
                    this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED);
                }
            } else {
                trackingController.doTvbPlayerClickEventTracking("pause btn clicked");
                this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PAUSE);
                this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PAUSE_BUTTON_CLICKED);
                isPressPause = true;
            }
        } else {
            trackingController.doTvbPlayerClickEventTracking("play btn clicked");
            this.lifeCycleListener.onTvbPlayerChangeStatus(PlayerStatus.MAIN_VIDEO_PLAY);
            this.lifeCycleListener.onTvbPlayerAction(VideoPlayerAction.PLAY_BUTTON_CLICKED);
            isPressPause = false;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_video_player_base;
    }
}
