package com.cydara.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import androidx.fragment.app.FragmentActivity;

import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.standin.StandIn;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The player as the app's players use it: VideoPlayerFactory, the app's Bundle keys, an activity, the media stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerFragmentTest {
    private static final String MEDIA = "https://static.ott.example/media/";
    private final List<String> events = new ArrayList<>();
    private ActivityController<FragmentActivity> activity;
    private BaseVideoPlayerFragment player;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    /** Robolectric has no decoders: an H.264 one that hands its input on. */
    @Before
    public void avcDecoder() {
        addAvcDecoder();
    }

    /** The decoder, for the app's screens' tests too. */
    public static void addAvcDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(new CodecProfileLevel[]{baseline})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
    }

    @After
    public void close() {
        if (activity != null) activity.close();
    }

    @Test
    public void vodPlaysPausesAndSeeks() throws Exception {
        start(false, VideoPlayerFactory.PlayMode.VOD, MEDIA + "sample.mpd");
        runUntil(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        assertTrue(events.contains("MAIN_VIDEO_PLAY"));
        int at = player.getPosition();
        run(1000);
        assertTrue(player.getPosition() > at);

        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.getPlayer().isPlaying());
        assertTrue(events.contains("PAUSE_BUTTON_CLICKED"));
        run(200);                                   // the playback thread takes the pause
        int paused = player.getPosition();
        run(1000);
        assertEquals(paused, player.getPosition());

        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);   // ten seconds on, once the key presses pause
        runUntil(() -> player.getPosition() >= paused + 10_000 && player.getPlayer().isPlaying());
        assertTrue(events.contains("SEEK_TO"));
    }

    @Test
    public void subtitleAndQualityChangesTakeEffect() throws Exception {
        start(false, VideoPlayerFactory.PlayMode.VOD, MEDIA + "sample.mpd");
        runUntil(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        assertTrue(player.getSubtitleLanguage().containsAll(Arrays.asList("en", "zh")));
        assertEquals(36, exoPlayer().getVideoFormat().height);

        assertFalse("zh".equals(player.getCurrentSubtitleLanguage()));
        player.changeSubtitle("Chinese", "zh");
        runUntil(() -> "zh".equals(player.getCurrentSubtitleLanguage()));

        player.changeQuality("HD", MEDIA + "sample_hd.mpd", new HashMap<>());
        runUntil(() -> player.getPlayer().isPlaying() && exoPlayer().getVideoFormat() != null
                && exoPlayer().getVideoFormat().height == 72);

        events.clear();   // prepared again: still one progress loop, a tick every 800 ms
        run(1600);
        assertEquals(events.toString(), 2, events.stream().filter("SEEKBAR_MOVMENT_DETECTED"::equals).count());
    }

    @Test
    public void liveChannelPlaysAndAChannelThatIsNotThereReportsTheError() throws Exception {
        start(true, VideoPlayerFactory.PlayMode.LIVE, MEDIA + "live.mpd");
        runUntil(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        int at = player.getPosition();
        runUntil(() -> player.getPosition() > at);

        events.clear();   // the next channel, as LivePlayerActivity switches: the same fragment, a new Bundle
        VideoPlayerFactory.getPlayerInstance(player, true, VideoPlayerFactory.DrmType.WIDEVINE,
                VideoPlayerFactory.QualityType.QUALITY_1080P, false, bundle(true, VideoPlayerFactory.PlayMode.LIVE, MEDIA + "missing.mpd"));
        runUntil(() -> events.contains("MAIN_VIDEO_ERROR"));
        assertTrue(events.toString(), events.contains("error [0, " + MEDIA + "missing.mpd]"));
        assertFalse(events.contains("MAIN_VIDEO_PLAY"));
    }

    /** The Bundle that LivePlayerActivity (live) and the VOD player (intent extras of VideoDetailsFragment) pass. */
    private static Bundle bundle(boolean live, VideoPlayerFactory.PlayMode mode, String url) {
        Bundle b = new Bundle();
        b.putString("video_path", url);
        b.putString("title", "Title");
        b.putSerializable("play_mode", mode);
        b.putInt("duration", live ? 60 * 60 * 1000 : 0);
        b.putSerializable("drm_type", VideoPlayerFactory.DrmType.WIDEVINE);
        b.putString("wv_key", "https://wv-proxy.example/wvproxy/clicense?contentid=1");
        b.putString("wv_device_id_server", "https://wv-proxy.example/wvproxy/dvserial?contentid=test");
        b.putSerializable("headers", new HashMap<String, String>());
        b.putBoolean("enable_youbora", true);
        HashMap<String, String> tags = new HashMap<>();
        tags.put("videoId", "1");
        b.putSerializable("youbora_tags", tags);
        return b;
    }

    private void start(boolean live, VideoPlayerFactory.PlayMode mode, String url) {
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.ANDROIDTV);
        Listener listener = new Listener();
        player = VideoPlayerFactory.getPlayerInstance(null, live, VideoPlayerFactory.DrmType.WIDEVINE,
                VideoPlayerFactory.QualityType.QUALITY_1080P, false, bundle(live, mode, url), listener, listener);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, player).commitNow();
    }

    private SimpleExoPlayer exoPlayer() {
        return (SimpleExoPlayer) player.getPlayer().getBasePlayer();
    }

    private void key(int keyCode) {
        player.onkeyevent(null, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock on; ExoPlayer's threads and the loads run meanwhile. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); run(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    private class Listener implements BaseVideoPlayerFragment.TvbPlayerLifeCycleListener,
            BaseVideoPlayerFragment.TvbPlayerTrackingController {
        public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            events.add(status.name());
        }

        public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus status, Object... params) {
            events.add("error " + Arrays.toString(params));
        }

        public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction action, Object... params) {
            events.add(((VideoPlayerAction) action).name());
        }

        public void onTvbPlayerShareToSocialNetwork(Object... params) {}
        public void doTvbPlayerClickEventTracking(Object... params) {}
        public void doTvbPlayerPageImpressionTracking(Object... params) {}
        public void doTvbPlayerVideoTracking(Object... params) {}
        public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType type, Object... params) {}
    }
}
