/*
 * Names the two environments, production and development, as enum constants.
 */
package com.cydara.bbcmembership.network;

public enum ENVType {
    ENV_PROD,
    ENV_DEV,
}
