/*
 * Sends the stored device id and a language code to the server's language-update endpoint and
 * hands the response body to updateLanguageCallback. An HTTP error status triggers a retry with
 * the remembered language, up to three times per object, after which the parsed error is reported.
 * A transport failure is reported as UNKNOWN_ERROR without retrying.
 */
package com.cydara.bbcmembershiplibrary.network.api.update_language;

import android.util.Log;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.UpdateLanguageBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.ErrorUtils;
import com.cydara.bbcmembershiplibrary.network.core.WSCall;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;
import com.cydara.bbcmembershiplibrary.network.error.ErrorCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WS call for updating device language API
 */
public class UpdateLang extends WSCall {

    private static final String TAG = UpdateLang.class.getSimpleName();
    /**
     * Remembers the last language that passed validation, so retry can resend it.
     */
    private String lang;
    /**
     * Only ever incremented, so one UpdateLang object allows three retries in total across all its
     * calls.
     */
    private int retryCounter;

    public void callUpdateDeviceLanguage(String lang) {
        checkInit();
        int device_id = getStoredIntVal(mContext.getString(R.string.shared_key_device_id));

        // Both the stored device id and the language are checked. On failure, the method returns
        // without notifying the listener.
        if (!ErrorCheck.validateUpdateLang(device_id, lang)) {
            Log.e(TAG, "InvalidateUpdateLang in callUpdateDeviceLanguage");
            return;
        }

        // Stored only after validation, so retry never resends a value that was rejected.
        this.lang = lang;
        UpdateLanguageBodyObj obj = new UpdateLanguageBodyObj(device_id, lang);
        Call<ReturnObj> call = mWS.callUpdateLanguage(obj);
        call.enqueue(new Callback<ReturnObj>() {
            @Override
            public void onResponse(Call<ReturnObj> call, Response<ReturnObj> response) {
                if(response.isSuccessful()) {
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
        // Example: after errors at counts 0, 1 and 2 the request is resent. The fourth error is
        // reported as SERVER_ERROR with the parsed body, or as UNKNOWN_ERROR if the body has no
        // error object.
        if (this.retryCounter < 3) {
            this.retryCounter += 1;
            retry();
        } else {
            APIError error = ErrorUtils.parseError(response);
            if (error.getErrors() != null) {
                Log.e(TAG, error.getErrors().getCode() + ": " + error.getErrors().getMessages().
                        getDebug());
                mBBCCallbackListener.errorCallback(AppError.SERVER_ERROR, error);
            } else {
                mBBCCallbackListener.errorCallback(AppError.UNKNOWN_ERROR, null);
            }
        }
    }

    private void retry() {
        // A retry resends the language and rereads the device id from storage.
        if (this.lang != null) {
            callUpdateDeviceLanguage(this.lang);
        }
    }

    @Override
    public void setBBCCallbackListener(BBCCallback callbackListener) {
        super.setBBCCallbackListener(callbackListener);
    }
}
