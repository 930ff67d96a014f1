/*
 * Names each init request so that a failed one can be re-issued by type.
 */
package com.cydara.bbcmembership.network.api.init;

public enum  InitAPIType {
    DEVICE_ACCESS, DEVICE_INIT, DEVICE_GEN_PAIR_CODE, DEVICE_GET_PAIR_CODE, USER_SKIP
}
