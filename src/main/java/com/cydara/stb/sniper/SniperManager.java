/*
 * Loads localized UI strings and configuration values into static state shared by the whole
 * process. Both are stored as JSON text in rows of a content provider, keyed by a type column.
 * initAppString must run first: it stores the context, picks the language code and loads both JSON
 * objects, and every later query uses that stored context. The getAppString variants look up a key
 * whose value is an object of per-language strings, and getTVBConfig looks up a key whose value
 * holds a value field. UpdateReceiver reloads either object when a broadcast names it, and the
 * instance methods read and write a generated identifier row.
 */
package com.cydara.stb.sniper;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.fasterxml.uuid.EthernetAddress;
import com.fasterxml.uuid.Generators;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

public class SniperManager {

    public static final String TYPE_DPID = "dpid";
    public static final String COLUMN_VALUE = "value";
    private static final String PROVIDER_NAME = "com.cydara.stb.utils.provider";

    private static final String URL = "content://" + PROVIDER_NAME + "/utils";

    private static final Uri CONTENT_URI = Uri.parse(URL);
    private static final String TAG = "SniperManager ";
    private static final String COLUMN_TYPE = "type";
    /**
     * Each stays null until its row is loaded; lookups then fall back to their default.
     */
    private static JsonObject allText, tvbConfig;
    private static final String TYPE_RESOURCE = "resource";
    private static final String TYPE_VERSION = "version";
    private static final String TYPE_CONFIG = "config";
    /**
     * Either "en" or "zh-Hant", fixed at initAppString; the variants that take no Locale use it.
     */
    private static String lang;
    private static Context mContext;

    public static void initAppString(Context context) {
        mContext = context;
        setLang();
        setAllText();
        setTvbConfig();
    }

    /**
     * Reads the system-wide configuration locale through reflection on the activity manager
     * classes. Any failure there, such as a missing class or method, falls back to the process
     * default locale.
     */
    private static void setLang() {
        try {
            Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
            Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            Object activityManagerObject = activityManagerNativeClass.getDeclaredMethod("getDefault")
                    .invoke(activityManagerNativeClass);
            Object iActivityManagerObject = iActivityManagerClass.getDeclaredMethod("getConfiguration")
                    .invoke(activityManagerObject);
            Configuration configuration = (Configuration) iActivityManagerObject;
            lang = getLangByLocale(configuration.locale);
        } catch (Exception e) {
            e.printStackTrace();
            lang = getLangByLocale(Locale.getDefault());
        }
        Log.d(TAG, "setLang: " + lang);
    }

