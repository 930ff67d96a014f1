/*
 * Subtitle/audio search that adds country and platform segments after the keyword. The type still
 * fills its own segment before the keyword, and offset and limit page the results.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSearchSubtitleAudioResultWithCountryAPI {
    @GET("/search/subtitle_audio/{type}/list/{keyword}/country/{country}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("type") String type, @Path("keyword") String keyword, @Path("country") String country, @Path("platform") String platform, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
