/*
 * Maps each Language constant to the short code strings that three outside systems expect. The
 * three static methods are independent lookups that share no state. The Superstore and
 * recommendation tables return identical codes, while the Boss table differs only for the two
 * Chinese variants.
 */
package com.cydara.go.Enum;

public enum Language {
    TRADITIONAL_CHINESE,
    SIMPLIFIED_CHINESE,
    ENGLISH,
    VIETNAMESE,
    BAHASA_INDONESIAN,
    THAI,
    JAPANESE;

    /**
     * Gets the code by switching on the constant, so passing null throws NullPointerException
     * before any case runs. The default branch is reached only by a constant added later without a
     * case here.
     */
    public static String getSuperstoreLanguage(Language language) {
        switch (language) {
            case TRADITIONAL_CHINESE:
                return "tc";
            case SIMPLIFIED_CHINESE:
                return "sc";
            case ENGLISH:
                return "en";
            case VIETNAMESE:
                return "vi";
            case BAHASA_INDONESIAN:
                return "id";
            case THAI:
                return "th";
            case JAPANESE:
                return "ja";
            default:
                return "";
        }
    }

    public static String getRecommendationLanguage(Language language) {
        switch (language) {
            case TRADITIONAL_CHINESE:
                return "tc";
            case SIMPLIFIED_CHINESE:
                return "sc";
            case ENGLISH:
                return "en";
            case VIETNAMESE:
                return "vi";
            case BAHASA_INDONESIAN:
                return "id";
            case THAI:
                return "th";
            case JAPANESE:
                return "ja";
            default:
                return "";
        }
    }

    /**
     * Get Boss System language parameter
     *
     * @param language Language
     * @return String - Boss System language parameter
     */
    public static String getBossLanguage(Language language) {
        // Unlike the other two lookups, the Chinese variants map to different codes here:
        // TRADITIONAL_CHINESE gives hk rather than tc, and SIMPLIFIED_CHINESE gives cn rather than
        // sc.
        switch (language) {
            case TRADITIONAL_CHINESE:
                return "hk";
            case SIMPLIFIED_CHINESE:
                return "cn";
            case ENGLISH:
                return "en";
            case VIETNAMESE:
                return "vi";
            case BAHASA_INDONESIAN:
                return "id";
            case THAI:
                return "th";
            case JAPANESE:
                return "ja";
            default:
                return "";
        }
    }
}
