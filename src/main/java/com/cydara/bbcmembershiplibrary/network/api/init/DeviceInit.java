package com.cydara.bbcmembershiplibrary.network.api.init;

import com.cydara.bbcmembershiplibrary.membership_obj.InitConfig;
import com.cydara.bbcmembershiplibrary.pair_code.PairCodeCallback;

/**
 * Interface to communicate with network module
 */
public interface DeviceInit {

    /**
     * Start device init. Set init param in this method
     * @param initConfig    initConfig
     */
    void startDeviceInit(InitConfig initConfig);
    /**
     * Requests a new pairing code for the stored device id; the code is delivered through the pair
     * code listener.
     */
    void callDeviceGenPairCode();
    /**
     * Asks whether the stored device has been paired, and stores the session and user tokens once
     * it has.
     */
    void callDeviceGetPairCode();

    /**
     * Callback to the caller for updating pair code
     * @param listener  PairCodeCallback
     */
    void setPairCodeListener(PairCodeCallback listener);
}
