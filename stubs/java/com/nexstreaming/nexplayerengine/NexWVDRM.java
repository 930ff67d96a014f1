package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the engine's Widevine DRM manager; takes every setting.
import java.util.HashMap;

public class NexWVDRM {
    public int initDRMManager(String engineLibPath, String filePath, String keyServerUrl, int offlineMode) {
        return 0;
    }

    public void enableWVDRMLogs(boolean enable) {
    }

    public void setListener(IWVDrmListener listener) {
    }

    public void setLicenseRequestListener(INexDRMLicenseListener listener) {
    }

    public void setNexWVDrmOptionalHeaderFields(HashMap<String, String> headers) {
    }

    public void releaseDRMManager() {
    }

    public interface IWVDrmListener {
        String onModifyKeyAttribute(String strKeyAttr);
    }
}
