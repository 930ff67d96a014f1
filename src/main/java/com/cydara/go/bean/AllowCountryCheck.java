/*
 * Gson-mapped result holding the single allow_in_this_country flag. The field is a boxed Boolean,
 * so it stays null when the key is absent, and callers must check for null before unboxing it.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllowCountryCheck {
    @SerializedName("allow_in_this_country")
    @Expose
    private Boolean allowInThisCountry;

    public AllowCountryCheck() {
    }

    public AllowCountryCheck(Boolean allowInThisCountry) {
        this.allowInThisCountry = allowInThisCountry;
    }

    public Boolean getAllowInThisCountry() {
        return allowInThisCountry;
    }

    public void setAllowInThisCountry(Boolean allowInThisCountry) {
        this.allowInThisCountry = allowInThisCountry;
    }
}
