/*
 * Groups fixed values for the network layer: partner brand names, purchase link templates, base
 * service addresses for QA and production, API language codes, placeholder tokens and error code
 * strings. All members are static, and the class cannot be instantiated.
 */
package com.cydara.bbcmembership.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Constants {
    // Partner Brand
    public final static List<String> PARTNER_BRANDS;
    static {
        List<String> list = new ArrayList<String>();
        list.add("philips");
        list.add("tcl");
        list.add("aoc");
        list.add("hikeen");
        list.add("falcon");
        // Wrapped as unmodifiable once filled, so add or remove on PARTNER_BRANDS throws
        // UnsupportedOperationException; every entry is lowercase.
        PARTNER_BRANDS = Collections.unmodifiableList(list);
    }
    public final static String USER_TYPE_TOKEN = "7";

    /**
     * Template whose [lang] and [brand] slots match StringPlaceholder.LANGUAGE and BRAND; for
     * example, replacing [lang] with Language.EN and [brand] with "tcl" fills both slots.
     */
    public final static String PURCHASE_LINK = "https://www.streaming.example/[lang]/p/[brand]";
    public final static String PURCHASE_LINK_QA = "https://www.qa.streaming.example/[lang]/p/[brand]";
    public final static String BRAND_TVB = "TVB";

    // QA API
    public final static String BOSS_DEV_DOMAIN = "https://apiboss.qa.streaming-sg.example/";
    public final static String AUTH_DEV_DOMAIN = "https://qa-id-api.membership.example/";

    // PROD API
    public final static String BOSS_PROD_DOMAIN = "https://apiboss.streaming-sg.example/";
    public final static String AUTH_PROD_DOMAIN = "https://id-api.membership.example/";

    // network language codes
    public static class Language {
        // language(api)
        public final static String TC = "tc";
        public final static String SC = "sc";
        public final static String EN = "en";
    }

    /**
     * LANGUAGE and BRAND match the slots in the link templates above, while PURCHASE_LINK and
     * PAIRING_LINK are tokens that stand for whole links.
     */
    public final static class StringPlaceholder {
        public static final String LANGUAGE = "[lang]";
        public static final String BRAND = "[brand]";
        public static final String PURCHASE_LINK = "[purchase_link]";
        public static final String PAIRING_LINK = "[pairing_link]";
    }

    // Error Code
    public final static class ERROR_CODE {
        /**
         * Each code is kept as an opaque string; nothing here derives meaning from its digits.
         */
        public final static String ACCOUNT_NOT_FOUND_FROM_USER_TOKEN = "A_10102002";
        public final static String DEVICE_NOT_FOUND_FROM_IN_GEN_PAIRING_CODE = "A_10100403";
        public final static String DEVICE_NOT_FOUND_FROM_IN_GET_PAIRING_RESULT = "A_10100503";
        public final static String DEVICE_ID_NOT_FOUND = "A_00000001";
        public final static String UNHANDLED_EXCEPTION = "A_00000000";

    }

    /**
     * The private constructor blocks instances, so every member is reached statically.
     */
    private Constants() {
    }
}
