/*
 * Retrofit GET of extra programme information, keyed by programme id, platform and language. The
 * int id is written into the path as decimal text.
 */
package com.cydara.go.AsyncTask;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProgrammeExtraInfoAPI {
    @GET("/programme/extra_info/programme_id/{programme_id}/platform/{platform}/language/{language}")
    Call<String> load(@Path("programme_id") int programmeId, @Path("platform") String platform, @Path("language") String language);
}
