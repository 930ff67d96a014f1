/*
 * Paged programme recommendations by platform and language, sent with the custom session-token
 * header. The path has no leading slash, so it resolves relative to the base URL's path.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetProgrammeRecommendationAPI {
    @GET("programme/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit, @Header("Tvb-Auth-Session-Token") String session);
}
