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
            // '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://wallpaper-api.example/api/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getSkipAdsClient() {
        // A fresh Retrofit is built on every call, with its own default OkHttp client. The scalars
        // converter reads the plain-text body that getSkipAds() expects.
        return new Retrofit.Builder()
                .baseUrl("http://skipads-host.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
