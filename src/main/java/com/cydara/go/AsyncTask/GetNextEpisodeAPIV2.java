/*
 * Next-episode request that also takes a country code. Each argument fills its own path segment in
 * the order the template lists them, with the int ids written as decimal text.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetNextEpisodeAPIV2 {
    @GET("/episode/next/country_code/{country_code}/platform/{platform}/language/{language}/programme_id/{programme_id}/episode_id/{episode_id}")
    Call<String> load(@Path("country_code") String countryCode, @Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programmeId, @Path("episode_id") int episodeId);
}
