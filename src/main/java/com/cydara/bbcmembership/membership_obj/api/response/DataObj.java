/*
 * Common data payload shared by ReturnObj and LogoutObj. It holds tokens, a device id, a pairing
 * code with its expiry, a user id and three status flags, each with a getter and setter.
 */
package com.cydara.bbcmembership.membership_obj.api.response;

public class DataObj {
// "data": {
//    "access_token": "string",
//    "device_id": 0,
//    "expired_at": "string",
//    "pairing_code": "string",
//    "pre_login": true,
//    "session_token": "string",
//    "success": true,
//    "user_token": "string",
//    "user_token_not_found": true
//  }

    private String access_token;
    /**
     * A primitive int, so an unset device id reads as 0, not null; callers cannot tell a missing
     * id from an id of 0.
     */
    private int device_id;
    private String pairing_code;
    /**
     * The expiry is kept as a raw string and is never parsed here, so any date handling is left to
     * the caller.
     */
    private String expired_at;
    private String user_token;
    private String session_token;
    /**
     * The three booleans default to false when never set, and nothing in this class ties one flag
     * to another; for example success and user_token_not_found can both be true.
     */
    private boolean success;
    private boolean pre_login;
    private boolean user_token_not_found;
    /**
     * The sample payload above does not list user_id, yet it is kept and exposed like the other
     * fields, so it stays null unless set.
     */
    private String user_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getPairing_code() {
        return pairing_code;
    }

    public void setPairing_code(String pairing_code) {
        this.pairing_code = pairing_code;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPre_login() {
        return pre_login;
    }

    public void setPre_login(boolean pre_login) {
        this.pre_login = pre_login;
    }

    public boolean isUser_token_not_found() {
        return user_token_not_found;
    }

    public void setUser_token_not_found(boolean user_token_not_found) {
        this.user_token_not_found = user_token_not_found;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
