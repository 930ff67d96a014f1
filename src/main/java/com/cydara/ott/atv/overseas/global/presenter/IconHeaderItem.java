/*
 * Extends Leanback's HeaderItem so each header carries a pair of on/off icons and an integer type
 * taken from the TYPE_ constants. Icons come either as drawable resource ids or as path strings,
 * depending on the constructor. Fields left unset stay at ICON_NONE or null.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import androidx.leanback.widget.HeaderItem;

/**
 * HeaderItem that carries on/off icons and a type in addition to the title.
 */
public class IconHeaderItem extends HeaderItem {
    private static final String TAG = IconHeaderItem.class.getSimpleName();
    /**
     * The value -1 means no resource icon; both resource-id fields default to it.
     */
    public static final int ICON_NONE = -1;
    private int mIconResIdOn = ICON_NONE;
    private int mIconResIdOff = ICON_NONE;
    private String mIconPathOn;
    private String mIconPathOff;

    /**
     * These type codes are plain static ints, not final; type stores whatever int is passed in.
     */
    public static int TYPE_VOD = 0;
    public static int TYPE_CHANNEL = 1;
    public static int TYPE_HOME = 2;
    public static int TYPE_SETTING = 3;
    public static int TYPE_CATCH_UP = 4;
    public static int TYPE_EPG = 5;
    public static int TYPE_FAVORITE = 6;
    public static int TYPE_HISTORY = 7;
    public static int TYPE_HOT_SEARCH = 8;
    public static int TYPE_OTHER = 999;
    /**
     * Defaults to 999, the same value as TYPE_OTHER, which the name-only constructor leaves in
     * place.
     */
    private int type = 999;

    public IconHeaderItem(long id, String name, int iconResIdOn, int iconResIdOff, int type) {
        super(id, name);
        mIconResIdOn = iconResIdOn;
        mIconResIdOff = iconResIdOff;
        this.type = type;

    }

    /**
     * With this constructor, the resource-id fields keep ICON_NONE and only the path strings are
     * set.
     */
    public IconHeaderItem(long id, String name, String iconPathOn, String iconPathOff, int type) {
        super(id, name);
        mIconPathOn = iconPathOn;
        mIconPathOff = iconPathOff;
        this.type = type;
    }

    /**
     * Creates a typed header with no icons by delegating with ICON_NONE for both resource ids.
     */
    public IconHeaderItem(long id, String name, int type) {
        this(id, name, ICON_NONE,ICON_NONE,type);
    }

    /**
     * Leaves both icon kinds unset and the type at 999.
     */
    public IconHeaderItem(String name) {
        super(name);
    }

    public int getmIconResIdOn() {
        return mIconResIdOn;
    }

    public void setmIconResIdOn(int mIconResIdOn) {
        this.mIconResIdOn = mIconResIdOn;
    }

    public int getmIconResIdOff() {
        return mIconResIdOff;
    }

    public void setmIconResIdOff(int mIconResIdOff) {
        this.mIconResIdOff = mIconResIdOff;
    }

    public String getmIconPathOn() {
        return mIconPathOn;
    }

    public void setmIconPathOn(String mIconPathOn) {
        this.mIconPathOn = mIconPathOn;
    }

    public String getmIconPathOff() {
        return mIconPathOff;
    }

    public void setmIconPathOff(String mIconPathOff) {
        this.mIconPathOff = mIconPathOff;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
