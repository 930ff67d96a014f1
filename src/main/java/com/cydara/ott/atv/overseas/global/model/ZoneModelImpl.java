/*
 * Turns a zone's category tree into view data and fetches further pages of programmes for one
 * category. getServerCategory works synchronously on a list the caller already holds. It converts
 * each top-level category that has sub-categories into a LibCategoryData, and each sub-category
 * that has programmes into an AttrCategoryData. Only getServerMoreProgramme goes to the network
 * through Go, and it re-issues the same request with the same callback on retry or after a session
 * token refresh.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Go;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.ProgrammeList;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.AttrCategoryData;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;
import com.cydara.ott.atv.overseas.global.listener.ZoneListener;

import java.util.ArrayList;
import java.util.List;

public class ZoneModelImpl implements IZoneModel {

    @Override
    public void getServerCategory(List<Category> categoryList, int lib_scope, ZoneListener.ZoneCategoryListener zoneCategoryListener) {
        // The listener is called only when the first category exists and has a sub-category list,
        // and the zone title sent with the result is that first category's name. Otherwise nothing
        // is reported.
        if (categoryList != null && categoryList.size() > 0
                && categoryList.get(0) != null && categoryList.get(0).getCategories() != null) {
            zoneCategoryListener.onZoneCategorySuccess(parseCategoryData(categoryList),categoryList.get(0).getName());
        }
    }

    @Override
    public void getServerMoreProgramme(int mLibId, int mAtrrId, int pageIndex, int mPageSize, ZoneListener.ZoneMoreProgrammeListener zoneProgrammeListener) {
        Go.getProgrammeList(mLibId, mAtrrId, pageIndex, mPageSize, CoreData.country, new GoTvCallback<ProgrammeList>() {
                    @Override
                    public void onHttpSuccess(ProgrammeList response) {
                        // A response missing its programmes or its has-more flag is reported as an
                        // empty page with no more to load, rather than as an error.
                        if (response != null && response.getProgrammes() != null && response.getHasMore() != null) {
                            zoneProgrammeListener.onZoneMoreProgrammeSuccess(response.getProgrammes(), response.getHasMore().getProgramme().booleanValue());
                        }else {
                            zoneProgrammeListener.onZoneMoreProgrammeSuccess(new ArrayList<>(), false);
                        }
                    }

                    @Override
                    public void onHttpError(com.cydara.go.Enum.Error error) {
                        zoneProgrammeListener.onZoneMoreProgrammeError(Utils.getErrorMessage(error));
                    }

                    @Override
                    public void onRetry(com.cydara.go.Enum.Error error) {
                        Go.getProgrammeList(mLibId, mAtrrId, pageIndex, mPageSize, CoreData.country, this);
                    }

                    @Override
                    public void onUpdateSessionTokenSuccess(ReturnObj response) {
                        Go.getProgrammeList(mLibId, mAtrrId, pageIndex, mPageSize, CoreData.country, this);
                    }
                }
        );
    }

    /**
     * Returns an empty list for null or empty input. Otherwise it returns one entry per top-level
     * category that has sub-categories, each holding its converted children.
     */
    private List<LibCategoryData> parseCategoryData(List<Category> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            List<LibCategoryData> libCategoryList = new ArrayList<>();
            int libIndex = 0;
            for (Category category : categoryList) {
                // Top-level categories without sub-categories are skipped and do not advance
                // libIndex, so "first" marks the first kept entry. For [A with none, B with two
                // children], B is first.
                if (category.getCategories() != null && category.getCategories().size() > 0){
                LibCategoryData libCategoryData = new LibCategoryData();
                if (libIndex == 0){
                    libCategoryData.setFirst(true);
                }
                libIndex++;
                // A missing id, type, images, name or path becomes 0, an empty string or an empty
                // list, so these fields never hold null in the view data.
                libCategoryData.setId(category.getId() != null? category.getId().intValue(): 0);
                libCategoryData.setCategoryType(category.getCategoryType() != null? category.getCategoryType(): "");
                libCategoryData.setImages(category.getImages() != null? category.getImages(): new ArrayList<>());
                libCategoryData.setName(category.getName() != null? category.getName(): "");
                libCategoryData.setVisible(category.getIsVisible());
                libCategoryData.setPath(category.getPath() != null? category.getPath(): "");
                libCategoryData.setPay(category.isPay());

                List<AttrCategoryData> attrCategoryList = new ArrayList<>();
                if (category.getCategories() != null && category.getCategories().size() > 0) {
                    int attrIndex = 0;
                    for (Category attrCategory : category.getCategories()) {
                        // Sub-categories without programmes are dropped, and index and "first"
                        // count only the kept ones. For children [X empty, Y, Z], Y gets index 0
                        // and first, and Z gets index 1.
                        if (attrCategory.getProgrammes() != null && attrCategory.getProgrammes().size() > 0) {
                            AttrCategoryData attrCategoryData = new AttrCategoryData();
                            attrCategoryData.setIndex(attrIndex);
                            if (attrIndex == 0) {
                                attrCategoryData.setFirst(true);
                            }
                            attrIndex++;
                            // Has-more defaults to false when the server omits it.
                            attrCategoryData.setHasMore(attrCategory.getHasMore() != null ? attrCategory.getHasMore().getProgramme().booleanValue() : false);
                            attrCategoryData.setId(attrCategory.getId() != null ? attrCategory.getId().intValue() : 0);
                            attrCategoryData.setCategoryType(attrCategory.getCategoryType() != null ? attrCategory.getCategoryType() : "");
                            attrCategoryData.setImages(attrCategory.getImages() != null ? attrCategory.getImages() : new ArrayList<>());
                            attrCategoryData.setLibType(attrCategory.getLibType() != null ? attrCategory.getLibType() : "");
                            attrCategoryData.setName(attrCategory.getName() != null ? attrCategory.getName() : "");
                            attrCategoryData.setPay(attrCategory.isPay());
                            attrCategoryData.setVisible(attrCategory.getIsVisible());
                            attrCategoryData.setProgrammes(attrCategory.getProgrammes() != null ? attrCategory.getProgrammes() : new ArrayList<>());
                            attrCategoryData.setPath(attrCategory.getPath() != null ? attrCategory.getPath() : "");
                            attrCategoryList.add(attrCategoryData);
                        }
                    }
                    // A top-level category is still added when every child was dropped; it then
                    // carries an empty attribute list.
                    libCategoryData.setAttrCategoryDataList(attrCategoryList);
                    libCategoryList.add(libCategoryData);
                }
                }
            }
            return libCategoryList;
        }
        return new ArrayList<>();
    }
}
