/*
 * Channel-list entry type whose implementers report whether they are adverts.
 */
package com.cydara.go.bean.ad;

public interface ChannelItem {
    boolean isAdvert();
}
