package com.cydara.media.manager;

import android.content.Context;

/** The U-shape (L-shape) display ads around the live player: where the player sits and whether one shows. */
public class TVBAdManager {
    private static TVBAdManager mInstance;
    private boolean mIsLive, mShowingForShape;
    private int mLeft, mTop, mWidth, mHeight;

    public static synchronized TVBAdManager getInstance(Context context) {
        if (mInstance == null) mInstance = new TVBAdManager();
        return mInstance;
    }

    public void setLive(boolean isLive) {
        mIsLive = isLive;
    }

    public void setOutputPos(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    public boolean isShowingForShape() {
        return mShowingForShape;
    }
}
