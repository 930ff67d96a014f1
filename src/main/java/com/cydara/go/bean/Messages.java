package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An error's message in each language; setDisplay picks the language getMessage returns. */
public class Messages implements Serializable {
    @SerializedName("en")
    private String en;
    @SerializedName("tc")
    private String tc;
    @SerializedName("sc")
    private String sc;
    private String display;

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getMessage() {
        if ("tc".equals(display) && tc != null) return tc;
        if ("sc".equals(display) && sc != null) return sc;
        return en;
    }
}
