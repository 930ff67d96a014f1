/*
 * Groups two callback interfaces for EPG loading: one returns channels with their time-slot lists,
 * the other adds channel, date and time positions to them.
 */
package com.cydara.ott.atv.overseas.global.listener;

import com.cydara.go.bean.LibChannel;

import java.util.List;

public class EpgListener {

    public interface ChannelDataListener {
        void onChannelDataError(String error);

        void onChannelDataSuccess(List<LibChannel> channels, List<Object> channelEPGListTimeSlotList);
    }

    public interface EpgDataListener {
        void onEpgDataError(String error);

        void onEpgDataSuccess(Object channelPosition, int datePosition, int timePosition, List<LibChannel> channels, List<Object> channelEPGListTimeSlotList);
    }
}
