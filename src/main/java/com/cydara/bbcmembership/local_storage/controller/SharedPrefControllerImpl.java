/*
 * Answers session-token lookups by reading the stored session token through
 * SharedPreferenceManager, returning "" when none is stored; each call re-runs getInstance with
 * this controller's context.
 */
package com.cydara.bbcmembership.local_storage.controller;

import android.content.Context;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;

public class SharedPrefControllerImpl implements SharedPrefClient{
    Context mContext;
    public SharedPrefControllerImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public String getSessionToken() {
        return SharedPreferenceManager.getInstance(mContext).getStoredString(mContext.getString(R.string.shared_key_session_token));
    }
}
