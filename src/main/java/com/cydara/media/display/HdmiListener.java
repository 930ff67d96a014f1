package com.cydara.media.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the player when an HDMI sink is plugged in or out. */
public class HdmiListener extends BroadcastReceiver {
    public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
    public static final String ACTION_HDMI_HW_PLUGGED = "android.intent.action.HDMI_HW_PLUGGED";

    public interface UpdateHdmiStateListenner {
        void onUpdateHdmiState(boolean plugged);
    }

    private UpdateHdmiStateListenner listener;

    public void setUpdateHdmiStateListenner(UpdateHdmiStateListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onUpdateHdmiState(intent.getBooleanExtra("state", false));
        }
    }
}
