/*
 * Declares a GET of all EPG data for one date, language and timezone, expanded into
 * CoreData.API_GET_ALL_EPG.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAllEpgAPI {
    @GET(CoreData.API_GET_ALL_EPG)
    public Call<String> load(@Path("date") String date,@Path("language") String language, @Path("timezone") String timezone);
}
