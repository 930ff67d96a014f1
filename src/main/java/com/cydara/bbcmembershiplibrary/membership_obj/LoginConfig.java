/*
 * Read-only bundle of the values a login request needs: app version and device id as ints and six
 * strings. SharedPreferenceManager.getLoginConfig builds it from stored values, so any value never
 * saved arrives as 0 or "".
 */
package com.cydara.bbcmembershiplibrary.membership_obj;

public class LoginConfig {

    private int app_version;
    private String device_language;
    private int device_id;
    private String device_token;
    private String device_hash;
    private String user_token;
    private String user_hash;
    private String device_type;

    /**
     * Parameter order matches the getLoginConfig call exactly; reordering here means reordering
     * there, since several adjacent strings would swap without a compile error.
     */
    public LoginConfig(int app_version, String device_language, int device_id,
                       String device_token, String device_hash, String user_token,
                       String user_hash, String device_type) {
        this.app_version = app_version;
        this.device_language = device_language;
        this.device_id = device_id;
        this.device_token = device_token;
        this.device_hash = device_hash;
        this.user_token = user_token;
        this.user_hash = user_hash;
        this.device_type = device_type;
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
