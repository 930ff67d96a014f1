/*
 * Sends caption and subtitle packets from the player engine to a drawing path chosen by each
 * packet's text type, and pushes the user's caption style to the renderers. renderClosedCaption
 * reads the type and stores it in m_currentCaptionType. It then posts the drawing work to one
 * shared static Handler. Types 20/21, 32 and 48 go to their own renderer objects, while TTML and
 * every other type are turned into strings and written into the given TextView. The three renderer
 * fields are public and must be set from outside before settings are applied or data of their type
 * arrives, because most paths use them without a null check. clearCaptionString later uses the
 * stored type to blank the renderer that drew last.
 */
package com.cydara.media.widgets;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexCaptionRendererForTimedText;
import com.nexstreaming.nexplayerengine.NexCaptionRendererForWebVTT;
import com.nexstreaming.nexplayerengine.NexClosedCaption;

import java.io.UnsupportedEncodingException;

public class CaptionRenderer {
    private static final String LOG_TAG = "CaptionRenderer";
    /**
     * Type of the last packet that passed the 608 block check in renderClosedCaption, or -1 until
     * then; clearCaptionString switches on it, so it decides which renderer gets blanked.
     */
    private int m_currentCaptionType = -1;
    //3gp tt, ttml use nexcaptionRendererforTimedText
    //WebVTT use nexcaptionRendererforWebVTT
    //other subtitle data is rendered only as a caption string
    public boolean isUse3GPPTT =false;
    /**
     * These flags start false and, inside this class, are only ever set to true, on the first
     * packet of type 32, 37/5 or 48 respectively; reset() does not touch them.
     */
    public boolean isUseTTML =false;
    public boolean isUseWebVTT =false;

    public int mCEA608CaptionChannel = 1;
    /**
     * Set to true on the handler thread each time a type 20/21 packet is given to mCEA608Renderer;
     * nothing in this class sets it back to false.
     */
    public boolean mNoti608Channel;

    /**
     * new Handler() binds to the Looper of the thread that first initializes this class, so every
     * posted render and TextView update runs on that thread; that thread must already have a
     * Looper or class initialization fails.
     */
    private static final Handler mHandler = new Handler();

    // track timing with last data so we can clear if it is overdue
    private int[] mLastTimeData;

    /**
     * Public and null by default; must be assigned before initRenderView, applyCaptionSettings or
     * any packet of its type, since those paths call it without checking for null.
     */
    public NexCaptionRendererForTimedText mCaptionRendererFor3GPP = null;
    public NexCaptionRenderer mCEA608Renderer = null;
    public NexCaptionRendererForWebVTT mCaptionRendererForWebVTT=null;

    public interface IListener {
        /**
         * Called at once on the thread that calls renderClosedCaption, not through mHandler: with
         * textbox coordinates for type 32, or with null for TTML when the timed-text renderer's
         * scale ratio is -1.
         */
        void onVideoOutputPositionChange(int server_pts, int[] out);
    }

    private IListener mListener=null;

    public CaptionRenderer() {
    }

    /**
     * Both overloads ignore their argument and only run initRenderView.
     */
    public void createRenderView(Activity activity) {
        initRenderView();
    }

    public void createRenderView(View parent) {
        initRenderView();
    }

    public void initRenderView() {
        // Sets a border of 10 on both axes of the 608 renderer; throws NullPointerException if
        // mCEA608Renderer has not been assigned yet.
        mCEA608Renderer.setM_border_X(10);
        mCEA608Renderer.setM_border_Y(10);
    }

    CaptionSettings mUserCaptionSettings = null;
    /**
     * Keeps the settings object by reference and applies it straight away, so the renderers must
     * already exist; getCaptionSettings returns this same object.
     */
    public void setCaptionSettings (CaptionSettings captionSettings) {
        mUserCaptionSettings = captionSettings;
        applyCaptionSettings (mUserCaptionSettings);
    }

    public CaptionSettings getCaptionSettings () {
        return mUserCaptionSettings;
    }

    /**
     * One type per renderer is enough because every change* switch groups types: 20 also covers
     * 21, 37 covers 5 and 32, and 48 is WebVTT. Type 17 hits an empty case everywhere. Passing
     * null, or calling before all three renderers are set, throws.
     */
    public void applyCaptionSettings (CaptionSettings shownSettings) {
        setCaptionSettingsForType(20, shownSettings);
        setCaptionSettingsForType(17, shownSettings);
        setCaptionSettingsForType(37, shownSettings);
        setCaptionSettingsForType(48, shownSettings);
    }

