package com.cydara.ott.atv.overseas.global.utils;

import android.content.Context;

/**
 * SharedPreferences 存取（字符串默认 ""，布尔默认 false）
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "user_data";

    public static void setStringData(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringData(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleangData(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
