/*
 * Serializable snapshot of device and app details plus an access token, set once through the
 * constructor and read through getters. App version and OS version are ints, unlike DeviceConfig's
 * strings. Field names use snake_case, so any reflection-based mapper would see those exact names.
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing fields
 * breaks reading previously serialized copies.
 */
package com.cydara.bbcmembershiplibrary.membership_obj;

import java.io.Serializable;

/**
 * Serializable lets it travel in Bundles or Intents; every field is a primitive or String, so
 * nothing else needs to serialize.
 */
public class InitConfig implements Serializable {
    private int app_version;
    private int device_os_version;
    private String device_language;
    private String device_model;
    private String device_token;
    private String device_type;
    private String device_os;
    private String platform;
    private String device_lifetime_id;
    private String app_type;
    private String access_token;

    /**
     * Platform comes before lifetime id and app type here, the reverse of DeviceConfig's order, so
     * reusing call sites between them swaps values without a compile error.
     */
    public InitConfig(int app_version, int device_os_version, String device_language, String device_model, String device_token, String device_type, String device_os, String platform, String device_lifetime_id, String app_type, String access_token) {
        this.app_version = app_version;
        this.device_os_version = device_os_version;
        this.device_language = device_language;
        this.device_model = device_model;
        this.device_token = device_token;
        this.device_type = device_type;
        this.device_os = device_os;
        this.platform = platform;
        this.device_lifetime_id = device_lifetime_id;
        this.app_type = app_type;
        this.access_token = access_token;
    }

    public int getApp_version() {
        return app_version;
    }

    public int getDevice_os_version() {
        return device_os_version;
    }

    public String getDevice_language() {
        return device_language;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_os() {
        return device_os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDevice_lifetime_id() {
        return device_lifetime_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getAccess_token() {
        return access_token;
    }
}
