/*
 * Declares one operation that fetches the hot search words and passes them to a listener.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.ott.atv.overseas.global.bean.HotSearchListBean;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;

public interface ISearchWordModel {
    void getServerSearchWord(CallBackListener<HotSearchListBean> listener);
}
