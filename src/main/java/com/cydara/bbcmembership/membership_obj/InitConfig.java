/*
 * Builds a serializable init payload from an InitConfigBase plus a lifetime id; storeOneTimePairs
 * persists its fields except the access token and the Build-derived values.
 */
package com.cydara.bbcmembership.membership_obj;

import java.io.Serializable;

/**
 * Init parameters copied from a base config, plus the device lifetime id
 * and the access token.
 */
public class InitConfig extends InitConfigBase implements Serializable {
    /**
     * Null until setAccess_token is called, because the constructor never sets it.
     */
    private String access_token;
    private String device_lifetime_id;

    public InitConfig(InitConfigBase baseConfig, String device_lifetime_id) {
        // The no-arg super constructor runs the Build-based field initializers, and the following
        // lines overwrite them with the base config's values, so the copy reports the base
        // object's device details.
        super();
        this.app_version = baseConfig.getApp_version();
        this.device_os_version = baseConfig.device_os_version;
        this.device_language = baseConfig.device_language;
        this.device_model = baseConfig.device_model;
        this.device_token = baseConfig.device_token;
        this.device_type = baseConfig.device_type;
        this.device_os = baseConfig.device_os;
        this.platform = baseConfig.platform;
        this.app_type = baseConfig.app_type;
        this.device_lifetime_id = device_lifetime_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDevice_lifetime_id() {
        return device_lifetime_id;
    }
}
