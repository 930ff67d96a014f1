/*
 * Declares a recommendation GET for a programme and episode with offset and limit, sent with its
 * own session-token header instead of Authorization; its slash-less template resolves under the
 * base URL's path.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetEpisodeRecommendationAPI {
    @GET(CoreData.API_GET_EPISODE_RECOMMENDATION)
    public Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("programme") int programme, @Path("episode") int episode, @Path("offset") int offset, @Path("limit") int limit, @Header("Tvb-Auth-Session-Token") String token);
}
