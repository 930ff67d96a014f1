package com.cydara.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content API (api.*), user API (uapi.*: favourites, history, checkout), recommendations (papi.*),
 * BOSS profile (boss.*), geo, search, heartbeat, force-update (platform.example) and speed-test servers. Every answer
 * is computed from the catalogue; favourites, history and heartbeat sessions are kept in memory per user.
 * Admin paths for tests (any host): POST /standin/session?user=ID (returns a session token),
 * POST /standin/subscribe?user=ID&amp;lib=LIB.
 */
final class ContentStandIn implements StandIn.Backend {
    private static final String MEDIA = "https://static.ott.example/media/";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter BOSS_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final long BEAT_TIMEOUT_MS = 60_000;

    private interface Handler {
        StandIn.Reply handle(StandIn.Request r, Matcher m);
    }

    private record Route(Set<String> hosts, String method, Pattern path, Handler handler) {}

    private final Catalogue data;
    private final JsonObject cat;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, List<Integer>> favourites = new HashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, String> beatUser = new HashMap<>(), activeBeat = new HashMap<>(), beatSession = new HashMap<>();
    private final Map<String, Long> lastBeat = new HashMap<>();

    ContentStandIn(Catalogue data) {
        this.data = data;
        this.cat = data.root;
        String p = "/platform/[^/]+", l = "/language/[^/]+", page = "/offset/(\\d+)/limit/(\\d+)";
        route("*", "POST", "/standin/session", (r, m) -> adminSession(r.param("user")));
        route("*", "POST", "/standin/subscribe", (r, m) -> adminSubscribe(r.param("user"), r.param("lib")));
        route("uapi geo", "GET", "/geoip/v2/check" + p, (r, m) -> ok(cat.get("geo")));
        route("api", "GET", "/v3/home/([^/]+)/[^/]+/[^/]+/home\\.json", (r, m) -> home(m.group(1), null));
        route("api", "GET", "/homespecial/([^/]+)/[^/]+/[^/]+/home\\.json", (r, m) -> home(m.group(1), r.query.get("editorial_group_id")));
        route("api", "GET", "/home" + p + l + "/editorial_group_id/(\\d+)" + page, (r, m) -> editorialGroup(n(m, 1), n(m, 2), n(m, 3)));
        route("api", "GET", "/v2/category/[^/]+/[^/]+/([^/]+)/category\\.json", (r, m) -> categories(m.group(1)));
        route("api", "GET", "/programme/list/lib_id/(\\d+)/attribute_id/(\\d+)/country_code/([^/]+)" + p + l + page,
                (r, m) -> programmeList(n(m, 1), n(m, 2), m.group(3), n(m, 4), n(m, 5)));
        route("api", "GET", "/programme/[^/]+/[^/]+/(\\d+)\\.json", (r, m) -> programmeDetail(n(m, 1)));
        route("api", "GET", "/programme/programme_id/(\\d+)/episode_id/(\\d+)" + p + l, (r, m) -> programmeWithEpisode(n(m, 1), n(m, 2)));
        route("api", "GET", "/episode/list/country_code/([^/]+)" + p + l + "/programme_id/(\\d+)" + page,
                (r, m) -> episodeList(m.group(1), n(m, 2), n(m, 3), n(m, 4)));
        route("api", "GET", "/episode/next/(?:country_code/[^/]+/)?platform/[^/]+" + l + "/programme_id/(\\d+)/episode_id/(\\d+)",
                (r, m) -> nextEpisode(n(m, 1), n(m, 2)));
        route("api", "GET", "/channel/get/all/channel" + p + "/country_code/[^/]+" + l, (r, m) -> libChannels(libs(c -> c.has("channel"))));
        route("api", "GET", "/channel/list" + p + "/country_code/[^/]+/main_cat_id/(\\d+)" + l, (r, m) -> channelsOfCategory(n(m, 1)));
        route("api", "GET", "/channel/channel_id/(\\d+)/country_code/[^/]+" + l, (r, m) -> channelById(n(m, 1)));
        route("api", "GET", "/epg/v3/getall/[^/]+/[^/]+/[^/]+/([^/]+)/([^/]+)", (r, m) -> allEpg(m.group(1), m.group(2)));
        route("api search", "GET", "/search/wildcard/keyword/([^/]+)/country/([^/]+)" + p + l + page, (r, m) -> search(m.group(1), m.group(2), n(m, 3), n(m, 4)));
        route("api", "GET", "/search/artist/keyword/([^/]+)/country/([^/]+)" + p + l + page, (r, m) -> byArtist(m.group(1), m.group(2), n(m, 3), n(m, 4)));
        route("api", "GET", "/search/subtitle_audio/(subtitle|audio)/list/([^/]+)/country/([^/]+)" + p + l + page,
                (r, m) -> bySubtitleAudio(m.group(1), m.group(2), m.group(3), n(m, 4), n(m, 5)));
        route("api", "GET", "/search/v3/hotsearch/[^/]+", (r, m) -> hotSearch());
        route("papi", "GET", "/programme/region/([^/]+)" + p + l + page, (r, m) -> recommendations(user(r), m.group(1), n(m, 2), n(m, 3)));
        route("uapi", "GET", "/favorite/get" + l, (r, m) -> signedIn(r, u -> summaries(favourites(u))));
        route("uapi", "PUT", "/favorite/add", (r, m) -> signedIn(r, u -> addFavourite(u, body(r).get("programme_id").getAsInt())));
        route("uapi", "DELETE", "/favorite/delete", (r, m) -> signedIn(r, u -> removeAll(favourites(u), ids(body(r)))));
        route("uapi", "DELETE", "/favorite/programmes", (r, m) -> signedIn(r, u -> removeAll(favourites(u), ids(body(r)))));
        route("uapi", "GET", "/history/v2/list" + l, (r, m) -> signedIn(r, u -> summaries(watchedProgrammes(u))));
        route("uapi", "GET", "/history/list/programme/(\\d+)", (r, m) -> signedIn(r, u -> episodeHistory(u, n(m, 1))));
        route("uapi", "PUT", "/history/add", (r, m) -> signedIn(r, u -> addHistory(u, body(r))));
        route("uapi", "DELETE", "/history/programmes", (r, m) -> signedIn(r, u -> deleteHistory(u, ids(body(r)))));
        route("uapi", "POST", "/video/v2/checkout", (r, m) -> vodCheckout(user(r), body(r)));
        route("uapi", "POST", "/video/channel/checkout", (r, m) -> signedIn(r, u -> liveCheckout(u, r.token(), body(r))));
        route("boss", "GET", "/frontend/customer/profile", (r, m) -> profile(user(r)));
        route("heartbeat", "POST", "/api/", (r, m) -> heartbeat(r.param("action"), form(r.body, "token")));
        route("platform", "GET", "/platform/version\\.php", (r, m) -> forceUpdate(r.param("app_version"), r.param("lang")));
        route("speedtest", "GET", "/SpeedTest", (r, m) -> ok(obj("url", "http://speedtest.example/SpeedTest/file")));
        route("speedtest", "GET", "/SpeedTest/file", (r, m) -> new StandIn.Reply(200, "application/octet-stream", new byte[cat.get("speed_test_bytes").getAsInt()]));
        route("uapi", "GET", "/history/list" + l, (r, m) -> signedIn(r, u -> watched(u)));
        route("api", "GET", "/episode/list" + p + l + "/programme_id/(\\d+)" + page, (r, m) -> episodeList(null, n(m, 1), n(m, 2), n(m, 3)));
    }

