package com.google.android.gms.cast.tv;

import android.content.Context;

/** Stand-in for play-services-cast-tv's ReceiverOptionsProvider (not served). */
public interface ReceiverOptionsProvider {
    CastReceiverOptions getOptions(Context context);
}
