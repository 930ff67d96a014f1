package com.cydara.android.livead;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static Verbosity getVerbosity() {
        return mVerbosity;
    }

    public static void setVerbosity(Verbosity verbosity) {
        LogUtils.mVerbosity = verbosity;
    }

    private static Verbosity mVerbosity = Verbosity.QUIET;

    public static void log(String TAG, String msg) {
        if (mVerbosity == Verbosity.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public enum Verbosity {
        DEBUG,
        QUIET
    }

}
