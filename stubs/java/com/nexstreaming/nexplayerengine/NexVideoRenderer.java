package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the view the engine draws video into; no OpenGL, no video size.
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

public class NexVideoRenderer extends FrameLayout {
    public NexVideoRenderer(Context context) {
        super(context);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(NexPlayer player) {
    }

    public boolean isUsingOpenGL() {
        return false;
    }

    public boolean isInitialized() {
        return true;
    }

    public void setPostSurfaceHolderCallback(SurfaceHolder.Callback callback) {
    }

    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void setPostGLRendererListener(GLRenderer.IListener listener) {
    }

    public void setScreenPixelFormat(int format) {
    }

    public void setListener(IListener listener) {
    }

    public void getVideoSize(Point size) {
    }

    public void setOutputPos(int left, int top, int width, int height) {
    }

    public interface IListener {
        void onDisplayedRectChanged();
        void onFirstVideoRenderCreate();
        void onSizeChanged();
        void onVideoSizeChanged();
    }
}
