/*
 * Gson-mapped holder for an EPG response that pairs the strings under available_epg with the Epg
 * entries under epg_list; it only stores and returns the lists it is given.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes the elements of both lists, so Epg must be Serializable for a
 * non-empty AllEpg to be written.
 */
public class AllEpg implements Serializable {
    @SerializedName("available_epg")
    @Expose
    private List<String> availableEpg;

    @SerializedName("epg_list")
    @Expose
    private List<Epg> epgs;

    public AllEpg() {
    }

    public AllEpg(List<String> availableEpg, List<Epg> epgs) {
        this.availableEpg = availableEpg;
        this.epgs = epgs;
    }

    public List<String> getAvailableEpg() {
        return availableEpg;
    }

    public void setAvailableEpg(List<String> availableEpg) {
        this.availableEpg = availableEpg;
    }

    public List<Epg> getEpgs() {
        return epgs;
    }

    public void setEpgs(List<Epg> epgs) {
        this.epgs = epgs;
    }
}
