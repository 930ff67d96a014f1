/*
 * Overlays clickable areas on the video, each placed and sized by fractions from an
 * InteractiveLiveInfo, along with a loading spinner, a message line and a done button. show()
 * clears old items and turns on the spinner. setUIData() then replaces the spinner with the
 * message and a freshly inflated button for each item. setOutputPos() sizes the item area and
 * derives text sizes from its height, while setViewStatus() records the display status that
 * decides whether item titles appear. Clicks reach the listener as DONE, or as CHANNEL with the
 * item id, and view changes run on the activity's UI thread.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.InteractiveLiveInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

public class InteractiveLiveUIController implements ViewController, View.OnClickListener{
    private Activity mActivity;
    private View controller;
    private LayoutInflater inflater;
    private ProgressBar loading;
    private Button done;
    private TextView message;
    private PercentRelativeLayout middle;

    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;
    private DisplayStatus currentDisplayStatus;
    /**
     * Item views now attached to the middle area, kept so their titles can be resized and shown or
     * hidden later; clearAll() empties this list together with the area's children.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Title size in pixels, derived in setOutputPos(); it stays 0 until then, and while it is 0
     * new items keep the layout's own text size.
     */
    private float titleTextSize;

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        DONE, CHANNEL
    }

    public InteractiveLiveUIController(Activity activity) {
        mActivity = activity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player) {
        mPlayer = player;
    }

    private void init() {
        inflater = LayoutInflater.from(mActivity);
        // The controller is inflated without a parent and starts hidden; the host adds
        // getContainerView() to its own layout.
        controller = inflater.inflate(R.layout.interactive_live_controller, null, false);
        controller.setVisibility(View.GONE);
        done = controller.findViewById(R.id.done);
        loading = controller.findViewById(R.id.loading);
        message = controller.findViewById(R.id.message);
        middle = controller.findViewById(R.id.middle);

        done.setOnClickListener(this);
        views.clear();
    }

    /**
     * Empties the item area and the tracked list and hides the spinner and message, leaving the
     * done button alone; callers run it on the UI thread.
     */
    public void clearAll() {
        if (middle != null) middle.removeAllViews();
        if (views != null) views.clear();

        if (loading != null)
            loading.setVisibility(View.GONE);
        if (message != null) {
            message.setText("");
            message.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the overlay from scratch: clearAll() runs first, so a second call replaces items
     * rather than appending, and it also hides the spinner that show() turned on. A null or empty
     * list leaves only the message, a null or empty msg keeps the message hidden, and null entries
     * are skipped.
     */
    public void setUIData(ArrayList<InteractiveLiveInfo> items, final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearAll();

                    if (!TextUtils.isEmpty(msg) && message != null) {
                        message.setText(msg);
                        message.setVisibility(View.VISIBLE);
                    }

                    if (items != null && items.size() > 0) {
                        for(InteractiveLiveInfo info: items) {
                            if (info != null) {
                                View view = addView(middle, info);
                                TextView viewTitle = view.findViewById(R.id.title);
                                if (viewTitle != null) {
                                    // Titles are visible only in the two full-screen statuses, so
                                    // in any other status, or before setViewStatus() has run, new
                                    // titles start hidden.
                                    if (titleTextSize > 0) viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                                    viewTitle.setVisibility(
                                                    (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE ||
                                                            currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) ? View.VISIBLE : View.GONE);
                                }
                                views.add(view);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates one button and tags it with its info so onClick() can recover the id, then adds it
     * to parent, which must be a PercentRelativeLayout for the cast below to succeed.
     */
    public View addView(ViewGroup parent, InteractiveLiveInfo info) {
        View view = inflater.inflate(R.layout.interactive_live_button, null, false);
        view.setTag(info);
        view.setOnClickListener(this);

        // Position and size are given as percentages of the parent
        parent.addView(view, new PercentRelativeLayout.LayoutParams(0, 0));
        // The percentages are set after addView, on the params object the view now holds, and the
        // parent applies them on its next layout pass. Values are fractions, so a left of 0.25
        // puts the button a quarter of the way across.
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo percentInfo = params.getPercentLayoutInfo();
        percentInfo.leftMarginPercent = info.getLeft();
        percentInfo.topMarginPercent = info.getTop();
        percentInfo.widthPercent = info.getWidth();
        percentInfo.heightPercent = info.getHeight();

        return view;
    }

    /**
     * Applies the current display status to titles already on screen, using the same full-screen
     * test that setUIData() applies to new items.
     */
    private void updateFullScreen() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE ||
                            currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {
                        titleVisibility(true);
                    } else {
                        titleVisibility(false);
                    }
                }
            });
        }
    }

    /**
     * Shows every tracked title when visible is true and hides them when it is false; an empty
     * list does nothing.
     */
    private void titleVisibility(final boolean visible) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                if (views != null && views.size() > 0) {
                    for(View view: views) {
                        TextView viewTitle = view.findViewById(R.id.title);
                        viewTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }
                }
            });
        }
    }

    /**
     * Sets the item area to width by height at offset x,y and uses x as the right margin too, so
     * the area sits between equal side margins. middle's params must be RelativeLayout params for
     * the cast to succeed.
     */
    public void setOutputPos(final int x, final int y, final int width, final int height) {
        if (middle == null) return;

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams)middle.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    params.topMargin = y;
                    params.leftMargin = x;
                    params.rightMargin = x;
                    // Text sizes scale with the area height: for a height of 1000 px, titles get
                    // 40 px and the message gets 80 px. The title size is stored so that items
                    // added later match.
                    float value = height * 0.04f;
                    titleTextSize = value;
                    if (message != null) message.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.08f);
                    if (views != null && views.size() > 0)
                    for(View view: views) {
                        TextView viewTitle = view.findViewById(R.id.title);
                        viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }

                }
            });
        }
    }

    /**
     * Re-centres the overlay over the player's surface at the surface's current size; this is
     * skipped when the controller lacks FrameLayout params, for instance before it has been added
     * to a FrameLayout.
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
     * Calls clearAll() before showing, so items from an earlier session disappear and the spinner
     * stays until setUIData() runs.
     */
    public void show() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearAll();

                    if (controller != null) {
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View view = mPlayer.getSurface();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight(),
                                    Gravity.CENTER);
                            controller.setLayoutParams(params);
                        }
                        updateFullScreen();
                        controller.setVisibility(View.VISIBLE);
                    }
                    if (loading != null)
                        loading.setVisibility(View.VISIBLE);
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

    /**
     * Reads visibility directly, so a show() or hide() still queued on the UI thread is not
     * reflected yet.
     */
    public boolean isShowing() {
        if (controller == null) return false;

        return controller.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // The done button is matched by identity, and any other view tagged with an
        // InteractiveLiveInfo is treated as an item button and reports its id.
        if (v == done) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
            }
        } else if (v != null && v.getTag() instanceof InteractiveLiveInfo){
            InteractiveLiveInfo info = (InteractiveLiveInfo)v.getTag();
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHANNEL, info.getId());
            }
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

    @Override
    public <E extends ViewEvent> void setViewVisibility(E type, int visibility) {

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
        // Only the full-screen button's status is kept; statuses for other components are ignored.
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            currentDisplayStatus = status;
            updateFullScreen();
        }
    }
}
