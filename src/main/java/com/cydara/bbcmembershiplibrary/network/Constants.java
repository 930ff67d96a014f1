/*
 * Holds the base addresses as constants: an auth domain and a boss domain, each with a production
 * and a development value.
 */
package com.cydara.bbcmembershiplibrary.network;

public final class Constants {
    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private Constants() {

    }

    public final static String AUTH_PROD_DOMAIN = "https://id-api.example/";
    public final static String AUTH_DEV_DOMAIN = "https://qa-id-api.example/";
    public final static String BOSS_PROD_DOMAIN = "https://apiboss.example/";
    public final static String BOSS_DEV_DOMAIN = "https://apiboss.qa.example/";

}
