package com.cydara.media.player.mediaplayer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cydara.stb.nuplayerlibrary.HYSurfaceView;

/**
 * The Android MediaPlayer's video view: a surface (with the set-top box's subtitle anchor) that the player
 * places inside this frame with setOutputPos.
 */
public class VideoRenderer extends FrameLayout {
    private final HYSurfaceView mSurface;
    private IListener mListener;

    public VideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new HYSurfaceView(context);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurface() {
        return mSurface;
    }

    public void setPostSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        mSurface.getHolder().addCallback(callback);
    }

    public void setScreenPixelFormat(int format) {
        mSurface.getHolder().setFormat(format);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /** The size the surface shows video at. */
    public void getVideoSize(Point size) {
        size.set(mSurface.getWidth(), mSurface.getHeight());
    }

    public void setOutputPos(int left, int top, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        mSurface.setLayoutParams(params);
        if (mListener != null) mListener.onDisplayedRectChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) mListener.onSizeChanged();
    }

    public void release() {
        mListener = null;
    }

    public interface IListener {
        void onDisplayedRectChanged();
        void onFirstVideoRenderCreate();
        void onSizeChanged();
        void onVideoSizeChanged();
    }
}
