/*
 * Declares an authenticated GET of the history list for one programme_id, sending the token as the
 * Authorization header.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GetEpisodeHistory {
    @GET(CoreData.API_GET_EPISODE_HISTORY)
    public Call<String> load(@Path("programme_id") int programme_id, @Header("Authorization") String token);
}
