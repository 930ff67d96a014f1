package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lib implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("is_pay")
    private boolean pay;

    public Integer getId() {
        return id;
    }

    public boolean isPay() {
        return pay;
    }
}
