/*
 * Retrofit GET of the episode before a given one, keyed by platform, language, programme id and
 * episode id. The int ids go into the path as decimal text.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetPreviousEpisodeAPI {
    @GET("/episode/previous/platform/{platform}/language/{language}/programme_id/{programme_id}/episode_id/{episode_id}")
    Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programmeId, @Path("episode_id") int episodeId);
}
