package com.cydara.media.subtitles.text.ttml;

import android.util.Xml;

import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.subtitles.text.Subtitle;
import com.cydara.media.subtitles.util.ParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a TTML subtitle file: each {@code <p begin end>} is a cue (line breaks from {@code <br/>}); times as
 * clock time (hh:mm:ss.fff) or offsets (12.5s, 300ms).
 */
public class TtmlParser {

    public Subtitle parse(byte[] data, int offset, int length) throws XmlPullParserException, IOException {
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new ByteArrayInputStream(data, offset, length), null);
        final List<long[]> times = new ArrayList<>();
        final List<Cue> cues = new ArrayList<>();
        StringBuilder text = null;
        long begin = 0, end = 0;
        for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (ParserUtil.isStartTag(xml, "p")) {
                begin = timeUs(xml.getAttributeValue(null, "begin"));
                end = timeUs(xml.getAttributeValue(null, "end"));
                text = new StringBuilder();
            } else if (text != null && ParserUtil.isStartTag(xml, "br")) {
                text.append('\n');
            } else if (text != null && event == XmlPullParser.TEXT) {
                text.append(xml.getText().replaceAll("\\s+", " "));
            } else if (text != null && ParserUtil.isEndTag(xml, "p")) {
                times.add(new long[]{begin, end});
                cues.add(new Cue(text.toString().replaceAll(" *\n *", "\n").trim()));
                text = null;
            }
        }
        return new Subtitle() {
            @Override
            public List<Cue> getCues(long timeUs) {
                List<Cue> now = new ArrayList<>();
                for (int i = 0; i < cues.size(); i++) {
                    if (times.get(i)[0] <= timeUs && timeUs < times.get(i)[1]) now.add(cues.get(i));
                }
                return now;
            }
        };
    }

    private static long timeUs(String time) {
        if (time == null) return Long.MAX_VALUE;
        if (time.endsWith("ms")) return (long) (Double.parseDouble(time.substring(0, time.length() - 2)) * 1000);
        if (time.endsWith("s")) return (long) (Double.parseDouble(time.substring(0, time.length() - 1)) * 1000000);
        String[] hms = time.split(":");
        return (long) ((Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Double.parseDouble(hms[2])) * 1000000);
    }
}
