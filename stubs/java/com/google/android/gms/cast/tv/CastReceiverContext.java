package com.google.android.gms.cast.tv;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.tv.media.MediaManager;

/**
 * Stand-in for play-services-cast-tv's CastReceiverContext (the TV's Cast receiver runtime, not served): a plain
 * host with no senders of its own. LOAD requests reach the app by intent, through {@link MediaManager#onNewIntent}.
 * The app's options come from the provider its manifest names, as the runtime takes them.
 */
public class CastReceiverContext {
    private static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.tv.RECEIVER_OPTIONS_PROVIDER_CLASS_NAME";
    private static CastReceiverContext instance;
    private final MediaManager mediaManager = new MediaManager();
    private final CastReceiverOptions options;

    private CastReceiverContext(CastReceiverOptions options) {
        this.options = options;
    }

    public static void initInstance(Context context) {
        if (instance == null) {
            try {
                String provider = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(OPTIONS_PROVIDER);
                instance = new CastReceiverContext(((ReceiverOptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance())
                        .getOptions(context));
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("no " + OPTIONS_PROVIDER + " in the manifest", e);
            }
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
