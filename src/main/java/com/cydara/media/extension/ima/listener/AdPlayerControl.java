/*
 * Declares what an ad-capable player exposes: commands to load, play, pause, stop and skip an ad,
 * queries for the current position and duration of both the content and the ad, and callbacks for
 * ad request, response, skip, fetch, error and event outcomes. The varargs parameters carry
 * untyped extra arguments whose meaning the interface leaves to each implementer.
 */
package com.cydara.media.extension.ima.listener;

import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;

public interface AdPlayerControl {
    public void playAd(Object... paramsOfobject);

    public void stopAd(Object... paramsOfAd);

    public void pauseAd();

    public void skipAd(Object... paramsOfObject);

    public void loadAd(String videoURL);

    public void onFinishedVideoAd();

    public int getPlayerCurrentPosition();

    public int getPlayerDuration();

    public int getAdCurrentPosition();

    public int getAdDuration();

    public void onVideoAdsDataSendingRequest();

    public void onVideoAdsDataResponese(boolean isSuccess);

    public void onVideoAdsSkip();

    public void onVideoAdFetchSuccess();

    public void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error);

    public void onVideoAdsError(int errorCode);

    /**
     * The boolean reports whether the event succeeded; the ints and the double carry the event id
     * and position values as the caller supplies them.
     */
    public void onVideoAdsEventResponse(boolean isSuccess, int event_name, int adPoisiton, int positionSeconds, double position);
}
