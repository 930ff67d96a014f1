package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Cloneable, Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("category_type")
    private String categoryType;
    @SerializedName("lib_type")
    private String libType;
    @SerializedName("is_visible")
    private boolean isVisible;
    @SerializedName("is_pay")
    private boolean isPay;
    @SerializedName("images")
    private List<Image> images;
    @SerializedName("categories")
    private List<Category> categories;
    @SerializedName("programmes")
    private List<Programme> programmes;
    @SerializedName("has_more")
    private HasMore hasMore;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getLibType() {
        return libType;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public boolean isPay() {
        return isPay;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    public HasMore getHasMore() {
        return hasMore;
    }
}
