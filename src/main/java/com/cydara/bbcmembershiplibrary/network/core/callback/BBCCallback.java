/*
 * Single listener through which the call objects report back: one success method per operation,
 * plus errorCallback, which carries an AppError category and either the parsed APIError for server
 * errors or null on the unknown-error paths shown.
 */
package com.cydara.bbcmembershiplibrary.network.core.callback;

import com.cydara.bbcmembershiplibrary.membership_obj.api.LogoutObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.boss.CustomerProfileObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.error.APIError;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;
import com.cydara.bbcmembershiplibrary.network.core.AppError;

public interface BBCCallback {
    void pairedCallback();
    void loginCallback(ReturnObj returnObj);
    void logoutCallback(LogoutObj returnObj);
    void updateProfileCallback(ReturnObj returnObj);
    void updateLanguageCallback(ReturnObj returnObj);
    void errorCallback(AppError error, APIError apiError);
    void profileCallback(CustomerProfileObj object);
}
