/*
 * Static guard checks run before membership requests: each validate method tests its inputs and,
 * on failure, reports a specific AppError to the callback held by InstanceRepository and returns
 * false, so the caller can stop before sending anything. The callback is fetched lazily on first
 * use and kept in a static field shared by all checks. Some paths return false without reporting:
 * requestFieldsAvailable only answers the question, and the token-login string check only logs the
 * missing field names.
 */
package com.cydara.bbcmembership.network.error;

import android.text.TextUtils;
import android.util.Log;

import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserLoginBodyObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;

public class ErrorCheck {

    /**
     * Filled by whichever check runs first and never re-read afterwards, so a callback replaced in
     * InstanceRepository later is not picked up here.
     */
    static BBCCallback sBBCCallback;

    public static boolean validateInitConfig(InitConfig initConfig){

        // The lazy fetch is repeated at the top of every reporting check, so any one of them can
        // be the first call.
        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (initConfig == null) {
            sBBCCallback.errorCallback(AppError.MISSING_INIT_CONFIG, null);
            return false;
        }

        return true;
    }

    public static boolean isENVTypeSetup() {

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        // Both domains must be set; either one being null fails with the single
        // MISSING_ENV_TYPE_CONFIG error.
        if (InstanceRepository.getInstance().getAuthDomain() == null || InstanceRepository.getInstance().getBossDomain() == null) {
            sBBCCallback.errorCallback(AppError.MISSING_ENV_TYPE_CONFIG, null);
            return false;
        }

        return true;
    }

    public static boolean validateLoginBodyObj(LoginBodyObj loginBodyObj){

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (loginBodyObj == null) {
            sBBCCallback.errorCallback(AppError.MISSING_LOGIN_CONFIG, null);
            return false;
        }

        // A blank user token or a device id of 0 ends validation here with false and no error
        // callback, before the emptiness check below can report MISSING_VALUES.
        if (!requestFieldsAvailable(loginBodyObj))
            return false;

        if (areLoginStringValuesEmpty(loginBodyObj)) {
            sBBCCallback.errorCallback(AppError.MISSING_VALUES, null);
            return false;
        }

        return true;
    }

    /**
     * Pure predicate with no reporting; loginBody must be non-null, which validateLoginBodyObj
     * guarantees before calling it.
     */
    public static boolean requestFieldsAvailable(LoginBodyObj loginBody){
        if (TextUtils.isEmpty(loginBody.getUser_token()) || loginBody.getDevice_id() == 0)
            return false;
        return true;
    }

    public static boolean validateTokenLogin(UserLoginBodyObj userLoginBodyObj){

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (userLoginBodyObj == null) {
            sBBCCallback.errorCallback(AppError.MISSING_LOGIN_CONFIG, null);
            return false;
        }

        // Missing language or credentials only logs and returns false; nothing is sent to the
        // callback in this path.
        if (areLoginStringsValuesEmpty(userLoginBodyObj)) {
            return false;
        }

        return true;
    }

    private static boolean areLoginStringValuesEmpty(LoginBodyObj loginBodyObj){

        // Field names are appended so one log line names every missing value, e.g. both empty
        // gives "device_lang user_token ".
        String errorString = "";
        if (TextUtils.isEmpty(loginBodyObj.getDevice_language())) {
            errorString += "device_lang ";
        }
        if (TextUtils.isEmpty(loginBodyObj.getUser_token())) {
            errorString += "user_token ";
        }

        // An empty collected string means nothing was missing, so the check answers false.
        if (TextUtils.isEmpty(errorString))
            return false;
        else
            Log.e("LoginBodyObj missing", errorString);

        return true;
    }

    private static boolean areLoginStringsValuesEmpty(UserLoginBodyObj userLoginBodyObj){

        // Same collection as above, but credentials take the token's place; with both empty the
        // log reads "device_lang user_credentials".
        StringBuffer strBufferErrorString = new StringBuffer();
        if (TextUtils.isEmpty(userLoginBodyObj.getDevice_language())) {
            strBufferErrorString.append("device_lang ");
        }
        if (TextUtils.isEmpty(userLoginBodyObj.getUser_credentials())) {
            strBufferErrorString.append("user_credentials");
        }

        if (strBufferErrorString.length() == 0)
            return false;
        else
            Log.e("LoginBodyObj missing", strBufferErrorString.toString());

        return true;
    }

    public static boolean validateLogoutBodyObj(LogoutBodyObj logoutBodyObj){

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (logoutBodyObj == null) {
            sBBCCallback.errorCallback(AppError.MISSING_LOGOUT_CONFIG, null);
            return false;
        }

        return true;
    }

    public static boolean validateDeviceId(int deviceId){

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (deviceId == 0) {
            sBBCCallback.errorCallback(AppError.INCORRECT_OR_MISSING_DEVICE_ID, null);
            return false;
        }

        return true;
    }

    public static boolean validateUpdateLang(int deviceId, String updateLangTo){

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        // A device id of 0 counts as missing, as in validateDeviceId; that or a null or empty
        // language fails.
        if (deviceId == 0 || TextUtils.isEmpty(updateLangTo)) {
            sBBCCallback.errorCallback(AppError.INCORRECT_UPDATE_LANG_CONFIG, null);
            return false;
        }

        return true;
    }

    public static boolean validateSessionToken(String sessionToken) {

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        if (TextUtils.isEmpty(sessionToken)) {
            sBBCCallback.errorCallback(AppError.MISSING_SESSION_TOKEN, null);
            return false;
        }

        return true;
    }

    public static boolean validateUpdateProfile(String sesisonToken, UpdateProfileBodyObj updateProfileBodyObj) {

        if (sBBCCallback == null)
            sBBCCallback = getCallback();

        // Both parts are checked together, so the single error code does not say which of the two
        // was missing.
        if (TextUtils.isEmpty(sesisonToken) || updateProfileBodyObj == null) {
            sBBCCallback.errorCallback(AppError.INCORRECT_OR_MISSING_UPDATE_PROFILE_CONFIG, null);
            return false;
        }

        return true;
    }

    private static BBCCallback getCallback() {
        return InstanceRepository.getInstance().getBbcCallback();
    }
}
