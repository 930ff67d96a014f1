/*
 * Takes a snapshot of playback state for one ad from an IMA SDK AdEvent: the skip offset, the
 * duration, the pod index, the break time offsets, the ad's position in the pod and the pod size.
 * generateAdStatus reads these values from the event's Ad and AdPodInfo and passes them through
 * the Builder, which forwards them to the constructor. The class has no setters, so its values
 * never change after construction.
 */
package com.cydara.media.info;

import com.google.ads.interactivemedia.v3.api.AdEvent;

public class AdStatus {
    /**
     * generateAdStatus fills both break-time fields from the pod's time offset.
     */
    private double adWhenSkippable, adDuration, adCurrentBreakTime, adCurrentBreakClipTime;
    private int adPodIndex, adPosition, totalAds;

    public AdStatus(double adWhenSkippable, double adDuration, int adPodIndex, double adCurrentBreakTime, double adCurrentBreakClipTime, int adPosition, int totalAds) {
        this.adWhenSkippable = adWhenSkippable;
        this.adDuration = adDuration;
        this.adPodIndex = adPodIndex;
        this.adCurrentBreakTime = adCurrentBreakTime;
        this.adCurrentBreakClipTime = adCurrentBreakClipTime;
        this.adPosition = adPosition;
        this.totalAds = totalAds;
    }

    public double getAdWhenSkippable() {
        return adWhenSkippable;
    }

    public double getAdDuration() {
        return adDuration;
    }

    public int getAdPodIndex() {
        return adPodIndex;
    }

    public double getAdCurrentBreakTime() {
        return adCurrentBreakTime;
    }

    public double getAdCurrentBreakClipTime() {
        return adCurrentBreakClipTime;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getTotalAds() {
        return totalAds;
    }

    /**
     * Any Builder setter that is not called leaves its field at zero, whereas generateAdStatus
     * uses -1 for unknown values.
     */
    public static class Builder{
        private double adWhenSkippable;
        private double adDuration;
        private int adPodIndex;
        private double adCurrentBreakTime;
        private double adCurrentBreakClipTime;
        private int adPosition;
        private int totalAds;

        public Builder setAdWhenSkippable(double adWhenSkippable) {
            this.adWhenSkippable = adWhenSkippable;
            return this;
        }

        public Builder setAdDuration(double adDuration) {
            this.adDuration = adDuration;
            return this;
        }

        public Builder setAdPodIndex(int adPodIndex) {
            this.adPodIndex = adPodIndex;
            return this;
        }

        public Builder setAdCurrentBreakTimeInMs(double adCurrentBreakTime) {
            this.adCurrentBreakTime = adCurrentBreakTime;
            return this;
        }

        public Builder setAdCurrentBreakClipTimeInMs(double adCurrentBreakClipTime) {
            this.adCurrentBreakClipTime = adCurrentBreakClipTime;
            return this;
        }

        public Builder setAdPosition(int adPosition) {
            this.adPosition = adPosition;
            return this;
        }

        public Builder setTotalAds(int totalAds) {
            this.totalAds = totalAds;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order, which differs from the order the
         * fields are declared in; keep the two aligned when adding a field.
         */
        public AdStatus build() {
            return new AdStatus(adWhenSkippable, adDuration, adPodIndex, adCurrentBreakTime, adCurrentBreakClipTime, adPosition, totalAds);
        }
    }

    /**
     * Never returns null. When the event or its ad is null, every field is -1. When the ad has no
     * pod info, the five pod-derived fields stay -1 but the skip offset and duration are still
     * read. Example: an ad with duration 30, skip offset 5 and no pod info gives adDuration 30,
     * adWhenSkippable 5 and -1 for everything else.
     */
    public static AdStatus generateAdStatus(AdEvent adEvent) {
        double adWhenSkippable = -1;
        double adDuration = -1;
        int adPodIndex = -1;
        double adCurrentBreakTime = -1;
        double adCurrentBreakClipTime = -1;
        int adPosition = -1;
        int totalAds = -1;
        if (adEvent != null && adEvent.getAd() != null ) {
            adWhenSkippable = adEvent.getAd().getSkipTimeOffset();
            adDuration = adEvent.getAd().getDuration();
            if (adEvent.getAd().getAdPodInfo() != null) {
                adPodIndex = adEvent.getAd().getAdPodInfo().getPodIndex();
                adCurrentBreakTime = adEvent.getAd().getAdPodInfo().getTimeOffset();
                adCurrentBreakClipTime = adEvent.getAd().getAdPodInfo().getTimeOffset();
                adPosition = adEvent.getAd().getAdPodInfo().getAdPosition();
                totalAds = adEvent.getAd().getAdPodInfo().getTotalAds();
            }
        }
        return new AdStatus.Builder()
                .setAdWhenSkippable(adWhenSkippable)
                .setAdDuration(adDuration)
                .setAdPodIndex(adPodIndex)
                .setAdCurrentBreakTimeInMs(adCurrentBreakTime)
                .setAdCurrentBreakClipTimeInMs(adCurrentBreakClipTime)
                .setAdCurrentBreakClipTimeInMs(adCurrentBreakClipTime)
                .setAdPosition(adPosition)
                .setTotalAds(totalAds)
                .build();
    }
}
