/*
 * Retrofit interface for fetching the customer profile from the separate Boss domain. It sends a
 * session token header with a GET request and parses the reply into CustomerProfileObj. The
 * Retrofit instance is an interface constant that uses a Gson converter and Retrofit's default
 * client.
 */
package com.cydara.bbcmembership.network.core.retrofit;

import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.membership_obj.api.boss.CustomerProfileObj;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface BossWebService {
    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();

    /**
     * The Boss domain is read once, when the interface is initialised, so it must be set in
     * InstanceRepository before this interface is first used.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(InstanceRepository.getInstance().getBossDomain())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    String DEVICE_GET_PROFILE_FEED = "/frontend/customer/profile";
    @GET(DEVICE_GET_PROFILE_FEED)
    Call<CustomerProfileObj> callDeviceGetProfile(@Header("Tvb-Auth-Session-Token") String token);
}
