/*
 * Declares a fetch of an Integer result for a category and a fetch of live channels for an alias,
 * both reported through a CallBackListener.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.go.bean.Category;
import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;

import java.util.List;

public interface IChannelModel {

    void getServerCategory(Category category, final CallBackListener<Integer> listener);

    void getServerChannel(int alias, final CallBackListener<List<LiveChannelData>> listener);

}
