/*
 * Passes MPS license callbacks on to one optional PreViewListener. A null or failed result becomes
 * onError, a good license with a preview duration becomes onPreViewStart, and the preview-end
 * callback becomes onPreViewStop. After release clears the listener, callbacks only log.
 */
package com.cydara.media.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cydara.drm.mps.MpsLicenseShadow;
import com.cydara.drm.mps.MpsNexAdapter;
import com.cydara.drm.mps.MpsResult;

public class TVBMpsNexAdapter implements MpsNexAdapter {

    private Context ctx;
    private PreViewListener mPreViewListener;

    public TVBMpsNexAdapter(Context context) {
        // Keeps the application context rather than the caller's context.
        this.ctx = context.getApplicationContext();
    }

    public void setPreViewListener(PreViewListener mPreViewListener) {
        this.mPreViewListener = mPreViewListener;
    }

    public void release() {
        // Every callback checks for null, so later callbacks are ignored rather than failing.
        mPreViewListener = null;
    }

    @Override
    public void didReceiveLicenseResponse(MpsResult result, MpsLicenseShadow mpsLicenseShadow) {
        Log.i("TVBMpsNexAdapter", "license response: " + result);
        if (mPreViewListener == null) {
            return;
        }
        // A null result is treated as an error too, which is why onError takes a @Nullable
        // argument.
        if (result == null || !result.isOk()) {
            //Report error
            mPreViewListener.onError(result);
            return;
        }
        Long duration = mpsLicenseShadow.previewDuration();
        Log.i("TVBMpsNexAdapter", "license preview duration: " + duration);
        // A successful license without a preview duration notifies nothing.
        if (duration != null) {
            mPreViewListener.onPreViewStart(duration);
            return;
        }
    }

    @Override
    public void willFinishPreviewing(long delay) {
        Log.i("TVBMpsNexAdapter", "Preview ended, durationMs = " + delay);
        if (mPreViewListener != null) {
            mPreViewListener.onPreViewStop(delay);
        }
    }

    public interface PreViewListener {
        void onError(@Nullable MpsResult error);

        void onPreViewStart(long previewDuration);

        void onPreViewStop(long position);
    }
}
