/*
 * Sends the device's language to the web service for the stored device id and passes the result to
 * the callback listener. callUpdateDeviceLanguage reads the device id from shared preferences,
 * validates it together with the language, maps the device language to the API value and queues
 * the request asynchronously. A successful HTTP response goes to updateLanguageCallback. A
 * non-success response goes to handleError, which re-sends through retry until RETRY_COUNT retries
 * are used and then reports the parsed error. Transport failures skip retries and report
 * UNKNOWN_ERROR at once.
 */
package com.cydara.bbcmembership.network.api.update_language;

import android.util.Log;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.request.UpdateLanguageBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.api.user_profile.GetProfile;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.ErrorUtils;
import com.cydara.bbcmembership.network.core.WSCall;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateLang extends WSCall {

    private static final String TAG = GetProfile.class.getSimpleName();
    /**
     * Counts the retries made by this instance; it is only ever incremented, so the limit covers
     * every call made on the same object.
     */
    private int retryCounter;
    /**
     * API language value of the last validated request, which retry passes back in.
     */
    private String lang;

    public void callUpdateDeviceLanguage(String clientLanguage) {
        // Sets up mContext and the service clients when they are missing; it must run before the
        // preference read below, which depends on mContext.
        checkInit();

        int deviceId = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));
        // On invalid input the call ends here and the listener gets no callback.
        if (!ErrorCheck.validateUpdateLang(deviceId, clientLanguage)) {
            Log.e(TAG, "InvalidateUpdateLang in callUpdateDeviceLanguage");
            return;
        }

        // convert device language value to API language value
        String apiLanguage = Utils.getApiLanguageFromDeviceLanguageValue(clientLanguage);

        lang = apiLanguage;

        UpdateLanguageBodyObj body = new UpdateLanguageBodyObj(deviceId, apiLanguage);

        mWS.callUpdateLanguage(body).enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "callDeviceLanguage successfully");
                    mBBCCallbackListener.updateLanguageCallback(response.body());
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
        // With RETRY_COUNT at 3, failures seen at counts 0, 1 and 2 each trigger a resend, so the
        // fourth non-success response is the one reported.
        if (retryCounter < RETRY_COUNT) {
            ++retryCounter;
            retry();
        } else {
            APIError error = ErrorUtils.parseError(response);
            // A parsed body without an errors section is reported as UNKNOWN_ERROR with no error
            // object.
            if (error.getErrors() != null) {
                Log.e(TAG, error.getErrors().getCode() + SEPARATOR + error.getErrors().getMessages().getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry() {
        if (lang != null) {
            callUpdateDeviceLanguage(lang);
        }
    }

    @Override
    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener) {
        super.setBBCCallbackListener(mBBCCallbackListener);
    }

}
