/*
 * Holds two Category lists, which Gson reads from side_category and bottom_category.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * There is no no-argument constructor and no setter, so the lists are assigned only in the
 * constructor or by Gson; the getters return the stored references, not copies.
 */
public class SideAndBottomCategories implements Cloneable, Serializable {

    @Expose
    @SerializedName("side_category")
    private List<Category> sideCategory = null;

    @Expose
    @SerializedName("bottom_category")
    private List<Category> bottomCategory = null;

    public SideAndBottomCategories(List<Category> sideCategory, List<Category> bottomCategory) {
        this.sideCategory = sideCategory;
        this.bottomCategory = bottomCategory;
    }

    public List<Category> getSideCategory() {
        return sideCategory;
    }

    public List<Category> getBottomCategory() {
        return bottomCategory;
    }
}
