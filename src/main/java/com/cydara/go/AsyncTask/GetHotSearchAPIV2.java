/*
 * Version-two hot search request, with the language filled into the last path segment.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetHotSearchAPIV2 {
    @GET("/search/v2/hotsearch/{language}")
    Call<String> load(@Path("language") String language);
}
