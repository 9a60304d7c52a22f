/*
 * Declares two asynchronous calls to the relay host: one posts an authcode form field and the
 * other is a plain GET. SignClient's StringConverter delivers both replies as text.
 */
package kr.co.torronor.lifelongeducation.retrofit.signgate;

import kr.co.torronor.lifelongeducation.retrofit.RestCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SignService {

    @POST("/web-relay/cert/cert_dn.sg")
    @FormUrlEncoded
    void requestCheckImportAuthCode(@Field("authcode") String authCode,
                                    RestCallback<String> callback);

    @GET("/web-relay/cert/sid.sg")
    void requestAuthNumber(RestCallback<String> callback);

}
