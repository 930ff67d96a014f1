/*
 * Pairs an error code string with its APIErrorMessages, forming the middle level of the APIError
 * to APIErrors to APIErrorMessages chain.
 */
package com.cydara.bbcmembership.membership_obj.api.error;

public class APIErrors {
    private String code;
    private APIErrorMessages messages;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public APIErrorMessages getMessages() {
        return messages;
    }

    public void setMessages(APIErrorMessages messages) {
        this.messages = messages;
    }
}
