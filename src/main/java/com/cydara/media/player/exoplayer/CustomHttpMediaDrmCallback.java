package com.cydara.media.player.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The first Widevine pass of the player: the key request goes to the device-id server, whose answer is the
 * device id; the player keeps it (sent as X-Auth-Device-ID to the licence server) and starts again with it.
 */
public class CustomHttpMediaDrmCallback implements MediaDrmCallback {
    private final HttpMediaDrmCallback deviceIdCallback;
    private final ExoAdaptivePlayer player;
    private final Handler handler;

    public CustomHttpMediaDrmCallback(String deviceIdServerUrl, ExoAdaptivePlayer player, Context context) {
        this.deviceIdCallback = new HttpMediaDrmCallback(deviceIdServerUrl, new DefaultHttpDataSource.Factory());
        this.player = player;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return deviceIdCallback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        byte[] deviceId = deviceIdCallback.executeKeyRequest(uuid, request);
        player.setAuthDeviceId(new String(deviceId, StandardCharsets.UTF_8).trim());
        handler.post(player::initializePlayer);
        return deviceId;
    }
}
