/*
 * Contract for device setup: start init, request or poll a pairing code, skip pairing, and set a
 * pair-code listener.
 */
package com.cydara.bbcmembership.network.api.init;

import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.pair_code.PairCodeCallback;

public interface DeviceInit {
    void startDeviceInit(InitConfig mInitConfig);
    void callDeviceGenPairCode();
    void callDeviceGetPairCode();
    void callUserSkip();
    void setPairCodeListener(PairCodeCallback listener);
}
