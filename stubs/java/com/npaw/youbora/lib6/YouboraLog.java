package com.npaw.youbora.lib6;

import android.util.Log;

/** Stand-in for the Youbora (NPAW) analytics library's log (not served): analytics, plain; errors go to logcat. */
public final class YouboraLog {
    public enum Level { SILENT, ERROR, WARNING, NOTICE, DEBUG, VERBOSE }

    public static void setDebugLevel(Level level) {
    }

    public static void error(String message) {
        Log.e("Youbora", message);
    }

    public static void error(Exception e) {
        Log.e("Youbora", "error", e);
    }
}
