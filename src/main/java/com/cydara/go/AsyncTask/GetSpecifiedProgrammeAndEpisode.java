/*
 * Retrofit GET of one programme and episode, keyed by programme id, episode id, platform and
 * language. The int ids are written into the path as decimal text.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSpecifiedProgrammeAndEpisode {
    @GET("/programme/programme_id/{programme_id}/episode_id/{episode_id}/platform/{platform}/language/{language}")
    Call<String> load(@Path("programme_id") int programmeId, @Path("episode_id") int episodeId, @Path("platform") String platform, @Path("language") String language);
}
