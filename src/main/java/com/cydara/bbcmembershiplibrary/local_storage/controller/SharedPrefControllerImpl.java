/*
 * Implements SharedPrefClient by looking up the session token in the shared preference store
 * through SharedPreferenceManager, using the Context it was built with.
 */
package com.cydara.bbcmembershiplibrary.local_storage.controller;

import android.content.Context;

import com.cydara.bbcmembershiplibrary.R;
import com.cydara.bbcmembershiplibrary.local_storage.SharedPreferenceManager;

public class SharedPrefControllerImpl implements SharedPrefClient {

    Context mContext;

    public SharedPrefControllerImpl(Context pContext) {
        mContext = pContext;
    }

    @Override
    public String getSessionToken() {
        // Calling getInstance here resets the manager's shared Context to this one, affecting
        // every other user; a missing token returns "".
        return SharedPreferenceManager.getInstance(mContext).getStoredString(
                mContext.getString(R.string.shared_key_session_token));
    }
}
