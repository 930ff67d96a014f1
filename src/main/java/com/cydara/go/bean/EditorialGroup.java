/*
 * Gson-mapped editorial group that bundles programmes, channels, images and external links with
 * its id, name, type, path, black and white string lists, a random flag and a HasMore object. It
 * is declared as an EditorialGroupItem and otherwise only stores values; nothing in this class
 * filters programmes by the black or white list or shuffles them for the random flag. Five
 * constructors each set more of the fields, so which fields stay null or false depends on the
 * constructor used.
 */
package com.cydara.go.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cydara.go.bean.ad.EditorialGroupItem;

import java.io.Serializable;
import java.util.List;

public class EditorialGroup implements Serializable, EditorialGroupItem {

    /**
     * editorialGroupId is a boxed Integer, so a group parsed without editorial_group_id has a null
     * id, and unboxing it in a comparison or switch throws NullPointerException.
     */
    @SerializedName("editorial_group_id")
    @Expose
    private Integer editorialGroupId;

    @SerializedName("editorial_group_name")
    @Expose
    private String editorialGroupName;

    @SerializedName("editorial_group_type")
    @Expose
    private String editorialGroupType;

    @SerializedName("editorial_group_path")
    @Expose
    private String editorialGroupPath;

    /**
     * The JSON key is editorial_images, so the name used on the wire differs from both the field
     * name and the accessor names.
     */
    @SerializedName("editorial_images")
    @Expose
    private List<Image> images = null;

    @SerializedName("programmes")
    @Expose
    private List<Programme> programmes = null;

    @SerializedName("channels")
    @Expose
    private List<Channel> channels = null;

    @SerializedName("has_more")
    @Expose
    private HasMore hasMore;

    @SerializedName("black_list")
    @Expose
    private List<String> blackList = null;

    @SerializedName("white_list")
    @Expose
    private List<String> whiteList = null;

    /**
     * The key is is_random. When the JSON carries no value, the primitive keeps its default of
     * false, so such a group reads as non-random.
     */
    @SerializedName("is_random")
    @Expose
    private boolean isRandom;

    @SerializedName("external_links")
    @Expose
    private List<ExternalLink> externalLinks = null;

    public EditorialGroup() {
    }

    /**
     * Sets only the six core fields; blackList, whiteList, images, channels and externalLinks stay
     * null and isRandom stays false, so callers must null-check those lists after using it.
     */
    public EditorialGroup(Integer editorialGroupId, String editorialGroupName, String editorialGroupType, String editorialGroupPath, List<Programme> programmes, HasMore hasMore) {
        this.editorialGroupId = editorialGroupId;
        this.editorialGroupName = editorialGroupName;
        this.editorialGroupType = editorialGroupType;
        this.editorialGroupPath = editorialGroupPath;
        this.programmes = programmes;
        this.hasMore = hasMore;
    }

    /**
     * Adds the black and white lists to the six-argument form; isRandom, images, channels and
     * externalLinks keep their defaults.
     */
    public EditorialGroup(Integer editorialGroupId, String editorialGroupName, String editorialGroupType, String editorialGroupPath, List<Programme> programmes, HasMore hasMore, List<String> blackList, List<String> whiteList) {
        this.editorialGroupId = editorialGroupId;
        this.editorialGroupName = editorialGroupName;
        this.editorialGroupType = editorialGroupType;
        this.editorialGroupPath = editorialGroupPath;
        this.programmes = programmes;
        this.hasMore = hasMore;
        this.blackList = blackList;
        this.whiteList = whiteList;
    }

    /**
     * Adds isRandom; images, channels and externalLinks are still left null.
     */
    public EditorialGroup(Integer editorialGroupId, String editorialGroupName, String editorialGroupType, String editorialGroupPath, List<Programme> programmes, HasMore hasMore, List<String> blackList, List<String> whiteList,boolean isRandom) {
        this.editorialGroupId = editorialGroupId;
        this.editorialGroupName = editorialGroupName;
        this.editorialGroupType = editorialGroupType;
        this.editorialGroupPath = editorialGroupPath;
        this.programmes = programmes;
        this.hasMore = hasMore;
        this.blackList = blackList;
        this.whiteList = whiteList;
        this.isRandom = isRandom;
    }

    /**
     * Adds images as the last argument; channels and externalLinks are still left null.
     */
    public EditorialGroup(Integer editorialGroupId, String editorialGroupName, String editorialGroupType, String editorialGroupPath, List<Programme> programmes, HasMore hasMore, List<String> blackList, List<String> whiteList,boolean isRandom, List<Image> images ) {
        this.editorialGroupId = editorialGroupId;
        this.editorialGroupName = editorialGroupName;
        this.editorialGroupType = editorialGroupType;
        this.editorialGroupPath = editorialGroupPath;
        this.programmes = programmes;
        this.hasMore = hasMore;
        this.blackList = blackList;
        this.whiteList = whiteList;
        this.isRandom = isRandom;
        this.images = images;
    }

    /**
     * Only this constructor sets channels and externalLinks. Its sixth argument is channels rather
     * than hasMore, so from that point on the arguments do not line up with the shorter
     * constructors' order.
     */
    public EditorialGroup(Integer editorialGroupId, String editorialGroupName, String editorialGroupType, String editorialGroupPath, List<Programme> programmes, List<Channel> channels, HasMore hasMore, List<String> blackList, List<String> whiteList, boolean isRandom, List<Image> images, List<ExternalLink> externalLinks) {
        this.editorialGroupId = editorialGroupId;
        this.editorialGroupName = editorialGroupName;
        this.editorialGroupType = editorialGroupType;
        this.editorialGroupPath = editorialGroupPath;
        this.programmes = programmes;
        this.channels = channels;
        this.hasMore = hasMore;
        this.blackList = blackList;
        this.whiteList = whiteList;
        this.isRandom = isRandom;
        this.images = images;
        this.externalLinks = externalLinks;
    }

    public List<ExternalLink> getExternalLinks() {
        return externalLinks;
    }

    public void setExternalLinks(List<ExternalLink> externalLinks) {
        this.externalLinks = externalLinks;
    }

    /**
     * Gson reads the isRandom field under its is_random key, so these accessor names only matter
     * to callers and not to parsing.
     */
    public boolean isRandom() {
        return isRandom;
    }

    public void setRandom(boolean random) {
        this.isRandom = random;
    }

    /**
     * Returns the stored list itself, so if the list is mutable, changes a caller makes to it show
     * through this group.
     */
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

    public Integer getEditorialGroupId() {
        return editorialGroupId;
    }

    public void setEditorialGroupId(Integer editorialGroupId) {
        this.editorialGroupId = editorialGroupId;
    }

    public String getEditorialGroupName() {
        return editorialGroupName;
    }

    public void setEditorialGroupName(String editorialGroupName) {
        this.editorialGroupName = editorialGroupName;
    }

    public String getEditorialGroupType() {
        return editorialGroupType;
    }

    public void setEditorialGroupType(String editorialGroupType) {
        this.editorialGroupType = editorialGroupType;
    }

    public String getEditorialGroupPath() {
        return editorialGroupPath;
    }

    public void setEditorialGroupPath(String editorialGroupPath) {
        this.editorialGroupPath = editorialGroupPath;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(List<Programme> programmes) {
        this.programmes = programmes;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public HasMore getHasMore() {
        return hasMore;
    }

    public void setHasMore(HasMore hasMore) {
        this.hasMore = hasMore;
    }


}
