/*
 * Base class for the web-service call classes: it holds the Android context, the two Retrofit
 * service clients and the callback listener, and wraps shared-preference reads and writes.
 * Subclasses call checkInit first, which fills in any missing context or client. The storage
 * helpers depend on mContext being set by that call.
 */
package com.cydara.bbcmembership.network.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.network.core.callback.BBCCallback;
import com.cydara.bbcmembership.network.core.retrofit.BBCWebService;
import com.cydara.bbcmembership.network.core.retrofit.BossWebService;

public class WSCall {
    private static final String TAG = WSCall.class.getSimpleName();

    protected final String SEPARATOR = ": ";
    protected final String EMPTY_STRING = "";
    /**
     * Maximum number of retries that subclasses allow after a non-success response.
     */
    protected final int RETRY_COUNT = 3;
    private final String INIT_FAILED_MSG = "WSClient init failed";

    protected Context mContext;
    protected BBCWebService mWS;
    protected BossWebService mBossWS;

    protected BBCCallback mBBCCallbackListener;

    protected void checkInit() {
        if (mContext == null) {
            mContext = getContext();
        }

        if (mWS == null) {
            mWS = BBCWebService.retrofit.create(BBCWebService.class);
        }

        if (mBossWS == null) {
            mBossWS = BossWebService.retrofit.create(BossWebService.class);
        }

        // A failed init is only logged; checkInit neither throws nor returns a status.
        boolean init = mContext == null | mWS == null;
        if (init) {
            Log.e(TAG, INIT_FAILED_MSG);
        }
    }

    private Context getContext() {
        return InstanceRepository.getInstance().getContext();
    }

    public void setBBCCallbackListener(BBCCallback mBBCCallbackListener) {
        this.mBBCCallbackListener = mBBCCallbackListener;
    }

    protected void storeStringPair(String key, String val) {
        // Null or empty values are not written; the attempt is only logged.
        if (!TextUtils.isEmpty(val)) {
            SharedPreferenceManager.getInstance(mContext).storePairString(key, val);
        } else {
            Log.e(TAG, "Attempt to store empty val to " + key);
        }
    }

    protected void storeIntPair(String key, int val) {
        SharedPreferenceManager.getInstance(mContext).storePairInt(key, val);
    }

    protected void storeBoolPair(String key, boolean val) {
        SharedPreferenceManager.getInstance(mContext).storePairBool(key, val);
    }

    /**
     * These getters go through the preference manager built from mContext, so checkInit must have
     * run first.
     */
    protected String getStoredStringVal(String key) {
        return SharedPreferenceManager.getInstance(mContext).getStoredString(key);
    }

    protected int getStoredIntVal(String key) {
        return SharedPreferenceManager.getInstance(mContext).getStoredInt(key);
    }
}
