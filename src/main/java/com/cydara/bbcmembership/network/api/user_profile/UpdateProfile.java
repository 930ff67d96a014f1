/*
 * Sends a profile update with a session token and body supplied by the caller, and reports the
 * result to the callback listener. callUpdateProfile validates both, remembers them in fields and
 * queues the request. A non-success response goes to handleError, which replays the saved
 * arguments through retry until RETRY_COUNT retries are used, then reports the parsed error.
 * Network failures report UNKNOWN_ERROR without retrying.
 */
package com.cydara.bbcmembership.network.api.user_profile;

import android.util.Log;

import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfile extends WSCall {
    private static final String TAG = UpdateProfile.class.getSimpleName();
    /**
     * Arguments of the last validated call, kept so retry can send the same request again.
     */
    private String sessionToken;
    private UpdateProfileBodyObj profileBodyObj;

    private int retryCounter;

    public void callUpdateProfile(String sessionToken, UpdateProfileBodyObj body) {
        checkInit();

        if (!ErrorCheck.validateUpdateProfile(sessionToken, body)) {
            Log.e(TAG, "InvalidUpdateProfile in callUpdateProfile");
            return;
        }

        // Stored only after validation passes, so retry replays only input that was accepted.
        this.sessionToken = sessionToken;
        this.profileBodyObj = body;

        mWS.callUpdateProfile(sessionToken, body).enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    mBBCCallbackListener.updateProfileCallback(response.body());
                } else {
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<ReturnObj> call, Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        });

    }

    private void handleError(Response<ReturnObj> response) {
        // Counts 0, 1 and 2 resend the request; once three retries are used, the error body is
        // parsed and reported instead.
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
        // Skips the retry if no validated call has stored its arguments yet.
        if (sessionToken != null && profileBodyObj != null) {
            callUpdateProfile(sessionToken, profileBodyObj);
        }
    }

    @Override
    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener) {
        super.setBBCCallbackListener(mBBCCallbackListener);
    }

}
