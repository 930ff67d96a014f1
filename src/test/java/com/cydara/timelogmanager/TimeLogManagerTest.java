package com.cydara.timelogmanager;

import static org.junit.Assert.assertEquals;

import com.cydara.standin.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The U-shape ad time log: the log sheet from the stand-in, then load and show at the programme's times. */
@RunWith(RobolectricTestRunner.class)
public class TimeLogManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final TimeLogManager manager = TimeLogManager.getInstance();
    private volatile long videoTime;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @After
    public void stop() {
        manager.stop();
    }

    @Test
    public void scteUShapeLoadsAndShowsAtTheTargetTime() throws Exception {
        manager.setTimeLogListener(new Listener());
        manager.setVideoTimeProvider(new TimeLogManager.VideoTimeProvider() {
            @Override
            public long getVideoTime() {
                return videoTime;
            }

            @Override
            public boolean canShowLiveAd() {
                return true;
            }
        });
        manager.setMode(TimeLogManager.TimeLogMode.SCTE);
        manager.start(RuntimeEnvironment.getApplication(), "https://static.ott.example/libs/ushape.json");
        runUntil(() -> events.contains("refreshed"));

        long breakEnd = 1_700_000_000_000L;
        manager.updateUshapeContent(1, 4321, breakEnd);
        videoTime = breakEnd + 10_000; // the first target: 10 s after the break
        runUntil(() -> events.size() > 1);
        assertEquals("load 1 4321 ushape-1 P4321 7", events.get(1));
        manager.loadAded();
        runUntil(() -> events.size() > 2);
        assertEquals("show", events.get(2));
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private class Listener implements TimeLogManager.TimeLogListener {
        @Override
        public void onRefreshComplete() {
            events.add("refreshed");
        }

        @Override
        public void onRefreshError(TimeLogManager.Error error) {
            events.add("error " + error);
        }

        @Override
        public void onLoadAd(String partNumber, String dfn, String action, String progNo, String epiNo) {
            events.add("load " + partNumber + " " + dfn + " " + action + " " + progNo + " " + epiNo);
        }

        @Override
        public void onShowAd() {
            events.add("show");
        }

        @Override
        public void onShowLiveAd(long liveAdStartTime, long liveAdEndTime, boolean isMidroll, long dfn, int part, int eventID) {
        }

        @Override
        public void onFinishedLiveAd(long liveAdEndTime, long offset) {
        }

        @Override
        public void onFinishedAd() {
        }

        @Override
        public void onLoadLiveAd(long dfn, int part, int eventID, String progNo, String epiNo) {
        }
    }
}
