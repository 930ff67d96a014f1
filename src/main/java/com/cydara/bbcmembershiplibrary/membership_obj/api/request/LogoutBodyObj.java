/*
 * Logout request body whose four values are copied from a LogoutConfig when constructed.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.request;

import com.cydara.bbcmembershiplibrary.membership_obj.LogoutConfig;

public class LogoutBodyObj {

    private int device_id;
    private String device_lifetime_id;
    private String device_hash;
    private String user_hash;

    /**
     * Takes a snapshot of the config; a null config throws NullPointerException.
     */
    public LogoutBodyObj(LogoutConfig logoutConfig) {
        this.device_id = logoutConfig.getDevice_id();
        this.device_lifetime_id = logoutConfig.getDevice_lifetime_id();
        this.device_hash = logoutConfig.getDevice_hash();
        this.user_hash = logoutConfig.getUser_hash();
    }
}
