/*
 * Lazily builds and caches the Retrofit proxy for the certificate download call. A private
 * instance holds the application context and builds a RestAdapter for a fixed HTTPS endpoint, with
 * an OkHttp client whose read timeout is one minute. The adapter creates the CertRestService
 * proxy, which is kept in a static field. Each request gets a Cookie header from the Android
 * WebView cookie store for that endpoint. StringConverter hands callbacks the raw body text.
 */
package kr.co.torronor.lifelongeducation.retrofit;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import kr.co.torronor.lifelongeducation.retrofit.convert.StringConverter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

/**
 * Retrofit client to download certificate.
 */
public class CertRestClient {

    /**
     * Shared proxy; once it is set, the Context passed to later getCertRestService calls is
     * ignored.
     */
    private static CertRestService sInstance;
    private Context mContext;

    private CertRestClient(Context context) {
        mContext = context;
    }

    public static CertRestService getCertRestService(Context context) {
        if (sInstance == null) {
            synchronized (CertRestClient.class) {
                if (sInstance == null) {
                    sInstance = new CertRestClient(context.getApplicationContext())
                            .buildRestAdapter("https://www.edu-portal.example").create(CertRestService.class);
                }
            }
        }
        return sInstance;
    }

    private RestAdapter buildRestAdapter(final String serviceUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);

        Converter converter = new StringConverter();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                CookieSyncManager.createInstance(mContext);
                // Cookies are read on each request, so cookies stored after the proxy was built
                // are still sent.
                request.addHeader("Cookie", CookieManager.getInstance().getCookie(serviceUrl));
            }
        };

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(serviceUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(converter)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        return adapter;
    }

}
