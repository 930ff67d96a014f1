package com.cydara.ott.atv.overseas.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络状态变化广播
 */
public class NetReceiver extends BroadcastReceiver {

    private onNetStatusChangeListener listener;

    public interface onNetStatusChangeListener {
        void onNetStatusChange();
    }

    public void setOnNetStatusChangeListener(onNetStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onNetStatusChange();
        }
    }
}
