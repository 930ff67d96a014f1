/*
 * A leanback search text field that shows a left-side search icon chosen by focus state, and
 * reports centre-button and back key presses to one registered listener before the input method
 * sees them. The two- and three-argument constructors draw the unfocused icon. Callers switch the
 * icon with changeFocusView and register the listener with setOnKeyboardListener. The listener can
 * be set at any time because each key path checks it for null.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import androidx.leanback.widget.SearchEditText;

import com.cydara.ott.atv.overseas.global.R;

public class MySearchEditText extends SearchEditText {

    private static final String TAG = MySearchEditText.class.getSimpleName();

    /**
     * Unlike the other two constructors, this one skips initView, so no icon is drawn until
     * changeFocusView is called.
     */
    public MySearchEditText(Context context) {
        super(context);
    }

    public MySearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        changeFocusView(false);
    }

    public void changeFocusView(boolean hasFocus) {
        Drawable icon_search;

        if (hasFocus) {
            icon_search = getResources().getDrawable(R.drawable.icon_side_menu_search_off_black);
        } else {
            icon_search = getResources().getDrawable(R.drawable.icon_search_off_50_);
        }
        // setCompoundDrawables draws each drawable at the bounds it already has, so the bounds are
        // fixed here at 50 by 50 pixels; the icon goes in the left slot and the other three slots
        // are cleared.
        icon_search.setBounds(0, 0, 50, 50);
        setCompoundDrawables(icon_search, null, null, null);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Log.d(TAG, "keyCode: " + event.getKeyCode());
        // Returning false for centre and back leaves the event unconsumed, so normal handling
        // still runs after the listener is told; every other key goes to the superclass unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyboardOpen();
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyboardDismiss();
            }
            return false;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    //region for keyboard Listener
    private OnKeyboardListener mKeyboardListener;

    public interface OnKeyboardListener {
        void onKeyboardOpen();

        void onKeyboardDismiss();
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
    }
    //endregion

}
