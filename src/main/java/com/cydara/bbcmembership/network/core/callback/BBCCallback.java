/*
 * Callback contract the web-service wrappers use to report results to the host app. There is one
 * method per operation and a shared errorCallback that carries both an AppError and an APIError.
 */
package com.cydara.bbcmembership.network.core.callback;

import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembership.membership_obj.api.error.APIError;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembership.network.core.AppError;

public interface BBCCallback {
    void updateLanguageCallback(ReturnObj returnObj);
    void updateProfileCallback(ReturnObj returnObj);
    void loginCallback(ReturnObj returnObj);
    void profileCallback(CustomerProfileObj profile);
    void pairedCallback();
    void logoutCallback(LogoutObj returnObj);
    void skipCallback();
    void resetPinOnClickCallback();
    void errorCallback(AppError error, APIError apiError);

}
