package com.cydara.media.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that can run down (direction 0), up (1) or across (2). */
public class VerticalTextView extends TextView {
    private int direction = 2;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        requestLayout();
    }

    private boolean isVertical() {
        return direction == 0 || direction == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isVertical()) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (direction == 0) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else if (direction == 1) {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        super.onDraw(canvas);
    }
}
