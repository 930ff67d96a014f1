/*
 * Fetches the signed-in customer's profile from the Boss web service and passes it to the shared
 * BBCCallback listener. callDeviceGetProfile reads the session token from shared preferences,
 * validates it and enqueues an asynchronous Retrofit call. A successful response goes to
 * profileCallback. An unsuccessful HTTP status goes to handleError, which re-runs the whole
 * request up to three times before parsing the error body and reporting it through errorCallback.
 * A transport failure skips the retries and reports an unknown error at once.
 */
package com.cydara.bbcmembershiplibrary.network.api.user_profile;

import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProfile extends WSCall {
    private static final String TAG = GetProfile.class.getSimpleName();

    public void callDeviceGetProfile() {
        checkInit();
        // checkInit must run first because the token lookup needs mContext; the token is read
        // again on every retry, so a token stored in the meantime is picked up.
        final String sessionToken = getStoredStringVal(mContext.getString(R.string.shared_key_session_token));
        // An invalid token ends the call after a log line only, so the listener gets no callback
        // in that case.
        if (!ErrorCheck.validateSessionToken(sessionToken)) {
            Log.e(TAG, "InvalidSessionToken" + " in callDeviceGetProfile");
            return;
        }
        Call<CustomerProfileObj> call = mBossWS.callDeviceGetProfile(sessionToken);
        call.enqueue(new Callback<CustomerProfileObj>() {
            @Override
            public void onResponse(Call<CustomerProfileObj> call, Response<CustomerProfileObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "callDeviceGetProfile" + " successfully");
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

    /**
     * Counts the retries made by this instance; because it is a field, retries from earlier calls
     * on the same object count toward the limit.
     */
    private int retryCounter = 0;

    private void handleError(Response<CustomerProfileObj> response) {
        // With a limit of three, the first three failures each trigger a retry (counter 1, 2, 3)
        // and the fourth failure is reported, so at most four requests go out.
        if (retryCounter < 3) {
            retryCounter++;
            retry();
        } else {
            APIError error = ErrorUtils.parseError(response);
            if (error.getErrors() != null) {
                Log.e(TAG,
                        error.getErrors().getCode()
                                + SEPARATOR
                                + error.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry() {
        callDeviceGetProfile();
    }

    public void setBBCCallbackListener(BBCCallback listener) {
        super.setBBCCallbackListener(listener);
    }
}
