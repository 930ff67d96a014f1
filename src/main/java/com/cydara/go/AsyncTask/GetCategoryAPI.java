/*
 * Declares a GET for the category JSON of one platform and language through
 * CoreData.API_GET_CATEGORY.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetCategoryAPI {
    @GET(CoreData.API_GET_CATEGORY)
    public Call<String> load(@Path("platform") String platform, @Path("language") String language);
}
