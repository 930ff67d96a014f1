/*
 * Supplies channel data for a category. getServerCategory reports a category's id, and
 * getServerChannel loads that category's channels for CoreData.country through Go and converts
 * each LibChannel into a LiveChannelData for the listener. Failures pass through GoTvCallback's
 * retry, so the listener hears only the converted list or a final message from
 * Utils.getErrorMessage.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.Category;
import com.cydara.go.bean.LibChannel;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.LiveChannelData;
import com.cydara.ott.atv.overseas.global.data.CoreData;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;

import java.util.ArrayList;
import java.util.List;

public class ChannelModelImpl implements IChannelModel {

    int retryLimit;

    /**
     * Reports the id synchronously. For a null category neither onSuccess nor onError is called.
     */
    @Override
    public void getServerCategory(Category catItem, CallBackListener<Integer> listener) {
        if (catItem != null) {
            listener.onSuccess(catItem.getId());
        }
    }

    /**
     * Retries and post-login requests reuse the same callback object, so all attempts share its
     * budget of three retries. CoreData.country is read again on each attempt.
     */
    @Override
    public void getServerChannel(int id, CallBackListener<List<LiveChannelData>> callBackListener) {
        Go.getChannelListByCat(CoreData.country, id, new GoTvCallback<List<LibChannel>>() {
            @Override
            public void onHttpSuccess(List<LibChannel> result) {
                callBackListener.onSuccess(parseLiveChannelData(result));
            }

            @Override
            public void onHttpError(Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(Error error) {
                Go.getChannelListByCat(CoreData.country, id, this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getChannelListByCat(CoreData.country, id, this);
            }
        });
    }

        /**
         * Builds one LiveChannelData per LibChannel, in order, copying the lib id, name and nested
         * channel list, and flags only index 0 as first. For three channels the result has three
         * entries, with only the first flagged. Null or empty input gives an empty list.
         */
        private List<LiveChannelData> parseLiveChannelData(List<LibChannel> rChannels) {
        List<LiveChannelData> tempData = new ArrayList<>();
        if (rChannels != null && rChannels.size() > 0) {
            for (int i = 0; i < rChannels.size(); i++) {
                LiveChannelData liveChannelData = new LiveChannelData();
                if (i == 0) {
                    liveChannelData.setFirst(true);
                }
                liveChannelData.setLibId(rChannels.get(i).getLibId());
                liveChannelData.setLibChannelName(rChannels.get(i).getName());
                liveChannelData.setChannelList(rChannels.get(i).getChannels());
                tempData.add(liveChannelData);
            }
        }
        return tempData;
    }
}
