/*
 * Holds login request data in two shapes. One is built from stored device values and a user token.
 * The other carries the access token, one-time token and login type from a user login. Fields the
 * chosen constructor does not set stay null.
 */
package com.cydara.bbcmembership.membership_obj;

public class LoginConfig {
    private int app_version, device_id;
    private String device_language, device_token, user_token, device_type, loginType, oneTimeToken, accessToken;

    /**
     * One time login info instantiate
     *
     * @param app_version
     * @param device_language
     * @param device_id
     * @param device_token
     * @param user_token
     * @param device_type
     */
    public LoginConfig(int app_version, String device_language, int device_id, String device_token, String user_token, String device_type) {
        // Leaves accessToken, oneTimeToken and loginType null; updateUserLoginInfo can fill them
        // later on the same object.
        this.app_version = app_version;
        this.device_language = device_language;
        this.device_id = device_id;
        this.device_token = device_token;
        this.user_token = user_token;
        this.device_type = device_type;
    }

    /**
     * Login info with the user's login details
     *
     * @param app_version
     * @param device_language
     * @param device_id
     * @param device_token
     * @param device_type
     * @param accessToken
     * @param oneTimeToken
     * @param loginType
     */
    public LoginConfig(int app_version, String device_language, int device_id, String device_token, String device_type, String accessToken, String oneTimeToken, String loginType) {
        // Takes device_type before accessToken and has no user token, so user_token stays null.
        // The two constructors differ in arity (six versus eight arguments), so calls never
        // resolve ambiguously.
        this.app_version = app_version;
        this.device_language = device_language;
        this.device_id = device_id;
        this.device_token = device_token;
        this.device_type = device_type;
        this.accessToken = accessToken;
        this.oneTimeToken = oneTimeToken;
        this.loginType = loginType;
    }

    /**
     * Overwrites all three login fields at once, including with null, and leaves the device fields
     * and user_token untouched.
     */
    public void updateUserLoginInfo(String accessToken,String oneTimeToken, String loginType){
        this.accessToken = accessToken;
        this.oneTimeToken = oneTimeToken;
        this.loginType = loginType;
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

    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginType() {
        return loginType;
    }
}
