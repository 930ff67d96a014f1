package com.cydara.ott.atv.overseas.global.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cydara.ott.atv.overseas.global.ui.Screens.await;
import static com.cydara.ott.atv.overseas.global.ui.Screens.find;
import static com.cydara.ott.atv.overseas.global.ui.Screens.run;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.EpisodeHistory;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Programme;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.subtitle.SelectSubtitleDialog;
import com.cydara.standin.StandIn;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Programme details (VideoDetailsActivity) and the VOD player it opens (PlayerActivity), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidTVApplication.class)
public class VideoDetailsAndPlayerTest {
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
    public void detailsShowTheProgrammeAndPlayItsFirstEpisode() throws Exception {
        Screens.signIn(app, "1001");
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, programme(501)).setup();
        View root = details.get().getWindow().getDecorView();
        await(() -> find(root, "Harbour Lights") != null && find(root, "Play Ep \\d+") != null);
        find(root, "Play Ep \\d+").requestFocus(); // the stand-in art: the focused action lit, the other dark
        int lit = ((GradientDrawable) find(root, "Play Ep \\d+").getBackground()).getColor().getDefaultColor();
        int dark = ((GradientDrawable) find(root, "Add to favourites").getBackground()).getColor().getDefaultColor();
        assertEquals(0xFF, lit >>> 24);
        assertNotEquals(lit, dark);

