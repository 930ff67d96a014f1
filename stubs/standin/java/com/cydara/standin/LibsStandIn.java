package com.cydara.standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * Stand-in for the servers the smaller libraries call, on any host:
 * {@code /hls/live.m3u8}, a live HLS channel (liveadbreaklib, livead): 4 s segments, the last ten up to now, each
 * with its program date-time; every 32 s an 8 s ad break as an #EXT-X-DATERANGE whose SCTE35-OUT (and, once the
 * break is over, SCTE35-IN) is a splice_insert naming programme {@link #DFN}, part {@link #PART};
 * {@code /libs/ushape.json}, the U-shape ad log sheet (timelogmanager): the targets of that programme part and
 * its programme and episode numbers;
 * {@code /cdn/PATH}, a CDN's entry point: a 302 redirect to {@code /PATH} on the same server
 * (httpdownloadwithredirect).
 */
final class LibsStandIn implements StandIn.Backend {
    static final int DFN = 4321, PART = 1;
    private static final long SEGMENT_MS = 4000, BREAK_EVERY_MS = 32000, BREAK_MS = 8000;

    @Override
    public StandIn.Reply answer(StandIn.Request r) {
        if (r.path.equals("/hls/live.m3u8")) {
            return new StandIn.Reply(200, "application/vnd.apple.mpegurl",
                    playlist(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("/cdn/")) {
            return new StandIn.Reply(302, "text/plain", new byte[0]).header("Location", r.path.substring(4));
        }
        if (r.path.equals("/libs/ushape.json")) {
            return StandIn.Reply.json(200, "{\"content\":{\"target\":["
                    + "{\"dfn\":\"" + DFN + "\",\"part_num\":\"" + PART + "\",\"event_time\":20,\"action\":\"ushape-2\"},"
                    + "{\"dfn\":\"" + DFN + "\",\"part_num\":\"" + PART + "\",\"event_time\":10,\"action\":\"ushape-1\"}],"
                    + "\"general\":[{\"dfn\":\"" + DFN + "\",\"prog_no\":\"P" + DFN + "\",\"epi_no\":\"7\"}]}}");
        }
        return null;
    }

    private static String playlist(long now) {
        long last = now / SEGMENT_MS, first = last - 9;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:")
                .append(first).append('\n');
        for (long k = (first * SEGMENT_MS + BREAK_EVERY_MS - 1) / BREAK_EVERY_MS; k * BREAK_EVERY_MS <= last * SEGMENT_MS; k++) {
            m3u8.append("#EXT-X-DATERANGE:ID=\"break-").append(k).append("\",START-DATE=\"")
                    .append(Instant.ofEpochMilli(k * BREAK_EVERY_MS)).append("\",PLANNED-DURATION=").append(BREAK_MS / 1000)
                    .append(",SCTE35-OUT=").append(spliceInsert((int) k, true));
            if (k * BREAK_EVERY_MS + BREAK_MS <= now) {
                m3u8.append(",END-DATE=\"").append(Instant.ofEpochMilli(k * BREAK_EVERY_MS + BREAK_MS))
                        .append("\",SCTE35-IN=").append(spliceInsert((int) k, false));
            }
            m3u8.append('\n');
        }
        for (long s = first; s <= last; s++) {
            m3u8.append("#EXT-X-PROGRAM-DATE-TIME:").append(Instant.ofEpochMilli(s * SEGMENT_MS))
                    .append("\n#EXTINF:4.0,\nlive-").append(s).append(".ts\n");
        }
        return m3u8.toString();
    }

    /** A SCTE-35 splice_info_section holding an immediate programme splice_insert, as 0x-hex (CRC left 0). */
    private static String spliceInsert(int eventId, boolean outOfNetwork) {
        byte[] command = ByteBuffer.allocate(10).putInt(eventId).put((byte) 0x7F)
                .put((byte) ((outOfNetwork ? 0x80 : 0) | 0x40 | 0x10 | 0x0F))
                .putShort((short) DFN).put((byte) PART).put((byte) 1).array();
        ByteBuffer section = ByteBuffer.allocate(14 + command.length + 6);
        section.put((byte) 0xFC).putShort((short) (0x3000 | (section.capacity() - 3))).put((byte) 0) // table, length, version
                .put(new byte[5]).put((byte) 0) // not encrypted, pts_adjustment 0, cw_index
                .put((byte) 0xFF).putShort((short) (0xF000 | command.length)).put((byte) 5) // tier, command length, type
                .put(command).putShort((short) 0).putInt(0); // no descriptors, CRC
        StringBuilder hex = new StringBuilder("0x");
        for (byte b : section.array()) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
