/*
 * Sends the device logout request asynchronously and reports the outcome to the listener.
 * callDeviceLogoutByUser checks setup, validates the body, keeps it for retries and enqueues the
 * call on mWS. On success it removes the stored user hash, user token and session token, sets the
 * had-logged-out flag, and only then calls logoutCallback. A non-success response is retried up to
 * three times through handleError and then reported. A transport failure is reported at once as an
 * unknown error.
 */
package com.cydara.bbcmembershiplibrary.network.api.access;

import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembershiplibrary.membership_obj.api.LogoutObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembershiplibrary.network.api.user_profile.GetProfile;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Logout extends WSCall {
    private final static String TAG = GetProfile.class.getSimpleName();
    /**
     * Retries made so far by this instance; handleError compares it against 3.
     */
    private int retryCounter;
    /**
     * The last body that passed validation, re-sent by retry.
     */
    private LogoutBodyObj logoutBodyObj;

    public Logout() {
    }

    public void callDeviceLogoutByUser(final LogoutBodyObj logoutBodyObj) {

        // Runs the WSCall setup check before validation and before mWS is used.
        checkInit();
        // An invalid body is only logged, and no callback reaches the listener.
        if (!ErrorCheck.validateLogoutBodyObj(logoutBodyObj)) {
            Log.e(TAG, "InvalidLogoutBodyObj in callDeviceLogoutByUser");
            return;
        }

        // Kept only after validation passes, so a retry re-sends an accepted body.
        this.logoutBodyObj = logoutBodyObj;

        // enqueue returns at once. Retrofit later calls onResponse for any HTTP reply and
        // onFailure when none arrives.
        mWS.callDeviceLogoutByUser(logoutBodyObj).enqueue(new Callback<LogoutObj>() {
            @Override
            public void onResponse(Call<LogoutObj> call, Response<LogoutObj> response) {
                if (response.isSuccessful()) {

                    Log.d(TAG, "Logout successfully");
                    // Local credentials are cleared and the flag is set before the listener hears
                    // of success, so logoutCallback already sees the logged-out state.
                    logoutRemovePairs();
                    // The flag stays true in shared preferences after the tokens are removed.
                    SharedPreferenceManager.getInstance(mContext).storePairBool(mContext.getString(R.string.shared_key_had_logged_out), true);
                    mBBCCallbackListener.logoutCallback(response.body());

                } else {
                    // Non-2xx replies go to handleError, which may retry.
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<LogoutObj> call, Throwable t) {

                Log.e(TAG, String.valueOf(t.getMessage()));
                // No retry is made for transport failures, and no APIError is passed.
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);

            }
        });
    }

    /**
     * Example: error replies one to three find retryCounter at 0, 1 and 2, and each triggers a
     * retry. The fourth finds it at 3 and is reported, for four requests in total.
     */
    private void handleError(Response<LogoutObj> response) {
        // retry up to 3 times before reporting the error
        if (retryCounter < 3) {
            retryCounter++;
            retry();
        } else {
            APIError apiError = ErrorUtils.parseError(response);
            // When the parsed body has no errors object, the listener gets UNKNOWN_ERROR with a
            // null APIError.
            if (apiError.getErrors() != null) {
                Log.e(TAG, apiError.getErrors().getCode() + ": " + apiError.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, apiError);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    /**
     * Re-enters callDeviceLogoutByUser, so the setup check and validation run again before the
     * request is re-sent.
     */
    private void retry() {
        if (logoutBodyObj != null) {
            callDeviceLogoutByUser(logoutBodyObj);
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

    /**
     * Removes the three credential entries one key at a time; the keys come from string resources,
     * so mContext must be set.
     */
    private void logoutRemovePairs(){
        SharedPreferenceManager.getInstance(mContext).removePair(mContext.getString(R.string.shared_key_user_hash));
        SharedPreferenceManager.getInstance(mContext).removePair(mContext.getString(R.string.shared_key_user_token));
        SharedPreferenceManager.getInstance(mContext).removePair(mContext.getString(R.string.shared_key_session_token));
    }
}
