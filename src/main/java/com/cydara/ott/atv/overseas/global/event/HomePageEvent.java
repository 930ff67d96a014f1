/*
 * Holds an event kind, favorite or history, and an origin code isFrom. The nested EventType
 * annotation is kept only in source and groups the two origin values, home and zone.
 */
package com.cydara.ott.atv.overseas.global.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomePageEvent {
    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_HISTORY = 1;

    public int type;
    /**
     * Defaults to 0, which equals EventType.FROM_HOME, when the one-argument constructor is used.
     */
    public int isFrom = 0;

    public HomePageEvent(int type) {
        this.type = type;
    }

    public HomePageEvent(int type, int isFrom) {
        this.type = type;
        this.isFrom = isFrom;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
        int FROM_HOME = 0;
        int FROM_ZONE = 1;
    }
}
