/*
 * Decides whether an episode can be played now and for how many seconds. It works from the
 * programme's libraries, the episode's free and paid time windows, and the ids of libraries the
 * user has subscribed to. isFree and remainPeriod first classify the libraries as free-only,
 * paid-only or mixed, then consult userSubscribed and the window checks. Those checks all parse
 * timestamps through stringToDate and compare them with the current clock. The subscribed ids are
 * kept in a static list shared by every instance and every static check.
 */
package com.cydara.go.Config;

import android.util.Log;

import com.cydara.go.bean.Episode;
import com.cydara.go.bean.Lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UserSubscribedLibConfig {
    /**
     * Assigned by the constructor and setLibIds through 'this'. Because the field is static, the
     * latest list replaces it for all callers; userSubscribed compares Lib ids against it with
     * contains.
     */
    public static List<Integer> userSubscribedLibs = new ArrayList<>();
    /**
     * Refreshed from the clock at the start of each window or remaining-time check, not held
     * between calls.
     */
    private static Date currentTime;

    public UserSubscribedLibConfig(List<Integer> libIds) {
        this.userSubscribedLibs = libIds;
    }

    public List<Integer> getLibIds() {
        return userSubscribedLibs;
    }

    public void setLibIds(List<Integer> libIds) {
        this.userSubscribedLibs = libIds;
    }

    /**
     * An empty lib list counts as free-only, so only the free window is checked. A mixed list
     * without a subscription behaves the same way.
     */
    public static boolean isFree(List<Lib> libs, Episode episode) {
        Log.d("UserSub", "subed: " + userSubscribedLibs.toString() + " current: " + libs.toString());
        boolean isFree = false;
        if (isProgrammeHasFreeLibOnly(libs)) { //only have free library
            isFree = isWithinFreePeriod(episode);
        } else if(isProgrammeHasPaidLibOnly(libs)){//only have paid library
            isFree = (userSubscribed(libs) && isWithinPaidPeriod(episode));
        } else{ //have free + paid library
            if(userSubscribed(libs)){//user have subscribed
                isFree = (isWithinFreePeriod(episode) || isWithinPaidPeriod(episode));
            } else { //user have not subscribed
                isFree = isWithinFreePeriod(episode);
            }
        }
        return isFree;
    }

    public static Long getFreeRemainingPeriod(Episode videoContentBean) {
        return calculateRemainPeriod(videoContentBean.getFreeEndTime());
    }

    public static Long getPaidRemainingPeriod(Episode videoContentBean) {
        return calculateRemainPeriod(videoContentBean.getEndTime());
    }

    /**
     * True only when the free start parses, is not after now, and the free end is at least one
     * whole second ahead; for example, 800 ms left truncates to 0 and gives false. A null or
     * unparsable start gives false.
     */
    public static boolean isWithinFreePeriod(Episode videoContentBean) {
        currentTime = Calendar.getInstance().getTime();
        Date freeStartDate = stringToDate(videoContentBean.getFreeStartTime());
        return freeStartDate != null && freeStartDate.getTime() <= currentTime.getTime() && calculateRemainPeriod(videoContentBean.getFreeEndTime()) > 0;
    }

    public static boolean isWithinPaidPeriod(Episode videoContentBean) {
        currentTime = Calendar.getInstance().getTime();
        Date paidStartTime = stringToDate(videoContentBean.getStartTime());
        return paidStartTime != null && paidStartTime.getTime() <= currentTime.getTime() && calculateRemainPeriod(videoContentBean.getEndTime()) > 0;
    }

    /**
     * Both scans return true for an empty list, so an empty list is free-only and paid-only at
     * once; callers test free-only first.
     */
    public static boolean isProgrammeHasFreeLibOnly(List<Lib> currentLibs){
        for(int i=0; i< currentLibs.size();i++){
            if(currentLibs.get(i).isPay()){
                return false;
            }
        }
        return true;
    }

    public static boolean isProgrammeHasPaidLibOnly(List<Lib> currentLibs){
        for(int i=0; i< currentLibs.size();i++){
            if(!currentLibs.get(i).isPay()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whole seconds from now to endTime, truncated toward zero and negative once the end
     * has passed. For example, 90,500 ms ahead gives 90 and 1,500 ms past gives -1. Returns null
     * when endTime is null or does not parse.
     */
    public static Long calculateRemainPeriod(String endTime) {
        currentTime = Calendar.getInstance().getTime();
        Date endDate = stringToDate(endTime);
        if (endDate != null) {
            long diff = endDate.getTime() - currentTime.getTime();
            return TimeUnit.MILLISECONDS.toSeconds(diff);
        }
        return null;
    }

    /**
     * Only paid libraries count: a free library whose id is in the subscribed list does not make
     * this true.
     */
    public static boolean userSubscribed(List<Lib> currentLibs) {
        for (int i = 0; i < currentLibs.size(); i++) {
            if(currentLibs.get(i).isPay() && userSubscribedLibs.contains(currentLibs.get(i).getId())){
                Log.d("UserSub", "contains: " + String.valueOf(currentLibs.get(i)));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the seconds left in whichever window applies, or null for a paid-only programme
     * without a subscription or when the window's end time cannot be parsed.
     */
    public static Long remainPeriod(List<Lib> libs, Episode episode){
        if (isProgrammeHasFreeLibOnly(libs)) { //only have free library
            return getFreeRemainingPeriod(episode);
        } else if(isProgrammeHasPaidLibOnly(libs)){//only have paid library
            if(userSubscribed(libs)) {
                return getPaidRemainingPeriod(episode);
            } else {
                return null;
            }
        } else{ //have free + paid library
            if(userSubscribed(libs)){//user have subscribed
                if(getFreeRemainingPeriod(episode) == null) { //have no free
                    return getPaidRemainingPeriod(episode);
                } else if(getPaidRemainingPeriod(episode) == null){// have no paid
                    return getFreeRemainingPeriod(episode);
                } else {
                    // Picks the later-ending window; for example, free 100 and paid 3600 gives
                    // 3600, and a tie returns the paid value. Each getter call reads the clock
                    // again.
                    if(getFreeRemainingPeriod(episode) > getPaidRemainingPeriod(episode)) {
                        return getFreeRemainingPeriod(episode);
                    } else {
                        return getPaidRemainingPeriod(episode);
                    }
                }
            } else { //user have not subscribed
                return getFreeRemainingPeriod(episode);
            }
        }
    }

    /**
     * Expects text in the form year-month-day 'T' hours:minutes:seconds.milliseconds with a
     * literal trailing 'Z', read as GMT. Null input or a parse failure yields null, and a parse
     * failure also prints the stack trace. A new formatter is made per call because
     * SimpleDateFormat keeps mutable parse state.
     */
    public static Date stringToDate(String dateString) {
        Date outputDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            if (dateString != null)
                outputDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }
}
