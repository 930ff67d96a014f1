/*
 * Loads the hot-search keyword list for an attached search view, in MVP style. `getSearchWord`
 * shows a loading dialog and asks the model for the words. The result or error message is then
 * handed back to the view after the dialog is dismissed.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.bean.HotSearchListBean;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.model.ISearchWordModel;
import com.cydara.ott.atv.overseas.global.model.SearchWordImpl;
import com.cydara.ott.atv.overseas.global.view.ISearchWordView;

public class SearchWordPresenter extends BasePresenter<ISearchWordView> {

    /**
     * Stored by the constructor, but the calls below go through `getView()` from the base class.
     */
    ISearchWordView iSearchWordView;
    ISearchWordModel iSearchWordModel;

    public SearchWordPresenter(ISearchWordView iSearchWordView) {
        this.iSearchWordView = iSearchWordView;
        this.iSearchWordModel = new SearchWordImpl();
    }

    /**
     * Does nothing when no view is attached.
     */
    public void getSearchWord(){
        if (isViewAttached()) {
            getView().showLoadingDialog();
            iSearchWordModel.getServerSearchWord(new CallBackListener<HotSearchListBean>() {
                @Override
                public void onSuccess(HotSearchListBean response) {
                    // Attachment is checked again because the view may have detached while the
                    // request was pending.
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getKeyWordSuccess(response);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached()) {
                        getView().dismissLoadingDialog();
                        getView().getKeyWordError(msg);
                    }
                }
            });
        }
    }
}
