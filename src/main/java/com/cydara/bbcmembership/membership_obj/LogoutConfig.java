/*
 * Immutable holder of the device id, lifetime id and user token used at logout, filled by
 * SharedPreferenceManager.getLogoutConfig from stored values, where missing entries become 0 or
 * "".
 */
package com.cydara.bbcmembership.membership_obj;

public class LogoutConfig {
    private int device_id;
    private String device_lifetime_id, user_token;

    public LogoutConfig(int device_id, String device_lifetime_id, String user_token) {
        this.device_id = device_id;
        this.device_lifetime_id = device_lifetime_id;
        this.user_token = user_token;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_lifetime_id() {
        return device_lifetime_id;
    }

    public String getUser_token() {
        return user_token;
    }

}
