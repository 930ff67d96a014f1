/*
 * Lifecycle dispatch adapter that forwards ON_STOP to onAppBackgrounded and ON_START to
 * onAppForegrounded on the wrapped application, and ignores every other event.
 */
package com.cydara.ott.atv.overseas.global;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AndroidTVApplication_LifecycleAdapter implements GeneratedAdapter {

    final AndroidTVApplication mReceiver;

    AndroidTVApplication_LifecycleAdapter(AndroidTVApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer declares no ON_ANY handlers, so the ON_ANY pass has nothing to call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a logger is given, the call runs only if the logger approves it, which keeps
            // the same handler from running twice for one event.
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                this.mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                this.mReceiver.onAppForegrounded();
            }
            return;
        }
    }
}
