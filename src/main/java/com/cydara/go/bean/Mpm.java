/*
 * Holds one record that Gson reads from JSON, with each snake_case key mapped to its field by
 * @SerializedName; @Expose marks every field for inclusion when Gson is set to require that
 * annotation. Besides the no-argument constructor, four constructors assign the same six core
 * fields and differ only in whether they also set the black and white lists, the deep link, or
 * both.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Mpm implements Serializable {
    @SerializedName("mpm_id")
    @Expose
    private Integer mpmId;
    @SerializedName("mpm_name")
    @Expose
    private String mpmName;
    @SerializedName("mpm_type")
    @Expose
    private String mpmType;
    @SerializedName("mpm_ref_id")
    @Expose
    private Integer mpmRefId;
    /**
     * Images arrive under mpm_images; like the other lists here, this stays null, not empty, when
     * the JSON has no such key, because Gson only sets the fields whose keys appear.
     */
    @SerializedName("mpm_images")
    @Expose
    private List<Image> images = null;
    @SerializedName("mpm_url")
    @Expose
    private String mpmUrl;
    /**
     * black_list and white_list are plain string lists, filled only by the two longest
     * constructors, their setters or Gson; otherwise they are null.
     */
    @SerializedName("black_list")
    @Expose
    private List<String> blackList = null;
    @SerializedName("white_list")
    @Expose
    private List<String> whiteList = null;
    /**
     * The JSON key is the camelCase string deepLink, unlike the snake_case keys above, so the data
     * must use exactly that casing.
     */
    @SerializedName("deepLink")
    @Expose
    private String deepLink;

    /**
     * Gson uses this no-argument constructor, then sets each field whose key appears in the JSON.
     */
    public Mpm() {
    }

    /**
     * Sets the six shared fields and leaves blackList, whiteList and deepLink null.
     */
    public Mpm(Integer mpmId, String mpmName, String mpmType, Integer mpmRefId, List<Image> images, String mpmUrl) {
        this.mpmId = mpmId;
        this.mpmName = mpmName;
        this.mpmType = mpmType;
        this.mpmRefId = mpmRefId;
        this.images = images;
        this.mpmUrl = mpmUrl;
    }

    public Mpm(Integer mpmId, String mpmName, String mpmType, Integer mpmRefId, List<Image> images, String mpmUrl, String deepLink) {
        this.mpmId = mpmId;
        this.mpmName = mpmName;
        this.mpmType = mpmType;
        this.mpmRefId = mpmRefId;
        this.images = images;
        this.mpmUrl = mpmUrl;
        this.deepLink = deepLink;
    }

    public Mpm(Integer mpmId, String mpmName, String mpmType, Integer mpmRefId, List<Image> images, String mpmUrl, List<String> blackList, List<String> whiteList) {
        this.mpmId = mpmId;
        this.mpmName = mpmName;
        this.mpmType = mpmType;
        this.mpmRefId = mpmRefId;
        this.images = images;
        this.mpmUrl = mpmUrl;
        this.blackList = blackList;
        this.whiteList = whiteList;
    }

    public Mpm(Integer mpmId, String mpmName, String mpmType, Integer mpmRefId, List<Image> images, String mpmUrl, List<String> blackList, List<String> whiteList, String deepLink) {
        this.mpmId = mpmId;
        this.mpmName = mpmName;
        this.mpmType = mpmType;
        this.mpmRefId = mpmRefId;
        this.images = images;
        this.mpmUrl = mpmUrl;
        this.blackList = blackList;
        this.whiteList = whiteList;
        this.deepLink = deepLink;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public Integer getMpmId() {
        return mpmId;
    }

    public void setMpmId(Integer mpmId) {
        this.mpmId = mpmId;
    }

    public String getMpmName() {
        return mpmName;
    }

    public void setMpmName(String mpmName) {
        this.mpmName = mpmName;
    }

    public String getMpmType() {
        return mpmType;
    }

    public void setMpmType(String mpmType) {
        this.mpmType = mpmType;
    }

    public Integer getMpmRefId() {
        return mpmRefId;
    }

    public void setMpmRefId(Integer mpmRefId) {
        this.mpmRefId = mpmRefId;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getMpmUrl() {
        return mpmUrl;
    }

    public void setMpmUrl(String mpmUrl) {
        this.mpmUrl = mpmUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
