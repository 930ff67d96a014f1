/*
 * Declares the HTTP GET endpoints that HomeRepository calls through Retrofit, binding path
 * segments, query values and headers from method arguments. Paths starting with '/' resolve from
 * the host root of the base URL. The two programme paths without a leading slash resolve under the
 * base URL's own path.
 */
package com.cydara.go.home;

import com.cydara.go.bean.Home;
import com.cydara.go.bean.LibChannel;
import com.cydara.go.bean.Programme;
import com.cydara.go.bean.ProgrammeRecommendation;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HomeService {
    @GET("/v3/home/{country_code}/{platform}/{language}/home.json")
    Observable<Response<Home>> getHome(@Path("country_code") String country_code, @Path("platform") String platform, @Path("language") String language);
    @GET("/homespecial/{country_code}/{platform}/{language}/home.json")
    Observable<Home> getHomeSpecial(@Path("country_code") String country_code, @Path("platform") String platform, @Path("language") String language, @Query("editorial_group_id") Integer... editorial_group_id);
    @GET("programme/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}")
    Observable<ProgrammeRecommendation> getProgrammeRecommendation(@Path("platform") String platform, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit, @Header("Tvb-Auth-Session-Token") String sessionToken);
    @GET("programme/region/{region}/platform/{platform}/language/{language}/offset/{offset}/limit/{limit}")
    Observable<ProgrammeRecommendation> getProgrammeRecommendationAPIV2(@Path("region") String region, @Path("platform") String platform, @Path("language") String language, @Path("offset") int offset, @Path("limit") int limit, @Header("Tvb-Auth-Session-Token") String sessionToken);
    @GET("/favorite/get/language/{language}")
    Observable<List<Programme>> getFavorite(@Path("language") String language, @Header("Authorization") String sessionToken);
    @GET("/history/v2/list/language/{language}")
    Observable<List<Programme>> getHistoryV2(@Path("language") String language, @Header("Authorization") String sessionToken);
    @GET("/channel/get/all/channel/platform/{platform}/country_code/{country_code}/language/{language}")
    Observable<List<LibChannel>> getAllChannels(@Path("platform") String platform, @Path("country_code") String country_code, @Path("language") String language);
}
