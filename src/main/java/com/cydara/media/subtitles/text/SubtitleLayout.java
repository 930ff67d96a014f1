package com.cydara.media.subtitles.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows the current subtitle cues, one line each. */
public class SubtitleLayout extends TextView {

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
        List<CharSequence> lines = new ArrayList<>();
        if (cues != null) for (Cue cue : cues) lines.add(cue.text);
        setText(TextUtils.join("\n", lines));
    }
}
