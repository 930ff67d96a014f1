/*
 * Carries a programmes list together with the has_more object, read by Gson from the keys
 * programmes and has_more; its shape matches ProgrammeList and ProgrammeSearchResult field for
 * field.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgrammeRecommendationData implements Serializable {
    @SerializedName("programmes")
    @Expose
    private List<Programme> programmes = null;
    /**
     * Read from has_more; it is null if the key is absent, so check it before use.
     */
    @SerializedName("has_more")
    @Expose
    private HasMore hasMore;

    public ProgrammeRecommendationData() {
    }

    public ProgrammeRecommendationData(List<Programme> programmes, HasMore hasMore) {
        this.programmes = programmes;
        this.hasMore = hasMore;
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(List<Programme> programmes) {
        this.programmes = programmes;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }
}
