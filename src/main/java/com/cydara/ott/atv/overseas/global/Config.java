package com.cydara.ott.atv.overseas.global;

/**
 * Holds the default GTM container identifiers.
 */
public class Config {
    /** Default Container ID */
    public static final String GTM_CONTAINER_ID = "";

    /** Default Container Name */
    public static final String GTM_CONTAINER_NAME = "";

}
