package kr.co.torronor.lifelongeducation.retrofit;

import retrofit.http.GET;

/**
 * API calls for downloading certificate from the server.
 */
public interface CertRestService {

    @GET("/program/sso/kica_km_cert.asp")
    void requestCertDownload(RestCallback<String> callback);

}
