/*
 * A TextClock whose 12- and 24-hour formats are set once at construction to show the time, day, a
 * short English month name and the year.
 */
package com.cydara.ott.atv.overseas.global.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("AppCompatCustomView")
public class MyTextClock extends TextClock {

    public MyTextClock(Context context) {
        this(context, null, 0);
    }

    public MyTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLocaleDateFormat();
    }

    private String TAG = "MyTextClock";

    public MyTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setLocaleDateFormat() {
        Locale locale = getResources().getConfiguration().locale;
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault(), locale);
        // The month is read once, from the current date, and embedded as quoted literal text, for
        // example hh:mm a  dd 'Mar' yyyy. The view's locale only builds the calendar, while the
        // name is always English.
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                Locale.ENGLISH);
        setFormat12Hour("hh:mm a  dd '" + month + "' yyyy");
        setFormat24Hour("HH:mm  dd '" + month + "' yyyy");
    }
}
