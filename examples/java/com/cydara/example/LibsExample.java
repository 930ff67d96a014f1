package com.cydara.example;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;

import com.cydara.android.livead.Scte35Decoder;
import com.cydara.android.livead.pojos.SpliceInsert;
import com.cydara.crc.CrcHelper;
import com.cydara.drm.mps.MpsAppKind;
import com.cydara.drm.mps.MpsClientIdentity;
import com.cydara.drm.mps.MpsContext;
import com.cydara.drm.mps.MpsResult;
import com.cydara.drm.mps.MpsVideoUsage;
import com.cydara.httpdownloadwithredirect.HTTPDownloadWithRedirect;
import com.cydara.liveadbreaklib.LiveAdBreakLib;
import com.cydara.media.player.TVBMpsNexAdapter;
import com.cydara.standin.StandIn;
import com.cydara.standin.StbUtilsStandIn;
import com.cydara.stb.sniper.SniperManager;
import com.cydara.timelogmanager.TimeLogManager;
import com.nexstreaming.nexplayerengine.NexPlayer;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example, neither a test nor a stand-in: calls the public entry of each smaller library (liveadbreaklib, livead,
 * timelogmanager, drm.mps, stb, crc, httpdownloadwithredirect) as their callers do (NexStreamingPlayerFragment,
 * LiveAdSingleton, NexStreamingVideoPlayerWrapper), under Robolectric against the stand-in servers, and prints
 * what each returns. {@code mvn -B -ntp test-compile exec:exec@example}
 */
