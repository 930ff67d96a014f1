/*
 * PUT that adds a history entry, sending a raw OkHttp request body with the session in the
 * Authorization header.
 */
package com.cydara.go.AsyncTask;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;

public interface PutHistoryAPI {
    @PUT("/history/add")
    Call<String> load(@Body RequestBody params, @Header("Authorization") String session);
}
