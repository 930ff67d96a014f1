/*
 * View callbacks for loading favorites, deleting one and deleting all; each operation has a
 * success method and an error method that takes a message.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.go.bean.Programme;

import java.util.List;

public interface IFavoriteView extends IBaseView {

    void getFavoriteSuccess(List<Programme> historyProgrammes);

    void getFavoriteError(String error);

    void deleteFavoriteSuccess(Programme programme);

    void deleteFavoriteError(String error);

    void deleteAllFavoriteSuccess();

    void deleteAllFavoriteError(String error);
}
