/*
 * Holds a programmes list, an artists list of plain strings and a has_more object, all mapped by
 * Gson from their JSON keys through @SerializedName.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    /**
     * The field and its accessors are named programme, in the singular, yet they map to the plural
     * key programmes and hold a whole list; the same holds for artist and artists.
     */
    @SerializedName("programmes")
    @Expose
    private List<Programme> programme = null;
    @SerializedName("artists")
    @Expose
    private List<String> artist = null;
    @SerializedName("has_more")
    @Expose
    private HasMore hasMore;

    public SearchResult() {
    }

    public SearchResult(List<Programme> programme, List<String> artist, HasMore hasMore) {
        this.programme = programme;
        this.artist = artist;
        this.hasMore = hasMore;
    }

    public List<Programme> getProgramme() {
        return programme;
    }

    public void setProgramme(List<Programme> programme) {
        this.programme = programme;
    }

    public List<String> getArtist() {
        return artist;
    }

    public void setArtist(List<String> artist) {
        this.artist = artist;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }
}
