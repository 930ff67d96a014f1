/*
 * The two environments, production and development.
 */
package com.cydara.bbcmembershiplibrary.network;

public enum ENVType {
    ENV_PROD, ENV_DEV
}
