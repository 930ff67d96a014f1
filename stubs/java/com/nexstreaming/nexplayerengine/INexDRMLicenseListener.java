package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): answers the DRM license requests of the engine.
public interface INexDRMLicenseListener {
    byte[] onLicenseRequest(byte[] request);
}
