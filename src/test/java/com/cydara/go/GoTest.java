package com.cydara.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.cydara.go.AsyncTask.GoCallback;
import com.cydara.go.Config.ApiConfig;
import com.cydara.go.Config.GoConfig;
import com.cydara.go.Config.UserSubscribedLibConfig;
import com.cydara.go.Enum.Error;
import com.cydara.go.Enum.Language;
import com.cydara.go.bean.EditorialGroup;
import com.cydara.go.bean.Episode;
import com.cydara.go.bean.EpisodeList;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Geo;
import com.cydara.go.bean.Home;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.SearchResult;
import com.cydara.go.bean.Video;
import com.cydara.standin.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content client as the app calls it (Utils.initGo's config) against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoTest {
    @BeforeClass
    public static void upStandIn() throws Exception {
        StandIn.ensureStarted();
    }

    @Before
    public void initGo() {
        Go.init(new GoConfig("smart_tv", Language.ENGLISH, 30, new ApiConfig("https://api.ott.example/", "https://api.ott.example/",
                "https://uapi.ott.example/", "https://papi.ott.example/", "https://boss.ott.example/"),
                new UserSubscribedLibConfig(new ArrayList<>())), RuntimeEnvironment.getApplication());
        Go.setSessionToken(admin("session?user=1001"));
    }

    @Test
    public void geoThenHomeAppliesTheClientsCountryRules() {
        String country = this.<Geo>call(Go::getGeoV2).getCountry();
        assertEquals("HK", country);
        Home home = call(cb -> Go.getHomeByCountryWithFilter(true, country, cb));
        List<String> names = new ArrayList<>();
        for (EditorialGroup g : home.getEditorialGroups()) names.add(g.getEditorialGroupName());
        // white list MO and black list HK drop out; favourites/history stay out while signed out of membership
        assertEquals(List.of("Top Picks", "Recommended for You", "Live Channels", "Surprise Me", "More to Explore"), names);
        assertEquals(5, home.getEditorialGroups().get(0).getProgrammes().size());
        assertFalse(home.getEditorialGroups().get(1).getProgrammes().isEmpty());
        assertEquals(3, home.getEditorialGroups().get(2).getChannels().size());
        assertEquals(3, home.getMpms().size());
        // no home for an empty country: the stand-in's 404 is an error, not a call left unanswered
        assertEquals(Error.INVALID_RESPONSE, error(cb -> Go.getHomeByCountryWithFilter(true, "", cb)));
    }

    @Test
    public void programmeDetailAndEpisodesFollowTheSubscription() {
        Programme free = call(cb -> Go.getProgrammeDetail(programme(501), cb));
        assertEquals("Harbour Lights", free.getProgrammeName());
        EpisodeList page = call(cb -> Go.getEpisodeList(free, "HK", 0, 2, cb));
        assertEquals(2, page.getEpisodes().size());
        assertTrue(page.getHasMore().getEpisode());
        assertTrue(page.getEpisodes().get(0).isFree());

        Programme paid = call(cb -> Go.getProgrammeDetail(programme(503), cb));
        Episode movie = this.<EpisodeList>call(cb -> Go.getEpisodeList(paid, "HK", 0, 10, cb)).getEpisodes().get(0);
        assertFalse(movie.isFree());
        assertEquals("S_00001022", error(cb -> Go.getVideo(movie, "auto", cb)).getCode());

        admin("subscribe?user=1001&lib=20");
        new UserSubscribedLibConfig(List.of(20));
        assertTrue(this.<EpisodeList>call(cb -> Go.getEpisodeList(paid, "HK", 0, 10, cb)).getEpisodes().get(0).isFree());
        Video video = call(cb -> Go.getVideo(movie, "auto", cb));
        assertEquals("https://static.ott.example/media/sample.mpd", video.getVideoPaths().get(0).getUrl());
        assertEquals(3, video.getVideoPaths().get(0).getCookie().size());
    }

    @Test
    public void unknownProgrammeIsTheServersError() {
        Error e = error(cb -> Go.getProgrammeDetail(programme(999), cb));
        assertEquals("S_00000004", e.getCode());
        assertEquals("Programme not found", e.getMessage());

        Go.setSessionToken("expired");
        assertEquals("S_00000001", error(Go::getFavorite).getCode());
        assertEquals("S_00000004", e.getCode());   // each server error is its own
        assertEquals("GO_00000000", Error.OTHER_ERROR.getCode());
    }

    @Test
    public void searchFindsByArtistAndKeepsTheRecord() {
        SearchResult result = call(cb -> Go.getSearchResult("kenneth", "HK", 0, 10, cb));
        assertEquals(2, result.getProgramme().size());
        assertEquals(List.of("Kenneth Ma"), result.getArtist());
        assertEquals("kenneth", Go.getSearchRecord().get(0).getDisplayName());
        assertEquals(Error.MISSING_KEYWORD, error(cb -> Go.getSearchResult((String) null, "HK", 0, 10, cb)));
    }

    @Test
    public void favouritesArePerSignedInUser() {
        call(cb -> Go.addFavorite(503, cb));
        call(cb -> Go.addFavorite(501, cb));
        List<Favorite> favourites = call(Go::getFavorite);
        assertEquals(2, favourites.size());
        assertEquals(Integer.valueOf(501), favourites.get(0).getProgrammeId());
        assertEquals("Night Runner", favourites.get(1).getProgrammeName());

        Go.setSessionToken("expired");
        assertEquals("S_00000001", error(Go::getFavorite).getCode());
    }

    private static Programme programme(int id) {
        Programme p = new Programme();
        p.setProgrammeId(id);
        return p;
    }

    /** The stand-in's admin paths: a session for a user (returns its token), a subscription. */
    private static String admin(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.ott.example/standin/" + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            JsonObject body = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return body.has("session_token") ? body.get("session_token").getAsString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<GoCallback> call) {
        Object[] r = await(call);
        if (r[1] != null) throw new AssertionError("error " + ((Error) r[1]).getCode() + " " + ((Error) r[1]).getMessage());
        return (T) r[0];
    }

    private Error error(Consumer<GoCallback> call) {
        Object[] r = await(call);
        assertNotNull("an error", r[1]);
        return (Error) r[1];
    }

    /** Runs a call and waits for its callback (Rx answers on the main looper, Retrofit on its own threads). */
    private static Object[] await(Consumer<GoCallback> call) {
        Object[] r = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new GoCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                r[0] = t;
                done.countDown();
            }

            @Override
            public void onError(Error e) {
                r[1] = e;
                done.countDown();
            }
        });
        try {
            for (int i = 0; i < 1000 && !done.await(20, TimeUnit.MILLISECONDS); i++) shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals("answered", 0, done.getCount());
        return r;
    }
}
