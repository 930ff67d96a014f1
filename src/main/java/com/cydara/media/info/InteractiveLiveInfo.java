package com.cydara.media.info;

/** A button over the interactive live video: the channel it opens and its place, in fractions of the video. */
public class InteractiveLiveInfo {
    private final String id;
    private final float left, top, width, height;

    public InteractiveLiveInfo(String id, float left, float top, float width, float height) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
