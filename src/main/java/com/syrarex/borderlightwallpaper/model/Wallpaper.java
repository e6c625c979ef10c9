/*
 * Holds one wallpaper as Gson decodes it from the wallpaper lists, each field matched to the JSON
 * key in its @SerializedName. The public no-arg constructor and setters also let code build or
 * change entries by hand. viewType carries no @SerializedName and is set through setViewType.
 */
package com.syrarex.borderlightwallpaper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wallpaper implements Serializable {

    private int viewType;

    /**
     * id and downloads are boxed, so getId() and getDownloads() return null when the JSON lacks
     * the key.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("tags")
    @Expose
    private String tags;
    @SerializedName("downloads")
    @Expose
    private Integer downloads;
    /**
     * Boxed Boolean that is null when the JSON has no premium key, so unboxing isPremium()
     * directly in a condition throws NullPointerException; Boolean.TRUE.equals(isPremium()) treats
     * null as false.
     */
    @SerializedName("premium")
    @Expose
    private Boolean premium;
    @SerializedName("resolution")
    @Expose
    private String resolution;

    /**
     * size and resolution are kept as the strings the server sends; nothing here parses them into
     * numbers.
     */
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("original")
    @Expose
    private String original;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * Kept as the raw string; no date parsing happens in this class.
     */
    @SerializedName("created")
    @Expose
    private String created;

    public Wallpaper() {
    }

    public int getViewType() {
        return viewType;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public Boolean isPremium() {
        return premium;
    }

    public String getResolution() {
        return resolution;
    }

    public String getImage() {
        return image;
    }

    public String getOriginal() {
        return original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCreated() {
        return created;
    }

    public String getSize() {
        return size;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
