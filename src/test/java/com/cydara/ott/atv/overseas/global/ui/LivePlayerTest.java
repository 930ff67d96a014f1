package com.cydara.ott.atv.overseas.global.ui;

import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static com.cydara.ott.atv.overseas.global.ui.Screens.run;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;
import com.cydara.ott.atv.overseas.global.customview.quality.QualityDialog;
import com.cydara.standin.StandIn;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The live player (LivePlayerActivity) opened on a channel from the live TV zone, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class LivePlayerTest {
    private Application app;
    private ActivityController<LivePlayerActivity> controller;
    private LivePlayerActivity live;

    @BeforeClass
    public static void servers() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void started() {
        app = Screens.started();
        Utils.setDefaultLiveChannel(app, new DefaultLiveChannel(true, 30, 81, "C1", "City One", 81));
    }

    @Test
    public void aChannelPlaysAndChannelUpGoesOnUntilAPaidOne() throws Exception {
        Screens.signIn(app, "1001");
        open();
        await(() -> playing("City One"));

        live.onTvbPlayerAction(VideoPlayerAction.NEXT_LIVE_CHANNEL);
        await(() -> playing("News 24"));
        live.onTvbPlayerAction(VideoPlayerAction.PREVIOUS_LIVE_CHANNEL);
        await(() -> playing("City One"));
        live.onTvbPlayerAction(VideoPlayerAction.NEXT_LIVE_CHANNEL);
        await(() -> playing("News 24"));

        live.onTvbPlayerAction(VideoPlayerAction.NEXT_LIVE_CHANNEL);           // Sports Max: no subscription
        Dialog entitlement = await(() -> shown("Subscribe to watch this channel"));
        entitlement.findViewById(R.id.btn_close).performClick();
        await(live::isFinishing);                                              // closed: back to the home
    }

    @Test
    public void aQualityChosenInItsDialogIsCheckedOutAndKept() throws Exception {
        Screens.signIn(app, "1002");
        open();
        await(() -> playing("City One"));

        Screens.press(live, KeyEvent.KEYCODE_DPAD_RIGHT);                      // a key opens the controls
        Screens.pressButton(live, com.cydara.mediaplayer.R.id.quality_button);
        Dialog quality = await(() -> shown("Quality"));
        RecyclerView items = ((QualityDialog) quality).recyclerView;
        await(() -> items.getChildCount() == 4);
        items.getChildAt(1).performClick();                                   // high
        await(() -> "high".equals(app.getSharedPreferences("setting", 0).getString("quality", null)));
        assertFalse(quality.isShowing());
    }

    @Test
    public void aPingAfterTheSessionWentToAnotherDeviceStopsPlaybackWithItsMessage() throws Exception {
        Screens.signIn(app, "1001");
        open();
        await(() -> playing("City One"));
        controller.pause().stop();                                            // home pressed, then back to the player:
        controller.restart().resume();                                        // a ping at once, and the pings go on
        run(5_000);

        post("https://heartbeat.example/api/?action=/token/stop", "token=" + live.heartbeatToken, null); // the phone ends the TV's session
        String phone = post("https://api.ott.example/standin/session?user=1001", "", null);           // and plays on itself
        String checkout = post("https://uapi.ott.example/video/channel/checkout", "{\"live_channel_id\":82,\"platform\":\"android\"}", phone);
        post("https://heartbeat.example/api/?action=/token", "token=" + json(checkout, "heartbeat_token"), null);

        run(20_000);                                                          // the TV's next ping
        await(() -> shown("Playback was stopped because this account is watching on another device.*"));
        assertFalse(player().getPlayer().isPlaying());
    }

    private void open() {
        Intent intent = new Intent().putExtra("channelId", 81).putExtra("libId", 30).putExtra("networkCode", "C1")
                .putExtra("channelName", "City One").putExtra("channelNum", 81).putExtra("isFromMainCat", true);
        controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        live = controller.get();
    }

    private BaseVideoPlayerFragment player() {
        return (BaseVideoPlayerFragment) live.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean playing(String channel) {
        BaseVideoPlayerFragment player = player();
        return player != null && channel.equals(player.getArguments().getString("title"))
                && player.getPlayer() != null && player.getPlayer().isPlaying();
    }

    private static Dialog shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null ? d : null;
    }

    private static String post(String url, String body, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        if (session != null) c.setRequestProperty("Authorization", "Bearer " + session);
        c.getOutputStream().write(body.getBytes());
        String answer = new String(c.getInputStream().readAllBytes());
        return url.contains("/standin/session") ? json(answer, "session_token") : answer;
    }

    private static String json(String answer, String key) {
        return JsonParser.parseString(answer).getAsJsonObject().get(key).getAsString();
    }
}
