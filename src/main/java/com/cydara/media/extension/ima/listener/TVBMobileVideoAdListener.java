/*
 * Declares the callbacks the host of a video ad agent receives about ad request, response, skip,
 * fetch and event outcomes. It also declares the two things the host must supply: the ViewGroup
 * the ad UI is drawn into, and a ContentProgressProvider the IMA SDK uses to read content playback
 * progress.
 */
package com.cydara.media.extension.ima.listener;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.cydara.media.extension.ima.agent.TVBMobileVideoAdAgent;

public interface TVBMobileVideoAdListener {
    void onFinishedVideoAd();

    ViewGroup getAdUiContainer();

    void onVideoAdsDataSendingRequest();

    void onVideoAdsDataResponese(boolean isSuccess);

    void onVideoAdsSkip(boolean isSuccess, final double audioSeek);

    void onVideoAdFetchSuccess();

    void onVideoAdFetchFailure(TVBMobileVideoAdAgent.TVBAdError error);

    void onVideoAdsEventResponse(boolean isSuccess, int event_name, int position, int duration, double volume);

    ContentProgressProvider getContentProgressProvider();
}
