/*
 * Read-only bundle for a logout request: device id, lifetime id and the device and user hashes,
 * built by SharedPreferenceManager.getLogoutConfig from stored values, where missing entries
 * become 0 or "".
 */
package com.cydara.bbcmembershiplibrary.membership_obj;

public class LogoutConfig {
    private int device_id;
    private String device_lifetime_id;
    private String device_hash;
    private String user_hash;

    public LogoutConfig(int device_id, String device_lifetime_id, String device_hash, String user_hash) {
        this.device_id = device_id;
        this.device_lifetime_id = device_lifetime_id;
        this.device_hash = device_hash;
        this.user_hash = user_hash;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_lifetime_id() {
        return device_lifetime_id;
    }

    public String getDevice_hash() {
        return device_hash;
    }

    public String getUser_hash() {
        return user_hash;
    }
}