public final class LibsExample {
    private static final String HOST = "https://static.ott.example";

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        r.getFailures().forEach(f -> System.out.println("[example] stopped: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves a non-daemon main thread
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Run {
        private final Application app = RuntimeEnvironment.getApplication();

        @Test
        public void run() throws Exception {
            StandIn.ensureStarted();

            // liveadbreaklib, livead: the live channel's ad breaks (as LiveAdSingleton.setUrlAndStart), until one is over
            CompletableFuture<List<LiveAdBreakLib.LiveAdBreak>> got = new CompletableFuture<>();
            new LiveAdBreakLib().start(HOST + "/hls/live.m3u8", null, new LiveAdBreakLib.Callback() {
                @Override public void onInitReady(boolean isLive, long durationMs) { say("liveadbreaklib: ready, live " + isLive); }
                @Override public void onLiveAdBreaks(List<LiveAdBreakLib.LiveAdBreak> breaks) {
                    if (breaks.stream().anyMatch(b -> b.getScte35In() != null)) got.complete(breaks);
                }
                @Override public void onWarning(LiveAdBreakLib.WARNING warning, String message) { say("liveadbreaklib: " + warning); }
                @Override public void onError(LiveAdBreakLib.ERROR error, String message) {
                    got.completeExceptionally(new Exception(error + " " + message));
                }
            });
            Scte35Decoder.LiveAdDecodeResult uShape = null;
            for (LiveAdBreakLib.LiveAdBreak b : await(got)) { // each cue decoded as LiveAdSingleton's thread does
                SpliceInsert out = (SpliceInsert) Scte35Decoder.decode(b.getScte35Out());
                Scte35Decoder.LiveAdDecodeResult programme = Scte35Decoder.getDfnAndPartNumber(out);
                say("livead: " + b.getDateRangeId() + " " + b.getStartProgramDate().toInstant() + " to " + b.getEndProgramDate().toInstant()
                        + ", SCTE-35 out: event " + out.getSpliceEventID() + ", dfn " + programme.getDfn() + ", part " + programme.getPartNumber()
                        + (b.getScte35In() == null ? "" : ", and in"));
                if (b.getScte35In() != null) {
                    uShape = Scte35Decoder.getDfnAndPartNumber((SpliceInsert) Scte35Decoder.decode(b.getScte35In()));
                    uShape.setEndProgramDate(b.getEndProgramDate());
                }
            }
            LiveAdBreakLib.stopAll();

            // timelogmanager: the U-shape sheet; the last break over is the live ad's onNewUShape, the player 10 s past it
            CompletableFuture<String> sheet = new CompletableFuture<>(), load = new CompletableFuture<>();
            long videoTime = uShape.getEndProgramDate().getTime() + 10_000;
            TimeLogManager log = TimeLogManager.getInstance();
            log.setTimeLogListener(new TimeLogManager.TimeLogListener() {
                @Override public void onRefreshComplete() { sheet.complete("sheet loaded"); }
                @Override public void onRefreshError(TimeLogManager.Error error) { sheet.complete("error " + error); }
                @Override public void onLoadAd(String partNumber, String dfn, String action, String progNo, String epiNo) {
                    load.complete("load part " + partNumber + ", dfn " + dfn + ", action " + action + ", prog " + progNo + ", episode " + epiNo);
                }
                @Override public void onShowAd() {}
                @Override public void onShowLiveAd(long start, long end, boolean isMidroll, long dfn, int part, int eventID) {}
                @Override public void onFinishedLiveAd(long liveAdEndTime, long offset) {}
                @Override public void onFinishedAd() {}
                @Override public void onLoadLiveAd(long dfn, int part, int eventID, String progNo, String epiNo) {}
            });
            log.setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {
                @Override public long getVideoTime() { return videoTime; }
                @Override public boolean canShowLiveAd() { return true; }
            });
            log.setMode(TimeLogManager.TimeLogMode.SCTE);
            log.start(app, HOST + "/libs/ushape.json");
            say("timelogmanager: " + await(sheet));
            log.updateUshapeContent(uShape.getPartNumber(), uShape.getDfn(), uShape.getEndProgramDate().getTime());
            say("timelogmanager: " + await(load));
            log.stop();

            // drm.mps: an MPS session for a NexPlayer, as NexStreamingVideoPlayerWrapper.loadMps configures it
            MpsContext mps = MpsContext.getInstance();
            synchronized (mps) {
                MpsResult result = mps.configureNex(mps.newNexConfiguration(app)
                        .withClientIdentity(MpsClientIdentity.buildFrom(MpsClientIdentity.newBuilder().withDeviceModel(Build.MODEL)
                                .withSystemVersion("Android" + Build.VERSION.RELEASE).withUsername("guest").withMode(MpsVideoUsage.Playback)))
                        .withNexPlayer(new NexPlayer()).withAppKind(MpsAppKind.MyTVSuper).useCustomDeviceId(false)
                        .withNexAdapter(new TVBMpsNexAdapter(app)));
                mps.setLicenseStore(app.getApplicationInfo().dataDir + "/store/");
                say("drm.mps: NexPlayer session configured, ok " + result.isOk() + " (code " + result.getCode() + ")");
            }

            // stb: the box's settings (its utils provider, holding the one setting the box writes here), as the wrapper reads them
            Robolectric.setupContentProvider(StbUtilsStandIn.class, "com.cydara.stb.utils.provider");
            ContentValues row = new ContentValues();
            row.put("type", "config");
            row.put("value", "{\"nexplayer_log_level\":{\"value\":\"2\"}}");
            app.getContentResolver().insert(Uri.parse("content://com.cydara.stb.utils.provider/utils"), row);
            SniperManager.initAppString(app);
            say("stb: nexplayer_log_level " + SniperManager.getTVBConfig("nexplayer_log_level", "-1"));

            // crc: the stream CRC of a time
            long now = System.currentTimeMillis();
            say("crc: " + now + " -> " + new CrcHelper(app).getEncyptedValue(now));

            // httpdownloadwithredirect: the live playlist through the CDN's redirect
            CompletableFuture<String> download = new CompletableFuture<>();
            new HTTPDownloadWithRedirect().getDownloadInputStream(HOST + "/cdn/hls/live.m3u8", LiveAdBreakLib.Pref.DEFAULT_MAX_REDIRECT, 10_000,
                    new HTTPDownloadWithRedirect.DownloadCallback() {
                        @Override public void onInputStreamReady(BufferedInputStream in, Map<String, List<String>> headers, boolean redirected,
                                                                 String toUrl) {
                            try {
                                List<String> lines = new String(in.readAllBytes()).lines().toList();
                                download.complete("redirected " + redirected + " to " + toUrl + ": " + lines.get(0) + ", " + lines.size() + " lines");
                            } catch (Exception e) {
                                download.completeExceptionally(e);
                            }
                        }
                        @Override public void onHTTPError(int httpErrorCode, boolean redirected, String toUrl) {
                            download.complete("HTTP " + httpErrorCode);
                        }
                        @Override public void onOtherError(HTTPDownloadWithRedirect.ERROR error, String message, boolean redirected, String toUrl) {
                            download.complete(error.name());
                        }
                    });
            say("httpdownloadwithredirect: " + await(download));
        }

        private static <T> T await(CompletableFuture<T> f) throws Exception {
            for (int i = 0; i < 600 && !f.isDone(); i++) idle();
            return f.getNow(null);
        }

        private static void idle() throws InterruptedException {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        private static void say(String line) {
            System.out.println("[example] " + line);
        }
    }
}
