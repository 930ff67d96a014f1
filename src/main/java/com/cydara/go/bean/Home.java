package com.cydara.go.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Home implements Serializable {
    @SerializedName("editorial_groups")
    private List<EditorialGroup> editorialGroups;
    @SerializedName("mpms")
    private List<Mpm> mpms;
    private String responseStatus;

    public List<EditorialGroup> getEditorialGroups() {
        return editorialGroups;
    }

    public void setEditorialGroups(List<EditorialGroup> editorialGroups) {
        this.editorialGroups = editorialGroups;
    }

    public List<Mpm> getMpms() {
        return mpms;
    }

    public void setMpms(List<Mpm> mpms) {
        this.mpms = mpms;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
