/*
 * Loads the user's favourites through Go and deletes them by programme id, reporting to a
 * CallBackListener. Favourites are copied into Programme objects before delivery. A
 * single-programme delete is wrapped into a one-id list and sent through the bulk delete. Retry
 * and session-token renewal reissue the same request with the same callback.
 */
package com.cydara.ott.atv.overseas.global.model;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;
import com.cydara.go.Enum.Error;
import com.cydara.go.Go;
import com.cydara.go.bean.ApiResponse;
import com.cydara.go.bean.Favorite;
import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.listener.CallBackListener;
import com.cydara.ott.atv.overseas.global.listener.GoTvCallback;

import java.util.ArrayList;
import java.util.List;

public class FavoriteModelImpl implements IFavoriteModel {

    @Override
    public void getServerFavorite(final CallBackListener<List<Programme>> favoriteCallBackListener) {
        Go.getFavorite(new GoTvCallback<List<Favorite>>() {

            @Override
            public void onHttpSuccess(List<Favorite> favorites) {
                // A null list from the server triggers neither onSuccess nor onError, so the
                // listener hears nothing.
                if (favorites != null) {
                    List<Programme> result = parseProgramme(favorites);
                    favoriteCallBackListener.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(Error error) {
                favoriteCallBackListener.onError(Utils.getErrorMessage(error));
            }

            @Override
            public void onRetry(Error error) {
                Go.getFavorite(this);
            }

            @Override
            public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                Go.getFavorite(this);
            }
        });
    }


    @Override
    public void deleteFavorite(Programme programme, final CallBackListener<ApiResponse> callBackListener) {

        // With a null programme or programme id, no request is made and the listener is never
        // called.
        if ((programme != null) && (programme.getProgrammeId() != null)) {
            ArrayList<Integer> programmeList = new ArrayList<Integer>();
            programmeList.add(programme.getProgrammeId());
            deleteAllFavorite(programmeList, callBackListener);
        }
    }

    @Override
    public void deleteAllFavorite(final ArrayList<Integer> programmeList, final CallBackListener<ApiResponse> callBackListener) {

        // A null or empty id list likewise ends the call silently, with no request and no
        // callback.
        if ((programmeList != null) && (programmeList.size() != 0)) {
            Go.deleteFavoriteByProgrammeIds(programmeList, new GoTvCallback<ApiResponse>() {

                @Override
                public void onHttpSuccess(ApiResponse apiResponse) {
                    callBackListener.onSuccess(apiResponse);
                }


                @Override
                public void onHttpError(Error error) {
                    callBackListener.onError(Utils.getErrorMessage(error));

                }

                @Override
                public void onRetry(Error error) {
                    // Retries send the same list object, so any change the caller has made to it
                    // in the meantime goes out with the retry.
                    Go.deleteFavoriteByProgrammeIds(programmeList, this);

                }

                @Override
                public void onUpdateSessionTokenSuccess(ReturnObj returnObj) {
                    Go.deleteFavoriteByProgrammeIds(programmeList, this);

                }
            });
        }
    }

    /**
     * Copies eight fields from each Favorite into a new Programme; a null or empty input gives an
     * empty list.
     */
    private List<Programme> parseProgramme(List<Favorite> favoriteList) {
        List<Programme> programmeList = new ArrayList<Programme>();
       if ((favoriteList != null) && (favoriteList.size() > 0)) {
            for (int i = 0; i < favoriteList.size(); i++) {
                Programme programme = new Programme();
                programme.setProgrammeId(favoriteList.get(i).getProgrammeId());
                programme.setEpisodeNo(favoriteList.get(i).getEpisodeNo());
                programme.setProgrammeName(favoriteList.get(i).getProgrammeName());
                programme.setProgrammePath(favoriteList.get(i).getProgrammePath());
                programme.setProgrammeType(favoriteList.get(i).getProgrammeType());
                programme.setImages(favoriteList.get(i).getImages());
                programme.setProgrammeEnable(favoriteList.get(i).getProgrammeEnable());
                programme.setNoOfEpisode(favoriteList.get(i).getNoOfEpisode());
                programmeList.add(programme);
            }
        }
        return programmeList;
    }
}
