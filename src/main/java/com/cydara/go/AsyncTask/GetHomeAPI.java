/*
 * Retrofit GET of the home JSON document, chosen by the platform and language path segments.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetHomeAPI {
    @GET("/home/{platform}/{language}/home.json")
    Call<String> load(@Path("platform") String platform, @Path("language") String language);
}
