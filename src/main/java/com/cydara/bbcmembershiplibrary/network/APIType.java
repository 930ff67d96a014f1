/*
 * The eight kinds of membership API request.
 */
package com.cydara.bbcmembershiplibrary.network;

public enum APIType {
    LOGIN, LOGOUT, INIT, GET_PROFILE, UPDATE_PROFILE, UPDATE_LANG, GET_PAIR_CODE, GEN_PAIR_CODE
}
