/*
 * Declares a bodied DELETE to /history/delete with an Authorization header, using @HTTP with
 * hasBody because Retrofit's @DELETE rejects a @Body.
 */
package com.cydara.go.AsyncTask;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;

public interface DeleteHistoryAPI {
    @HTTP(path = "/history/delete", method = "DELETE", hasBody = true)
    public Call<String> load(@Body RequestBody jsonBody, @Header("Authorization") String token);
}
