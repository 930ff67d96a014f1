/*
 * Retrofit interface for the membership auth domain. It declares one shared OkHttpClient and
 * Retrofit instance as interface constants, plus one POST method per endpoint. Most calls return
 * Call of ReturnObj. Device init and access also have RxJava Single variants for reactive chains.
 * Logout parses its response as LogoutObj instead.
 */
package com.cydara.bbcmembership.network.core.retrofit;

import com.cydara.bbcmembership.global.InstanceRepository;
import com.cydara.bbcmembership.membership_obj.api.LogoutObj;
import com.cydara.bbcmembership.membership_obj.api.request.DeviceIdBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.InitBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UpdateLanguageBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserLoginBodyObj;
import com.cydara.bbcmembership.membership_obj.api.request.UserSkipBodyObj;
import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

public interface BBCWebService {
    /*
     * endpoint of all BBC service
     */

    int TIMEOUT_SECOND = 30;
    /**
     * Interface fields are implicitly static and final, so this client is built once, when the
     * interface is first initialised, and is shared by every service created from it. Connect,
     * write and read each time out after 30 seconds.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECOND, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECOND, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECOND, TimeUnit.SECONDS)
            .build();
    /**
     * The base URL is read from InstanceRepository only once, when the interface is initialised.
     * The auth domain must therefore be set before BBCWebService is first touched, and later
     * changes to it have no effect. The RxJava2 adapter is what allows the Single return types
     * below.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(InstanceRepository.getInstance().getAuthDomain())
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Paths start with a slash, so Retrofit resolves them from the host root and drops any path
     * segment in the base URL.
     */
    String DEVICE_INIT_FEED = "/frontend/devices/init";
    @POST(DEVICE_INIT_FEED)
    Call<ReturnObj> callDeviceInit(@Body InitBodyObj bodyObj);

    /**
     * Same endpoint as callDeviceInit, but returned as a Single for Rx composition.
     */
    @POST(DEVICE_INIT_FEED)
    Single<ReturnObj> callDeviceInitSingle(@Body InitBodyObj bodyObj);

    String DEVICE_GET_PAIR_CODE_FEED = "/frontend/devices/get_pairing_result";
    @POST(DEVICE_GET_PAIR_CODE_FEED)
    Call<ReturnObj> callDeviceGetPair(@Body DeviceIdBodyObj bodyObj);

    String DEVICE_GEN_PAIR_CODE_FEED = "/frontend/devices/generate_pairing_code";
    @POST(DEVICE_GEN_PAIR_CODE_FEED)
    Call<ReturnObj> callDeviceGenPair(@Body DeviceIdBodyObj bodyObj);

    String DEVICE_LOGIN_BY_USER_FEED = "/frontend/devices/login_by_user/v3";
    @POST(DEVICE_LOGIN_BY_USER_FEED)
    Call<ReturnObj> callDeviceLoginByUser(@Body LoginBodyObj bodyObj);

    String DEVICE_UPDATE_LANGUAGE = "/frontend/devices/update_language";
    @POST(DEVICE_UPDATE_LANGUAGE)
    Call<ReturnObj> callUpdateLanguage(@Body UpdateLanguageBodyObj bodyObj);

    /**
     * No method uses this path here; the profile request is declared in BossWebService against the
     * Boss domain.
     */
    String DEVICE_GET_PROFILE_FEED = "/frontend/customer/profile";

    String DEVICE_LOGOUT_BY_USER_FEED = "/frontend/users/logout";
    @POST(DEVICE_LOGOUT_BY_USER_FEED)
    Call<LogoutObj> callDeviceLogoutByUser(@Body LogoutBodyObj bodyObj);

    String DEVICE_ACCESS_FEED = "/frontend/devices/access";
    /**
     * Sends no request body.
     */
    @POST(DEVICE_ACCESS_FEED)
    Call<ReturnObj> callDeviceAccess();

    @POST(DEVICE_ACCESS_FEED)
    Single<ReturnObj> callDeviceAccessSingle();

    String USER_LOGIN = "/frontend/users/login/v4";
    @POST(USER_LOGIN)
    Call<ReturnObj> callUserLogin(@Body UserLoginBodyObj bodyObj);

    String USER_SKIP = "/frontend/users/skip";
    @POST(USER_SKIP)
    Call<ReturnObj> callUserSkip(@Body UserSkipBodyObj bodyObj);

    String USER_UPDATE_PROFILE = "/frontend/users/update_profile";
    /**
     * The token is passed on each call as the Authorization header rather than being set on the
     * shared client.
     */
    @Multipart
    @POST(USER_UPDATE_PROFILE)
    Call<ReturnObj> callUpdateProfile(@Header("Authorization") String token, @Body UpdateProfileBodyObj bodyObj);
}
