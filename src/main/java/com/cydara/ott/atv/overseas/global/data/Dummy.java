/*
 * Fixed sample data for audio and subtitles: a JSON array string with two tracks that share one
 * episode id, two subtitle addresses, and a Bundle mapping language codes to subtitle addresses.
 */
package com.cydara.ott.atv.overseas.global.data;

import android.os.Bundle;

public class Dummy {

    public static final String audio_channel_json =
            "[{\"id\":\"30029\"," +
            "\"episode_id\":" +
            "\"185303\"," +
            "\"track\":\"1\"," +
            "\"mode\":\"TS    \"," +
            "\"lang\":\"Cantonese\"" +
            "}," +
            "{\"id\":\"30030\"," +
            "\"episode_id\":\"185303\"," +
            "\"track\":\"2\"," +
            "\"mode\":\"TS    \"," +
            "\"lang\":\"Mandarin\"" +
            "}]";


    public static final String subtitles_tc = "http://img.broadcaster.example/he/subtitle/1512/151105_tc.xml";

    public static final String subtitles_en = "http://img.broadcaster.example/he/subtitle/1512/151105_en.xml";

    /**
     * Filled once in the static block when Dummy is first initialized. The Bundle is mutable and
     * shared, so a put by any caller changes it for every reader. Its keys, 'en' and 'tc', equal
     * Constants.Sub.ENGLISH and Sub.TRADITIONAL.
     */
    public static final Bundle subtitles_bundle;

    static {
        subtitles_bundle = new Bundle();
        subtitles_bundle.putString("en", "http://img.broadcaster.example/he/subtitle/1854/185303_en.xml");
        subtitles_bundle.putString("tc", "http://img.broadcaster.example/he/subtitle/1854/185303_tc.xml");

    }
}
