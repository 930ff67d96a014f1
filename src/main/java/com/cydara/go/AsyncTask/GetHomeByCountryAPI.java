/*
 * Retrofit GET of the v3 home JSON document, chosen by the country code, platform and language
 * path segments.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetHomeByCountryAPI {
    @GET("/v3/home/{country_code}/{platform}/{language}/home.json")
    Call<String> load(@Path("country_code") String countryCode, @Path("platform") String platform, @Path("language") String language);
}
