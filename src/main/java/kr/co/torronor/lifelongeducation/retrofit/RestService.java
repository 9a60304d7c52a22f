/*
 * Declares the main API calls that RestClient turns into HTTP requests. Each method is
 * asynchronous: it returns void and delivers the parsed body or a RestError to its RestCallback.
 * The signature check posts a form field. The two push registrations send the same query
 * parameters to different pages. The banner and version lookups carry a fixed platform query in
 * their paths.
 */
package kr.co.torronor.lifelongeducation.retrofit;

import kr.co.torronor.lifelongeducation.retrofit.response.BannerResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.GetVersionResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.PushInfoResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.SignResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * API call interface.
 */
public interface RestService {

    @FormUrlEncoded
    @POST("/M_Intro.aspx")
    void checkSigningKey(@Field("signature") String signature, RestCallback<SignResponse> callback);

    /**
     * Declared with a String result, so it fits the proxy from newStringConvertRestService, whose
     * converter yields raw text.
     */
    @GET("/M_Insert.aspx")
    void registerPushInfo(@Query("mem_id") String memId, @Query("push_id") String pushId,
                          @Query("device_id") String deviceId, @Query("use_yn") String useYn,
                          @Query("os") String os, RestCallback<String> callback);

    @GET("/M_Insert_V2.aspx")
    void registerNewPushInfo(@Query("mem_id") String memId,
                             @Query("push_id") String pushId,
                             @Query("device_id") String deviceId,
                             @Query("use_yn") String useYn,
                             @Query("os") String os,
                             RestCallback<PushInfoResponse> callback);

    @GET("/interface/getBannerLink.asp?platform=android")
    void requestGetBannerLink(RestCallback<BannerResponse> callback);

    @GET("/getappversion.htm?OS_TYPE=android")
    void requestGetVersion(RestCallback<GetVersionResponse> callback);

}
