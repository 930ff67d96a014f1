package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.utils.UserUtils;

/**
 * Week-day list focus: focus stops at both ends, and in "vertical" EPG mode a down press jumps
 * into the grid.
 */
public class WeekDayLayoutManager extends LinearLayoutManager
{
    /**
     * Read once when the layout manager is created. A later preference change does not affect this
     * instance.
     */
    private  String TYPE_EPG = UserUtils.getEpgPreference(AndroidTVApplication.instance);
    OnFocusEpgListener  focusEpgListener;
    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public WeekDayLayoutManager(Context context)
    {
        super(context);
    }


    @Override
    public View onInterceptFocusSearch(View focused, int direction)
    {
        int position = getPosition(focused);
        // Keep focus on the first item when moving left
        if (position == 0 && direction == View.FOCUS_LEFT) {

            return focused; // Allow focus to remain on the first item

        } else if(position == getItemCount() - 1 && direction == View.FOCUS_RIGHT) {

            return focused; // Allow focus to remain on the last item

        }else if(TYPE_EPG.equals("vertical") && direction == View.FOCUS_DOWN) {

            // setFocusEpgListener must be called before a down press in vertical mode. The
            // returned view takes focus.
            return focusEpgListener.onFocusEpg(); // Move focus to the epg grid
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    public WeekDayLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public WeekDayLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setFocusEpgListener(OnFocusEpgListener focusEpgListener)
    {
        this.focusEpgListener = focusEpgListener;
    }

    public interface OnFocusEpgListener
    {
        public View onFocusEpg();
    }

}
