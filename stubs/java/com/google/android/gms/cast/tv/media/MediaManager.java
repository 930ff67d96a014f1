package com.google.android.gms.cast.tv.media;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.android.gms.cast.MediaLoadRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for play-services-cast-tv's MediaManager (not served). A LOAD request arrives as an intent with action
 * {@link #ACTION_LOAD}, the request's JSON (MediaLoadRequestData.toJson()) in extra {@link #EXTRA_LOAD_REQUEST} and
 * the sender's id in {@link #EXTRA_SENDER_ID}; {@link #onNewIntent} hands it to the MediaLoadCommandCallback.
 * Media status is kept in the {@link MediaStatusModifier}; broadcasting it only logs (no senders). A sender's
 * command (tracks, playback rate) goes to the app's {@link MediaCommandCallback}.
 */
public class MediaManager {
    public static final String ACTION_LOAD = "com.google.android.gms.cast.tv.action.LOAD";
    public static final String EXTRA_LOAD_REQUEST = "com.google.android.gms.cast.tv.extra.LOAD_REQUEST";
    public static final String EXTRA_SENDER_ID = "com.google.android.gms.cast.tv.extra.SENDER_ID";
    private static final String TAG = "MediaManager";

    private final MediaStatusModifier mediaStatusModifier = new MediaStatusModifier();
    private MediaLoadCommandCallback mediaLoadCommandCallback;
    private MediaCommandCallback mediaCommandCallback;

    public void setSessionCompatToken(MediaSessionCompat.Token token) {
    }

    public void setMediaCommandCallback(MediaCommandCallback callback) {
        mediaCommandCallback = callback;
    }

    /** The runtime's side: where a sender's command goes. */
    public MediaCommandCallback getMediaCommandCallback() {
        return mediaCommandCallback;
    }

    public void setMediaLoadCommandCallback(MediaLoadCommandCallback callback) {
        mediaLoadCommandCallback = callback;
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return mediaStatusModifier;
    }

    public void broadcastMediaStatus() {
        Log.d(TAG, "broadcastMediaStatus");
    }

    /** @return true when the intent was a LOAD request, handed to the load callback */
    public boolean onNewIntent(Intent intent) {
        if (intent == null || !ACTION_LOAD.equals(intent.getAction()) || mediaLoadCommandCallback == null) {
            return false;
        }
        try {
            MediaLoadRequestData data = MediaLoadRequestData.fromJson(new JSONObject(intent.getStringExtra(EXTRA_LOAD_REQUEST)));
            mediaLoadCommandCallback.onLoad(intent.getStringExtra(EXTRA_SENDER_ID), data);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "bad LOAD request", e);
            return false;
        }
    }

    public void setDataFromLoad(MediaLoadRequestData data) {
    }
}
