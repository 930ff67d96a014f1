/*
 * Declares a GET for one channel by its int channel_id, narrowed by country_code and language,
 * using CoreData.API_GET_CHANNEL_BY_CHANNEL_ID.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetChannelByChannelIdAPI {
    @GET(CoreData.API_GET_CHANNEL_BY_CHANNEL_ID)
    public Call<String> load(@Path("channel_id") int channel_id, @Path("country_code") String country_code ,@Path("language") String language);
}
