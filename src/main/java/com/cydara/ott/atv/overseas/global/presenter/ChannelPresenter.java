/*
 * Presenter for the channel screen that passes each request to a ChannelModelImpl created in the
 * constructor and relays the callback result to the view. Every callback first checks
 * isViewAttached, so a response that arrives after the view detaches is dropped instead of
 * delivered.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.go.bean.Category;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.model.ChannelModelImpl;
import com.cydara.ott.atv.overseas.global.model.IChannelModel;
import com.cydara.ott.atv.overseas.global.view.IChannelView;

import java.util.List;

public class ChannelPresenter extends BasePresenter<IChannelView> {
    IChannelView iChannelView;
    IChannelModel iChannelModel;

    public ChannelPresenter(IChannelView iChannelView) {
        this.iChannelView = iChannelView;
        this.iChannelModel = new ChannelModelImpl();
    }

    /**
     * Relays the model's Integer result or error string to getCategorySuccess or getCategoryError.
     * Unlike getChannel, it dismisses no loading dialog.
     */
    public void getCategory(Category category) {
        this.iChannelModel.getServerCategory(category, new CallBackListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (isViewAttached()) {
                    getView().getCategorySuccess(result);
                }
            }

            @Override
            public void onError(String error) {
                if (isViewAttached()) {
                    getView().getCategoryError(error);
                }
            }
        });
    }

    /**
     * On both success and error the loading dialog is dismissed before the list or the error is
     * handed on, so an attached view never keeps the dialog after a response.
     */
    public void getChannel(int index) {

        this.iChannelModel.getServerChannel(index, new CallBackListener<List<LiveChannelData>>() {

            @Override
            public void onSuccess(List<LiveChannelData> result) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getChannelSuccess(result);
                }

            }

            @Override
            public void onError(String error) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getChannelError(error);
                }
            }


        });

    }
}
