/*
 * Counts down to a stop time 30 minutes ahead and publishes the remaining milliseconds through
 * LiveData. A java.util.Timer thread fires every second after a one-second delay, posting
 * stop_time minus the current clock. resetCounter pushes stop_time 30 minutes past the current
 * time. onCleared cancels the timer when the ViewModel is cleared.
 */
package com.cydara.bbcmembershiplibrary.timer;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TimerViewModel extends ViewModel {

    NumberFormat format;

    private static final int TIMER_DELAY = 1000;
    private static final int TIMER_PERIOD = 1000;
    private final int timer_reset_time;
    private final int timer_reset_in_10_sec;
    private final long RESET_MIN;
    private final long ONE_SECOND_DELAY;
    private final long MIL_PER_MIN;

    private MutableLiveData<Long> mCounter = new MutableLiveData<Long>();

    /**
     * Counts ticks since the last reset; nothing shown reads it.
     */
    private Long mCounterValStore = (long) 0;

    private long stop_time;

    private Timer mTimer;

    // Constructor
    public TimerViewModel() {
        // 1,800,000 ms is 30 minutes, the length of each countdown.
        timer_reset_time = 1800000;
        ONE_SECOND_DELAY = 1000;
        MIL_PER_MIN = 60000;
        timer_reset_in_10_sec = 10000;
        RESET_MIN = 30;
        Timer timer = new Timer();
        mTimer = timer;

        stop_time = calStopTime();

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // post the remaining time to MutableLiveData to notify observers
                mCounterValStore += 1;
                // Example: with stop_time set 1,800,000 ms after the start, a tick 5 s in posts
                // 1,795,000. After the stop time the posted values turn negative, because this
                // task keeps running.
                long milliSecondVal = System.currentTimeMillis();
                milliSecondVal = stop_time - milliSecondVal;

                // postValue is used because this runs on the Timer thread, not the main thread.
                mCounter.postValue(milliSecondVal);
            }
        }, TIMER_DELAY, TIMER_PERIOD);
    }

    // Getter
    public LiveData<Long> getCounter() {
        return mCounter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mTimer != null) {
            mTimer.cancel();
            // Nulling after cancel means a repeated onCleared skips the cancel.
            mTimer = null;
        }
    }

    public void resetCounter() {
        // setValue has to run on the main thread. It shows the full 30 minutes at once instead of
        // waiting for the next tick.
        mCounter.setValue((long) timer_reset_time);
        mCounterValStore = (long) 0;
        stop_time = calStopTime();
    }

    private long calStopTime() {
        long outputVal = 0;
        try {
            long convertedTime = timer_reset_time;
            outputVal = System.currentTimeMillis() + convertedTime;
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        return outputVal;
    }
}
