package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.cast.CastCenterActivity;
import com.cydara.ott.atv.overseas.global.cast.CastManager;
import com.cydara.standin.StandIn;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.cast.tv.media.SetPlaybackRateRequestData;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sender's LOAD, delivered by the Cast receiver runtime to CastCenterActivity, reaching its player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class CastReceiverTest {
    private Application app;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void started() {
        app = Screens.started();
    }

    @Test
    public void liveLoadPlaysTheChannelInCastingMode() {
        Intent live = load("\"is_live\":1,\"live_channel_id\":81,\"subtitle_language\":\"chi\",\"session_token\":\"sender-token\"");
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(81, live.getIntExtra("channelId", -1));
        assertTrue(live.getBooleanExtra("isCasting", false) && live.getBooleanExtra("playLiveWithLiveId", false));
        assertEquals("chi", live.getStringExtra("castSubtitle"));
        assertEquals("sender-token", live.getStringExtra("castSessionToken"));
    }

    @Test
    public void catchUpLoadLooksTheChannelUp() {
        Intent catchUp = load("\"is_live\":1,\"live_channel_id\":81,\"start_time\":1700000000,\"stop_time\":1700003600,\"country_code\":\"HK\"");
        assertEquals(LivePlayerActivity.class.getName(), catchUp.getComponent().getClassName());
        assertTrue(catchUp.getBooleanExtra("castIsCatchUp", false));
        assertEquals(30, catchUp.getIntExtra("libId", -1));
        assertEquals("C1", catchUp.getStringExtra("networkCode"));
        assertEquals(1700000000, catchUp.getIntExtra("catchUpStartTime", -1));
    }

    @Test
    public void vodLoadChecksTheEpisodeOutWithTheSendersToken() throws Exception {
        Intent vod = load("\"is_live\":0,\"programmeId\":501,\"episodeId\":50101,\"video_id\":90101,\"quality\":\"hd\",\"session_token\":\"" + token("1001") + "\"");
        assertEquals(PlayerActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals(501, vod.getIntExtra("programmeId", -1));
        assertEquals(50101, vod.getIntExtra("episodeId", -1));
        assertEquals("Arrival", vod.getStringExtra("title"));
        assertTrue(vod.getBooleanExtra("isCasting", false) && vod.getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void aSendersTrackAndRateCommandsTakeEffect() throws Exception {
        Intent intent = load("\"is_live\":1,\"live_channel_id\":81,\"subtitle_language\":\"off\",\"app_language\":\"en\",\"session_token\":\"" + token("1001") + "\"");
        LivePlayerActivity live = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        await(() -> CastManager.getMediaTracksModifier().getActiveTrackIds() != null);       // the media status offers the stream's tracks
        MediaCommandCallback sender = CastManager.getMediaManager().getMediaCommandCallback();
        List<MediaTrack> off = List.of(CastManager.getMediaTrackList().get(0));

        sender.onSelectTracksByType("sender-1:phone-1", MediaTrack.TYPE_TEXT, off);
        await(() -> off.equals(CastManager.getMediaTracksModifier().getActiveTracksByType(MediaTrack.TYPE_TEXT)));
        sender.onSetPlaybackRate("sender-1:phone-1", new SetPlaybackRateRequestData(1.5));
        assertEquals(1.5f, ((SimpleExoPlayer) live.getPlayerFragment().getPlayer().getBasePlayer()).getPlaybackParameters().speed, 0);
    }

    @Test
    public void aSendersAdTagWithABareCustomParameterIsRewritten() {
        String tag = CastManager.getNewAdTag("https://ads.example/ads?cust_params=" + Uri.encode("a=1&flag&") + "&vid=1", -1, 82, "N24");
        Uri rewritten = Uri.parse(tag);
        assertEquals("82", rewritten.getQueryParameter("vid"));
        assertTrue(tag, Arrays.asList(rewritten.getQueryParameter("cust_params").split("&")).contains("a=1"));
    }

    /** The runtime's LOAD intent from a sender, with the request's media metadata; the player it starts. */
    private Intent load(String metadata) {
        String request = "{\"media\":{\"contentId\":\"cast\",\"streamType\":\"BUFFERED\",\"metadata\":{\"metadataType\":0," + metadata + "}},\"currentTime\":0}";
        Intent intent = new Intent(MediaManager.ACTION_LOAD).putExtra(MediaManager.EXTRA_LOAD_REQUEST, request)
                .putExtra(MediaManager.EXTRA_SENDER_ID, "sender-1:phone-1");
        CastCenterActivity center = Robolectric.buildActivity(CastCenterActivity.class, intent).setup().get();
        return await(() -> shadowOf(center).getNextStartedActivity());
    }

    private static String token(String user) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.ott.example/standin/session?user=" + user).openConnection();
        c.setRequestMethod("POST");
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes())).getAsJsonObject().get("session_token").getAsString();
    }
}
