/*
 * Key-value storage wrapper over one private SharedPreferences file, whose name comes from a
 * string resource. getInstance stores the given Context and opens the file in static fields, so
 * every caller shares one store no matter which instance it holds. Typed store and read methods
 * each reopen the file if it is missing, and commit synchronously, only logging on failure. The
 * two config builders read fixed resource keys and pack them into LoginConfig and LogoutConfig,
 * while a static pair of helpers converts strings to and from Base64.
 */
package com.cydara.bbcmembershiplibrary.local_storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.membership_obj.LoginConfig;
import com.cydara.bbcmembershiplibrary.membership_obj.LogoutConfig;

public class SharedPreferenceManager {
    /**
     * Returned by every getInstance call; the static fields below carry the real state.
     */
    private static final SharedPreferenceManager ourInstance = new SharedPreferenceManager();
    private static final String TAG = SharedPreferenceManager.class.getSimpleName();
    private static final String FAILED_MSG = "Unable to commit in Shared Preference";
    private static SharedPreferences sharedPref;
    /**
     * Static, so the last Context passed to getInstance serves all instances.
     */
    private static Context mContext;

    /**
     * Reassigns both static fields on every call, so a new Context replaces the old one for all
     * holders. It must run before any other method, because the lazy reopen below and the config
     * builders use mContext.
     */
    public static SharedPreferenceManager getInstance(Context pContext) {
        mContext = pContext;
        sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        return ourInstance;
    }

    /**
     * Public, yet any instance built here still uses the static sharedPref and mContext, which
     * stay null until getInstance runs.
     */
    public SharedPreferenceManager() {

    }

    public void storePairString(String id, String token) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(id, token);
        // commit writes synchronously and returns false on failure; the caller is not told, only
        // the log gets the error.
        if (!editor.commit())  Log.e(TAG, FAILED_MSG);
    }

    private final String DEFAULT_TEXT = "";
    public String getStoredString(String id) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        // A missing key yields the empty string, so an absent value and a stored "" look the same.
        return sharedPref.getString(id, DEFAULT_TEXT);
    }

    public void storePairBool(String id, boolean sourceBool) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(id, sourceBool);
        if (!editor.commit())  Log.e(TAG, FAILED_MSG);
    }

    private final boolean DEFAULT_BOOL = false;
    public boolean getStoredBool(String id) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        // Missing keys read as false.
        return sharedPref.getBoolean(id, DEFAULT_BOOL);
    }

    public void storePairInt(String id, int sourceInt) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(id, sourceInt);
        if (!editor.commit())  Log.e(TAG, FAILED_MSG);
    }

    public int getStoredInt(String id) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        // Missing keys read as 0, which can't be told apart from a stored 0.
        return sharedPref.getInt(id, 0);
    }

    public void removePair(String id) {
        if (sharedPref == null) sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.bbc_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(id);
        // Removing a key that is absent still commits and normally succeeds.
        if (!editor.commit())  Log.e(TAG, FAILED_MSG);
    }

    /**
     * Reads eight values in the order LoginConfig's constructor expects: app version and device id
     * as ints, the rest as strings. Anything never stored comes back as 0 or "".
     */
    public LoginConfig getLoginConfig() {
        return new LoginConfig(
                getStoredInt(mContext.getString(R.string.shared_key_app_version)),
                getStoredString(mContext.getString(R.string.shared_key_device_language)),
                getStoredInt(mContext.getString(R.string.shared_key_device_id)),
                getStoredString(mContext.getString(R.string.shared_key_device_token)),
                getStoredString(mContext.getString(R.string.shared_key_device_hash)),
                getStoredString(mContext.getString(R.string.shared_key_user_token)),
                getStoredString(mContext.getString(R.string.shared_key_user_hash)),
                getStoredString(mContext.getString(R.string.shared_key_device_type)));
    }

    /**
     * Device id and the device and user hashes come from the same keys getLoginConfig reads, so
     * both configs agree.
     */
    public LogoutConfig getLogoutConfig() {

        return new LogoutConfig(
                getStoredInt(mContext.getString(R.string.shared_key_device_id)),
                getStoredString(mContext.getString(R.string.shared_key_device_lifetime_id)),
                getStoredString(mContext.getString(R.string.shared_key_device_hash)),
                getStoredString(mContext.getString(R.string.shared_key_user_hash)));
    }

    // Plain Base64 encoding, not real encryption.
    public static String encrypt(String input) {
        // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output and
        // appends a newline, so "ab" encodes to "YWI=" plus a line break.
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    public static String decrypt(String input) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; bytes are turned
        // back into text with the default charset.
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    /**
     * Lists key names only, never values, each followed by a newline: keys "a" and "b" give
     * "a\nb\n" in the map's iteration order, and an empty store gives "". It uses sharedPref
     * directly, so getInstance must have run first.
     */
    public String listAllValues() {
        String pair = DEFAULT_TEXT;
        for (String x : sharedPref.getAll().keySet())
            pair = pair + x + "\n";
        return pair;
    }
}
