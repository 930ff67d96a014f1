/*
 * Static helpers for XmlPullParser loops that test the current event against a tag name and strip
 * namespace prefixes.
 */
package com.cydara.media.subtitles.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ParserUtil {
    private ParserUtil() {
    }

    public static boolean isEndTag(XmlPullParser xmlPullParser, String tag) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.END_TAG && tag.equals(xmlPullParser.getName());
    }

    public static boolean isStartTag(XmlPullParser xmlPullParser, String tag) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.START_TAG && tag.equals(xmlPullParser.getName());
    }

    public static boolean isStartTag(XmlPullParser xmlPullParser) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.START_TAG;
    }

    /**
     * The greedy pattern removes everything up to the last colon, so "tt:p" becomes "p", "a:b:c"
     * becomes "c", and a name without a colon comes back unchanged.
     */
    public static String removeNamespacePrefix(String value) {
        return value.replaceFirst("^.*:", "");
    }
}
