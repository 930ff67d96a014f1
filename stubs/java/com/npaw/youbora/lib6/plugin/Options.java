package com.npaw.youbora.lib6.plugin;

import android.os.Bundle;

/** Stand-in for the Youbora analytics options (not served): analytics, plain; the setters keep nothing. */
public class Options {
    public void setAccountCode(String v) {}
    public void setEnabled(boolean v) {}
    public void setUsername(String v) {}
    public void setHttpSecure(boolean v) {}
    public void setHost(String v) {}
    public void setContentResource(String v) {}
    public void setContentIsLive(Boolean v) {}
    public void setContentTitle(String v) {}
    public void setContentPlaybackType(String v) {}
    public void setContentMetadata(Bundle v) {}
    public void setProgram(String v) {}
    public void setDeviceCode(String v) {}
    public void setDeviceType(String v) {}
    public void setContentCustomDimension1(String v) {}
    public void setContentCustomDimension2(String v) {}
    public void setContentCustomDimension3(String v) {}
    public void setContentCustomDimension4(String v) {}
    public void setContentCustomDimension5(String v) {}
    public void setContentCustomDimension6(String v) {}
    public void setContentCustomDimension7(String v) {}
    public void setContentCustomDimension8(String v) {}
    public void setContentCustomDimension9(String v) {}
    public void setContentCustomDimension10(String v) {}
    public void setContentCustomDimension11(String v) {}
}
