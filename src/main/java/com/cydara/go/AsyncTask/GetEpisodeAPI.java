/*
 * Declares an episode-list GET for one programme_id, platform and language, with offset and limit
 * bound to CoreData.API_GET_EPISODE's placeholders by name.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEpisodeAPI {
    @GET(CoreData.API_GET_EPISODE)
    public Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programme_id, @Path("offset") int offset, @Path("limit") int limit);
}
