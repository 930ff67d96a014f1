/*
 * Checks inputs before network calls. Each validate method returns true when its argument passes;
 * otherwise it reports a specific AppError through the library's BBCCallback and returns false so
 * the caller can stop. Nothing is thrown. The callback is fetched lazily from InstanceRepository
 * into a shared static field, and once a non-null one is cached, later changes in
 * InstanceRepository are not picked up.
 */
package com.cydara.bbcmembershiplibrary.network.error;

import android.text.TextUtils;
import android.util.Log;

import com.cydara.bbcmembershiplibrary.global.InstanceRepository;
import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;

public class ErrorCheck {

    /**
     * Shared by all validators and null until a validator first fills it through getCallback.
     */
    static BBCCallback sBBCCallback;

    public static boolean validateInitConfig(InitConfig p_initConfig){
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        if(p_initConfig == null){
            sBBCCallback.errorCallback(AppError.MISSING_INIT_CONFIG, null);
            return false;
        }
        return true;
    }

    /**
     * Passes only when both the auth and the boss domains are non-null; if either is missing, it
     * reports MISSING_ENV_TYPE_CONFIG.
     */
    public static boolean isENVTypeSetup(){
        boolean isSetup = InstanceRepository.getInstance().getAuthDomain() != null && InstanceRepository.getInstance().getBossDomain() != null;

        if(!isSetup){
            sBBCCallback.errorCallback(AppError.MISSING_ENV_TYPE_CONFIG, null);
            return false;
        }else {
            return true;
        }
    }

    /**
     * A null body reports MISSING_LOGIN_CONFIG, and a body with any empty field reports
     * MISSING_VALUES instead, so at most one error goes out per call.
     */
    public static boolean validateLoginBodyObj(LoginBodyObj p_loginBodyObj){
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        if(p_loginBodyObj == null){
            sBBCCallback.errorCallback(AppError.MISSING_LOGIN_CONFIG, null);
            return false;
        } else if(areLoginStringValuesEmpty(p_loginBodyObj)){
            sBBCCallback.errorCallback(AppError.MISSING_VALUES, null);
            return false;
        }
        return true;
    }

    /**
     * Collects the names of the empty fields into one string and logs it, and the body counts as
     * incomplete when that string is non-empty. For example, an empty device token and user hash
     * log "device_token user_hash". TextUtils.isEmpty treats both null and "" as empty.
     */
    private static boolean areLoginStringValuesEmpty(LoginBodyObj loginBodyObj) {
        String stErr = "";
        if (TextUtils.isEmpty(loginBodyObj.getDevice_language())) {
            stErr += "device_lang ";
        }
        if (TextUtils.isEmpty(loginBodyObj.getDevice_token())) {
            stErr += "device_token ";
        }
        if (TextUtils.isEmpty(loginBodyObj.getDevice_hash())) {
            stErr += "device_hash ";
        }
        if (TextUtils.isEmpty(loginBodyObj.getUser_token())) {
            stErr += "user_token ";
        }
        if (TextUtils.isEmpty(loginBodyObj.getUser_hash())) {
            stErr += "user_hash";
        }
        if (!TextUtils.isEmpty(stErr)) {
            Log.e("LoginBodyObj missing", stErr);
            return true;
        }
        return false;
    }

    public static boolean validateLogoutBodyObj(LogoutBodyObj p_logoutBodyObj) {
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        if(p_logoutBodyObj == null){
            sBBCCallback.errorCallback(AppError.MISSING_LOGOUT_CONFIG, null);
            return false;
        }
        return true;
    }

    public static boolean validateDeviceId(int p_deviceId){
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        // Zero is taken as the unset id, so any other value passes, negatives included.
        if(p_deviceId == 0){
            sBBCCallback.errorCallback(AppError.INCORRECT_OR_MISSING_DEVICE_ID, null);
            return false;
        }
        return true;
    }

    public static boolean validateUpdateLang(int p_deviceID, String p_lang) {
        if (sBBCCallback == null) {
            sBBCCallback = getCallback();
        }
        // A zero id, or a null or empty language, fails with the same single error code.
        if (p_deviceID == 0 || TextUtils.isEmpty(p_lang)) {
            sBBCCallback.errorCallback(AppError.INCORRECT_UPDATE_LANG_CONFIG, null);
            return false;
        }
        return true;
    }

    public static boolean validateSessionToken(String p_sessionToken) {
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        // Rejects both null and the empty string.
        if(TextUtils.isEmpty(p_sessionToken)){
            sBBCCallback.errorCallback(AppError.MISSING_SESSION_TOKEN, null);
            return false;
        }
        return true;
    }

    public static boolean validateUpdateProfile(String p_sessionToken, UpdateProfileBodyObj p_updateProfileBodyObj) {
        if(sBBCCallback == null){
            sBBCCallback = getCallback();
        }
        // Only the exact empty string fails the token test here, so a token made of whitespace
        // passes.
        if(p_sessionToken.equals("") || p_updateProfileBodyObj == null){
            sBBCCallback.errorCallback(AppError.INCORRECT_OR_MISSING_UPDATE_PROFILE_CONFIG, null);
            return false;
        }
        return true;
    }

    /**
     * Returns whatever InstanceRepository currently holds; if that is null, the validators try
     * again on their next call.
     */
    private static BBCCallback getCallback(){
        return InstanceRepository.getInstance().getBbcCallback();
    }
}
