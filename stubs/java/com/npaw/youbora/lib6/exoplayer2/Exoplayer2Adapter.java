package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/** Stand-in for Youbora's ExoPlayer 2 adapter (not served): analytics, plain; it watches nothing. */
public class Exoplayer2Adapter {
    public Exoplayer2Adapter(SimpleExoPlayer player) {
    }

    public void setPlayer(SimpleExoPlayer player) {
    }

    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
    }
}
