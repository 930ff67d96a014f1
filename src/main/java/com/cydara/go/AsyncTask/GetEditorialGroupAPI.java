/*
 * Declares a GET of one editorial group's items for a platform and language, with offset and limit
 * placed as path segments of CoreData.API_GET_EDITORIAL_GROUP.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.CoreData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetEditorialGroupAPI {
    @GET(CoreData.API_GET_EDITORIAL_GROUP)
    public Call<String> load(@Path("platform") String platform, @Path("language") String language, @Path("editorial_group_id") int editorial_group_id, @Path("offset") int offset, @Path("limit") int limit);
}
