/*
 * Lazily created singleton that writes two media system properties from caller values and reads an
 * identifier from another, returning an empty string when that property is unset.
 */
package com.cydara.stb.nuplayerlibrary;

import android.os.SystemProperties;

public class NuPlayerManager {
    private static NuPlayerManager MANAGER;

    public static NuPlayerManager getInstance() {
        if (MANAGER == null) {
            synchronized (NuPlayerManager.class) {
                if (MANAGER == null) {
                    MANAGER = new NuPlayerManager();
                }
            }
        }
        return MANAGER;
    }

    /**
     * Both values are also printed to standard error.
     */
    public void initVermatrix(String address, String value) {
        System.err.println(address + " ::: " + value);
        SystemProperties.set("media.vmx.bootaddr", address);
        SystemProperties.set("media.vmx.company", value);
    }

    public String getUniqueID() {
        return SystemProperties.get("ro.media.vmx.uuid", "");
    }
}
