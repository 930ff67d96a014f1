/*
 * Watch-history version of the favorites view: load, delete one and delete all, each with success
 * and error-message callbacks.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.go.bean.Programme;

import java.util.List;

public interface IHistoryView extends IBaseView {

    void getHistorySuccess(List<Programme> historyProgrammes);

    void getHistoryError(String error);

    void deleteHistorySuccess(Programme programme);

    void deleteHistoryError(String error);

    void deleteAllHistorySuccess();

    void deleteAllHistoryError(String error);
}
