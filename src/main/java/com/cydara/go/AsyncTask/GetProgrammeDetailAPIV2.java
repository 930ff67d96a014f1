/*
 * Programme detail request that puts a country segment before the platform, language and programme
 * id in the .json path.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProgrammeDetailAPIV2 {
    @GET("/programme/{country}/{platform}/{language}/{programme_id}.json")
    Call<String> load(@Path("country") String country, @Path("platform") String platform, @Path("language") String language, @Path("programme_id") int programme_id);
}
