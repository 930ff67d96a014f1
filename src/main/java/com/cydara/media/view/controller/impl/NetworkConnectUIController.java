/*
 * Shows a "not connected" overlay over the player while the device has no network and hides it
 * once connectivity returns, reporting NOT_CONNECTED or CONNECTED to the listener. A Handler
 * registered with NetworkConnectivityManager receives notifications, and each message, whatever it
 * carries, triggers a fresh read of the manager's state. Show, hide and resize steps are posted to
 * that same Handler, so they run on its thread in the order posted. The constructor starts the
 * manager listening, onDestroy() stops it, and register() and unregister() attach and detach the
 * Handler.
 */
package com.cydara.media.view.controller.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class NetworkConnectUIController  implements ViewController {
    private static final int SHOW_PROGRESS = 2;
    private Activity mActivity;
    private View controller;
    private LayoutInflater inflater;
    private boolean mShowing;
    /**
     * When true, show() still records the overlay as showing but leaves it hidden.
     */
    private boolean mOffline;

    private ViewEventListener viewEventListener;

    private AdaptivePlayer mPlayer;

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NOT_CONNECTED, CONNECTED
    }

    /**
     * mHandler is a field initializer, so it already exists when init() and later calls use it.
     * Its no-argument constructor ties it to the looper of the thread that builds this controller,
     * and posted work runs on that thread.
     */
    public NetworkConnectUIController(Activity activity) {
        mActivity = activity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player) {
        mPlayer = player;
    }

    public void setOffline(boolean offline) {
        mOffline = offline;
    }

    private void init() {
        mOffline = false;
        // Listening starts once per instance, at construction; onDestroy() is the matching stop.
        NetworkConnectivityManager.getInstance().startListening(mActivity);

        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.network_connect_controller, null, false);
        controller.setVisibility(View.GONE);
    }

    public void onResume() {
        // An empty message forces a re-check, so a connectivity change missed while paused is
        // applied on resume.
        if (mHandler != null) mHandler.sendEmptyMessage(0);
    }

    public void onDestroy() {
        NetworkConnectivityManager.getInstance().stopListening();

        // Drops queued messages and any posted show or hide runnables, so none of them runs after
        // destroy.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    public void register() {
        // The key is derived from the class, so every instance of this controller registers under
        // the same key.
        NetworkConnectivityManager.getInstance().registerHandler(this.getClass().hashCode(), mHandler);
    }

    public void unregister() {
        NetworkConnectivityManager.getInstance().unregisterHandler(this.getClass().hashCode());
    }

    protected boolean isNetworkConnected() {
        NetworkConnectivityManager.State state =  NetworkConnectivityManager.getInstance().getState();

        // Only NOT_CONNECTED and UNKNOWN count as offline; every other state counts as connected.
        if (state != NetworkConnectivityManager.State.NOT_CONNECTED && state != NetworkConnectivityManager.State.UNKNOWN) {
            return true;
        }

        return false;
    }

    /**
     * Matches the overlay to the player surface's current size, centred; this is skipped until the
     * controller sits in a FrameLayout.
     */
    public void onConfigurationChanged() {
        if (mPlayer == null || mHandler == null) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    View view = mPlayer.getSurface();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(),
                            Gravity.CENTER);
                    controller.setLayoutParams(params);
                }
            }
        });
    }

    public void show() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View view = mPlayer.getSurface();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(),
                                    Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        if (!mOffline) controller.setVisibility(View.VISIBLE);
                        mShowing = true;
                    }
                }
            });
        }
    }

    public void hide() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                        mShowing = false;
                    }
                }
            });
        }
    }

    // Receives connectivity changes from NetworkConnectivityManager
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // On STB device types the overlay is never shown, but NOT_CONNECTED is still reported.
        // hide() and show() only post here, so the listener hears the event before the visibility
        // actually changes.
        @Override
        public void handleMessage(Message msg) {
            if (isNetworkConnected()) {
                hide();
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CONNECTED);
                }
            } else {
                if (VideoPlayerFactory.getDeviceType() != VideoPlayerFactory.DeviceType.STB) {
                    show();
                }
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NOT_CONNECTED);
                }
            }
        }
    };

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E type, int visibility) {
        if (PlayerUIControllerViewEvent.NOT_CONNECTED == type) {

        } else if (PlayerUIControllerViewEvent.CONNECTED == type) {

        }
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onViewEventComplete(ViewEvent type, Object... obj) {

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }
}
