/*
 * Sends a profile update for a given session token and body to the BBC web service and reports the
 * outcome to the shared BBCCallback listener. callUpdateProfile validates both arguments,
 * remembers them in fields, then enqueues an asynchronous Retrofit call. Success goes to
 * updateProfileCallback, and an unsuccessful HTTP status goes to handleError. handleError resends
 * the remembered token and body through retry up to three times, then parses the error body into
 * an APIError. A transport failure is reported as an unknown error without retrying.
 */
package com.cydara.bbcmembershiplibrary.network.api.user_profile;

import android.util.Log;

import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfile extends WSCall {
    private static final String TAG = UpdateProfile.class.getSimpleName();

    public UpdateProfile() {
    }

    public void callUpdateProfile(String sessionToken, final UpdateProfileBodyObj bodyObject) {
        checkInit();
        // When validation fails the method logs and returns, leaving the token and body stored by
        // any earlier call untouched and calling no listener method.
        if (!ErrorCheck.validateUpdateProfile(sessionToken, bodyObject)) {
            Log.e(TAG, "InvalidUpdateProfile" + " in callUpdateProfile");
            return;
        }

        // These are stored only after validation, so retry resends exactly the arguments of the
        // last accepted request.
        this.sessionToken = sessionToken;
        this.profileBodyObj = bodyObject;

        Call<ReturnObj> call = mWS.callUpdateProfile(sessionToken, bodyObject);
        call.enqueue(new Callback<ReturnObj>() {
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

    private int retryCounter = 0;

    private void handleError(Response<ReturnObj> response) {
        if (retryCounter < 3) {
            retryCounter++;
            retry();
        } else {
            APIError error = ErrorUtils.parseError(response);
            // A parsed error with an errors section is reported as a server error carrying the
            // APIError; otherwise the listener gets an unknown error with null.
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

    private String sessionToken;
    private UpdateProfileBodyObj profileBodyObj;

    private void retry() {
        if (sessionToken != null && profileBodyObj != null) {
            callUpdateProfile(sessionToken, profileBodyObj);
        }
    }

    public void setBBCCallbackListener(BBCCallback listener) {
        super.setBBCCallbackListener(listener);
    }
}
