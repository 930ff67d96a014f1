/*
 * Request body built from a LoginConfig. The constructor copies six values out of the config and
 * converts only the language, and read-only getters expose the results. The config must not be
 * null, because every value is read from it.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

import com.cydara.bbcmembership.global.Utils;
import com.cydara.bbcmembership.membership_obj.LoginConfig;

public class LoginBodyObj {
    private int app_version;
    private String device_language;
    private int device_id;
    private String device_token;
    private String user_token;
    private String device_type;

    public LoginBodyObj(LoginConfig config){
        this.app_version = config.getApp_version();
        // The language goes through Utils.getApiLanguageFromDeviceLanguageValue instead of being
        // copied, so getDevice_language returns the converted value and not the config's own.
        this.device_language = Utils.getApiLanguageFromDeviceLanguageValue(config.getDevice_language());
        this.device_id = config.getDevice_id();
        this.device_token = config.getDevice_token();
        this.user_token = config.getUser_token();
        this.device_type = config.getDevice_type();
    }

    public int getApp_version() {
        return app_version;
    }

    public String getDevice_language() {
        return device_language;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getDevice_type() {
        return device_type;
    }
}
