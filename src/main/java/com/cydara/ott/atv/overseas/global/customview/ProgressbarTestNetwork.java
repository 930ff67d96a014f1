/*
 * A progress bar that paints its progress as a whole percentage over the bar. setProgress
 * recomputes the label text and invalidates the view, and onDraw paints the label after the bar
 * itself. The label therefore needs a setProgress call before the first draw.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressbarTestNetwork extends ProgressBar {
    private static final String TAG = "ProgressbarTestNetwork";
    private Paint mPaint;
    private String text_progress;

    public ProgressbarTestNetwork(Context context) {
        super(context);
        initPaint();
    }

    public ProgressbarTestNetwork(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressbarTestNetwork(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        setTextProgress(progress);


    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);




        Rect rect = new Rect();
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);

        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();

        // The label sits 10 pixels from the left edge; subtracting the text bounds' centre Y from
        // half the height puts the text's middle on the bar's vertical midline.
        canvas.drawText(text_progress, 10, y, mPaint);

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(66, 67, 68));

        // Text size is in raw pixels, not scaled by display density.
        mPaint.setTextSize(22);
    }

    private void setTextProgress(int progress) {
        // Multiplying by 1.0f forces float division before truncation: progress 37 of max 150
        // gives 0.2467, times 100 is 24.67, cast to 24, label 24%.
        text_progress = ((int) (progress * 1.0f / getMax() * 100f)) + "%";
        invalidate();
    }
}
