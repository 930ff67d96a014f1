/*
 * Contract between the player and a UI panel. A controller exposes its views, takes status and
 * visibility changes keyed by component or event, and reports user actions to one
 * ViewEventListener as ViewEvent values with optional arguments.
 */
package com.cydara.media.view.controller;

import android.view.View;
import android.view.ViewGroup;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;

public interface ViewController{
    public static final int TYPE_MYTVSUPER=0;
    public static final int TYPE_ANYWHERE=1;
    public void setViewEventListener(ViewEventListener listener);
    public void initialize();
    public void onViewEventComplete(ViewEvent listener,Object ... event);
    public void setViewStatus(VideoPlayerUIComponent component,DisplayStatus status);
    public View getViewById(int viewID);
    public View getViewByTag(Object tag);
    public View getContainerView();
    public ViewGroup getLayoutContainer();
    public <E extends ViewEvent> void setViewVisibility(E event,int visibility);


    /**
     * Marker type with no members; ChapterUIController supplies its events as enum constants.
     */
    public static interface ViewEvent{
    }

    public static interface ViewEventListener{
        public void onViewEvent(ViewEvent event, Object... obj);
    }

}
