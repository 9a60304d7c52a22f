/*
 * Lazily builds and caches the SignService proxy for a separate certificate relay host. A private
 * instance keeps the application context and builds a RestAdapter with an OkHttp client whose read
 * timeout is one minute. Every response goes through StringConverter, so callers get the raw body.
 * Each request carries a Cookie header with the cookies the Android WebView cookie store holds for
 * that host.
 */
package kr.co.torronor.lifelongeducation.retrofit.signgate;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import kr.co.torronor.lifelongeducation.retrofit.convert.StringConverter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class SignClient {

    /**
     * Once this is set, the Context passed to later getService calls is ignored.
     */
    private static SignService sInstance;
    private Context mContext;

    private SignClient(Context context) {
        mContext = context;
    }

    public static SignService getService(Context context) {
        if (sInstance == null) {
            synchronized (SignClient.class) {
                if (sInstance == null) {
                    sInstance = new SignClient(context.getApplicationContext())
                            .buildRestAdapter("https://www.signgate.com").create(SignService.class);
                }
            }
        }
        return sInstance;
    }

    private RestAdapter buildRestAdapter(final String serviceUrl) {
        OkHttpClient okHttpClient = newOkHttpClient();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                CookieSyncManager.createInstance(mContext);
                // Cookies are read at request time, so cookies stored after the proxy was built
                // are still sent.
                request.addHeader("Cookie", CookieManager.getInstance().getCookie(serviceUrl));
            }
        };

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(serviceUrl)
                .setConverter(new StringConverter())
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        return adapter;
    }

    private OkHttpClient newOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
        return okHttpClient;
    }

}
