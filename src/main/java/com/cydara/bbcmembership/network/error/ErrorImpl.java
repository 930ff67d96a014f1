/*
 * Implements ErrorClient by holding one BBCCallback and forwarding every error straight to it,
 * with no filtering or translation.
 */
package com.cydara.bbcmembership.network.error;

import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;

public class ErrorImpl implements ErrorClient{

    /***********************************************************************************/
    /* Declaration */
    /***********************************************************************************/
    private static final String TAG = ErrorImpl.class.getSimpleName();

    /**
     * Null until setBBCCallbackListener runs; each later call replaces the previous listener.
     */
    private BBCCallback mBBCCallbackListener;

    /***********************************************************************************/
    /* Initialisation */
    /***********************************************************************************/

    @Override
    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener){
        this.mBBCCallbackListener = mBBCCallbackListener;
    }

    /***********************************************************************************/
    /* Function */
    /***********************************************************************************/

    @Override
    public void errorCallback(AppError appError, APIError apiError) {
        // A listener must have been set first, since it is dereferenced without a null check; both
        // arguments are passed on exactly as received.
        mBBCCallbackListener.errorCallback(appError, apiError);
    }
}
