package com.cydara.ott.atv.overseas.global.utils;

import android.app.Instrumentation;
import android.util.Log;

/**
 * 模拟遥控器按键
 */
public class KeyUtils {

    private static final String TAG = "KeyUtils";

    /**
     * 在子线程中发送一次按键（按下并抬起）给当前获得焦点的窗口
     */
    public static void sendKeyCode(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e(TAG, "sendKeyCode: " + keyCode, e);
                }
            }
        }.start();
    }
}
