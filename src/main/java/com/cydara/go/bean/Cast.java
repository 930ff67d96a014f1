/*
 * Gson-mapped cast entry holding an id, name, occupation, artist name and a list of Image objects.
 * The constructors and setters only store what they receive, and the list is kept by reference
 * without validation.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Cast implements Serializable {
    @SerializedName("cast_id")
    @Expose
    private Integer castId;

    @SerializedName("cast_name")
    @Expose
    private String castName;

    @SerializedName("cast_occupation")
    @Expose
    private String castOccupation;

    /**
     * The field is named images, but the JSON key is cast_images and the accessors are
     * getCastImages and setCastImages. Gson reads the field under its key and never goes through
     * the accessors, so renaming the accessors leaves the parsing unchanged.
     */
    @SerializedName("cast_images")
    @Expose
    private List<Image> images = null;

    @SerializedName("artist_name")
    @Expose
    private String artistName;

    public Cast() {

    }

    public Cast(Integer castId, String castName, String castOccupation, List<Image> images, String artistName) {
        this.castId = castId;
        this.castName = castName;
        this.castOccupation = castOccupation;
        this.images = images;
        this.artistName = artistName;
    }

    public Integer getCastId() {
        return castId;
    }

    public void setCastId(Integer castId) {
        this.castId = castId;
    }

    public String getCastName() {
        return castName;
    }

    public void setCastName(String castName) {
        this.castName = castName;
    }

    public String getCastOccupation() {
        return castOccupation;
    }

    public void setCastOccupation(String castOccupation) {
        this.castOccupation = castOccupation;
    }

    public List<Image> getCastImages() {
        return images;
    }

    public void setCastImages(List<Image> images) {
        this.images = images;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }
}
