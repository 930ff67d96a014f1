/*
 * Retrofit GET of the hot search list, with no parameters or headers.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetHotSearchAPI {
    @GET("/search/hotsearch")
    Call<String> load();
}
