package com.cydara.ott.atv.overseas.global.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utils
 */
public class DateUtils {

    /**
     * 时间戳转换成固定格式的时间
     *
     * @param timesamp Time stamp (unit: millisecond)
     * @return 00:00:00
     */
    public static String getTime(int timesamp) {
        String time = "";
        // GMT keeps the value a plain duration, e.g. 3725000 ms gives "01:02:05"; hours wrap after
        // 24.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        time = sdf.format(timesamp);
        return time;
    }
    /**
     * 日期格式转为时间戳
     */
    public static long date2TimeStamp(String date_str, String format) {
        long timeStamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Result is in seconds, parsed in the default time zone; a parse failure is logged and
            // returns 0.
            timeStamp = sdf.parse(date_str).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time Time stamp
     * @param format  Date format
     */
    public static String timeStamp2Date(String cc_time, String format) {

        // The literal "null" covers values that were turned into text from a null.
        if (cc_time == null || cc_time.isEmpty() || cc_time.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Input here is milliseconds; a non-numeric string throws NumberFormatException.
        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time));
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time Time stamp
     * @param format  Date format
     */
    public static String unixTimeStamp2Date(String cc_time, String format) {

        if (cc_time == null || cc_time.isEmpty() || cc_time.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long lcc_time = Long.valueOf(cc_time);
        // Input here is seconds, scaled to milliseconds, e.g. "1" becomes 1000 ms.
        return sdf.format(new Date(lcc_time*1000));
    }

    /**
     * Format Date String using the format "HH:mm"
     *
     * @param day_stamp Time stamp of the day (unit: millisecond)
     * @return The date time String in the format "HH:mm"
     */
    public static String stampToHHMM(long day_stamp) throws Exception {
        // Uses the device's default time zone, unlike getTime.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(day_stamp));
    }

    /**
     * Calculate the Remaining Days
     *
     * @param expiredTime Unit: s
     * @param presentTime Unit: s
     * @return Remaining days
     */
    public static double getExpireTime(long expiredTime, long presentTime) {
        long expire = expiredTime - presentTime;
        // Returns fractional days, e.g. 129600 s remaining gives 1.5; zero or negative remaining
        // time gives 0.
        if (expiredTime > presentTime){
            double expireTime = (double) expire / (60 * 60 * 24);
            if (expireTime != 0)
                return expireTime;
            else
                return 0;
        }
        return 0;
    }
}
