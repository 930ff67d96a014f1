/*
 * Contract for an error sink: a listener is registered first, then errorCallback hands an AppError
 * and an optional APIError to it.
 */
package com.cydara.bbcmembership.network.error;

import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.network.core.AppError;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;

public interface ErrorClient {

    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener);

    public void errorCallback (AppError appError, APIError apiError);
}
