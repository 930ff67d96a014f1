/*
 * Hot search request that places the language after a fixed language segment in the path.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetHotSearchWithLanguageAPI {
    @GET("/search/hotsearch/language/{language}")
    Call<String> load(@Path("language") String language);
}
