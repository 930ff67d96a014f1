package com.cydara.standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video CDN: answers {@code /media/<file>} on any host with a file of stubs/standin/media
 * (-Dstandin.media to move it): small DASH streams without DRM that the player opens and plays (manifest,
 * fragmented MP4 segments, TTML subtitles). {@code live.mpd} is a live channel: the five segments of
 * sample.mpd over and over, as {@code live-N.m4s}, from a minute before the stand-in started. Else 404.
 */
final class MediaStandIn implements StandIn.Backend {
    private static final Pattern LIVE_SEGMENT = Pattern.compile("live-(\\d+)\\.m4s");
    private static final long SEGMENT_MS = 4000, SEGMENTS = 5;
    private final Path dir = Paths.get(System.getProperty("standin.media", "stubs/standin/media"));
    private final Instant start = Instant.ofEpochSecond(Instant.now().getEpochSecond() - 60);

    @Override
    public StandIn.Reply answer(StandIn.Request r) throws IOException {
        if (!r.path.startsWith("/media/")) return null;
        String name = r.path.substring("/media/".length());
        Matcher live = LIVE_SEGMENT.matcher(name);
        long number = live.matches() ? Long.parseLong(live.group(1)) : 0;
        Path file = dir.resolve(live.matches() ? "sample-" + ((number - 1) % SEGMENTS + 1) + ".m4s" : name);
        if (name.contains("/") || !Files.isRegularFile(file)) return new StandIn.Reply(404, "text/plain", new byte[0]);
        byte[] body = Files.readAllBytes(file);
        if (name.equals("live.mpd")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{start}", start.toString())
                    .replace("{now}", Instant.now().toString()).getBytes(StandardCharsets.UTF_8);
        } else if (live.matches()) {
            retime(ByteBuffer.wrap(body), 0, body.length, (number - 1) * SEGMENT_MS);
        }
        String type = name.endsWith(".mpd") ? "application/dash+xml"
                : name.endsWith(".ttml") ? "application/ttml+xml" : "video/mp4";
        return new StandIn.Reply(200, type, body);
    }

    /** Sets the start time (ms, 64-bit fields) in the sidx and moof/traf/tfdt boxes of a segment. */
    private static void retime(ByteBuffer b, int from, int to, long startMs) {
        for (int at = from; at < to; at += b.getInt(at)) {
            String type = new String(b.array(), at + 4, 4, StandardCharsets.US_ASCII);
            if (type.equals("sidx")) b.putLong(at + 20, startMs);
            if (type.equals("tfdt")) b.putLong(at + 12, startMs);
            if (type.equals("moof") || type.equals("traf")) retime(b, at + 8, at + b.getInt(at), startMs);
        }
    }
}
