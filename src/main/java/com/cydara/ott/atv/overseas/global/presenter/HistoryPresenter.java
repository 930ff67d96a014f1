/*
 * Connects an IHistoryView to a HistoryModelImpl for loading and deleting watch-history
 * programmes. Every public method first shows the loading dialog through getView(), then calls the
 * model asynchronously. Callbacks report success or failure to getView() only while
 * isViewAttached() holds, so late results are discarded. The opening getView() call has no
 * attachment check, so callers must attach the view before using any method.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.model.HistoryModelImpl;
import com.cydara.ott.atv.overseas.global.model.IHistoryModel;
import com.cydara.ott.atv.overseas.global.view.IHistoryView;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter extends BasePresenter<IHistoryView> {
    /**
     * Set by the constructor but not read here; all view calls go through getView().
     */
    IHistoryView iHistoryView;
    IHistoryModel iHistoryModel;

    public HistoryPresenter(IHistoryView iHistoryView) {
        this.iHistoryView = iHistoryView;
        this.iHistoryModel = new HistoryModelImpl();
    }


    public void getHistory() {
        getView().showLoadingDialog();
        iHistoryModel.getServerHistory(new CallBackListener<List<Programme>>() {
            @Override
            public void onSuccess(List<Programme> result) {
                // When the view has already detached, both the dialog dismissal and the result are
                // skipped.
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getHistorySuccess(result);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getHistoryError(msg);
                }
            }
        });
    }

    /**
     * The deleted programme is passed back to deleteHistorySuccess, so the view knows which entry
     * to remove.
     */
    public void deleteHistory(Programme programme) {
        getView().showLoadingDialog();
        iHistoryModel.deleteHistory(programme, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteHistorySuccess(programme);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().deleteHistoryError(msg);
                }
            }
        });
    }

    /**
     * A single model call removes all the listed ids. Success carries no data, and neither
     * callback dismisses the loading dialog.
     */
    public void deleteAllHistory(ArrayList<Integer> ids) {
        getView().showLoadingDialog();
        iHistoryModel.deleteAllHistory(ids, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    getView().deleteAllHistorySuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().deleteAllHistoryError(msg);
                }
            }
        });
    }


}
