/*
 * Declares a GET for the channels under one main_cat_id per platform, country_code and language; a
 * @Path name absent from the template makes Retrofit throw on first use.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetChannelListByCatAPI {
    @GET(CoreData.API_GET_CHANNEL_LIST_BY_CAT)
    public Call<String> load(@Path("platform") String platform, @Path("country_code") String country_code, @Path("main_cat_id") int main_cat_id, @Path("language") String language);
}
