package com.cydara.media.player.mediaplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.OnMediaPlayerListener;
import com.cydara.media.view.controller.impl.SubtitleUIController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Android MediaPlayer engine as NativePlayer drives it (Robolectric's MediaPlayer, told the stream's length). */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {
    private static final String STREAM = "https://static.ott.example/media/sample.mpd";
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aStreamPlaysAndPauses() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRenderer renderer = new VideoRenderer(activity, null);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(renderer, new FrameLayout.LayoutParams(1280, 720));
        activity.setContentView(frame);

        NativePlayer player = new NativePlayer(activity);
        player.setOnMediaPlayerListener(new OnMediaPlayerListener() {
            @Override public void onSurfaceCreated() {}
            @Override public void onVideoStart() {}
            @Override public void onVideoResume() {}
            @Override public void onPrepared(AdaptivePlayer mp) { events.add("prepared"); }
            @Override public void onCompletion(AdaptivePlayer mp) { events.add("completed"); }
            @Override public void onError(AdaptivePlayer mp, int category, int type, int errorCode) { events.add("error " + errorCode); }
            @Override public void onCodedError(AdaptivePlayer mp, int category, int errorCode) { events.add("error " + errorCode); }
            @Override public void onDRMError(AdaptivePlayer mp, int category, int errorCode) { events.add("error drm"); }
            @Override public void onSeekStart(AdaptivePlayer mp) {}
            @Override public void onSeekComplete(AdaptivePlayer mp) {}
            @Override public void onSeekError(AdaptivePlayer mp) {}
            @Override public void onSizeChanged() {}
            @Override public void onPreViewStarted(AdaptivePlayer mp, long durationMs) {}
            @Override public void onPreViewStopped(AdaptivePlayer mp, long durationMs) {}
        });
        SubtitleUIController subtitles = new SubtitleUIController(activity); // as NativePlayerFragment sets it up
        frame.addView(subtitles.getContainerView());
        player.setSubtitleController(subtitles);
        player.setSurface(renderer);
        player.setVideoPath(STREAM);
        player.playVideo();
        for (int i = 0; i < 50 && !events.contains("prepared"); i++) ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.contains("prepared"));
        player.resume();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.release();
    }
}
