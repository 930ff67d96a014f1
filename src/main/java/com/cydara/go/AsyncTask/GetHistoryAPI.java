/*
 * Retrofit endpoint that fetches the history list for one language, sending the session as the
 * Authorization header.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetHistoryAPI {
    @GET("/history/list/language/{language}")
    Call<String> load(@Path("language") String language, @Header("Authorization") String session);
}
