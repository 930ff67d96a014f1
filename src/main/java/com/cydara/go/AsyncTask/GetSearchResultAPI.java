/*
 * Wildcard search by keyword and language, paged by offset and limit. Retrofit URL-encodes the
 * keyword so it stays in one segment.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSearchResultAPI {
    @GET("/search/wildcard/keyword/{keyword}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("keyword") String keyword, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
