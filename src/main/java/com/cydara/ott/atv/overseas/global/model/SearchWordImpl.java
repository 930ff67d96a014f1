/*
 * Fetches hot search words from the Go service and turns the response into a HotSearchListBean of
 * three tagged lists. A success result is parsed and passed to the caller's listener. An error
 * result becomes a message through Utils.getErrorMessage. A retry or a refreshed session token
 * sends the same request again with the same callback object, so any later outcome still reaches
 * the original listener.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.HotSearchResult;
import com.cydara.go.bean.SearchNameKeyPair;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.HotSearchBean;
import com.cydara.ott.atv.overseas.global.bean.HotSearchListBean;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchWordImpl implements ISearchWordModel {

    /**
     * Returns at once; the listener is called from whichever GoTvCallback hook fires, so exactly
     * one of onSuccess or onError is reached for each completed attempt.
     */
    @Override
    public void getServerSearchWord(final CallBackListener<HotSearchListBean> callBackListener){
        Go.getHotSearchV3(new GoTvCallback<HotSearchResult>() {
            @Override
            public void onHttpSuccess(HotSearchResult hotSearchResult) {
                callBackListener.onSuccess(parseHotSearchBean(hotSearchResult));
            }

            @Override
            public void onHttpError(Error error) {
                callBackListener.onError(Utils.getErrorMessage(error));
            }

            // Passing this reuses the anonymous callback, which keeps the captured
            // callBackListener bound to the repeated request.
            @Override
            public void onRetry(Error error) {
                Go.getHotSearchV3(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getHotSearchV3(this);
            }
        });

    }
    /**
     * Tags each entry "hot", "audio" or "subtitle" and keeps the server's order within each
     * section. For a null result it returns a bean on which no list was set.
     */
    private HotSearchListBean parseHotSearchBean(HotSearchResult result) {

        HotSearchListBean hotSearchListBean = new HotSearchListBean();
        List<HotSearchBean> hotSearchBeanList = new ArrayList<>();
        if (result != null){
            if (result.getHotSearch() != null){
                for (SearchNameKeyPair searchNameKeyPair : result.getHotSearch()){
                    hotSearchBeanList.add(new HotSearchBean("hot", searchNameKeyPair.getDisplayName(), searchNameKeyPair.getSearchKey()));
                }
            }
            // A missing section still gets an empty list. For example, two hot-search pairs with
            // null audio and subtitle give one two-item list and two empty lists.
            List<HotSearchBean> audioHotSearchBeanList = new ArrayList<>();
            if (result.getAudio() != null){
                for (SearchNameKeyPair searchNameKeyPair : result.getAudio()){
                    audioHotSearchBeanList.add(new HotSearchBean("audio", searchNameKeyPair.getDisplayName(), searchNameKeyPair.getSearchKey()));
                }
            }
            List<HotSearchBean> subtitleHotSearchBeanList = new ArrayList<>();
            if (result.getSubtitle() != null){
                for (SearchNameKeyPair searchNameKeyPair : result.getSubtitle()){
                    subtitleHotSearchBeanList.add(new HotSearchBean("subtitle", searchNameKeyPair.getDisplayName(), searchNameKeyPair.getSearchKey()));
                }
            }

            hotSearchListBean.setHotSearchList(hotSearchBeanList);
            hotSearchListBean.setHotAudioList(audioHotSearchBeanList);
            hotSearchListBean.setHotSubtitleList(subtitleHotSearchBeanList);


        }
        // Never null, even when result is null.
        return hotSearchListBean;
    }

}
