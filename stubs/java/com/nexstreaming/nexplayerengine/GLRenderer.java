package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the OpenGL renderer's listener.
public class GLRenderer {
    public interface IListener {
        void onGLChangeSurfaceSize(int width, int height);
    }
}