        find(root, "Play Ep \\d+").performClick();
        Intent play = await(() -> shadowOf(details.get()).getNextStartedActivity());
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(501, play.getIntExtra("programmeId", -1));
    }

    @Test
    public void playerWritesTheHistoryAndTheRemotePausesGoesOnToTheNextEpisodeAndOpensTheSubtitles() throws Exception {
        Screens.signIn(app, "1002");
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, programme(501)).setup();
        View root = details.get().getWindow().getDecorView();
        await(() -> find(root, "Play Ep 1") != null);
        find(root, "Play Ep 1").performClick();
        Intent play = await(() -> shadowOf(details.get()).getNextStartedActivity());

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        await(() -> playing(player.get(), "Arrival"));
        run(1500);

        Screens.press(player.get(), KeyEvent.KEYCODE_DPAD_DOWN);              // a key opens the controls, on play/pause
        assertNull(player.get().findViewById(com.cydara.mediaplayer.R.id.go_to_live_button));  // only the live controls go to live
        Screens.press(player.get(), KeyEvent.KEYCODE_DPAD_CENTER);            // which pauses
        await(() -> !((Player) fragment(player.get()).getPlayer().getBasePlayer()).getPlayWhenReady());
        Screens.pressButton(player.get(), com.cydara.mediaplayer.R.id.next_button);
        await(() -> playing(player.get(), "Low Tide"));
        Screens.press(player.get(), KeyEvent.KEYCODE_DPAD_DOWN);              // the controls again, to the subtitles
        Screens.pressButton(player.get(), com.cydara.mediaplayer.R.id.subtitle_button);
        SelectSubtitleDialog subtitles = await(() -> ShadowDialog.getLatestDialog() instanceof SelectSubtitleDialog d && d.isShowing() ? d : null);
        assertEquals(3, subtitles.recyclerView.getAdapter().getItemCount());   // the stream's two, and off once
        run(1500);
        player.pause();

        Map<Integer, Double> history = await(() -> {
            Map<Integer, Double> h = history(501);
            return h.containsKey(50101) && h.containsKey(50102) ? h : null;
        });
        assertTrue(history.toString(), history.get(50101) > 0 && history.get(50102) > 0);

        // back on the details, play goes on from the last-viewed episode where it was left
        ActivityController<VideoDetailsActivity> again = Robolectric.buildActivity(VideoDetailsActivity.class, programme(501)).setup();
        View root2 = again.get().getWindow().getDecorView();
        await(() -> find(root2, "Play Ep 2") != null);
        find(root2, "Play Ep 2").performClick();
        Intent resume = await(() -> shadowOf(again.get()).getNextStartedActivity());
        assertEquals(50102, resume.getIntExtra("episodeId", -1));
        assertTrue(resume.getDoubleExtra("playFromLast", 0) > 0);
    }

    @Test
    public void favouriteGoesOnAndOffAndAnArtistOpensTheArtistSearch() throws Exception {
        Screens.signIn(app, "1001");
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, programme(505)).setup();
        View root = details.get().getWindow().getDecorView();
        await(() -> find(root, "Add to favourites") != null);

        find(root, "Add to favourites").performClick();
        await(() -> find(root, "Remove from favourites") != null);
        assertTrue(favourites().contains(505));
        find(root, "Remove from favourites").performClick();
        await(() -> find(root, "Add to favourites") != null);
        assertFalse(favourites().contains(505));

        click(find(root, "Joey Leung"));
        Intent search = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("artist", search.getStringExtra("type"));
    }

    @Test
    public void aGuestIsAskedToPairAndPaidContentWithoutSubscriptionShowsTheEntitlementDialog() throws Exception {
        Go.setSessionToken(null);
        ActivityController<VideoDetailsActivity> guest = Robolectric.buildActivity(VideoDetailsActivity.class, programme(503)).setup();
        View root = guest.get().getWindow().getDecorView();
        await(() -> find(root, "Play Ep 1") != null);
        find(root, "Play Ep 1").performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.ib_portrait).performClick();
        assertEquals(LoginV2Activity.class.getName(), shadowOf(guest.get()).getNextStartedActivity().getComponent().getClassName());

        Screens.signIn(app, "1002"); // no subscription (GoTest subscribes 1001 to the paid library)
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, programme(503)).setup();
        View root2 = details.get().getWindow().getDecorView();
        await(() -> find(root2, "Play Ep 1") != null);
        find(root2, "Play Ep 1").performClick();
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof EntitlementDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), ".*[Ss]ubscri.*"));
        assertNull(shadowOf(details.get()).getNextStartedActivity());
    }

    @Test
    public void seeMoreEpisodesListsTheEpisodesAndPlaysOne() throws Exception {
        Go.setSessionToken(null);
        View guest = Robolectric.buildActivity(SeeMoreEpisodeActivity.class, programme(505)).setup().get().getWindow().getDecorView();
        await(() -> find(guest, "Trams"));   // a guest's history request fails; the episodes show all the same
        Screens.signIn(app, "1001");
        ActivityController<SeeMoreEpisodeActivity> more = Robolectric.buildActivity(SeeMoreEpisodeActivity.class, programme(505)).setup();
        View root = more.get().getWindow().getDecorView();
        View card = await(() -> find(root, "Trams"));
        assertNotNull(find(root, "Bridges"));
        click(card);

        Intent play = await(() -> shadowOf(more.get()).getNextStartedActivity());
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(50502, play.getIntExtra("episodeId", -1));
    }

    /** Clicks the view, or the nearest of its parents that listens for clicks. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private List<Integer> favourites() {
        AtomicReference<List<Integer>> result = new AtomicReference<>();
        Go.getFavorite(new GoCallback<List<Favorite>>() {
            public void onSuccess(List<Favorite> list) {
                List<Integer> ids = new ArrayList<>();
                for (Favorite f : list) ids.add(f.getProgrammeId());
                result.set(ids);
            }

            public void onError(Error error) {
                result.set(new ArrayList<>());
            }
        });
        return await(result::get);
    }

    private static BaseVideoPlayerFragment fragment(PlayerActivity activity) {
        return (BaseVideoPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static boolean playing(PlayerActivity activity, String title) {
        BaseVideoPlayerFragment player = fragment(activity);
        return player != null && title.equals(player.getArguments().getString("title"))
                && player.getPlayer() != null && player.getPlayer().isPlaying() && player.getPosition() > 0;
    }

    private Map<Integer, Double> history(int programmeId) {
        AtomicReference<Map<Integer, Double>> result = new AtomicReference<>();
        Go.getEpisodeHistory(programmeId, new GoCallback<List<EpisodeHistory>>() {
            public void onSuccess(List<EpisodeHistory> list) {
                Map<Integer, Double> h = new HashMap<>();
                for (EpisodeHistory e : list) h.put(e.getEpisodeId(), e.getLastViewDuration());
                result.set(h);
            }

            public void onError(Error error) {
                result.set(new HashMap<>());
            }
        });
        return await(result::get);
    }

    private static Intent programme(int id) {
        Programme programme = new Programme();
        programme.setProgrammeId(id);
        return new Intent().putExtra("programme", programme);
    }
}
