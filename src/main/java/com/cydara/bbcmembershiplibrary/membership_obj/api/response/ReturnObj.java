/*
 * Login response model; Login reads the session token and user hash from its data.
 */
package com.cydara.bbcmembershiplibrary.membership_obj.api.response;

public class ReturnObj {
    private DataObj data;

    public DataObj getData() {
        return data;
    }

    public void setData(DataObj data) {
        this.data = data;
    }

}
