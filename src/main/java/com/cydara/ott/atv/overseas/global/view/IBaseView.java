/*
 * Loading-dialog show and dismiss calls shared by every view contract.
 */
package com.cydara.ott.atv.overseas.global.view;

public interface IBaseView {

    void showLoadingDialog();

    void dismissLoadingDialog();
}
