package com.cydara.media.player.nexstreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.youbora.YouboraManager;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The NexStreaming engine (NexPlayer stand-in) as NSPlayer drives it, with its MPS DRM session. */
@RunWith(RobolectricTestRunner.class)
public class NSPlayerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void mpsStreamPlaysPausesAndSeeks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NexVideoRenderer renderer = new NexVideoRenderer(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(renderer, new FrameLayout.LayoutParams(1280, 720));
        activity.setContentView(frame);

        YouboraManager youbora = YouboraManager.getInstance(activity); // the app's one Youbora, set for this engine
        youbora.stopMonitor();
        youbora.setPlayerType(YouboraManager.PlayerType.NEXSTREAMING);

        NSPlayer player = new NSPlayer(activity);
        player.setOnMediaPlayerListener(new Listener());
        player.setSurface(renderer);
        player.toggleDrmType(VideoPlayerFactory.DrmType.MPS);
        player.setVideoPath("https://static.ott.example/media/sample.mpd");
        player.playVideo();
        runUntil(() -> events.contains("prepared"));
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("error")));

        player.start(true);
        runUntil(player::isPlaying);
        int at = player.getPosition();
        Thread.sleep(300);
        assertTrue(player.getPosition() > at);

        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(5000);
        runUntil(() -> events.contains("seeked"));
        assertTrue(player.isPlaying());
        assertTrue(player.getPosition() >= 5000);
        player.release();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private class Listener implements OnMediaPlayerListener {
        @Override public void onSurfaceCreated() {}
        @Override public void onVideoStart() {}
        @Override public void onVideoResume() {}
        @Override public void onPrepared(AdaptivePlayer mp) { events.add("prepared"); }
        @Override public void onCompletion(AdaptivePlayer mp) { events.add("completed"); }
        @Override public void onError(AdaptivePlayer mp, int category, int type, int errorCode) { events.add("error " + errorCode); }
        @Override public void onCodedError(AdaptivePlayer mp, int category, int errorCode) { events.add("error " + errorCode); }
        @Override public void onDRMError(AdaptivePlayer mp, int category, int errorCode) { events.add("error drm " + errorCode); }
        @Override public void onSeekStart(AdaptivePlayer mp) {}
        @Override public void onSeekComplete(AdaptivePlayer mp) { events.add("seeked"); }
        @Override public void onSeekError(AdaptivePlayer mp) { events.add("error seek"); }
        @Override public void onSizeChanged() {}
        @Override public void onPreViewStarted(AdaptivePlayer mp, long durationMs) {}
        @Override public void onPreViewStopped(AdaptivePlayer mp, long durationMs) {}
    }
}
