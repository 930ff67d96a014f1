/*
 * Play checkout: it POSTs the checkout parameters with the session header and maps the reply to a
 * Video. It uses a relative path with no leading slash.
 */
package com.cydara.go.AsyncTask;

import com.cydara.go.bean.Video;
import com.cydara.go.bean.VideoCheckoutPostParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GetVideoPlayAPI {
    @POST("video/v2/checkout/play")
    Call<Video> load(@Body VideoCheckoutPostParams params, @Header("Authorization") String session);
}
