/*
 * Counts down a 30-minute window for the UI: a background Timer ticks once a second and posts the
 * milliseconds left until stop_time, and resetCounter moves the deadline to 30 minutes from now.
 * The Timer runs until the ViewModel is cleared.
 */
package com.cydara.bbcmembership.timer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TimerViewModel extends ViewModel {

    private MutableLiveData<Long> mCounter;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the full countdown span and the value shown right after a
     * reset.
     */
    public static final int timer_reset_time = 30 * 60 * 1000; // in milliseconds
    private static final int timer_reset_in_10_sec = 10 * 1000; // in milliseconds

    public TimerViewModel() {

        mCounter = new MutableLiveData<Long>();
        mCounterValStore = 0l;

        Timer timer = new Timer();
        mTimer = timer;

        stop_time = calStopTime();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mCounterValStore = mCounterValStore + 1;

                long cur_time = System.currentTimeMillis();
                // postValue because this runs on the Timer thread; the value goes negative once
                // the deadline passes, as nothing stops the task at zero.
                mCounter.postValue((stop_time - cur_time));
            }
        };

        /* starts counting after a 1 sec delay and repeats once every sec */
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    public LiveData<Long> getCounter() {
        return mCounter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mTimer != null) {
            // Cancelling ends the Timer's background thread and its scheduled task.
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void resetCounter() {
        // setValue needs the main thread; it shows the full 30 minutes at once instead of waiting
        // up to a second for the next tick.
        mCounter.setValue((long) timer_reset_time);
        mCounterValStore = 0l;
        stop_time = calStopTime();
    }

    public long calStopTime(){

        long resultTime = 0;

        try{
            resultTime = System.currentTimeMillis() + (long) timer_reset_time;
        }catch(NullPointerException e){
            e.printStackTrace();
        }finally{
            return resultTime;
        }
    }

    /**
     * Static, so the deadline is shared by every TimerViewModel instance and a reset in one moves
     * it for all.
     */
    private static long stop_time;

    /***********************************************************************************/
    /* Declaration */
    /***********************************************************************************/

    private static final long MIL_PER_MIN = 60 * 1000l;
    private static final long RESET_MIN = 30;
    private static final long ONE_SECOND_DELAY = 1000;
    private static final int TIMER_DELAY = 1 * 1000; //1000 means 1 second delay
    private static final int TIMER_PERIOD = 1 * 1000; //1 sec
    NumberFormat format;
    private Long mCounterValStore;
    private Timer mTimer;
}
