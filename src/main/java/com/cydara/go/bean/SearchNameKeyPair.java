/*
 * Pairs a display_name string with a search_key string, both read or written by Gson under those
 * snake_case keys.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchNameKeyPair implements Serializable {
    /**
     * The two strings are independent: nothing here derives one from the other, and either may be
     * null if its key is missing.
     */
    @SerializedName("display_name")
    @Expose
    private String displayName;
    @SerializedName("search_key")
    @Expose
    private String searchKey;

    public SearchNameKeyPair() {
    }

    public SearchNameKeyPair(String displayName, String searchKey) {
        this.displayName = displayName;
        this.searchKey = searchKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
