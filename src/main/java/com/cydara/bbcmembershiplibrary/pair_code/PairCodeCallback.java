/*
 * Single-method listener through which a pairing code string is handed to its receiver.
 */
package com.cydara.bbcmembershiplibrary.pair_code;

public interface PairCodeCallback {
    void updatePairCode(String p_pairCode);
}