    private void route(String hosts, String method, String path, Handler h) {
        routes.add(new Route(Set.of(hosts.split(" ")), method, Pattern.compile(path), h));
    }

    @Override
    public synchronized StandIn.Reply answer(StandIn.Request r) {
        String label = r.host.contains(".") ? r.host.substring(0, r.host.indexOf('.')) : r.host;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if ((route.hosts.contains("*") || route.hosts.contains(label)) && route.method.equals(r.method) && m.matches()) {
                return route.handler.handle(r, m);
            }
        }
        return null;
    }

    // ---- admin (tests)

    private StandIn.Reply adminSession(String user) {
        if (account(user) == null) return error(404, "B_00000015", "No such user");
        String token = "st-" + UUID.randomUUID();
        data.sessions.put(token, user);
        JsonObject o = obj("session_token", token);
        o.addProperty("user_id", user);
        return ok(o);
    }

    private StandIn.Reply adminSubscribe(String user, String lib) {
        if (account(user) == null || lib == null || libById(Integer.parseInt(lib)) == null) return error(404, "B_00000015", "No such user or library");
        data.subscriptions.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(lib);
        JsonObject o = obj("user_id", user);
        o.add("libs", toArray(new ArrayList<>(data.subscriptions.get(user))));
        return ok(o);
    }

    // ---- content API

    private StandIn.Reply home(String cc, List<String> ids) {
        JsonObject home = new JsonObject(), src = cat.getAsJsonObject("home");
        JsonArray groups = new JsonArray(), mpms = new JsonArray();
        List<JsonObject> all = objects(src, "editorial_groups");
        if (ids != null) all.addAll(objects(cat, "special_editorial_groups")); // groups off the home page, asked for by id
        for (JsonObject g : all) {
            if (ids == null || ids.contains(g.get("editorial_group_id").getAsString())) groups.add(group(g, cc, 0, 10));
        }
        for (JsonObject mpm : objects(src, "mpms")) {
            JsonObject o = mpm.deepCopy();
            o.add("mpm_images", images("mpm/" + mpm.get("mpm_id").getAsInt()));
            o.addProperty("deepLink", "https://www.ott-portal.example/mpm/" + mpm.get("mpm_id").getAsInt());
            mpms.add(o);
        }
        home.add("editorial_groups", groups);
        home.add("mpms", mpms);
        return ok(home);
    }

    /** An editorial group as the API sends it: its programmes/channels paged; black/white lists for the client to apply. */
    private JsonObject group(JsonObject g, String cc, int offset, int limit) {
        JsonObject o = new JsonObject();
        for (String k : List.of("editorial_group_id", "editorial_group_name", "editorial_group_type", "black_list", "white_list")) {
            if (g.has(k)) o.add(k, g.get(k));
        }
        int id = g.get("editorial_group_id").getAsInt();
        o.addProperty("editorial_group_path", "editorialGroup/" + id);
        o.addProperty("is_random", g.has("is_random") && g.get("is_random").getAsBoolean());
        o.add("editorial_images", images("editorial/" + id));
        List<JsonObject> programmes = new ArrayList<>(), channels = new ArrayList<>();
        for (JsonElement e : array(g, "programmes")) {
            JsonObject p = programme(e.getAsInt());
            if (p != null && inCountry(p, cc)) programmes.add(summary(p));
        }
        for (JsonElement e : array(g, "channels")) channels.add(channel(channelById0(e.getAsInt())));
        JsonArray links = new JsonArray();
        for (JsonObject link : objects(g, "external_links")) {
            JsonObject x = link.deepCopy();
            x.add("images", images("link/" + x.get("title").getAsString().hashCode()));
            links.add(x);
        }
        o.add("programmes", toArray(page(programmes, offset, limit)));
        o.add("channels", toArray(page(channels, offset, limit)));
        o.add("external_links", links);
        o.add("has_more", hasMore(programmes.size() > offset + limit, channels.size() > offset + limit, false));
        return o;
    }

    private StandIn.Reply editorialGroup(int id, int offset, int limit) {
        for (JsonObject g : objects(cat.getAsJsonObject("home"), "editorial_groups")) {
            if (g.get("editorial_group_id").getAsInt() == id) return ok(group(g, null, offset, limit));
        }
        return notFound("Editorial group not found");
    }

    private StandIn.Reply categories(String cc) {
        JsonObject o = new JsonObject(), src = cat.getAsJsonObject("categories");
        for (String side : List.of("side", "bottom")) {
            JsonArray list = new JsonArray();
            for (JsonObject c : objects(src, side)) {
                JsonObject main = node(c.get("id").getAsInt(), c.get("name").getAsString(), c.get("path").getAsString(), "main", null, false);
                main.add("images", menuImages(c.get("id").getAsInt()));
                JsonArray libs = new JsonArray();
                for (JsonElement e : array(c, "libs")) libs.add(libNode(libById(e.getAsInt()), cc));
                main.add("categories", libs);
                list.add(main);
            }
            o.add(side + "_category", list);
        }
        return ok(o);
    }

    private JsonObject libNode(JsonObject lib, String cc) {
        boolean channel = lib.has("channel"), pay = lib.get("is_pay").getAsBoolean();
        int libId = lib.get("id").getAsInt();
        JsonObject o = node(libId, lib.get("name").getAsString(), "lib/" + libId, "lib", channel ? "channel" : "vod", pay);
        JsonArray attrs = new JsonArray();
        for (JsonObject a : objects(lib, "attributes")) {
            int attrId = a.get("id").getAsInt();
            JsonObject attr = node(attrId, a.get("name").getAsString(), "lib/" + libId + "/attribute/" + attrId, "attribute", "vod", pay);
            List<JsonObject> list = programmesOf(libId, attrId, cc);
            attr.add("programmes", toArray(page(list, 0, 10)));
            attr.add("has_more", hasMore(list.size() > 10, false, false));
            attrs.add(attr);
        }
        o.add("categories", attrs);
        return o;
    }

    private JsonObject node(int id, String name, String path, String type, String libType, boolean pay) {
        JsonObject o = obj("name", name);
        o.addProperty("id", id);
        o.addProperty("path", path);
        o.addProperty("category_type", type);
        if (libType != null) o.addProperty("lib_type", libType);
        o.addProperty("is_visible", true);
        o.addProperty("is_pay", pay);
        o.add("images", new JsonArray());
        return o;
    }

    private StandIn.Reply programmeList(int libId, int attrId, String cc, int offset, int limit) {
        if (libById(libId) == null) return notFound("Library not found");
        List<JsonObject> list = programmesOf(libId, attrId, cc);
        return ok(programmePage(list, offset, limit));
    }

    private List<JsonObject> programmesOf(int libId, int attrId, String cc) {
        return programmes(p -> inCountry(p, cc) && ints(p, "libs").contains(libId) && ints(p, "attributes").contains(attrId));
    }

    private StandIn.Reply programmeDetail(int id) {
        JsonObject p = programme(id);
        return p == null ? notFound("Programme not found") : ok(summary(p));
    }

    private StandIn.Reply programmeWithEpisode(int id, int episodeId) {
        JsonObject p = programme(id), e = p == null ? null : episode0(p, episodeId);
        if (e == null) return notFound("Programme or episode not found");
        JsonObject o = summary(p);
        JsonArray episodes = new JsonArray();
        episodes.add(episode(p, e));
        o.add("episodes", episodes);
        return ok(o);
    }

    private StandIn.Reply episodeList(String cc, int id, int offset, int limit) {
        JsonObject p = programme(id);
        if (p == null || !inCountry(p, cc)) return notFound("Programme not found");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject e : objects(p, "episodes")) all.add(episode(p, e));
        JsonObject o = new JsonObject();
        o.add("episodes", toArray(page(all, offset, limit)));
        JsonObject more = hasMore(false, false, false);
        more.addProperty("episode", all.size() > offset + limit);
        o.add("has_more", more);
        return ok(o);
    }

    private StandIn.Reply nextEpisode(int id, int episodeId) {
        JsonObject p = programme(id);
        List<JsonObject> episodes = p == null ? List.of() : objects(p, "episodes");
        for (int i = 0; i + 1 < episodes.size(); i++) {
            if (episodes.get(i).get("episode_id").getAsInt() == episodeId) return ok(episode(p, episodes.get(i + 1)));
        }
        return error(404, "S_00000008", "There is no next episode");
    }

    // ---- channels and EPG

    private StandIn.Reply libChannels(List<JsonObject> libs) {
        JsonArray list = new JsonArray();
        for (JsonObject lib : libs) {
            JsonObject o = obj("name", lib.get("name").getAsString());
            int libId = lib.get("id").getAsInt();
            o.addProperty("lib_id", libId);
            o.addProperty("is_visible", true);
            JsonArray channels = new JsonArray();
            for (JsonObject c : objects(cat, "channels")) if (c.get("lib_id").getAsInt() == libId) channels.add(channel(c));
            o.add("channels", channels);
            list.add(o);
        }
        return ok(list);
    }

    private StandIn.Reply channelsOfCategory(int mainCatId) {
        for (JsonObject c : objects(cat.getAsJsonObject("categories"), "side")) {
            if (c.get("id").getAsInt() == mainCatId) {
                List<Integer> libIds = ints(c, "libs");
                return libChannels(libs(lib -> lib.has("channel") && libIds.contains(lib.get("id").getAsInt())));
            }
        }
        return notFound("Category not found");
    }

    private StandIn.Reply channelById(int id) {
        JsonObject c = channelById0(id);
        if (c == null) return notFound("Channel not found");
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(channel(c));
        o.add("channels", list);
        o.add("has_more", hasMore(false, false, false));
        return ok(o);
    }

    /** The day's schedule of every channel whose EPG reaches that day (today ± epg_display_day) in the client's time zone. */
    private StandIn.Reply allEpg(String date, String tz) {
        ZoneOffset zone;
        LocalDate day;
        try {
            zone = ZoneOffset.ofTotalSeconds(Math.round(Float.parseFloat(tz) * 3600));
            day = LocalDate.parse(date.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return error(400, "S_00000002", "Invalid date or time zone");
        }
        long start = day.atStartOfDay(zone).toEpochSecond();
        long distance = Math.abs(ChronoUnit.DAYS.between(LocalDate.now(zone), day));
        JsonObject o = new JsonObject();
        JsonArray available = new JsonArray(), list = new JsonArray();
        for (JsonObject c : objects(cat, "channels")) {
            String code = c.get("network_code").getAsString();
            available.add(code);
            JsonObject epg = obj("network_code", code);
            epg.addProperty("date", start);
            JsonArray programmes = new JsonArray();
            if (distance <= c.get("epg_display_day").getAsInt()) {
                for (JsonObject slot : objects(cat.getAsJsonObject("epg"), code)) {
                    String[] hm = slot.get("time").getAsString().split(":");
                    JsonObject p = obj("programme_name", slot.get("name").getAsString());
                    p.addProperty("start_datetime", start + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L);
                    p.addProperty("programme_name_tc", slot.get("name").getAsString());
                    p.addProperty("programme_desc", slot.get("name").getAsString() + " on " + c.get("channel_name").getAsString());
                    p.add("on_air_code", new JsonArray());
                    programmes.add(p);
                }
            }
            epg.add("programmes", programmes);
            list.add(epg);
        }
        o.add("available_epg", available);
        o.add("epg_list", list);
        return ok(o);
    }

    // ---- search and recommendations

    private StandIn.Reply search(String keyword, String cc, int offset, int limit) {
        String k = keyword.toLowerCase();
        List<JsonObject> list = programmes(p -> inCountry(p, cc) && (p.get("programme_name").getAsString().toLowerCase().contains(k)
                || p.get("programme_desc").getAsString().toLowerCase().contains(k) || strings(p, "artists").stream().anyMatch(a -> a.toLowerCase().contains(k))));
        Set<String> artists = new TreeSet<>();
        for (JsonObject p : objects(cat, "programmes")) for (String a : strings(p, "artists")) if (a.toLowerCase().contains(k)) artists.add(a);
        JsonObject o = programmePage(list, offset, limit);
        o.add("artists", toArray(new ArrayList<>(artists)));
        return ok(o);
    }

    private StandIn.Reply byArtist(String artist, String cc, int offset, int limit) {
        return ok(programmePage(programmes(p -> inCountry(p, cc) && strings(p, "artists").stream().anyMatch(artist::equalsIgnoreCase)), offset, limit));
    }

    private StandIn.Reply bySubtitleAudio(String type, String keyword, String cc, int offset, int limit) {
        JsonObject o = programmePage(programmes(p -> inCountry(p, cc) && strings(p, type.equals("audio") ? "audio" : "subtitles").stream().anyMatch(keyword::equalsIgnoreCase)), offset, limit);
        o.add("artists", new JsonArray());
        return ok(o);
    }

    private StandIn.Reply hotSearch() {
        Set<String> audio = new TreeSet<>(), subtitles = new TreeSet<>();
        for (JsonObject p : objects(cat, "programmes")) {
            audio.addAll(strings(p, "audio"));
            subtitles.addAll(strings(p, "subtitles"));
        }
        JsonObject o = new JsonObject();
        o.add("hot_search", pairs(strings(cat, "hot_search")));
        o.add("audio", pairs(audio));
        o.add("subtitle", pairs(subtitles));
        return ok(o);
    }

    /** The programmes of the region that the user has not watched yet. */
    private StandIn.Reply recommendations(String user, String region, int offset, int limit) {
        List<Integer> watched = user == null ? List.of() : watchedProgrammes(user);
        JsonObject o = new JsonObject();
        o.add("data", programmePage(programmes(p -> inCountry(p, region) && !watched.contains(p.get("programme_id").getAsInt())), offset, limit));
        return ok(o);
    }

    // ---- user API: favourites, history, checkout

    private List<Integer> favourites(String user) {
        return favourites.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private StandIn.Reply addFavourite(String user, int id) {
        if (programme(id) == null) return notFound("Programme not found");
        favourites(user).remove(Integer.valueOf(id));
        favourites(user).add(0, id);
        return success();
    }

    private StandIn.Reply removeAll(List<Integer> list, List<Integer> ids) {
        list.removeAll(ids);
        return success();
    }

    private List<JsonObject> history(String user) {
        return history.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private List<Integer> watchedProgrammes(String user) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject h : history(user)) ids.add(h.get("programme_id").getAsInt());
        return new ArrayList<>(ids);
    }

    private StandIn.Reply addHistory(String user, JsonObject body) {
        JsonObject p = programme(body.get("programme_id").getAsInt());
        if (p == null || episode0(p, body.get("episode_id").getAsInt()) == null) return notFound("Programme or episode not found");
        history(user).removeIf(h -> h.get("episode_id").equals(body.get("episode_id")));
        history(user).add(0, body);
        return success();
    }

    private StandIn.Reply episodeHistory(String user, int programmeId) {
        JsonArray list = new JsonArray();
        for (JsonObject h : history(user)) {
            JsonObject p = programme(programmeId);
            JsonObject e = p == null || h.get("programme_id").getAsInt() != programmeId ? null : episode0(p, h.get("episode_id").getAsInt());
            if (e == null) continue;
            JsonObject o = episode(p, e);
            o.add("last_view_duration", h.get("last_view_duration"));
            list.add(o);
        }
        return ok(list);
    }

    /** Every episode watched, latest first, with its programme. */
    private StandIn.Reply watched(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject h : history(user)) {
            JsonObject p = programme(h.get("programme_id").getAsInt());
            JsonObject o = new JsonObject();
            o.add("programme", summary(p));
            o.add("episode", episode(p, episode0(p, h.get("episode_id").getAsInt())));
            o.add("last_view_duration", h.get("last_view_duration"));
            list.add(o);
        }
        return ok(list);
    }

    private StandIn.Reply deleteHistory(String user, List<Integer> ids) {
        history(user).removeIf(h -> ids.contains(h.get("programme_id").getAsInt()));
        return success();
    }

    private StandIn.Reply vodCheckout(String user, JsonObject body) {
        int videoId = body.get("video_id").getAsInt();
        for (JsonObject p : objects(cat, "programmes")) {
            for (JsonObject e : objects(p, "episodes")) {
                if (e.get("video_id").getAsInt() != videoId) continue;
                if (!entitled(user, ints(p, "libs"))) return error(403, "S_00001022", "Subscribe to watch this programme");
                JsonObject v = video(body, "sample.mpd", "dash", "vod");
                v.addProperty("video_id", videoId);
                v.addProperty("content_id", "vod-" + videoId);
                v.add("video_duration", e.get("duration"));
                v.add("programme_info", p.get("programme_name"));
                return withCookies(v);
            }
        }
        return error(404, "S_00001023", "Video not found");
    }

    private StandIn.Reply liveCheckout(String user, String session, JsonObject body) {
        JsonObject c = channelById0(body.get("live_channel_id").getAsInt());
        if (c == null) return error(404, "S_00001023", "Channel not found");
        if (!entitled(user, List.of(c.get("lib_id").getAsInt()))) return error(403, "S_00001022", "Subscribe to watch this channel");
        String token = "hb-" + UUID.randomUUID();
        beatUser.put(token, user);
        beatSession.put(token, session);
        JsonObject v = video(body, "live.mpd", "dash", body.has("start_time") ? "catchup" : "live");
        v.addProperty("content_id", "live-" + c.get("network_code").getAsString());
        v.addProperty("heartbeat_token", token);
        v.add("live_channel_id", c.get("live_channel_id"));
        v.add("timeshift", c.get("timeshift"));
        v.add("channel_info", c.get("channel_name"));
        return withCookies(v);
    }

    private boolean entitled(String user, List<Integer> libIds) {
        for (int id : libIds) {
            JsonObject lib = libById(id);
            if (!lib.get("is_pay").getAsBoolean() || user != null && data.subscriptions.getOrDefault(user, Set.of()).contains(String.valueOf(id))) return true;
        }
        return false;
    }

    private JsonObject video(JsonObject body, String file, String protocol, String stage) {
        String quality = body.has("quality") && !body.get("quality").isJsonNull() ? body.get("quality").getAsString() : "auto";
        JsonObject path = obj("url", MEDIA + file);
        path.addProperty("profile", quality);
        path.addProperty("quality", quality);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject v = obj("protocol", protocol);
        v.add("video_paths", paths);
        v.addProperty("video_drm", "");
        v.add("video_subtitles", new JsonArray());
        v.add("video_chapters", new JsonArray());
        v.add("video_breakpoints", new JsonArray());
        v.addProperty("video_stage", stage);
        v.addProperty("expirytime", 3600);
        return v;
    }

    /** The signed media cookies, which the client copies onto each video path. */
    private StandIn.Reply withCookies(JsonObject video) {
        String signature = UUID.randomUUID().toString().replace("-", "");
        return ok(video).header("Set-Cookie", "CloudFront-Policy=" + signature.substring(0, 16) + ";CloudFront-Signature=" + signature
                + ";CloudFront-Key-Pair-Id=STANDINKEY");
    }

    // ---- BOSS profile, heartbeat, force update

    private StandIn.Reply profile(String user) {
        JsonObject account = account(user);
        if (account == null) return wrapped(401, "B_00000015", "Session token not found");
        JsonObject customer = account.deepCopy();
        customer.addProperty("id", Integer.parseInt(user));
        JsonArray subscriptions = new JsonArray();
        Instant from = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant();
        for (String libId : new TreeSet<>(data.subscriptions.getOrDefault(user, Set.of()))) {
            JsonObject s = obj("service_name", libById(Integer.parseInt(libId)).get("name").getAsString());
            s.addProperty("effective_from", BOSS_TIME.format(from));
            s.addProperty("effective_to", BOSS_TIME.format(from.plus(30, ChronoUnit.DAYS)));
            s.add("libs", toArray(List.of(libId)));
            subscriptions.add(s);
        }
        JsonObject profile = new JsonObject(), o = new JsonObject();
        profile.add("customer", customer);
        profile.add("subscriptions", subscriptions);
        o.add("data", profile);
        return ok(o);
    }

    /** One stream per user: a second device's (sign-in's) token is refused while the first one keeps beating. */
    private StandIn.Reply heartbeat(String action, String token) {
        String user = token == null ? null : beatUser.get(token);
        long now = System.currentTimeMillis();
        if (user == null) return beatError("H_00000102", "The playback session has expired");
        String active = activeBeat.get(user);
        boolean otherAlive = active != null && !beatSession.get(active).equals(beatSession.get(token)) && now - lastBeat.getOrDefault(active, 0L) < BEAT_TIMEOUT_MS;
        switch (String.valueOf(action)) {
            case "/token":
                if (otherAlive) return beatError("H_00000101", "This account is already watching on another device");
                break;
            case "/token/ping":
                if (!token.equals(active)) return beatError("H_00000104", "Playback was stopped because this account is watching on another device");
                break;
            case "/token/stop":
                if (token.equals(active)) activeBeat.remove(user);
                return success();
            default:
                return null;
        }
        activeBeat.put(user, token);
        lastBeat.put(token, now);
        JsonObject o = obj("token", token);
        o.addProperty("interval", 20);
        return ok(o);
    }

    private StandIn.Reply beatError(String code, String message) {
        return ok(errorJson(code, message, true));
    }

    private StandIn.Reply forceUpdate(String appVersion, String lang) {
        JsonObject f = cat.getAsJsonObject("force_update");
        boolean upgrade = compareVersions(String.valueOf(appVersion), f.get("min_app_version").getAsString()) < 0;
        JsonObject o = new JsonObject();
        o.addProperty("need_upgrade", upgrade);
        JsonObject messages = f.getAsJsonObject("message");
        o.add("message", upgrade ? messages.get(messages.has(lang) ? lang : "en-hk") : null);
        o.add("url", upgrade ? f.get("url") : null);
        return ok(o);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? leadingInt(x[i]) : 0, i < y.length ? leadingInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int leadingInt(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- catalogue look-ups and JSON shapes

    private JsonObject account(String user) {
        for (JsonObject a : objects(cat, "accounts")) if (a.get("id").getAsString().equals(user)) return a;
        return null;
    }

    private JsonObject programme(int id) {
        for (JsonObject p : objects(cat, "programmes")) if (p.get("programme_id").getAsInt() == id) return p;
        return null;
    }

    private List<JsonObject> programmes(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objects(cat, "programmes")) if (filter.test(p)) list.add(summary(p));
        return list;
    }

    private static JsonObject episode0(JsonObject p, int episodeId) {
        for (JsonObject e : objects(p, "episodes")) if (e.get("episode_id").getAsInt() == episodeId) return e;
        return null;
    }

    private JsonObject libById(int id) {
        for (JsonObject lib : objects(cat, "libs")) if (lib.get("id").getAsInt() == id) return lib;
        return null;
    }

    private List<JsonObject> libs(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>(objects(cat, "libs"));
        list.removeIf(filter.negate());
        return list;
    }

    private JsonObject channelById0(int id) {
        for (JsonObject c : objects(cat, "channels")) if (c.get("live_channel_id").getAsInt() == id) return c;
        return null;
    }

    private static boolean inCountry(JsonObject p, String cc) {
        return cc == null || !p.has("countries") || strings(p, "countries").contains(cc);
    }

    /** A programme as lists and details carry it. */
    private JsonObject summary(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : List.of("programme_id", "programme_name", "programme_type", "programme_desc", "programme_year")) o.add(k, p.get(k));
        int id = p.get("programme_id").getAsInt();
        List<JsonObject> episodes = objects(p, "episodes");
        o.addProperty("programme_path", "programme/" + id);
        o.add("programme_images", images("programme/" + id));
        o.addProperty("programme_enable", true);
        o.add("first_episode_no", episodes.get(0).get("episode_no"));
        o.add("episode_no", episodes.get(episodes.size() - 1).get("episode_no"));
        o.addProperty("episode_count", episodes.size());
        o.addProperty("no_of_episode", episodes.size());
        JsonArray tags = new JsonArray(); // a group of up to 50 episodes each, as the details page pages them
        for (int i = 0; i < episodes.size(); i += 50) {
            tags.add(episodes.get(i).get("episode_no").getAsInt() + "-" + episodes.get(Math.min(i + 50, episodes.size()) - 1).get("episode_no").getAsInt());
        }
        o.add("episode_grouping_tag", tags);
        o.addProperty("episode_time", episodes.get(0).get("duration").getAsString());
        JsonArray libs = new JsonArray(), cast = new JsonArray();
        for (int libId : ints(p, "libs")) {
            JsonObject lib = new JsonObject();
            lib.addProperty("id", libId);
            lib.add("is_pay", libById(libId).get("is_pay"));
            libs.add(lib);
        }
        for (String artist : strings(p, "artists")) {
            JsonObject c = obj("cast_name", artist);
            c.addProperty("cast_id", Math.abs(artist.hashCode() % 100000));
            c.addProperty("cast_occupation", "Artist");
            c.add("cast_images", images("cast/" + Math.abs(artist.hashCode() % 100000)));
            c.addProperty("artist_name", artist);
            cast.add(c);
        }
        o.add("libs", libs);
        o.add("cast", cast);
        o.addProperty("deepLink", "https://www.ott-portal.example/programme/" + id);
        return o;
    }

    /** An episode with the viewing windows of its programme's libraries: free ones in free_*, paid ones in start/end_time. */
    private JsonObject episode(JsonObject p, JsonObject e) {
        JsonObject o = e.deepCopy();
        o.add("programme_id", p.get("programme_id"));
        o.addProperty("parental_lock", false);
        o.addProperty("is_download", false);
        Instant now = Instant.now();
        for (int libId : ints(p, "libs")) {
            JsonObject lib = libById(libId);
            String prefix = lib.get("is_pay").getAsBoolean() ? "" : "free_";
            o.addProperty(prefix + "start_time", ISO.format(now.minus(30, ChronoUnit.DAYS)));
            o.addProperty(prefix + "end_time", ISO.format(now.plus(lib.get("window_days").getAsInt(), ChronoUnit.DAYS)));
        }
        o.add("episode_images", images("episode/" + e.get("episode_id").getAsInt()));
        return o;
    }

    private JsonObject channel(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("deepLink", "https://www.ott-portal.example/live/" + c.get("live_channel_id").getAsInt());
        o.add("images", images("channel/" + c.get("live_channel_id").getAsInt()));
        return o;
    }

    private JsonObject programmePage(List<JsonObject> list, int offset, int limit) {
        JsonObject o = new JsonObject();
        o.add("programmes", toArray(page(list, offset, limit)));
        o.add("has_more", hasMore(list.size() > offset + limit, false, false));
        return o;
    }

    private StandIn.Reply summaries(List<Integer> ids) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            JsonObject p = programme(id);
            if (p != null) list.add(summary(p));
        }
        return ok(list);
    }

    private static JsonObject hasMore(boolean programme, boolean channel, boolean links) {
        JsonObject o = new JsonObject();
        o.addProperty("programme", programme);
        o.addProperty("channel", channel);
        o.addProperty("external_links", links);
        o.addProperty("episode", false);
        return o;
    }

    private static JsonArray images(String key) {
        JsonArray list = new JsonArray();
        for (String position : List.of("h", "v")) {
            JsonObject i = obj("position", position);
            i.addProperty("image_path", "https://static.ott.example/images/" + key + "_" + position + ".jpg");
            i.addProperty("image_type", "ori");
            list.add(i);
        }
        return list;
    }

    private static JsonArray menuImages(int id) {
        JsonArray list = new JsonArray();
        for (String type : List.of("empty", "org")) {
            JsonObject i = obj("position", "h");
            i.addProperty("image_path", "https://static.ott.example/images/menu/" + id + "_" + type + ".png");
            i.addProperty("image_type", type);
            list.add(i);
        }
        return list;
    }

    private static JsonArray pairs(Iterable<String> words) {
        JsonArray list = new JsonArray();
        for (String w : words) {
            JsonObject o = obj("display_name", w);
            o.addProperty("search_key", w);
            list.add(o);
        }
        return list;
    }

    // ---- plumbing

    private interface UserCall {
        StandIn.Reply call(String user);
    }

    private String user(StandIn.Request r) {
        String token = r.token();
        return token == null ? null : data.sessions.get(token);
    }

    private StandIn.Reply signedIn(StandIn.Request r, UserCall call) {
        String user = user(r);
        return user == null ? error(401, "S_00000001", "Invalid session token, please sign in again") : call.call(user);
    }

    private static JsonObject body(StandIn.Request r) {
        return JsonParser.parseString(r.body).getAsJsonObject();
    }

    /** programme_id as one id or a list of ids. */
    private static List<Integer> ids(JsonObject body) {
        JsonElement e = body.get("programme_id");
        List<Integer> ids = new ArrayList<>();
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsInt());
        else ids.add(e.getAsInt());
        return ids;
    }

    private static String form(String body, String name) {
        for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            if (p[0].equals(name) && p.length == 2) return java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static int n(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsInt());
        return list;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsString());
        return list;
    }

    private static JsonArray toArray(List<?> list) {
        JsonArray a = new JsonArray();
        for (Object x : list) {
            if (x instanceof JsonElement) a.add((JsonElement) x);
            else a.add(String.valueOf(x));
        }
        return a;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject errorJson(String code, String message, boolean wrapped) {
        JsonObject e = obj("code", code), messages = obj("en", message);
        e.add("messages", messages);
        if (!wrapped) return e;
        JsonObject o = new JsonObject();
        o.add("errors", e);
        return o;
    }

    private static StandIn.Reply ok(JsonElement json) {
        return StandIn.Reply.json(200, json.toString());
    }

    private static StandIn.Reply success() {
        return ok(obj("result", "success"));
    }

    /** Content and user API errors: {"code":..,"messages":{..}}. */
    private static StandIn.Reply error(int status, String code, String message) {
        return StandIn.Reply.json(status, errorJson(code, message, false).toString());
    }

    private static StandIn.Reply notFound(String message) {
        return error(404, "S_00000004", message);
    }

    /** BOSS errors: {"errors":{"code":..,"messages":{..}}}. */
    private static StandIn.Reply wrapped(int status, String code, String message) {
        return StandIn.Reply.json(status, errorJson(code, message, true).toString());
    }
}
