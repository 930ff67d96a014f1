/*
 * View callbacks for the hot-search keyword load: a bean on success, a message on error.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.ott.atv.overseas.global.bean.HotSearchListBean;

public interface ISearchWordView extends IBaseView {

    void getKeyWordSuccess(HotSearchListBean bean);

    void getKeyWordError(String error);
}
