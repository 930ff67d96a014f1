/*
 * Holds app colours as static ARGB ints, each looked up through ContextCompat from the application
 * instance once, when the class is first initialised, so AndroidTVApplication.instance must
 * already be set by then or initialisation fails.
 */
package com.cydara.ott.atv.overseas.global.utils;

import androidx.core.content.ContextCompat;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;

/**
 * Color Utils
 */
public class ColorUtils {
    /**
     * Values are fixed after loading, so later theme or configuration changes are not reflected
     * here.
     */
    public static int mColor909090 = ContextCompat.getColor(AndroidTVApplication.instance, R.color.color_909090);

    public static int mColorFFFFFF = ContextCompat.getColor(AndroidTVApplication.instance, R.color.color_ffffff);

    public static int mColor333333 = ContextCompat.getColor(AndroidTVApplication.instance, R.color.color_a0);

    public static int mColor5d5d5d = ContextCompat.getColor(AndroidTVApplication.instance, R.color._5d5d5d);

    public static int mColor353535 = ContextCompat.getColor(AndroidTVApplication.instance, R.color.color_353535);

    public static int mColor000000 = ContextCompat.getColor(AndroidTVApplication.instance, R.color.black);
}
