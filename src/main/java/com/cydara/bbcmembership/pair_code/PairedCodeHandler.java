/*
 * Polls the pairing status by asking a WSControllerClient every 10 seconds on a Handler until stop
 * is called; start supplies the client and begins the loop.
 */
package com.cydara.bbcmembership.pair_code;

import android.os.Handler;

import com.cydara.bbcmembership.network.core.controller.WSControllerClient;

public class PairedCodeHandler {

    /***********************************************************************************/
    /* Declaration */
    /***********************************************************************************/
    private static final String TAG = PairedCodeHandler.class.getSimpleName();

    private static final int TIMER_PERIOD = 10;
    private static final int SECOND_IN_MIL = 1000;

    Handler mHandler;
    private WSControllerClient mClient;

    /***********************************************************************************/
    /* Initialisation */
    /***********************************************************************************/
    public PairedCodeHandler(){
        // The no-argument Handler uses the constructing thread's Looper, and every check runs on
        // that thread.
        mHandler = new Handler();
    }

    /***********************************************************************************/
    /* Function */
    /***********************************************************************************/

    public void start(WSControllerClient client) {
        mClient = client;
        // post runs the first check on the next loop pass instead of after a 10 s wait; calling
        // start twice queues two parallel loops.
        mHandler.post(runnableCode);
    }


    public void stop(){
        mHandler.removeCallbacks(runnableCode);
    }

    /* checks the pairing status, then reschedules itself every TIMER_PERIOD seconds */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            mClient.checkIfCodeIsPaired();

            // Re-posts itself for 10 * 1000 = 10000 ms later; stop removes the pending post, which
            // ends the chain.
            mHandler.postDelayed(this, (TIMER_PERIOD * SECOND_IN_MIL));
        }
    };

}
