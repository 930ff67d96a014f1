/*
 * Declares a parameterless GET for the allowed-country list at
 * CoreData.API_GET_ALLOW_COUNTRY_LIST.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetAllowCountryListAPI {
    @GET(CoreData.API_GET_ALLOW_COUNTRY_LIST)
    public Call<String> load();
}
