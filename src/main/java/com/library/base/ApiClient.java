/*
 * Builds Retrofit services against the base address from a system property and caches one Retrofit
 * per address. Every request made through them passes an interceptor that adds the current login
 * token as a "token" header. Bodies are converted with the shared Gson.
 */
package com.library.base;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the app. The server address is the setting
 * {@code api.base.url} (a system property), by default this machine.
 */
public class ApiClient {

    public static final String BASE_URL_KEY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static final Gson gson = new Gson();
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    public static Gson getGson() {
        return gson;
    }

    /** A picture path as the server gives it ("img/a.png"), as a full address. */
    public static String imgUrl(String path) {
        // Null and addresses starting with "http" (so also "https") come back unchanged;
        // "img/a.png" becomes the base address followed by "img/a.png", so the base must end in a
        // slash.
        return path == null || path.startsWith("http") ? path : baseUrl() + path;
    }

    public static String baseUrl() {
        return System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
    }

    /**
     * Synchronized because the HashMap cache is shared; setting the property to a new address
     * later builds a new Retrofit, and the old ones stay cached.
     */
    public static synchronized <T> T create(Class<T> service) {
        String url = baseUrl();
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The token is read on every request, so a token saved after the service
                        // was created is still sent; with no token the request goes out untouched.
                        String token = AccountUtils.getToken();
                        return chain.proceed(token == null ? chain.request()
                                : chain.request().newBuilder().header("token", token).build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit.create(service);
    }
}
