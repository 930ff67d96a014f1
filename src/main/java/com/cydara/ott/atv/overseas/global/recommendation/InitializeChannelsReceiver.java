/*
 * Reacts to any broadcast it receives by scheduling a recommendation sync.
 */
package com.cydara.ott.atv.overseas.global.recommendation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class InitializeChannelsReceiver extends BroadcastReceiver {

    private static final String TAG = "InitializeChannelsRcvr";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive(): " + intent);

        // Devices whose Build.BRAND is exactly "TVB" get no sync scheduled.
        if (!"TVB".equals(Build.BRAND)) {
            TvUtil.startOneTimeSyncWorker(context);
        }
    }
}
