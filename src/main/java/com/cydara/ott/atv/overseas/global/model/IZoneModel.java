/*
 * Declares zone-page loading: one category picked by index from a category list, and paged
 * programmes for a category and zone with a caller-chosen page size.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.Category;
import com.cydara.ott.atv.overseas.global.listener.ZoneListener;

import java.util.List;

public interface IZoneModel {
    void getServerCategory(List<Category> categories, int categoryIndex, ZoneListener.ZoneCategoryListener listener);

    void getServerMoreProgramme(int page, int categoryId, int zoneId, int pageSize, ZoneListener.ZoneMoreProgrammeListener listener);
}
