package androidx.percentlayout.widget;

import android.view.ViewGroup;

/** Stand-in for androidx.percentlayout (not served here): the percentages of a child, applied at measure time. */
public class PercentLayoutHelper {
    public static class PercentLayoutInfo {
        public float widthPercent = -1f, heightPercent = -1f, leftMarginPercent = -1f, topMarginPercent = -1f;

        void fill(ViewGroup.MarginLayoutParams p, int w, int h) {
            if (widthPercent >= 0) p.width = Math.round(w * widthPercent);
            if (heightPercent >= 0) p.height = Math.round(h * heightPercent);
            if (leftMarginPercent >= 0) p.leftMargin = Math.round(w * leftMarginPercent);
            if (topMarginPercent >= 0) p.topMargin = Math.round(h * topMarginPercent);
        }
    }
}
