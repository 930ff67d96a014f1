/*
 * Sends the device logout request and, on success, removes the logout pairs from
 * SharedPreferenceManager, sets the had-logged-out flag and passes the body to logoutCallback. An
 * unsuccessful response whose error calls for re-initialisation is treated as a finished logout.
 * Other unsuccessful responses re-send the kept body up to three times before an error callback.
 * Network failures report UNKNOWN_ERROR at once, without a retry.
 */
package com.cydara.bbcmembership.network.api.access;

import android.util.Log;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Logout extends WSCall {

    private static final String TAG = Logout.class.getSimpleName();
    private LogoutBodyObj logoutBodyObj;
    /**
     * Shared by every call on this instance; handleError compares it against 3.
     */
    private int retryCounter;

    public void callDeviceLogoutByUser(LogoutBodyObj bodyObj){
        checkInit();
        // An invalid body is only logged, so no callback fires.
        if(!ErrorCheck.validateLogoutBodyObj(bodyObj)) {
            Log.e(TAG, "InvalidLogoutBodyObj in callDeviceLogoutByUser");
            return;
        }
        this.logoutBodyObj = bodyObj;
        mWS.callDeviceLogoutByUser(bodyObj)
                .enqueue(new Callback<LogoutObj>() {
                    @Override
                    public void onResponse(Call<LogoutObj> call, Response<LogoutObj> response) {
                        if(response.isSuccessful()) {
                            Log.d(TAG, "Logout successfully");
                            logoutRemovePairs();
                            // When the server reports the user token as not found, init and login
                            // info are also removed, not just the logout pairs.
                            if(response.body()!=null && response.body().getData()!=null && response.body().getData().isUser_token_not_found())
                                removeInitParams();
                            // The flag is set only on a successful response; the re-init path in
                            // handleError does not set it.
                            SharedPreferenceManager.getInstance(mContext).storePairBool(mContext.getString(R.string.shared_key_had_logged_out),true);
                            mBBCCallbackListener.logoutCallback(response.body());
                        }else{
                            handleError(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<LogoutObj> call, Throwable t) {
                        Log.e(TAG, String.valueOf(t.getMessage()));
                        mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
                    }
                });
    }

    private void handleError(Response<LogoutObj> response){
        APIError apiError = ErrorUtils.parseError(response);
        // Local init and login info are removed, and a dummy LogoutObj goes to logoutCallback, so
        // the caller sees a completed logout rather than an error.
        if(ErrorUtils.shouldReInit(apiError)){
            SharedPreferenceManager.getInstance(mContext).removeInitAndLoginInfo();
            mBBCCallbackListener.logoutCallback(LogoutObj.Dummy());
            return;
        }

        // Counter values 0, 1 and 2 each re-send, so a request that keeps failing is sent four
        // times before the error is reported.
        if(retryCounter < 3){
            retryCounter++;
            retry();
        }else{
            if (apiError.getErrors() != null) {
                Log.e(TAG, apiError.getErrors().getCode() + ": " + apiError.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
            }else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry(){
        // Does nothing if no body was ever accepted.
        if(logoutBodyObj!=null){
            callDeviceLogoutByUser(this.logoutBodyObj);
        }
    }

    @Override
    public void setBBCCallbackListener(BBCCallback bbcCallbackListener){
        super.setBBCCallbackListener(bbcCallbackListener);
    }

    private void logoutRemovePairs(){
        SharedPreferenceManager.getInstance(mContext).logoutRemovePairs();
    }

    private void removeInitParams(){
        SharedPreferenceManager.getInstance(mContext).removeInitAndLoginInfo();
    }
}
