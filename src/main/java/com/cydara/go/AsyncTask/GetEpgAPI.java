/*
 * Declares a GET of one network_code's EPG for a date and language; offset is passed as a String
 * rather than an int.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEpgAPI {
    @GET(CoreData.API_GET_EPG)
    public Call<String> load(@Path("network_code") String network_code, @Path("date") String date, @Path("language") String language, @Path("offset") String offset);
}
