/*
 * Custom D-pad focus handling for a vertical EPG list built on LinearLayoutManager. Pressing up on
 * the first row hands focus to the view returned by the day-select listener. Pressing down on the
 * last row keeps focus where it is. Other up or down presses target the neighbouring row and start
 * a smooth scroll when that row is not laid out. Vertical handling relies on the adapter and
 * RecyclerView stored by the first constructor, and an up press on row 0 needs
 * setOnEpgScrolllFocusListener to have been called.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalEpgLayoutManager extends LinearLayoutManager
{
    private boolean isInLayout;
    private boolean isScrolling;

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    OnEpgScrolllFocusListener onEpgScrolllFocusListener;
    OnEpgChannelFocusListener onEpgChannelFocusListener;

    private Context context;

    /**
     * Only this constructor stores the adapter and RecyclerView that onInterceptFocusSearch reads
     * for the item count and for scrolling.
     */
    public VerticalEpgLayoutManager(Context context, RecyclerView.Adapter adapter, RecyclerView recyclerView)
    {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    public VerticalEpgLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public VerticalEpgLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction)
    {
        int position = getPosition(focused);

        // Moving up from the first item hands focus to the day selector
        if (position == 0 && direction == View.FOCUS_UP) {
            return this.onEpgScrolllFocusListener.onFocusSelectDay();
        }
        else if(position == adapter.getItemCount() - 1 && direction == View.FOCUS_DOWN){
            return focused;
        }

        else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {

            // For example, with focus on position 4, up targets 3 and down targets 5.
            int targetPosition = (direction == View.FOCUS_UP) ? position - 1 : position + 1;

            View targetView = findViewByPosition(targetPosition);

            // When the target row is not attached, findViewByPosition returns null, so the list
            // scrolls toward it and null is returned, which lets RecyclerView continue with its
            // normal focus search.
            if (targetView == null || getPosition(targetView) == -1) {
                recyclerView.smoothScrollToPosition(targetPosition);
            }

            return targetView;
        }

        // Left, right and other directions use the default LinearLayoutManager behaviour.
        return super.onInterceptFocusSearch(focused, direction);
    }

    public void setOnEpgScrolllFocusListener(OnEpgScrolllFocusListener onEpgScrolllFocusListener)
    {
        this.onEpgScrolllFocusListener = onEpgScrolllFocusListener;
    }

    public void setOnEpgChannelFocusListener(OnEpgChannelFocusListener onEpgChannelFocusListener)
    {
        this.onEpgChannelFocusListener = onEpgChannelFocusListener;
    }

    /**
     * Supplies the view that takes focus when the user moves up from the first EPG row.
     */
    public interface OnEpgScrolllFocusListener
    {
        public View onFocusSelectDay();
    }

    public interface OnEpgChannelFocusListener
    {
        public View onFocusChannel();
    }

}
