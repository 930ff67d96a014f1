/*
 * Top level of an error result: it holds one APIErrors, which carries the code and the messages.
 */
package com.cydara.bbcmembership.membership_obj.api.error;

public class APIError {

    private APIErrors errors;

    public APIErrors getErrors() {
        return errors;
    }

    public void setErrors(APIErrors errors) {
        this.errors = errors;
    }

}
