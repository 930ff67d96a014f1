/*
 * Implements ErrorClient by storing one listener and passing each app and API error straight
 * through to it, unchanged.
 */
package com.cydara.bbcmembershiplibrary.network.error;

import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;

public class ErrorImpl implements ErrorClient {
    private static final String TAG = "ErrorImpl";

    private BBCCallback mBBCCallbackListener;

    @Override
    public void setBBCCallbackListener(BBCCallback p_eventListener){
        mBBCCallbackListener = p_eventListener;
    }

    @Override
    public void errorCallback(AppError p_appError, APIError p_apiError) {
        // setBBCCallbackListener must run first, because the listener is used here without a null
        // check.
        mBBCCallbackListener.errorCallback(p_appError, p_apiError);
    }
}
