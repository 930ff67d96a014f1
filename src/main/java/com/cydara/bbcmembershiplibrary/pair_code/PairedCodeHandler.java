/*
 * Polls the controller to learn whether the pairing code has been paired. start posts a runnable
 * that calls checkIfCodeIsPaired and reposts itself every ten seconds until stop removes it. The
 * Handler binds to the Looper of the thread that builds this object, and each check runs on that
 * thread.
 */
package com.cydara.bbcmembershiplibrary.pair_code;

import android.os.Handler;

import com.cydara.bbcmembershiplibrary.network.core.controller.WSControllerClient;

public class PairedCodeHandler {
    private static final String TAG = "PairedCodeHandler";

    private static final int SECOND_IN_MIL = 1000;
    private static final int TIMER_PERIOD = 10;
    private WSControllerClient mClient;

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            /**
             * Check every 10 secs to detect the code is paired or not
             */
            mClient.checkIfCodeIsPaired();
            // The delay is 10 × 1000 = 10,000 ms. Rescheduling after the check keeps one pending
            // post per chain.
            mHandler.postDelayed(this, TIMER_PERIOD * SECOND_IN_MIL);
        }
    };

    public void start(WSControllerClient p_client) {
        mClient = p_client;
        // The post has no delay, so the first check runs at once. Each further start begins
        // another chain, and stop removes every pending post of this runnable.
        mHandler.post(runnableCode);
    }

    public void stop(){
        mHandler.removeCallbacks(runnableCode);
    }

    /**
     * A no-argument Handler uses the constructing thread's Looper and throws on a thread that has
     * none.
     */
    Handler mHandler = new Handler();
}
