package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the view that draws the engine's captions; it keeps what it is given.
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class NexCaptionPainter extends View {
    private NexCaptionSetting settings = new NexCaptionSetting();
    private int captionType;

    public NexCaptionPainter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(NexClosedCaption caption) {
    }

    public void setCaptionType(int type) {
        captionType = type;
    }

    public int getCaptionType() {
        return captionType;
    }

    public void clear() {
    }

    public NexCaptionSetting getUserCaptionSettings() {
        return settings;
    }

    public void setUserCaptionSettings(NexCaptionSetting settings) {
        this.settings = settings;
    }

    public void setRenderingArea(Rect area, float scale) {
    }
}
