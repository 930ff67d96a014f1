/*
 * Request body pairing a device id with a language string, both stored exactly as passed.
 */
package com.cydara.bbcmembership.membership_obj.api.request;

public class UpdateLanguageBodyObj {
    private int device_id;
    private String language;

    public UpdateLanguageBodyObj(int device_id, String lang){
        this.device_id = device_id;
        this.language = lang;
    }
}
