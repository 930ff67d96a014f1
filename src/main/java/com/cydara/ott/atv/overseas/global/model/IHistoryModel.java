/*
 * Declares the viewing-history operations: fetch the history list from the server, delete one
 * programme's entry, or delete several entries by programme id. Each operation reports its result
 * through a callback listener.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public interface IHistoryModel {
    void getServerHistory(CallBackListener<List<Programme>> listener);

    void deleteHistory(Programme programme, CallBackListener<ApiResponse> listener);

    void deleteAllHistory(ArrayList<Integer> programmeIdList, CallBackListener<ApiResponse> listener);

}
