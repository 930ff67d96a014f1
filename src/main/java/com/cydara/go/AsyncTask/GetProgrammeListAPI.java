/*
 * Retrofit GET of a paged programme list, filtered by lib_id, attribute_id, platform and language.
 * Offset and limit set the page, and all ints are written as decimal path text.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProgrammeListAPI {
    @GET("/programme/list/lib_id/{lib_id}/attribute_id/{attribute_id}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}")
    Call<String> load(@Path("lib_id") int libId, @Path("attribute_id") int attributeId, @Path("platform") String platform, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit);
}
