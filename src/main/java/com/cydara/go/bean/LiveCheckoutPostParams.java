package com.cydara.go.bean;

import java.io.Serializable;

public class LiveCheckoutPostParams implements Serializable {
    int live_channel_id;
    String platform;
    String quality;
    Long start_time;
    Long end_time;
    String cast_id;

    public LiveCheckoutPostParams(int live_channel_id, String platform, String quality) {
        this.live_channel_id = live_channel_id;
        this.platform = platform;
        this.quality = quality;
    }

    public LiveCheckoutPostParams(int live_channel_id, String platform, String quality, String cast_id) {
        this(live_channel_id, platform, quality);
        this.cast_id = cast_id;
    }

    public LiveCheckoutPostParams(int live_channel_id, String platform, String quality, long start_time, long end_time) {
        this(live_channel_id, platform, quality);
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public LiveCheckoutPostParams(int live_channel_id, String platform, String quality, long start_time, long end_time, String cast_id) {
        this(live_channel_id, platform, quality, start_time, end_time);
        this.cast_id = cast_id;
    }
}
