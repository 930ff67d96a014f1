/*
 * Wraps a MyCallback request in a bounded retry scheme. A success is passed to onHttpSuccess. Each
 * error is logged when it has a code and reported to GtmHelper, then retried, answered by a fresh
 * login, or handed to onHttpError once the budget is gone. For a login, this object serves as the
 * BBCCallback, and its login, skip and paired methods store the session token when Utils.isA15()
 * holds before calling onUpdateSessionTokenSuccess.
 */
package com.cydara.ott.atv.overseas.global.listener;

import android.util.Log;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.go.Enum.Error;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.asyncTask.MyCallback;
import com.cydara.ott.atv.overseas.global.logging.GtmHelper;

public abstract class TvCallback<T> implements MyCallback<T>, BBCCallback {
    private static final String TAG = "TvCallback";
    public static final int DEFAULT_RETRY_LIMIT = 3;
    /**
     * Retries spent so far by this instance. This class never resets it, so repeating a request
     * with the same callback object keeps counting toward the limit of three.
     */
    int retryLimit = 0;

    public abstract void onHttpSuccess(T result);
    public abstract void onHttpError(Error error);
    public abstract void onRetry(Error error);
    public abstract void onUpdateSessionTokenSuccess(ReturnObj returnObj);

    @Override
    public void onSuccess(T result) {
        onHttpSuccess(result);
    }

    @Override
    public void onError(Error error) {
        if(error != null && error.getCode() != null){
            Log.e(TAG, "error code:" + error.getCode() );
        }
        GtmHelper.logErrorEvent(error);
        // retry a limited number of times, logging in again first when the session token has expired
        if(retryLimit < DEFAULT_RETRY_LIMIT){
            // Trace: the first three errors move the count from 0 to 1, 2 and 3, and each starts
            // another attempt. The fourth error sees 3 < 3 fail and reaches onHttpError.
            retryLimit++;
            // A session-token expiry counts as an attempt just like any other error.
            if(Utils.isTokenExpiredError(error.getCode())){
                // Passing this means the login outcome reaches the BBCCallback methods below
                // instead of onRetry.
                Utils.loginAfterExpire(AndroidTVApplication.instance, this);
            }else{
                onRetry(error);
            }
        }else{
            // The subclass sees only this last error. Earlier failures surface only through the
            // log and GtmHelper.
            onHttpError(error);
        }
    }

    /**
     * Stores the current session token in shared data when Utils.isA15() holds, then gives the
     * login result to onUpdateSessionTokenSuccess.
     */
    @Override
    public void loginCallback(ReturnObj returnObj) {
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
        }
        onUpdateSessionTokenSuccess(returnObj);
    }

    /**
     * No-op: language, profile, logout, error and PIN-reset events cause no action in this
     * callback.
     */
    @Override
    public void updateLanguageCallback(ReturnObj returnObj) {

    }

    @Override
    public void updateProfileCallback(ReturnObj returnObj) {

    }

    @Override
    public void profileCallback(CustomerProfileObj customerProfileObj) {

    }

    @Override
    public void logoutCallback(LogoutObj logoutObj) {

    }

    @Override
    public void errorCallback(AppError appError, APIError apiError) {

    }

    /**
     * Skip and paired outcomes store the token the same way but report a null ReturnObj to
     * onUpdateSessionTokenSuccess, which must therefore handle null.
     */
    @Override
    public void skipCallback() {
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
        }
        onUpdateSessionTokenSuccess(null);
    }

    @Override
    public void pairedCallback() {
        if (Utils.isA15()) {
            Utils.insertSessionTokenSharedData(AndroidTVApplication.instance, Utils.getSessionToken(AndroidTVApplication.instance));
        }
        onUpdateSessionTokenSuccess(null);
    }

    @Override
    public void resetPinOnClickCallback() {

    }
}
