/*
 * POSTs channel checkout parameters as the body, with the session header, and converts the reply
 * to a Video. The path has no leading slash, so Retrofit resolves it against the base URL's path,
 * not the host root.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.bean.LiveCheckoutPostParams;
import com.cydara.go.bean.Video;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GetLiveAPI {
    @POST("video/channel/checkout")
    Call<Video> load(@Body LiveCheckoutPostParams params, @Header("Authorization") String session);
}
