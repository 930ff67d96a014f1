/*
 * Wraps SharePreferenceUtil with one getter and setter per stored user value, and each pair shares
 * a private key constant so reads and writes hit the same entry. String values hold the EPG style,
 * boss id, country, serial number and AAID. Boolean flags hold the first-start marker and four
 * tutorial prompts. No method adds defaults or checks, so what an unset key returns is decided by
 * SharePreferenceUtil.
 */
package com.cydara.ott.atv.overseas.global.utils;

import android.content.Context;

/**
 * 用户数据的存储地方
 */

public class UserUtils {

    //记录是否是第一次启动APP
    private static final String KEY_IS_FIRST = "key_is_first";

    /**
     * Key for the EPG layout style string written by setEpgPreference.
     */
    private static final String KEY_EPG_PREFERENCE = "key_epg_preference";

    /**
     * Keys for the boss id and serial number, stored as plain strings with no format check here.
     */
    private static final String KEY_BOSS_ID = "key_boss_id";
    private static final String KEY_SERIAL_NUMBER = "key_serial_number";

    //记录用户地址国家代码
    private static final String KEY_COUNTRY = "key_country";

    //记录客户阶段状态
    private static final String KEY_CUSTOMER_STAGE = "key_customer_stage";

    //记录aaid
    private static final String KEY_AAID = "key_aaid";

    //是否载入历史记录提示框
    private static final String KEY_IS_LOAD_HISTORY_TUTORIAL = "key_is_load_history_tutorial";
    //是否载入最爱记录提示框
    private static final String KEY_IS_LOAD_FAVORITE_TUTORIAL = "key_is_load_favorite_tutorial";
    //是否载入重温记录提示框
    private static final String KEY_IS_LOAD_CATCH_UP_TUTORIAL = "key_is_load_catch_up_tutorial";
    //是否载入频道全屏提示框
    private static final String KEY_IS_LOAD_CHANNEL_TUTORIAL = "key_is_load_channel_tutorial";

    /**
     * Style strings a caller can pass to setEpgPreference; the setter accepts any string, so only
     * callers keep the stored value to these two.
     */
    public static final String TYPE_EPG_HORIZONTAL = "horizontal";
    public static final String TYPE_EPG_VERTICAL = "vertical";

    /**
     * Writes the given boolean under the first-start key; this pair of methods is the only access
     * to that key in this class, so callers decide what true means.
     */
    public static void setIsSecondTime(Context context, boolean isFirst) {
        SharePreferenceUtil.setBooleanData(context, KEY_IS_FIRST, isFirst);
    }

    /**
     * Reads the first-start flag back; the value for a key never written comes from
     * SharePreferenceUtil.getBooleangData.
     */
    public static boolean getIsSecondTime(Context context) {
        return SharePreferenceUtil.getBooleangData(context, KEY_IS_FIRST);
    }

    public static void setEpgPreference(Context context, String style) {
        SharePreferenceUtil.setStringData(context, KEY_EPG_PREFERENCE, style);
    }

    public static String getEpgPreference(Context context) {
        return SharePreferenceUtil.getStringData(context, KEY_EPG_PREFERENCE);
    }

    public static void setBossId(Context context, String content) {
        SharePreferenceUtil.setStringData(context, KEY_BOSS_ID, content);
    }

    public static String getBossId(Context context) {
        return SharePreferenceUtil.getStringData(context, KEY_BOSS_ID);
    }

    /**
     * Country code of the user's address, stored exactly as given.
     */
    public static void setCountry(Context context, String country) {
        SharePreferenceUtil.setStringData(context, KEY_COUNTRY, country);
    }

    public static String getCountry(Context context) {
        return SharePreferenceUtil.getStringData(context, KEY_COUNTRY);
    }


    public static void setSerialNumber(Context context, String serialNumber) {
        SharePreferenceUtil.setStringData(context, KEY_SERIAL_NUMBER, serialNumber);
    }

    public static String getSerialNumber(Context context) {
        return SharePreferenceUtil.getStringData(context, KEY_SERIAL_NUMBER);
    }

    public static void setAAID(Context context, String content) {
        SharePreferenceUtil.setStringData(context, KEY_AAID, content);
    }

    public static String getAAID(Context context) {
        return SharePreferenceUtil.getStringData(context, KEY_AAID);
    }

    /**
     * The four tutorial flags follow one pattern: each setter writes a boolean under its own key
     * and the matching getter reads it back, so one prompt's flag never changes another's.
     */
    public static void setLoadHistoryTutorial(Context context, boolean isLoadHistoryTutorial) {
        SharePreferenceUtil.setBooleanData(context, KEY_IS_LOAD_HISTORY_TUTORIAL, isLoadHistoryTutorial);
    }

    public static boolean getLoadHistoryTutorial(Context context) {
        return SharePreferenceUtil.getBooleangData(context, KEY_IS_LOAD_HISTORY_TUTORIAL);
    }

    public static void setLoadFavoriteTutorial(Context context, boolean isLoadFavoriteTutorial) {
        SharePreferenceUtil.setBooleanData(context, KEY_IS_LOAD_FAVORITE_TUTORIAL, isLoadFavoriteTutorial);
    }

    public static boolean getLoadFavoriteTutorial(Context context) {
        return SharePreferenceUtil.getBooleangData(context, KEY_IS_LOAD_FAVORITE_TUTORIAL);
    }

    public static void setLoadCatchUpTutorial(Context context, boolean isLoadCatchUpTutorial) {
        SharePreferenceUtil.setBooleanData(context, KEY_IS_LOAD_CATCH_UP_TUTORIAL, isLoadCatchUpTutorial);
    }

    public static boolean getLoadCatchUpTutorial(Context context) {
        return SharePreferenceUtil.getBooleangData(context, KEY_IS_LOAD_CATCH_UP_TUTORIAL);
    }

    public static void setLoadChannelTutorial(Context context, boolean isLoadChannelTutorial) {
        SharePreferenceUtil.setBooleanData(context, KEY_IS_LOAD_CHANNEL_TUTORIAL, isLoadChannelTutorial);
    }

    public static boolean getLoadChannelTutorial(Context context) {
        return SharePreferenceUtil.getBooleangData(context, KEY_IS_LOAD_CHANNEL_TUTORIAL);
    }
}
