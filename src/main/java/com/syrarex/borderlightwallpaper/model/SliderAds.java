/*
 * Holds one slider ad whose name, image URL and app link Gson fills from the JSON keys name, image
 * and path; no setter exists, so the values stay fixed after construction.
 */
package com.syrarex.borderlightwallpaper.model;

import com.google.gson.annotations.SerializedName;

public class SliderAds {
    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String imageUrl;

    @SerializedName("path")
    private String appUrl;

    public SliderAds(String name, String imageUrl, String appUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.appUrl = appUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

}
