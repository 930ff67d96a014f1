package com.cydara.media.player;

public interface MediaPlayerControl {
    AdaptivePlayer getPlayer();

    void controlstart();

    void controlpause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int milestone);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    long getProgramTime();
}
