/*
 * Shows subtitles over a video SurfaceView by acting as the anchor a SubtitleController draws
 * into. The controller hands a rendering widget to setSubtitleWidget. The view then passes its
 * attach, detach and layout events on to that widget, sizes it to the padded content area and
 * paints it over the surface in draw. A visibility flag and an extra offset, both set from
 * outside, decide whether and where the widget is drawn.
 */
package com.cydara.stb.nuplayerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class HYSurfaceView extends SurfaceView implements SubtitleController.Anchor {

    private static final String TAG = "TestMediaPlayer_HYSurfaceView";

    private SubtitleTrack.RenderingWidget mSubtitleWidget;
    private SubtitleTrack.RenderingWidget.OnChangedListener mSubtitlesChangedListener;

    /**
     * Read only in draw, so a hidden widget stays attached and sized, and changing this flag does
     * not trigger a redraw by itself.
     */
    private boolean isShowSubtitle = true;

    /**
     * Extra offset added to the view's own padding when drawing; it moves the subtitles but does
     * not change the size given to the widget.
     */
    private int paddingLeft = 0;
    private int paddintTop = 0;

    public HYSurfaceView(Context context) {
        super(context);
    }

    public HYSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSubtitleWidget != null) {
            mSubtitleWidget.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubtitleWidget != null) {
            mSubtitleWidget.onDetachedFromWindow();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mSubtitleWidget != null) {
            measureAndLayoutSubtitleWidget();
        }
    }

    /**
     * The save and restore keep the translation out of later drawing. Example: view padding left 8
     * plus offset 20 draws the widget 28 pixels to the right.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mSubtitleWidget != null) {
            final int saveCount = canvas.save();
            canvas.translate(getPaddingLeft() + paddingLeft,
                    getPaddingTop() + paddintTop);
            if (getSubtitleVisible()) {
                mSubtitleWidget.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    private void measureAndLayoutSubtitleWidget() {
        // Example: a 1920 by 1080 view with 10 pixels of padding on each side gives the widget
        // 1900 by 1060.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Log.i(TAG, "width=" + width + ", height" + height);
        mSubtitleWidget.setSize(width, height);
    }

    @Override
    public Looper getSubtitleLooper() {
        Log.i(TAG, "getSubtitleLooper");
        return Looper.getMainLooper();
    }

    @Override
    public void setSubtitleWidget(SubtitleTrack.RenderingWidget subtitleWidget) {
        Log.i(TAG, "[setSubtitleWidget]mSubtitleWidget:" + mSubtitleWidget + ",subtitleWidget:" + subtitleWidget);
        if (mSubtitleWidget == subtitleWidget) {
            return;
        }
        final boolean attachedToWindow = isAttachedToWindow();
        Log.i(TAG, "[setSubtitleWidget]attachedToWindow:" + attachedToWindow);
        // The old widget is detached and unhooked first, so it stops invalidating this view once
        // it is replaced.
        if (mSubtitleWidget != null) {
            if (attachedToWindow) {
                mSubtitleWidget.onDetachedFromWindow();
            }
            mSubtitleWidget.setOnChangedListener(null);
        }

        mSubtitleWidget = subtitleWidget;
        if (subtitleWidget != null) {
            if (mSubtitlesChangedListener == null) {
                mSubtitlesChangedListener = new SubtitleTrack.RenderingWidget.OnChangedListener() {
                    @Override
                    public void onChanged(SubtitleTrack.RenderingWidget renderingWidget) {
                        invalidate();
                    }
                };
            }
            // SurfaceView skips drawing by default; clearing that flag lets draw paint the widget,
            // and it is set back when the widget is removed.
            setWillNotDraw(false);
            mSubtitleWidget.setOnChangedListener(mSubtitlesChangedListener);
            // If the view is not yet attached, onAttachedToWindow attaches the widget later; the
            // layout request makes onLayout size it.
            if (attachedToWindow) {
                mSubtitleWidget.onAttachedToWindow();
                requestLayout();
            }
        } else {
            setWillNotDraw(true);
        }
        invalidate();
    }

    public SubtitleTrack.RenderingWidget getSubtitleWidget() {
        return mSubtitleWidget;
    }

    public void setSubtitleVisible(boolean visible) {
        isShowSubtitle = visible;
    }

    public boolean getSubtitleVisible() {
        return isShowSubtitle;
    }

    public void setPadding(int left, int top) {
        paddingLeft = left;
        paddintTop = top;
    }
}
