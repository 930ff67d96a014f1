/*
 * Mediates between the zone screen and ZoneModelImpl. Each public method asks the model for data
 * and hands the result to getView only while isViewAttached holds. getCategory loads the category
 * tabs. getMoreProgramme and getProgrammeList page programmes for a library id and attribute id.
 * The first is guarded by a loading flag and shows a loading dialog; the second does neither.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.go.bean.Category;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;
import com.cydara.ott.atv.overseas.global.listener.ZoneListener;
import com.cydara.ott.atv.overseas.global.model.IZoneModel;
import com.cydara.ott.atv.overseas.global.model.ZoneModelImpl;
import com.cydara.ott.atv.overseas.global.view.IZoneView;

import java.util.List;

public class ZonePresenter extends BasePresenter<IZoneView> {
    /**
     * True while a getMoreProgramme request is in flight, so repeated calls are dropped until a
     * callback clears it.
     */
    private boolean isLoadingData;
    private int currentLibId;
    IZoneView iZoneView;
    IZoneModel iZoneModel;
    private int currentAttributeId;
    public ZonePresenter(IZoneView iZoneView) {
        this.iZoneView = iZoneView;
        iZoneModel = new ZoneModelImpl();
    }

    public void getCategory(List<Category> categoryList, int listId){
        iZoneModel.getServerCategory(categoryList, listId, new ZoneListener.ZoneCategoryListener() {
            @Override
            public void onZoneCategorySuccess(List<LibCategoryData> libCategoryData, String img) {
                if(isViewAttached()){
                    getView().getCategorySuccess(libCategoryData, img);
                }
            }

            @Override
            public void onZoneCategoryError(String msg) {
                if(isViewAttached()){
                    getView().getCategoryError(msg);
                }
            }
        });
    }

    public void getMoreProgramme(int libId, int attrId, int currentCount, int totalCount, int offset){
        // Example with totalCount 40 and offset 20: currentCount 10 satisfies 10 <= 40 - 20, so
        // nothing is requested. For 30, which is neither >= 40 nor <= 20, a page is fetched. For
        // 40, which is >= 40, nothing is requested. A currentCount of 0 always fetches.
        if (currentCount != 0 && (currentCount >= totalCount || currentCount <= totalCount - offset)) {
        }else {
            // Drops the call while an earlier request is pending, so repeated triggers cannot
            // start overlapping loads.
            if (isLoadingData)
                return;
            isLoadingData = true;
            getView().showLoadingDialog();
            iZoneModel.getServerMoreProgramme(libId, attrId, totalCount, offset, new ZoneListener.ZoneMoreProgrammeListener() {
                @Override
                public void onZoneMoreProgrammeSuccess(List<Programme> programmeList, boolean isLoadMoreAll) {
                    if(isViewAttached()){
                        getView().dismissLoadingDialog();
                        getView().getMoreProgrammeSuccess(libId, attrId, programmeList, isLoadMoreAll);
                        isLoadingData = false;
                    }
                }

                @Override
                public void onZoneMoreProgrammeError(String msg) {
                    isLoadingData = false;
                    if(isViewAttached()){
                        getView().dismissLoadingDialog();
                        getView().getMoreProgrammeError(msg);
                    }
                }
            });
        }
    }

    public void getProgrammeList(int libId, int attrId, int currentCount, int totalCount, int offset){
        // Same paging check as getMoreProgramme, but no loading flag is set and no dialog is
        // shown, so overlapping calls each reach the model. The callbacks still dismiss the dialog
        // in case one is open.
        if (currentCount != 0 && (currentCount >= totalCount || currentCount <= totalCount - offset)) {
        }else {
            iZoneModel.getServerMoreProgramme(libId, attrId, totalCount, offset, new ZoneListener.ZoneMoreProgrammeListener() {
                @Override
                public void onZoneMoreProgrammeSuccess(List<Programme> programmeList, boolean isLoadMoreAll) {
                    if(isViewAttached()){
                        getView().dismissLoadingDialog();
                        getView().getMoreProgrammeSuccess(libId, attrId, programmeList, isLoadMoreAll);
                    }
                }

                @Override
                public void onZoneMoreProgrammeError(String msg) {
                    if(isViewAttached()){
                        getView().dismissLoadingDialog();
                        getView().getMoreProgrammeError(msg);
                    }
                }
            });
        }}
}
