/*
 * Login request body built from a LoginConfig. It copies eight values when constructed and exposes
 * them through getters only.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.request;

import com.cydara.bbcmembershiplibrary.membership_obj.LoginConfig;

public class LoginBodyObj {

    private int app_version;
    private String device_language;
    private int device_id;
    private String device_token;
    private String device_hash;
    private String user_token;
    private String user_hash;
    private String device_type;

    /**
     * Reads every value from the config once, so later changes to loginConfig do not reach this
     * body. A null config throws NullPointerException here.
     */
    public LoginBodyObj(LoginConfig loginConfig) {
        this.app_version = loginConfig.getApp_version();
        this.device_language = loginConfig.getDevice_language();
        // An int copy, so it falls back to 0 if the config never set it.
        this.device_id = loginConfig.getDevice_id();
        this.device_token = loginConfig.getDevice_token();
        this.device_hash = loginConfig.getDevice_hash();
        this.user_token = loginConfig.getUser_token();
        this.user_hash = loginConfig.getUser_hash();
        this.device_type = loginConfig.getDevice_type();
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

    public String getDevice_hash() {
        return device_hash;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getUser_hash() {
        return user_hash;
    }

    public String getDevice_type() {
        return device_type;
    }
}
