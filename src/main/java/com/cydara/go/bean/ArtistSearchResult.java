/*
 * Gson-mapped search result that pairs a list of strings under artists with a HasMore object under
 * has_more. Both fields stay null until the constructor, a setter or parsing fills them, and Java
 * serialization also writes the HasMore, which must then be Serializable.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtistSearchResult implements Serializable {
    @SerializedName("artists")
    @Expose
    private List<String> artists = null;

    @SerializedName("has_more")
    @Expose
    private HasMore hasMore;

    public ArtistSearchResult() {
    }

    public ArtistSearchResult(List<String> artists, HasMore hasMore) {
        this.artists = artists;
        this.hasMore = hasMore;
    }

    public List<String> getArtists() {
        return artists;
    }

    public void setArtists(List<String> artists) {
        this.artists = artists;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }
}
