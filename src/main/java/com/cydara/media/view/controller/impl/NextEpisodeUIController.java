/*
 * Shows a next-episode button with a label and a thumbnail over the player; a tap reports
 * NEXT_EPISODE to the listener and hides the overlay. The label is set on the UI thread, while the
 * thumbnail is downloaded on a separate thread and handed back to the UI thread as a bitmap.
 * show() sizes the overlay to the player surface when the overlay sits in a FrameLayout, and
 * setViewVisibility() can hide just the button inside it.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.io.IOException;
import java.net.URL;

public class NextEpisodeUIController implements ViewController, View.OnClickListener {
    private Activity mActivity;
    private View controller;
    private LayoutInflater inflater;
    private LinearLayout next_episode_button_layout;
    private ImageView next_episode_thumbnail;
    private TextView next_episode;

    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NEXT_EPISODE
    }

    public NextEpisodeUIController(Activity activity) {
        mActivity = activity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player) {
        mPlayer = player;
    }

    /**
     * Views are looked up once here; later methods rely on these references and on the click
     * listener attached to the button layout.
     */
    private void init() {
        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.next_episode_controller, null, false);
        controller.setVisibility(View.GONE);
        next_episode_button_layout = controller.findViewById(R.id.next_episode_button_layout);
        next_episode_thumbnail = controller.findViewById(R.id.next_episode_thumbnail);
        next_episode = controller.findViewById(R.id.next_episode);

        next_episode_button_layout.setOnClickListener(this);
    }

    /**
     * Sets the label first and the thumbnail second: the label update is queued on the UI thread,
     * while the thumbnail appears later, only after its download finishes.
     */
    public void setNextEpisodeValue(final String episode, final String thumbnail) {
        setEpisode(episode);
        setThumbnail(thumbnail);
    }

    public void setEpisode(final String episode) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (next_episode != null) {
                        next_episode.setText(episode);
                    }
                }
            });
        }
    }

    /**
     * Each call starts its own download thread. A malformed URL or a network failure raises an
     * IOException, which is printed and leaves the current image as it is. A stream that cannot be
     * decoded yields a null bitmap, which clears the image.
     */
    public void   setThumbnail(final String thumbnail) {
        if (next_episode_thumbnail != null) {
            // Download the thumbnail off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(thumbnail);
                        Log.d("player", "[nextEpisode] url: " + url.getPath());
                        // FirebasePerfUrlConnection.openStream opens the URL's stream while
                        // letting Firebase Performance record the request.
                        final Bitmap bitmap = BitmapFactory.decodeStream(FirebasePerfUrlConnection.openStream(url));
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("player", "[nextEpisode] setImage");
                                next_episode_thumbnail.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Resizes only when the controller already has FrameLayout params, centring it over the player
     * surface at that surface's current size.
     */
    public void onConfigurationChanged() {
        if (mPlayer == null || mActivity == null) return;

        mActivity.runOnUiThread(new Runnable() {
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

    /**
     * The player is optional here: without it, the overlay keeps its existing size and is only
     * made visible.
     */
    public void show() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View view = mPlayer.getSurface();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(),
                                    Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        controller.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    /**
     * For NEXT_EPISODE, changes just the button's visibility, directly on the calling thread;
     * other event types are ignored.
     */
    @Override
    public <E extends ViewEvent> void setViewVisibility(E type, int visibility) {
        if (PlayerUIControllerViewEvent.NEXT_EPISODE == type) {
            next_episode_button_layout.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // The overlay hides after a tap whether or not a listener is set, and the event is sent
        // first. Clicks arrive on the UI thread, so runOnUiThread inside hide() runs at once.
        if (v == next_episode_button_layout) {
            if (viewEventListener != null) {
                Log.e(NextEpisodeUIController.class.getSimpleName(), "onClick(): next_episode_button_layout clicked");
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NEXT_EPISODE);
            }
            hide();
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
