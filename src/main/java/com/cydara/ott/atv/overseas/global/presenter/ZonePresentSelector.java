/*
 * Chooses a presenter for each row item and relays their callbacks outward. Programme items get a
 * new ZoneProgrammePresenter, BlankItem gets a ZoneBlankCardPresenter, and any other item,
 * including null, gets a new ZoneItemTopPresenter. The selector registers itself as the listener
 * of each presenter it creates. It forwards clicks to the listeners set through
 * setClickBackToTopListener and setOnClickProgrammeListener, which must be set before a click
 * arrives.
 */
package com.cydara.ott.atv.overseas.global.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.cydara.go.bean.Programme;
import com.cydara.ott.atv.overseas.global.bean.BlankItem;

public class ZonePresentSelector extends PresenterSelector implements ItemTopPresenter.ClickBackToTopListener, ZoneItemTopPresenter.ClickBackToTopListener
        , ZoneProgrammePresenter.OnClickProgrammeListener {
    private Context context;

    private ClickBackToTopListener clickBackToTopListener;
    private OnClickProgrammeListener onClickProgrammeListener;
    public ZonePresentSelector(Context context){
        this.context = context;
    }

    @Override
    public Presenter getPresenter(Object item) {
        // A fresh presenter instance is created on every call, so presenters are never shared
        // between items.
        if(item instanceof Programme){
            ZoneProgrammePresenter itemEpisodePresenter = new ZoneProgrammePresenter(context);
            itemEpisodePresenter.setOnClickProgrammeListener(this);
            return itemEpisodePresenter;
        }else if(item instanceof BlankItem){
            return new ZoneBlankCardPresenter();
        }else {
            ZoneItemTopPresenter itemTopPresenter = new ZoneItemTopPresenter(context);
            itemTopPresenter.setClickBackToTopListener(this);
            return itemTopPresenter;
        }
    }


    /**
     * Serves both ClickBackToTopListener interfaces this class implements and forwards to the
     * outer listener without a null check.
     */
    @Override
    public void onClickBackToTopListener() {
        clickBackToTopListener.onClickBackToTopListener();
    }

    /**
     * Passes on the details Intent built by ZoneProgrammePresenter; the selector does not start
     * it.
     */
    @Override
    public void onClickProgramme(Intent intent) {
        onClickProgrammeListener.onClickProgramme(intent);
    }

    public void setClickBackToTopListener(ClickBackToTopListener clickBackToTopListener) {
        this.clickBackToTopListener = clickBackToTopListener;
    }

    public void setOnClickProgrammeListener(OnClickProgrammeListener onClickProgrammeListener) {
        this.onClickProgrammeListener = onClickProgrammeListener;
    }

    public interface OnClickProgrammeListener {
        void onClickProgramme(Intent intent);
    }

    public interface ClickBackToTopListener {
        void onClickBackToTopListener();
    }
}
