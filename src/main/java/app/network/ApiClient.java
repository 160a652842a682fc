/*
 * Hands out MusicApi proxies built on one shared Retrofit instance that parses JSON with Gson.
 */
package app.network;

import app.config.AppParams;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** One Retrofit instance on AppParams' base URL, made again only when that URL changes. */
public final class ApiClient {
    private static Retrofit retrofit;

    private ApiClient() {
    }

    public static synchronized MusicApi getMusicApi() {
        String baseUrl = AppParams.getBaseUrl();
        // The method is synchronized so two threads never build at once; a new instance is made on
        // first use, or when the configured URL no longer matches the one in use.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new proxy on every call; Retrofit caches each parsed interface method per instance, so
        // this stays cheap.
        return retrofit.create(MusicApi.class);
    }
}
