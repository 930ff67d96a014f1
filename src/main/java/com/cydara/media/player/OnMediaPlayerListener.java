package com.cydara.media.player;

public interface OnMediaPlayerListener {
    void onSurfaceCreated();

    void onVideoStart();

    void onVideoResume();

    void onPrepared(AdaptivePlayer mp);

    void onCompletion(AdaptivePlayer mp);

    void onError(AdaptivePlayer mp, int category, int type, int errorCode);

    void onCodedError(AdaptivePlayer mp, int category, int errorCode);

    void onDRMError(AdaptivePlayer mp, int category, int errorCode);

    void onSeekStart(AdaptivePlayer mp);

    void onSeekComplete(AdaptivePlayer mp);

    void onSeekError(AdaptivePlayer mp);

    void onSizeChanged();

    void onPreViewStarted(AdaptivePlayer mp, long durationMs);

    void onPreViewStopped(AdaptivePlayer mp, long durationMs);
}
