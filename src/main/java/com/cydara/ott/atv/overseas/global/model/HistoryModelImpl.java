/*
 * Loads viewing history through Go and deletes entries by programme id, reporting to a
 * CallBackListener. The server's Programme list is passed on unchanged. A single delete is wrapped
 * into a one-id list and sent through the bulk delete, and retry or session-token renewal reissues
 * the request with the same callback.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;

import java.util.ArrayList;
import java.util.List;

public class HistoryModelImpl implements IHistoryModel {


    @Override
    public void getServerHistory(final CallBackListener<List<Programme>> listener) {

        Go.getHistoryV2(new GoTvCallback<List<Programme>>() {
            @Override
            public void onHttpSuccess(List<Programme> programmes) {
                // A null list produces no callback at all.
                if (programmes != null) {
                    listener.onSuccess(programmes);
                }
            }

            @Override
            public void onHttpError(Error error) {

                listener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(Error error) {
                Go.getHistoryV2(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getHistoryV2(this);
            }
        });
    }


    @Override
    public void deleteHistory(Programme programme, CallBackListener<ApiResponse> listener) {
        // With a null programme or programme id, no request is made and the listener is not
        // called.
        if ((programme != null) && (programme.getProgrammeId() != null)) {
            ArrayList<Integer> programmeList = new ArrayList<Integer>();
            programmeList.add(programme.getProgrammeId());
            deleteAllHistory(programmeList, listener);

        }
    }

    @Override
    public void deleteAllHistory(final ArrayList<Integer> programmeList, final CallBackListener<ApiResponse> listener) {
        // A null or empty list returns before any request, so the listener is not called.
        if ((programmeList == null) || (programmeList.size() == 0)) {
            return;
        }
        Go.deleteProgrammeHistoryByProgrammeIds(programmeList, new GoTvCallback<ApiResponse>() {

            @Override
            public void onHttpSuccess(ApiResponse apiResponse) {
                listener.onSuccess(apiResponse);
            }

            @Override
            public void onHttpError(Error error) {
                listener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(Error error) {
                Go.deleteProgrammeHistoryByProgrammeIds(programmeList, this);

            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.deleteProgrammeHistoryByProgrammeIds(programmeList, this);

            }
        });
    }

}
