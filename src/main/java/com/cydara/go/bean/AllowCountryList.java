/*
 * Gson-mapped holder for the allow_country list of strings. The list is stored and returned as
 * given, and it stays null when the JSON omits the key.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllowCountryList {
    @SerializedName("allow_country")
    @Expose
    private List<String> allowCountry;

    public AllowCountryList() {
    }

    public AllowCountryList(List<String> allowCountry) {
        this.allowCountry = allowCountry;
    }

    public List<String> getAllowCountry() {
        return allowCountry;
    }

    public void setAllowCountry(List<String> allowCountry) {
        this.allowCountry = allowCountry;
    }
}
