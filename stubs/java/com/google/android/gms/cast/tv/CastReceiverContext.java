package com.google.android.gms.cast.tv;

import android.content.Context;

import com.google.android.gms.cast.tv.media.MediaManager;

/**
 * Stand-in for play-services-cast-tv's CastReceiverContext (the TV's Cast receiver runtime, not served): a plain
 * host with no senders of its own. LOAD requests reach the app by intent, through {@link MediaManager#onNewIntent}.
 */
public class CastReceiverContext {
    private static CastReceiverContext instance;
    private final MediaManager mediaManager = new MediaManager();

    public static void initInstance(Context context) {
        if (instance == null) {
            instance = new CastReceiverContext();
        }
    }

    public static CastReceiverContext getInstance() {
        return instance;
    }

    public void start() {
    }

    public void stop() {
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public void registerEventCallback(EventCallback eventCallback) {
    }

    public void unregisterEventCallback(EventCallback eventCallback) {
    }

    public void setMessageReceivedListener(String namespace, MessageReceivedListener listener) {
    }

    public abstract static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
        }
    }

    public interface MessageReceivedListener {
        void onMessageReceived(String namespace, String senderId, String message);
    }
}
