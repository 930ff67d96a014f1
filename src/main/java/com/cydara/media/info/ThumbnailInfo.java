/*
 * Pairs an integer CTS value with a Bitmap; both are set once in the constructor and only read
 * afterwards.
 */
package com.cydara.media.info;

import android.graphics.Bitmap;

public class ThumbnailInfo {

	private int mCTS = 0;
	private Bitmap mBitmap = null;

	public ThumbnailInfo(int leConcatenateCTS, Bitmap leBitmap) {
		mCTS = leConcatenateCTS;
		mBitmap = leBitmap;
	}

	public int getCTS() {
		return mCTS;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
