package com.cydara.go.Enum;

/** The client's errors; a server error comes as OTHER_ERROR with the server's code and message set on it. */
public enum Error {
    OTHER_ERROR("GO_00000000", "Error"),
    NETWORK_ERROR("GO_00000001", "Network error"),
    LIVE_NETWORK_ERROR("GO_00000002", "Network error (live)"),
    VOD_NETWORK_ERROR("GO_00000003", "Network error (video)"),
    GEO_NETWORK_ERROR("GO_00000004", "Network error (geo)"),
    FAVOURITE_NETWORK_ERROR("GO_00000005", "Network error (favourite)"),
    HISTORY_NETWORK_ERROR("GO_00000006", "Network error (history)"),
    SERVER_ERROR("GO_00000011", "Server error"),
    LIVE_SERVER_ERROR("GO_00000012", "Server error (live)"),
    VOD_SERVER_ERROR("GO_00000013", "Server error (video)"),
    GEO_SERVER_ERROR("GO_00000014", "Server error (geo)"),
    FAVOURITE_SERVER_ERROR("GO_00000015", "Server error (favourite)"),
    HISTORY_SERVER_ERROR("GO_00000016", "Server error (history)"),
    INVALID_RESPONSE("GO_00000021", "Invalid response"),
    LIVE_INVALID_RESPONSE("GO_00000022", "Invalid response (live)"),
    VOD_INVALID_RESPONSE("GO_00000023", "Invalid response (video)"),
    GEO_INVALID_RESPONSE("GO_00000024", "Invalid response (geo)"),
    FAVOURITE_INVALID_RESPONSE("GO_00000025", "Invalid response (favourite)"),
    HISTORY_INVALID_RESPONSE("GO_00000026", "Invalid response (history)"),
    MISSING_PROGRAMME("GO_00000031", "Missing programme"),
    MISSING_KEYWORD("GO_00000032", "Missing keyword"),
    MISSING_LANGUAGE("GO_00000033", "Missing language"),
    MISSING_PLATFORM("GO_00000034", "Missing platform"),
    MISSING_DOMAIN("GO_00000035", "Missing API config"),
    MISSING_SFM_DOMAIN("GO_00000036", "Missing content API domain"),
    MISSING_SFM_USER_DOMAIN("GO_00000037", "Missing user API domain"),
    MISSING_RECOMMENDATION_DOMAIN("GO_00000038", "Missing recommendation domain"),
    MISSING_BOSS_DOMAIN("GO_00000039", "Missing BOSS domain");

    private String code;
    private String message;

    Error(String code, String message) {
        this.code = code;
        this.message = message;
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
