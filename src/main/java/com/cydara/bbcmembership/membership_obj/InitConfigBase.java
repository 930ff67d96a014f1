/*
 * Carries the device and app values used at init and is serializable so it can be passed whole.
 * The OS version and manufacturer are captured from android.os.Build when the object is
 * constructed, while the rest come from the caller.
 */
package com.cydara.bbcmembership.membership_obj;

import android.os.Build;

import java.io.Serializable;

public class InitConfigBase implements Serializable {
    /**
     * Device parameter
     */
    protected String device_os_version = Build.VERSION.RELEASE;
    /**
     * Holds Build.MANUFACTURER, the device maker.
     */
    protected String device_model = Build.MANUFACTURER;
    protected String device_os = "Android";

    protected int app_version;
    protected String device_language, device_token, device_type;
    protected String platform, app_type;

    public InitConfigBase(int app_version, String device_language, String device_token, String device_type, String platform, String app_type) {
        /**
         * User parameter
         */
        this.app_version = app_version;
        this.device_language = device_language;
        this.device_token = device_token;
        this.device_type = device_type;
        this.platform = platform;
        this.app_type = app_type;
    }

    /**
     * Leaves app_version at 0 and the caller-supplied strings null, so only the Build-derived
     * fields and "Android" are set; InitConfig uses it before copying values in.
     */
    public InitConfigBase() {
    }

    public int getApp_version() {
        return app_version;
    }

    public String getDevice_os_version() {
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

    public String getApp_type() {
        return app_type;
    }
}
