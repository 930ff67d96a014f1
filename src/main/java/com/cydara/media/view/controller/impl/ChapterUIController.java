/*
 * Shows a horizontal list of chapter marks over the video and keeps the highlighted chapter in
 * step with playback. show sizes the panel to the player's surface, makes it visible and scrolls
 * to the current chapter, then starts a Handler loop that ticks about once per second. The loop
 * re-runs the chapter lookup while the panel is showing and the player is playing, and hide stops
 * it. Tapping a chapter seeks the player to its time and reports CHAPTER_ITEM, and the done button
 * reports DONE. Without setAdaptivePlayer, show still displays the panel, but no chapter is
 * tracked and taps are ignored.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydara.media.adapter.GalleryItemAdapter;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class ChapterUIController implements ViewController,View.OnClickListener,AdapterView.OnItemClickListener {
    private View controller;
    private Button done;
    private HListView gallery;
    private GalleryItemAdapter adapter;
    private LayoutInflater inflater;
    private AdaptivePlayer mPlayer;
    private Activity mActivity;
    /**
     * Index of the highlighted chapter, -1 until one is chosen; it lets the tick skip redundant
     * adapter refreshes.
     */
    private int chapterIndex=-1;
    private ViewEventListener viewEventListener;
    private ArrayList<ChapterMarkInfo> chapterMarkList;
    /**
     * Set and cleared on the UI thread by show and hide, and the tick loop only reschedules while
     * it is true.
     */
    private boolean mShowing;
    private static final int SHOW_PROGRESS = 2;
    public enum PlayerUIControllerViewEvent implements ViewController.ViewEvent{
        DONE,
        CHAPTER_ITEM
    }
    /**
     * Built with no looper argument, so it runs on the thread that constructs this controller.
     * Each SHOW_PROGRESS message updates the selection and posts the next one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    System.err.println(  "SHOW_PROGRESS");
                    pos = setSelection();
                    if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: at position
                        // 12345 ms the delay is 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }

    };

    public void setAdaptivePlayer(AdaptivePlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    public ChapterUIController(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    private void init(){
        inflater= LayoutInflater.from(mActivity);
        // Inflated without a parent, so the caller has to add getContainerView to its layout; the
        // panel starts hidden.
        controller= inflater.inflate(R.layout.chapter_controller,null,false);
        controller.setVisibility(View.GONE);
        done=(Button)controller.findViewById(R.id.done);
        gallery=(HListView)controller.findViewById(R.id.chapter_group_item_gallery);
        gallery.setOnItemClickListener(this);
        done.setOnClickListener(this);

    }


    public void setData( ArrayList<? extends Parcelable> data){
        // Unchecked cast, so the elements must be ChapterMarkInfo. The list is held by reference,
        // and the lookups assume ascending times because they stop at the first later mark.
        chapterMarkList= (ArrayList<ChapterMarkInfo>) data;
        // A new adapter replaces the previous one on every call.
        adapter=new GalleryItemAdapter(mActivity, chapterMarkList);
        gallery.setAdapter(adapter);
    }

    public void onConfigurationChanged(){
        if(mPlayer==null || mActivity==null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Layout params are a FrameLayout type only once the panel sits in a FrameLayout;
                // the panel is then resized to the video surface and centred.
                if(controller.getLayoutParams() instanceof FrameLayout.LayoutParams){
                    View surface = mPlayer.getSurface();
                    FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(surface.getWidth(),surface.getHeight(), Gravity.CENTER);
                    controller.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * @描述: 显示
     */
    public void show() {
        if(mActivity==null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(controller!=null) {
                    if(mPlayer!=null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams){
                        View surface = mPlayer.getSurface();
                        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(surface.getWidth(),surface.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(layoutParams);
                    }
                    controller.setVisibility(View.VISIBLE);
                    mShowing=true;
                    // setProgress runs before the loop starts so the list scrolls to and focuses
                    // the current chapter once; later ticks only move the highlight.
                    setProgress();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);

                }
            }
        });
    }

    /**
     * @描述: 隐藏
     */
    public void hide() {
        if(mActivity==null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(controller!=null) {
                    // Removing pending ticks stops the loop at once instead of waiting for the
                    // next tick to see mShowing cleared.
                    mHandler.removeMessages(SHOW_PROGRESS);
                    controller.setVisibility(View.GONE);
                    mShowing=false;
                }
            }
        });
    }

    /**
     * @描述: 获取状态
     */
    public boolean isShowing() {
        // Reads the view's visibility rather than mShowing. Because show and hide may post their
        // work, the result can briefly lag a call made off the UI thread.
        if(controller ==null){
            return false;
        }
        return controller.getVisibility()==View.VISIBLE;
    }

    private int setSelection() {
        if (mPlayer==null) return -1;
        int position = mPlayer.getPosition();
        int index = -1;
        if(chapterMarkList!=null && chapterMarkList.size()>0) {
            for (int i = 0; i < chapterMarkList.size() ; i++) {
                // The loop counts the marks strictly before the position, less one. With marks at
                // 0, 60000 and 120000 ms and position 90000, it breaks at the third mark with
                // index 1. At position 0 it breaks at once and leaves -1, so nothing is selected.
                if(position <= chapterMarkList.get(i).getTime()){
                    break;
                }
                index ++;
            }
            System.err.println(  "index" +index);
            // The adapter is refreshed only when the chapter changes, so steady playback does not
            // redraw the list every second.
            if(index!=-1 && chapterIndex != index) {
                if (gallery != null) {
                    chapterIndex = index;
                    adapter.setSelection(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The position feeds the tick delay. Without a player -1 is returned, and the loop's
        // player check then stops rescheduling.
        return position;
    }

    /**
     * Same lookup as setSelection, but it always applies the result and also focuses the list and
     * scrolls it to that chapter; only show calls it.
     */
    private int setProgress() {
        if (mPlayer==null) return 0;
        int position = mPlayer.getPosition();
        mPlayer.getDuration();
        int index = -1;
        if(chapterMarkList!=null && chapterMarkList.size()>0) {
            for (int i = 0; i < chapterMarkList.size() ; i++) {
                if(position <= chapterMarkList.get(i).getTime()){
                    break;
                }
                index ++;
            }
            System.err.println(  "index" +index);
            if(index!=-1) {
                if (gallery != null) {
                    chapterIndex = index;
                    adapter.setSelection(index);
                    adapter.notifyDataSetChanged();
                    gallery.requestFocusFromTouch();
                    gallery.setSelection(index);
                }
            }
        }
        return position;
    }


    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener=listener;
    }

    /**
     * Only setViewEventListener, getContainerView and setViewVisibility do work; the other
     * interface methods are empty or return null.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void onViewEventComplete(ViewEvent listener, Object... event) {

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }

    @Override
    public View getViewById(int viewID) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
        // Only CHAPTER_ITEM and DONE are handled, and any other event is ignored.
        if(PlayerUIControllerViewEvent.CHAPTER_ITEM==event){
            gallery.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.DONE==event){
            done.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // DONE is sent with no arguments, and this method does not hide the panel itself.
        if(v==done){
            if(viewEventListener!=null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mPlayer==null) {
            return;
        }
        if(chapterMarkList==null || chapterMarkList.size()<=0){
            return;
        }
        // Positions past the end of the list are ignored.
        if(position>= chapterMarkList.size()){
            return;
        }

        ChapterMarkInfo info= chapterMarkList.get(position);
        chapterIndex=position;
        // The highlight and chapterIndex are set before seeking, so the list reflects the choice
        // right away.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        // The chapter time is cast to int before seeking.
        mPlayer.seekTo((int) info.getTime());
        if(viewEventListener!=null) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER_ITEM);
        }

    }
}