    /**
     * Only English maps to "en"; every other language, for example French, maps to "zh-Hant".
     */
    public static String getLangByLocale(Locale locale) {
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return "en";
        }
        return "zh-Hant";
    }

    /**
     * Created on the thread of the first failed load, so that thread needs a Looper; the retry
     * then runs on that thread.
     */
    private static Handler retryHandler;
    private static final Runnable retrySetAllText = new Runnable() {
        @Override
        public void run() {
            try {
                setAllText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the first row of type resource and parses its second column as the JSON object. An
     * SQLException schedules another attempt in 5 seconds, and this repeats on each failure; a
     * successful run cancels any pending retry. No cursor or no row leaves the previous object in
     * place.
     */
    public static void setAllText() {
        try {
            Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_RESOURCE}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    JsonParser jsonParser = new JsonParser();
                    cursor.moveToFirst();
                    String result = cursor.getString(1);
                    allText = jsonParser.parse(result).getAsJsonObject();
                    if (allText != null) {
                        Log.d(TAG, "setAllTextResult: " + allText.toString());
                    }
                }
                cursor.close();
            }
            if (retryHandler != null) {
                retryHandler.removeCallbacks(retrySetAllText);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (retryHandler == null) {
                retryHandler = new Handler();
            }
            retryHandler.postDelayed(retrySetAllText, 5000);
        }
    }

    /**
     * Same load as setAllText but for the config row; an SQLException is only logged and never
     * retried.
     */
    public static void setTvbConfig() {
        try {
            Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_CONFIG}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    JsonParser jsonParser = new JsonParser();
                    cursor.moveToFirst();
                    String result = cursor.getString(1);
                    tvbConfig = jsonParser.parse(result).getAsJsonObject();
                    if (tvbConfig != null) {
                        Log.d(TAG, "setTvbConfigResult: " + tvbConfig.toString());
                    }
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored object for the key must hold an entry for the current language code; a missing
     * key, or text not yet loaded, gives the empty string.
     */
    public static String getAppString(String key) {
        if (allText != null && allText.has(key)) {
            return allText.get(key).getAsJsonObject().get(lang).getAsString();
        } else {
            return "";
        }
    }

    public static String getAppString(String key, String defVal) {
        if (allText != null && allText.has(key)) {
            return allText.get(key).getAsJsonObject().get(lang).getAsString();
        } else {
            return defVal;
        }
    }

    public static String getAppString(String key, Locale locale) {
        if (allText != null && allText.has(key)) {
            return allText.get(key).getAsJsonObject().get(getLangByLocale(locale)).getAsString();
        } else {
            return "";
        }
    }

    public static String getAppString(String key, String defVal, Locale locale) {
        if (allText != null && allText.has(key)) {
            return allText.get(key).getAsJsonObject().get(getLangByLocale(locale)).getAsString();
        } else {
            return defVal;
        }
    }

    /**
     * Any exception while formatting the stored string falls back to formatting defVal, and if
     * that also fails the result is empty. Example: defVal "%s left" with arg "3" gives "3 left"
     * when the key is absent.
     */
    public static String getAppString(String key, String defVal, String... args) {
        try {
            if (allText != null && allText.has(key)) {
                return String.format(allText.get(key).getAsJsonObject().get(lang).getAsString(), args);
            } else {
                return String.format(defVal, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return String.format(defVal, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Same fallback chain as the previous method, with the language taken from the given locale.
     */
    public static String getAppString(String key, String defVal, Locale locale, String... args) {
        try {
            if (allText != null && allText.has(key)) {
                return String.format(allText.get(key).getAsJsonObject().get(getLangByLocale(locale)).getAsString(), args);
            } else {
                return String.format(defVal, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return String.format(defVal, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects each config key to map to an object whose value field holds a string.
     */
    public static String getTVBConfig(String key, String defVal) {
        if (tvbConfig != null && tvbConfig.has(key)) {
            return tvbConfig.get(key).getAsJsonObject().get(COLUMN_VALUE).getAsString();
        } else {
            return defVal;
        }
    }

    /**
     * Runs its query unguarded, so any provider exception reaches the caller; when there is no row
     * the result is the empty string.
     */
    public static String getVersion() {
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_VERSION}, null);
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(1);
                Log.d(TAG, "getVersionResult: " + result.toString());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Fills the shared context if initAppString has not run, then reloads only the object named by
     * the dbUpdate extra.
     */
    public static class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mContext == null) {
                mContext = context;
            }
            Log.d(TAG, "onReceiveA: " + context.getPackageName());
            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra("dbUpdate")) {
                    Log.d(TAG, "onReceiveB: " + intent.getStringExtra("dbUpdate") + " " + context.getPackageName());
                    // Any other value is ignored, and the language code is not re-read here.
                    if (intent.getStringExtra("dbUpdate").equals(TYPE_RESOURCE)) {
                        setAllText();
                    } else if (intent.getStringExtra("dbUpdate").equals(TYPE_CONFIG)) {
                        setTvbConfig();
                    }
                }
            }
        }
    }

    /**
     * Generates a time-based UUID from a network interface's hardware address and inserts it as
     * the dpid row, through the static context that initAppString or the receiver must have set.
     */
    public void updateDPID() {
        String result = Generators.timeBasedGenerator
                (EthernetAddress.fromInterface()).generate().toString();
        Log.d(TAG, "uniqueId: " + result);
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, TYPE_DPID);
        values.put(COLUMN_VALUE, result);
        Uri uri = mContext.getContentResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            Log.d(TAG, "updateDPID: " + uri.toString());
        }
    }

    /**
     * Returns the second column of the first dpid row, or the empty string when there is no cursor
     * or no row.
     */
    public String getDPID() {
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                new String[]{"*"}, COLUMN_TYPE + " =? ", new String[]{TYPE_DPID}, null);
        String result = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(1);
                Log.d(TAG, "getDPIDResult: " + result.toString());
            }
            cursor.close();
        }
        return result;
    }
}
