package com.cydara.go.Enum;

/** The client's errors; a server error comes as a copy of OTHER_ERROR with the server's code and message set on it. */
public class Error {
    public static final Error OTHER_ERROR = new Error("OTHER_ERROR", "GO_00000000", "Error");
    public static final Error NETWORK_ERROR = new Error("NETWORK_ERROR", "GO_00000001", "Network error");
    public static final Error LIVE_NETWORK_ERROR = new Error("LIVE_NETWORK_ERROR", "GO_00000002", "Network error (live)");
    public static final Error VOD_NETWORK_ERROR = new Error("VOD_NETWORK_ERROR", "GO_00000003", "Network error (video)");
    public static final Error GEO_NETWORK_ERROR = new Error("GEO_NETWORK_ERROR", "GO_00000004", "Network error (geo)");
    public static final Error FAVOURITE_NETWORK_ERROR = new Error("FAVOURITE_NETWORK_ERROR", "GO_00000005", "Network error (favourite)");
    public static final Error HISTORY_NETWORK_ERROR = new Error("HISTORY_NETWORK_ERROR", "GO_00000006", "Network error (history)");
    public static final Error SERVER_ERROR = new Error("SERVER_ERROR", "GO_00000011", "Server error");
    public static final Error LIVE_SERVER_ERROR = new Error("LIVE_SERVER_ERROR", "GO_00000012", "Server error (live)");
    public static final Error VOD_SERVER_ERROR = new Error("VOD_SERVER_ERROR", "GO_00000013", "Server error (video)");
    public static final Error GEO_SERVER_ERROR = new Error("GEO_SERVER_ERROR", "GO_00000014", "Server error (geo)");
    public static final Error FAVOURITE_SERVER_ERROR = new Error("FAVOURITE_SERVER_ERROR", "GO_00000015", "Server error (favourite)");
    public static final Error HISTORY_SERVER_ERROR = new Error("HISTORY_SERVER_ERROR", "GO_00000016", "Server error (history)");
    public static final Error INVALID_RESPONSE = new Error("INVALID_RESPONSE", "GO_00000021", "Invalid response");
    public static final Error LIVE_INVALID_RESPONSE = new Error("LIVE_INVALID_RESPONSE", "GO_00000022", "Invalid response (live)");
    public static final Error VOD_INVALID_RESPONSE = new Error("VOD_INVALID_RESPONSE", "GO_00000023", "Invalid response (video)");
    public static final Error GEO_INVALID_RESPONSE = new Error("GEO_INVALID_RESPONSE", "GO_00000024", "Invalid response (geo)");
    public static final Error FAVOURITE_INVALID_RESPONSE = new Error("FAVOURITE_INVALID_RESPONSE", "GO_00000025", "Invalid response (favourite)");
    public static final Error HISTORY_INVALID_RESPONSE = new Error("HISTORY_INVALID_RESPONSE", "GO_00000026", "Invalid response (history)");
    public static final Error MISSING_PROGRAMME = new Error("MISSING_PROGRAMME", "GO_00000031", "Missing programme");
    public static final Error MISSING_KEYWORD = new Error("MISSING_KEYWORD", "GO_00000032", "Missing keyword");
    public static final Error MISSING_LANGUAGE = new Error("MISSING_LANGUAGE", "GO_00000033", "Missing language");
    public static final Error MISSING_PLATFORM = new Error("MISSING_PLATFORM", "GO_00000034", "Missing platform");
    public static final Error MISSING_DOMAIN = new Error("MISSING_DOMAIN", "GO_00000035", "Missing API config");
    public static final Error MISSING_SFM_DOMAIN = new Error("MISSING_SFM_DOMAIN", "GO_00000036", "Missing content API domain");
    public static final Error MISSING_SFM_USER_DOMAIN = new Error("MISSING_SFM_USER_DOMAIN", "GO_00000037", "Missing user API domain");
    public static final Error MISSING_RECOMMENDATION_DOMAIN = new Error("MISSING_RECOMMENDATION_DOMAIN", "GO_00000038", "Missing recommendation domain");
    public static final Error MISSING_BOSS_DOMAIN = new Error("MISSING_BOSS_DOMAIN", "GO_00000039", "Missing BOSS domain");

    private final String name;
    private String code;
    private String message;

    private Error(String name, String code, String message) {
        this.name = name;
        this.code = code;
        this.message = message;
    }

    /** A copy of the error, to set a server's code and message on. */
    public Error(Error error) {
        this(error.name, error.code, error.message);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
