package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): the user's caption style; only the fields the app sets.
public class NexCaptionSetting {
    public EdgeStyle mEdgeStyle;
    public int mEdgeWidth, mEdgeColor, mPaddingBottom;
    public float mFontScale, mFontSize;
    public final RelativeRect mRelativeWindowRect = new RelativeRect();

    public enum EdgeStyle { NONE, DROP_SHADOW, RAISED, DEPRESSED, UNIFORM }

    public static class RelativeRect {
        public int widthPercent, heightPercent;
    }
}
