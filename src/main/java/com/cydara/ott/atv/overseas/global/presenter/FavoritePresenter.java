/*
 * Connects an IFavoriteView to a FavoriteModelImpl for fetching and removing favourite programmes.
 * Each public method calls getView() to show the loading dialog, then starts an asynchronous model
 * call. The callback forwards success or failure to getView(), but only while isViewAttached()
 * holds, so results that arrive after detachment are dropped. The methods call getView() without
 * an attachment check before the request, so a view must already be attached.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.model.FavoriteModelImpl;
import com.cydara.ott.atv.overseas.global.model.IFavoriteModel;
import com.cydara.ott.atv.overseas.global.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends BasePresenter<IFavoriteView> {
    /**
     * Stored by the constructor, but the methods reach the view through getView() instead.
     */
    IFavoriteView iFavoriteView;
    IFavoriteModel iFavoriteModel;


    public FavoritePresenter(IFavoriteView iFavoriteView) {
        this.iFavoriteView = iFavoriteView;
        this.iFavoriteModel = new FavoriteModelImpl();
    }


    public void getFavorite() {
        getView().showLoadingDialog();
        iFavoriteModel.getServerFavorite(new CallBackListener<List<Programme>>() {
            @Override
            public void onSuccess(List<Programme> result) {
                // The dialog is dismissed only here, so if the view has detached, neither the
                // dismiss nor the result is delivered.
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFavoriteSuccess(result);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getFavoriteError(msg);
                }
            }
        });
    }

    /**
     * On success, the same programme is handed back to the view so that it can drop that entry.
     */
    public void deleteFavorite(Programme programme) {
        getView().showLoadingDialog();
        iFavoriteModel.deleteFavorite(programme, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteFavoriteSuccess(programme);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteFavoriteError(msg);
                }
            }
        });
    }

    /**
     * Removes all the given ids in one model call. These callbacks only forward the outcome and do
     * not call dismissLoadingDialog.
     */
    public void deleteAllFavorite(ArrayList<Integer> ids) {
        getView().showLoadingDialog();
        iFavoriteModel.deleteAllFavorite(ids, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    getView().deleteAllFavoriteSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().deleteAllFavoriteError(msg);
                }
            }
        });
    }


}
