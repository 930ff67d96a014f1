/*
 * Functional callback for failures: error code, message and throwable.
 */
package com.cydara.bbcmembership.network.core.callback;

@FunctionalInterface
public interface RejectCallback {
    void reject(String errorCode, String errorMessage, Throwable throwable);
}
