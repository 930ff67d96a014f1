/*
 * A frame layout that inflates a gesture overlay with an icon area and classifies touch streams
 * handed to touch() through a GestureDetector. ACTION_DOWN arms firstScroll, the first scroll
 * callback marks the stream as a gesture, and touch() consumes the closing UP or CANCEL of such a
 * stream while returning false for a plain release. showPlayerGestureIcon makes both layouts
 * visible and schedules mDismissHandler to hide them after three seconds.
 */
package com.cydara.media.player.panframe;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydara.mediaplayer.R;

public class VRGesture extends FrameLayout {
    private boolean isGesture= false;
    private boolean isGestureIcon= false;
    private View mRoot;
    private GestureDetector mGestureDetector;
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    /**
     * Set on the first scroll of a touch stream and reset to 0 when the stream ends with UP or
     * CANCEL.
     */
    private int GESTURE_FLAG = 0;
    private View mPlayerGestureLayout;
    private static final int PLAYER_GESTURE_TIMEOUT = 3000;
    private static final int HIDE_PLAYER_PROGRESS = 0;
    private static final int HIDE_PLAYER_GESTURE_ICON = 1;
    /**
     * True from ACTION_DOWN until the first onScroll, so direction is classified once per touch
     * stream.
     */
    private boolean firstScroll = false;
    public static final String VR_GESTURE_ICON_SHOW = "VR_GESTURE_ICON_SHOW";
    private LinearLayout player_gesture_icon_layout;
    private Context context;
    public VRGesture(final Context context) {
        super(context);
        this.context=context;
        init();
    }
    public VRGesture(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public VRGesture(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added with addView, so the overlay fills this frame.
        mRoot = inflater.inflate(R.layout.vr_gesture, null);
        mPlayerGestureLayout=mRoot.findViewById(R.id.vr_gesture_layout);
        player_gesture_icon_layout=(LinearLayout)mRoot.findViewById(R.id.vr_gesture_icon_layout);
        mGestureDetector = new GestureDetector(this.getContext(), new MyGestureListener());
        addView(mRoot);
    }
    public boolean touch(View v, MotionEvent event) {
        // Events the detector reports as handled, such as a double tap whose listener returns
        // true, are consumed before the switch runs.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                firstScroll=true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                GESTURE_FLAG = 0;
                if (isGesture) {
                    isGesture=false;
                }else{
                    // A release with no scroll before it returns false, leaving the caller free to
                    // treat it as a tap or click.
                    return false;
                }
                break;
        }
        return true;
    }

    public boolean isGestureIcon(){
        return isGestureIcon;
    }

    public void showPlayerGestureIcon() {
        // Repeated calls while the icon is visible do nothing, so the hide timer is not restarted
        // by them.
        if(player_gesture_icon_layout!=null&&(!isGestureIcon)) {
            isGestureIcon=true;
            player_gesture_icon_layout.setVisibility(View.VISIBLE);
            if(mPlayerGestureLayout!=null)
                mPlayerGestureLayout.setVisibility(View.VISIBLE);
            if (mDismissHandler!=null){
                Message msg = mDismissHandler.obtainMessage(HIDE_PLAYER_GESTURE_ICON);
                // Clearing pending hides first leaves exactly one timed hide, 3000 ms after this
                // call.
                mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
                mDismissHandler.sendMessageDelayed(msg, PLAYER_GESTURE_TIMEOUT);
            }
        }
    }

    public void hidePlayerGestureIcon() {
        if(player_gesture_icon_layout!=null)
            player_gesture_icon_layout.setVisibility(View.GONE);
        if(mPlayerGestureLayout!=null)
            mPlayerGestureLayout.setVisibility(View.GONE);
        // Resetting the flag lets the next showPlayerGestureIcon call show the icon and start a
        // new timer.
        isGestureIcon=false;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * 滑动时的回调方法
         * MotionEvent 参数解释：
         * e2 最后一个触发点，e1手指初次接触屏幕时第一个触发点。 distanceX，distanceY 分别为此次滚动与上次滚动的距离。
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float x = 0;
            float y = 0;

            // Screen size is read from the activity's default display; if context is not an
            // Activity the exception is printed and x and y stay 0.
            DisplayMetrics dm = new DisplayMetrics();
            try {
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                x = dm.widthPixels;
                y = dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (firstScroll) {
                // Since one of the two absolute distances is always at least the other, the first
                // scroll of a stream always sets GESTURE_MODIFY_PROGRESS.
                if(Math.abs(distanceX) >= Math.abs(distanceY)){
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }
                if(Math.abs(distanceY) >= Math.abs(distanceX)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }
            }
            if (e1 != null && e2 != null) {
                float beginX = e1.getX();
                float beginY = e1.getY();

                float endX = e2.getX();
                float endY = e2.getY();
                // Marks the stream as a gesture so touch() consumes its closing UP or CANCEL.
                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                    isGesture=true;
                }
            }
            firstScroll = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 双击实现的方法
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    /**
     * Built during field initialization, before the constructors call init, and bound to the
     * looper of the thread creating the view.
     */
    private Handler mDismissHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HIDE_PLAYER_PROGRESS:
                    if(mPlayerGestureLayout!=null)
                        mPlayerGestureLayout.setVisibility(View.GONE);
                    break;
                case HIDE_PLAYER_GESTURE_ICON:
                    hidePlayerGestureIcon();
                    break;
            }
        }
    };


}
