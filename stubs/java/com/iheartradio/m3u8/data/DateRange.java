package com.iheartradio.m3u8.data;

// Stand-in for the open-m3u8 fork's DateRange (an #EXT-X-DATERANGE tag), which the served open-m3u8 lacks:
// only what LiveAdBreakLib reads. Dates as java.util.Date, durations in milliseconds (-1 when absent).

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateRange {
    static final String TAG = "#EXT-X-DATERANGE:";
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
    private final Map<String, String> mAttributes = new HashMap<>();

    DateRange(String line) {
        Matcher m = ATTRIBUTE.matcher(line.substring(TAG.length()));
        while (m.find()) mAttributes.put(m.group(1), m.group(2).replace("\"", ""));
    }

    public String getID() {
        return mAttributes.get("ID");
    }

    public boolean hasStartDate() {
        return mAttributes.containsKey("START-DATE");
    }

    public Date getStartDate() {
        return date("START-DATE");
    }

    public boolean hasEndDate() {
        return mAttributes.containsKey("END-DATE");
    }

    public Date getEndDate() {
        return date("END-DATE");
    }

    public long getDuration() {
        return millis("DURATION");
    }

    public long getPlannedDuration() {
        return millis("PLANNED-DURATION");
    }

    public boolean hasScte35Out() {
        return mAttributes.containsKey("SCTE35-OUT");
    }

    public List<Byte> getScte35Out() {
        return bytes("SCTE35-OUT");
    }

    public boolean hasScte35In() {
        return mAttributes.containsKey("SCTE35-IN");
    }

    public List<Byte> getScte35In() {
        return bytes("SCTE35-IN");
    }

    static Date parseDate(String iso) {
        return iso == null ? null : Date.from(OffsetDateTime.parse(iso).toInstant());
    }

    private Date date(String name) {
        return parseDate(mAttributes.get(name));
    }

    private long millis(String name) {
        String v = mAttributes.get(name);
        return v == null ? -1 : Math.round(Double.parseDouble(v) * 1000);
    }

    private List<Byte> bytes(String name) {
        String hex = mAttributes.get(name).substring(2);
        List<Byte> out = new ArrayList<>();
        for (int i = 0; i + 1 < hex.length(); i += 2) out.add((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        return out;
    }
}
