/*
 * Wraps one int kind, meant to be TYPE_FINISH or TYPE_GET_GEO. The constructor sets it, and
 * getTYPE and setTYPE read or replace it.
 */
package com.cydara.ott.atv.overseas.global.event;

public class SplashEvent {
    public static final int TYPE_FINISH = 0;
    public static final int TYPE_GET_GEO = 1;
    private int TYPE = 0;
    public SplashEvent(int type) {
        this.TYPE = type;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }
}
