/*
 * Declares the Retrofit contract for the device and user endpoints on the auth domain. Each method
 * maps to a POST on one of the path constants and returns an unexecuted Call, which Gson decodes
 * into a ReturnObj, or into a LogoutObj for logout. The shared retrofit instance takes its base
 * URL from InstanceRepository once, when the interface is first initialised. The auth domain must
 * therefore be set before anything first touches this interface.
 */
package com.cydara.bbcmembershiplibrary.network.core.retrofit;

import com.cydara.bbcmembershiplibrary.global.InstanceRepository;
import com.cydara.bbcmembershiplibrary.membership_obj.api.LogoutObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.DeviceIdBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.InitBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LoginBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.UpdateLanguageBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.request.UpdateProfileBodyObj;
import com.cydara.bbcmembershiplibrary.membership_obj.api.response.ReturnObj;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;

public interface BBCWebService {

    String DEVICE_INIT_FEED = "/frontend/devices/init";

    String DEVICE_GET_PAIR_CODE_FEED = "/frontend/devices/get_pairing_result";

    String DEVICE_GEN_PAIR_CODE_FEED = "/frontend/devices/generate_pairing_code";

    String DEVICE_LOGIN_BY_USER_FEED = "/frontend/devices/login_by_user";

    String DEVICE_ACCESS_FEED = "/frontend/devices/access";

    String DEVICE_LOGOUT_BY_USER_FEED = "/frontend/users/logout";

    String DEVICE_UPDATE_LANGUAGE = "/frontend/devices/update_language";

    String USER_UPDATE_PROFILE = "/frontend/users/update_profile";

    String DEVICE_GET_PROFILE_FEED = "/frontend/customer/profile";

    /**
     * Interface fields are implicitly static and final, so this client is built only once, and
     * later changes to the auth domain never reach it.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(InstanceRepository.getInstance().getAuthDomain())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @POST(DEVICE_INIT_FEED)
    Call<ReturnObj> callDeviceInit(@Body InitBodyObj initObj);

    @POST(DEVICE_GEN_PAIR_CODE_FEED)
    Call<ReturnObj> callDeviceGenPair(@Body DeviceIdBodyObj deviceIdBodyObj);

    @POST(DEVICE_GET_PAIR_CODE_FEED)
    Call<ReturnObj> callDeviceGetPair(@Body DeviceIdBodyObj deviceIdBodyObj);

    @POST(DEVICE_LOGIN_BY_USER_FEED)
    Call<ReturnObj> callDeviceLoginByUser(@Body LoginBodyObj loginBodyObj);

    /**
     * Sends a POST with no request body.
     */
    @POST(DEVICE_ACCESS_FEED)
    Call<ReturnObj> callDeviceAccess();

    @POST(DEVICE_LOGOUT_BY_USER_FEED)
    Call<LogoutObj> callDeviceLogoutByUser(@Body LogoutBodyObj logoutBodyObj);

    @POST(DEVICE_UPDATE_LANGUAGE)
    Call<ReturnObj> callUpdateLanguage(@Body UpdateLanguageBodyObj updateLangObj);

    /**
     * Retrofit sends the token string unchanged as the Authorization header value, so callers
     * supply any prefix it needs.
     */
    @Multipart
    @POST(USER_UPDATE_PROFILE)
    Call<ReturnObj> callUpdateProfile(@Header("Authorization") String p_sessionToken, @Body UpdateProfileBodyObj updateProfileBodyObj);



}
