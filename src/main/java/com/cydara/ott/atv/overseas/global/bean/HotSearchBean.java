/*
 * A search entry with a type, the text shown to the user and the key that is actually searched.
 */
package com.cydara.ott.atv.overseas.global.bean;

public class HotSearchBean {
    /**
     * type should hold one of these constants, but the constructor and setter accept any string.
     */
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_SUBTITLE = "subtitle";
    public static final String TYPE_ARTIST = "artist";

    private String type;
    private String displayName;
    private String searchKey;

    /**
     * displayName and searchKey are kept separately, so the text shown can differ from the key
     * that is searched.
     */
    public HotSearchBean(String type, String displayName, String searchKey) {
        this.type = type;
        this.displayName = displayName;
        this.searchKey = searchKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
