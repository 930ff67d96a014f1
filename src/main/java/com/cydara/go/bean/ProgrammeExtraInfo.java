/*
 * Groups three lists that Gson reads from one JSON object under the keys cast_maps, casts and
 * photos, each mapped to its field through @SerializedName.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgrammeExtraInfo implements Serializable {
    /**
     * The key cast_maps fills castMap, whose name is singular even though it holds a list; any of
     * the three lists is null when its key is absent.
     */
    @SerializedName("cast_maps")
    @Expose
    private List<CastMap> castMap = null;
    @SerializedName("casts")
    @Expose
    private List<Cast> casts = null;
    @SerializedName("photos")
    @Expose
    private List<Photo> photos = null;

    public ProgrammeExtraInfo() {
    }

    /**
     * Stores the given list references as they are.
     */
    public ProgrammeExtraInfo(List<CastMap> castMap, List<Cast> casts, List<Photo> photos) {
        this.castMap = castMap;
        this.casts = casts;
        this.photos = photos;
    }

    public List<CastMap> getCastMap() {
        return castMap;
    }

    public void setCastMap(List<CastMap> castMap) {
        this.castMap = castMap;
    }

    public List<Cast> getCasts() {
        return casts;
    }

    public void setCasts(List<Cast> casts) {
        this.casts = casts;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
