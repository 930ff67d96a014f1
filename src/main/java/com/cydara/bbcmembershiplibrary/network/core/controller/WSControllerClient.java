/*
 * Operations a client can trigger on the membership web service, from device init and pairing
 * through login, profile and language updates.
 */
package com.cydara.bbcmembershiplibrary.network.core.controller;

import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;

public interface WSControllerClient {
    void init(InitConfig config);
    void refreshPairCode();
    void checkIfCodeIsPaired();
    void login();
    void logout();
    void getUserProfile();
    void updateUserProfile();
    void updateLanguage();
}
