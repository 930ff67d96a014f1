/*
 * Receives either a refreshed pairing code or a displayable pairing error message.
 */
package com.cydara.bbcmembership.pair_code;

public interface PairCodeCallback {

    void updatePairCode(String newPairCode);
    void showPairError(String error);
}
