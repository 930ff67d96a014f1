/*
 * View callbacks for zone categories and paged programmes; getMoreProgrammeSuccess reports which
 * category and page arrived and whether paging has ended.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;

import java.util.List;

public interface IZoneView extends IBaseView {

    void getCategorySuccess(List<LibCategoryData> mCategories, String familyFriendly);

    void getCategoryError(String error);

    void getMoreProgrammeSuccess(int categoryId, int pageNum, List<Programme> programmes, boolean isEnd);

    void getMoreProgrammeError(String error);
}
