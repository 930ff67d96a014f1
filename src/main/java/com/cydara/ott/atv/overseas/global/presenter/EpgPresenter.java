/*
 * Presenter for the program-guide screen that forwards channel and guide requests to an
 * EpgModelImpl built with the country code, then relays results to the view. Both request methods
 * show the loading dialog through getView() before calling the model, so a view must be attached
 * when they are called. Callbacks check isViewAttached first and drop results meant for a detached
 * view.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.base.BasePresenter;
import com.cydara.ott.atv.overseas.global.listener.EpgListener;
import com.cydara.ott.atv.overseas.global.model.EpgModelImpl;
import com.cydara.ott.atv.overseas.global.model.IEpgModel;
import com.cydara.ott.atv.overseas.global.view.IEpgView;

import java.util.List;

public class EpgPresenter extends BasePresenter<IEpgView> {

    IEpgView iEpgView;
    IEpgModel iEpgModel;
    String countryCode;

    public EpgPresenter(IEpgView iEpgView, String countryCode) {
        this.iEpgView = iEpgView;
        this.iEpgModel = new EpgModelImpl(countryCode);
        this.countryCode = countryCode;
    }

    /**
     * Both outcomes dismiss the dialog, then pass on the channel list and guide entries or signal
     * the error. The error string is not forwarded to the view.
     */
    public void getChannel(boolean isNewVersion) {

        getView().showLoadingDialog();
        this.iEpgModel.getServerChannelData(isNewVersion, new EpgListener.ChannelDataListener() {
            @Override
            public void onChannelDataSuccess(List<LibChannel> displayChannel, List<Object> epgList) {

                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getChannelSuccess(displayChannel, epgList);
                }


            }

            @Override
            public void onChannelDataError(String error) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getChannelError();
                }
            }


        });

    }

    /**
     * On success the dialog is left showing, and the index argument is passed back to the view
     * alongside the guide data. Only the error path dismisses the dialog here.
     */
    public void getEpg(String channelCode, int index, boolean refresh, String date) {
        getView().showLoadingDialog();
        this.iEpgModel.getServerEpgData(channelCode, index, refresh, date, new EpgListener.EpgDataListener() {
            @Override
            public void onEpgDataSuccess(Object epgList, int timeZone, int day, List<LibChannel> displayChannel, List<Object> epgList1) {
                if (isViewAttached()) {
                    getView().getEpgSuccess(epgList, timeZone, day, index, displayChannel, epgList1);
                }
            }

            @Override
            public void onEpgDataError(String error) {
                if (isViewAttached()) {
                    getView().dismissLoadingDialog();
                    getView().getEpgError();
                }
            }
        });
    }
}
