/*
 * Request body that copies the device id and user token out of a LogoutConfig, which must not be
 * null.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

import com.cydara.bbcmembership.membership_obj.LogoutConfig;

public class LogoutBodyObj {
    private int device_id;
    private String user_token;

    public LogoutBodyObj(LogoutConfig config){
        this.device_id = config.getDevice_id();
        this.user_token = config.getUser_token();
    }
}
