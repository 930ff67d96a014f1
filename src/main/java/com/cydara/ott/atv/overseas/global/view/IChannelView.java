/*
 * View callbacks for category and channel loads, each split into a success method and an
 * error-message method.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;

import java.util.List;

public interface IChannelView extends IBaseView {

    void getCategorySuccess(int size);

    void getCategoryError(String error);

    void getChannelSuccess(List<LiveChannelData> channels);

    void getChannelError(String error);
}
