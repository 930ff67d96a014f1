package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;

/** Stand-in for the Youbora analytics plugin (not served): analytics, plain; it sends nothing. */
public class Plugin {
    public Plugin(Options options, Context context) {
    }

    public void setActivity(Activity activity) {
    }

    public void setAdapter(Exoplayer2Adapter adapter) {
    }

    public void removeAdapter() {
    }

    public void fireFatalError(String message, String code, String errorMetadata, Exception exception) {
    }
}
