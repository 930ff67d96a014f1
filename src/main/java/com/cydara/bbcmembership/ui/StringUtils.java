/*
 * Static helpers that restyle text spans: links lose their underline and become bold italic, and
 * given substrings are bolded wherever they occur.
 */
package com.cydara.bbcmembership.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

class StringUtils {

    public static void setLinkStyle(Spannable spannable){
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Each URLSpan is swapped for one with the same URL and range, plus bold and italic
            // spans over that range.
            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, 0);

        }
    }

    public static CharSequence createBoldSpan(CharSequence _c, String boldText){

        Spannable _s = SpannableString.valueOf(_c);
        int boldTextIndex = _c.toString().indexOf(boldText);

        // Search resumes at the end of each match, so occurrences are bolded without overlap; in
        // "a-b-a" with "a" the matches are at 0 and 4.
        while (boldTextIndex != -1){
            int endTextIndex = boldTextIndex + boldText.length();
            _s.setSpan(new StyleSpan(Typeface.BOLD), boldTextIndex, endTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            boldTextIndex = _c.toString().indexOf(boldText, endTextIndex);
        }

        return _s;
    }

    public static CharSequence addBoldTexts(CharSequence _s, String[] boldText){
        // A null array returns the input unchanged; otherwise each string is bolded in turn on the
        // result of the previous one.
        if (boldText != null){
            for (String s : boldText){
                _s = createBoldSpan(_s, s);
            }
        }

        return _s;
    }
}
