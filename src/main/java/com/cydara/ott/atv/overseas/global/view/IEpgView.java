/*
 * View callbacks for EPG loads; the success methods return channels and time slices, and the error
 * methods carry no detail.
 */
package com.cydara.ott.atv.overseas.global.view;

import com.cydara.go.bean.LibChannel;

import java.util.List;

public interface IEpgView extends IBaseView {
    void getChannelSuccess(List<LibChannel> channels, List<Object> timeSlices);

    void getChannelError();

    void getEpgSuccess(Object programmes, int i, int i1, int tvProgrammeIndex, List<LibChannel> channels, List<Object> timeSlices);

    void getEpgError();
}
