package com.elmemex.myapp.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.elmemex.myapp.services.Paramters;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients the screens create APIInterface from:
 * {@code APIClient.getClientV3().create(APIInterface.class)} for the member portal and
 * {@code APIClient.getClient(baseUrl).create(APIInterface.class)} for another host. Replies are read
 * with Gson, by the model classes' field names.
 */
public class APIClient {

    /**
     * The system property that points every client at another server, for example
     * "http://127.0.0.1:8080/". Unset, the app's own hosts stand.
     */
    public static final String SERVER_PROPERTY = "myapp.server";

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The member portal's client, on Paramters.BASE_URL_V3.
     */
    public static Retrofit getClientV3() {
        return getClient(Paramters.BASE_URL_V3);
    }

    /**
     * A client on the given base URL, which must end in "/". The URL goes through route(), so the
     * myapp.server setting applies to it.
     */
    public static Retrofit getClient(String baseUrl) {
        // Callbacks run on the main thread, as Retrofit does by itself on a device; off a device (Robolectric) it
        // would run them on OkHttp's threads, where the screens' toasts and views can't be used.
        return new Retrofit.Builder()
                .baseUrl(route(baseUrl))
                .client(httpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * When the myapp.server property is set, returns url with its scheme, host and port replaced by
     * the property's, keeping url's path and query: with myapp.server=http://127.0.0.1:8080/,
     * "https://mobile.portal.example/Portal_Services/Api/v3/" becomes
     * "http://127.0.0.1:8080/Portal_Services/Api/v3/". Any path in the property is ignored. When the
     * property is unset or empty, returns url unchanged.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return origin(server) + url.substring(origin(url).length());
    }

    /**
     * The scheme, host and port part of a URL: everything before the first '/', '?' or '#' that
     * follows "://".
     */
    private static String origin(String url) {
        int hostStart = url.indexOf("://") + 3;
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return url.substring(0, end);
    }
}
