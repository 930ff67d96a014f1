/*
 * Holds a fixed set of device and app descriptors as strings, including the app version, set once
 * through the constructor and read back through getters; nothing can change them after
 * construction.
 */
package com.cydara.bbcmembership.membership_obj;

public class DeviceConfig {
    private String appVersion, deviceOSVer, deviceLang, deviceMod, deviceToken, deviceType, deviceOS, deviceLifetimeId, appType, platform;

    /**
     * Takes ten positional String parameters of the same type, so swapping two compiles without
     * error and callers must follow this exact order. Values are stored as given, without null
     * checks.
     */
    public DeviceConfig(String appVersion, String deviceOSVer, String deviceLang, String deviceMod, String deviceToken, String deviceType, String deviceOS, String deviceLifetimeId, String appType, String platform) {
        this.appVersion = appVersion;
        this.deviceOSVer = deviceOSVer;
        this.deviceLang = deviceLang;
        this.deviceMod = deviceMod;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
        this.deviceOS = deviceOS;
        this.deviceLifetimeId = deviceLifetimeId;
        this.appType = appType;
        this.platform = platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceOSVer() {
        return deviceOSVer;
    }

    public String getDeviceLang() {
        return deviceLang;
    }

    public String getDeviceMod() {
        return deviceMod;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getDeviceLifetimeId() {
        return deviceLifetimeId;
    }

    public String getAppType() {
        return appType;
    }

    public String getPlatform() {
        return platform;
    }
}
