/*
 * Holds the string labels that name each kind of mobile ad placement: banner, preroll and midroll
 * video, overlay banner, and splash.
 */
package com.cydara.media.extension.ima.constant;

public class TVBMobileAdType {
    public static final String BANNER_AD = "banner";
    public static final String VIDEO_AD_PREROLL = "preroll";
    public static final String VIDEO_AD_MIDROLL = "midroll";
    public static final String OVERLAY_BANNER_AD = "overlay";
    public static final String SPLASH_AD = "splash";
}
