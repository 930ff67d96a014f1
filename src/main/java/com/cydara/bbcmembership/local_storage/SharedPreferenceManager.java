/*
 * Persists the membership library's key-value state in one private SharedPreferences file, named
 * by a string resource, and builds login and logout request objects from it. getInstance stores
 * the Context and the opened preferences in static fields shared by every instance, so it must run
 * before any other method. Writes commit synchronously and only log a failure. Reads return "",
 * false or 0 for absent keys.
 */
package com.cydara.bbcmembership.local_storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.LoginConfig;
import com.cydara.bbcmembership.membership_obj.LogoutConfig;

import java.util.Map;

public class SharedPreferenceManager {
    private static final String FAILED_MSG = "Unable to commit in Shared Preference";
    private static final String TAG = SharedPreferenceManager.class.getSimpleName();
    /**
     * All state is static, so this instance and any instance made through the public constructor
     * read and write the same file.
     */
    private static final SharedPreferenceManager ourInstance = new SharedPreferenceManager();
    private static Context mContext;
    private static SharedPreferences sharedPref;
    private final String DEFAULT_TEXT = "";
    private final boolean DEFAULT_BOOL = false;

    /**
     * Each call replaces the static context and preferences, so later key-name lookups use the
     * most recently passed context.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        mContext = context;
        sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        return ourInstance;
    }

    public SharedPreferenceManager() {
    }

    public void storePairString(String key, String value) {
        // This is null only if getInstance has not run, and then mContext is unset as well, so
        // this fallback cannot stand in for that first call.
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit returns false when the write fails; the failure is only logged, so callers cannot
        // tell the value was lost.
        if (!editor.commit()) {
            Log.e(TAG, FAILED_MSG);
        }
    }

    public String getStoredString(String key) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        // An absent key yields "", which cannot be told apart from a stored empty string. A key
        // holding another type makes SharedPreferences throw ClassCastException.
        return sharedPref.getString(key, DEFAULT_TEXT);
    }

    public void storePairBool(String key, boolean value) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        if (!editor.commit())
            Log.e(TAG, FAILED_MSG);
    }

    public boolean getStoredBool(String key) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        return sharedPref.getBoolean(key, DEFAULT_BOOL);
    }

    public void storePairInt(String key, int value) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        if (!editor.commit())
            Log.e(TAG, FAILED_MSG);
    }

    public int getStoredInt(String key) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        return sharedPref.getInt(key, 0);
    }

    public void removePair(String key) {
        if (sharedPref == null) {
            sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        if (!editor.commit())
            Log.e(TAG, FAILED_MSG);
    }

    /**
     * Feeds six stored values into the six-argument LoginConfig constructor in its exact parameter
     * order. Absent entries arrive as 0 or "", and accessToken, oneTimeToken and loginType stay
     * null.
     */
    public LoginConfig getLoginConfig(){
        return new LoginConfig(getStoredInt(mContext.getString(R.string.shared_key_app_version)),
                getStoredString(mContext.getString(R.string.shared_key_device_language)),
                getStoredInt(mContext.getString(R.string.shared_key_device_id)),
                getStoredString(mContext.getString(R.string.shared_key_device_token)),
                getStoredString(mContext.getString(R.string.shared_key_user_token)),
                getStoredString(mContext.getString(R.string.shared_key_device_type)));
    }

    public LogoutConfig getLogoutConfig(){
        return new LogoutConfig(getStoredInt(mContext.getString(R.string.shared_key_device_id)),
                getLifeTimeId(),
                getStoredString(mContext.getString(R.string.shared_key_user_token)));
    }

    public String getLifeTimeId(){
        return getStoredString(mContext.getString(R.string.shared_key_device_lifetime_id));
    }

    public String getAccessToken(){
        return getStoredString(mContext.getString(R.string.shared_key_access_token));
    }

    /**
     * Base64-encodes the string's bytes in the platform default charset; Base64.DEFAULT wraps long
     * output and ends non-empty output with a newline.
     */
    public static String encrypt(String string){
        String encoded = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        return encoded;
    }

    public static String decrypt(String string){
        // Inverse of encrypt; malformed Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        String text = new String(data);
        return text;
    }

    /**
     * Lists all shared preference keys
     *
     * @return the keys, one per line
     */
    public String listAllValues() {
        // Skips the null fallback, so getInstance must have run. Only key names are joined, each
        // ending in a newline and in no fixed order; for example, keys a and b give "a\nb\n".
        Map<String, ?> allEntries = sharedPref.getAll();
        String res = "";
        for (String name : allEntries.keySet()) {
            res += name + "\n";
        }

        return res;
    }

    public String getPlatform(){
        return getStoredString(mContext.getString(R.string.shared_key_platform));
    }

    public String getDeviceLanguage(){
        return getStoredString(mContext.getString(R.string.shared_key_device_language));
    }

    public void removePlatform(){
        removePair(mContext.getString(R.string.shared_key_platform));
    }

    /**
     * Sets the init flag to false rather than removing it, then clears the user and session tokens
     * via logoutRemovePairs. The one-time device values and the platform are kept.
     */
    public void removeInitAndLoginInfo(){
        removePair(mContext.getString(R.string.shared_key_access_token));
        removePair(mContext.getString(R.string.shared_key_device_id));
        storePairBool(mContext.getString(R.string.shared_key_init), false);
        logoutRemovePairs();
    }

    /**
     * Makes seven separate commits, so a failure partway leaves the earlier values saved. The
     * passed context only resolves key names, while the writes go to the static preferences. The
     * access token is not stored here.
     */
    public void storeOneTimePairs(Context context, InitConfig initConfig){
        storePairInt(context.getString(R.string.shared_key_app_version), initConfig.getApp_version());
        storePairString(context.getString(R.string.shared_key_device_language), initConfig.getDevice_language());
        storePairString(context.getString(R.string.shared_key_device_token), initConfig.getDevice_token());
        storePairString(context.getString(R.string.shared_key_device_type), initConfig.getDevice_type());
        storePairString(context.getString(R.string.shared_key_device_lifetime_id), initConfig.getDevice_lifetime_id());
        storePairString(context.getString(R.string.shared_key_platform), initConfig.getPlatform());
        storePairString(context.getString(R.string.shared_key_app_type), initConfig.getApp_type());
    }

    public void logoutRemovePairs(){
        removePair(mContext.getString(R.string.shared_key_user_token));
        removePair(mContext.getString(R.string.shared_key_session_token));
    }

    public void storePlatform(Context context, String platform){
        storePairString(context.getString(R.string.shared_key_platform), platform);
    }
}
