/*
 * Owns an inflated subtitle overlay with three renderers, a NexCaptionPainter, a StrokeTextView
 * and a SubtitleLayout, and routes each kind of subtitle input to one of them. The setData
 * overloads choose the target by argument type: NexStreaming captions go to the painter or the
 * text view, plain strings to the text view, and Cue lists to the SubtitleLayout. View changes are
 * posted with runOnUiThread so callers may use any thread, though setTextType calls the painter
 * directly. setVideoSizeInformation sizes the overlay and text to the video area.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nexstreaming.nexplayerengine.NexCaptionPainter;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.subtitles.StrokeTextView;
import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.subtitles.text.SubtitleLayout;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.List;

public class SubtitleUIController implements ViewController
{
    private Activity mActivity;
    private LayoutInflater inflater;
    private StrokeTextView mSubtitleView;
    private NexCaptionPainter mCaptionPainter = null; 
    /**
     * Time array from the last caption that carried TTML text; used to decide whether a later
     * empty caption should clear the text view.
     */
    private int[] mLastTimeData;
    private SubtitleLayout native_subtitles;
    private View controller;
	private AdaptivePlayer mPlayer;
    private ViewEventListener viewEventListener;
    /**
     * The layout is inflated in the constructor, so the view fields are set before any other
     * method can run.
     */
    public SubtitleUIController(Activity activity)
    {
        this.mActivity = activity;
        init();
    }

	public void setAdaptivePlayer(AdaptivePlayer player)
    {
		mPlayer = player;
    }
    
    private void init()
    {
        inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent; the caller must attach getContainerView to a FrameLayout,
        // since setVideoSizeInformation casts its layout params to FrameLayout.LayoutParams.
        controller = inflater.inflate(R.layout.subbtitle_controller, null, false);
        mCaptionPainter = (NexCaptionPainter) controller.findViewById(R.id.NexCaptionPainter);
        mSubtitleView = (StrokeTextView) controller.findViewById(R.id.subtitle_textview);
        native_subtitles = (SubtitleLayout) controller.findViewById(R.id.native_subtitles);
    }
    
    public void setData(final NexClosedCaption textInfo)
    {
        Log.i("NexStreamingVideoPlayerWrapper", "setData");
        
        if(mCaptionPainter != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {         
                @Override
                public void run()
                {
                    // Only type 0x25 is handled as TTML text; any other type, and a null caption,
                    // is passed to the painter.
                    if (textInfo != null && textInfo.getTextType() == 0x25)
                    {
                        String ttmlText = null;
                        int[] timeData    = null;

                        if (textInfo != null)
                        {
                            try
                            {
                                // The TTML payload is decoded as UTF-8; a decoding failure is
                                // logged and leaves ttmlText null, which is handled like an empty
                                // caption.
                                byte[] data = textInfo.getTextDataforTTML();
                                if (data != null)
                                    ttmlText = new String(data, 0, data.length, "UTF-8");
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        timeData = textInfo.getTTMLTimeData2Array();

                        if (ttmlText == null)
                        {
                            // An empty caption clears the text only when index 1 of the stored
                            // times is at most index 2 of the new ones, e.g. stored 5000 and new
                            // 5000 clears, while new 4000 keeps the text.
                            if (mLastTimeData != null && timeData != null)
                            {
                                if (mLastTimeData[1] <= timeData[2])
                                {
                                    mSubtitleView.setText("");
                                }
                            }

                            return;
                        }
                        else
                        {
                            mLastTimeData = timeData; 
                            // Html.fromHtml strips the markup, and toString drops the spans so
                            // only plain text is shown.
                            mSubtitleView.setText(Html.fromHtml(ttmlText).toString());
                        }
                    }
                    else
                    {
                        mCaptionPainter.setDataSource(textInfo);
                        mCaptionPainter.invalidate();
                    }
                }
            });
        }
    }

    public void setData(final String textInfo)
    {
        Log.i("NexStreamingVideoPlayerWrapper", "setData");
        
        mActivity.runOnUiThread(new Runnable()
        {         
            @Override
            public void run()
            {
                if(mSubtitleView != null)
                    mSubtitleView.setText(textInfo);
            }
        });
    }

    public void setData(final List<Cue> cues)
    {
        Log.i("NexStreamingVideoPlayerWrapper", "setData");

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(native_subtitles != null)
                {
                    // Made visible here because clearCaptionString leaves it INVISIBLE.
                    if(native_subtitles.getVisibility() != View.VISIBLE)
                        native_subtitles.setVisibility(View.VISIBLE);

                    native_subtitles.setCues(cues);
                }
            }
        });
    }
    
    public void setTextType(int textType)
    {
        if(mCaptionPainter != null)
        {
            // Forwarded on the caller's thread, unlike the other setters.
            mCaptionPainter.setCaptionType(textType);
        }
    }
    
    public void clearCaptionString()
    {
        mActivity.runOnUiThread(new Runnable()
        {         
            @Override
            public void run()
            {
                if(mSubtitleView != null)
                {
                    mSubtitleView.setText("");
                }
                
                if(native_subtitles != null)
                {
                    // Cues are dropped as well as hidden, so the next setData(List) starts from an
                    // empty layout.
                    native_subtitles.setCues(null);
                    native_subtitles.setVisibility(View.INVISIBLE);
                }

                if(mCaptionPainter != null)
                    mCaptionPainter.clear();
            }
        });
    }
    
    /**
     * Affects only the StrokeTextView; the painter and SubtitleLayout keep their visibility.
     */
    public void show()
    {
        if(mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {         
                @Override
                public void run()
                {
                    if(mSubtitleView != null)
                        mSubtitleView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hide()
    {
        if(mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {         
                @Override
                public void run()
                {
                    // GONE rather than INVISIBLE, so the text view takes no layout space while
                    // hidden.
                    if(mSubtitleView != null)
                        mSubtitleView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setVideoSizeInformation(final int videoWidth, final int videoHeight, final int screenWidth, final int screenHeight, final int left, final int top, final boolean isLive) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    // Scale of the given screen width against the longer side of the physical
                    // display; e.g. width 1280 on a 1920x1080 display gives about 0.667.
                    float ratio = (float) screenWidth / Math.max(mActivity.getResources().getDisplayMetrics().heightPixels, mActivity.getResources().getDisplayMetrics().widthPixels);
                    // Integer division happens before the cast, so a 1080-pixel height gives 54 px
                    // on tablets and 72 px otherwise.
                    float defaultTextSize = mActivity != null && Util.isTabletDevice(mActivity) ? (float) (screenHeight / 20) : (float) (screenHeight / 15);
                    mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    // With a 1080 height this is 60, which the 0.667 ratio above turns into a 40
                    // px bottom margin.
                    float defaultBottomMargin = (float) (screenHeight / 18);

                    // For live streams the overlay keeps its current size and position; only the
                    // text size and margins change.
                    if(controller != null&&!isLive)
                    {                       
                    	 FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)controller.getLayoutParams();
                         params.width = screenWidth;
                         params.height = screenHeight;
                         // Anchored to the top and pushed down by top so the overlay covers the
                         // same area as the video.
                         params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                         params.topMargin = top;
                         controller.requestLayout();
                    }
                   
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mSubtitleView.getLayoutParams();
                    // left shifts the text to the video's left edge, and the scaled bottom margin
                    // keeps it off the bottom edge.
                    params.setMargins(left, 0, 0, (int) (defaultBottomMargin * ratio));
                    mSubtitleView.setLayoutParams(params);
                }
            }});
    }
    
    public NexCaptionPainter getCaptionRenderer()
    {
        return mCaptionPainter;
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public View getViewByTag(Object tag)
    {
        return null;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility)
    {
    }

    @Override
    public void setViewEventListener(ViewEventListener listener)
    {
    }

    @Override
    public View getViewById(int recourceId)
    {
        return null;
    }

    /**
     * The only interface method here that returns a real view; the others are empty or return
     * null.
     */
    @Override
    public View getContainerView()
    {
    	return controller;
    }

    @Override
    public ViewGroup getLayoutContainer()
    {
        return null;
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status)
    {
    }

    @Override
    public void onViewEventComplete(com.cydara.media.view.controller.ViewController.ViewEvent commandViewEvent, Object... params) {
    }
}
