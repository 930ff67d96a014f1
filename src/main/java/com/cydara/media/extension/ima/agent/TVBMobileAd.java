/*
 * Holds the app name, app version, device class and an application-level Context for the video ad
 * agents that extend it. The constructor stores the Context first, then asks Util for the tablet
 * flag. getDeviceType turns that flag into "tablet" or "phone".
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;

import com.cydara.media.util.Util;

public class TVBMobileAd {

    protected String appName;
    private String appVersion;
    private Context context;
    protected boolean isTablet;

    public TVBMobileAd(Context context) {
        setContext(context);
        isTablet = Util.isTabletDevice(getContext().getApplicationContext());
    }

    protected String getAppName() {
        return appName;
    }

    protected void setAppName(String appName) {
        this.appName = appName;
    }

    protected String getAppVersion() {
        return appVersion;
    }

    protected void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    protected Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        // Keeps the application Context instead of the one passed in, so a passed-in Activity is
        // not held by this object.
        this.context = context.getApplicationContext();
    }

    protected String getDeviceType() {
        return isTablet ? "tablet" : "phone";
    }
}
