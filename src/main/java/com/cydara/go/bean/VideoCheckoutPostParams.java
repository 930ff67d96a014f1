/*
 * Bundles a video id with optional platform, quality and cast_id strings; because it has no Gson
 * annotations, default Gson uses the field names, such as video_id, as the keys.
 */
package com.cydara.go.bean;

import java.io.Serializable;

public class VideoCheckoutPostParams implements Serializable {
    int video_id;
    String platform;
    String quality;
    String cast_id;

    /**
     * Fields that a constructor skips stay null, and default Gson omits them: (7, p) sends only
     * video_id and platform.
     */
    public VideoCheckoutPostParams(int video_id) {
        this.video_id = video_id;
    }

    public VideoCheckoutPostParams(int video_id, String platform) {
        this.video_id = video_id;
        this.platform = platform;
    }

    public VideoCheckoutPostParams(int video_id, String platform, String quality) {
        this.video_id = video_id;
        this.platform = platform;
        this.quality = quality;
    }

    public VideoCheckoutPostParams(int video_id, String platform, String quality, String cast_id) {
        this.video_id = video_id;
        this.platform = platform;
        this.quality = quality;
        this.cast_id = cast_id;
    }
}
