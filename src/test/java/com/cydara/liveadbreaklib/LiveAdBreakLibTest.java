package com.cydara.liveadbreaklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydara.android.livead.Scte35Decoder;
import com.cydara.android.livead.pojos.SpliceInsert;
import com.cydara.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** SCTE-35 live ad breaks read off the live playlist that the stand-in serves, and decoded (livead). */
@RunWith(RobolectricTestRunner.class)
public class LiveAdBreakLibTest {
    private static final String HLS = "https://static.ott.example/hls/";
    private final LiveAdBreakLib lib = new LiveAdBreakLib();
    private final List<String> events = new ArrayList<>();
    private List<LiveAdBreakLib.LiveAdBreak> breaks;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @After
    public void stop() {
        lib.stop();
    }

    @Test
    public void liveAdBreaksFromDateRanges() throws Exception {
        start(HLS + "live.m3u8");
        assertEquals(List.of("ready live"), events);
        assertFalse(breaks.isEmpty());
        for (LiveAdBreakLib.LiveAdBreak b : breaks) {
            assertEquals(0, b.getStartProgramDate().getTime() % 32000);
            assertEquals(8000, b.getEndProgramDate().getTime() - b.getStartProgramDate().getTime());
            assertEquals("break-" + b.getStartProgramDate().getTime() / 32000, b.getDateRangeId());
            SpliceInsert out = (SpliceInsert) Scte35Decoder.decode(b.getScte35Out());
            assertEquals(b.getStartProgramDate().getTime() / 32000, out.getSpliceEventID());
            Scte35Decoder.LiveAdDecodeResult programme = Scte35Decoder.getDfnAndPartNumber(out);
            assertEquals(Long.valueOf(4321), programme.getDfn());
            assertEquals(Integer.valueOf(1), programme.getPartNumber());
        }
    }

    @Test
    public void missingPlaylistIsAnError() throws Exception {
        start(HLS + "none.m3u8");
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("error INITIAL_PLAYLIST_DOWNLOAD_HTTP_ERROR"));
        assertTrue(lib.isStopped());
    }

    private void start(String url) throws InterruptedException {
        lib.start(url, null, new LiveAdBreakLib.Callback() {
            @Override
            public void onInitReady(boolean isLive, long durationMs) {
                events.add("ready " + (isLive ? "live" : "vod"));
            }

            @Override
            public void onLiveAdBreaks(List<LiveAdBreakLib.LiveAdBreak> liveAdBreaks) {
                breaks = liveAdBreaks;
            }

            @Override
            public void onWarning(LiveAdBreakLib.WARNING warning, String message) {
                events.add("warning " + warning);
            }

            @Override
            public void onError(LiveAdBreakLib.ERROR error, String message) {
                events.add("error " + error + " " + message);
            }
        });
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
