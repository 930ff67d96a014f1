/*
 * Fetches the customer profile from the second web service using the stored session token and
 * hands it to the callback listener. callDeviceGetProfile validates the token and queues the
 * request. Non-success responses go to handleError, which calls the method again up to RETRY_COUNT
 * times before parsing and reporting the error body. Network failures report UNKNOWN_ERROR without
 * retrying.
 */
package com.cydara.bbcmembership.network.api.user_profile;

import android.util.Log;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProfile extends WSCall {

    private static final String TAG = GetProfile.class.getSimpleName();
    /**
     * Number of retries this instance has already used; handleError compares it against
     * RETRY_COUNT.
     */
    private int retryCounter;

    public void callDeviceGetProfile() {
        checkInit();

        // The token is read from shared preferences on every call, so each retry looks it up again
        // instead of reusing a captured value.
        String sessionToken = getStoredStringVal(mContext.getString(R.string.shared_key_session_token));
        if (!ErrorCheck.validateSessionToken(sessionToken)) {
            Log.e(TAG, "InvalidSessionToken in callDeviceGetProfile");
            return;
        }

        // Goes through mBossWS rather than mWS, and the response arrives later on the callback.
        mBossWS.callDeviceGetProfile(sessionToken).enqueue(new Callback<CustomerProfileObj>() {
            @Override
            public void onResponse(Call<CustomerProfileObj> call, Response<CustomerProfileObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "callDeviceGetProfile successfully");
                    mBBCCallbackListener.profileCallback(response.body());
                } else {
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<CustomerProfileObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });

    }

    private void handleError(Response<CustomerProfileObj> response) {
        // Three retries at most: counts 0, 1 and 2 lead to a resend, and count 3 leads to the
        // error report.
        if (retryCounter < RETRY_COUNT) {
            ++retryCounter;
            retry();
        } else {
            APIError error = ErrorUtils.parseError(response);
            if (error.getErrors() != null) {
                Log.e(TAG, error.getErrors().getCode() + SEPARATOR + error.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry() {
        // Needs no arguments because callDeviceGetProfile fetches the token from preferences
        // itself.
        callDeviceGetProfile();
    }

    @Override
    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener) {
        super.setBBCCallbackListener(mBBCCallbackListener);
    }
}
