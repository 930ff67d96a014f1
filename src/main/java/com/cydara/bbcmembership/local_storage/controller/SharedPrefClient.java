package com.cydara.bbcmembership.local_storage.controller;

/**
 * Shared Pref control interface
 */
public interface SharedPrefClient {
    /**
     * Returns the stored session token, or the empty default when none is stored.
     */
    String getSessionToken();
}
