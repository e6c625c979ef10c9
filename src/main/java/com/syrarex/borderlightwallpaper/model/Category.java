/*
 * Holds one category as Gson reads it from the category JSON: id, image and title come from their
 * matching keys, while the color is set afterwards in code.
 */
package com.syrarex.borderlightwallpaper.model;

import androidx.annotation.ColorRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("title")
    @Expose
    private String title;

    private int Color;

    private boolean isSelected = false;

    public Category() {
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }


    public int getColor() {
        return Color;
    }


    public void setColor(@ColorRes int Color) {
        this.Color = Color;
    }
}
