/*
 * Request body for initialization that gathers app version, device details, tokens and platform
 * values into fields set once by the constructor. It declares no getters or setters, so the values
 * cannot be read or changed through this class after construction.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

import com.cydara.bbcmembership.global.Utils;

public class InitBodyObj {

    private int app_version;
    private String device_os_version;
    private String device_language;
    private String device_model;
    private String device_token;
    private String device_type;
    private String device_os;
    private String platform;
    private String device_lifetime_id;
    private String app_type;
    private String access_token;

    public InitBodyObj(int app_version, String device_os_version, String device_language, String device_model,
                       String device_token, String device_type, String device_os, String platform,
                       String device_lifetime_id, String app_type, String access_token){
        this.app_version = app_version;
        this.device_os_version = device_os_version;
        // This is the only field not stored as given: the language passes through
        // Utils.getApiLanguageFromDeviceLanguageValue, so the field holds that method's result and
        // not the raw device value.
        this.device_language = Utils.getApiLanguageFromDeviceLanguageValue(device_language);
        this.device_model = device_model;
        this.device_token = device_token;
        this.device_type = device_type;
        this.device_os = device_os;
        this.platform = platform;
        this.device_lifetime_id = device_lifetime_id;
        this.app_type = app_type;
        this.access_token = access_token;
    }
}
