package com.syrarex.borderlightwallpaper.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    /**
     * Built on first use and then shared by every caller of getClient().
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Relative paths in ApiRest append to this base URL, which Retrofit requires to end in
            // '/'. The system property points it at another server, such as the one in stubs/.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://wallpaper-api.example/api/"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getSkipAdsClient() {
        // A fresh Retrofit is built on every call, with its own default OkHttp client. The scalars
        // converter reads the plain-text body that getSkipAds() expects. The system property
        // points it at another server.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("skipads.base.url", "http://skipads-host.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
