/*
 * Declares loading favourites and deleting them singly or by a list of programme ids, each
 * reporting through a CallBackListener; FavoriteModelImpl sends no request for null or empty
 * input.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public interface IFavoriteModel {

    void getServerFavorite(CallBackListener<List<Programme>> callBackListener);

    void deleteFavorite(Programme programme, CallBackListener<ApiResponse> callBackListener);

    void deleteAllFavorite(ArrayList<Integer> programmeList, CallBackListener<ApiResponse> callBackListener);
}
