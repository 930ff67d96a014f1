/*
 * Overlay view that turns touch events, forwarded by its host through touch(), into player
 * gestures using a GestureDetector. The first scroll after a down fixes the mode in GESTURE_FLAG:
 * a mainly horizontal drag with seeking enabled becomes a seek whose offset, proportional to drag
 * distance over screen width, goes to OnVideoSpeedListener; otherwise a vertical fling may be
 * reported to OnVideoFlingListener. On release the seek direction goes to the ViewEventListener. A
 * Handler hides the progress overlay and resets the mode one second after a gesture ends, and
 * hides the gesture icon three seconds after it is shown.
 */
package com.cydara.media.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class PlayerGesture extends FrameLayout {

    /**
     * HIDE_PLAYER_GESTURE_ICON and HIDE_PLAYER_PROGRESS are mDismissHandler message codes;
     * PLAYER_GESTURE_TIMEOUT is how long the icon stays, in ms.
     */
    private static final int HIDE_PLAYER_GESTURE_ICON = 1;
    private static final int PLAYER_GESTURE_TIMEOUT = 3000;
    private static final int HIDE_PLAYER_PROGRESS = 0;
    /**
     * Values for GESTURE_FLAG; 0 means no mode has been chosen since the last reset.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_FLING = 2;
    /**
     * Seek span in ms for a drag across the full screen width, 300000 ms or five minutes; a
     * half-width drag maps to 150000 ms.
     */
    public static final int DEFAULT_VIDEO_SPEED = 5 * 60 * 1000;
    public static final String GESTURE_ICON_SHOW = "GESTURE_ICON_SHOW";

    private GestureDetector mGestureDetector;

    private LinearLayout player_gesture_icon_layout;
    private View mPlayerGestureLayout;
    private View mProgressLayout;

    private TextView mProgressText;

    private View mRoot;

    /**
     * The velocity threshold is a fraction of the system's maximum fling velocity, not pixels per
     * second.
     */
    public static final float FLING_MIN_VELOCITY = 0.1f;
    // 触发Fling的最小移动距离20px
    public static final int FLING_MIN_DISTANCE = 20;

    private OnVideoSpeedListener mVideoSpeedListener;
    private OnVideoFlingListener mVideoFlingListener;

    private ViewController.ViewEventListener viewEventListener = null;


    /**
     * Set on ACTION_DOWN and cleared after the first onScroll, so only the first movement of a
     * touch chooses the mode.
     */
    private boolean firstScroll = false;
    private int GESTURE_FLAG = 0;
    /**
     * Set by setVideoSpeedContent or a handled fling; the release handler reports a seek only
     * while it is true, and clears it there.
     */
    private boolean isGesture = false;
    private boolean isGestureIcon = false;
    /**
     * Latest signed seek offset in ms from onVideoSpeed, positive for a rightward drag; reset to 0
     * once reported on release.
     */
    private int mTimeMs = 0;
    /**
     * Checked when choosing, updating and finishing a seek, so turning it off mid-drag stops both
     * updates and the final report.
     */
    private boolean mEnableGestureSeek = false;

    /**
     * Replaceable through setFlingMinVelocity; compared with the normalized vertical velocity in
     * onFling.
     */
    private float mFlingMinVelocity = FLING_MIN_VELOCITY;

    public PlayerGesture(Context context) {
        super(context);
        init();
    }

    public PlayerGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerGesture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Child views are looked up once here; every later use null-checks them.
     */
    private void init() {
        LayoutInflater inflate = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.player_gesture, null);
        mPlayerGestureLayout = mRoot.findViewById(R.id.player_gesture_layout);
        mProgressLayout = mRoot.findViewById(R.id.progress_layout);
        mProgressText = (TextView) mRoot.findViewById(R.id.progress_text);
        player_gesture_icon_layout = (LinearLayout) mRoot.findViewById(R.id.player_gesture_icon_layout);

        mGestureDetector = new GestureDetector(this.getContext(),new MyGestureListener());
        addView(mRoot);
    }

    public interface OnVideoSpeedListener {
        void onVideoSpeedStart();

        void onVideoSpeedChanged(int msec);

        void onVideoSpeedStop(int msec);
    }

    public interface OnVideoFlingListener {
        void onVideoFlingUp();
        void onVideoFlingDown();
    }

    public void setViewEventListener(ViewController.ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    public void setEnableGestureSeek(boolean enable){
        this.mEnableGestureSeek = enable;
    }

    /**
     * seekFrom and seekTo forward a position as the payload of SEEK_FROM or SEEK_TO; without a
     * ViewEventListener they do nothing.
     */
    public void seekFrom(long progress) {
        if(viewEventListener != null){
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FROM, progress);
        }
    }

    public void seekTo(long progress) {
        if(viewEventListener != null){
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_TO, progress);
        }
    }

    public void gestureChanged() {
        if(viewEventListener != null){
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.GESTURE_CHANGED);
        }
    }

    /**
     * Implements ViewEvent so the values travel through ViewController.ViewEventListener; the
     * DRAG_SEEK values carry no payload and are chosen in touch() by the sign of mTimeMs.
     */
    public enum PlayerUIControllerViewEvent implements ViewController.ViewEvent {
        DRAG_SEEK_STAY ,  // 拖动结束时发送，seek位置不变
        DRAG_SEEK_FORWARD, // 拖动结束时发送，seek位置向前
        DRAG_SEEK_BACKWARD, // 拖动结束时发送，seek位置向后
        SEEK_FROM,  // 当seek开始，发送该事件
        SEEK_TO, // 当seek结束，发送该事件
        GESTURE_CHANGED // 仅当手势改变时触发
    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view; both delayed hides execute there.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 隐藏手势滑动
                case HIDE_PLAYER_PROGRESS:
                    if (mPlayerGestureLayout != null) {
                        mPlayerGestureLayout.setVisibility(View.GONE);
                    }
                    // Clearing GESTURE_FLAG returns the view to the no-mode state one second after
                    // endGesture scheduled this.
                    GESTURE_FLAG = 0;
                    break;
                case HIDE_PLAYER_GESTURE_ICON:
                    hidePlayerGestureIcon();
                    break;
            }
        }
    };

    /**
     * Receives mGestureDetector callbacks: onScroll chooses and drives seeking, onFling reports
     * vertical flings.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves a seek drag's release to touch(), which reports the seek,
            // instead of treating it as a fling.
            if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                return false;
            }

            // Schedules the overlay hide for every fling outside seek mode, including ones that
            // end up not reported.
            endGesture();

            if (e1 == null || e2 == null) {
                return false;
            }
            // Normalizes vertical velocity by the device maximum, e.g. -1200 px/s against 8000
            // gives 0.15, which passes the default 0.1; with more than 20 px of upward travel this
            // counts as a fling up.
            float marginY = velocityY / ViewConfiguration.get(getContext().getApplicationContext()).getScaledMaximumFlingVelocity();
            // 向上滑动
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                    && Math.abs(marginY) > mFlingMinVelocity) {
                // The fling is consumed only when a fling listener is set; otherwise false lets
                // touch() handle the release.
                if (mVideoFlingListener != null) {
                    isGesture = true;
                    mVideoFlingListener.onVideoFlingUp();
                    return true;
                }
            }

            // 向下滑动
            if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
                    && Math.abs(marginY) > mFlingMinVelocity) {
                if (mVideoFlingListener != null) {
                    isGesture = true;
                    mVideoFlingListener.onVideoFlingDown();
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Screen size is read from the host Activity's window on each scroll; if that fails
            // the exception is printed and both sizes stay 0.
            int screenWidth = 0;
            int screenHeight = 0;
            try {
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                screenWidth = mDisplayMetrics.widthPixels;
                screenHeight = mDisplayMetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ties go to seeking: equal horizontal and vertical distance with seeking enabled
            // selects progress mode, and onVideoSpeedStart fires once per touch here.
            if (firstScroll) {// 以触摸屏幕后首次移动的方向决定手势类型（进度或滑动）
                if (Math.abs(distanceX) >= Math.abs(distanceY) && mEnableGestureSeek) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                    if (mVideoSpeedListener != null) {
                        mVideoSpeedListener.onVideoSpeedStart();
                    }
                } else {
                    GESTURE_FLAG = GESTURE_MODIFY_FLING;
                }
            }
            if (e1 != null && e2 != null) {

                float mOldX = e1.getX(), mOldY = e1.getY();
                int mStartX = (int) e2.getX();
                int mEndY = (int) e2.getY();
                // The offset is measured from the touch-down point, not the previous event, so
                // each call reports the total drag; e.g. 540 px right on a 1080 px wide screen
                // gives 0.5 of DEFAULT_VIDEO_SPEED, 150000 ms. Steps whose vertical distance
                // dominates skip the update.
                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS && mEnableGestureSeek) { // 播放器快进，快退
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (mVideoSpeedListener != null) {

                            mVideoSpeedListener.onVideoSpeedChanged(onVideoSpeed((mStartX - mOldX) / screenWidth));
                        }
                    }
                }
            }
            // Clearing it after the first call keeps later scrolls in the same touch from changing
            // the mode.
            firstScroll = false;
            // super returns false, so move events still reach touch()'s switch and cancel any
            // pending overlay hide.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * The host must call this for every touch event; it returns true when the event is consumed,
     * and events the detector reports as handled skip the switch.
     */
    public boolean touch(View v, MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Arms the mode choice for this touch's first scroll.
                firstScroll = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the overlay up while the finger moves by cancelling a hide scheduled by an
                // earlier gesture end.
                mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                // A seek is reported only when isGesture is set, normally by setVideoSpeedContent,
                // the mode is seek and seeking is still enabled; the direction event needs both
                // listeners, and onVideoSpeedStop receives the final offset before it is reset.
                if (isGesture && GESTURE_FLAG == GESTURE_MODIFY_PROGRESS && mEnableGestureSeek) {

                    if (mVideoSpeedListener != null) {
                        if(viewEventListener != null){
                            if(mTimeMs > 0)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD);
                            else if(mTimeMs < 0)
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD);
                            else
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_STAY);
                        }
                        mVideoSpeedListener.onVideoSpeedStop(mTimeMs);
                        mTimeMs = 0;
                    }
                    isGesture = false;
                    break;
                }
                // Releases that are not a reported seek return false so the host can handle them
                // itself.
                return false;
        }

        return true;
    }

    /**
     * Replaces any pending hide with one 1000 ms out, so repeated calls extend the delay rather
     * than stack hides.
     */
    private void endGesture() {
        // 销毁手势
        mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);
        mDismissHandler.sendEmptyMessageDelayed(HIDE_PLAYER_PROGRESS, 1000);
    }

    public void setFlingMinVelocity(float flingMinVelocity){
        this.mFlingMinVelocity = flingMinVelocity;
    }

    /**
     * 快进快退
     *
     * @param v 滑动距离占屏幕宽度的比例
     * @return 时间差
     */
    private int onVideoSpeed(float v) {
        // Converts a signed fraction of screen width into an offset and stores it in mTimeMs for
        // the release handler; e.g. -0.25 gives -75000 ms, and the cast truncates toward zero.
        return mTimeMs = (int) (v * DEFAULT_VIDEO_SPEED);
    }

    public boolean isGestureIcon() {
        return isGestureIcon;
    }

    /**
     * Shows the icon and overlay only if not already shown, so repeated calls do not restart the
     * three-second hide; the pending hide is removed before the new one is sent so only one stays
     * queued.
     */
    public void showPlayerGestureIcon() {
        if (player_gesture_icon_layout != null && !isGestureIcon) {
            isGestureIcon = true;
            player_gesture_icon_layout.setVisibility(View.VISIBLE);
            if (mPlayerGestureLayout != null)
                mPlayerGestureLayout.setVisibility(View.VISIBLE);
            if (mDismissHandler != null) {
                Message msg = mDismissHandler.obtainMessage(HIDE_PLAYER_GESTURE_ICON);
                mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
                mDismissHandler.sendMessageDelayed(msg, PLAYER_GESTURE_TIMEOUT);
            }
        }

    }

    /**
     * Also hides the progress overlay and clears the flag so the next showPlayerGestureIcon call
     * takes effect.
     */
    public void hidePlayerGestureIcon() {
        if (player_gesture_icon_layout != null) {
            player_gesture_icon_layout.setVisibility(View.GONE);
        }
        if (mPlayerGestureLayout != null)
            mPlayerGestureLayout.setVisibility(View.GONE);
        isGestureIcon = false;

    }

    public void setOnVideoSpeedListener(OnVideoSpeedListener videoSpeedListener) {
        this.mVideoSpeedListener = videoSpeedListener;
    }

    public void setOnVideoFlingListener(OnVideoFlingListener videoFlingListener) {
        this.mVideoFlingListener = videoFlingListener;
    }

    /**
     * Shows the seek text and marks the gesture active, which lets touch() report the seek on
     * release.
     */
    public void setVideoSpeedContent(String timestr){
        isGesture = true;
        if(mProgressText != null){
            mProgressText.setText(timestr);
        }
        if(mPlayerGestureLayout != null){
            mPlayerGestureLayout.setVisibility(View.VISIBLE);
        }
    }

}
