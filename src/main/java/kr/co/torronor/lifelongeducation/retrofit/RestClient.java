/*
 * Offers two ways to reach the main mobile API through RestService. getRestService lazily builds
 * one shared proxy that parses bodies as JSON with Gson. newStringConvertRestService builds a
 * fresh proxy on every call, and its StringConverter returns raw body text for endpoints that do
 * not answer in JSON. Both use an OkHttp client from newOkHttpClient with a one-minute read
 * timeout. Both also use an interceptor that adds the endpoint's WebView cookies as a Cookie
 * header, so requests send whatever cookies the app's WebView holds for that host.
 */
package kr.co.torronor.lifelongeducation.retrofit;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import kr.co.torronor.lifelongeducation.retrofit.convert.StringConverter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * Retrofit REST client.
 */
public class RestClient {

    /**
     * Shared JSON proxy; once it is set, the Context given to later getRestService calls is
     * ignored.
     */
    private static RestService sInstance;
    private Context mContext;

    private RestClient(Context context) {
        mContext = context;
    }

    public static RestService getRestService(Context context) {
        if (sInstance == null) {
            synchronized (RestClient.class) {
                if (sInstance == null) {
                    // The application context keeps the static singleton from holding a reference
                    // to an Activity.
                    sInstance = new RestClient(context.getApplicationContext())
                            .buildRestAdapter("http://m.edu-portal.example").create(RestService.class);
                }
            }
        }
        return sInstance;
    }

    /**
     * Gets rest-service but with a non-json interface.
     * Some apis return data in a string format instead of json.
     *
     * A new service is created on each call.
     *
     * @return rest-service
     */
    public static RestService newStringConvertRestService(Context context) {
        final Context appContext = context.getApplicationContext();
        final String serviceUrl = "http://m.edu-portal.example";

        // A throwaway RestClient is made only to reuse newOkHttpClient; its stored context is not
        // used here.
        OkHttpClient okHttpClient = new RestClient(appContext).newOkHttpClient();

        Converter converter = new StringConverter();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Uses the captured appContext, because this static method has no mContext.
                CookieSyncManager.createInstance(appContext);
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

        return adapter.create(RestService.class);
    }

    private OkHttpClient newOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Only the read timeout is raised to one minute; the other OkHttp timeouts keep their
        // defaults.
        okHttpClient.setReadTimeout(1, TimeUnit.MINUTES);
        return okHttpClient;
    }

    private RestAdapter buildRestAdapter(final String serviceUrl) {
        OkHttpClient okHttpClient = newOkHttpClient();

        // Default Gson settings map JSON keys to field names exactly, so response classes must
        // name their fields after the keys.
        Gson gson = new GsonBuilder().create();

        Converter gsonConverter = new GsonConverter(gson);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                CookieSyncManager.createInstance(mContext);
                request.addHeader("Cookie", CookieManager.getInstance().getCookie(serviceUrl));
            }
        };

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(serviceUrl)
                .setClient(new OkClient(okHttpClient))
                .setConverter(gsonConverter)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        return adapter;
    }


}
