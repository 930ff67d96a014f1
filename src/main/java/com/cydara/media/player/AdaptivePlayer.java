package com.cydara.media.player;

import android.view.View;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.view.PlayerGesture;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.view.controller.impl.TimeShiftPlayerUIController;

import java.util.HashMap;
import java.util.List;

/**
 * The base of the player engines: what the fragments and UI controllers ask of a player, whatever plays.
 */
public abstract class AdaptivePlayer {

    public enum VideoState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, SEEKING, PLAYBACK_COMPLETED, ERROR
    }

    protected VideoState videostate = VideoState.IDLE;
    protected VideoPlayerFactory.PlayMode playMode;

    public VideoState getState() {
        return videostate;
    }

    public void setPlayMode(VideoPlayerFactory.PlayMode playMode) {
        this.playMode = playMode;
    }

    public abstract Object getBasePlayer();

    public abstract void setVideoPath(String path);

    public abstract String getVideoPath();

    public abstract void setSubtitle(String path);

    public abstract void switchSubtitle(String url);

    public abstract void setStartTime(int time);

    public abstract void setDuration(int time);

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract long getCurrentDateTime();

    public abstract void start(boolean playImmediately);

    public abstract void playVideo();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(int milestone);

    public abstract boolean isPlaying();

    public abstract boolean isInPlaybackState();

    public abstract void onPause();

    public abstract void onConfigurationChanged();

    public abstract void setSurface(View surface);

    public abstract View getSurface();

    public abstract void setPlayerController(ViewController playerController);

    public abstract void setPlayerGesture(PlayerGesture playerGesture);

    public abstract void setOnMediaPlayerListener(OnMediaPlayerListener listener);

    public abstract void toggleDrmType(VideoPlayerFactory.DrmType drmType);

    public abstract void toggleVMXEnv(String url);

    public abstract void toggleWVKeyServer(String url);

    public abstract void toggleWVDeviceIdServer(String url);

    public abstract void setHeaders(HashMap<String, String> headers);

    public abstract void setWideVineKeyHeaders(HashMap<String, String> headers);

    public abstract void setVideoAudioText(String audioLanguage, String subtitleLanguage);

    public abstract List<String> getAudioLanguage();

    public abstract String getCurrentAudioLanguage();

    public abstract void setAudioLanguage(String lang);

    public abstract List<String> getSubtitleLanguage();

    public abstract String getCurrentSubtitleLanguage();

    public abstract void setSubtitleLanguage(String lang);

    public void setPlaySpeed(float playSpeed) {
    }

    public abstract String getUniqueID();

    public abstract void setSoftWare(boolean enableSoftWare);

    public abstract void setUserToken(String userToken);

    public abstract void setStoreFrontType(String storeFrontType);

    // Settings only the older engines (Native, PanFrame, NexStreaming) take; the others ignore them.

    public void setAutoStart(boolean isAutoStart) {
    }

    public void setOffline(boolean isOffline) {
    }

    public void setLive(boolean isLive) {
    }

    public void setStreamRoot(boolean isStreamRoot) {
    }

    public void setKaraoke(boolean isKaraoke) {
    }

    public void setStorePath(String storePath) {
    }

    public void setVolume(float volume) {
    }

    public void setTimeShiftPlayerController(TimeShiftPlayerUIController controller) {
    }
}