    private void setCaptionSettingsForType(final int captionType,
            final CaptionSettings shownSettings) {
        changeFontColorOrOpacity(captionType, shownSettings);
        changeFontSize(captionType, shownSettings);
        changeFontColorOpacity(captionType, shownSettings);
        changeFontEdgeStyle(captionType, shownSettings);
        changeBackGroundColorOrOpacity(captionType, shownSettings);
        changeWindowColorOrOpacity(captionType, shownSettings);
        // Runs whatever captionType is, so the bold default typeface is handed to the WebVTT
        // renderer on each of the four calls from applyCaptionSettings.
        if (mCaptionRendererForWebVTT != null) {
            mCaptionRendererForWebVTT.setFonts(null, Typeface.DEFAULT_BOLD, null, null);
        }
    }

    public void renderClosedCaption(final TextView subtitleView, final NexClosedCaption data3GPPTT,
            final int captionMode, final String captionCharset, final int videoServerPTS) {

        // caption channel preference
        int datatype = 0;
        // data3GPPTT must be non-null here; the type read now picks the branch below.
        datatype = data3GPPTT.getTextType();

        // With captionMode 1, type 20 and 21 packets go to the log branch at the bottom and
        // m_currentCaptionType keeps its old value. Example: mode 1 with type 21 is ignored, while
        // mode 0 with type 21 is drawn by mCEA608Renderer.
        boolean needblock = captionMode == 1  &&
                ( datatype== 20|| datatype ==21);

        if(!needblock) {
            m_currentCaptionType = datatype;
            Log.d(LOG_TAG," renderClosedCaption is called..  " + m_currentCaptionType);

            if (m_currentCaptionType == 20 ||
                    m_currentCaptionType == 21) {

                // The renderer update is posted to the looper thread, so it runs after this method
                // returns and uses the packet object at that later time.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, " mCaptionMode " + captionMode);
                        mCEA608Renderer.SetData(data3GPPTT);
                        mCEA608Renderer.invalidate();
                        mNoti608Channel = true;
                    }
                });
            } else if (m_currentCaptionType == 17) {
                // nothing is rendered for this type
            } else if (m_currentCaptionType == 32) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCaptionRendererFor3GPP.setData(data3GPPTT);
                        mCaptionRendererFor3GPP.invalidate();
                    }
                });
                if(!isUse3GPPTT)   isUse3GPPTT =true;

                // Coordinates are read on the calling thread and sent to the listener at once,
                // possibly before the posted setData above has run.
                int[] getoutbuffer = data3GPPTT.getTextboxCoordinatesFor3GPPTT();


                if (mListener != null) {
                    mListener.onVideoOutputPositionChange(videoServerPTS, getoutbuffer);
                }
            } else if (m_currentCaptionType == 37 || m_currentCaptionType == 5) {

                if (!isUseTTML) {
                    isUseTTML =true;
                }

                // Here the timed-text renderer only supplies its scale ratio; a value of -1 causes
                // a listener call with null coordinates. The TTML text itself goes to
                // subtitleView, not to this renderer.
                if (mCaptionRendererFor3GPP.getScaleRatio() == -1) {
                    if (mListener != null) {
                        mListener.onVideoOutputPositionChange(videoServerPTS, null);
                    }
                }

                String subtitle=null;
                if(null != data3GPPTT){
                    // set TTML data
                    try {
                        // TTML bytes are always decoded as UTF-8, not captionCharset. A null byte
                        // array leaves subtitle null, which the posted task treats as no new text.
                        byte[] ttmlText = data3GPPTT.getTextDataforTTML();
                        if( ttmlText != null)
                            subtitle = new String(ttmlText,0,ttmlText.length,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                final String subtitleText = subtitle;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Time data is read on the handler thread. Null text clears the view only
                        // when both arrays exist and stored entry [1] is not past new entry [2]:
                        // stored {_,5000,_} with new {_,_,6000} clears, with {_,_,4000} keeps the
                        // text. Non-null text replaces mLastTimeData.
                        int[] timeData = data3GPPTT.getTTMLTimeData2Array();
                        if (subtitleText == null) {
                            // clear the text once the last caption is overdue
                            if (mLastTimeData != null && timeData != null &&
                                    mLastTimeData[1] <= timeData[2]) {
                                subtitleView.setText("");
                            }

                        } else {
                            mLastTimeData = timeData;
                            // Html.fromHtml parses the markup and toString() keeps only the plain
                            // characters, so any styling is dropped.
                            subtitleView.setText(Html.fromHtml(subtitleText).toString());
                        }
                    }
                });
            } else if (m_currentCaptionType == 48) {
                Log.d(LOG_TAG,"call webvtt textrenderrender");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG,"call webvtt sub");
                        mCaptionRendererForWebVTT.setData(data3GPPTT);
                        mCaptionRendererForWebVTT.invalidate();
                    }
                });
                if(!isUseWebVTT) isUseWebVTT =true;
            } else {
                // subtitle case
                renderSubtitle(data3GPPTT, subtitleView, captionCharset);
            }
        } else{
            Log.v(LOG_TAG,
                    " Ignoring 608 caption data due to preference set to 708, captionMode:"
                            + captionMode + ", captionType:" + datatype);
        }
    }

    /**
     * Decodes the packet's raw text with captionCharset and posts it to subtitleView. Missing text
     * becomes an empty string, which blanks the view; an unsupported charset leaves the string
     * null, and that null is still posted.
     */
    private void renderSubtitle(final NexClosedCaption data3GPPTT, final TextView subtitleView,
            final String captionCharset) {
        String captionString =null;
        if(data3GPPTT.getTextData() == null  ) {
            captionString = "";
        }else {
            try {
                if (data3GPPTT.getEncodingType() == 0) {
                    captionString = new String(data3GPPTT.getTextData(), 0,
                            data3GPPTT.getTextData().length, captionCharset);
                    Log.d(LOG_TAG, "SMI : encoding :" + data3GPPTT.getEncodingType() + "cap:"
                            + captionString);
                } else {

                    captionString = new String(data3GPPTT.getTextData(), 0,
                            data3GPPTT.getTextData().length, captionCharset);
                    Log.d(LOG_TAG, "SMI : encoding :" + data3GPPTT.getEncodingType() + "cap:"
                            + captionString);
                }
            } catch (UnsupportedEncodingException e) {
                Log.d(LOG_TAG, "SMI : UnsupportedEncodingException");
                e.printStackTrace();
            }
        }

        final String subtitleText = captionString;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                subtitleView.setText(subtitleText);
            }
        });
    }

    /**
     * Drops the references to all renderers. After this, initRenderView, applyCaptionSettings,
     * clearCaptionString for a renderer type, and rendering of types 20/21, 32, 37/5 or 48 all
     * throw until new renderers are assigned.
     */
    void reset(){
        mCaptionRendererFor3GPP = null;
        mCaptionRendererForWebVTT =null;
        mCEA608Renderer =null;
        mCaptionRendererFor3GPP =null;
    }

    /**
     * Runs on the caller's thread, not through mHandler. Only renderer objects are blanked; the
     * TextView used for TTML and plain subtitles is left as it is. With the starting value -1,
     * only the WebVTT step below can act.
     */
    public void clearCaptionString(){
        Log.d(LOG_TAG," clear Caption string : " + m_currentCaptionType);
        // for webvtt sub.
        if(mCaptionRendererForWebVTT!= null) {
            mCaptionRendererForWebVTT.clear();
            mCaptionRendererForWebVTT.invalidate();
        }

        switch (m_currentCaptionType){
            case 20:
            case 21:
                Log.d(LOG_TAG, "mCEA608Renderer.makeBlankData()");
                // The 608 renderer is blanked with makeBlankData, while the other renderers use
                // clear().
                mCEA608Renderer.makeBlankData();
                mCEA608Renderer.invalidate();
                break;
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.clear();
                mCaptionRendererFor3GPP.invalidate();
                break;
            case 48:
                mCaptionRendererForWebVTT.clear();
                mCaptionRendererForWebVTT.invalidate();
                break;
            case 17:
                break;
            default:
        }

    }

    //-------------------------------------------------------------------------------------------
    // Caption types: 20/21 CEA-608, 5/32/37 timed text renderer, 48 WebVTT, 17 not styled.

    void changeFontEdgeStyle(int currentCaptionType, CaptionSettings shownSettings){
        Log.d(LOG_TAG," changeFontStyle () is called.. ");
        // Style codes 0 to 4 select reset, drop shadow, raised, depressed or uniform stroke; any
        // other value changes nothing.
        switch (shownSettings.mNCaptionFontStyle) {
            case 0:
                resetFontStyle(currentCaptionType);
                break;
            case 1:
                setDropShadowStyle(currentCaptionType, shownSettings);
                break;
            case 2:
                setRaisedStyle(currentCaptionType, shownSettings);
                break;
            case 3:
                setDepressedStyle(currentCaptionType, shownSettings);
                break;
            case 4:
                setUniformStyle(currentCaptionType, shownSettings);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the same renderer calls as changeFontColorOrOpacity, and also logs the type and color.
     */
    void changeFontColorOpacity(int currentCaptionType, CaptionSettings shownSettings) {
        Log.d(LOG_TAG, " changeFontColorOpacity () is called..  mode : " + currentCaptionType +
                " color : " + shownSettings.mFontColor);

        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 17:
                break;
            default:
        }
    }


    /**
     * Shadow, raised and depressed all use mFontShadowColor and mFontShadowOpacity as the effect
     * color.
     */
    void setDropShadowStyle(int currentCaptionType, CaptionSettings shownSettings) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setShadowWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setShadowWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setShadowWithColor(true,
                        shownSettings.mFontShadowColor, shownSettings.mFontShadowOpacity);
                break;
            case 17:
                break;
            default:
        }
    }

    void setRaisedStyle(int currentCaptionType, CaptionSettings shownSettings) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setRaiseWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setRaiseWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setRaisedWithColor(true,
                        shownSettings.mFontShadowColor, shownSettings.mFontShadowOpacity);
                break;
            case 17:
                break;
            default:
        }
    }

    /**
     * Stroke width is 1 for timed text and 608 and 1.5 for WebVTT; the 608 call takes no opacity,
     * so mFontShadowOpacity is not applied there.
     */
    void setUniformStyle(int currentCaptionType, CaptionSettings shownSettings) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setCaptionStroke(shownSettings. mFontShadowColor,
                        shownSettings.mFontShadowOpacity, 1f);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setCaptionStroke(shownSettings. mFontShadowColor,1f);
                break;
            case 48:
                mCaptionRendererForWebVTT.setCaptionStroke(shownSettings. mFontShadowColor,
                        shownSettings.mFontShadowOpacity, 1.5f);
                break;
            case 17:
                break;
            default:
        }
    }

    void setDepressedStyle(int currentCaptionType, CaptionSettings shownSettings) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setDepressedWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setDepressedWithColor(true, shownSettings.mFontShadowColor,
                        shownSettings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setDepressedWithColor(true,
                        shownSettings.mFontShadowColor, shownSettings.mFontShadowOpacity);
                break;
            case 17:
                break;
            default:
        }
    }

    /**
     * Path for style code 0: asks the renderer for the type to drop its edge effect.
     */
    void resetFontStyle(int currentCaptionType) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.resetEdgeEffect();
                break;
            case 20:
            case 21:
                mCEA608Renderer.resetEdgeEffect();
                break;
            case 48:
                mCaptionRendererForWebVTT.resetEdgeEffect();
                break;
            case 17:
                break;
            default:
        }
    }

    void changeFontColorOrOpacity(int currentCaptionType, CaptionSettings shownSettings) {
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setFGCaptionColor(shownSettings.mFontColor,
                        shownSettings.mCaptionTextOpacity);
                break;
            case 17:
                break;
            default:
        }
    }

    void changeFontSize(int currentCaptionType, CaptionSettings shownSettings){
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setFontSize(shownSettings.mNCaptionFontSize);
                break;
            case 20:
            case 21:
                // The size is passed on unchanged; 608 takes it through changeTextSize, while the
                // others use setFontSize or setTextSize.
                int finalSize = shownSettings.mNCaptionFontSize;
                Log.d(LOG_TAG, " finalSize : " + finalSize);
                mCEA608Renderer.changeTextSize(finalSize);
                break;
            case 48:
                mCaptionRendererForWebVTT.setTextSize(shownSettings.mNCaptionFontSize);
                break;
            case 17:
                break;
            default:
        }
    }

    /**
     * Window color and opacity reach the 608 renderer through setWindowColor and the other two
     * through setCaptionWindowColor.
     */
    void changeWindowColorOrOpacity(int currentCaptionType, CaptionSettings shownSettings){
        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setCaptionWindowColor(shownSettings.mWindowColor,
                        shownSettings.mWindowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setWindowColor(shownSettings.mWindowColor,
                        shownSettings.mWindowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setCaptionWindowColor(shownSettings.mWindowColor,
                                    shownSettings.mWindowOpacity);
                break;
            case 17:
                break;
            default:
        }
    }

    void changeBackGroundColorOrOpacity(int currentCaptionType, CaptionSettings shownSettings){
        int opacity = shownSettings.mCaptionBackGroundOpacity;
        // Background code 8 forces opacity to 0 whatever mCaptionBackGroundOpacity holds: opacity
        // 200 with code 8 sends 0, and with code 3 sends 200. The color is passed either way.
        if(shownSettings.mNCaptionBackGround ==8){
            opacity = 0;
        }

        switch (currentCaptionType) {
            case 5:
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setBGCaptionColor(shownSettings.mBackGroundColor,
                        opacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setBGCaptionColor(shownSettings.mBackGroundColor,
                        opacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setBGCaptionColor(shownSettings.mBackGroundColor,
                        opacity);
                break;
            case 17:
                break;
            default:
        }

    }

    public void setCEA608RenderMode(int captionStyle){
        // Passes the mode straight to the 608 renderer; throws if that renderer is not yet
        // assigned.
        this.mCEA608Renderer.setMode(captionStyle);
    }

    public void setListener(IListener listener){
        // null is accepted; both listener calls in renderClosedCaption check for it first.
        this.mListener = listener;
    }

}
