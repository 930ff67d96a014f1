/*
 * Declares the guide fetch for a date and the channel fetch; EpgModelImpl needs the channel fetch
 * to succeed first.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.ott.atv.overseas.global.listener.EpgListener;

public interface IEpgModel {

    void getServerEpgData(String dateStr, int id, boolean isFilterdChannel, String listPreference, EpgListener.EpgDataListener callBackListener);

    void getServerChannelData(boolean isFilterdChannel, EpgListener.ChannelDataListener callBackListener);

}
