/*
 * Holds two callbacks for zone data. One returns further programmes with a flag saying whether
 * more can be loaded; the other returns category data with a programme id.
 */
package com.cydara.ott.atv.overseas.global.listener;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.bean.LibCategoryData;

import java.util.List;

public class ZoneListener {

    public interface ZoneMoreProgrammeListener {
        void onZoneMoreProgrammeError(String error);

        void onZoneMoreProgrammeSuccess(List<Programme> moreProgrammes, boolean canLoadMore);
    }

    public interface ZoneCategoryListener {
        void onZoneCategoryError(String error);

        void onZoneCategorySuccess(List<LibCategoryData> libCategoryData, String programmeId);
    }
}
