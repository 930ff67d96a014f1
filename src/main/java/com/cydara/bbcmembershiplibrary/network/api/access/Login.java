/*
 * Sends the device login request asynchronously and turns its outcome into listener callbacks.
 * callDeviceLoginByUser checks setup, validates the body, keeps it for retries and enqueues the
 * call on mWS. A successful response goes to loginCallback, and its session token and user hash
 * are then saved locally. A non-success response goes through handleError, which re-sends the kept
 * body up to three times and then parses and reports the error. A transport failure is reported at
 * once as an unknown error.
 */
package com.cydara.bbcmembershiplibrary.network.api.access;

import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends WSCall {
    private final static String TAG = Login.class.getSimpleName();
    /**
     * Retries made so far by this instance; handleError compares it against 3.
     */
    private int retryCounter;
    /**
     * The last body that passed validation, kept so that retry can send the same request again.
     */
    private LoginBodyObj loginBodyObj;

    public Login() {
    }

    public void callDeviceLoginByUser(final LoginBodyObj loginBodyObj) {

        // Runs the WSCall setup check before the body is validated and before mWS is used.
        checkInit();
        // An invalid body is only logged. No callback fires, so the listener gets no result for
        // this call.
        if (!ErrorCheck.validateLoginBodyObj(loginBodyObj)) {
            Log.e(TAG, "InvalidLoginBodyObj in callDeviceLoginByUser");
            return;
        }

        // Stored only after validation passes, so retry always re-sends a body that was accepted.
        this.loginBodyObj = loginBodyObj;

        // enqueue returns at once. Retrofit later calls onResponse for any HTTP reply and
        // onFailure when no reply arrives.
        mWS.callDeviceLoginByUser(loginBodyObj).enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Session token received");
                    // The listener is notified before the keys are stored, so code inside
                    // loginCallback cannot yet read the new token from storage.
                    mBBCCallbackListener.loginCallback(response.body());

                    //store keys locally
                    String session_token = response.body().getData().getSession_token();
                    String user_hash = response.body().getData().getUser_hash();
                    // Missing values become empty strings, so storeStringPair never receives null.
                    if (session_token == null) session_token = "";
                    if (user_hash == null) user_hash = "";
                    storeStringPair(mContext.getString(R.string.shared_key_session_token), session_token);
                    storeStringPair(mContext.getString(R.string.shared_key_user_hash), user_hash);

                } else {
                    // Non-2xx replies land here; they may be retried.
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {

                Log.e(TAG, String.valueOf(t.getMessage()));
                // Transport failures are never retried and carry no APIError.
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);

            }
        });
    }

    /**
     * Example: the first three error replies find retryCounter at 0, 1 and 2, so each one
     * increments it and retries. The fourth finds it at 3 and reports the error, for four attempts
     * in all.
     */
    private void handleError(Response<ReturnObj> response) {
        // retry up to 3 times before reporting the error
        if (retryCounter < 3) {
            retryCounter++;
            retry();
        } else {

            APIError apiError = ErrorUtils.parseError(response);
            // A body that yields no errors object is reported as an unknown error with a null
            // APIError.
            if (apiError.getErrors() != null) {
                Log.e(TAG, apiError.getErrors().getCode() + ": " + apiError.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    /**
     * Goes back through callDeviceLoginByUser, so the setup check and validation run again on each
     * retry.
     */
    private void retry() {
        // retry callDeviceLoginByUser

        if (loginBodyObj != null) {
            callDeviceLoginByUser(loginBodyObj);
        }

    }

    /**
     * Only delegates to WSCall; the listener set here receives every result and error from this
     * class.
     */
    @Override
    public void setBBCCallbackListener(BBCCallback bbcCallBackListener) {
        super.setBBCCallbackListener(bbcCallBackListener);
    }

}
