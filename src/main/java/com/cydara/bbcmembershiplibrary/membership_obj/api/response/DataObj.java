/*
 * Shared response payload that ReturnObj and LogoutObj both wrap. It carries tokens, hashes, a
 * device id, a pairing code, an expiry string and a success flag. Any field that is never set
 * keeps its Java default: null for the strings, 0 for device_id and false for success.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.response;

public class DataObj {
    private String access_token;
    private int device_id;
    private String device_hash;
    private String user_hash;
    private String pairing_code;
    /**
     * The expiry is held as a string and is not parsed here.
     */
    private String expired_at;
    private String user_token;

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

    public String getDevice_hash() {
        return device_hash;
    }

    public void setDevice_hash(String device_hash) {
        this.device_hash = device_hash;
    }

    public String getUser_hash() {
        return user_hash;
    }

    public void setUser_hash(String user_hash) {
        this.user_hash = user_hash;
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

    /**
     * After a login, Login reads this token together with user_hash and stores both locally.
     */
    private String session_token;
    /**
     * Defaults to false, so a payload that leaves it unset reads as unsuccessful.
     */
    private boolean success;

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

}
