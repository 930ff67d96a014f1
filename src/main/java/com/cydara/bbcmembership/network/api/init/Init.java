/*
 * Concrete init flow that never hands off to a resume-login handler, because both of its resume
 * checks return false.
 */
package com.cydara.bbcmembership.network.api.init;

import com.cydara.bbcmembership.membership_obj.api.response.ReturnObj;

import retrofit2.Response;

public class Init extends InitBase {
    @Override
    protected boolean shouldResumeLogin(Response<ReturnObj> response) {
        return false;
    }

    @Override
    protected boolean shouldResumeLoginFromReturnObj(ReturnObj response) {
        return false;
    }
}
