/*
 * Declares the GET calls Retrofit implements; each path is relative and joins the base URL of the
 * Retrofit instance that creates this interface. Each method returns an unstarted Call, and every
 * method except getSkipAds decodes a JSON array into a list through Gson.
 */
package com.syrarex.borderlightwallpaper.network;

import com.syrarex.borderlightwallpaper.model.Category;
import com.syrarex.borderlightwallpaper.model.Wallpaper;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiRest {

    @GET("category/all/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Category>> categoryAll();

    @GET("category/popular/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Category>> categoriesPopular();

    /**
     * Retrofit fills {order} and {page} with the arguments' string form, so order "new" and page 2
     * request wallpaper/all/new/2/.
     */
    @GET("wallpaper/all/{order}/{page}/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Wallpaper>> wallpapersAll(@Path("order") String orderBy, @Path("page") Integer page);

    @GET("wallpaper/random/{page}/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Wallpaper>> wallpapersRandom(@Path("page") Integer page);

    @GET("wallpaper/category/{page}/{category}/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Wallpaper>> wallpapersByCategory(@Path("page") Integer page, @Path("category") Integer category);

    @GET("wallpaper/color/{page}/{color}/YOUR_API_KEY/YOUR_PURCHASE_CODE/")
    Call<List<Wallpaper>> wallpapersByColor(@Path("page") Integer page, @Path("color") Integer color);

    /**
     * Returns the raw body as a String, which needs the scalars converter that getSkipAdsClient
     * adds.
     */
    @GET("skip_ads_api/skip_ads.php")
    Call<String> getSkipAds();
}
