package com.cydara.media.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

/** Tells the player when a second (presentation) display is connected or gone. */
public class DisplayListener implements DisplayManager.DisplayListener {

    public interface UpdateDisplayStateListener {
        void onUpdateDisplayState(boolean connected);
    }

    private final DisplayManager displayManager;
    private UpdateDisplayStateListener listener;

    public DisplayListener(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void setUpdateDisplayStateListener(UpdateDisplayStateListener listener) {
        this.listener = listener;
    }

    public void startListener() {
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
    }

    public void stopListener() {
        displayManager.unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }

    private void update() {
        if (listener != null) {
            listener.onUpdateDisplayState(displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0);
        }
    }
}
