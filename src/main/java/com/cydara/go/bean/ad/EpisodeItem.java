/*
 * Episode-list entry type whose implementers report whether they are adverts.
 */
package com.cydara.go.bean.ad;

public interface EpisodeItem {
    boolean isAdvert();
}
