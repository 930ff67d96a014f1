/*
 * Request body for a user login built from a LoginConfig. It stores the device id, the language
 * converted by Utils and a credentials string assembled by Utils, with confirm_login fixed at "1".
 */
package com.cydara.bbcmembership.membership_obj.api.request;

import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.membership_obj.LoginConfig;

public class UserLoginBodyObj {

    private String confirm_login = "1";

    private int device_id;
    private String device_language;
    private String user_credentials;

    public UserLoginBodyObj(LoginConfig config){
        this.device_id =config.getDevice_id();
        this.device_language = Utils.getApiLanguageFromDeviceLanguageValue(config.getDevice_language());
        // The second argument is always an empty string here, so the result varies only with the
        // one-time token, the login type and the access token.
        this.user_credentials = Utils.getUserCredentials(config.getOneTimeToken(),"",
                config.getLoginType(),config.getAccessToken());
    }

    public String getConfirm_login() {
        return confirm_login;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_language() {
        return device_language;
    }

    public String getUser_credentials() {
        return user_credentials;
    }
}
