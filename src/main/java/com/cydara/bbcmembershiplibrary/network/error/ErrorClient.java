/*
 * Defines an error sink: a BBCCallback is registered, then each errorCallback passes an app error
 * and an API error on to it.
 */
package com.cydara.bbcmembershiplibrary.network.error;

import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.network.core.AppError;
import com.cydara.bbcmembershiplibrary.network.core.callback.BBCCallback;

public interface ErrorClient {
    void setBBCCallbackListener(BBCCallback p_bbcCallbackListener);
    void errorCallback(AppError p_appError, APIError apiError);
}
