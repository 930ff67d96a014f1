package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Subscription implements Serializable {
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("effective_from")
    private String effectiveFrom;
    @SerializedName("effective_to")
    private String effectiveTo;
    @SerializedName("libs")
    private List<String> libs;

    public String getServiceName() {
        return serviceName;
    }

    public String getEffectiveFrom() {
        return effectiveFrom;
    }

    public String getEffectiveTo() {
        return effectiveTo;
    }

    public List<String> getLibs() {
        return libs;
    }
}
