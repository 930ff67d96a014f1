/*
 * Contract for reading the stored session token without handling preferences directly.
 */
package com.cydara.bbcmembershiplibrary.local_storage.controller;

public interface SharedPrefClient {
    String getSessionToken();
}
