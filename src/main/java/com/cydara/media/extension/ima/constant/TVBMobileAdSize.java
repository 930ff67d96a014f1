/*
 * Holds the width-by-height strings used for the tablet and phone video ad slots.
 */
package com.cydara.media.extension.ima.constant;

public class TVBMobileAdSize {
    public static final String SIZE_VIDEO_AD_TABLET = "1024x768";
    public static final String SIZE_VIDEO_AD_PHONE = "480x320";
}
