package com.cydara.media.player.panframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The PanFrame 360 engine (PanFrame stand-in) as PFPlayer drives it. */
@RunWith(RobolectricTestRunner.class)
public class PFPlayerTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void a360VideoPlaysAndPauses() {
        PFPlayer player = new PFPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        player.setOnMediaPlayerListener(new OnMediaPlayerListener() {
            @Override public void onSurfaceCreated() {}
            @Override public void onVideoStart() {}
            @Override public void onVideoResume() {}
            @Override public void onPrepared(AdaptivePlayer mp) { events.add("prepared"); }
            @Override public void onCompletion(AdaptivePlayer mp) { events.add("completed"); }
            @Override public void onError(AdaptivePlayer mp, int category, int type, int errorCode) { events.add("error"); }
            @Override public void onCodedError(AdaptivePlayer mp, int category, int errorCode) {}
            @Override public void onDRMError(AdaptivePlayer mp, int category, int errorCode) {}
            @Override public void onSeekStart(AdaptivePlayer mp) {}
            @Override public void onSeekComplete(AdaptivePlayer mp) {}
            @Override public void onSeekError(AdaptivePlayer mp) {}
            @Override public void onSizeChanged() {}
            @Override public void onPreViewStarted(AdaptivePlayer mp, long durationMs) {}
            @Override public void onPreViewStopped(AdaptivePlayer mp, long durationMs) {}
        });
        player.setVideoPath("https://static.ott.example/media/sample.mpd");
        player.playVideo();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("prepared"), events);
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
    }
}
