/*
 * Retrofit GET of a programme detail JSON file, addressed by platform, language and programme id,
 * with a .json suffix.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProgrammeDetailAPI {
    @GET("/programme/{platform}/{language}/{programme_id}.json")
    Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programme_id);
}
