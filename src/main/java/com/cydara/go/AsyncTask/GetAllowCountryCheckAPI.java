/*
 * Declares a GET that checks one country_code against CoreData.API_GET_ALLOW_COUNTRY_CHECK;
 * Retrofit rejects a null code when building the request.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAllowCountryCheckAPI {
    @GET(CoreData.API_GET_ALLOW_COUNTRY_CHECK)
    public Call<String> load(@Path("country_code") String country_code);
}
