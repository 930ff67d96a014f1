package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Epg implements Serializable {
    @SerializedName("date")
    private long date;
    @SerializedName("network_code")
    private String networkCode;
    @SerializedName("programmes")
    private List<EpgProgramme> programmes;

    public long getDate() {
        return date;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public List<EpgProgramme> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(List<EpgProgramme> programmes) {
        this.programmes = programmes;
    }
}
