/*
 * Declares the v2 episode-list GET, which adds country_code ahead of platform, language,
 * programme_id, offset and limit in CoreData.API_GET_EPISODEV2.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEpisodeAPIV2 {
    @GET(CoreData.API_GET_EPISODEV2)
    public Call<String> load(@Path("country_code") String country_code, @Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programme_id, @Path("offset") int offset, @Path("limit") int limit);
}
