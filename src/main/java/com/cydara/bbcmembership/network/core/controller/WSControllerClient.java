/*
 * Contract for the controller that drives the membership web-service flow: device init, checking
 * and refreshing the pair code, login and logout, profile fetch and update, language update, and
 * skip.
 */
package com.cydara.bbcmembership.network.core.controller;

import com.cydara.bbcmembership.membership_obj.InitConfig;

public interface WSControllerClient {

    /* Initialization of service */
    void init(InitConfig config);

    /* Pair Code */
    void checkIfCodeIsPaired();
    void refreshPairCode();

    /* Login / Logout */
    void login();
    void login(boolean isFromExistedAccessToken);
    void logout();

    /* User Profile */
    void getUserProfile();
    void updateUserProfile();
    void updateLanguage();

    /* User */
    void skip();
}
