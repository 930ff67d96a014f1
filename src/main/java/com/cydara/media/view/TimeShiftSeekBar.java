/*
 * Draws a SeekBar with time labels above the track, placing up to four strings from setSectionTime
 * at the left edge, one third, two thirds and the right edge, with a thin white divider at the two
 * inner points. onMeasure fits the progress drawable vertically to the thumb. onDraw paints the
 * labels and a position line at the thumb, then draws the thumb itself on top. Left and right
 * D-pad keys are swallowed, so a remote cannot step the bar.
 */
package com.cydara.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

/**
 * @类型: TimeShiftSeekBar
 * @描述: 自定义SeekBar
 */
public class TimeShiftSeekBar extends AppCompatSeekBar {
    /**
     * Label texts by slot: 0 is the left edge, 1 and 2 are the inner thirds, 3 is the right edge.
     * onDraw reads slots 0 to 3, so it expects at least four entries, and a null or empty entry
     * leaves that slot blank.
     */
    private String [] mSectionTime;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPositionlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in pixels between each label's baseline and the top padding, converted once in init from
     * the 8 dp constant.
     */
    private int textPaddingTopPx;
    private final int TEXT_PADDING_TOP = 8;
    private final int LINE_STROKE_WIDTH = 1;
    private final int TEXT_STROKE_WIDTH = 4;
    private final int TEXT_SIZE = 9;

    /**
     * @描述: 初始化
     */
    private void init() {
        textPaddingTopPx=Util.convertDipsToPx(getContext(),TEXT_PADDING_TOP);
    }

    public TimeShiftSeekBar(Context context) {
        super(context);
        init();
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeShiftSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @描述: 设置时间部位
     */
    public void setSectionTime(String [] time){
        // The array is kept by reference, and requestLayout triggers a new measure and draw so the
        // labels update.
        mSectionTime=time;
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centres the track on the thumb: for a 30 px thumb and a 10 px minimum height,
        // thumbOffset is 10 and the drawable spans 10 to 20 px.
        int thumbOffset = (getThumb().getIntrinsicHeight() - getMinimumHeight()) / 2;
        // Width comes from the last layout, not from the measure specs passed in.
        int width= getWidth() - (getPaddingLeft() + getPaddingRight());
        getProgressDrawable().setBounds(0, thumbOffset,
                width, getThumb().getIntrinsicHeight() - thumbOffset);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int width = getWidth() - (getPaddingLeft() + getPaddingRight());
        int height = getMinimumHeight();
        // Fixed at zero, so height is just the minimum height and label baselines sit
        // textPaddingTopPx above the top padding.
        int thumbOffset = 0;
        height = height + thumbOffset;
        // For a 900 px content width, sectionWidth is 300, so the inner markers fall 300 and 600
        // px past the left padding.
        int sectionWidth=width/3;
        // All four paints are reconfigured on every draw, and the text size comes from a dimension
        // resource rather than TEXT_SIZE.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#ffffff"));
        linePaint.setStrokeWidth(Util.convertDipsToPx(getContext(), LINE_STROKE_WIDTH));
        currentPositionlinePaint.setStyle(Paint.Style.FILL);
        currentPositionlinePaint.setAntiAlias(true);
        currentPositionlinePaint.setColor(getContext().getResources().getColor(R.color.android_tv_controller_progress));
        currentPositionlinePaint.setStrokeWidth(Util.convertDipsToPx(getContext(),LINE_STROKE_WIDTH));
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setShadowLayer(10,1,1,Color.BLACK);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        float textWidth=getResources().getDimensionPixelSize(R.dimen.controller_seekbar_text_size);
        textPaint.setTextSize(textWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaintOutline.setTypeface(Typeface.MONOSPACE);
        mTextPaintOutline.setAntiAlias(true);
        mTextPaintOutline.setTextSize(textWidth);
        mTextPaintOutline.setColor(Color.parseColor("#FFFFFF"));
        mTextPaintOutline.setStyle(Paint.Style.STROKE);
        mTextPaintOutline.setStrokeWidth(Util.convertDipsToPx(getContext(),TEXT_STROKE_WIDTH));
        mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
        for (int i=0;i<4;i++){
            // Slot 3 is right-aligned at the right content edge so its text ends inside the bar,
            // and it gets no divider.
            if(i==3){
                mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
                if(mSectionTime[i]!=null && !mSectionTime[i].equals("")){
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(mSectionTime[i],width + getPaddingLeft(),getPaddingTop()+thumbOffset-textPaddingTopPx,textPaint);
                }
                continue;
            }
            if(mSectionTime[i]==null || mSectionTime[i].equals("")){
                continue;
            }
            // Slot 0 is left-aligned at the left content edge, also without a divider.
            if(i==0){
                mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mSectionTime[i],sectionWidth * i + getPaddingLeft(),getPaddingTop()+thumbOffset-textPaddingTopPx,textPaint);
                continue;
            }
            // Inner slots get a white divider reaching half the minimum height above and below the
            // top padding, with the label centred on it.
            canvas.drawLine(sectionWidth * i +getPaddingLeft(), getPaddingTop()-height/2, sectionWidth * i +getPaddingLeft(), getPaddingTop()+height/2, linePaint);
            mTextPaintOutline.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mSectionTime[i],sectionWidth*i+getPaddingLeft(),getPaddingTop()+thumbOffset-textPaddingTopPx,textPaint);
        }
        Rect bounds = getThumb().copyBounds();
        // Draws a line in the progress colour from the view's top at the thumb's left edge to
        // below the track at its right edge, marking the current position.
        canvas.drawLine(bounds.left + getPaddingLeft(),0, bounds.right + getPaddingLeft(), bounds.bottom + height/2 + getPaddingTop(), currentPositionlinePaint);
        // The thumb is drawn again after the labels and line so it stays on top. The canvas is
        // shifted by the left padding minus the thumb offset and by the top padding, and on API 23
        // and up the thumb's bounds are first moved to a zero top.
        if (getThumb() != null) {
            canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getThumb().setBounds(bounds.left, 0, bounds.right, bounds.bottom - bounds.top);
            }
            getThumb().draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming left and right here keeps the default SeekBar key handling from changing
        // progress, while every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
